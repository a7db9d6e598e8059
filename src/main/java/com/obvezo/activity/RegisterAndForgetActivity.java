/*
 * Runs either registration or password recovery on one layout, chosen by the registerAndForget
 * extra: "1" registers, "2" recovers. The mode decides which labels, the referee field and the
 * agreement checkbox appear, and whether the agreement is required on submit. The code button and
 * the submit button both go through checkPhone. The submit path validates the fields in a fixed
 * order and stops at the first failure with a toast. handler and runnable form a one-second
 * countdown that hides the code button until it ends.
 */
package com.obvezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.MyToastView;
import com.obvezo.util.UniversalID;

public class RegisterAndForgetActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private RelativeLayout onclick_layout_left;
	private ImageView img_telephone;
	private EditText phone_edit, verification_edit, password_edit,
			confirm_password_edit;
	private Button verification_btn, regist_submit, tvDaoJiShi;
	// 1.注册；2.找回密码
	private String registerAndForget;
	// 是否可点击验证码按钮
	public boolean verif_flag = false;
	/**
	 * Seconds left in the resend countdown. runnable counts it down and sets it back to 60 when it
	 * ends.
	 */
	private int recLen = 60;
	private EditText referee_editText;
	private CheckBox checkBox;
	private RelativeLayout relative_checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Pans the window so the focused field stays visible above the keyboard, instead of
		// resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		registerAndForget = getIntent().getStringExtra("registerAndForget");
		intView();
		addListener();

	}

	private void intView() {

		View view = findViewById(R.id.title);
		TextView actionbar_text = (TextView) view
				.findViewById(R.id.actionbar_text);
		TextView title = (TextView) view.findViewById(R.id.mtitle);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		img_telephone = (ImageView) view.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.VISIBLE);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verification_btn = (Button) findViewById(R.id.verification_btn);
		tvDaoJiShi = (Button) findViewById(R.id.tv_daojishi);
		verification_edit = (EditText) findViewById(R.id.verification_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		confirm_password_edit = (EditText) findViewById(R.id.confirm_password_edit);
		regist_submit = (Button) findViewById(R.id.regist_submit);
		// referee_editText and checkBox are looked up only in mode "1", so every later use of them
		// sits behind the same mode check.
		if ("1".equals(registerAndForget)) {
			title.setVisibility(View.GONE);
			actionbar_text.setText(getResources().getString(
					R.string.bt_register));

			RelativeLayout referee_relativeLayout = (RelativeLayout) findViewById(R.id.referee_relativeLayout);
			referee_relativeLayout.setVisibility(View.VISIBLE);
			referee_editText = (EditText) findViewById(R.id.referee_editText);
			CommonUtil.setEditInit(referee_editText);
			checkBox = (CheckBox) findViewById(R.id.checkBox);

		} else if ("2".equals(registerAndForget)) {
			// Recovery mode relabels the password fields as new-password fields and hides the
			// agreement checkbox row.
			title.setText(getResources().getString(R.string.login_bt_text));
			actionbar_text.setText(getResources().getString(
					R.string.title_find_password));
			TextView password = (TextView) findViewById(R.id.password);
			password.setText(getResources().getString(R.string.password_new));
			password_edit.setHint(getResources().getString(
					R.string.password_new_hint));
			TextView confirm_password = (TextView) findViewById(R.id.confirm_password);
			confirm_password.setText(getResources().getString(
					R.string.confirm_password_new));
			confirm_password_edit.setHint(getResources().getString(
					R.string.confirm_password_new_hint));
			relative_checkBox = (RelativeLayout) findViewById(R.id.relative_checkBox);
			relative_checkBox.setVisibility(View.GONE);

			regist_submit.setText(getResources().getString(
					R.string.bt_confirm_submission));

		}

		CommonUtil.setEditInit(phone_edit);
		CommonUtil.setEditInit(verification_edit);
		CommonUtil.setEditInit(password_edit);
		CommonUtil.setEditInit(confirm_password_edit);

	}

	// ****************************************************
	// button 事件处理
	// *************************************************
	private void addListener() {
		onclick_layout_left.setOnClickListener(this);
		img_telephone.setOnClickListener(this);
		verification_btn.setOnClickListener(this);
		regist_submit.setOnClickListener(this);
		phone_edit.setOnTouchListener(this);
		verification_edit.setOnTouchListener(this);
		password_edit.setOnTouchListener(this);
		confirm_password_edit.setOnTouchListener(this);
		// referee_editText is assigned only in register mode, so its touch listener is set only
		// there.
		if ("1".equals(registerAndForget)) {
			referee_editText.setOnTouchListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击获取验证码
		case R.id.verification_btn:
			// Both buttons check the phone field first; flag "1" then asks for a code, and flag
			// "2" submits the form.
			checkPhone("1");
			break;

		// 点击提交
		case R.id.regist_submit:
			checkPhone("2");
			break;

		case R.id.onclick_layout_left:
			finish();
			break;

		case R.id.img_telephone:
			CommonUtil.telephoneMethod(this, "", "");
			break;
		}
	}

	private void checkPhone(String flag) {
		String phone = phone_edit.getText().toString().trim();
		if (CommonUtil.isNull(phone)) {
			MyToastView.showToast(getResources().getString(R.string.check_phone), this);
		} else {
			if ("1".equals(flag)) {
				// handler and runnable are handed over together with the buttons, so the countdown
				// below can be run for this request.
				CommonGetDatas.getVerifyCode(this, phone, verification_btn,
						tvDaoJiShi, handler, runnable, verif_flag,
						registerAndForget);
			} else if ("2".equals(flag)) {
				registOrForgetSubmit(phone);
			}
		}
	}

	// *********************************************************************************************
	// 注册或修改密码页面的点击提交方法
	// ********************************************************************************************
	private void registOrForgetSubmit(String phone) {
		// Checks run in this order: code, password, password length, confirmation present,
		// confirmation match, then agreement in register mode. The first failure shows a toast and
		// stops.
		String verification = verification_edit.getText().toString().trim();
		if (CommonUtil.isNull(verification)) {
			MyToastView.showToast("验证码不能为空", this);
		} else {

			String password = password_edit.getText().toString().trim();
			if (CommonUtil.isNull(password)) {
				MyToastView.showToast("密码不能为空", this);
			} else {
				// The accepted length is 8 to 18 characters after trim: lengths 7 and 19 are
				// rejected, while 8 and 18 pass.
				if (password.length() > 18 || password.length() < 8) {
					MyToastView.showToast("密码长度格式不正确,请输入8—20位密码",
							getApplicationContext());
				} else {

					String confirmPassword = confirm_password_edit.getText()
							.toString().trim();
					if (CommonUtil.isNull(confirmPassword)) {
						MyToastView.showToast("确认密码不能为空", this);
					} else {
						if (!confirmPassword.equals(password)) {
							MyToastView.showToast("确认密码和输入密码不一样", this);
						} else {
							// Only register mode requires the agreement checkbox. The else branch
							// submits a recovery request with an empty referee string.
							if ("1".equals(registerAndForget)) {
								if (!checkBox.isChecked()) {
									MyToastView.showToast("请同意并接受交易规则",
											getApplicationContext());
								} else {

									// 点击注册按钮提交服务器
									String universelID = UniversalID
											.getUniversalID(this);
									String refreeString = "";
									if ("1".equals(registerAndForget)) {
										refreeString = referee_editText
												.getText().toString().trim();
									}
									CommonGetDatas.registAndForgetSubmit(phone,
											verification, password, this,
											registerAndForget, universelID,
											refreeString);
								}
							} else {
								// 点击提交按钮提交服务器
								String universelID = UniversalID
										.getUniversalID(this);
								String refreeString = "";
								if ("1".equals(registerAndForget)) {
									refreeString = referee_editText.getText()
											.toString().trim();
								}
								CommonGetDatas.registAndForgetSubmit(phone,
										verification, password, this,
										registerAndForget, universelID,
										refreeString);
							}
						}
					}
				}
			}
		}
	}

	// *******************************************************************
	// 点击验证码后倒计时的数值
	// ******************************************************************
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run takes one second off. Starting from 60, the first run shows "59秒后重新发送", and
			// the run that brings recLen to 0 ends the countdown.
			recLen--;
			if (recLen < 1) {
				// When the count ends, the countdown label is hidden and the code button returns.
				// recLen goes back to 60 and verif_flag to false, ready for the next request.
				tvDaoJiShi.setVisibility(View.INVISIBLE);
				verification_btn.setVisibility(View.VISIBLE);
				recLen = 60;
				verif_flag = false;
			} else {
				verification_btn.setVisibility(View.INVISIBLE);
				tvDaoJiShi.setText(recLen + "秒后重新发送");
				// While time remains, the runnable reposts itself to run one second later, so each
				// run schedules the next.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each touched field is passed to CommonUtil.getFocusable, matched by view ID.
		switch (v.getId()) {
		// 点击手机号码
		case R.id.phone_edit:
			CommonUtil.getFocusable(phone_edit);
			break;

		case R.id.password_edit:
			CommonUtil.getFocusable(password_edit);
			break;

		case R.id.verification_edit:
			CommonUtil.getFocusable(verification_edit);
			break;

		case R.id.confirm_password_edit:
			CommonUtil.getFocusable(confirm_password_edit);
			break;

		case R.id.referee_editText:
			CommonUtil.getFocusable(referee_editText);
			break;

		}
		// Returning false leaves the touch unconsumed, so the EditText still handles it normally,
		// for example placing the cursor.
		return false;
	}
}
