/*
 * Full-screen splash screen that routes the user once the welcome-image request reports back.
 * Messages sent to handler drive it: the picture message runs a one-second countdown, and the
 * failure message and the skip button route at once. The IP message sends a silent login.
 * startNextActivityMethod is the one gate into routing, so only the first trigger routes.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;

public class WelcomeActivity extends BaseActivity{
	private ImageView welComeImg, adImg;
	private RelativeLayout rl;
	private Button skipBtn;
	private TextView dTime; // 显示时间
	private int delayTime = 3; // 倒计时的时间
	private String loginName, password; // 登录名称 密码
	boolean startNextActivityFlag = true; //标志位，保证只跳转一次
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		intView();
		addListener();
		CommonGetDatas.getWelCome_Image(this, handler, adImg);
	}

	private void intView() {
		welComeImg = (ImageView) findViewById(R.id.iv_welcome_img);
		rl = (RelativeLayout) findViewById(R.id.rl_show_ad);
		skipBtn = (Button) findViewById(R.id.ll_ad_skip_btn);
		adImg = (ImageView) findViewById(R.id.iv_ad_img);
		dTime = (TextView) findViewById(R.id.tv_time);
	}

	/**
	 * Passed to getWelCome_Image and getIpMethod, which report back here by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// startNextActivity set loginName and password before it requested the IP. The launch
			// Intent's extras go along to loginSubmit.
			case NetURL.HANDLER_GET_IP: // ip获取成功
				Bundle bundle = getIntent().getExtras();
				CommonGetDatas.loginSubmit(loginName, password, null,WelcomeActivity.this, "1", bundle);
				break;
			case NetURL.HANDLER_GET_WELCOM_PIC_FALSE: // 跳转到下一个页面
				startNextActivityMethod();
				break;
			case NetURL.HANDLER_GET_WELCOM_PIC: // 剩余多少秒
				// delayTime starts at 3, so the label shows 3, 2, 1 a second apart, and the fourth
				// message finds 0 and routes. The first pass also swaps the static image for the
				// ad panel.
				if (delayTime > 0) {
					welComeImg.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					dTime.setText(delayTime + "");
					handler.sendEmptyMessageDelayed(NetURL.HANDLER_GET_WELCOM_PIC, 1000);
					delayTime--;
				} else {
					startNextActivityMethod();
				}
				break;
				default:
					break;
			}
		}
	};

	private void addListener() {
		skipBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNextActivityMethod();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash ends the countdown, and a late reply opens nothing.
		startNextActivityFlag = false;
		handler.removeCallbacksAndMessages(null);
	}

	private void startNextActivityMethod() {
		if(startNextActivityFlag) {
			startNextActivity();
			startNextActivityFlag = false;
		}
	}
	
	private void startNextActivity() {
		boolean isCheckedPassword = PreforenceUtils.getBooleanData("loginInfo", "isCheckedPassword"); // 读取是否记住密码
		// Without remember-password, the stored userCode is blanked before it is read, which sends
		// the user to MainActivity below.
		if(!isCheckedPassword) {
			PreforenceUtils.getSharedPreferences("loginInfo");
			PreforenceUtils.setData("userCode", "");
		}
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode"); // 读取userCode，不为空自动登陆
		if (!CommonUtil.isNull(userCode)) {
			loginName = PreforenceUtils.getStringData("loginInfo", "loginName"); // 自动登录时读取登录名和密码，用于静默登录
			password = PreforenceUtils.getStringData("loginInfo", "password");
			// Missing credentials fall back to LoginActivity. Otherwise the activity stays open
			// until the IP reply reaches the handler.
			if(CommonUtil.isNull(loginName) || CommonUtil.isNull(password)) {
				CommonUtil.launchActivity(this, LoginActivity.class);
				finish();
			}else {
				CommonGetDatas.getIpMethod(this, handler); // 请求ip地址，用于静默登陆
			}
		} else {
			CommonUtil.launchActivity(this, MainActivity.class);
			finish();
		}
	}
}
