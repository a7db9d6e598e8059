/*
 * Shows a selection list loaded by CommonGetDatas from the intent extras articleName, articleId
 * and priceType. It also tells the caller whether a follow or country-watch broadcast arrived
 * while it was open. onCreate reads the extras before intView because the title depends on them.
 * Two receivers set string flags, and setDatasBack turns those flags into a result when the user
 * leaves by the title's left area or the back key. The receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obvezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;

public class CategoryActivity extends BaseActivity {
	private TextView actionbar_text;
	private RelativeLayout onclick_layout_left;
	private View view;
	private ListView listView_Catagory;
	private MyActivityReceiver myFollowReceiver;
	/**
	 * Starts as "0" and becomes "1" when a follow_success broadcast arrives; setDatasBack only
	 * tests for "1".
	 */
	private String follow_flag="0";
	private String watch_country="0";
	private String priceType;
	private MyCountryActivityReceiver myCountryActivityReceiver;
	private String articleName;
	private String articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_category);
		articleName = this.getIntent().getStringExtra("articleName");
		articleId = this.getIntent().getStringExtra("articleId");
		priceType = this.getIntent().getStringExtra("priceType");
		intView();
		myReceiverFollow();
		myCategoryCountryWatch();
		// The list is loaded only after intView has found the list view it fills.
		CommonGetDatas.getAllVarietiesAndAllCityesAndMyMessages(CategoryActivity.this, priceType, listView_Catagory, articleName,articleId,"1");
		addListener();
	}

	private void intView() {
		view = this.findViewById(R.id.category_title);
		onclick_layout_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);
		actionbar_text = (TextView) view.findViewById(R.id.actionbar_text);
		// With no articleId and a priceType the title reads variety selection, and with both it
		// reads city selection; without priceType the layout's own title text stays.
		if(CommonUtil.isNull(articleId)&&!CommonUtil.isNull(priceType)){
			actionbar_text.setText("品种选择");
		}else if(!CommonUtil.isNull(articleId)&&!CommonUtil.isNull(priceType)){
			actionbar_text.setText("城市选择");
		}
		listView_Catagory = (ListView) this.findViewById(R.id.list_Catagory);
	}
	//注册关注广播
	private void myReceiverFollow(){
		myFollowReceiver = new MyActivityReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("follow_success");       
		this.registerReceiver(myFollowReceiver, intentFilter);
		
	}
	//注册国家关注广播
	private void myCategoryCountryWatch(){
		myCountryActivityReceiver = new MyCountryActivityReceiver();
		IntentFilter intentFilterCategory = new IntentFilter();
		intentFilterCategory.addAction("watch_country_detailed");
		this.registerReceiver(myCountryActivityReceiver, intentFilterCategory);
		
	}
	
	private void addListener() {
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDatasBack();
			}
		});
	}

	// 返回键响应
	@Override
	public void onBackPressed() {
		setDatasBack();
	}
	
	/**
	 * If both flags are "1", the second setResult call replaces the first, so the caller gets code
	 * 2 with only the watch_country extra; if neither flag is set, no result is set here and the
	 * caller receives the default canceled result.
	 */
	private void setDatasBack(){
		if("1".equals(follow_flag)){
			Intent intent = new Intent(this, NormalActivity.class);
			intent.putExtra("follow_flag", follow_flag);
			this.setResult(1,intent);
		}
		if("1".equals(watch_country)){
			Intent intent = new Intent(this, NormalActivity.class);
			intent.putExtra("watch_country", watch_country);
			this.setResult(2,intent);
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations made in onCreate, so each receiver is registered
		// exactly once and released here.
		this.unregisterReceiver(myFollowReceiver);
		this.unregisterReceiver(myCountryActivityReceiver);
	}
	
	class MyActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing resets the flag, so one broadcast marks the whole remaining life of this
			// activity.
			follow_flag="1";
		}
	}
	class MyCountryActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			watch_country = "1";
		}
	}
}
