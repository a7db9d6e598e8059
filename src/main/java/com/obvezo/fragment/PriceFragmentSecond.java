/*
 * Shows a paged price list for one article and city as a plain support Fragment with an XListView.
 * newInstance stores the price type, article name and id, city name and id, size and position in
 * the arguments. onCreateView resets paging, reads userCode, binds the list, unpacks the arguments
 * and loads page 1 through CommonGetDatas.getCommonPriceList. Refresh and load-more recompute the
 * page and request again with the same article and city.
 */
package com.obvezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.activity.R;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

public class PriceFragmentSecond extends Fragment implements XListView.IXListViewListener {

	private View view;
	private String priceType;
	private String articleName;
	private String articleId;
	/**
	 * Set in onAttach, which runs before onCreateView, so inflation and the divider lookup can use
	 * it; kept as a plain Activity with no cast.
	 */
	private Activity mActivity;
	private XListView xListView;
	private String cityName, cityId;
	private int size;
	private String position;
	private String page = "1";
	/**
	 * page1 is the numeric counter and page its string form; both are reset in onCreateView and
	 * onRefresh.
	 */
	private int page1 = 1;
	private String userCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(mActivity).inflate(R.layout.pricesecond_fragment, null);
		page = "1";
		page1 = 1;
		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		intView();
		// Must come before getCommonPriceList, because the request reads priceType, articleName,
		// articleId and cityName from the fields this fills.
		getArgument();
		getCommonPriceList(cityId);
		return view;
	}

	private void intView() {
		xListView = (XListView)view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_item_divider));
		xListView.setDividerHeight(1);
	}

	private void getArgument() {
		Bundle bundle = getArguments();
		priceType = bundle.getString("priceType");
		articleName = bundle.getString("articleName");
		articleId = bundle.getString("articleId");
		cityName= bundle.getString("cityName");
		cityId = bundle.getString("cityId");
		size = bundle.getInt("size");
		position = bundle.getString("position");
	}

	/**
	 * The cityId parameter shadows the field and is the id that gets sent; every other value,
	 * including page and userCode, comes from the fields.
	 */
	public void getCommonPriceList(String cityId) {
		CommonGetDatas.getCommonPriceList(mActivity, priceType, articleName,
				articleId, cityName, cityId, page, xListView, userCode);
	}
	


	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getCommonPriceList(cityId);
		
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// For example, with page1 at 1, load-more requests page "2" for the same city id.
		page1 = page1 + 1;
		page = String.valueOf(page1);
		getCommonPriceList(cityId);

		xListView.stopLoadMore();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		
	}
	
	/**
	 * Builds the fragment with every value in its arguments Bundle so getArgument can read them
	 * back under the same keys.
	 */
	public static PriceFragmentSecond newInstance(String priceType,
			String articleName, String articleId, String cityName,
			String cityId, int size, String position) {
		PriceFragmentSecond priceSecondFragment = new PriceFragmentSecond();
		Bundle bundle = new Bundle();
		bundle.putString("priceType", priceType);
		bundle.putString("articleName", articleName);
		bundle.putString("articleId", articleId);
		bundle.putString("cityName", cityName);
		bundle.putString("cityId", cityId);
		bundle.putInt("size", size);
		bundle.putString("position", position);
		priceSecondFragment.setArguments(bundle);
		return priceSecondFragment;
	}
	
}
