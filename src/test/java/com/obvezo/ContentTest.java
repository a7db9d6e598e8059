/*
 * Robolectric tests that drive the app's content screens against the backend that AppTest starts
 * before each test. Each test opens a screen through AppDriver, acts on its views, and checks the
 * result against rows read back from backend.store(), so expected values follow the seeded tables
 * rather than fixed constants. The helpers at the end handle waiting with AppDriver.waitFor,
 * tapping list positions, taking started intents from the application shadow, and finding fragment
 * lists. The app's lists put a header at adapter index 0 and a footer at the last index, which is
 * why counts read "2 + n". started() takes one queued intent per call, so a click that starts a
 * screen must be followed by exactly one started() or AppDriver.next() call, in order.
 */
package com.obvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.NewsActivity;
import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.NewsNotificationActivity;
import com.obvezo.activity.NormalActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.ShortMessageActivity;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.entity.NewsEntity;
import com.obvezo.fragment.NewsHeadlineFragment;
import com.obvezo.start.AppDriver;
import com.obvezo.util.LoadingDialog;
import com.obvezo.view.CategoryTabStrip;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, news, details, meetings, bidding, shop and web pages. */
public class ContentTest extends AppTest {

	/**
	 * The home screen's two titles come from the first activity and bid rows. Every carousel page,
	 * the two cards and the three picture grids must open a page that carries their row's content.
	 */
	@Test
	public void homeFillsCarouselTitlesAndPictureGridsThatOpenTheirPages() {
		MainActivity main = openMain();
		assertEquals(row("activities", 0).get("title"), text(main, R.id.activityTitel));
		assertEquals(row("bids", 0).get("title"), text(main, R.id.noticeTitel));

		// The carousel ViewPager is the first child of the ad_view container; it is not looked up
		// by id.
		ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
		Map<String, String> opened = new HashMap<>();
		// A pager keeps neighbouring pages attached as children, so each selected page clicks
		// every child. The map is keyed by title, so pages clicked more than once collapse into
		// one entry. For example, p = 1 may click pages 0, 1 and 2.
		for (int p = 0; p < 3; p++) {
			carousel.setCurrentItem(p, false);
			AppDriver.idle();
			for (int c = 0; c < carousel.getChildCount(); c++) {
				carousel.getChildAt(c).performClick();
				Intent page = started(WelHtmlActivity.class);
				opened.put(page.getStringExtra("title"), page.getStringExtra("activityOrNoticeContent"));
			}
		}
		for (int p = 0; p < 3; p++) {
			// Carousel titles are the fixed prefix plus a 1-based index, so p = 0 looks up the
			// prefix with "1" and expects carousel row 0's content.
			assertEquals(row("carousel", p).get("content"), opened.get("广告" + (p + 1)));
		}

		main.findViewById(R.id.relative_activity).performClick();
		Intent activity = started(WelHtmlActivity.class);
		assertEquals("活动预告", activity.getStringExtra("title"));
		assertEquals(row("activities", 0).get("content"), activity.getStringExtra("activityOrNoticeContent"));

		main.findViewById(R.id.relative_notice).performClick();
		Intent notice = started(NewsDetailedActivity.class);
		// The home notice opens the detail screen with type_detailed "3", the same type the
		// bidding list uses.
		assertEquals("3", notice.getStringExtra("type_detailed"));
		NewsEntity bid = (NewsEntity) notice.getSerializableExtra("newEntity_detailed");
		assertEquals(row("bids", 0).get("infono"), bid.getInfono());
		assertEquals("招采通知", bid.getMe_title_below());
		// A price list loaded since then replaces the shared list; the row still opens its notice.
		tap((GridView) main.findViewById(R.id.gridView_1), 1);
		Activity prices = AppDriver.next();
		XListView priceList = (XListView) prices.findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> priceList.getAdapter() != null && priceList.getAdapter().getCount() > 2));
		prices.finish();
		main.findViewById(R.id.relative_notice).performClick();
		bid = (NewsEntity) started(NewsDetailedActivity.class).getSerializableExtra("newEntity_detailed");
		assertEquals(row("bids", 0).get("infono"), bid.getInfono());

		// These three arrays run in parallel: index g joins a grid id, the page title it must open
		// and the table it is filled from.
		int[] grids = { R.id.gridView_2, R.id.gridView_3, R.id.gridView_4 };
		String[] titles = { "企业排名", "品牌直达", "金牌供应商" };
		String[] tables = { "enterpriseRanking", "brandDirect", "suppliers" };
		for (int g = 0; g < grids.length; g++) {
			GridView grid = (GridView) main.findViewById(grids[g]);
			// The grid holds one cell per table row. Position 1 is checked so that more than the
			// first cell is proven to be bound.
			assertEquals(backend.store().table(tables[g]).size(), grid.getAdapter().getCount());
			assertTrue(AppDriver.screen(grid).contains(row(tables[g], 1).get("title")));
			grid.getChildAt(1).performClick();
			Intent page = started(WelHtmlActivity.class);
			assertEquals(titles[g], page.getStringExtra("title"));
			assertEquals(row(tables[g], 1).get("content"), page.getStringExtra("activityOrNoticeContent"));
		}
	}

	/**
	 * Taps all 10 menu positions. A non-null newsType decides first, then a priceType. Position 9
	 * opens short messages, and any other position only shows the in-development toast. For
	 * example, p = 3 expects priceType "4" and p = 4 expects the toast.
	 */
	@Test
	public void homeMenuGridOpensNewsPricesAndShortMessages() {
		MainActivity main = openMain();
		GridView menu = (GridView) main.findViewById(R.id.gridView_1);
		String[] newsTypes = { "1", null, null, null, null, "2", null, null, "3", null };
		String[] priceTypes = { null, "1", "2", "4", null, null, "3", null, null, null };
		for (int p = 0; p < 10; p++) {
			tap(menu, p);
			if (newsTypes[p] != null) {
				assertEquals(newsTypes[p], started(NewsActivity.class).getStringExtra("newsType"));
			} else if (priceTypes[p] != null) {
				assertEquals(priceTypes[p], started(NormalActivity.class).getStringExtra("priceType"));
			} else if (p == 9) {
				started(ShortMessageActivity.class);
			} else {
				assertTrue(ShadowToast.getTextOfLatestToast().endsWith("正在为您开发中..."));
				// A null here proves the tap started nothing. It also confirms that no stale
				// intent is queued for the next started() call.
				assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			}
		}
	}

	/**
	 * The two rows are changed before openMain so that the home load serves them. 2.6 must show
	 * "3" in red with the up arrow. -0.4 rounds to "0" in black with neither arrow. Row 3 keeps
	 * its seeded value and must show "-10" in green with the down arrow.
	 */
	@Test
	public void directQuotationDialogRoundsTheChangeAndMarksItsDirection() {
		row("directQuotations", 0).put("amountOfIncreaseValue", "2.6");
		row("directQuotations", 1).put("amountOfIncreaseValue", "-0.4");
		MainActivity main = openMain();
		GridView quotes = (GridView) main.findViewById(R.id.gridView_5);
		// position, shown change, colour, up arrow, down arrow
		Object[][] cases = { { 0, "3", R.color.rose_red, true, false }, { 1, "0", R.color.black, false, false },
				{ 3, "-10", R.color.home_text_rose_green, false, true } };
		for (Object[] c : cases) {
			int position = (Integer) c[0];
			tap(quotes, position);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			Map<String, String> quote = row("directQuotations", position);
			assertEquals(quote.get("city"), text(dialog, R.id.country));
			assertEquals(quote.get("priceValue"), text(dialog, R.id.price));
			TextView rose = (TextView) dialog.findViewById(R.id.rose);
			assertEquals(c[1], rose.getText().toString());
			assertEquals(main.getResources().getColor((Integer) c[2]), rose.getCurrentTextColor());
			assertEquals(c[3], dialog.findViewById(R.id.image_up).getVisibility() == View.VISIBLE);
			assertEquals(c[4], dialog.findViewById(R.id.image_down).getVisibility() == View.VISIBLE);
			// Clicking the dialog's "realtive" view is what dismisses it.
			dialog.findViewById(R.id.realtive).performClick();
			assertFalse(dialog.isShowing());
		}
		// A row that showed a fall, recycled for a rise, shows only the rise.
		View row = quotes.getAdapter().getView(0, quotes.getAdapter().getView(3, null, quotes), quotes);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_up).getVisibility());
		assertFalse(row.findViewById(R.id.image_down).getVisibility() == View.VISIBLE);
		assertEquals(main.getResources().getColor(R.color.rose_red), ((TextView) row.findViewById(R.id.rose)).getCurrentTextColor());
	}

	/**
	 * Menu entries 0, 5 and 8 open news screens with newsType 1, 2 and 3, whose strips hold 9, 9
	 * and 4 tabs. Each tab list must show the first 20 news rows that match its newsType and its
	 * tab's infoType.
	 */
	@Test
	public void newsTabsLoadTheirOwnCategoriesAndPageThrough() {
		MainActivity main = openMain();
		String[][] tabs = { { "新闻评论", "日评", "月报" }, { "调查统计", "钢厂库存", "进口统计" }, { "行业报道", "媒体报道", "企业动态" } };
		int[] menu = { 0, 5, 8 };
		int[] counts = { 9, 9, 4 };
		for (int t = 0; t < 3; t++) {
			tap((GridView) main.findViewById(R.id.gridView_1), menu[t]);
			NewsActivity news = (NewsActivity) AppDriver.next();
			// The action bar starts on the first tab's name, and the first tab is infoType 1.
			assertEquals(tabs[t][0], news.actionbar_tv.getText().toString());
			CategoryTabStrip strip = (CategoryTabStrip) news.findViewById(R.id.category_strip);
			// The strip's first child holds one TextView per tab, so its child count is the tab
			// count.
			ViewGroup tabRow = (ViewGroup) strip.getChildAt(0);
			assertEquals(counts[t], tabRow.getChildCount());
			assertEquals(tabs[t][1], ((TextView) tabRow.getChildAt(1)).getText().toString());
			assertEquals(tabs[t][2], ((TextView) tabRow.getChildAt(counts[t] - 1)).getText().toString());
			XListView first = newsList(news, 1);
			assertEquals(newsIds(String.valueOf(t + 1), "1", 20), ids(first));
			if (t == 0) {
				tabRow.getChildAt(1).performClick();
				XListView second = newsList(news, 2);
				assertEquals(newsIds("1", "2", 20), ids(second));
				assertEquals("日评", news.actionbar_tv.getText().toString());

				// The first footer click must grow the list from 20 to 25 rows. The second finds
				// no more rows and leaves the count alone. A pull replaces the adapter with a
				// fresh first page of 20.
				clickFooter(second);
				assertTrue(AppDriver.waitFor(() -> second.getAdapter().getCount() == 2 + 25));
				assertEquals(newsIds("1", "2", 25), ids(second));
				clickFooter(second);
				assertTrue(AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
				assertEquals(2 + 25, second.getAdapter().getCount());
				ListAdapter before = second.getAdapter();
				pull(second);
				assertTrue(AppDriver.waitFor(() -> second.getAdapter() != before));
				assertEquals(newsIds("1", "2", 20), ids(second));
			}
			// The last tab has infoType equal to the tab count, so for example the third screen
			// loads infoType "4".
			tabRow.getChildAt(counts[t] - 1).performClick();
			assertEquals(newsIds(String.valueOf(t + 1), String.valueOf(counts[t]), 20), ids(newsList(news, counts[t])));
			news.findViewById(R.id.onclick_layout_left).performClick();
			assertTrue(news.isFinishing());
		}
	}

	/**
	 * A logged-in user opens news row 2, praises it and goes back. The same NewsEntity held by the
	 * list must then read as read and praised once, and a rebuilt row must show this.
	 */
	@Test
	public void openedNewsItemUpdatesItsRowOnReturn() {
		MainActivity main = logIn(PHONE, PASSWORD);
		NewsActivity news = openNews(main);
		XListView list = newsList(news, 1);
		NewsEntity item = (NewsEntity) list.getAdapter().getItem(2);
		// Tapped twice before the detail screen opens.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getItemIdAtPosition(2));
		tap(list, 2);
		NewsDetailedActivity detail = (NewsDetailedActivity) AppDriver.next();
		assertTrue(AppDriver.screen(detail).contains(item.getTitle()));
		assertTrue(AppDriver.screen(detail).contains("头条"));
		assertEquals(item.getHtmlurl(), shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		detail.findViewById(R.id.bt1_praise).performClick();
		assertTrue(AppDriver.waitFor(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast())));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// Idling lets the returned result reach the list's entity before it is read.
		AppDriver.idle();
		assertEquals("1", item.getIsRead());
		assertEquals("1", item.getReadNum());
		assertEquals("1", item.getIsPraise());
		assertEquals("1", item.getPraiseNum());
		// A null convertView builds the row fresh from the updated entity.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.watch_times)).getText().toString());
		assertEquals(R.drawable.praise_blue, drawable(row, R.id.image_praiseNum));
	}

	/**
	 * The four buttons are visible for news. The backend records praise and collection per user in
	 * sets of "news:" plus the item ID, and the sets under "100001" are read after each step.
	 */
	@Test
	public void detailPraisesOnceCollectsUncollectsSizesTextAndShares() {
		MainActivity main = logIn(PHONE, PASSWORD);
		XListView list = newsList(openNews(main), 1);
		NewsEntity item = (NewsEntity) list.getAdapter().getItem(1);
		tap(list, 1);
		NewsDetailedActivity detail = (NewsDetailedActivity) AppDriver.next();
		for (int button : new int[] { R.id.bt1_praise, R.id.bt2_collection, R.id.bt3_adjust_textsize, R.id.bt4_share }) {
			assertEquals(View.VISIBLE, detail.findViewById(button).getVisibility());
		}
		String key = "news:" + item.getID();

		detail.findViewById(R.id.bt1_praise).performClick();
		assertTrue(AppDriver.waitFor(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.praise_blue, drawable(detail.getWindow().getDecorView(), R.id.bt1_praise));
		// A repeated praise shows its toast at once without a wait. The stored praiseNum stays
		// "1", so the second tap counts nothing.
		detail.findViewById(R.id.bt1_praise).performClick();
		assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store().praised.get("100001").contains(key));
		assertEquals("1", backend.store().row("news", "ID", item.getID()).get("praiseNum"));

		// Collecting toggles: the first tap adds the key and colours the icon, and the second
		// removes the key and greys the icon.
		detail.findViewById(R.id.bt2_collection).performClick();
		assertTrue(AppDriver.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.collection, drawable(detail.getWindow().getDecorView(), R.id.bt2_collection));
		assertTrue(backend.store().stored.get("100001").contains(key));
		detail.findViewById(R.id.bt2_collection).performClick();
		assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.collection_gray, drawable(detail.getWindow().getDecorView(), R.id.bt2_collection));
		assertFalse(backend.store().stored.get("100001").contains(key));

		WebView page = (WebView) detail.findViewById(R.id.webView);
		chooseTextSize(detail, page);
		shareToEach(detail, item.getTitle(), item.getHtmlurl());
	}

	/**
	 * Without a login, praise and collect each ask for confirmation, and the positive button opens
	 * the login screen. After settling 300 ms, both backend maps must still be empty, so no
	 * request reached the server.
	 */
	@Test
	public void loggedOutPraiseAndCollectOfferLogin() {
		MainActivity main = openMain();
		XListView list = newsList(openNews(main), 1);
		tap(list, 1);
		NewsDetailedActivity detail = (NewsDetailedActivity) AppDriver.next();
		String[][] prompts = { { "是否点赞", "登录后才能点赞" }, { "是否收藏", "登录后才能收藏" } };
		int[] buttons = { R.id.bt1_praise, R.id.bt2_collection };
		for (int b = 0; b < 2; b++) {
			detail.findViewById(buttons[b]).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(prompts[b][0], shadowOf(prompt).getTitle().toString());
			assertEquals(prompts[b][1], shadowOf(prompt).getMessage().toString());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			started(LoginActivity.class);
		}
		AppDriver.settle(300);
		assertTrue(backend.store().praised.isEmpty());
		assertTrue(backend.store().stored.isEmpty());
	}

	/**
	 * A page of meetings holds 5 rows and the footer adds 2 more. Adapter position 7 is the
	 * seventh row after the header, so it must open meetings row 6.
	 */
	@Test
	public void meetingsTabPagesPicturesAndOpensTheirPages() {
		MainActivity main = openMain();
		XListView list = tabList(main, R.id.rb_metting, "metting");
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 5));
		assertTrue(AppDriver.screen(main).contains("会议"));
		clickFooter(list);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 7));
		tap(list, 7);
		Intent page = started(WelHtmlActivity.class);
		assertEquals("会议", page.getStringExtra("title"));
		assertEquals(row("meetings", 6).get("content"), page.getStringExtra("activityOrNoticeContent"));
	}

	/**
	 * A page of bids holds 10 rows and the footer adds 2. Position 11 is bids row 10. Its detail
	 * hides praise and collect, and it loads infoAddress joined directly to infono.
	 */
	@Test
	public void biddingTabPagesNoticesAndOpensThemAsType3() {
		MainActivity main = openMain();
		XListView list = tabList(main, R.id.rb_bidding, "bidding");
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 10));
		View first = list.getAdapter().getView(1, null, list);
		String shown = AppDriver.screen(first);
		for (String field : new String[] { "title", "author", "inDBDate" }) {
			// Row 1 is the first real row after the header and must show the first bid's title,
			// author and date.
			assertTrue(shown.contains(row("bids", 0).get(field)));
		}
		clickFooter(list);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 12));
		tap(list, 11);
		NewsDetailedActivity detail = (NewsDetailedActivity) AppDriver.next();
		assertEquals(View.GONE, detail.findViewById(R.id.bt1_praise).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.bt2_collection).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt3_adjust_textsize).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt4_share).getVisibility());
		Map<String, String> bid = row("bids", 10);
		assertTrue(AppDriver.screen(detail).contains(bid.get("title")));
		assertTrue(AppDriver.screen(detail).contains("招标采购"));
		assertEquals(bid.get("infoAddress") + bid.get("infono"),
				shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/**
	 * The two tabs must not mix lists. After tab switches, home reloads and both tabs reloading at
	 * the same time, each tab still shows its own table's first row, and the home notice still
	 * opens bids row 0.
	 */
	@Test
	public void eachTabShowsItsOwnListWhenShownAgain() {
		MainActivity main = openMain();
		XListView meetings = tabList(main, R.id.rb_metting, "metting");
		assertTrue(AppDriver.waitFor(() -> meetings.getAdapter().getCount() == 2 + 5));
		XListView bids = tabList(main, R.id.rb_bidding, "bidding");
		assertTrue(AppDriver.waitFor(() -> bids.getAdapter().getCount() == 2 + 10));
		// Both tabs reload at once; each loading dialog goes when its reply comes.
		ListAdapter[] before = { meetings.getAdapter(), bids.getAdapter() };
		((RadioButton) main.findViewById(R.id.rb_metting)).performClick();
		((RadioButton) main.findViewById(R.id.rb_bidding)).performClick();
		// Both reloads must finish, which shows as new adapters. No loading dialog may stay on
		// screen after its own reply.
		assertTrue(AppDriver.waitFor(() -> meetings.getAdapter() != before[0] && bids.getAdapter() != before[1]));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
		}
		// Two rounds through both tabs, with home shown between them, each reload the tab and
		// compare its first row with that tab's own table.
		for (int round = 0; round < 2; round++) {
			((RadioButton) main.findViewById(R.id.rb_metting)).performClick();
			assertTrue(AppDriver.waitFor(() -> meetings.getAdapter().getCount() == 2 + 5));
			assertEquals(row("meetings", 0).get("content"), ((NewsEntity) meetings.getAdapter().getItem(1)).getContent());
			showHomeAgain(main);
			((RadioButton) main.findViewById(R.id.rb_bidding)).performClick();
			assertTrue(AppDriver.waitFor(() -> bids.getAdapter().getCount() == 2 + 10));
			assertEquals(row("bids", 0).get("title"), ((NewsEntity) bids.getAdapter().getItem(1)).getTitle());
		}
		showHomeAgain(main);
		main.findViewById(R.id.relative_notice).performClick();
		NewsEntity notice = (NewsEntity) started(NewsDetailedActivity.class).getSerializableExtra("newEntity_detailed");
		assertEquals(row("bids", 0).get("infono"), notice.getInfono());
	}

	/**
	 * The lifecycle is driven through controllers so that onDestroy runs. Leaving the shop tab
	 * must clear the web cache, and leaving a web page must clear its cache, its history and the
	 * cookie that was set for its URL.
	 */
	@Test
	public void shopTabAndWebPagesLoadWithTitleAndClearOnLeaving() {
		ActivityController<MainActivity> mainControl = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = mainControl.get();
		((RadioButton) main.findViewById(R.id.rb_shop)).performClick();
		AppDriver.idle();
		View shop = main.getSupportFragmentManager().findFragmentByTag("shop").getView();
		assertTrue(AppDriver.screen(shop).contains("网店"));
		WebView shopPage = (WebView) shop.findViewById(R.id.webView);
		assertEquals("http://newapp.example/Store/StoreList.aspx", shadowOf(shopPage).getLastLoadedUrl());
		// Destroying the main screen is what clears the shop page's cache.
		mainControl.pause().stop().destroy();
		assertTrue(shadowOf(shopPage).wasClearCacheCalled());

		String url = row("activities", 0).get("content");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelHtmlActivity.class)
				.putExtra("activityOrNoticeContent", url).putExtra("title", "活动预告");
		ActivityController<WelHtmlActivity> control = Robolectric.buildActivity(WelHtmlActivity.class, intent).setup();
		WelHtmlActivity web = control.get();
		assertTrue(AppDriver.screen(web).contains("活动预告"));
		WebView page = (WebView) web.findViewById(R.id.webView);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		CookieManager.getInstance().setCookie(url, "seen=1");
		web.findViewById(R.id.onclick_layout_left).performClick();
		assertTrue(web.isFinishing());
		control.pause().stop().destroy();
		assertTrue(shadowOf(page).wasClearCacheCalled());
		assertTrue(shadowOf(page).wasClearHistoryCalled());
		assertEquals(null, CookieManager.getInstance().getCookie(url));
	}

	/**
	 * A notification screen built from extras shows the title, loads url_html and hides praise. It
	 * still sizes text and shares, and the back key starts the main screen before finishing.
	 */
	@Test
	public void notificationPageShowsItsExtrasAndReturnsToMain() {
		String url = row("notifications", 0).get("content");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsNotificationActivity.class)
				.putExtra("title", "系统通知").putExtra("url_html", url)
				.putExtra("newsTitle", "维护通知").putExtra("author", "系统管理员");
		NewsNotificationActivity notice = AppDriver.launch(NewsNotificationActivity.class, intent);
		assertTrue(AppDriver.screen(notice).contains("系统通知"));
		WebView page = (WebView) notice.findViewById(R.id.webView);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, notice.findViewById(R.id.bt1_praise).getVisibility());
		chooseTextSize(notice, page);
		shareToEach(notice, "维护通知", url);
		notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(MainActivity.class);
		assertTrue(notice.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity openMain() {
		// The notice title stays empty until the home load has replied, so a non-empty title means
		// the screen is filled.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		assertTrue(AppDriver.waitFor(() -> text(main, R.id.noticeTitel).length() > 0));
		return main;
	}

	/** Shows the home tab again and waits until its reload has set the notice anew. */
	private static void showHomeAgain(MainActivity main) {
		// The listener is captured before the tab switch. The reload sets a new one, and that
		// identity change is how the wait knows the reload is done.
		View notice = main.findViewById(R.id.relative_notice);
		View.OnClickListener before = shadowOf(notice).getOnClickListener();
		((RadioButton) main.findViewById(R.id.rb_home)).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(notice).getOnClickListener() != before));
	}

	private NewsActivity openNews(MainActivity main) {
		// The menu tap needs the home load to have finished first.
		assertTrue(AppDriver.waitFor(() -> text(main, R.id.noticeTitel).length() > 0));
		tap((GridView) main.findViewById(R.id.gridView_1), 0);
		return (NewsActivity) AppDriver.next();
	}

	/**
	 * The row is the map the store keeps, so put() on it before a screen loads changes what the
	 * backend serves, as the quotation test does.
	 */
	private Map<String, String> row(String table, int index) {
		return backend.store().table(table).get(index);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * getCreatedFromResId gives the resource id the drawable was built from, which can be compared
	 * with R.drawable constants.
	 */
	private static int drawable(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The next activity the app started, without launching it. */
	private static Intent started(Class<? extends Activity> type) {
		// A one-element array lets the polled lambda keep the intent. getNextStartedActivity
		// removes the intent it returns, so each call moves one step through the queue.
		Intent[] intent = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	private static void tap(AdapterView<?> list, int position) {
		// Children are indexed from the first visible position, so a position outside the visible
		// range finds no child view.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
		AppDriver.idle();
	}

	/** Taps the list's "查看更多" footer. */
	private static void clickFooter(XListView list) {
		// The footer is the adapter's last item, built here as a new view and not taken from the
		// list's children.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(AppDriver.screen(footer).contains("查看更多"));
		footer.performClick();
	}

	/** Clicks the nearest clickable view holding this text. */
	private static void clickText(View root, String text) {
		// On a text match it climbs the parents until one is clickable. It recurses through all
		// children, so every view holding the text is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.isClickable()) {
				v = (View) v.getParent();
			}
			v.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** A finger pulling the list down from its top. */
	private static void pull(XListView list) {
		// All events share the down time t. The moves arrive 50 ms apart and drag the finger from
		// y = 10 to y = 500 at x = 100, a downward pull of 490 pixels that is released at 200 ms.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 200, 500 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
		AppDriver.idle();
	}

	/** The list of the news tab for this infoType, once it has its first page. */
	private static XListView newsList(NewsActivity news, int infoType) {
		// The fragments are scanned again on every poll because the tab's fragment and view may
		// attach after the tab click. More than 2 items means the first page has arrived.
		XListView[] list = new XListView[1];
		assertTrue(AppDriver.waitFor(() -> {
			for (Fragment f : news.getSupportFragmentManager().getFragments()) {
				if (f instanceof NewsHeadlineFragment && String.valueOf(infoType).equals(f.getArguments().getString("infoType"))
						&& f.getView() != null) {
					list[0] = (XListView) f.getView().findViewById(R.id.xListView);
				}
			}
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
		}));
		return list[0];
	}

	private XListView tabList(MainActivity main, int tab, String tag) {
		((RadioButton) main.findViewById(tab)).performClick();
		AppDriver.idle();
		// The fragment is found by its tag after idling, once the tab click has added it.
		XListView list = (XListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xListView);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		return list;
	}

	/**
	 * IDs come in table order and stop at count. For example, ("1", "2", 20) gives the first 20
	 * IDs with newsType 1 and infoType 2.
	 */
	private List<String> newsIds(String newsType, String infoType, int count) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> n : backend.store().table("news")) {
			if (n.get("newsType").equals(newsType) && n.get("infoType").equals(infoType) && ids.size() < count) {
				ids.add(n.get("ID"));
			}
		}
		return ids;
	}

	/** The IDs of the list's rows (between its header and footer). */
	private static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<>();
		// The loop starts at 1 and stops before the last index, which skips the header and the
		// footer.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			ids.add(((NewsEntity) list.getAdapter().getItem(i)).getID());
		}
		return ids;
	}

	private static void chooseTextSize(Activity screen, WebView page) {
		screen.findViewById(R.id.bt3_adjust_textsize).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("字体大小", shadowOf(sizes).getTitle().toString());
		// The third size choice, item 2, must set the page's text zoom to 120 and close the
		// dialog.
		shadowOf(sizes).clickOnItem(2);
		assertEquals(120, page.getSettings().getTextZoom());
		assertFalse(sizes.isShowing());
	}

	/** Shares through each target of the share dialog: WeChat is not installed here, QQ is the stand-in. */
	private static void shareToEach(Activity screen, String title, String url) {
		// The dialog is opened again for each target because choosing one dismisses it. Targets
		// with the first prefix expect the not-installed toast. The other two must reach the share
		// object held by MyApplication with the target code "QQ" or "Qzone", the page title and
		// the targetUrl.
		String[] targets = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间" };
		for (String target : targets) {
			screen.findViewById(R.id.bt4_share).performClick();
			Dialog share = ShadowDialog.getLatestDialog();
			String shown = AppDriver.screen(share.getWindow().getDecorView());
			for (String each : targets) {
				assertTrue(shown.contains(each));
			}
			clickText(share.getWindow().getDecorView(), target);
			assertFalse(share.isShowing());
			if (target.startsWith("微信")) {
				assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(target.equals("QQ好友") ? "QQ" : "Qzone", MyApplication.getInstance().mTencent.getLastShareTarget());
				assertEquals(title, MyApplication.getInstance().mTencent.getLastShareParams().getString("title"));
				assertEquals(url, MyApplication.getInstance().mTencent.getLastShareParams().getString("targetUrl"));
			}
		}
	}
}
