/*
 * Robolectric tests of the account flows: start-up through the splash with remembered logins,
 * logging in, registering, recovering and changing a password, and logging out. Each test drives
 * real screens by clicking their views and takes the screen a click opened from AppDriver.next. It
 * then checks toasts, dialogs, started intents, the "loginInfo" preferences read through
 * PreforenceUtils, and the rows of the backend store from AppTest. PHONE, PASSWORD and user
 * "100001" come from AppTest. The helpers at the end fill forms, request SMS codes and hand
 * activity results back, so every test uses the same steps.
 */
package com.obvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MyPersonalInformationActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.RegisterAndForgetActivity;
import com.obvezo.activity.ResetPasswordActivity;
import com.obvezo.activity.WelcomeActivity;
import com.obvezo.start.AppDriver;
import com.obvezo.stub.Store;
import com.obvezo.util.PreforenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class AccountTest extends AppTest {

	/**
	 * The phone number used for accounts registered in these tests; PHONE is the existing account.
	 */
	private static final String NEW_PHONE = "13900000002";

	// ------------------------------------------------------------------ splash

	@Test
	public void splashSkipLogsRememberedUserInSilently() {
		logIn(PHONE, PASSWORD);
		Map<String, String> user = backend.store().user("100001");
		// logIn has left the credentials remembered. Removing lastLoginTime means its return below
		// proves the splash logged in again with the server.
		user.remove("lastLoginTime");

		WelcomeActivity splash = launchSplash();
		// The countdown starts at 3.
		assertEquals("3", text(splash, R.id.tv_time));
		splash.findViewById(R.id.ll_ad_skip_btn).performClick();
		// Skipping goes straight to the main screen because the remembered login is complete.
		Activity main = AppDriver.next();
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(splash.isFinishing());
		assertNotNull("the silent login reached the server", user.get("lastLoginTime"));
		// The countdown runs out after the skip and starts nothing more.
		AppDriver.idleFor(4000);
		// No further activity was started, so the countdown ending did not open the main screen a
		// second time.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		String me = meTab((MainActivity) main);
		assertTrue(me, me.contains(PHONE));
		// The phone number and the log-out label on the Me tab show a logged-in state.
		assertTrue(me, me.contains("退出登录"));
	}

	@Test
	public void splashWithoutPictureOrUsableRememberedLogin() {
		// No splash picture: straight on, without the countdown.
		List<Map<String, String>> pictures = new ArrayList<>(backend.store().table("splash"));
		// A copy of the pictures is kept so they can be put back at the end of this section and
		// the later splash starts show the picture again.
		backend.store().table("splash").clear();
		WelcomeActivity bare = AppDriver.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class, AppDriver.next().getClass());
		assertTrue(bare.isFinishing());
		// The picture area never appears.
		assertEquals(View.GONE, bare.findViewById(R.id.rl_show_ad).getVisibility());
		backend.store().table("splash").addAll(pictures);

		// Logged in without "remember password": the next start forgets the user.
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		((CheckBox) login.findViewById(R.id.checkBox)).setChecked(false);
		// This login runs with "remember password" unticked.
		submitLogin(login, PHONE, PASSWORD);
		assertEquals(MainActivity.class, AppDriver.next().getClass());
		assertEquals("100001", stored("userCode"));
		// The user code is kept for this session, but the password is stored as an empty string.
		assertEquals("", stored("password"));
		// The next start skips the login screen but clears the user code, as the following
		// assertion shows.
		assertSplashOpens(MainActivity.class);
		assertEquals("", stored("userCode"));

		// Remembered user whose password or name is missing: the login screen.
		remember("100001", PHONE, "");
		LoginActivity again = (LoginActivity) assertSplashOpens(LoginActivity.class);
		// The login screen is prefilled with the remembered phone.
		assertEquals(PHONE, text(again, R.id.phone_edit));
		remember("100001", "", PASSWORD);
		assertSplashOpens(LoginActivity.class);

		// The server refuses the remembered password: the login screen too.
		remember("100001", PHONE, "wrong-pass1");
		assertSplashOpens(LoginActivity.class);
	}

	// ------------------------------------------------------------------ log in

	@Test
	public void logInStoresUserAndOpensMainScreen() {
		// Seeds a province and city separated by a space; they are expected back as the tags
		// UserHome江苏 and UserHome南京.
		backend.store().user("100001").put("address", "江苏 南京");
		// These seeded follows and the order are expected back as the Market and InforCustom tags
		// asserted below, for example variety 102 with city 2 as "Market1022".
		Store.set(backend.store().followVarieties, "100001/1").add("102");
		Store.set(backend.store().followCities, "100001/1/102").add("2");
		Store.set(backend.store().orders, "100001").add("12");
		MainActivity main = logIn(PHONE, PASSWORD);
		assertEquals("100001", stored("userCode"));
		assertEquals(PHONE, stored("loginName"));
		assertEquals(PHONE, stored("userName"));
		assertEquals("f", stored("userType"));
		assertEquals(PASSWORD, stored("password"));
		// The remember flag is a separate boolean, ticked when the login keeps the password.
		assertTrue(PreforenceUtils.getBooleanData("loginInfo", "isCheckedPassword"));
		// The login's tags are the ones the push service holds.
		Set<String> tags = JPushInterface.getTags(main);
		assertTrue(tags.toString(), tags.contains("UserHome江苏"));
		assertTrue(tags.toString(), tags.contains("UserHome南京"));
		// Every recommended variety gives a tag, prefixed "SteelMill" when priceType is 4 and
		// "Market" otherwise; articleID 7 with priceType 4 would give "SteelMill7".
		for (Map<String, String> v : backend.store().table("varieties")) {
			if ("1".equals(v.get("isRecommend"))) {
				String prefix = "4".equals(v.get("priceType")) ? "SteelMill" : "Market";
				assertTrue(tags.toString(), tags.contains(prefix + v.get("articleID")));
			}
		}
		assertTrue(tags.toString(), tags.contains("Market102"));
		assertTrue(tags.toString(), tags.contains("Market1022"));
		assertTrue(tags.toString(), tags.contains("InforCustom1"));
		assertTrue(tags.toString(), tags.contains("InforCustom112"));
		String me = meTab(main);
		assertTrue(me, me.contains(PHONE));
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		// Each empty field gets its toast, and no server reply follows to replace it.
		submitLogin(login, "  ", PASSWORD);
		// Waiting gives any server reply time to arrive, so the latest toast is still the local
		// validation message.
		AppDriver.settle(1000);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin(login, PHONE, "  ");
		AppDriver.settle(1000);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// A filled form goes to the server, and waitFor polls until its refusal toast appears.
		submitLogin(login, PHONE, "wrong-pass1");
		assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", stored("userCode"));
		assertFalse(login.isFinishing());
		// Nothing is stored and no screen is started after a refused login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The phone icon offers the hotline.
		login.findViewById(R.id.img_telephone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客服热线", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive button dials the hotline: ACTION_CALL with "tel:" followed by the telephone
		// string resource.
		assertEquals("tel:" + login.getString(R.string.telephone), call.getDataString());
	}

	// ------------------------------------------------------------------ register

	@Test
	public void registerFillsLoginScreenWithNewAccount() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.bt_register).performClick();
		RegisterAndForgetActivity register = (RegisterAndForgetActivity) AppDriver.next();
		// requestCode returns the code the backend sent to that phone.
		String code = requestCode(register, NEW_PHONE);
		fillForm(register, NEW_PHONE, code, "newpass123", "newpass123");
		// The referee phone is recorded on the new user row, as checked below.
		setText(register, R.id.referee_editText, PHONE);
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		register.findViewById(R.id.regist_submit).performClick();
		// The register screen finishes once the server accepts the account.
		assertTrue(AppDriver.waitFor(register::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PHONE, backend.store().row("users", "loginName", NEW_PHONE).get("referee"));
		// The login screen receives the result and fills in the new phone and password, ready to
		// log in.
		returnResult(login, register);
		assertEquals(NEW_PHONE, text(login, R.id.phone_edit));
		assertEquals("newpass123", text(login, R.id.password_edit));
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(MainActivity.class, AppDriver.next().getClass());
		assertEquals(NEW_PHONE, stored("loginName"));
	}

	@Test
	public void registerChecksEachFieldAndTheCode() {
		// "1" opens the screen in register mode; the forgot-password button opens it with "2".
		Intent intent = new Intent().putExtra("registerAndForget", "1");
		RegisterAndForgetActivity register = AppDriver.launch(RegisterAndForgetActivity.class, intent);
		// Without a phone number, the code button only shows a toast.
		register.findViewById(R.id.verification_btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		String code = requestCode(register, NEW_PHONE);
		// The resend button comes back after 60 seconds.
		AppDriver.idleFor(1000);
		// requestCode saw 59 right after the request, so one second later the counter reads 58.
		assertEquals("58秒后重新发送", text(register, R.id.tv_daojishi));
		AppDriver.idleFor(58000);
		// After 58 more seconds the countdown has run out: the button is back and the counter is
		// hidden.
		assertEquals(View.VISIBLE, register.findViewById(R.id.verification_btn).getVisibility());
		assertEquals(View.INVISIBLE, register.findViewById(R.id.tv_daojishi).getVisibility());

		// Each row is phone, code, password, confirm and the expected toast. Each row fills the
		// fields checked before its own, so the rows follow the order of the checks. Passwords of
		// 7 and 19 characters are both refused, while the 18-character one below gets past this
		// check. The last row is fully valid but the rules box is unticked.
		String[][] cases = {
				{ "", code, "newpass123", "newpass123", "手机号不能为空" },
				{ NEW_PHONE, "", "newpass123", "newpass123", "验证码不能为空" },
				{ NEW_PHONE, code, "", "newpass123", "密码不能为空" },
				{ NEW_PHONE, code, "short12", "short12", "密码长度格式不正确,请输入8—20位密码" },
				{ NEW_PHONE, code, "1234567890123456789", "1234567890123456789", "密码长度格式不正确,请输入8—20位密码" },
				{ NEW_PHONE, code, "newpass123", "", "确认密码不能为空" },
				{ NEW_PHONE, code, "newpass123", "newpass124", "确认密码和输入密码不一样" },
				{ NEW_PHONE, code, "newpass123", "newpass123", "请同意并接受交易规则" } };
		for (String[] c : cases) {
			fillForm(register, c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.regist_submit).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// The refused submits sent no new code.
		assertEquals(code, backend.lastSmsCode(NEW_PHONE));

		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		// Picks a wrong code that differs from the real one, whatever it is.
		String wrong = code.equals("000000") ? "000001" : "000000";
		fillForm(register, NEW_PHONE, wrong, "123456789012345678", "123456789012345678");
		register.findViewById(R.id.regist_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
		// A wrong code creates no user row.
		assertNull(backend.store().row("users", "loginName", NEW_PHONE));

		// A phone already registered gets no code.
		fillForm(register, PHONE, "", "", "");
		// The server refuses to send a code to a phone that is already registered.
		register.findViewById(R.id.verification_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ------------------------------------------------------------------ recover password

	@Test
	public void recoverPasswordReplacesTheOldOne() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.bt_forget_password).performClick();
		RegisterAndForgetActivity forget = (RegisterAndForgetActivity) AppDriver.next();
		// The forgot-password button opens the shared screen in mode "2".
		assertEquals("2", forget.getIntent().getStringExtra("registerAndForget"));
		String code = requestCode(forget, PHONE);
		fillForm(forget, PHONE, code, "newpass123", "newpass123");
		forget.findViewById(R.id.regist_submit).performClick();
		assertTrue(AppDriver.waitFor(forget::isFinishing));
		assertEquals("密码已重新设置", ShadowToast.getTextOfLatestToast());
		// After a reset, the login screen is also filled with the phone and the new password.
		returnResult(login, forget);
		assertEquals(PHONE, text(login, R.id.phone_edit));
		assertEquals("newpass123", text(login, R.id.password_edit));

		// The old password is now refused and the new one logs in.
		submitLogin(login, PHONE, PASSWORD);
		assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		logIn(PHONE, "newpass123");
	}

	// ------------------------------------------------------------------ change password

	@Test
	public void changePasswordFromPersonalInformation() {
		MainActivity main = logIn(PHONE, PASSWORD);
		// The Me tab has to be shown before its rows can be clicked.
		meTab(main);
		main.findViewById(R.id.myPersonal_information_linear).performClick();
		Activity info = AppDriver.next();
		assertEquals(MyPersonalInformationActivity.class, info.getClass());
		info.findViewById(R.id.relative_resetPassword).performClick();
		ResetPasswordActivity reset = (ResetPasswordActivity) AppDriver.next();

		// Each row is old password, new password, confirm and the expected toast; the old and new
		// passwords each get their own length check.
		String[][] cases = {
				{ "", "newpass123", "newpass123", "旧密码不能为空" },
				{ "short12", "newpass123", "newpass123", "旧密码长度格式不正确,请输入8—20位密码" },
				{ PASSWORD, "", "newpass123", "新密码不能为空" },
				{ PASSWORD, "1234567890123456789", "1234567890123456789", "新密码长度格式不正确,请输入8—20位密码" },
				{ PASSWORD, "newpass123", "", "确认密码不能为空" },
				{ PASSWORD, "newpass123", "newpass124", "确认密码和输入密码不一样" } };
		for (String[] c : cases) {
			fillReset(reset, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		fillReset(reset, "wrong-pass1", "newpass123", "newpass123");
		// The server checks the old password and leaves the stored one unchanged when it is wrong.
		assertTrue(AppDriver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(PASSWORD, backend.store().user("100001").get("password"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fillReset(reset, PASSWORD, "newpass123", "newpass123");
		// A successful change sends the user back to the login screen.
		assertEquals(LoginActivity.class, AppDriver.next().getClass());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass123", backend.store().user("100001").get("password"));
	}

	// ------------------------------------------------------------------ log out

	@Test
	public void logOutFromMeTab() {
		MainActivity main = logIn(PHONE, PASSWORD);
		meTab(main);
		// Logging out asks for confirmation in a dialog first.
		main.findViewById(R.id.exit_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity login = AppDriver.next();
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(main.isFinishing());
		// Logging out clears the remembered user code.
		assertEquals("", stored("userCode"));

		// The left header button goes on to the main screen without logging in.
		login.findViewById(R.id.onclick_layout_left).performClick();
		MainActivity after = (MainActivity) AppDriver.next();
		// Log out clears the push tags, and the login's tags are not handed on again.
		assertTrue(JPushInterface.getTags(after).isEmpty());
		String me = meTab(after);
		assertTrue(me, me.contains("您还没有登录"));
		Button loginButton = (Button) after.findViewById(R.id.exit_bt);
		// When logged out, the same button reads as a login button and opens the login screen.
		assertEquals("登录", loginButton.getText().toString());
		loginButton.performClick();
		assertEquals(LoginActivity.class, AppDriver.next().getClass());
	}

	// ------------------------------------------------------------------ helpers

	private WelcomeActivity launchSplash() {
		// A launcher intent, waited on until the splash picture area is shown.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity splash = AppDriver.launch(WelcomeActivity.class, launcher);
		assertTrue(AppDriver.waitFor(() -> splash.findViewById(R.id.rl_show_ad).getVisibility() == View.VISIBLE));
		return splash;
	}

	/** Starts the app, skips the splash and returns the screen it goes on to. */
	private Activity assertSplashOpens(Class<? extends Activity> expected) {
		WelcomeActivity splash = launchSplash();
		splash.findViewById(R.id.ll_ad_skip_btn).performClick();
		Activity next = AppDriver.next();
		assertEquals(expected, next.getClass());
		assertTrue(splash.isFinishing());
		return next;
	}

	/** Stores a remembered login as a ticked login would have left it. */
	private void remember(String userCode, String loginName, String password) {
		// The preferences file must be chosen before setData writes to it.
		PreforenceUtils.getSharedPreferences("loginInfo");
		PreforenceUtils.setData("isCheckedPassword", true);
		PreforenceUtils.setData("userCode", userCode);
		PreforenceUtils.setData("loginName", loginName);
		PreforenceUtils.setData("password", password);
	}

	private static String stored(String key) {
		// A key that was never written reads as "".
		return PreforenceUtils.getStringData("loginInfo", key);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void submitLogin(LoginActivity login, String phone, String password) {
		setText(login, R.id.phone_edit, phone);
		setText(login, R.id.password_edit, password);
		login.findViewById(R.id.bt_login).performClick();
	}

	/** Asks for an SMS code for the phone; returns the code the phone received. */
	private String requestCode(RegisterAndForgetActivity screen, String phone) {
		setText(screen, R.id.phone_edit, phone);
		screen.findViewById(R.id.verification_btn).performClick();
		// The countdown appears only after the code request succeeds; its code is then read from
		// the backend.
		assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.tv_daojishi).getVisibility() == View.VISIBLE));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.verification_btn).getVisibility());
		assertEquals("59秒后重新发送", text(screen, R.id.tv_daojishi));
		return backend.lastSmsCode(phone);
	}

	private static void fillForm(Activity screen, String phone, String code, String password, String confirm) {
		setText(screen, R.id.phone_edit, phone);
		setText(screen, R.id.verification_edit, code);
		setText(screen, R.id.password_edit, password);
		setText(screen, R.id.confirm_password_edit, confirm);
	}

	private static void fillReset(ResetPasswordActivity reset, String old, String password, String confirm) {
		setText(reset, R.id.old_password_edit, old);
		setText(reset, R.id.new_password_edit, password);
		setText(reset, R.id.confirm_new_password_edit, confirm);
		reset.findViewById(R.id.resetPassword_submit).performClick();
	}

	/** Hands the result the finished screen set back to the login screen that started it. */
	private static void returnResult(LoginActivity login, Activity finished) {
		// The finished screen's own intent is the request the login screen made, so the result is
		// matched to that request.
		shadowOf(login).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		AppDriver.idle();
	}

	/** Shows the Me tab of the main screen; returns its texts. */
	private static String meTab(MainActivity main) {
		main.findViewById(R.id.rb_me).performClick();
		// Running pending work first lets the tab draw its contents before its texts are read.
		AppDriver.idle();
		return AppDriver.screen(main);
	}
}
