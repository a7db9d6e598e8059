package com.obvezo.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvezo.base.BaseActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.fragment.BiddingFragment;
import com.obvezo.fragment.HomeFragment;
import com.obvezo.fragment.MeFragment;
import com.obvezo.fragment.MettingFragment;
import com.obvezo.fragment.ShopFragment;
import com.obvezo.receiver.JPushManager;

import java.util.HashSet;

/**
 * Main screen: five tab fragments (首页, 会议, 招标, 商城, 我的) in one container, switched by the
 * bottom bar. A tab's fragment is created the first time the tab is shown and is then only hidden
 * and shown again; showing it again calls its refresh(). Starts on Home.
 */
public class MainActivity extends BaseActivity {

	private static final int TAB_HOME = 0;
	private static final int TAB_METTING = 1;
	private static final int TAB_BIDDING = 2;
	private static final int TAB_SHOP = 3;
	private static final int TAB_ME = 4;
	/** Fragment tags, indexed like the tabs. */
	private static final String[] TAGS = new String[] { "home", "metting", "bidding", "shop", "me" };

	private RadioGroup rg_main_tab;
	private RadioButton[] tabButtons;
	private Fragment[] fragments = new Fragment[TAGS.length];
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		intView();
		findFragments();
		addListener();
		// A login leaves the user's push tags in marketList1; they are handed on once.
		JPushManager.getInstance().addTags(this,
				new HashSet<String>(MyApplication.getInstance().marketList1));
		MyApplication.getInstance().marketList1.clear();
	}

	private void intView() {
		rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
		tabButtons = new RadioButton[] { (RadioButton) findViewById(R.id.rb_home),
				(RadioButton) findViewById(R.id.rb_metting), (RadioButton) findViewById(R.id.rb_bidding),
				(RadioButton) findViewById(R.id.rb_shop), (RadioButton) findViewById(R.id.rb_me) };
		// The checked tab is blue, the others grey.
		ColorStateList tabTextColor = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
				new int[] { Color.parseColor("#0271F7"), Color.parseColor("#666666") });
		for (RadioButton tabButton : tabButtons) {
			tabButton.setTextColor(tabTextColor);
		}
	}

	/**
	 * Picks up the fragments the FragmentManager restored after a re-creation; the visible one is
	 * the current tab. With none restored, Home is shown.
	 */
	private void findFragments() {
		FragmentManager fm = getSupportFragmentManager();
		int shown = TAB_HOME;
		for (int i = 0; i < TAGS.length; i++) {
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
			if (fragments[i] != null && !fragments[i].isHidden()) {
				shown = i;
			}
		}
		showTab(shown);
		tabButtons[shown].setChecked(true);
	}

	private void addListener() {
		rg_main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabButtons.length; i++) {
					if (tabButtons[i].getId() == checkedId) {
						showTab(i);
						break;
					}
				}
			}
		});
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab != -1 && fragments[currentTab] != null) {
			ft.hide(fragments[currentTab]);
		}
		boolean shownAgain = fragments[index] != null;
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			ft.add(R.id.fl_main_content, fragments[index], TAGS[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		currentTab = index;
		// Only a fragment whose view exists can reload; a new one loads in its own onCreateView.
		if (shownAgain && fragments[index].getView() != null) {
			refresh(fragments[index]);
		}
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case TAB_METTING:
			return new MettingFragment();
		case TAB_BIDDING:
			return new BiddingFragment();
		case TAB_SHOP:
			return new ShopFragment();
		case TAB_ME:
			return new MeFragment();
		default:
			return new HomeFragment();
		}
	}

	private void refresh(Fragment fragment) {
		if (fragment instanceof HomeFragment) {
			((HomeFragment) fragment).refresh();
		} else if (fragment instanceof MettingFragment) {
			((MettingFragment) fragment).refresh();
		} else if (fragment instanceof BiddingFragment) {
			((BiddingFragment) fragment).refresh();
		} else if (fragment instanceof ShopFragment) {
			((ShopFragment) fragment).refresh();
		} else if (fragment instanceof MeFragment) {
			((MeFragment) fragment).refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MeFragment.onResume shows the login state last read by its refresh(), so it is reread
		// here, before the fragments resume, for a return from login, logout or the profile.
		if (currentTab == TAB_ME && fragments[TAB_ME] != null && fragments[TAB_ME].getView() != null) {
			((MeFragment) fragments[TAB_ME]).refresh();
		}
	}

}
