/*
 * Lets a user change the password. The three password fields get the same setup and touch-focus
 * handling through CommonUtil, the title bar's left area closes the screen, and the submit button
 * runs a chain of checks on the trimmed inputs. Only when every check passes is the stored user
 * code read and sent, with the old and new passwords, to CommonGetDatas.resetPassword. Otherwise a
 * single toast names the first check that failed.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.MyToastView;
import com.obvezo.util.PreforenceUtils;

/**
 * @description 重置密码界面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnTouchListener {
	// 重置密码布局
	private EditText old_password_edit, new_password_edit,
			confirm_new_password_edit;
	private Button resetPassword_submit;
	// 标题文本
	private RelativeLayout onclick_layout_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		// intView must run before addListener, because addListener attaches listeners to the views
		// that intView looks up.
		intView();
		addListener();
	}

	private void intView() {
		// 左侧
		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_text = (TextView) view
				.findViewById(R.id.actionbar_text);
		actionbar_text
				.setText(getResources().getString(R.string.reset_password_title));
		// 中间
		TextView mtitle = (TextView) view.findViewById(R.id.mtitle); // title
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText(getResources().getString(R.string.text_gerenxinxi));
		// 重置密码布局
		old_password_edit = (EditText) findViewById(R.id.old_password_edit);
		new_password_edit = (EditText) findViewById(R.id.new_password_edit);
		resetPassword_submit = (Button) findViewById(R.id.resetPassword_submit);
		confirm_new_password_edit = (EditText) findViewById(R.id.confirm_new_password_edit);
		// Each of the three fields gets the same initial setup from CommonUtil before any listener
		// is attached.
		CommonUtil.setEditInit(old_password_edit);
		CommonUtil.setEditInit(new_password_edit);
		CommonUtil.setEditInit(confirm_new_password_edit);
	}

	private void addListener() {
		// All three fields share this activity as touch listener, and onTouch tells them apart by
		// view id.
		old_password_edit.setOnTouchListener(this);
		new_password_edit.setOnTouchListener(this);
		confirm_new_password_edit.setOnTouchListener(this);
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		resetPassword_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkedResetPassword();
			}
		});
	}

	/**
	 * 重置密码验证
	 */
	protected void checkedResetPassword() {
		// Checks run in a fixed order and stop at the first failure: old empty, old length, new
		// empty, new length, confirm empty, confirm mismatch. Lengths are measured after trim, and
		// both 8 and 18 are accepted, so "abcd1234" (8 characters) passes while "abc1234" (7)
		// fails.
		String old_password = old_password_edit.getText().toString().trim();
		if (CommonUtil.isNull(old_password)) {
			MyToastView.showToast("旧密码不能为空", ResetPasswordActivity.this);
		} else if (old_password.length() <= 18 && old_password.length() >= 8) {
			String new_password = new_password_edit.getText().toString().trim();
			if (CommonUtil.isNull(new_password)) {
				MyToastView.showToast("新密码不能为空", ResetPasswordActivity.this);
			} else if (new_password.length() <= 18
					&& new_password.length() >= 8) {
				String confirm_new_password = confirm_new_password_edit
						.getText().toString().trim();
				if (CommonUtil.isNull(confirm_new_password)) {
					MyToastView
							.showToast("确认密码不能为空", ResetPasswordActivity.this);
				} else if (!confirm_new_password.equals(new_password)) {
					MyToastView
							.showToast("确认密码和输入密码不一样", ResetPasswordActivity.this);
				} else {
					// The user code comes from the "loginInfo" preferences under "userCode", and
					// the request is sent only after all checks have passed.
					String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
					CommonGetDatas.resetPassword(old_password, new_password,userCode, ResetPasswordActivity.this);
				}
			} else {
				MyToastView.showToast("新密码长度格式不正确,请输入8—20位密码", getApplicationContext());
			}
		} else {
			MyToastView.showToast("旧密码长度格式不正确,请输入8—20位密码", getApplicationContext());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.old_password_edit:
			CommonUtil.getFocusable(old_password_edit);
			break;
		case R.id.new_password_edit:
			CommonUtil.getFocusable(new_password_edit);
			break;
		case R.id.confirm_new_password_edit:
			CommonUtil.getFocusable(confirm_new_password_edit);
			break;
		}
		// Returning false leaves the touch unconsumed, so the field still gets its normal handling
		// after the focus call.
		return false;
	}
}
