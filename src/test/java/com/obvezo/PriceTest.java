package com.obvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.activity.CategoryActivity;
import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MarketPriceActivity;
import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.NormalActivity;
import com.obvezo.activity.PriceCategerActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.start.AppDriver;
import com.obvezo.util.LoadingDialog;
import com.obvezo.wheel.widget.WheelView;
import com.obvezo.wheel.widget.adapters.WheelViewAdapter;
import com.obvezo.xlistview.XListView;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Price lists, the member check on a price, following varieties and cities, one city's prices, the market price wheel. */
public class PriceTest extends AppTest {

	@Test
	public void priceListTabsFollowTheVarietyAndCityAndPageThrough() {
		MainActivity main = logIn(PHONE, PASSWORD);
		// A second followed variety (高线) with one followed city (北京), and a followed city (上海) of 螺纹钢.
		backend.store().followVarieties.put("100001/1", new HashSet<>(List.of("102")));
		backend.store().followCities.put("100001/1/101", new HashSet<>(List.of("4")));
		backend.store().followCities.put("100001/1/102", new HashSet<>(List.of("1")));
		NormalActivity prices = openPrices(main, 1);
		assertTrue(AppDriver.screen(prices).contains("市场价格"));
		TabLayout varieties = (TabLayout) prices.findViewById(R.id.tab1);
		TabLayout cities = (TabLayout) prices.findViewById(R.id.tab2);
		XListView list = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
		assertEquals(List.of("螺纹钢", "高线"), tabs(varieties));
		assertEquals(List.of("全部", "上海"), tabs(cities));

		// Load more: page 2 holds the last 5 of 螺纹钢's 25 reports; page 3 is past the end.
		footer(list).performClick();
		assertTrue(AppDriver.waitFor(() -> rows(list) == 25));
		footer(list).performClick();
		assertTrue(AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(25, rows(list));
		// Pull to refresh goes back to page 1, and the next load more asks for page 2 again.
		pull(list);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
		footer(list).performClick();
		assertTrue(AppDriver.waitFor(() -> rows(list) == 25));

		// A city reloads page 1 for it: 上海 has 12 reports of 螺纹钢.
		cities.getTabAt(1).select();
		assertTrue(AppDriver.waitFor(() -> rows(list) == 12));
		assertTrue(item(list, 0).getHtmlTitle().contains("上海螺纹钢"));

		// A variety reloads its followed cities and page 1 of all of them.
		varieties.getTabAt(1).select();
		assertTrue(AppDriver.waitFor(() -> tabs(cities).equals(List.of("全部", "北京"))));
		assertTrue(AppDriver.waitFor(() -> rows(list) == 3 && item(list, 0).getHtmlTitle().contains("高线")));
	}

	@Test
	public void memberOpensPriceDetailAndComingBackMarksTheRow() {
		backend.store().user("100001").put("userType", "t");
		NormalActivity prices = openPrices(logIn(PHONE, PASSWORD), 1);
		XListView list = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
		NewsEntity first = item(list, 0);
		Map<String, String> stored = backend.store().row("prices", "recordNo", first.getRecordNo());
		assertEquals("0", first.getIsRead());

		AppDriver.idle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = AppDriver.next();
		assertEquals(NewsDetailedActivity.class, detail.getClass());
		assertEquals("2", detail.getIntent().getStringExtra("type_detailed"));
		assertTrue(AppDriver.screen(detail).contains(first.getHtmlTitle()));
		assertTrue(AppDriver.waitFor(() -> "1".equals(stored.get("readNum"))));
		detail.findViewById(R.id.bt1_praise).performClick();
		assertTrue(AppDriver.waitFor(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", stored.get("praiseNum"));
		detail.findViewById(R.id.bt2_collection).performClick();
		assertTrue(AppDriver.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(backend.store().stored.get("100001").contains("price:" + stored.get("ID")));

		detail.findViewById(R.id.title).findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(detail.isFinishing());
		AppDriver.idle();
		assertEquals("1", first.getIsRead());
		assertEquals("1", first.getReadNum());
		assertEquals("1", first.getPraiseNum());
		assertEquals("1", first.getIsPraise());
		assertEquals("1", first.getIsStore());
		AppDriver.idle();
		View row = list.getChildAt(1);
		assertEquals(0xFFF0F0F0, ((ColorDrawable) row.findViewById(R.id.linear_itemPrice).getBackground()).getColor());
	}

	@Test
	public void priceRowAsksToLogInOrToUpgrade() {
		// Logged out: the login prompt, whose button opens the login screen.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		NormalActivity prices = openPrices(main, 1);
		XListView list = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
		AppDriver.idle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录后才能查看", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Logged in, not a member: the upgrade dialog; its confirm calls the hotline.
		prices = openPrices(logIn(PHONE, PASSWORD), 1);
		XListView loggedInList = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(loggedInList) == 20));
		AppDriver.idle();
		loggedInList.performItemClick(loggedInList.getChildAt(1), 1, 1);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertTrue(AppDriver.screen(upgrade.getWindow().getDecorView()).contains("您还不是会员"));
		upgrade.getWindow().findViewById(R.id.bt2_queding).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + prices.getString(R.string.telephone), call.getDataString());
		assertTrue(!upgrade.isShowing());
		assertEquals(null, nextStarted());
	}

	@Test
	public void followVarietiesAndCitiesFromBothPlusButtons() throws IOException {
		NormalActivity prices = openPrices(logIn(PHONE, PASSWORD), 1);
		TabLayout varieties = (TabLayout) prices.findViewById(R.id.tab1);
		TabLayout cities = (TabLayout) prices.findViewById(R.id.tab2);
		assertTrue(AppDriver.waitFor(() -> tabs(cities).equals(List.of("全部"))));

		// "+" of the cities: the cities of 螺纹钢 by area; follow 北京, follow and unfollow 天津.
		CategoryActivity choose = openCategory(prices.findViewById(R.id.llAdd2));
		assertTrue(AppDriver.screen(choose).contains("城市选择"));
		assertEquals(List.of("华北", "华东"), groups(choose));
		// The server unreachable: the follow fails and is undone, so the next tap follows again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", closedPort());
		follow(choose, 0, "北京", "网络请求失败，请稍后重试");
		System.setProperty("http.proxyPort", port);
		follow(choose, 0, "北京", "关注成功");
		// The list redrawn after the follow keeps the open group's arrow up.
		AppDriver.idle();
		View group = ((ListView) choose.findViewById(R.id.list_Catagory)).getChildAt(0);
		assertEquals(View.VISIBLE, group.findViewById(R.id.linerChild).getVisibility());
		assertEquals(R.drawable.arrow_up,
				shadowOf(((ImageView) group.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
		follow(choose, 0, "天津", "关注成功");
		assertTrue(pushTags().containsAll(List.of("Market1011", "Market1012")));
		follow(choose, 0, "天津", "取消关注成功");
		assertEquals(Set.of("1"), backend.store().followCities.get("100001/1/101"));
		assertTrue(pushTags().contains("Market1011") && !pushTags().contains("Market1012"));
		assertEquals(1, back(choose, prices));
		assertTrue(AppDriver.waitFor(() -> tabs(cities).equals(List.of("全部", "北京"))));

		// "+" of the varieties: all varieties by type; the recommended one stays followed; follow 高线.
		choose = openCategory(prices.findViewById(R.id.llAdd1));
		assertTrue(AppDriver.screen(choose).contains("品种选择"));
		assertEquals(List.of("建筑钢材", "板材"), groups(choose));
		follow(choose, 0, "螺纹钢", "此品种为推荐品种，不能取消关注");
		follow(choose, 0, "高线", "关注成功");
		assertTrue(backend.store().followVarieties.get("100001/1").contains("102"));
		assertTrue(pushTags().contains("Market102"));
		assertEquals(1, back(choose, prices));
		assertTrue(AppDriver.waitFor(() -> tabs(varieties).equals(List.of("螺纹钢", "高线"))
				&& tabs(cities).equals(List.of("全部", "北京"))));
	}

	@Test
	public void cityOfTheChooseScreenOpensItsPricesAndLeavingReloadsTheList() {
		NormalActivity prices = openPrices(logIn(PHONE, PASSWORD), 1);
		XListView list = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));

		CategoryActivity choose = openCategory(prices.findViewById(R.id.llAdd2));
		child(choose, 0, "北京").findViewById(R.id.relative).performClick();
		Activity city = AppDriver.next();
		assertEquals(PriceCategerActivity.class, city.getClass());
		assertTrue(AppDriver.screen(city).contains("螺纹钢-北京"));
		XListView cityList = (XListView) city.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(cityList) == 13));
		assertTrue(item(cityList, 0).getHtmlTitle().contains("北京螺纹钢"));
		// The city's page 1 leaves the price list its rows, and the price list's load more goes to it.
		assertEquals(20, rows(list));
		footer(list).performClick();
		assertTrue(AppDriver.waitFor(() -> rows(list) == 25));
		assertEquals(13, rows(cityList));
		footer(cityList).performClick();
		assertTrue(AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(13, rows(cityList));
		city.findViewById(R.id.title).findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(city.isFinishing());

		// Having looked at a city, the choose screen answers 2: the price list reloads page 1.
		assertEquals(2, back(choose, prices));
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
	}

	@Test
	public void marketPriceWheelPicksVarietyAndCity() {
		logIn(PHONE, PASSWORD);
		MarketPriceActivity market;
		// The server holds its replies while the picker is tapped: without the varieties nothing opens.
		synchronized (backend.store()) {
			market = AppDriver.launch(MarketPriceActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MarketPriceActivity.class).putExtra("priceType", "1"));
			market.findViewById(R.id.linshi1).performClick();
		}
		XListView list = (XListView) market.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 20));
		assertTrue(AppDriver.screen(market).contains("市场价格\n"));
		assertEquals("螺纹钢", text(market, R.id.text_provinceName));
		assertEquals("全部", text(market, R.id.text_cityName));

		// The variety icon opens the variety choice; a follow there reloads this screen's varieties.
		CategoryActivity choose = openCategory(market.findViewById(R.id.icon_category));
		assertTrue(AppDriver.screen(choose).contains("品种选择"));
		follow(choose, 0, "高线", "关注成功");
		choose.finish();
		// The city icon opens the cities of the shown variety: follow 北京 for 螺纹钢.
		choose = openCategory(market.findViewById(R.id.icon_country));
		assertTrue(AppDriver.screen(choose).contains("城市选择"));
		follow(choose, 0, "北京", "关注成功");
		choose.finish();
		// Each follow made this screen reload its followed varieties (with the first one's cities).
		assertTrue(AppDriver.waitFor(() -> CommonGetDatas.getListRecommonPriceTitle().equals(List.of("螺纹钢", "高线"))
				&& CommonGetDatas.getListRecommonCityTitle().equals(List.of("全部", "北京"))));
		AppDriver.idle();

		market.findViewById(R.id.linshi1).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		WheelView variety = (WheelView) wheels.findViewById(R.id.id_province);
		WheelView city = (WheelView) wheels.findViewById(R.id.id_city);
		assertEquals(List.of("螺纹钢", "高线"), wheel(variety));
		assertEquals(List.of("全部", "北京"), wheel(city));
		// Quick turns overlap their city requests; each closes its own loading dialog.
		variety.setCurrentItem(1);
		variety.setCurrentItem(0);
		assertTrue("a loading dialog stays", AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof LoadingDialog && d.isShowing())));
		variety.setCurrentItem(1);
		assertTrue(AppDriver.waitFor(() -> wheel(city).equals(List.of("全部"))));
		variety.setCurrentItem(0);
		assertTrue(AppDriver.waitFor(() -> wheel(city).equals(List.of("全部", "北京"))));
		city.setCurrentItem(1);
		wheels.findViewById(R.id.bt_sure).performClick();
		assertTrue(!wheels.isShowing());
		assertEquals("北京", text(market, R.id.text_cityName));
		assertTrue(AppDriver.waitFor(() -> rows(list) == 13 && item(list, 0).getHtmlTitle().contains("北京螺纹钢")));
	}

	@Test
	public void steelMillPricesUseMillsAndTheirPushTags() {
		NormalActivity prices = openPrices(logIn(PHONE, PASSWORD), 3);
		assertTrue(AppDriver.screen(prices).contains("钢厂价格"));
		XListView list = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 7));
		assertTrue(item(list, 0).getHtmlTitle().endsWith("螺纹钢出厂价格"));

		CategoryActivity choose = openCategory(prices.findViewById(R.id.llAdd2));
		assertEquals(List.of("华北钢厂", "华东钢厂"), groups(choose));
		follow(choose, 0, "燕山钢厂", "关注成功");
		assertTrue(pushTags().contains("SteelMill40151"));
		assertEquals(1, back(choose, prices));
		TabLayout cities = (TabLayout) prices.findViewById(R.id.tab2);
		assertTrue(AppDriver.waitFor(() -> tabs(cities).equals(List.of("全部", "燕山钢厂")) && rows(list) == 7));
		// The reloaded varieties refetch the cities, which rebuild the tabs and reload 全部 again.
		AppDriver.settle(1000);
		cities.getTabAt(1).select();
		assertTrue(AppDriver.waitFor(() -> rows(list) == 4));

		// Unfollowing a variety takes its tag away again.
		choose = openCategory(prices.findViewById(R.id.llAdd1));
		follow(choose, 0, "热卷", "关注成功");
		assertTrue(pushTags().contains("SteelMill402"));
		follow(choose, 0, "热卷", "取消关注成功");
		assertTrue(!pushTags().contains("SteelMill402") && pushTags().contains("SteelMill40151"));
		assertTrue(backend.store().followVarieties.get("100001/4").isEmpty());
	}

	@Test
	public void choosingNeedsALoginAndAVariety() {
		// Logged out, the follow mark asks to log in and nothing is followed.
		NormalActivity prices = openPrices(AppDriver.launch(MainActivity.class, new Intent()), 1);
		assertTrue(AppDriver.waitFor(() -> rows((ListView) prices.findViewById(R.id.xListView)) == 20));
		CategoryActivity choose = openCategory(prices.findViewById(R.id.llAdd1));
		child(choose, 0, "高线").findViewById(R.id.imageView_child).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否关注", shadowOf(prompt).getTitle().toString());
		assertEquals("登录后才能操作", shadowOf(prompt).getMessage().toString());
		assertTrue(backend.store().followVarieties.isEmpty());
		assertEquals(0, back(choose, prices));

		// No variety followed or recommended: the city "+" of both price screens asks for a variety first.
		for (Map<String, String> v : backend.store().table("varieties")) {
			v.put("isRecommend", "0");
		}
		NormalActivity empty = openPrices(logIn(PHONE, PASSWORD), 1);
		assertTrue(AppDriver.waitFor(() -> "暂无品种".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((TabLayout) empty.findViewById(R.id.tab1)).getTabCount());
		empty.findViewById(R.id.llAdd2).performClick();
		assertEquals("请先选择品种", ShadowToast.getTextOfLatestToast());
		MarketPriceActivity market = AppDriver.launch(MarketPriceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MarketPriceActivity.class).putExtra("priceType", "2"));
		assertTrue(AppDriver.waitFor(() -> "暂无品种".equals(ShadowToast.getTextOfLatestToast())));
		market.findViewById(R.id.icon_country).performClick();
		assertEquals("请先选择品种", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());
	}

	// ------------------------------------------------------------------ helpers

	private NormalActivity openPrices(MainActivity main, int gridPosition) {
		GridView grid = (GridView) main.findViewById(R.id.gridView_1);
		AppDriver.idle();
		grid.performItemClick(grid.getChildAt(gridPosition), gridPosition, gridPosition);
		Activity next = AppDriver.next();
		assertEquals(NormalActivity.class, next.getClass());
		return (NormalActivity) next;
	}

	/** A local port nothing listens on. */
	private static String closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static CategoryActivity openCategory(View plus) {
		plus.performClick();
		Activity next = AppDriver.next();
		assertEquals(CategoryActivity.class, next.getClass());
		ListView list = (ListView) next.findViewById(R.id.list_Catagory);
		assertTrue(AppDriver.waitFor(() -> rows(list) > 0));
		return (CategoryActivity) next;
	}

	private static List<String> groups(CategoryActivity choose) {
		ListView list = (ListView) choose.findViewById(R.id.list_Catagory);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			names.add(((NewsEntity) list.getAdapter().getItem(i)).getArticletypename());
		}
		return names;
	}

	/** The row of the named item in group (opened first if closed). */
	private static View child(CategoryActivity choose, int group, String name) {
		ListView list = (ListView) choose.findViewById(R.id.list_Catagory);
		AppDriver.idle();
		View row = list.getChildAt(group - list.getFirstVisiblePosition());
		ViewGroup items = (ViewGroup) row.findViewById(R.id.linerChild);
		if (items.getVisibility() != View.VISIBLE) {
			row.findViewById(R.id.relative).performClick();
			assertEquals(View.VISIBLE, items.getVisibility());
		}
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(R.id.itemName_child)).getText().toString())) {
				return item;
			}
		}
		throw new AssertionError(name + " not in group " + group);
	}

	/** Taps the follow mark of the named item and waits for the toast it brings. */
	private static void follow(CategoryActivity choose, int group, String name, String toast) {
		int shown = ShadowToast.shownToastCount();
		child(choose, group, name).findViewById(R.id.imageView_child).performClick();
		assertTrue(toast, AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown
				&& toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Leaves the choose screen by its back arrow; its result goes to the caller as Android would. Returns the result code. */
	private static int back(CategoryActivity choose, Activity caller) {
		choose.findViewById(R.id.category_title).findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(choose.isFinishing());
		int code = shadowOf(choose).getResultCode();
		shadowOf(caller).receiveResult(choose.getIntent(), code, shadowOf(choose).getResultIntent());
		AppDriver.idle();
		return code;
	}

	private static Set<String> pushTags() {
		return JPushInterface.getTags(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts on the wheel (it draws them, so they are read from its adapter). */
	private static List<String> wheel(WheelView wheel) {
		WheelViewAdapter adapter = ReflectionHelpers.getField(wheel, "viewAdapter");
		List<String> texts = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			texts.add(adapter.getItemText(i).toString());
		}
		return texts;
	}

	private static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	private static int rows(ListView list) {
		ListAdapter adapter = data(list);
		return adapter == null ? 0 : adapter.getCount();
	}

	private static NewsEntity item(ListView list, int index) {
		return (NewsEntity) data(list).getItem(index);
	}

	private static View footer(XListView list) {
		ListAdapter all = list.getAdapter();
		return all.getView(all.getCount() - 1, null, list);
	}

	/** Pulls the list down from the top past the refresh height and lets go. */
	private static void pull(XListView list) {
		AppDriver.idle();
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	private static List<String> tabs(TabLayout tabs) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			texts.add(String.valueOf(tabs.getTabAt(i).getText()));
		}
		return texts;
	}
}
