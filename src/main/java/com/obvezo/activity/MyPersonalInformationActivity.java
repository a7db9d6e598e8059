/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, registers three
 * broadcast receivers, then fetches the profile by the stored userCode and copies its JSON fields
 * into the views through setNetDatas. Address, company nature and main business are picked in
 * ChoseCountryActivity, and each choice comes back as a broadcast that an inner receiver writes
 * into a text view; the address receiver also rebuilds tags. A new avatar from the camera or
 * gallery is downscaled, written as a JPEG and remembered in filePath. The right title button
 * sends every view's text, filePath and tags to CommonGetDatas.savePersonalInformation.
 */
package com.obvezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvezo.base.ActionSheetDialog;
import com.obvezo.base.BaseActivity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.FileUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.view.GlideCircleTransform;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息完善
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MyPersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * The camera is told to write to this name in the external storage root, and onActivityResult
	 * reads the same path back, so both places must agree.
	 */
	public static final String IMAGE_FILE_NAME = "image_lggt";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
	 * camera, 2 for the gallery.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private RelativeLayout onclick_layout_left;
	private TextView text_right;
	private RelativeLayout relative_takephoto;// 拍照跟换头像
	private ImageView image_photo;// 头像
	private TextView account;// 账号
	private RelativeLayout relative_resetPassword;// 修改密码
	private TextView membership_category;// 会员类别
	private TextView registration_time;// 注册时间
	private TextView effective_time;// 有效时间
	private EditText company_name;// 公司名称
	private EditText myReal_Name;
	private RelativeLayout relative_address;// 地址
	private TextView  addressText;
	private EditText address_detailed;// 详细地址
	private RelativeLayout ralative_company_nature;// 公司性质
	private TextView company_nature;
	private RelativeLayout ralative_major_business;// 主营行业
	private TextView major_businessText;
	/**
	 * Built in setNetDatas as a fixed prefix plus userAvatar; setDialog loads it when no local
	 * bitmap exists.
	 */
	private String url;
	private BitmapUtils bigImageUtils;
	private BitmapUtils bitmapUtils;
	/**
	 * The last decoded picture. It is assigned in setPicToFile only after the output file has
	 * opened, and it is shown both in the avatar view and in setDialog.
	 */
	private Bitmap bitmap;
	/**
	 * Absolute path of the fixed output JPEG; each new picture overwrites the same file.
	 */
	private String fileName;
	private String filePath;
	private MyReceiverAddress myReceiverAddress;
	private MyReceiverNature myReceiverNature;
	private MyReceiverMajor myReceiverMajor;
	/**
	 * The fields from here to majorBusiness are filled from the server response in getDatas and
	 * copied to the views by setNetDatas.
	 */
	private String userAvatar;// 头像地址
	private String url_ls;
	private String accountString;// 账号
	private String userType;// 会员类别
	private String registerTime;// 注册时间
	private String effectiveTime;// 有效时间
	private String companyName;// 公司名称
	private String name;// 真实姓名
	private String address;// 地址
	private String detailAddess;// 详细地址
	private String companyNature;// 公司性质
	private String majorBusiness;// 主营行业
	/**
	 * Created in getDatas just before the request and dismissed in onFinish.
	 */
	private LoadingDialog mLoadingDialog;
	private Set<String> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// intView must run first because addListener and setNetDatas use the view fields it
		// assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypersonalinformation);
		intView();
		addListener();
		registerMyReceiverAddress();
		registerMyReceiverNature();
		registerMyReceiverMajor();
		getDatas();
	}

	/**
	 * 注册我的广播接受者(实例化)
	 */
	private void registerMyReceiverAddress() {
		// MyReceiverAddress handles the "get_Country_CityName" action.
		myReceiverAddress = new MyReceiverAddress();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("get_Country_CityName");
		registerAppReceiver(myReceiverAddress, intentFilter);
	}

	/**
	 * 注册仅接收本应用广播的接受者
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter intentFilter) {
		// From API level 33 the export flag is passed explicitly, and RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app; earlier levels lack this overload, so the
		// two-argument call is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 注册我的广播接受者(实例化)
	 */
	private void registerMyReceiverNature() {
		myReceiverNature = new MyReceiverNature();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("get_nature");
		registerAppReceiver(myReceiverNature, intentFilter);
	}

	/**
	 * 注册我的广播接受者(实例化)
	 */
	private void registerMyReceiverMajor() {
		myReceiverMajor = new MyReceiverMajor();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("get_major");
		registerAppReceiver(myReceiverMajor, intentFilter);
	}

	/**
	 * 初始化视图
	 */
	private void intView() {
		View view = findViewById(R.id.title);
		TextView mtitle = (TextView) view.findViewById(R.id.mtitle);
		mtitle.setText(getResources().getString(R.string.me));
		mtitle.setVisibility(View.VISIBLE);

		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);

		TextView actionbar_text = (TextView) view
				.findViewById(R.id.actionbar_text);
		actionbar_text
				.setText(getResources().getString(R.string.text_gerenxinxi));

		// The right title text is made visible here; tapping it runs savePersonal.
		text_right = (TextView) view.findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);

		relative_takephoto = (RelativeLayout) findViewById(R.id.relative_takephoto);// 拍照跟换头像
		image_photo = (ImageView) findViewById(R.id.image_photo);// 头像

		account = (TextView) findViewById(R.id.account);// 账号

		relative_resetPassword = (RelativeLayout) findViewById(R.id.relative_resetPassword);// 修改密码

		membership_category = (TextView) findViewById(R.id.membership_category);// 会员类别

		registration_time = (TextView) findViewById(R.id.registration_time);// 注册时间

		effective_time = (TextView) findViewById(R.id.effective_time);// 有效时间

		company_name = (EditText) findViewById(R.id.company_text);// 公司名称

		myReal_Name = (EditText) findViewById(R.id.myReal_Name);// 真实姓名

		relative_address = (RelativeLayout) findViewById(R.id.relative_address);// 地址

		addressText = (TextView) findViewById(R.id.address);

		address_detailed = (EditText) findViewById(R.id.address_detailed);// 详细地址

		ralative_company_nature = (RelativeLayout) findViewById(R.id.ralative_company_nature);// 公司性质

		company_nature = (TextView) findViewById(R.id.company_nature);

		ralative_major_business = (RelativeLayout) findViewById(R.id.ralative_major_business);// 主营行业

		major_businessText = (TextView) findViewById(R.id.major_business);
		// Draws a circular default face until a picture is chosen; the server avatar is never
		// loaded into this view.
		loadCircleDefault(image_photo, R.drawable.face);// 加载圆形默认头像
		// setEditInit is applied to the three editable fields, and onTouch calls getFocusable on
		// the same three.
		CommonUtil.setEditInit(company_name);
		CommonUtil.setEditInit(myReal_Name);
		CommonUtil.setEditInit(address_detailed);
	}

	/**
	 * Values are read back from the views, not from the fields loaded from the server. This way,
	 * edits and picker results are what get sent. filePath stays null until a picture has been
	 * chosen, and tags stays null until an address has been picked.
	 */
	private void savePersonal() {
		String string_account = account.getText().toString().trim();
		String userType = membership_category.getText().toString().trim();
		String registerTime = registration_time.getText().toString().trim();
		String effectiveTime = effective_time.getText().toString().trim();
		String companyName = company_name.getText().toString().trim();
		String myRealName = myReal_Name.getText().toString().trim();
		String address = addressText.getText().toString().trim();
		String addressDetailes = address_detailed.getText().toString().trim();
		String string_company_nature = company_nature.getText().toString()
				.trim();
		String string_major_business = major_businessText.getText().toString()
				.trim();
		// Same preference file and key that getDatas uses to fetch the profile.
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		CommonGetDatas.savePersonalInformation(userCode, string_account,
				userType, registerTime, effectiveTime, companyName, myRealName,
				address, addressDetailes, string_company_nature,
				string_major_business, filePath, this,tags);

	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		onclick_layout_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		relative_takephoto.setOnClickListener(this);
		relative_resetPassword.setOnClickListener(this);
		image_photo.setOnClickListener(this);
		company_name.setOnTouchListener(this);
		myReal_Name.setOnTouchListener(this);
		relative_address.setOnClickListener(this);
		address_detailed.setOnTouchListener(this);
		ralative_company_nature.setOnClickListener(this);
		ralative_major_business.setOnClickListener(this);
	}

	/**
	 * 网络请求数据
	 */
	private void getDatas() {
		// When getNetworkRequest returns false, no request is made and the views keep their layout
		// defaults.
		if (CommonUtil.getNetworkRequest(this)) {
			String userCode = PreforenceUtils.getStringData("loginInfo",
					"userCode");
			mLoadingDialog = CommonUtil.setDialog_wait(
					MyPersonalInformationActivity.this, "1");
			LoginManager.getLoginManager().getUserInformation(userCode,
					new AsyncHttpResponseHandler(MyPersonalInformationActivity.this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The response bytes are decoded with the platform default charset.
							String responseText = new String(responseBody);
							// IsForNet decides whether the reply counts as success; otherwise the
							// server message extracted by getServierInfosParser is shown as a
							// toast.
							if (CommonMainParser.IsForNet(responseText)) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseText);
									// A missing "result" object leaves the fields and views
									// unchanged.
									JSONObject objResult = CommonUtil
											.getStringJsonObjectValue(
													jsonObject, "result");
									if (objResult != null) {
										// Only the first element of userList is used. An empty
										// array throws JSONException, which is caught and printed,
										// so the views stay as they were.
										JSONObject userInfo = objResult
												.getJSONArray("userList")
												.getJSONObject(0);
										userAvatar = CommonUtil
												.getStringNodeValue(userInfo,
														"userAvatar");
										accountString = CommonUtil
												.getStringNodeValue(userInfo,
														"Account");
										userType = CommonUtil
												.getStringNodeValue(userInfo,
														"userType");
										registerTime = CommonUtil
												.getStringNodeValue(userInfo,
														"registerTime");
										effectiveTime = CommonUtil
												.getStringNodeValue(userInfo,
														"effectiveTime");
										companyName = CommonUtil
												.getStringNodeValue(userInfo,
														"companyName");
										name = CommonUtil.getStringNodeValue(
												userInfo, "name");
										address = CommonUtil.getStringNodeValue(
												userInfo, "address");
										detailAddess = CommonUtil
												.getStringNodeValue(userInfo,
														"detailAddess");
										companyNature = CommonUtil
												.getStringNodeValue(userInfo,
														"companyNature");
										majorBusiness = CommonUtil
												.getStringNodeValue(userInfo,
														"majorBusiness");
										// Runs only after every field has been assigned, so the
										// views get one consistent snapshot.
										setNetDatas();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								MyToastView
										.showToast(
												CommonUtil
														.getServierInfosParser(responseText),
												MyPersonalInformationActivity.this);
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
							// Dismissing here rather than in onSuccess closes the dialog after
							// failures as well.
							mLoadingDialog.dismiss();
						}
					});
		}
	}

	/**
	 * 网络数据显示到界面
	 */
	private void setNetDatas() {
		// Overwrites any text the user has already typed, because the request may finish after
		// editing has begun.
		account.setText(accountString);
		membership_category.setText(userType);
		registration_time.setText(registerTime);
		effective_time.setText(effectiveTime);
		company_name.setText(companyName);
		myReal_Name.setText(name);
		addressText.setText(address);
		address_detailed.setText(detailAddess);
		company_nature.setText(companyNature);
		major_businessText.setText(majorBusiness);
		// clearBitmap does nothing until this instance exists.
		bitmapUtils = new BitmapUtils(this);
		// Both fields get the same fixed prefix followed by the avatar path from the server.
		url = "1106353148" + userAvatar;
		url_ls = "1106353148" + userAvatar;
	}

	private void loadCircleDefault(ImageView imageView, int defaultimg) {
		// Glide loads the resource id itself and uses the same drawable as placeholder and error
		// image, so some face is always drawn in a circle.
		Glide.with(this).load(defaultimg).placeholder(defaultimg)
				.error(defaultimg).crossFade()
				.bitmapTransform(new GlideCircleTransform(this))
				.transform(new GlideCircleTransform(this)).into(imageView);
	}

	@Override
	public void onClick(View v) {
		Intent intentFirst;
		switch (v.getId()) {
		case R.id.relative_takephoto:
			initCamera();
			break;
		case R.id.image_photo:// 弹出大图片
			setDialogDrawlable();
			break;
		case R.id.relative_resetPassword:
			CommonUtil
					.launchActivity(this, ResetPasswordActivity.class);
			break;
		case R.id.relative_address:// 地址
			// One picker activity serves three purposes, selected by nature_orMajorActivity as 1
			// for address, 2 for company nature and 3 for main business. The choice returns as a
			// broadcast, so startActivity is used rather than startActivityForResult.
			intentFirst = new Intent(this, ChoseCountryActivity.class);
			intentFirst.putExtra("nature_orMajorActivity", 1);
			startActivity(intentFirst);
			break;
		case R.id.ralative_company_nature:// 公司性质
			intentFirst = new Intent(this, ChoseCountryActivity.class);
			intentFirst.putExtra("nature_orMajorActivity", 2);
			startActivity(intentFirst);
			break;
		case R.id.ralative_major_business:// 主营行业
			intentFirst = new Intent(this, ChoseCountryActivity.class);
			intentFirst.putExtra("nature_orMajorActivity", 3);
			startActivity(intentFirst);
			break;
		case R.id.onclick_layout_left:
			// Cached images are cleared only on this back button. clearBitmap does nothing unless
			// setNetDatas has already created bitmapUtils.
			clearBitmap();
			finish();
			break;
		case R.id.text_right:
			savePersonal();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示大的默认头像
	 */
	private void setDialogDrawlable() {
		// Always shows the fixed face drawable, never the chosen picture or the server avatar.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_imagebig);
		ImageView bigimage = (ImageView) window.findViewById(R.id.bigimage);
		bigimage.setImageDrawable(getResources().getDrawable(R.drawable.face));
	}

	/**
	 * Shows the local bitmap when one was decoded; otherwise BitmapUtils loads url into the
	 * enlarged view.
	 */
	private void setDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_imagebig);
		ImageView bigimage = (ImageView) window.findViewById(R.id.bigimage);
		if (bitmap != null) {
			bigimage.setImageBitmap(bitmap);
		} else {
			bigImageUtils = new BitmapUtils(this);
			bigImageUtils.display(bigimage, url);
		}
	}

	/**
	 * Empties the general, disk and memory caches of the BitmapUtils created in setNetDatas.
	 */
	public void clearBitmap() {
		if (bitmapUtils != null) {
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
			bitmapUtils.clearMemoryCache();
		}
	}

	private void initCamera() {
		// The sheet cannot be dismissed by cancel or by an outside tap, so the user picks one of
		// the two sources.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false).setTitle("请选择照片来源", 18)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The camera writes its full-size photo to the given file Uri;
						// SELECT_PIC_BY_TACK_PHOTO later reads that same file.
						Intent takeIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 下面这句指定调用相机拍照后的照片存储的路径
						takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										IMAGE_FILE_NAME)));
						startActivityForResult(takeIntent,
								SELECT_PIC_BY_TACK_PHOTO);
					}
				}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Opens the gallery filtered to images; the chosen item's Uri comes back
						// in the result intent's data.
						Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
						pickIntent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(pickIntent,
								SELECT_PIC_BY_PICK_PHOTO);
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case SELECT_PIC_BY_PICK_PHOTO:
			// A gallery result is used whenever an intent comes back, whatever the resultCode.
			if (data != null) {
				setPicToFile(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case SELECT_PIC_BY_TACK_PHOTO:
			// Any result but RESULT_CANCELED is treated as a photo taken.
			if (resultCode != RESULT_CANCELED) {
				// The camera result carries no data, so the file is reopened at the path given as
				// EXTRA_OUTPUT.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				setPicToFile(Uri.fromFile(temp));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将地址转换为文件
	 */
	@SuppressWarnings("deprecation")
	private void setPicToFile(Uri uri) {
		if (uri != null) {
			// FileUtil turns the Uri into a file-system path, which may be null.
			String path = FileUtil.getRealFilePath(this, uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			// The sample size compares the longer side with the same screen dimension using
			// integer division. For example, a 4000x3000 image on a 1080-wide screen gives 4000 /
			// 1080 = 3; the decoder rounds this down to a power of two, 2, and produces a
			// 2000x1500 bitmap.
			opts.inSampleSize = 1;
			if (width > height) {
				if (width > screenWidth)// 如果原始宽大于手机的宽
				{
					opts.inSampleSize = width / screenWidth;
				}
			} else {
				if (height > screenHeight) // 如果原始高度大于手机的高
				{
					opts.inSampleSize = height / screenHeight;
				}
			}
			opts.inJustDecodeBounds = false;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap decoded = BitmapFactory.decodeFile(path, opts);
			// A path that can't be read or decoded, or a copy that can't be written, leaves the
			// current picture as it is.
			if (decoded == null) {
				return;
			}
			decoded.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			// 通过源文件建立一个新文件
			String sname = "lggt_photo";
			File imgFile = new File(Environment.getExternalStorageDirectory() + "/" + sname + ".jpg");
			fileName = Environment.getExternalStorageDirectory() + "/" + sname + ".jpg";
			try {
				// createNewFile returns false when the file already exists; opening the stream
				// below truncates it anyway.
				imgFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOutputStream fos = null;
			try {
				// Returning here, before bitmap is assigned, leaves both the view and filePath
				// unchanged.
				fos = new FileOutputStream(imgFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			bitmap = decoded;
			// Re-encodes the downscaled bitmap as JPEG at quality 75; this copy is what
			// savePersonal uploads.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// filePath is cleared when FileUtil found no path, so savePersonal then sends no
			// picture.
			if (path != null) {
				filePath = fileName;
			} else {
				filePath = null;
			}
			setPicToView();
		}
	}

	/**
	 * 设置图片作为头像
	 */
	private void setPicToView() {
		image_photo.setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch itself, placing the cursor and
		// showing the keyboard.
		switch (v.getId()) {
		case R.id.company_text:
			CommonUtil.getFocusable(company_name);
			break;
		case R.id.myReal_Name:
			CommonUtil.getFocusable(myReal_Name);
			break;
		case R.id.address_detailed:
			CommonUtil.getFocusable(address_detailed);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is registered exactly once in onCreate, so each is unregistered once here.
		unregisterReceiver(myReceiverAddress);
		unregisterReceiver(myReceiverNature);
		unregisterReceiver(myReceiverMajor);
	}

	// 省市区选择
	class MyReceiverAddress extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is passed straight to setText and then split below.
			String countryAndCityName = intent
					.getStringExtra("country_andCity_name");
			addressText.setText(countryAndCityName);
			// The set is rebuilt on every broadcast, so only the latest address counts. Its first two
			// space-separated words, province and city, become tags, each prefixed with "UserHome"
			// as at login. For example, "A B C" gives {"UserHomeA", "UserHomeB"}. Repeated words
			// collapse into one entry.
			tags = new HashSet<String>();
			// Splitting on single spaces means the first two words become the province and city
			// tags.
			String[] addressWords = countryAndCityName.trim().split(" ");
			for (int i = 0; i < addressWords.length; i++) {
				if (i == 0) {
					String provinceNameString = "UserHome" + addressWords[i];
					tags.add(provinceNameString);
				} else if (i == 1) {
					String cityNameString = "UserHome" + addressWords[i];
					tags.add(cityNameString);
				}
			}
		}
	}

	// 公司性质
	class MyReceiverNature extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fills the company nature view from the "nature_name" extra sent by the picker.
			company_nature.setText(intent.getStringExtra("nature_name"));
		}
	}

	// 主营行业
	class MyReceiverMajor extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fills the main business view from the "major_name" extra sent by the picker.
			major_businessText.setText(intent.getStringExtra("major_name"));
		}
	}

}
