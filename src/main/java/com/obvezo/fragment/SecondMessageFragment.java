/*
 * Shows messages in ShortMessageActivity grouped by variety, with one scrollable tab per variety
 * above a paged XListView. When lazyLoad runs, a Handler is created and
 * CommonGetDatas.getMessageVarieties is called with it. On HANDLER_GET_MESSAGES_TITLESDATAS,
 * titles and ids are read from CommonGetDatas and one tab is added per title. Selecting a tab
 * stores its id as varietyId and reloads page 1. Refresh, load-more, a search result and the
 * orderOrCancle_Messsage broadcast all reload through getMessageDetailVarieties with the current
 * varietyId and page.
 */
package com.obvezo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvezo.activity.R;
import com.obvezo.activity.SerachActivity;
import com.obvezo.activity.ShortMessageActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;

public class SecondMessageFragment extends BaseFragment implements XListView.IXListViewListener  {

	private View view;
	private TabLayout tab1;
	private XListView xListView;
	private ShortMessageActivity mActivity;
	private ArrayList<String> listTitles;
	private ArrayList<String> listTitlesId;
	private TextView tab_bar_keyword_et;
	private MyReceiver myReceiver;
	private Handler handler;
	/**
	 * page1 and page move together: the numeric counter and its string sent with each request.
	 */
	private int page1 = 1;
	private String page = "1";
	/**
	 * Holds the search_flag extra from SerachActivity's result; only "1" triggers a reload.
	 */
	private String search_flag = "0";
	/**
	 * Stays null until the first tab is selected.
	 */
	private String varietyId;
	private String userCode;
	
	private void handlerMethod() {
		// The handler reacts only to HANDLER_GET_MESSAGES_TITLESDATAS; any other what value is
		// ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NetURL.HANDLER_GET_MESSAGES_TITLESDATAS:
					// variety titles loaded
					setTitleDatas();
					break;
				default:
					break;
				}
			}
		};
		CommonGetDatas.getMessageVarieties(mActivity, handler);
	}
	
	
	private void setTitleDatas() {
		// Titles and ids are read as a pair, and onTabSelected maps a tab position to an id by
		// index, so the two lists must share one order.
		listTitles = CommonGetDatas.getListRecommonPriceTitle();
		listTitlesId = CommonGetDatas.getListRecommonPriceTitleId();
		setTab1Datas(listTitles);
	}
	
	
	private void setTab1Datas(ArrayList<String> listTitles) {
		// Each call appends one tab per title to whatever tabs already exist.
		for (int i = 0; i < listTitles.size(); i++) {
			tab1.addTab(tab1.newTab().setText(listTitles.get(i)));
		}
	}
	
	
	@Override
	protected void onAttachToContext(Context activity) {
		mActivity = (ShortMessageActivity)activity;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(mActivity).inflate(R.layout.secondmessage_frament, null);
		intView();
		addListener();
		intMyReceiver();
		return view;
	}
	
	private void intMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("orderOrCancle_Messsage");
		// Registered on the activity in each onCreateView and unregistered in onDestroyView. The
		// orderOrCancle_Messsage broadcast reloads the list for the current varietyId and page.
		mActivity.registerReceiver(myReceiver, intentFilter );
	}
	
	/**
	 * Inner and non-static, so it calls the fragment's getMessageDetailVarieties directly; the
	 * intent's contents are not read.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMessageDetailVarieties();
		}
		
	}

	private void intView() {
		tab1 = (TabLayout)view.findViewById(R.id.tab1);
		tab1.setTabMode(TabLayout.MODE_SCROLLABLE);
		tab_bar_keyword_et = (TextView)view.findViewById(R.id.tab_bar_keyword_et);
		xListView = (XListView)view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);
	}
	
	private void addListener() {
		tab1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tab position indexes listTitlesId, so the third tab (position 2) uses
				// listTitlesId.get(2).
				varietyId = listTitlesId.get(tab.getPosition());
				page = "1";
				page1 = 1;
				getMessageDetailVarieties();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});
		
		
		tab_bar_keyword_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,SerachActivity.class);
				// Started from the fragment, so the result returns to this fragment's
				// onActivityResult, where request code 1 is matched.
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	
	public void getMessageDetailVarieties() {
		// Read again before every request, so a login or logout elsewhere affects the next load.
		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		CommonGetDatas.getMessageDetailVarieties(mActivity,varietyId, "" ,page,xListView,null,userCode);
	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getMessageDetailVarieties();
		
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		page1 = page1+1;
		page =String.valueOf(page1);
		getMessageDetailVarieties();
		
		xListView.stopLoadMore();
	}
	
	
	@Override
	public void onDestroyView() {	
		super.onDestroyView();
		mActivity.unregisterReceiver(myReceiver);
	}
	
	@Override
	public void lazyLoad() {
		// Variety tabs are loaded only when the base class calls lazyLoad, not in onCreateView.
		handlerMethod();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request code and result code must be 1 before data is read; then only a search_flag
		// of "1" restarts the list at page 1.
		if (requestCode == 1 && resultCode == 1) {
			search_flag = data.getStringExtra("search_flag");
			if ("1".equals(search_flag)) {
				page = "1";
				page1 = 1;
				getMessageDetailVarieties();
			}
		}
	}
	
	
}
