/*
 * Shows the meetings list of MainActivity in an XListView with pull-to-refresh and load-more.
 * refresh binds the views and loads page 1, and onRefresh and onLoadMore adjust the page and pass
 * the list to CommonGetDatas.getMettingDates to fill. page1 is the numeric counter and page is its
 * string form sent with the request, and every assignment sets both together.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class MettingFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	private XListView xListView;
	private MainActivity mActivity;
	private TextView actionbar_text;
	private RelativeLayout onclick_layout_left;
	private String page = "1";
	private int page1 = 1;


	@Override
	protected void onAttachToContext(Context activity) {
		mActivity =(MainActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(mActivity, R.layout.metting_fragment, null);
	    refresh();
		return view;
	}
	
	/**
	 * Public so the host can reload; it re-runs intView, re-binding the views and listener, before
	 * resetting to page 1.
	 */
	public void refresh() {
		intView();
		page1 = 1;
		page = "1";
		getData();
	}
	
	private void intView() {
		View views = view.findViewById(R.id.metting_title);
		onclick_layout_left = (RelativeLayout)views.findViewById(R.id.onclick_layout_left);
		onclick_layout_left.setVisibility(View.GONE);
		actionbar_text = (TextView)views.findViewById(R.id.actionbar_text);
		actionbar_text.setText("会议");
		
		xListView = (XListView)view.findViewById(R.id.xListView);
		xListView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_item_divider_message));
		xListView.setDividerHeight(10);
		// ColorDrawable(0) is fully transparent, so tapped rows show no selector highlight.
		xListView.setSelector(new ColorDrawable(0));
		
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}
	
	private void getData() {
		CommonGetDatas.getMettingDates(mActivity, xListView, page);
	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getData();
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Example: after two load-more pulls page1 is 3 and page is "3"; a pull-to-refresh sets
		// both back to 1.
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getData();
		
		xListView.stopLoadMore();
	}

	@Override
	protected void lazyLoad() {
		
	}

}
