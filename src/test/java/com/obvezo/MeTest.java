/*
 * Drives the app's 我的 tab and the screens it opens, checking what each screen shows and which
 * activity or intent each tap requests. Each test starts from an activity launched through
 * AppDriver, often after logIn. Data that outlives a screen is seeded in or read from the backend
 * store. The helpers at the end tap grid cells and list rows the way a finger would, then run
 * AppDriver.idle so that posted work settles before the assertions. Requested intents are popped
 * one at a time with started(), so the assertions must take them in the order the taps produced
 * them.
 */
package com.obvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.activity.ChoseCityActivity;
import com.obvezo.activity.ChoseCountryActivity;
import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MyCollectionActivity;
import com.obvezo.activity.MyPersonalInformationActivity;
import com.obvezo.activity.MySetUpActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.ResetPasswordActivity;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.receiver.JPushManager;
import com.obvezo.start.AppDriver;
import com.obvezo.stub.Store;
import com.obvezo.xlistview.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class MeTest extends AppTest {

	/**
	 * Key under which collections, follows and orders are seeded in the store; seeded data reaches
	 * the screens only if it matches the ID of the user that logIn signs in.
	 */
	private static final String USER = "100001";

	/**
	 * Taps every grid cell while logged out, then checks the header and the account cell again
	 * once logged in.
	 */
	@Test
	public void meTabShowsLoginStateAndEachGridEntryOpensItsScreen() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		openMe(main);
		String me = AppDriver.screen(main);
		// While logged out, the header shows the not-logged-in prompt instead of a phone number.
		assertTrue(me.contains("您还没有登录"));
		for (String title : new String[] { "收藏", "通知", "帮助", "设置", "账户", "示例", "客服热线" }) {
			assertTrue(title, me.contains(title));
		}
		clickGrid(main, 0);
		assertEquals(MyCollectionActivity.class.getName(), started().getComponent().getClassName());
		// Pairs of grid position and expected nature_orMajorActivity extra, read two at a time:
		// position 1 expects 4, position 2 expects 5 and position 5 expects 6, and all three open
		// ChoseCountryActivity.
		int[] lists = { 1, 4, 2, 5, 5, 6 };
		for (int i = 0; i < lists.length; i += 2) {
			clickGrid(main, lists[i]);
			Intent list = started();
			assertEquals(ChoseCountryActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(lists[i + 1], list.getIntExtra("nature_orMajorActivity", 0));
		}
		clickGrid(main, 3);
		assertEquals(MySetUpActivity.class.getName(), started().getComponent().getClassName());
		// Account while logged out: the login prompt, whose button opens the login screen.
		clickGrid(main, 4);
		// While logged out, the account cell requests no activity and shows a dialog instead; only
		// the dialog's positive button requests LoginActivity.
		assertNull(started());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录后才能查看", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		// Hotline: asks, then dials.
		clickGrid(main, 6);
		AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客服热线", shadowOf(hotline).getTitle().toString());
		hotline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent targets a tel: URI; the number itself is not asserted.
		assertEquals("tel", call.getData().getScheme());

		// logIn returns a different MainActivity, so the me tab must be opened again on it before
		// its grid is searched.
		MainActivity loggedIn = logIn(PHONE, PASSWORD);
		openMe(loggedIn);
		me = AppDriver.screen(loggedIn);
		assertTrue(me.contains(PHONE));
		assertTrue(me.contains("退出登录"));
		// Once logged in, the same grid position 4 opens personal information directly instead of
		// the login prompt.
		clickGrid(loggedIn, 4);
		assertEquals(MyPersonalInformationActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * Seeds 25 collected news items and 3 collected prices, then checks news paging (20, then 25
	 * after the footer tap), the prices tab, and that returning to news reloads from the first
	 * page.
	 */
	@Test
	public void collectionShowsCollectedNewsAndPricesPagedPerTab() {
		Store store = backend.store();
		for (int i = 0; i < 25; i++) {
			// Each collected entry is "news:" or "price:" followed by the table row's ID, so news
			// rows 0 to 24 become collected.
			Store.set(store.stored, USER).add("news:" + store.table("news").get(i).get("ID"));
		}
		for (int i = 0; i < 3; i++) {
			Store.set(store.stored, USER).add("price:" + store.table("prices").get(i).get("ID"));
		}
		MainActivity main = logIn(PHONE, PASSWORD);
		openMe(main);
		clickGrid(main, 0);
		Activity collection = AppDriver.next();
		// The first page holds 20 items; the footer tap then appends the remaining 5 of the 25
		// seeded items.
		assertTrue(AppDriver.waitFor(() -> items(collection) == 20));
		loadMore(collection);
		assertTrue(AppDriver.waitFor(() -> items(collection) == 25));

		collection.findViewById(R.id.rb_collection_prices).performClick();
		assertTrue(AppDriver.waitFor(() -> items(collection) == 3));
		assertTrue(AppDriver.screen(collection).contains(store.table("prices").get(0).get("htmlTitle")));
		// Back on news: its list is whole again, from its first page.
		collection.findViewById(R.id.rb_collection_news).performClick();
		assertTrue(AppDriver.waitFor(() -> items(collection) == 20));
		// Waits another 300 ms and counts again, so a second page appended late after the reload
		// fails the test instead of passing unnoticed.
		AppDriver.settle(300);
		assertEquals(20, items(collection));
	}

	@Test
	public void collectionLoggedOutShowsEachTabsLoginPrompt() {
		// Each tab has its own logged-out prompt, and switching to prices must replace the news
		// prompt rather than show both.
		Activity collection = AppDriver.launch(MyCollectionActivity.class, new Intent());
		assertTrue(AppDriver.screen(collection).contains("点击登录查看我收藏的新闻"));
		collection.findViewById(R.id.rb_collection_prices).performClick();
		AppDriver.idle();
		String shown = AppDriver.screen(collection);
		assertTrue(shown.contains("点击登录查看我收藏的价格"));
		assertFalse(shown.contains("点击登录查看我收藏的新闻"));
	}

	/**
	 * The notices list shows the backend's three rows; the help list and the about list are each
	 * checked by opening their second row in WelHtmlActivity.
	 */
	@Test
	public void notificationsHelpAndLanguageListsOpenTheirPages() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		openMe(main);
		clickGrid(main, 1);
		Activity notices = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rows(notices) == 3));
		String shown = AppDriver.screen(notices);
		assertTrue(shown.contains("通知"));
		assertTrue(shown.contains("系统维护通知"));
		assertTrue(shown.contains("6月30日凌晨2点至4点进行系统维护。"));

		// Each row holds the store table, the title column shown in the list, the link column the
		// page loads, and a text the page must contain; entries gives the grid position for each
		// row, 2 for help and 5 for about.
		String[][] pages = { { "helps", "helpTitle", "helpContentLink", "帮助" }, { "abouts", "title", "contentLink", "兰格" } };
		int[] entries = { 2, 5 };
		for (int i = 0; i < pages.length; i++) {
			// Row 1 is read before the click, so its title and its link can be matched against the
			// list and the loaded page.
			Map<String, String> second = backend.store().table(pages[i][0]).get(1);
			clickGrid(main, entries[i]);
			Activity list = AppDriver.next();
			assertTrue(AppDriver.waitFor(() -> rows(list) > 1));
			assertTrue(AppDriver.screen(list).contains(second.get(pages[i][1])));
			clickRow(list, 1);
			Activity page = AppDriver.next();
			assertEquals(WelHtmlActivity.class, page.getClass());
			assertTrue(AppDriver.screen(page).contains(pages[i][3]));
			WebView web = (WebView) page.findViewById(R.id.webView);
			// The web view's last loaded URL must equal the link stored for that row, which proves
			// the page was opened from the tapped row's data.
			assertEquals(second.get(pages[i][2]), shadowOf(web).getLastLoadedUrl());
		}
	}

	/**
	 * Settings: the push box starts checked and each tap writes its state to preferences; the
	 * cache label tracks files in the cache directory; the version row compares against the
	 * backend; clearing personalization is refused while logged out.
	 */
	@Test
	public void settingsKeepPushChoiceClearCacheAndCheckVersion() throws Exception {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		openMe(main);
		clickGrid(main, 3);
		Activity settings = AppDriver.next();
		assertTrue(push(settings).isChecked());
		assertTrue(pushSaved());
		// Off survives leaving and reopening, and so does on again.
		push(settings).performClick();
		assertFalse(pushSaved());
		settings = reopen(settings);
		assertFalse(push(settings).isChecked());
		assertFalse(pushSaved());
		push(settings).performClick();
		settings = reopen(settings);
		assertTrue(push(settings).isChecked());
		assertTrue(pushSaved());

		// Writes 3 KiB into the cache directory and reopens the screen, because the size label is
		// filled when the screen is created; a non-empty cache must not read 0K.
		File cached = new File(settings.getCacheDir(), "page.bin");
		Files.write(cached.toPath(), new byte[3 * 1024]);
		settings = reopen(settings);
		TextView size = (TextView) settings.findViewById(R.id.cache_count);
		assertNotEquals("0K", size.getText().toString());
		settings.findViewById(R.id.relative_clear_all_personal_cache).performClick();
		// Clearing sets the label to 0K at once and also deletes the file itself.
		assertEquals("0K", size.getText().toString());
		assertFalse(cached.exists());

		// Version: the same as the server's is the latest; a newer one offers its download.
		settings.findViewById(R.id.relative_version).performClick();
		assertTrue(AppDriver.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// The versions matched before this; raising the backend's version to 1.1 makes the next
		// check show an update dialog that names that version.
		backend.store().system.put("version_android", "1.1");
		settings.findViewById(R.id.relative_version).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("1.1"));
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent download = started();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download opens the backend's download_url through a plain VIEW intent.
		assertEquals(backend.store().system.get("download_url"), download.getDataString());

		// Clearing personalization needs a login.
		settings.findViewById(R.id.relative_clear_all_personal).performClick();
		assertEquals("登录后才能清除个性化设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Seeds a followed variety, a followed city under it and one message order for USER, plus the
	 * push tags these leave, then expects a single clear to remove all of them.
	 */
	@Test
	public void clearPersonalizationDropsFollowsSubscriptionsAndTags() {
		Store store = backend.store();
		// Follow keys nest, USER/1 for varieties and USER/1/102 for cities, so the USER/ prefix
		// checks below cover both levels.
		Store.set(store.followVarieties, USER + "/1").add("102");
		Store.set(store.followCities, USER + "/1/102").add("1");
		Store.set(store.orders, USER).add("11");
		MainActivity main = logIn(PHONE, PASSWORD);
		// The tags a follow and a subscription leave with the push service.
		JPushManager.getInstance().addTags(main, new HashSet<String>(Arrays.asList("Market102", "Market1021", "InforCustom1")));
		openMe(main);
		clickGrid(main, 3);
		Activity settings = AppDriver.next();
		settings.findViewById(R.id.relative_clear_all_personal).performClick();
		assertTrue(AppDriver.waitFor(() -> "清除全部个性化设置成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(store.followVarieties.keySet().stream().noneMatch(k -> k.startsWith(USER + "/")));
		assertTrue(store.followCities.keySet().stream().noneMatch(k -> k.startsWith(USER + "/")));
		assertNull(store.orders.get(USER));
		// The tag set must be empty, not only free of the three tags added here.
		assertTrue(JPushInterface.getTags(main).isEmpty());
	}

	/**
	 * Edits every field of the personal-information screen, saves it, and checks that a new launch
	 * of the screen shows the same values.
	 */
	@Test
	public void personalInformationEditsPicksAndSavesThenReloads() {
		MainActivity main = logIn(PHONE, PASSWORD);
		openMe(main);
		main.findViewById(R.id.myPersonal_information_linear).performClick();
		Activity info = AppDriver.next();
		assertEquals(MyPersonalInformationActivity.class, info.getClass());
		// The account field fills in asynchronously, so its text is waited for before the
		// registration date is read.
		assertTrue(AppDriver.waitFor(() -> PHONE.equals(text(info, R.id.account))));
		assertEquals("2024-01-15", text(info, R.id.registration_time));
		((EditText) info.findViewById(R.id.company_text)).setText("北方钢材贸易");
		((EditText) info.findViewById(R.id.myReal_Name)).setText("张三");

		// A province without cities is taken as it is; one with cities goes on to its cities.
		pick(info, R.id.relative_address, 0);
		// Province position 0 has no cities, so the pick returns straight to this screen with 北京
		// as the address.
		assertEquals("北京", text(info, R.id.address));
		info.findViewById(R.id.relative_address).performClick();
		Activity provinces = AppDriver.next();
		// The province list holds 6 rows; row 3 has cities and opens ChoseCityActivity, and its
		// row 1 gives the address 河北 唐山, with a space between province and city.
		assertTrue(AppDriver.waitFor(() -> rows(provinces) == 6));
		clickRow(provinces, 3);
		Activity cities = AppDriver.next();
		assertEquals(ChoseCityActivity.class, cities.getClass());
		assertEquals(3, rows(cities));
		clickRow(cities, 1);
		assertEquals("河北 唐山", text(info, R.id.address));
		// Company nature and main business use the same chooser screen; positions 2 and 1 give
		// 钢铁贸易 and 板材.
		pick(info, R.id.ralative_company_nature, 2);
		assertEquals("钢铁贸易", text(info, R.id.company_nature));
		pick(info, R.id.ralative_major_business, 1);
		assertEquals("板材", text(info, R.id.major_business));

		// text_right is the title bar's save action, and success shows only as a toast.
		info.findViewById(R.id.text_right).performClick();
		assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// The saved address, not the main business, gives the home-region tags, as at login.
		Set<String> tags = JPushInterface.getTags(info);
		assertTrue(tags.toString(), tags.containsAll(Arrays.asList("UserHome河北", "UserHome唐山")));
		assertFalse(tags.toString(), tags.contains("UserHome板材"));
		// A new launch, not the edited instance, shows that the values come back after saving.
		Activity reloaded = AppDriver.launch(MyPersonalInformationActivity.class, new Intent());
		assertTrue(AppDriver.waitFor(() -> "北方钢材贸易".equals(text(reloaded, R.id.company_text))));
		assertEquals("张三", text(reloaded, R.id.myReal_Name));
		assertEquals("河北 唐山", text(reloaded, R.id.address));
		assertEquals("钢铁贸易", text(reloaded, R.id.company_nature));
		assertEquals("板材", text(reloaded, R.id.major_business));
		assertEquals(PHONE, text(reloaded, R.id.account));
	}

	/**
	 * Covers the photo sheet's gallery and camera paths, including a non-image file and a JPEG
	 * copy that cannot be written, plus the enlarged view and the password row.
	 */
	@Test
	public void personalInformationPhotoFromGalleryOrCameraAndPasswordRow() throws Exception {
		MainActivity main = logIn(PHONE, PASSWORD);
		openMe(main);
		clickGrid(main, 4);
		Activity info = AppDriver.next();
		ImageView photo = (ImageView) info.findViewById(R.id.image_photo);

		// The gallery result points at a 120×80 PNG; the shown bitmap's width of 120 tells this
		// picture apart from the 60-wide camera picture later on.
		File picked = picture(new File(info.getCacheDir(), "picked.png"), 120, 80);
		IntentForResult gallery = sheet(info, "从相册选择");
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppDriver.idle();
		assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// A picked file that is not a picture leaves the photo as it was (decodes to null, as on a device).
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = new File(info.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "not a picture".getBytes());
		// Each pick opens the sheet anew through sheet(), which also checks that the sheet closes.
		shadowOf(info).receiveResult(sheet(info, "从相册选择").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
		AppDriver.idle();
		assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// The JPEG copy can't be written (its path is taken by a folder): the pick is dropped.
		File copy = new File(Environment.getExternalStorageDirectory(), "lggt_photo.jpg");
		copy.delete();
		assertTrue(copy.mkdirs());
		shadowOf(info).receiveResult(sheet(info, "从相册选择").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppDriver.idle();
		assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertTrue(copy.delete());

		// Registers MediaScanner under the MediaStore authority before the camera entry is tapped,
		// so the scan call made before capturing gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		IntentForResult camera = sheet(info, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes where EXTRA_OUTPUT points, so the test writes a 60×90 picture there
		// and returns a null data intent.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), 60, 90);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppDriver.idle();
		assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Tapping the photo shows it large.
		photo.performClick();
		// Tapping the photo shows a dialog whose bigimage view holds a drawable.
		AlertDialog large = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(large.isShowing());
		assertNotNull(((ImageView) large.findViewById(R.id.bigimage)).getDrawable());

		info.findViewById(R.id.relative_resetPassword).performClick();
		assertEquals(ResetPasswordActivity.class.getName(), started().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The device's media scanner: Android has it scan a camera's file:// output for apps that
	 * target an old SDK before the camera starts. It answers with the file's own URI.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only call has behaviour; this and the remaining overrides return null or 0 to satisfy
		 * ContentProvider.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static CheckBox push(Activity settings) {
		return (CheckBox) settings.findViewById(R.id.cb_checkbox);
	}

	/** The push setting the polling reads. */
	private static boolean pushSaved() {
		// Reads isTuisongChecked from the loginInfo preferences; a missing key counts as off, so
		// the first check proves the screen wrote true.
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getBoolean("isTuisongChecked", false);
	}

	/** Leaves the screen by its back arrow and opens it again, as the user does. */
	private static Activity reopen(Activity activity) {
		// The intent is taken before finishing, so the relaunch receives the same extras.
		Intent intent = activity.getIntent();
		activity.findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(activity.isFinishing());
		return AppDriver.launch(activity.getClass(), intent);
	}

	/** Rows of a plain list screen (ChoseCountryActivity, ChoseCityActivity). */
	private static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// A list with no adapter yet counts as 0 rows, so waitFor can poll before loading
		// finishes.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Idles first so that rows are laid out; getChildAt(position) then finds the row only
		// while the list is scrolled to the top, where child index equals position.
		AppDriver.idle();
		list.performItemClick(list.getChildAt(position), position, position);
		AppDriver.idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the chooser behind the row and picks the entry at position once its list is loaded. */
	private static void pick(Activity info, int row, int position) {
		info.findViewById(row).performClick();
		Activity chooser = AppDriver.next();
		assertEquals(ChoseCountryActivity.class, chooser.getClass());
		// Waits for more rows than the position, so position 2 needs at least 3 rows before the
		// tap.
		assertTrue(AppDriver.waitFor(() -> rows(chooser) > position));
		clickRow(chooser, position);
	}

	/** Taps the photo row and, in its sheet, the entry with this text; returns what it asked for. */
	private static IntentForResult sheet(Activity info, String entry) {
		info.findViewById(R.id.relative_takephoto).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Checks the sheet's prompt and both entries before tapping, then that the tap dismissed
		// the sheet.
		String shown = AppDriver.screen(sheet.getWindow().getDecorView());
		assertTrue(shown.contains("请选择照片来源") && shown.contains("拍照") && shown.contains("从相册选择"));
		ArrayList<View> found = new ArrayList<View>();
		sheet.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertFalse(sheet.isShowing());
		// getNextStartedActivityForResult pops the request, so each sheet call returns its own
		// intent.
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** A PNG picture of that size, as a camera or the gallery leaves it. */
	private static File picture(File file, int width, int height) throws Exception {
		// Parent folders are created first, because the camera output path may point into a folder
		// that does not exist yet.
		file.getParentFile().mkdirs();
		// The picture is blank; only its width and height matter to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static void openMe(MainActivity main) {
		main.findViewById(R.id.rb_me).performClick();
		AppDriver.idle();
	}

	private static void clickGrid(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Idling after the tap lets the work that the click handler posted run before the caller
		// asserts.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppDriver.idle();
	}

	/** The next activity the app asked for, without launching it. */
	private static Intent started() {
		// Pops the application's queue of requested activities; a second call with no new request
		// returns null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Data rows of the collection screen's shown list (0 when no list is shown). */
	private static int items(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Returns 0 while the list is absent or not yet wrapped with its header and footer.
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return 0;
		}
		// The wrapped adapter leaves out the header and the footer, so its count is data rows
		// only.
		ListAdapter data = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return data == null ? 0 : data.getCount();
	}

	/** Taps the list's "查看更多" footer. */
	private static void loadMore(Activity activity) {
		XListView list = (XListView) activity.findViewById(R.id.xListView);
		ListAdapter adapter = list.getAdapter();
		// The last position of the full adapter is the footer; building its view and clicking it
		// asks for the next page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}
}
