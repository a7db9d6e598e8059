package com.obvezo.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.fragment.MyCollectionFirstFragment;
import com.obvezo.fragment.MyCollectionSecondFragment;

/**
 * 我的收藏: saved news (MyCollectionFirstFragment) and saved prices (MyCollectionSecondFragment)
 * as two tabs. Both tabs load through the same static lists in CommonGetDatas, so only the shown
 * tab exists: switching replaces it with a new fragment of the other tab, which loads from its
 * first page (a kept fragment would resume at the page it had reached and append to the other
 * tab's list).
 */
public class MyCollectionActivity extends BaseActivity {

	private static final String[] TAGS = new String[] { "collection_news", "collection_prices" };

	private RelativeLayout onclick_layout_left;
	private RadioGroup rg_collection_tab;
	private RadioButton rb_collection_news, rb_collection_prices;
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		intView();
		findFragments();
		addListener();
	}

	private void intView() {
		View views = findViewById(R.id.title);
		TextView actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
		actionbar_text.setText("我的收藏");
		TextView mtitle = (TextView) views.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText(getResources().getString(R.string.me));
		ImageView img_telephone = (ImageView) views.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.GONE);
		onclick_layout_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);

		rg_collection_tab = (RadioGroup) findViewById(R.id.rg_collection_tab);
		rb_collection_news = (RadioButton) findViewById(R.id.rb_collection_news);
		rb_collection_prices = (RadioButton) findViewById(R.id.rb_collection_prices);
		// The checked tab is blue, the other grey.
		ColorStateList tabTextColor = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
				new int[] { Color.parseColor("#0271F7"), Color.parseColor("#666666") });
		rb_collection_news.setTextColor(tabTextColor);
		rb_collection_prices.setTextColor(tabTextColor);
	}

	/**
	 * Picks up the fragment restored after a re-creation as the current tab. Otherwise the news
	 * tab is shown.
	 */
	private void findFragments() {
		FragmentManager fm = getSupportFragmentManager();
		int shown = fm.findFragmentByTag(TAGS[1]) != null ? 1 : 0;
		if (fm.findFragmentById(R.id.fl_collection_content) != null) {
			currentTab = shown;
		}
		showTab(shown);
		(shown == 0 ? rb_collection_news : rb_collection_prices).setChecked(true);
	}

	private void addListener() {
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_collection_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId == R.id.rb_collection_prices ? 1 : 0);
			}
		});
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		Fragment fragment = index == 0 ? new MyCollectionFirstFragment() : new MyCollectionSecondFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_collection_content, fragment, TAGS[index]).commit();
		currentTab = index;
	}

}
