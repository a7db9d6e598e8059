/*
 * Shows the price list for one variety and city handed in by the starting Intent, with
 * pull-to-refresh and paging. The extras fix priceType, variety and city for the activity's whole
 * life; only the page changes. Every load goes through getCommonPriceList with those values.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

public class PriceCategerActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private String priceType;// 价格种类（1.市场价格 2.工地价格 3.钢坯矿石 4.钢厂价格）
	// 定义一个变量来接收 品种名称
	private String getArticleName;
	// 定义一个变量来接收 品种的ID
	private String getArticleId;
	// 定义一个变量来接收 城市名称
	private String getCityName;
	// 定义一个变量来接收 城市的ID
	private String getCityId;
	private RelativeLayout onclick_layout_left;
	private XListView xListView;
	private String page = "1";// 默认首次为1
	private int page1 = 1;// 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_categer);
		priceType = getIntent().getStringExtra("priceType");
		// The extra keys are "getArticleName", "getArticleId", "getCityName" and "getCityId". A
		// caller using other keys leaves these fields null.
		getArticleName = getIntent().getStringExtra("getArticleName");
		getArticleId = getIntent().getStringExtra("getArticleId");
		getCityName = getIntent().getStringExtra("getCityName");
		getCityId = getIntent().getStringExtra("getCityId");
		intView();
		addListener();
		// Page 1 is loaded only after the views exist and xListView has its listener.
		getCommonPriceList();

	}

	private void intView() {

		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_tv = (TextView) view
				.findViewById(R.id.actionbar_text);
		// The title joins variety and city with a dash: name A and city B show as "A-B".
		actionbar_tv.setText(getArticleName + "-" + getCityName);
		TextView mtitle = (TextView) view.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText(getResources().getString(R.string.chengshixuanze));

		xListView = (XListView) findViewById(R.id.xListView);
		CommonUtil.intXlistView(this, xListView);
		xListView.setXListViewListener(this);

	}

	private void addListener() {
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	// *********************************************************************************************
	// 已关注品种的价格列表返回
	// ********************************************************************************************
	/**
	 * 获取各种价格列表
	 */
	public void getCommonPriceList() {
		String userCode = PreforenceUtils.getStringData("loginInfo",
				"userCode");
		CommonGetDatas.getCommonPriceList(this, priceType, getArticleName,
				getArticleId, getCityName, getCityId, page, xListView, userCode);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, and stopRefresh runs right after the request is issued.
		page = "1";
		page1 = 1;
		getCommonPriceList();
		xListView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// page1 and page move together: from page1 1, a load-more sends "2".
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getCommonPriceList();
		xListView.stopLoadMore();

	}

}
