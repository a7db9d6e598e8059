/*
 * Shows one news category inside NewsActivity as a paged XListView. newInstance packs the title,
 * newsType, infoType as a string and a list size into the arguments. onCreateView binds the list,
 * resets paging, reads userCode and the arguments, then loads page 1 through
 * CommonGetDatas.getNewsData. When the fragment becomes visible to the user, it writes its title
 * into the activity's action bar text.
 */
package com.obvezo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.activity.NewsActivity;
import com.obvezo.activity.R;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

@SuppressLint("ValidFragment")
public class NewsHeadlineFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	private XListView xListView;
	private NewsActivity mActivity;
	private String mTitle;
	private int listSize;
	private String newsType;
	private String page = "1";
	private int page1 = 1;
	private String infoType;
	private Bundle arguments;
	private String userCode;

	@Override
	protected void onAttachToContext(Context activity) {
		mActivity = (NewsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container with attachToRoot false, so the root gets layout params
		// from the container while the view is returned unattached.
		view = inflater.inflate(R.layout.news_fragment, container, false);
		intView();
		page = "1";
		page1 = 1;
		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		// Must run before getNewsData, which sends the fields it fills; getArguments returns null
		// unless setArguments was called, as newInstance does.
		getArgument();
		getNewsData();
		return view;
	}

	private void getArgument() {
		arguments = getArguments();
		mTitle = arguments.getString(NetURL.BUNDLE_TITLE);
		newsType = arguments.getString("newsType");
		infoType = arguments.getString("infoType");
		listSize = arguments.getInt("listSize");
	}

	private void intView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);

		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	private void getNewsData() {
		CommonGetDatas.getNewsData(mActivity, newsType, infoType, page, xListView, mTitle, listSize, userCode);
	}

	public static NewsHeadlineFragment newInstance(String title, String newsType, int infoType, int size) {
		NewsHeadlineFragment newsHeadlinefragment = new NewsHeadlineFragment();
		Bundle bundle = new Bundle();
		bundle.putString(NetURL.BUNDLE_TITLE, title);
		bundle.putString("newsType", newsType);
		// infoType comes in as an int but is stored as a string, so 3 becomes "3", and it is read
		// back with getString.
		bundle.putString("infoType", "" + infoType);
		bundle.putInt("listSize", size);
		newsHeadlinefragment.setArguments(bundle);
		return newsHeadlinefragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// arguments is set only by getArgument in onCreateView, so a visibility change before the
		// view exists leaves the action bar alone.
		if (isVisibleToUser && arguments != null) {
			mActivity.actionbar_tv.setText(mTitle);
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getNewsData();

		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more example: page1 goes from 2 to 3 and page becomes "3", fetched with the same
		// type, title and size arguments.
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getNewsData();

		xListView.stopLoadMore();
	}

}
