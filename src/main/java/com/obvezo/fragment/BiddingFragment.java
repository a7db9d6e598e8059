/*
 * Shows a paged list in the XListView with pull-to-refresh and load-more. The int counter page1
 * and its string copy page move together, and each fetch passes page to
 * CommonGetDatas.getNewsBiddingDatas, which fills xListView. onCreateView calls refresh, and the
 * two listener callbacks either reset to page 1 or advance one page before fetching again.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.activity.MainActivity;
import com.obvezo.activity.R;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.xlistview.XListView;

public class BiddingFragment extends BaseFragment implements XListView.IXListViewListener {

	private MainActivity mActivity;
	private View view;
	private XListView xListView;
	/**
	 * String form of page1 that is sent with each request; both start at 1 and are reset together.
	 */
	private String page = "1";
	private int page1 = 1;
	private RelativeLayout onclick_layout_left;
	
	@Override
	protected void onAttachToContext(Context context) {
		mActivity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(mActivity).inflate(R.layout.bidding_fragment, null);
		refresh();
		return view;
	}
	
	/**
	 * Public, so it can be called from outside; it binds the views again before reloading page 1,
	 * so xListView is set before getDatas uses it.
	 */
	public void refresh() {
		intView();
		page1 = 1;
		page = "1";
		getDatas();
	}

	private void intView() {
		View views = view.findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		onclick_layout_left.setVisibility(View.GONE);
		TextView actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
		actionbar_text.setText("招采");
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);
		// Turns on the load-more footer; without it onLoadMore would not be reached by scrolling.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}
	
	private void getDatas() {

		// The last two arguments are null here, and the list is the target; HomeFragment calls the
		// same method with a null list and a TextView and layout instead.
		CommonGetDatas.getNewsBiddingDatas(mActivity, xListView, page, null, null);
	}

	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getDatas();
		// The refresh header is stopped as soon as the request has been issued, not when its data
		// arrives.
		xListView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// Example: after page 1 has loaded, page1 goes 1 to 2 and page becomes "2"; a
		// pull-to-refresh sets both back to 1.
		page1 = page1+1;
		page = String.valueOf(page1);
		getDatas();
		xListView.stopLoadMore();

	}

}
