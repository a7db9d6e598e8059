/*
 * Static helpers shared by the app's screens. They cover string and JSON checks, a network check,
 * and several dialogs: waiting, version update, hotline or login, font size, a bottom share sheet
 * and exit confirmation. Other helpers set up views in code and send shares through the WeChat and
 * QQ SDKs. The helpers keep no state of their own beyond two parallel font-size tables;
 * checkVersion reads MyApplication's static version strings and clears its version_Toast flag.
 */
package com.obvezo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.R;
import com.obvezo.base.MyApplication;
import com.obvezo.receiver.JPushManager;
import com.obvezo.xlistview.XListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具方法
 */
public class CommonUtil {

	/** 字体大小选项及对应的 WebView 文字缩放百分比 */
	private static final String[] TEXT_SIZE_NAMES = new String[] { "小", "中", "大", "特大" };
	/**
	 * This array runs parallel to TEXT_SIZE_NAMES: index i pairs a label with a zoom percentage,
	 * so both arrays must keep the same length and order.
	 */
	private static final int[] TEXT_SIZE_ZOOMS = new int[] { 85, 100, 120, 140 };

	/**
	 * 字符串为空：null、空白或 "null"
	 */
	public static boolean isNull(String str) {
		// Both checks use the trimmed text, so "  NULL " counts as empty, as does the word null
		// written out.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 是否有可用网络；没有时提示
	 */
	public static boolean getNetworkRequest(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network. isConnected excludes a
		// network that is still connecting.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		MyToastView.showToast("网络不可用，请检查网络设置", context);
		return false;
	}

	/**
	 * 显示并返回等待对话框
	 * @param flag 调用处均为 "1"
	 */
	public static LoadingDialog setDialog_wait(Context context, String flag) {
		// The dialog is already showing when it is returned; dismissing it is up to the caller.
		LoadingDialog loadingDialog = new LoadingDialog(context, "正在加载...");
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 服务器返回的提示信息：JSON 中的 "msg"
	 */
	public static String getServierInfosParser(String result) {
		// A parse failure returns "", just like a missing or null "msg", so callers cannot tell
		// the two apart.
		try {
			JSONObject jsonObject = new JSONObject(result);
			return getStringNodeValue(jsonObject, "msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 节点的字符串值；没有该节点或值为 null 时为 ""
	 */
	public static String getStringNodeValue(JSONObject jsonObject, String key) throws JSONException {
		// Checking isNull as well keeps a JSON null from being returned as a string.
		if (jsonObject.has(key) && !jsonObject.isNull(key)) {
			return jsonObject.getString(key);
		}
		return "";
	}

	/**
	 * 节点的 JSONObject 值；没有该节点或值为 null 时为 null
	 */
	public static JSONObject getStringJsonObjectValue(JSONObject jsonObject, String key) throws JSONException {
		if (jsonObject.has(key) && !jsonObject.isNull(key)) {
			// getJSONObject throws JSONException when the value is present but is not an object,
			// for example a string; the exception reaches the caller.
			return jsonObject.getJSONObject(key);
		}
		return null;
	}

	/**
	 * 比较服务器版本与本地版本：有新版本时提示下载（打开 url_lggt），
	 * 否则在手动检查（version_Toast）时提示已是最新版本
	 */
	public static void checkVersion(final Activity activity) {
		final MyApplication application = MyApplication.getInstance();
		// An update is offered only when both version strings are non-empty and the server version
		// compares as newer.
		if (!isNull(MyApplication.serverVersion) && !isNull(MyApplication.localVersion)
				&& compareVersion(MyApplication.serverVersion, MyApplication.localVersion) > 0) {
			new AlertDialog.Builder(activity)
					.setTitle("版本更新")
					.setMessage("发现新版本" + MyApplication.serverVersion + "，是否现在更新？")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_VIEW hands url_lggt to whichever app handles that address,
							// typically a browser.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(application.url_lggt));
							activity.startActivity(intent);
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		} else if (application.version_Toast) {
			// The "up to date" toast appears only when the caller set version_Toast, as a manual
			// check does.
			MyToastView.showToast("当前已是最新版本", activity);
		}
		// Cleared on every call, so a later automatic check shows no toast.
		application.version_Toast = false;
	}

	/**
	 * 按 "." 分段比较版本号
	 * @return 正数表示 version1 较新
	 */
	private static int compareVersion(String version1, String version2) {
		// Splits on a literal dot. Example: "1.10" vs "1.9" compares 1-1=0, then 10-9=1, so 1.10
		// is newer.
		String[] parts1 = version1.trim().split("\\.");
		String[] parts2 = version2.trim().split("\\.");
		int length = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < length; i++) {
			// A missing segment counts as "0", so "1.2" and "1.2.0" compare equal.
			String part1 = i < parts1.length ? parts1[i] : "0";
			String part2 = i < parts2.length ? parts2[i] : "0";
			int diff;
			try {
				diff = Integer.parseInt(part1) - Integer.parseInt(part2);
			} catch (NumberFormatException e) {
				// If either segment is not a number, plain string order decides. Example: "10" vs
				// "9a" gives a negative result because '1' sorts before '9'.
				diff = part1.compareTo(part2);
			}
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * 打开界面
	 */
	public static void launchActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * 标题为空时：提示拨打客服热线，确定后拨号；
	 * 否则：提示需要登录（title 为标题，message 为内容），确定后进入登录界面
	 */
	public static void telephoneMethod(final Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (isNull(title)) {
			// The dialog shows the same resource string that gets dialed.
			final String telephone = context.getResources().getString(R.string.telephone);
			builder.setTitle("客服热线")
					.setMessage("是否拨打客服热线 " + telephone + "？")
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_CALL places the call without going through the dialer, which
							// Android allows only when the app holds the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
							context.startActivity(intent);
						}
					});
		} else {
			builder.setTitle(title)
					.setMessage(message)
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					});
		}
		// Both branches get the same cancel button before the dialog is shown.
		builder.setNegativeButton("取消", null).show();
	}

	/**
	 * 输入框初始不获取焦点（不自动弹出键盘），触摸时由 getFocusable 获取焦点
	 */
	public static void setEditInit(EditText editText) {
		// Turning off focus in both modes stops the field from taking focus, and so opening the
		// keyboard, when the screen appears.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	/**
	 * 输入框获取焦点
	 */
	public static void getFocusable(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Focus is requested only after focusability is restored, because a non-focusable view
		// cannot take focus.
		editText.requestFocus();
	}

	/**
	 * 列表的公共设置：分隔线，打开上拉加载
	 */
	@SuppressWarnings("deprecation")
	public static void intXlistView(Activity activity, XListView xListView) {
		// Setting the divider drawable also sets the height from the drawable, so the one-pixel
		// height is applied after it.
		xListView.setDivider(activity.getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);
		xListView.setPullLoadEnable(true);
	}

	/**
	 * 选择网页字体大小
	 * @param type 详情类型（调用处传入，不影响选项）
	 */
	public static void showChooseDialog(Activity activity, final WebView webView, String type) {
		// The dialog preselects the option whose percentage matches the current zoom.
		int textZoom = webView.getSettings().getTextZoom();
		// The default index 1 (100%) is used when the zoom matches no option, for example 110.
		int checkedItem = 1;
		for (int i = 0; i < TEXT_SIZE_ZOOMS.length; i++) {
			if (TEXT_SIZE_ZOOMS[i] == textZoom) {
				checkedItem = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle("字体大小")
				.setSingleChoiceItems(TEXT_SIZE_NAMES, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes TEXT_SIZE_NAMES and TEXT_SIZE_ZOOMS alike, so the chosen
						// label maps straight to its percentage.
						webView.getSettings().setTextZoom(TEXT_SIZE_ZOOMS[which]);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 底部分享框：微信好友、微信朋友圈、QQ好友，flag 为 "1" 时另有 QQ空间
	 */
	public static void showShareDialog(final Activity activity, final IWXAPI api, final Tencent tencent,
			final String title, final String author, final String url, String flag) {
		// flag picks the text and image arrays together; the loop runs over texts and reads images
		// at the same index.
		String[] texts = "1".equals(flag) ? NetURL.SHARE_BELOW_TEXT_FIVE : NetURL.SHARE_BELOW_TEXT_FOUR;
		int[] images = "1".equals(flag) ? NetURL.SHARE_IMAGES_FIVE : NetURL.SHARE_IMAGES_FOUR;
		// density converts dp to pixels, for example 48 dp × 2.0 = 96 px for each icon.
		float density = activity.getResources().getDisplayMetrics().density;

		final Dialog dialog = new Dialog(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout itemsLayout = new LinearLayout(activity);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemsLayout.setPadding(0, (int) (16 * density), 0, (int) (16 * density));
		for (int i = 0; i < texts.length; i++) {
			// The loop index is copied into a final local so each item's click listener keeps its
			// own position.
			final int position = i;
			LinearLayout item = new LinearLayout(activity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(images[i]);
			item.addView(imageView, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
			TextView textView = new TextView(activity);
			textView.setText(texts[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			item.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The position picks the target: 0 WeChat friend, 1 WeChat Moments, 2 QQ
					// friend, 3 Qzone. Any other position only closes the sheet.
					switch (position) {
					case 0:
						shareToWeixin(activity, api, title, author, url, SendMessageToWX.Req.WXSceneSession);
						break;
					case 1:
						shareToWeixin(activity, api, title, author, url, SendMessageToWX.Req.WXSceneTimeline);
						break;
					case 2:
						shareToQQ(activity, tencent, title, author, url);
						break;
					case 3:
						shareToQzone(activity, tencent, title, author, url);
						break;
					default:
						break;
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the items.
			itemsLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(itemsLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(activity);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancel.setBackgroundColor(Color.parseColor("#F2F2F2"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));

		// Window features must be requested before setContentView, so this call comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background, bottom gravity and full width together turn the dialog
		// into a full-width sheet at the bottom of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 以网页形式分享到微信
	 * @param scene 好友 WXSceneSession 或朋友圈 WXSceneTimeline
	 */
	private static void shareToWeixin(Activity activity, IWXAPI api, String title, String author,
			String url, int scene) {
		// Without the WeChat app the share is abandoned with a toast and no request is sent.
		if (!api.isWXAppInstalled()) {
			MyToastView.showToast("您还未安装微信客户端", activity);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = author;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes each request's transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * 分享到 QQ 好友（图文消息）
	 */
	private static void shareToQQ(Activity activity, Tencent tencent, String title, String author, String url) {
		Bundle params = new Bundle();
		// QQShare.SHARE_TO_QQ_KEY_TYPE = SHARE_TO_QQ_TYPE_DEFAULT
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", author);
		params.putString("targetUrl", url);
		// The app's visible label is sent as the app name.
		params.putString("appName", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		// With a null listener, no share result comes back to the app.
		tencent.shareToQQ(activity, params, null);
	}

	/**
	 * 分享到 QQ 空间（图文）
	 */
	private static void shareToQzone(Activity activity, Tencent tencent, String title, String author, String url) {
		Bundle params = new Bundle();
		// QzoneShare.SHARE_TO_QZONE_KEY_TYPE = SHARE_TO_QZONE_TYPE_IMAGE_TEXT
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", author);
		params.putString("targetUrl", url);
		// An empty image list goes out with the Qzone share.
		params.putStringArrayList("imageUrl", new ArrayList<String>());
		tencent.shareToQzone(activity, params, null);
	}

	/**
	 * 设置背景
	 */
	@SuppressWarnings("deprecation")
	public static void setBackgroundOfVersion(View view, Drawable drawable) {
		// View.setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 未登录时显示的界面：提示文字和登录按钮，点击进入登录界面
	 */
	public static FrameLayout setNoLoginUi(final Activity activity, String msg) {
		float density = activity.getResources().getDisplayMetrics().density;
		FrameLayout frameLayout = new FrameLayout(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The text and the button share one listener, so a tap on either opens the login screen.
		View.OnClickListener loginListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivity(activity, LoginActivity.class);
			}
		};

		TextView textView = new TextView(activity);
		textView.setText(msg);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(loginListener);
		layout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button button = new Button(activity);
		button.setText("登录");
		button.setOnClickListener(loginListener);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = (int) (16 * density);
		layout.addView(button, buttonParams);

		// The column is wrapped in a FrameLayout with center gravity, which centers it in whatever
		// space the frame is given.
		frameLayout.addView(layout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return frameLayout;
	}

	/**
	 * 退出确认框。
	 * flag "1"：退出应用；
	 * flag "2"：退出登录——清除保存的 userCode 和推送标签，进入登录界面（从登录界面返回时回到主界面）
	 */
	public static void showExitAlertDialog(final Activity activity, final String flag) {
		// Any flag other than "1" gets the logout message, but the positive button only acts on
		// "1" or "2".
		String message = "1".equals(flag) ? "确定要退出应用吗？" : "确定要退出登录吗？";
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("1".equals(flag)) {
							MyApplication.getInstance().exit();
						} else if ("2".equals(flag)) {
							PreforenceUtils.getSharedPreferences("loginInfo");
							PreforenceUtils.setData("userCode", "");
							// cleanTags saves an empty tag set and passes it to the push service,
							// so the logged-out device receives no tagged pushes.
							JPushManager.getInstance().cleanTags(activity);
							Intent intent = new Intent(activity, LoginActivity.class);
							intent.putExtra("exit_orOtherToLoginActivity", 1);
							activity.startActivity(intent);
							// Finishing this screen keeps the back key on the login screen from
							// returning to it.
							activity.finish();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 推送标签前缀：钢厂价格（priceType 为 "4"）为 "SteelMill"，其它为 "Market"
	 */
	public static String getPriceType(String priceType) {
		// Only the exact string "4" gives "SteelMill"; null or any other value gives "Market".
		if ("4".equals(priceType)) {
			return "SteelMill";
		}
		return "Market";
	}
}
