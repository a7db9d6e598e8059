/*
 * Lists the logged-in user's collected prices in MyCollectionActivity, with the same page-numbered
 * pull-to-refresh and load-more as the news collection. onCreateView checks the loginInfo
 * userCode. With one, it binds the XListView and loads page 1 through
 * CommonGetDatas.getMyCollectionPrices. Without one, it returns the setNoLoginUi placeholder.
 * userCode is read from preferences again on every request rather than kept in a field.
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

public class MyCollectionSecondFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	private XListView xListView;
	private MyCollectionActivity mActivity;
	private String page = "1";
	private int page1 = 1;
	private FrameLayout frameView;

	@Override
	protected void onAttachToContext(Context activity) {
		mActivity = (MyCollectionActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Local, used only to decide between the list and the placeholder; getDatas reads the
		// preference again.
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		if (!CommonUtil.isNull(userCode)) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.collection_second_fragment, null);
			intView();
			getDatas();
			return view;
		}else {
			frameView = CommonUtil.setNoLoginUi(mActivity, "点击登录查看我收藏的价格");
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

	private void getDatas() {
		// Reading it here means each page request uses whatever userCode is stored at that moment.
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		CommonGetDatas.getMyCollectionPrices(mActivity, page, xListView, userCode);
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
		// page1 counts pages as a number and page carries it as text, so page 2 is sent as "2";
		// both go back to 1 on refresh.
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getDatas();

		xListView.stopLoadMore();
	}

	@Override
	protected void lazyLoad() {

	}

}
