/*
 * Lists the logged-in user's collected news in MyCollectionActivity with paged pull-to-refresh and
 * load-more. onCreateView reads userCode once. With a login it inflates the list and loads page 1
 * through CommonGetDatas.getMyCollectionNews; otherwise it returns the placeholder from
 * CommonUtil.setNoLoginUi and builds no list. The userCode captured here is reused for every later
 * page request.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvezo.activity.MyCollectionActivity;
import com.obvezo.activity.R;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

public class MyCollectionFirstFragment extends BaseFragment implements XListView.IXListViewListener {
	
	private View view;
	private XListView xListView;
	private MyCollectionActivity mActivity;
	private String page = "1";
	/**
	 * Numeric page counter; page holds the same number as a string for the request.
	 */
	private int page1 = 1;
	private String userCode;
	private FrameLayout frameView;

	@Override
	protected void onAttachToContext(Context activity) {
		mActivity =(MyCollectionActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		// Only this branch sets view and xListView and registers the list listener, so refresh and
		// load-more can fire only when a user was logged in at creation.
		if (!CommonUtil.isNull(userCode)) {
			view=LayoutInflater.from(mActivity).inflate(R.layout.collection_first_fragment, null);
			intView();
			getDatas();
			return view;
		}else {
			
			frameView = CommonUtil.setNoLoginUi(mActivity, "点击登录查看我收藏的新闻");
			return frameView;
		}
	}

	private void intView() {
		xListView = (XListView)view.findViewById(R.id.xListView);
		xListView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);
		
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}
	
	private void getDatas(){
		CommonGetDatas.getMyCollectionNews(mActivity, page, xListView, userCode);
	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getDatas();
		
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more advances the counter, for example from 1 to 2, and requests page "2" with the
		// same userCode.
		page1 = page1+1;
		page = String.valueOf(page1);
		getDatas();
		
		xListView.stopLoadMore();
	}

	@Override
	protected void lazyLoad() {
		
	}
	
}
