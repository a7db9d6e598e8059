/*
 * Collects a phone number and password and checks that neither is empty. It then asks
 * CommonGetDatas for an IP and waits for a HANDLER_GET_IP message on its handler before calling
 * loginSubmit with the saved fields and the checkbox. At start the phone field is filled from the
 * "loginInfo" preferences. Both fields are filled again from RegisterAndForgetActivity's result.
 * Register and forgot-password both open that activity with request code 0 and differ only in the
 * "registerAndForget" extra.
 */
package com.obvezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private RelativeLayout onclick_layout_left;
	private ImageView img_telephone;
	private Button bt_login, bt_register;
	private TextView bt_forget_password;
	private EditText phone_edit;
	private EditText password_edit;
	/**
	 * Set in loginMethod before the IP request, and read later by the handler, so login uses the
	 * values present when the button was pressed.
	 */
	private String phone, password;
	/**
	 * Created while the activity is constructed on the main thread, so messages from the IP
	 * request are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetURL.HANDLER_GET_IP:
				// Login is submitted only here, after the IP step reports back, never directly
				// from the button.
				CommonGetDatas.loginSubmit(phone, password,checkBox, LoginActivity.this, "2", null);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * A value of 1 makes back navigation open MainActivity; any other value, including 0 when the
	 * extra is missing, just finishes.
	 */
	private int from_type;
	private CheckBox checkBox;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		from_type = this.getIntent().getIntExtra("exit_orOtherToLoginActivity",  0);
		intView();
		setDatas();
		addListener();
	}

	// 控件初始化
	private void intView() {
		View view = this.findViewById(R.id.title);
		TextView actionbar_text = (TextView) view.findViewById(R.id.actionbar_text);
		actionbar_text.setText("登录");
		onclick_layout_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);
		img_telephone = (ImageView) view.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.VISIBLE);
		bt_login = (Button) this.findViewById(R.id.bt_login);
		bt_register = (Button) this.findViewById(R.id.bt_register);
		bt_forget_password = (TextView) this.findViewById(R.id.bt_forget_password);
		phone_edit = (EditText) this.findViewById(R.id.phone_edit);
		password_edit = (EditText) this.findViewById(R.id.password_edit);
		bt_login.setBackgroundResource(R.drawable.bg_login_bt);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		CommonUtil.setEditInit(phone_edit);
		CommonUtil.setEditInit(password_edit);
	}
	private void setDatas(){
		phone_edit.setText(PreforenceUtils.getStringData("loginInfo", "loginName"));
		// The phone is always restored, but the password only if the checkbox is already checked
		// when this runs.
		if (checkBox.isChecked()) {
		password_edit.setText(PreforenceUtils.getStringData("loginInfo", "password"));
		}
	}
	// 控件的监听事件
	private void addListener() {
		img_telephone.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		bt_forget_password.setOnClickListener(this);
		phone_edit.setOnTouchListener(this);
		password_edit.setOnTouchListener(this);
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnMethod();
			}
		});
	}

	// 返回键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			returnMethod();
		}
		// The key still reaches super.onKeyDown after returnMethod has run.
		return super.onKeyDown(keyCode, event);
	}
	private void returnMethod(){
		switch (from_type) {
		case 1:
			// This branch launches MainActivity rather than finishing this activity here.
			CommonUtil.launchActivity(LoginActivity.this, MainActivity.class);
			break;

		default:
			LoginActivity.this.finish();
			break;
		}
	}

	// 输入框设置焦点事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.phone_edit:
			CommonUtil.getFocusable(phone_edit);
			break;
		case R.id.password_edit:
			CommonUtil.getFocusable(password_edit);
			break;
		default:
			break;
		}
		// Returning false lets the EditText still handle the touch itself, so the cursor and
		// keyboard behave normally after the focus call.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_telephone:
			CommonUtil.telephoneMethod(this,"","");
			break;
		case R.id.bt_login:
			loginMethod();
			break;
		case R.id.bt_forget_password:
			Intent intentForget = new Intent(this,RegisterAndForgetActivity.class);
			intentForget.putExtra("registerAndForget", "2");
			// Both buttons use request code 0, so onActivityResult handles a result from either
			// screen the same way.
			this.startActivityForResult(intentForget, 0);
			break;
		case R.id.bt_register:
			Intent intent = new Intent(this,RegisterAndForgetActivity.class);
			intent.putExtra("registerAndForget", "1");
			this.startActivityForResult(intent, 0);

			break;
		default:
			break;
		}

	}

	// 登录
	private void loginMethod() {
		phone = phone_edit.getText().toString().trim();
		if (CommonUtil.isNull(phone)) {
			MyToastView.showToast("手机号不能为空", this);
		} else {
			password = password_edit.getText().toString().trim();
			if (CommonUtil.isNull(password)) {
				MyToastView.showToast("密码不能为空", this);
			} else {
				// 获取ip
				CommonGetDatas.getIpMethod(this, handler);
			}
		}
	}
	// 重寫onActivityResult方法   
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // Only result code 1 fills the fields, and data is read without a null check on that path.
	    if(0==requestCode&&1==resultCode){  
	        phone_edit.setText(data.getStringExtra("login_name"));
	        password_edit.setText(data.getStringExtra("login_password"));
	    }  
	}

}
