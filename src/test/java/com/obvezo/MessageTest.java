/*
 * Exercises short messages: the two-page ShortMessageActivity (my subscriptions and the variety
 * catalogue), subscribing and cancelling against the backend store, keyword search with history,
 * the paged message details, and the polling that posts notifications. Tests open the screen from
 * the main grid, mostly after logIn. They assert on rendered text via AppDriver.screen, on the
 * store's orders and on the push tags. Each network reply ends in a toast, so the helpers note the
 * toast count before a tap, wait for it to grow, and read the toast at that index. Rows are found
 * by laid-out children, so AppDriver.idle runs before each row lookup.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MessageAllDetailedActivity;
import com.obvezo.activity.MySetUpActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.SerachActivity;
import com.obvezo.activity.ShortMessageActivity;
import com.obvezo.activity.WelcomeActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.entity.NewsEntity;
import com.obvezo.start.AppDriver;
import com.obvezo.stub.Store;
import com.obvezo.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MessageTest extends AppTest {

	/**
	 * Key of the logged-in user's orders in the store.
	 */
	private static final String USER = "100001";

	/**
	 * The pager and both buttons must agree however the page changes: by button, by swiping back,
	 * and by swiping forward.
	 */
	@Test
	public void shortMessagesSwitchPagesByButtonsAndSwipe() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		ShortMessageActivity sm = openShortMessages(main);
		ViewPager pager = (ViewPager) sm.findViewById(R.id.vPager);
		assertPage(sm, 0);
		sm.findViewById(R.id.short_message2).performClick();
		AppDriver.idle();
		assertPage(sm, 1);
		swipe(pager, true);
		assertPage(sm, 0);
		swipe(pager, false);
		assertPage(sm, 1);
		sm.findViewById(R.id.short_message1).performClick();
		AppDriver.idle();
		assertPage(sm, 0);
	}

	/**
	 * While logged out, the subscriptions prompt and the catalogue's subscribe button both lead to
	 * login, and no order reaches the store.
	 */
	@Test
	public void loggedOutMessagePagesPromptLogin() {
		ShortMessageActivity sm = openShortMessages(AppDriver.launch(MainActivity.class, new Intent()));
		assertTrue(AppDriver.screen(sm).contains("点击登录查看我的短信"));
		clickText(sm.getWindow().getDecorView(), "点击登录查看我的短信");
		assertEquals(LoginActivity.class, AppDriver.next().getClass());

		showVarieties(sm);
		// The catalogue still loads while logged out; its first row's button shows the
		// login-required dialog instead of subscribing.
		row(xList(sm), 0).findViewById(R.id.bt_customized).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录后才能定制", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class, AppDriver.next().getClass());
		assertTrue(backend.store().orders.isEmpty());
	}

	/**
	 * The catalogue loads only when its page is first shown and keeps three tabs after swiping
	 * away and back; each subscribe or cancel updates the store's orders, the push tags and the
	 * row's button label.
	 */
	@Test
	public void varietiesLoadOnceAndSubscribeOrCancel() {
		ShortMessageActivity sm = openShortMessages(logIn(PHONE, PASSWORD));
		TabLayout tabs = (TabLayout) sm.findViewById(R.id.tab1);
		// Zero tabs after 300 ms shows that nothing loads before the catalogue page is opened.
		AppDriver.settle(300);
		assertEquals(0, tabs.getTabCount());
		showVarieties(sm);
		assertEquals("钢材", tabs.getTabAt(0).getText());
		assertEquals("炉料", tabs.getTabAt(1).getText());
		assertEquals("政策", tabs.getTabAt(2).getText());
		XListView list = xList(sm);
		// A row renders as its name and then its button label, each followed by a newline.
		assertEquals("螺纹钢日报\n定制\n", AppDriver.screen(row(list, 0)));
		assertEquals("中厚板日报\n定制\n", AppDriver.screen(row(list, 2)));
		// Swiping to the other page and back must not load the catalogue again and add a second
		// set of tabs.
		swipe((ViewPager) sm.findViewById(R.id.vPager), true);
		swipe((ViewPager) sm.findViewById(R.id.vPager), false);
		assertEquals(3, tabs.getTabCount());

		selectTab(tabs, 1);
		// Tab 1 holds two varieties and tab 0 holds three.
		assertTrue(AppDriver.waitFor(() -> data(list).getCount() == 2));
		assertEquals("铁矿石快讯\n定制\n", AppDriver.screen(row(list, 0)));
		selectTab(tabs, 0);
		assertTrue(AppDriver.waitFor(() -> data(list).getCount() == 3));

		// With no network, the tap shows the network toast and the row keeps its 定制 label.
		NetworkInfo on = network(null);
		toggleOrder(sm, "螺纹钢日报", "网络不可用，请检查网络设置");
		network(on);
		assertEquals("螺纹钢日报\n定制\n", AppDriver.screen(rowNamed(list, "螺纹钢日报")));
		toggleOrder(sm, "螺纹钢日报", "定制成功");
		// Order 11 gives two tags, InforCustom1 for its group and InforCustom111 (the group number
		// followed by the order ID); the next order, 12, adds only InforCustom112 because the
		// group tag is shared.
		assertEquals(Set.of("11"), backend.store().orders.get(USER));
		assertEquals(Set.of("InforCustom1", "InforCustom111"), tags());
		assertTrue(AppDriver.screen(rowNamed(list, "螺纹钢日报")).contains("取消定制"));
		ListView mine = (ListView) sm.findViewById(R.id.listView);
		assertTrue(AppDriver.waitFor(() -> mine.getAdapter() != null && AppDriver.screen(mine).contains("钢材")));

		toggleOrder(sm, "热卷日报", "定制成功");
		assertEquals(Set.of("InforCustom1", "InforCustom111", "InforCustom112"), tags());
		// Cancelling 11 removes only its own tag; InforCustom1 stays while order 12 remains and
		// goes with the last cancel.
		toggleOrder(sm, "螺纹钢日报", "取消定制成功");
		assertEquals(Set.of("12"), backend.store().orders.get(USER));
		assertEquals(Set.of("InforCustom1", "InforCustom112"), tags());
		assertEquals("螺纹钢日报\n定制\n", AppDriver.screen(rowNamed(list, "螺纹钢日报")));
		toggleOrder(sm, "热卷日报", "取消定制成功");
		assertEquals(Set.of(), tags());
		// After the last cancel, the subscriptions page reports that there are no subscriptions.
		assertTrue(AppDriver.waitFor(() -> "您还没有定制信息".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Subscriptions are grouped by catalogue tab, with a number after each variety; groups expand
	 * on tap, a cancel fails while offline, and a variety opened from its group then shows no
	 * number.
	 */
	@Test
	public void mySubscriptionsGroupedWithCountsCancelAndOpen() {
		ShortMessageActivity sm = openShortMessages(logIn(PHONE, PASSWORD));
		TabLayout tabs = showVarieties(sm);
		toggleOrder(sm, "螺纹钢日报", "定制成功");
		toggleOrder(sm, "热卷日报", "定制成功");
		selectTab(tabs, 1);
		assertTrue(AppDriver.waitFor(() -> data(xList(sm)).getCount() == 2));
		toggleOrder(sm, "铁矿石快讯", "定制成功");

		sm.findViewById(R.id.short_message1).performClick();
		ListView mine = (ListView) sm.findViewById(R.id.listView);
		// Three orders over two tabs give two groups, which show only their titles until relative
		// is tapped.
		assertTrue(AppDriver.waitFor(() -> data(mine).getCount() == 2));
		assertEquals("钢材\n", AppDriver.screen(row(mine, 0)));
		row(mine, 0).findViewById(R.id.relative).performClick();
		row(mine, 1).findViewById(R.id.relative).performClick();
		AppDriver.idle();
		// Expanded, each variety is followed by its number: 7 for 螺纹钢日报, 2 for 热卷日报 and 1 for
		// 铁矿石快讯.
		assertEquals("钢材\n螺纹钢日报\n7\n热卷日报\n2\n", AppDriver.screen(row(mine, 0)));
		assertEquals("炉料\n铁矿石快讯\n1\n", AppDriver.screen(row(mine, 1)));

		NetworkInfo on = network(null);
		cancelSubscription(mine, 0, "热卷日报", "网络不可用，请检查网络设置");
		network(on);
		cancelSubscription(mine, 0, "热卷日报");
		// Cancelling 热卷日报 (12) leaves orders 11 and 21; the InforCustom2 tags come from 21.
		assertEquals(Set.of("11", "21"), backend.store().orders.get(USER));
		assertEquals("钢材\n螺纹钢日报\n7\n", AppDriver.screen(row(mine, 0)));
		assertEquals(Set.of("InforCustom1", "InforCustom111", "InforCustom2", "InforCustom221"), tags());
		cancelSubscription(mine, 1, "铁矿石快讯");
		assertEquals(Set.of("11"), backend.store().orders.get(USER));
		// Cancelling the only variety of 炉料 removes that whole group row.
		assertEquals(1, data(mine).getCount());
		assertEquals(Set.of("InforCustom1", "InforCustom111"), tags());
		// The catalogue, still on tab 1 from the earlier selectTab, shows 铁矿石快讯 with 定制 again.
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(xList(sm)).startsWith("铁矿石快讯\n定制\n")));

		clickText(row(mine, 0), "螺纹钢日报");
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Opened from my subscriptions, the source extra is 1; the test launches the details from
		// that intent itself, and afterwards the group row shows no number after 螺纹钢日报.
		assertEquals("1", opened.getStringExtra("is_myMessageOrMessage"));
		MessageAllDetailedActivity details = AppDriver.launch(MessageAllDetailedActivity.class, opened);
		assertTrue(AppDriver.screen(details).startsWith("螺纹钢日报\n"));
		assertEquals("钢材\n螺纹钢日报\n", AppDriver.screen(row(mine, 0)));
	}

	@Test
	public void searchPagedWithKeywordHistory() {
		ShortMessageActivity sm = openShortMessages(logIn(PHONE, PASSWORD));
		showVarieties(sm);
		SerachActivity search = openSearch(sm);
		assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());
		search(search, "日报");
		XListView results = xList(search);
		// 日报 finds three results while the catalogue's list keeps its own three rows, so the two
		// lists do not share an adapter.
		assertTrue(AppDriver.waitFor(() -> data(results) != null && data(results).getCount() == 3));
		// the short-message list keeps its rows
		assertEquals(3, data(xList(sm)).getCount());
		assertEquals("热卷日报\n定制\n", AppDriver.screen(row(results, 1)));
		// The footer tap finds nothing more: the toast at index shown reports no more data and the
		// count stays at 3.
		int shown = ShadowToast.shownToastCount();
		loadMore(results);
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals("没有更多数据了", toast(shown));
		assertEquals(3, data(results).getCount());
		toggleOrder(search, "热卷日报", "定制成功");

		// With the first search for 日报, these make eight searches; the history expected below
		// lists five, newest first: 铁矿, 焦炭, 日, 螺纹, 政策.
		for (String keyword : new String[] { "快讯", "政策", "螺纹", "日报", "日", "焦炭", "铁矿" }) {
			search(search, keyword);
		}
		// The history appears only once the box is empty.
		clearBox(search);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll).getVisibility());
		assertEquals("铁矿\n焦炭\n日\n螺纹\n政策\n", AppDriver.screen(search.findViewById(R.id.search_history_lv)));
		ListView history = (ListView) search.findViewById(R.id.search_history_lv);
		// Tapping history row 3 fills the box with 螺纹 and hides the history.
		history.performItemClick(row(history, 3), 3, 3);
		assertEquals("螺纹", ((EditText) search.findViewById(R.id.tab_bar_keyword_et)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());

		search.findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(search.isFinishing());
		// After a subscription changed in search, backing out finishes with result code 1; the
		// test hands that result to the short-message screen, which then shows 取消定制 on 热卷日报 and
		// keeps 3 rows.
		assertEquals(1, shadowOf(search).getResultCode());
		shadowOf(sm).receiveResult(new Intent(sm, SerachActivity.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(xList(sm)).contains("热卷日报\n取消定制\n")));
		assertEquals(3, data(xList(sm)).getCount());

		search = openSearch(sm);
		assertEquals("铁矿\n焦炭\n日\n螺纹\n政策\n", AppDriver.screen(search.findViewById(R.id.search_history_lv)));
		clickText(search.getWindow().getDecorView(), "清除历史记录");
		assertEquals("清除搜索历史记录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.search_history_ll).getVisibility());
		// The same tab_bar_cancel_tv that search() taps to run a query cancels here, where the box
		// has not been filled, and finishes with RESULT_CANCELED.
		search.findViewById(R.id.tab_bar_cancel_tv).performClick();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
		// History that was cleared stays cleared on a new search screen.
		assertEquals(View.GONE, openSearch(sm).findViewById(R.id.search_history_ll).getVisibility());
	}

	@Test
	public void detailsPagedAndBackFromNotification() {
		MessageAllDetailedActivity details = AppDriver.launch(MessageAllDetailedActivity.class, fromNotification("11", "螺纹钢日报"));
		assertTrue(AppDriver.waitFor(() -> data(xList(details)) != null));
		details.findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(details.isFinishing());
		assertEquals(WelcomeActivity.class, AppDriver.next().getClass());

		ShortMessageActivity sm = openShortMessages(logIn(PHONE, PASSWORD));
		showVarieties(sm);
		clickText(xList(sm), "螺纹钢日报");
		Activity opened = AppDriver.next();
		assertEquals(MessageAllDetailedActivity.class, opened.getClass());
		assertTrue(AppDriver.screen(opened).startsWith("螺纹钢日报\n"));
		XListView list = xList(opened);
		// The first page holds five messages and the second page adds two, 7 in all; a third load
		// only shows the no-more toast.
		assertTrue(AppDriver.waitFor(() -> data(list) != null && data(list).getCount() == 5));
		assertEquals("螺纹钢日报\n全国螺纹钢均价小幅上涨。\n2024-06-28 17:00:00\n", AppDriver.screen(row(list, 0)));
		loadMore(list);
		assertTrue(AppDriver.waitFor(() -> data(list).getCount() == 7));
		assertEquals("北京螺纹钢价格持平，成交一般。", ((NewsEntity) data(list).getItem(6)).getMessageContent());
		// leaving the screen briefly and coming back shows page 1 again, not page 2 twice
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(opened);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(opened);
		// Pause and resume reload the first page, so the count drops from 7 back to 5 instead of
		// growing.
		assertTrue(AppDriver.waitFor(() -> data(list).getCount() != 7));
		assertEquals(5, data(list).getCount());
		loadMore(list);
		assertTrue(AppDriver.waitFor(() -> data(list).getCount() == 7));
		int shown = ShadowToast.shownToastCount();
		loadMore(list);
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals("没有更多消息了", toast(shown));
		assertEquals(7, data(list).getCount());
		opened.findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(opened.isFinishing());
		// Opened from the catalogue, back only finishes and requests no other activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The same notification intent, launched now after login, backs out to
		// ShortMessageActivity instead of WelcomeActivity.
		MessageAllDetailedActivity again = AppDriver.launch(MessageAllDetailedActivity.class, fromNotification("11", "螺纹钢日报"));
		again.findViewById(R.id.onclick_layout_left).performClick();
		Activity back = AppDriver.next();
		assertEquals(ShortMessageActivity.class, back.getClass());
		back.findViewById(R.id.onclick_layout_left).performClick();
		assertEquals(MainActivity.class, AppDriver.next().getClass());
	}

	@Test
	public void pollingPostsOneNotificationPerNewItem() {
		ShortMessageActivity sm = openShortMessages(logIn(PHONE, PASSWORD));
		TabLayout tabs = showVarieties(sm);
		toggleOrder(sm, "热卷日报", "定制成功");
		selectTab(tabs, 2);
		assertTrue(AppDriver.waitFor(() -> data(xList(sm)).getCount() == 1));
		toggleOrder(sm, "行业政策", "定制成功");
		MySetUpActivity setUp = AppDriver.launch(MySetUpActivity.class, new Intent());
		CheckBox push = (CheckBox) setUp.findViewById(R.id.cb_checkbox);
		// Push must be off for the first restart whatever the saved state is, so the box is tapped
		// only if it is checked.
		if (push.isChecked()) {
			push.performClick();
		}
		// push off: a new start of the app asks for nothing
		startAppAgain();
		AppDriver.settle(1500);
		// After 1.5 s the store's pushed collection is still empty: with push off, the new process
		// polls nothing.
		assertTrue(backend.store().pushed.isEmpty());
		push.performClick();
		// the backend issues a notice now
		Map<String, String> notice = new HashMap<>();
		notice.put("ID", "9");
		notice.put("notificationTitle", "临时停机通知");
		notice.put("notificationContent", "今晚系统升级。");
		notice.put("author", "系统管理员");
		// Times use the store's TIME pattern; the notice is dated one minute before now.
		notice.put("notificationTime", new SimpleDateFormat(Store.TIME).format(new Date(System.currentTimeMillis() - 60000)));
		// Adding happens while holding the store's monitor, since the backend works on the same
		// store object.
		synchronized (backend.store()) {
			backend.store().table("notifications").add(notice);
		}

		// The app process starts again with the stored user: its polls run at once, then every 5 minutes.
		startAppAgain();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Four notifications: two 热卷日报 messages, one policy message and the new notice.
		assertTrue(AppDriver.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 4));
		Map<String, Notification> posted = new HashMap<>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// Keyed by body text, which differs among the four, so each notification can be looked
			// up and tapped.
			posted.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), n);
		}
		assertEquals(Set.of("上海热卷价格上涨20元。", "上海热卷价格持平。", "钢铁行业产能置换办法征求意见。", "今晚系统升级。"), posted.keySet());
		assertEquals("临时停机通知", posted.get("今晚系统升级。").extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// A message notification opens its variety's details with its 2 messages; the notice
		// notification opens the notices list under 我的.
		tap(posted.get("上海热卷价格持平。"));
		Activity details = AppDriver.next();
		assertEquals(MessageAllDetailedActivity.class, details.getClass());
		assertTrue(AppDriver.screen(details).startsWith("热卷日报\n"));
		assertTrue(AppDriver.waitFor(() -> data(xList(details)) != null && data(xList(details)).getCount() == 2));
		tap(posted.get("今晚系统升级。"));
		Activity notices = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(notices).contains("临时停机通知")));
		assertTrue(AppDriver.screen(notices).startsWith("我的\n通知\n"));
	}

	// ------------------------------------------------------------------ helpers

	private ShortMessageActivity openShortMessages(MainActivity main) {
		GridView menu = (GridView) main.findViewById(R.id.gridView_1);
		// Waits until the ten menu cells are laid out; the short-message entry is the last one,
		// position 9.
		assertTrue(AppDriver.waitFor(() -> menu.getChildCount() == 10));
		menu.performItemClick(menu.getChildAt(9), 9, 9);
		Activity next = AppDriver.next();
		assertEquals(ShortMessageActivity.class, next.getClass());
		return (ShortMessageActivity) next;
	}

	private TabLayout showVarieties(ShortMessageActivity sm) {
		sm.findViewById(R.id.short_message2).performClick();
		TabLayout tabs = (TabLayout) sm.findViewById(R.id.tab1);
		// Ready once three tabs exist and the first tab's three rows are in the list.
		assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 3 && data(xList(sm)) != null && data(xList(sm)).getCount() == 3));
		return tabs;
	}

	/** The screen's paged list: varieties, search results or messages. */
	private XListView xList(Activity screen) {
		return (XListView) screen.findViewById(R.id.xListView);
	}

	private void selectTab(TabLayout tabs, int i) {
		((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
		AppDriver.idle();
	}

	/** Taps the row's 定制/取消定制 button and waits for the reply's toast. */
	private void toggleOrder(Activity screen, String name, String toast) {
		// The toast count before the tap is also the index at which the reply's toast is read.
		int shown = ShadowToast.shownToastCount();
		rowNamed(xList(screen), name).findViewById(R.id.bt_customized).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals(toast, toast(shown));
		AppDriver.idle();
	}

	/** The text of the n-th toast shown in this test. */
	private String toast(int n) {
		Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(n);
		// Reads the text recorded in the toast's shadow, through reflection on its text field.
		return ReflectionHelpers.getField(Shadow.extract(toast), "text");
	}

	private void cancelSubscription(ListView mine, int group, String name) {
		// A cancel that succeeds ends with the 取消定制成功 toast.
		cancelSubscription(mine, group, name, "取消定制成功");
	}

	private void cancelSubscription(ListView mine, int group, String name, String toast) {
		int shown = ShadowToast.shownToastCount();
		// In the group row at that index, clicks cancle_focus in each child whose text starts with
		// the name.
		ViewGroup children = (ViewGroup) row(mine, group).findViewById(R.id.linerChild);
		for (int i = 0; i < children.getChildCount(); i++) {
			if (AppDriver.screen(children.getChildAt(i)).startsWith(name)) {
				children.getChildAt(i).findViewById(R.id.cancle_focus).performClick();
			}
		}
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals(toast, toast(shown));
		AppDriver.idle();
	}

	/** Sets the device's network (null: off) and returns the one it had. */
	private NetworkInfo network(NetworkInfo info) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns the previous network so that the caller can restore it; passing null leaves the
		// device with no active network.
		NetworkInfo was = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(info);
		return was;
	}

	private ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the header and footer wrapper so that counts and items cover data only; any
		// other adapter, or null, is returned as it is.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The laid-out row of data item i. */
	private View row(ListView list, int i) {
		AppDriver.idle();
		// Child index is the data index plus the header count minus the first visible position;
		// with one header and nothing scrolled away, item 2 is child 3.
		View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	private View rowNamed(ListView list, String name) {
		AppDriver.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matching the name plus a newline requires the whole first line to equal the name, so
			// a longer name that starts with it does not match.
			if (AppDriver.screen(list.getChildAt(i)).startsWith(name + "\n")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + AppDriver.screen(list));
	}

	/** Clicks the first view under root showing exactly this text, or its clickable parent. */
	private void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Climbs to the nearest clickable ancestor, because the matched text view may sit inside a
		// clickable row.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppDriver.idle();
	}

	private View find(View view, String text) {
		// Subtrees that are not visible are skipped, so hidden prompts are never matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The push tags of message subscriptions; the login's price tags are left out. */
	private Set<String> tags() {
		Set<String> tags = JPushInterface.getTags(RuntimeEnvironment.getApplication());
		// Keeps only InforCustom tags; after order 11 alone, for example, the set is InforCustom1
		// and InforCustom111.
		tags.removeIf(tag -> !tag.startsWith("InforCustom"));
		return tags;
	}

	private SerachActivity openSearch(ShortMessageActivity sm) {
		sm.findViewById(R.id.tab_bar_keyword_et).performClick();
		Activity next = AppDriver.next();
		assertEquals(SerachActivity.class, next.getClass());
		return (SerachActivity) next;
	}

	/** Empties the box with its clear button (if shown), types the keyword, taps 搜索 and waits for the results. */
	private void search(SerachActivity search, String keyword) {
		clearBox(search);
		((EditText) search.findViewById(R.id.tab_bar_keyword_et)).setText(keyword);
		// The adapter is captured before searching; a different adapter object shows that the
		// results arrived.
		ListAdapter before = data(xList(search));
		search.findViewById(R.id.tab_bar_cancel_tv).performClick();
		assertTrue(AppDriver.waitFor(() -> data(xList(search)) != before));
	}

	private void clearBox(SerachActivity search) {
		View clear = search.findViewById(R.id.clear_keyword_iv);
		if (clear.getVisibility() == View.VISIBLE) {
			clear.performClick();
		}
		AppDriver.idle();
	}

	private void loadMore(XListView list) {
		ListAdapter all = list.getAdapter();
		// The last position of the full adapter is the footer; clicking its view asks for the next
		// page.
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	/** The intent a message notification carries. */
	private Intent fromNotification(String detailVarietyId, String name) {
		// Extras as a message notification sets them: variety ID, variety name and source 3,
		// started in a new task.
		return new Intent(RuntimeEnvironment.getApplication(), MessageAllDetailedActivity.class)
				.putExtra("detailVarietyId", detailVarietyId).putExtra("detailVarietyName", name)
				.putExtra("is_myMessageOrMessage", "3").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Android creating the application again for a new process of the app. */
	private MyApplication startAppAgain() {
		MyApplication app = new MyApplication();
		// attachBaseContext is protected, so it is called through reflection with the running
		// app's base context; it must come before onCreate, which reads the stored user and starts
		// polling.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}

	private void tap(Notification notification) {
		try {
			// Sends the notification's PendingIntent as a tap would; a cancelled intent fails the
			// test.
			notification.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger drag across most of the pager, back (to the left page) or forward. */
	private void swipe(ViewPager pager, boolean back) {
		assertTrue(pager.beginFakeDrag());
		int width = pager.getWidth();
		for (int i = 0; i < 10; i++) {
			// Ten steps of 8% of the width drag 80% in all; a positive step moves towards the left
			// page and a negative one towards the right, and idleFor lets the pager follow each
			// step.
			pager.fakeDragBy((back ? 1 : -1) * width * 0.08f);
			AppDriver.idleFor(10);
		}
		pager.endFakeDrag();
		// After release, one second lets the settling scroll finish.
		AppDriver.idleFor(1000);
	}

	/** The pager shows the page and the two buttons are styled for it: the current one filled, the other outlined. */
	private void assertPage(ShortMessageActivity sm, int page) {
		assertEquals(page, ((ViewPager) sm.findViewById(R.id.vPager)).getCurrentItem());
		RadioButton mine = (RadioButton) sm.findViewById(R.id.short_message1);
		RadioButton order = (RadioButton) sm.findViewById(R.id.short_message2);
		// The current page's button has text colour #f1f1f1 and the other #0271F7; backgrounds are
		// compared by the resource they were created from.
		assertEquals(Color.parseColor(page == 0 ? "#f1f1f1" : "#0271F7"), mine.getCurrentTextColor());
		assertEquals(Color.parseColor(page == 1 ? "#f1f1f1" : "#0271F7"), order.getCurrentTextColor());
		assertEquals(page == 0 ? R.drawable.border_center_set : R.drawable.border_set, shadowOf(mine.getBackground()).getCreatedFromResId());
		assertEquals(page == 1 ? R.drawable.border_right_btn_selector : R.drawable.border_right_btn, shadowOf(order.getBackground()).getCreatedFromResId());
	}
}
