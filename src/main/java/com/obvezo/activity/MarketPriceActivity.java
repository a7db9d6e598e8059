/*
 * Shows a paged price list for the price type passed in the "priceType" extra, filtered by a
 * variety and a city picked on two wheels in a bottom dialog. onCreate registers two receivers and
 * requests the followed varieties with a Handler. Its HANDLER_GET_TITLESDATAS message runs
 * setTitleDatas, which fills the parallel name and id lists and the wheel data, and on the first
 * reply only also selects the first entries and loads prices. The current filter lives in four
 * TextViews that getCommonPriceList reads, so confirming the dialog writes them and broadcasts
 * "refresh_priceModle", which this screen's own receiver turns into a reload from page 1. Turning
 * the variety wheel fetches that variety's cities and rebuilds the city wheel.
 */
package com.obvezo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.wheel.widget.OnWheelChangedListener;
import com.obvezo.wheel.widget.WheelView;
import com.obvezo.wheel.widget.adapters.ArrayWheelAdapter;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 通用行情页面
 */
public class MarketPriceActivity extends BaseActivity implements XListView.IXListViewListener, OnWheelChangedListener{
	private XListView xListView; 
	private Handler handler;
	private Dialog dialog;
	private TextView linshi1,text_cityName,text_cityId,text_provinceName,text_provinceId;
	private String  mCurrentProviceId,mCurrentProvinceName,mCurrentCityName,mCurrentCityId;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private RelativeLayout onclick_layout_left;
	private ImageView icon_category;
	private ImageView icon_country;
	private String[] mProvinceDatas;
	/**
	 * Maps each variety name to the city names offered for it; setWheelDatase gives every variety
	 * the same city list, and updateCities looks it up by the selected variety name.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Cities of the variety last fetched by getFollowCities, with a "全部" entry whose id is empty
	 * placed at index 0.
	 */
	private ArrayList<NewsEntity> cityList=new ArrayList<NewsEntity>();
	private BroadcastReceiver myReceiver;
	private BroadcastReceiver myFollowReceiver;
	private LoadingDialog mLoadingDialog;
	//控制分页的信息
	private String page="1";
	/**
	 * Numeric page counter; page holds the same value as a string for the request.
	 */
	private int page1=1;
	ArrayList<String> listTitles = new ArrayList<String>();//品种类表
	ArrayList<String> listTitlesId = new ArrayList<String>();//品种类表
	ArrayList<String> listSecondTitles = new ArrayList<String>();//省份（地区）列表
	ArrayList<String> listSecondTitlesId = new ArrayList<String>();//省份（地区）列表
	/**
	 * "0" until the first variety list arrives; setTitleDatas only seeds the selection and loads
	 * prices while it is "0".
	 */
	private String flag_getNoPriceList="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_marketprice);
	myReceiver();
	myReceiverFollow();
	// Creates the handler before the variety request that is given it, so the reply can reach
	// setTitleDatas.
	handlerMethod();
	intView();
	addListener();
	}
	
	/**
	 * 获取列表数据的公共方法
	 */
	public void getCommonPriceList() {
		// The filter is read back from the four text views rather than from fields, so whatever
		// setTitleDatas or setTextDates last wrote there is what gets requested, together with the
		// current page.
		String getArticleName = text_provinceName.getText().toString().trim();//品种名
		String getArticleId = text_provinceId.getText().toString().trim();//品种id
		String getCityName = text_cityName.getText().toString().trim();
		String getCityId = text_cityId.getText().toString().trim();
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		String priceType=getIntent().getStringExtra("priceType");
		CommonGetDatas.getCommonPriceList(MarketPriceActivity.this,priceType, getArticleName, getArticleId, getCityName, getCityId, page, xListView, userCode);
	}

	/**
	 * Copies listTitles into mProvinceDatas and maps every variety to a fresh copy of the current
	 * listSecondTitles, so all varieties offer the same cities. Example: 3 varieties and 5 cities
	 * give a 3-entry array and 3 map keys, each holding a 5-entry array. Making mProvinceDatas
	 * non-null is what lets the selector open.
	 */
	private void setWheelDatase() {
		mProvinceDatas = new String[listTitles.size()];
		for (int i = 0; i < listTitles.size(); i++) {
			mProvinceDatas[i] = listTitles.get(i);
			String[] cityNames = new String[listSecondTitles.size()];
			for (int j = 0; j < listSecondTitles.size(); j++) {
				cityNames[j] = listSecondTitles.get(j);
			}
			mCitisDatasMap.put(listTitles.get(i), cityNames);
		}
	}

	private void intView() {
		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_tv = (TextView) view.findViewById(R.id.actionbar_text);
		TextView mtitle=(TextView)view.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText("首页");

		// Only the values "1" to "4" set a screen title; any other value, or a missing extra,
		// leaves the layout's own text.
		String priceType = getIntent().getStringExtra("priceType");
		if("1".equals(priceType)){
			actionbar_tv.setText("市场价格");
		}else if("2".equals(priceType)){
			actionbar_tv.setText("工地价格");
		}else if("3".equals(priceType)){
			actionbar_tv.setText("钢坯矿石");
		}else if("4".equals(priceType)){
			actionbar_tv.setText("钢厂价格");
		}

		linshi1 = (TextView) findViewById(R.id.linshi1);
		text_provinceName = (TextView) findViewById(R.id.text_provinceName);
		text_provinceId = (TextView) findViewById(R.id.text_provinceId);
		text_cityName = (TextView) findViewById(R.id.text_cityName);
		text_cityId = (TextView) findViewById(R.id.text_cityId);

		icon_category = (ImageView) findViewById(R.id.icon_category);
		icon_country = (ImageView) findViewById(R.id.icon_country);

		xListView=(XListView) findViewById(R.id.xListView);
		// Pull-to-refresh and load-more both come back to onRefresh and onLoadMore below.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);


	}
	
	private void addListener() {
			linshi1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The wheels need the variety list, so nothing opens before it has arrived.
					if (mProvinceDatas != null) {
						showBottomDialog();
					}
				}
			});
			// Opens the category screen with no variety set, using request code 1.
			icon_category.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MarketPriceActivity.this,
							CategoryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("articleId", "");
					bundle.putString("articleName", "");
					String priceType = getIntent().getStringExtra("priceType");
					bundle.putString("priceType", priceType);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);

				}
			});
			icon_country.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String string_provinceId = text_provinceId.getText().toString().trim();
					String string_provinceName = text_provinceName.getText().toString().trim();
					// The toast only shows when both the variety id and name are empty; otherwise
					// the category screen opens for the selected variety.
					if(CommonUtil.isNull(string_provinceId) && CommonUtil.isNull(string_provinceName)){
						MyToastView.showToast("请先选择品种", MarketPriceActivity.this);
					}else{
						Intent intent = new Intent(MarketPriceActivity.this,
								CategoryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("articleId", string_provinceId);
						bundle.putString("articleName", string_provinceName);
						String priceType = getIntent().getStringExtra("priceType");
						bundle.putString("priceType", priceType);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			onclick_layout_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	
	//获取城市
	private void getFollowCities(String articleId) {
		// Does nothing when no network is available, leaving the city wheel as it was.
		if(CommonUtil.getNetworkRequest(MarketPriceActivity.this)){
			String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
			String priceType=getIntent().getStringExtra("priceType");
			// Each request keeps its own dialog, which its onFinish dismisses on both success and
			// failure, so overlapping requests each close theirs.
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(MarketPriceActivity.this, "1");
			LoginManager.getLoginManager().getFollowCities(priceType, userCode, articleId, new AsyncHttpResponseHandler(
					MarketPriceActivity.this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str = new String(responseBody);
					if(CommonMainParser.IsForNet(str)){
						cityList.clear();
						ArrayList<NewsEntity> returnList = DatasParser.getList(str, "recommonDataList");
						if(returnList!=null){
							cityList = returnList;
						}
						// The "全部" entry with an empty id goes first, so city index 0 always means
						// every city, also when the server returns no list.
						NewsEntity newsEntity = new NewsEntity();
						newsEntity.setCity("全部");
						newsEntity.setCityID("");
						cityList.add(0,newsEntity);
						if(cityList!=null){
							// Rebuilds the parallel city lists, then the wheel map, then the city
							// wheel, since each step reads what the previous one wrote.
							listToString(cityList);
							setWheelDatase();
							updateCities();
						}
					}else{
						// A reply that fails the IsForNet check shows the server's message and
						// leaves the city lists unchanged.
						MyToastView.showToast(CommonUtil.getServierInfosParser(str), MarketPriceActivity.this);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}

	//取出列表
	private void listToString(ArrayList<NewsEntity> list) {
		// Names and ids are appended at the same index, so intCurrentCity can use one wheel
		// position for both.
		listSecondTitles.clear();
		listSecondTitlesId.clear();
		for (int i = 0; i < list.size(); i++) {
			listSecondTitles.add(list.get(i).getCity());
			listSecondTitlesId.add(list.get(i).getCityID());
		}
	}

	private void showBottomDialog() {
		// dismiss() closes whichever dialog was shown last; onDestroy closes it too.
		dialog = new Dialog(MarketPriceActivity.this, R.style.custom_dialog);
		dialog.setCanceledOnTouchOutside(true); //点击事件

        //设置底部对话框的属性
        Window win = dialog.getWindow();
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;  //设置宽度
        params.height = LayoutParams.WRAP_CONTENT;
        params.x=120;
        params.y=100;
        win.setAttributes(params);

        dialog.setContentView(R.layout.bottom_dialog);  //设置布局
        mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
        mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
        // Adapters are set before the changing listeners are added, so filling the wheels does not
        // go through onChanged and start a city request.
        setUpProvinceData();
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);

        RelativeLayout bt_layout = (RelativeLayout) dialog.findViewById(R.id.dialog_layout);
        Button bt_cancle  = (Button) dialog.findViewById(R.id.bt_cancle);
        Button bt_sure  = (Button) dialog.findViewById(R.id.bt_sure);

				bt_cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
		                dismiss();
					}
				});
				
				bt_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the city before the province, then writes all four values to the
						// text views before the broadcast, because the reload the broadcast
						// triggers reads them.
						intCurrentCity();
						intCurrentProvince();
						setTextDates();
						Intent intent = new Intent();
						intent.setAction("refresh_priceModle");
						sendBroadcast(intent,null);
		                dismiss();
					}
				});
				
				// Tapping the dialog's outer layout closes it without applying the selection.
				bt_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
        dialog.show();
	}
	
	private void setTextDates() {
		text_provinceName.setText(mCurrentProvinceName);
		text_provinceId.setText(mCurrentProviceId);
		text_cityName.setText(mCurrentCityName);
		text_cityId.setText(mCurrentCityId);
	}

	private void setUpProvinceData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
	}

	//市区更新
	private void updateCities() {
        intCurrentProvince();
	    // Every variety maps to the same city array, so the lookup only fails when the name is not
	    // a key in the map; the single empty entry then still gives the wheel something to show.
	    String []cities=mCitisDatasMap.get(mCurrentProvinceName);
	    if(cities==null){
	        cities=new String[]{""}; // 未知名称
	    }
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,cities));
		// Returns the city wheel to index 0, which after a city fetch is the "全部" entry.
		mViewCity.setCurrentItem(0);
	}
	
	private void dismiss() {
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			intCurrentProvince();
			// Each change of the variety wheel sends a city request for the newly selected variety
			// id; its reply resets the city wheel.
			getFollowCities(mCurrentProviceId);
		} else if (wheel == mViewCity) {
			intCurrentCity();
		}
	}

	//省份
	private void intCurrentProvince() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Relies on mProvinceDatas and listTitlesId being index-aligned, as both come from the
		// same reply in setTitleDatas.
		mCurrentProvinceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = listTitlesId.get(pCurrent);
	}

	//市区
	private void intCurrentCity() {
		  int cCurrent = mViewCity.getCurrentItem();
		  // Indexes listSecondTitles rather than the wheel's own array; the two match because the
		  // wheel was built from a copy of this list.
		  mCurrentCityName = listSecondTitles.get(cCurrent);
		  mCurrentCityId = listSecondTitlesId.get(cCurrent);
	}

	class MyActivityReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent by the dialog's confirm button; paging starts over so the new filter is loaded
			// from page 1.
			page="1";
			page1=1;
			getCommonPriceList();
		}
	}

	private void myReceiver() {//注册监听器
		myReceiver=new MyActivityReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("refresh_priceModle");
		// Registered in onCreate and unregistered in onDestroy, so both receivers stay registered
		// for the whole life of the screen.
		registerReceiver(myReceiver, intentFilter);
	}

	class MyActivityFollowReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before reloading so setTitleDatas refreshes the wheel lists without resetting
			// the current selection or reloading prices.
			flag_getNoPriceList="1";
			getFollowVarieties();
		}
	}

	private void myReceiverFollow() {//注册监听器
		myFollowReceiver=new MyActivityFollowReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("follow_success");
		registerReceiver(myFollowReceiver, intentFilter);
	}

	private void handlerMethod() {
		// A Handler built without a Looper argument is bound to the thread that runs onCreate, so
		// setTitleDatas runs there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case NetURL.HANDLER_GET_TITLESDATAS:
						setTitleDatas();
						break;
					default:
						break;
				}
			}
		};
		getFollowVarieties();
	}

	private void getFollowVarieties() {
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		String priceType = getIntent().getStringExtra("priceType");
		CommonGetDatas.getFollowVarieties(MarketPriceActivity.this,priceType, userCode, handler);
	}

	private void setTitleDatas() {
	//取出推荐品种
	listTitles = CommonGetDatas.getListRecommonPriceTitle();//品种类表
	listTitlesId = CommonGetDatas.getListRecommonPriceTitleId();//品种类表
	listSecondTitles = CommonGetDatas.getListRecommonCityTitle();//城市列表
	listSecondTitlesId = CommonGetDatas.getListRecommonCityTitleId();//城市列表
	setWheelDatase();
	// On the first reply the first variety and first city become the filter and prices load, which
	// needs non-empty lists; example: varieties [A, B] and cities [X, Y] select A and X. Replies
	// after a follow_success broadcast skip this branch and only refresh the wheel data.
	if("0".equals(flag_getNoPriceList)){
		text_provinceName.setText(listTitles.get(0));
		text_provinceId.setText(listTitlesId.get(0));
		text_cityName.setText(listSecondTitles.get(0));
		text_cityId.setText(listSecondTitlesId.get(0));
		getCommonPriceList();
	}
	flag_getNoPriceList="1";
    }

	@Override
	public void onRefresh() {
		// Starts over from page 1; the refresh indicator is stopped right after the request is
		// sent, not when its reply arrives.
		page="1";
		page1=1;
		getCommonPriceList();
		xListView.stopRefresh();
	}
	//刷新加载更多
	@Override
	public void onLoadMore() {
		// Advances the counter and its string copy together, e.g. page1 2 becomes 3 and page
		// becomes "3".
		page1++;
		page=String.valueOf(page1);
		getCommonPriceList();
		xListView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes an open selector dialog before the window goes away, then removes both receivers
		// registered in onCreate.
		dismiss();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myFollowReceiver);
	}

}
