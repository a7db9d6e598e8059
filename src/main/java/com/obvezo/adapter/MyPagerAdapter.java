/*
 * Feeds a ViewPager one news-list page per title, building each page as a NewsHeadlineFragment and
 * recreating all pages whenever the data set is reported changed.
 */
package com.obvezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.obvezo.fragment.NewsHeadlineFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
	private List<String> listTitles;
	private String newsType;

	public MyPagerAdapter(FragmentManager fm, List<String> listTitles,
			String newsType) {
		super(fm);
		this.listTitles = listTitles;
		this.newsType=newsType;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listTitles.get(position);
	}

	// get the number of pages.(你要显示的页数量)
	@Override
	public int getCount() {
		return listTitles.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its title, the shared news type, a 1-based page number and the page
		// count; with three titles, position 0 becomes page 1 of 3.
		return NewsHeadlineFragment.newInstance(
				listTitles.get(position), newsType,position + 1, listTitles.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// may call restoreState
		NewsHeadlineFragment f = (NewsHeadlineFragment) super.instantiateItem(container, position);
		return f;
	}

	// POSITION_NONE：notifyDataSetChanged时重新创建所有页面
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
