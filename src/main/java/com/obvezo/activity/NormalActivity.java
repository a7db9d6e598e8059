/*
 * Shows one price category's list, picked by the priceType extra, filtered by a row of followed
 * varieties (tab1) and a row of cities (tab2). The followed varieties arrive through handler,
 * which fills both tab rows. Tab selections then drive everything else: choosing a variety
 * refetches its followed cities, and choosing a city loads page 1 of the price list. Fields
 * holding the selected variety and city, plus page and page1, are shared by every load. Returning
 * from CategoryActivity can rebuild the tabs or reload the list.
 */
package com.obvezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.DatasParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.MyToastView;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 各类价格（市场、工地、钢坯矿石、钢厂）列表的Activity
 */
public class NormalActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout llAdd1;
	private LinearLayout llAdd2;
	private TabLayout tab1;// 品种TabLayout
	private TabLayout tab2;// 城市TabLayout
	private XListView xListView;

	/**
	 * Parallel lists: index i of listTitles is the text of tab i in tab1, and listTitlesId holds
	 * its ID. The same holds for the second pair and tab2. The tab listeners look up IDs by tab
	 * position, so each pair must be rebuilt together before its tabs are.
	 */
	ArrayList<String> listTitles = new ArrayList<String>();
	ArrayList<String> listTitlesId = new ArrayList<String>();
	ArrayList<String> listSecondTitles = new ArrayList<String>();
	ArrayList<String> listSecondTitlesId = new ArrayList<String>();

	private String priceType;// 价格种类（1.市场价格 2.工地价格 3.钢坯矿石 4.钢厂价格）
	private ArrayList<NewsEntity> cityList = new ArrayList<NewsEntity>();
	// 关注品种ID
	private String getArticleId;
	// 定义一个变量来接收 品种名称
	private String getArticleName;
	// 定义一个变量来接收 城市名称
	private String getCityName;
	// 定义一个变量来接收 城市的ID
	private String getCityId;
	/**
	 * page is the String form of page1 that is sent with each request. Every path that changes one
	 * also sets the other; for example, onLoadMore turns page1 2 into "2".
	 */
	private String page = "1";// 默认首次为1
	private int page1 = 1;// 当前页码

	/**
	 * Only the value "1" in either field triggers a reload in onActivityResult. Any other value
	 * leaves the screen as it is.
	 */
	private String follow_flag = "0";// 从品种管理页面返回后的结果
	private String watch_country = "0";// 从城市选择页面返回后的结果
	/**
	 * Adding the first tab to an empty TabLayout selects it and fires onTabSelected. The first
	 * such call comes from the initial load, where setTitleDatas already filled the city lists, so
	 * it only bumps this counter. Every later selection, including the one after tabs are rebuilt,
	 * fetches that variety's followed cities.
	 */
	private int clickIntTab1 = 1;// 首次选中品种Tab时不重新查询关注城市
	private RelativeLayout onclick_layout_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_market);

		// priceType picks the action bar title and is sent with every request. A value outside 1
		// to 4 leaves the title as set in the layout.
		priceType = getIntent().getStringExtra("priceType");

		intView();
		// The followed-variety request goes out before the tab listeners are attached. Its result
		// comes back through handler.
		getFollowVarieties();
		addListener();
	}

	private void intView() {

		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_tv = (TextView) view
				.findViewById(R.id.actionbar_text);
		TextView mtitle = (TextView) view.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText("首页");
		if ("1".equals(priceType)) {
			actionbar_tv.setText("市场价格");
		} else if ("2".equals(priceType)) {
			actionbar_tv.setText("工地价格");
		} else if ("3".equals(priceType)) {
			actionbar_tv.setText("钢坯矿石");
		} else if ("4".equals(priceType)) {
			actionbar_tv.setText("钢厂价格");
		}

		xListView = (XListView) findViewById(R.id.xListView);
		CommonUtil.intXlistView(this, xListView);
		xListView.setXListViewListener(this);

		tab1 = (TabLayout) findViewById(R.id.tab1);
		tab1.setTabMode(TabLayout.MODE_SCROLLABLE);
		tab2 = (TabLayout) findViewById(R.id.tab2);
		tab2.setTabMode(TabLayout.MODE_SCROLLABLE);
		llAdd1 = (LinearLayout) findViewById(R.id.llAdd1);
		llAdd2 = (LinearLayout) findViewById(R.id.llAdd2);
		
	}

	// *********************************************************************************************
	// 查询关注品种接口
	// ********************************************************************************************
	private void getFollowVarieties() {

		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		CommonGetDatas.getFollowVarieties(this, priceType, userCode, handler);

	}

	// 关注品种接口数据返回给handler刷新界面
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The reply to the followed-variety request lands here and rebuilds both tab rows.
			case NetURL.HANDLER_GET_TITLESDATAS:

				setTitleDatas();

				break;
			default:
				break;
			}
		};
	};

	private void setTitleDatas() {
		listTitles = CommonGetDatas.getListRecommonPriceTitle();
		listTitlesId = CommonGetDatas.getListRecommonPriceTitleId();
		listSecondTitles = CommonGetDatas.getListRecommonCityTitle();
		listSecondTitlesId = CommonGetDatas.getListRecommonCityTitleId();
		// Index 0 of each list becomes the initial selection, so all four lists must be non-empty
		// here or get(0) throws IndexOutOfBoundsException.
		getArticleName = listTitles.get(0);
		getArticleId = listTitlesId.get(0);
		getCityName = listSecondTitles.get(0);
		getCityId = listSecondTitlesId.get(0);

		// tab1 is filled first. Its first tab fires onTabSelected, which on the first run only
		// bumps clickIntTab1. Filling tab2 then selects its first city, and that listener issues
		// the initial price request for page 1. On a later rebuild, clickIntTab1 is already past
		// 1, so tab1's selection also refetches that variety's followed cities.
		setTab1Datas(listTitles);
		setTab2Datas(listSecondTitles);

	}

	// *********************************************************************************************
	// 品种Tab的数据，含关注品种的文章标题数据填充
	// ********************************************************************************************
	private void setTab1Datas(ArrayList<String> titles) {
		// Clearing first leaves the row empty, so the first addTab selects the new first tab and
		// fires the selection listener.
		tab1.removeAllTabs();
		for (int i = 0; i < titles.size(); i++) {
			tab1.addTab(tab1.newTab().setText(titles.get(i)));
		}
	}

	// *********************************************************************************************
	// 城市Tab的数据填充
	// ********************************************************************************************
	private void setTab2Datas(ArrayList<String> titles) {
		tab2.removeAllTabs();
		for (int i = 0; i < titles.size(); i++) {
			tab2.addTab(tab2.newTab().setText(titles.get(i)));
		}
	}

	// *********************************************************************************************
	// 已关注品种的价格列表返回
	// ********************************************************************************************
	/**
	 * 获取各种价格列表,此method须在品种及城市的选中值都有值的情况下，进行调用
	 */
	public void getCommonPriceList() {
		String userCode = PreforenceUtils.getStringData("loginInfo",
				"userCode");
		// Sends the current variety, city and page to CommonGetDatas along with xListView.
		CommonGetDatas.getCommonPriceList(this, priceType, getArticleName,
				getArticleId, getCityName, getCityId, page, xListView, userCode);
	}

	private void addListener() {

		llAdd1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both add buttons use request code 1, and onActivityResult tells the returns
				// apart by result code. An empty name and ID here mean no variety is preselected.
				Intent intent = new Intent(NormalActivity.this,
						CategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("priceType", priceType);
				bundle.putString("articleName", "");
				bundle.putString("articleId", "");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			}
		});

		llAdd2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关注品种id必须有值的情况下，点击添加城市才可以跳转，即关注任何一个品种时，城市的选择则必须先选择品种，之后关注才能会有其中的关注城市
				if (CommonUtil.isNull(getArticleId)
						|| CommonUtil.isNull(getArticleName)) {
					MyToastView.showToast("请先选择品种", NormalActivity.this);
				} else {
					Intent intent = new Intent(NormalActivity.this,
							CategoryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("priceType", priceType);
					bundle.putString("articleName", getArticleName);
					bundle.putString("articleId", getArticleId);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});

		tab1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int positionTab1 = tab.getPosition();

				// The tab position indexes the title lists directly, which is valid because tab1
				// was built from listTitles in the same order.
				getArticleId = listTitlesId.get(positionTab1);
				getArticleName = listTitles.get(positionTab1);
				if (clickIntTab1 == 1) {
					clickIntTab1 = clickIntTab1 + 1;
				} else {
					// City tabs are cleared at once, so no city from the old variety stays
					// selectable while the new variety's followed cities load.
					tab2.removeAllTabs();
					getFollowCities(getArticleId, positionTab1);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		tab2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int positionTab2 = tab.getPosition();
				getCityId = listSecondTitlesId.get(positionTab2);
				getCityName = listSecondTitles.get(positionTab2);
				// A newly chosen city always starts over at page 1.
				page = "1";
				page1 = 1;
				getCommonPriceList();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		onclick_layout_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

	}

	// *********************************************************************************************
	// 查询关注城市的接口
	// ********************************************************************************************
	private void getFollowCities(String articleId, final int positionTab1) {
		// If getNetworkRequest reports no network, nothing is sent and tab2 stays empty after the
		// tab1 listener cleared it.
		if (CommonUtil.getNetworkRequest(this)) {
			String userCode = PreforenceUtils.getStringData("loginInfo",
					"userCode");
			LoginManager.getLoginManager().getFollowCities(priceType, userCode,
					articleId, new AsyncHttpResponseHandler(this) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							String str = new String(responseBody);
							if (CommonMainParser.IsForNet(str)) {
								// cityList is cleared, then replaced by the parsed list whenever
								// one is returned.
								cityList.clear();
								ArrayList<NewsEntity> returnList = DatasParser
										.getList(str, "recommonDataList");
								if (returnList != null) {
									cityList = returnList;
								}
								// A "全部" entry with an empty city ID is put first, so cityList
								// holds at least one item and listToString's get(0) always finds
								// one. For example, two followed cities give three tabs, with "全部"
								// first.
								NewsEntity newsEntity = new NewsEntity();
								newsEntity.setCity("全部");
								newsEntity.setCityID("");
								cityList.add(0, newsEntity);
								if (cityList != null) {
									listToString(cityList, positionTab1);
								}
							} else {
								// When IsForNet rejects the response, the server's message is
								// shown and the tabs are left as they are.
								MyToastView.showToast(
										CommonUtil.getServierInfosParser(str),
										NormalActivity.this);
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

						}
					});
		}
	}

	/**
	 * 将列表中的数据解析,一个为城市名，一个为id
	 * 
	 * @param list
	 */
	private void listToString(ArrayList<NewsEntity> list, int positionTab1) {

		// Both city lists are rebuilt in step, name and ID at the same index, before tab2 is
		// refilled, so its listener reads matching entries.
		listSecondTitles.clear();
		listSecondTitlesId.clear();

		for (int i = 0; i < list.size(); i++) {
			listSecondTitles.add(list.get(i).getCity());
			listSecondTitlesId.add(list.get(i).getCityID());
		}
		setTab2Datas(listSecondTitles);
		// The selection goes back to index 0, the "全部" entry with an empty ID, before the price
		// list is requested.
		getCityName = listSecondTitles.get(0);
		getCityId = listSecondTitlesId.get(0);
		getCommonPriceList();

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1. stopRefresh is called right after the request is
		// issued, not when its data arrives.
		page = "1";
		page1 = 1;
		getCommonPriceList();
		xListView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// Advances one page: page1 2 becomes 3, and page becomes "3".
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getCommonPriceList();
		xListView.stopLoadMore();

	}

	// *********************************************************************************************
	// 品种或城市选择界面 返回后的回调方法
	// ********************************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从品种管理页面返回
		if (requestCode == 1 && resultCode == 1) {
			follow_flag = data.getStringExtra("follow_flag");
			if ("1".equals(follow_flag)) {
				getFollowVarieties();
			}
		}
		// 从城市选择管理页面返回
		else if (requestCode == 1 && resultCode == 2) {
			// Result code 2 comes back from city selection. A watch_country of "1" reloads from
			// page 1 for the current variety and city, without rebuilding tab2.
			watch_country = data.getStringExtra("watch_country");

			if ("1".equals(watch_country)) {
				page = "1";
				page1 = 1;
				getCommonPriceList();
			}
		}
	}

}
