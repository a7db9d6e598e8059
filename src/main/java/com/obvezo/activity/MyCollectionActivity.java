package com.obvezo.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
 * tab has a view: the other one is detached, and attaching it again builds its view anew, which
 * reloads its first page.
 */
public class MyCollectionActivity extends BaseActivity {

	private static final String[] TAGS = new String[] { "collection_news", "collection_prices" };

	private RelativeLayout onclick_layout_left;
	private RadioGroup rg_collection_tab;
	private RadioButton rb_collection_news, rb_collection_prices;
	private Fragment[] fragments = new Fragment[TAGS.length];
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
	 * Picks up fragments restored after a re-creation; the attached one is the current tab.
	 * Otherwise the news tab is shown.
	 */
	private void findFragments() {
		FragmentManager fm = getSupportFragmentManager();
		int shown = 0;
		for (int i = 0; i < TAGS.length; i++) {
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
			if (fragments[i] != null && !fragments[i].isDetached()) {
				shown = i;
			}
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
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Detaching destroys the other tab's view, so its list is no longer on screen when the
		// shown tab's first page replaces the shared list.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null && !fragments[i].isDetached()) {
				ft.detach(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new MyCollectionFirstFragment() : new MyCollectionSecondFragment();
			ft.add(R.id.fl_collection_content, fragments[index], TAGS[index]);
		} else {
			ft.attach(fragments[index]);
		}
		ft.commit();
		currentTab = index;
	}

}
