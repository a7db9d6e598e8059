/*
 * Shows two message pages in a ViewPager, with two radio buttons above it acting as tabs. Clicking
 * a button moves the pager to its page, and each page change restyles both buttons, so the styling
 * follows the pager whether the user taps or swipes. The flag_send extra read at creation decides
 * whether leaving the screen also starts MainActivity. Both the title's left area and the back key
 * take that path.
 */
package com.obvezo.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.fragment.FirstMessageFragment;
import com.obvezo.fragment.SecondMessageFragment;
import com.obvezo.util.CommonUtil;

import java.util.ArrayList;

public class ShortMessageActivity extends BaseActivity {
	// 标题
	private RadioButton short_message1, short_message2;
	// 上一级界面传递的标志
	private String flag_send;
	// viewpager布局
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentArrayList;
	/**
	 * Index of the last selected page. onPageSelected compares against it, so the buttons are
	 * restyled only when the page really changes, and then it updates the index.
	 */
	private int currIndex = 0;
	// 切换界面图片
	private Drawable drawable2F;
	private Drawable drawable2S;
	private Drawable drawable1S;
	private Drawable drawable1F;
	private RelativeLayout onclick_layout_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortmessage);
		// flag_send is read before any setup and is used only when leaving the screen.
		flag_send = getIntent().getStringExtra("flag_send");
		intTextView();
		// The fragments are created before the pager so that the adapter receives the filled list.
		intFragment();
		intViewPager();
		addListener();
	}

	private void intTextView() {
		View views = findViewById(R.id.shortmessage_title);
		TextView actionbar_tv = (TextView) views
				.findViewById(R.id.actionbar_text);
		actionbar_tv.setText(getResources().getString(R.string.xinxidingyue));
		// 中间
		TextView mtitle = (TextView) views.findViewById(R.id.mtitle); // title
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText(getResources().getString(R.string.home));
		// 左侧
		onclick_layout_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		short_message1 = (RadioButton) findViewById(R.id.short_message1);
		short_message2 = (RadioButton) findViewById(R.id.short_message2);
		// Loads the four backgrounds and applies the page-0 styling: the first button gets its F
		// look and the second its S look, matching setCurrentItem(0) in intViewPager.
		initDrawble();
	}

	private void initDrawble() {
		drawable1F = getResources().getDrawable(R.drawable.border_center_set);
		drawable2S = getResources().getDrawable(R.drawable.border_right_btn);
		drawable1S = getResources().getDrawable(R.drawable.border_set);
		drawable2F = getResources().getDrawable(
				R.drawable.border_right_btn_selector);
		setShort_message1F();
		setShort_message2S();
	}

	private void intFragment() {
		fragmentArrayList = new ArrayList<Fragment>();
		fragmentArrayList.add(new FirstMessageFragment());
		fragmentArrayList.add(new SecondMessageFragment());
	}

	private void intViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new MFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentArrayList));
		// A limit of 1 keeps one page on each side alive, so with two pages both fragments stay
		// created.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void addListener() {
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityMainActivity();
			}
		});
		// Button indexes 0 and 1 match the order in which intFragment adds the fragments.
		short_message1.setOnClickListener(new MyOnClickListener(0));
		short_message2.setOnClickListener(new MyOnClickListener(1));
	}

	public class MFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentArrayList) {
			super(fm);
			// The adapter keeps the activity's list and returns those same fragment instances from
			// getItem.
			this.fragmentsList = fragmentArrayList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				break;
			case 1:
				break;
			}
			// Only this call has an effect, since the switch cases do nothing. The page change
			// listener does the restyling.
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Example: swiping from page 1 to page 0 finds currIndex at 1, so the first button
				// takes its F styling and the second its S styling. Selecting page 0 while already
				// on it changes nothing.
				if (currIndex == 1) {
					setShort_message1F();
					setShort_message2S();
				}
				break;
			case 1:
				if (currIndex == 0) {
					setShort_message1S();
					setShort_message2F();
				}
				break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Each of the four setters pairs a text color with a background through
	 * CommonUtil.setBackgroundOfVersion. The F setters mark the current page's button, and the S
	 * setters mark the other one.
	 */
	public void setShort_message1F() {
		short_message1.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtil.setBackgroundOfVersion(short_message1, drawable1F);
	}

	protected void setShort_message2S() {
		CommonUtil.setBackgroundOfVersion(short_message2, drawable2S);
		short_message2.setTextColor(Color.parseColor("#0271F7"));
	}

	protected void setShort_message2F() {
		short_message2.setTextColor(Color.parseColor("#f1f1f1"));
		CommonUtil.setBackgroundOfVersion(short_message2, drawable2F);
	}

	public void setShort_message1S() {
		short_message1.setTextColor(Color.parseColor("#0271F7"));
		CommonUtil.setBackgroundOfVersion(short_message1, drawable1S);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After startActivityMainActivity finishes the activity, the key is still passed to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivityMainActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startActivityMainActivity() {
		// MainActivity is launched only when flag_send is "1". Any other value, or none, just
		// finishes the screen.
		if(!CommonUtil.isNull(flag_send)){
			if ("1".equals(flag_send)) {
				CommonUtil.launchActivity(ShortMessageActivity.this,
						MainActivity.class);
			} 
		}
		finish();
	}
}
