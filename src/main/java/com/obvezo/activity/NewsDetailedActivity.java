/*
 * Shows one news or price item in a WebView with like, collect, text-size and share buttons,
 * driven by the "type_detailed" extra ("1", "2" or "3") and a serialized NewsEntity. onCreate
 * reads both extras; intView then shows the buttons for that type, getIntentDatas copies the
 * entity fields and loads the page, and setDatas fills the header and icon states. Like and
 * collect send requests through LoginManager and update isPraise and isStore when they succeed.
 * Leaving by the left button or the back key broadcasts those results with the item position and
 * finishes.
 */
package com.obvezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.util.CommonSetWebView;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.PreforenceUtils;

import org.apache.http.Header;

public class NewsDetailedActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mtitle_tv;
	private RelativeLayout onclick_layout_left;

	private TextView newsTitle_tv;
	private TextView author_tv;
	private TextView time_tv;
	private TextView watch_times;
	private WebView webView;
	private ProgressBar myProgressBar;

	private ImageView bt1_praise;
	private ImageView bt2_collection;
	private ImageView bt3_adjust_textsize;
	private ImageView bt4_share;

	private LoadingDialog mLoadingDialog;

	/**
	 * Read in onCreate before any view setup; every later step branches on type_detailed, and
	 * getIntentDatas calls the entity's getters without a check, so a missing entity extra throws
	 * there.
	 */
	private NewsEntity newEntity_detailed;
	private String type_detailed;
	private String mTitle;
	private String newsTitle;
	private String author;
	private String readNum;
	private String inDBDate;
	/**
	 * isPraise and isStore hold "0" or "1" as strings; any other value, null included, matches no
	 * branch, so the icon keeps its layout image and the button sends nothing.
	 */
	private String isPraise;
	private String recordNo;
	private String isStore;
	private String htmlurl;
	private String item_position;
	private String url = "";
	private String infono;
	private String priceType;
	/**
	 * Each flag is set once a request succeeds and is never cleared; sendBroadCast uses them to
	 * decide which results go into the intent.
	 */
	private boolean praiseSuccess;
	private boolean collectionSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newEntity_detailed = (NewsEntity) getIntent().getSerializableExtra(
				"newEntity_detailed");

		type_detailed = getIntent().getStringExtra("type_detailed");

		// Once the layout is set, the order intView, getIntentDatas, setDatas matters:
		// getIntentDatas writes to mtitle_tv and loads into webView, and setDatas reads the fields
		// that getIntentDatas filled.
		setContentView(R.layout.activity_news_detailed);
		// 初始化组件
		intView();
		// 获取传递过来的数据
		getIntentDatas();
		// 填充数据
		setDatas();

	}

	/**
	 * @Title: intView
	 * @Description: 初始化组件
	 */
	private void intView() {
		View views = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) views
				.findViewById(R.id.onclick_layout_left);

		mtitle_tv = (TextView) views.findViewById(R.id.mtitle);
		mtitle_tv.setVisibility(View.VISIBLE);

		TextView actionbar_text = (TextView) views
				.findViewById(R.id.actionbar_text);
		actionbar_text.setVisibility(View.GONE);

		newsTitle_tv = (TextView) findViewById(R.id.newsTitle_tv);
		author_tv = (TextView) findViewById(R.id.author_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		watch_times = (TextView) findViewById(R.id.watch_times);
		webView = (WebView) findViewById(R.id.webView);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		bt1_praise = (ImageView) findViewById(R.id.bt1_praise);
		bt2_collection = (ImageView) findViewById(R.id.bt2_collection);
		bt3_adjust_textsize = (ImageView) findViewById(R.id.bt3_adjust_textsize);
		bt4_share = (ImageView) findViewById(R.id.bt4_share);

		// Type "1" shows all four buttons, "2" only like and collect, and "3" only text size and
		// share; any other type leaves all four at their layout visibility.
		if ("1".equals(type_detailed)) {
			bt1_praise.setVisibility(View.VISIBLE);
			bt2_collection.setVisibility(View.VISIBLE);
			bt3_adjust_textsize.setVisibility(View.VISIBLE);
			bt4_share.setVisibility(View.VISIBLE);
		} else if ("2".equals(type_detailed)) {
			bt1_praise.setVisibility(View.VISIBLE);
			bt2_collection.setVisibility(View.VISIBLE);
		} else if ("3".equals(type_detailed)) {
			bt3_adjust_textsize.setVisibility(View.VISIBLE);
			bt4_share.setVisibility(View.VISIBLE);
		}

		setOnClicktListenr();
	}

	/**
	 * @Title: getIntentDatas
	 * @Description: 获取传递过来的数据
	 */
	private void getIntentDatas() {
		// Each type takes the title, id, date and page address from different entity getters. Only
		// type "2" reads priceType from the intent and only type "3" sets infono, so priceType
		// stays null for types "1" and "3", and recordNo stays null for type "3".
		if ("1".equals(type_detailed)) {
			mTitle = newEntity_detailed.getMe_title_below();
			recordNo = newEntity_detailed.getID();
			newsTitle = newEntity_detailed.getTitle();
			inDBDate = newEntity_detailed.getInDBDate();

			mtitle_tv.setText(mTitle);
			htmlurl = newEntity_detailed.getHtmlurl();
		} else if ("2".equals(type_detailed)) {
			mtitle_tv.setText("详情");
			recordNo = newEntity_detailed.getRecordNo();
			newsTitle = newEntity_detailed.getHtmlTitle();
			inDBDate = newEntity_detailed.getLastPublishTime();
			priceType = getIntent().getStringExtra("priceType");
			htmlurl = newEntity_detailed.getHtmlPath();
		} else if ("3".equals(type_detailed)) {
			mTitle = newEntity_detailed.getMe_title_below();
			mtitle_tv.setText(mTitle);
			newsTitle = newEntity_detailed.getTitle();
			inDBDate = newEntity_detailed.getInDBDate();
			htmlurl = newEntity_detailed.getInfoAddress();
			infono = newEntity_detailed.getInfono();
		}
		// Runs after htmlurl, priceType, infono and recordNo are set, since the URL and the view
		// count use them.
		loadWebPage();
		// These fields are copied for every type, after the page load has been started.
		author = newEntity_detailed.getAuthor();
		readNum = newEntity_detailed.getReadNum();
		item_position = newEntity_detailed.getPosition();
		isPraise = newEntity_detailed.getIsPraise();
		isStore = newEntity_detailed.getIsStore();
	}

	/**
	 * @Title: setOnClicktListenr
	 * @Description: 设置点击事件
	 */
	private void setOnClicktListenr() {
		// 左侧返回按钮
		onclick_layout_left.setOnClickListener(this);

		bt1_praise.setOnClickListener(this);
		bt2_collection.setOnClickListener(this);
		bt3_adjust_textsize.setOnClickListener(this);
		bt4_share.setOnClickListener(this);
	}

	private void setDatas() {
		newsTitle_tv.setText(newsTitle);
		author_tv.setText(author);
		time_tv.setText(inDBDate);
		watch_times.setText(readNum);

		if ("0".equals(isPraise)) {// 未点赞状态
			bt1_praise.setImageResource(R.drawable.praise);
		} else if ("1".equals(isPraise)) {// 已点赞状态
			bt1_praise.setImageResource(R.drawable.praise_blue);
		}

		if ("0".equals(isStore)) {// 未收藏状态
			bt2_collection.setImageResource(R.drawable.collection_gray);
		} else if ("1".equals(isStore)) {// 已收藏状态
			bt2_collection.setImageResource(R.drawable.collection);
		}
	}

	/**
	 * @Title: loadWebPage
	 * @Description: 获取网页
	 */
	private void loadWebPage() {
		String userCode = PreforenceUtils.getStringData("loginInfo",
				"userCode");
		if ("1".equals(type_detailed)) {
			url = htmlurl;
			CommonSetWebView.setIntWebSetting(NewsDetailedActivity.this,
					webView, url, myProgressBar);
		} else if ("2".equals(type_detailed)) {
			// Type "2" adds the price type as a query parameter, e.g. htmlurl "p.html" with
			// priceType "3" gives "p.html?priceType=3"; the view count for this item is then sent
			// with the stored userCode.
			url = htmlurl + "?priceType=" + priceType;
			CommonSetWebView.setIntWebSetting(NewsDetailedActivity.this,
					webView, url, myProgressBar);
			// 记录行情浏览数(点击一下浏览一次)
			CommonGetDatas.watchTimes(NewsDetailedActivity.this, userCode,
					priceType, recordNo);
		} else if ("3".equals(type_detailed)) {
			// Type "3" joins infono directly with no separator, e.g. "n?id=" plus "42" gives
			// "n?id=42"; the result stays in url, which the share button sends.
			url = htmlurl + infono;
			CommonSetWebView.setIntWebSetting(NewsDetailedActivity.this,
					webView, url, myProgressBar);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 左侧返回按钮
		case R.id.onclick_layout_left:
			sendBroadCast();
			break;

		case R.id.bt1_praise:
			String userCode = PreforenceUtils.getStringData(
					"loginInfo", "userCode");
			// When CommonUtil.isNull reports the stored userCode as missing, a login prompt is
			// shown instead of sending anything; the collect case below follows the same rule.
			if (!CommonUtil.isNull(userCode)) {
				// Only "0" sends a request; after a success setImageColor sets isPraise to "1", so
				// a second tap shows the already-liked toast instead of sending again.
				if ("0".equals(isPraise)) {
					// 发送网络请求点赞
					commitPraiseNum(userCode); // 开始点赞
				} else if ("1".equals(isPraise)) {
					MyToastView.showToast("您已点赞", NewsDetailedActivity.this);
				}
			} else {
				// 请求输入账号、密码进行登录
				CommonUtil.telephoneMethod(NewsDetailedActivity.this, "是否点赞",
						"登录后才能点赞");
			}
			break;

		case R.id.bt2_collection:
			String userCodecollection = PreforenceUtils.getStringData(
					"loginInfo", "userCode");
			if (!CommonUtil.isNull(userCodecollection)) {
				// "0" collects, "1" takes it out again (collection() sends isStore as the type).
				if ("0".equals(isStore) || "1".equals(isStore)) {
					collection(userCodecollection);
				}
			} else {
				// 请求输入账号、密码进行登录
				CommonUtil.telephoneMethod(NewsDetailedActivity.this, "是否收藏",
						"登录后才能收藏");
			}
			break;

		case R.id.bt3_adjust_textsize:// 调整字体大小
			CommonUtil.showChooseDialog(NewsDetailedActivity.this, webView,
					type_detailed);
			break;

		case R.id.bt4_share:// 分享
			// Shares the url built in loadWebPage rather than htmlurl, so for types "2" and "3"
			// the appended parameter or id is included.
			CommonUtil.showShareDialog(NewsDetailedActivity.this,
					MyApplication.getInstance().api,
					MyApplication.getInstance().mTencent, newsTitle, author, url, "1");
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: collection
	 * @Description: 收藏
	 * @param userCode
	 */
	private void collection(final String userCode) {

		// With no network nothing is sent and no dialog is shown; otherwise the wait dialog goes
		// into the shared mLoadingDialog field, and onFinish dismisses whatever that field holds.
		if(CommonUtil.getNetworkRequest(NewsDetailedActivity.this)){
			mLoadingDialog = CommonUtil.setDialog_wait(
					NewsDetailedActivity.this, "1");
			// 提交收藏
			LoginManager.getLoginManager().getCollection(recordNo, isStore,
					userCode, priceType, new AsyncHttpResponseHandler(
							NewsDetailedActivity.this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);

							// IsForNet decides success from the response text; on failure the
							// server's message from getServierInfosParser is shown and isStore is
							// left unchanged.
							if (CommonMainParser.IsForNet(str)) {
								setImageColor("2");
								if ("0".equals(isStore)) {
									isStore = "1";
									MyToastView.showToast("已收藏",NewsDetailedActivity.this);
								} else if ("1".equals(isStore)) {
									isStore = "0";
									MyToastView.showToast("已取消收藏",NewsDetailedActivity.this);
								}
								// Set on both collect and uncollect; sendBroadCast sends the final
								// isStore, so collecting and then removing the item reports "0".
								collectionSuccess = true;
							} else {
								MyToastView.showToast(CommonUtil.getServierInfosParser(str), NewsDetailedActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request only gets the base handler's handling; the flags
							// and icons stay as they were.
							super.onFailure(statusCode, headers, responseBody,
									error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}
					});
		}

	}

	/**
	 * @Title: sendBroadCast
	 * @Description: 广播点赞、收藏结果并关闭页面
	 */
	private void sendBroadCast() {
		// Only types "1" and "2" get an action; a type "3" intent carries no action. praiseSuccess
		// is added as "1" only after a like, isStore only after a collect change, and
		// item_position is always added.
		Intent intent = new Intent();
		if ("1".equals(type_detailed)) {
			intent.setAction("action_watched");
		} else if ("2".equals(type_detailed)) {
			intent.setAction("action_watched_price");
		}
		if(praiseSuccess){
			intent.putExtra("praiseSuccess", "1");
		}
		if(collectionSuccess){
			intent.putExtra("isStore", isStore);
		}
		intent.putExtra("item_position", item_position);
		// Passing null as the permission means any receiver registered for the action gets the
		// result before the screen closes.
		sendBroadcast(intent, null);
		finish();
	}

	/**
	 * @Title: commitPraiseNum
	 * @Description: 提交点赞
	 * @param userCode
	 */
	protected void commitPraiseNum(String userCode) {

		if(CommonUtil.getNetworkRequest(NewsDetailedActivity.this)){
			mLoadingDialog = CommonUtil.setDialog_wait(
					NewsDetailedActivity.this, "1");
			LoginManager.getLoginManager().getPraiseNews(recordNo, userCode,
					priceType, new AsyncHttpResponseHandler(
							NewsDetailedActivity.this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);

							// On success the toast, icon and flag are updated together; otherwise
							// the server's message is shown and isPraise stays "0".
							if (CommonMainParser.IsForNet(str)) {
								MyToastView.showToast("已点赞",NewsDetailedActivity.this);
								setImageColor("1");
								praiseSuccess = true;
							} else {
								MyToastView.showToast(CommonUtil.getServierInfosParser(str), NewsDetailedActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}
					});
		}

	}

	/**
	 * @Title: setImageColor
	 * @Description: 点赞("1")或收藏("2")成功后更新图标
	 */
	protected void setImageColor(String img_position) {
		// "1" updates both the icon and isPraise; "2" updates only the icon, because collection()
		// flips isStore itself right after this call.
		if ("1".equals(img_position)) {
			bt1_praise.setImageResource(R.drawable.praise_blue);
			isPraise = "1";
		} else if ("2".equals(img_position)) {
			// Runs before collection() flips isStore: "0" has just been collected, "1" taken out.
			bt2_collection.setImageResource("0".equals(isStore) ? R.drawable.collection : R.drawable.collection_gray);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The same webView that loadWebPage configured is passed on for its cache and cookies to
		// be cleared.
		CommonSetWebView.clearCacheCookie(NewsDetailedActivity.this, webView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press broadcasts and finishes through sendBroadCast, and the event is still
		// passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			sendBroadCast();
		}
		return super.onKeyDown(keyCode, event);
	}

}
