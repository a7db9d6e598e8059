/*
 * Lists the cities passed in the "cityList" extra for the country named in "countryName".
 * ChoseCityAdapter both draws the rows and handles item clicks, and the title's left area only
 * finishes the activity. The extras must be read in onCreate before addListener because the
 * adapter is built from them.
 */
package com.obvezo.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.adapter.ChoseCityAdapter;
import com.obvezo.base.BaseActivity;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

public class ChoseCityActivity extends BaseActivity{
	private ListView listView;
	private String countryName;
	private RelativeLayout rl_left;
	private ArrayList<NewsEntity> cityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosecountry);
		// The caller must put an ArrayList of NewsEntity under "cityList"; it is read from the
		// extras bundle with an unchecked cast.
		cityList = (ArrayList<NewsEntity>) this.getIntent().getExtras().get("cityList");
		countryName = this.getIntent().getStringExtra("countryName");
		initView();
		addListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View views = this.findViewById(R.id.title);
		TextView actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
		actionbar_text.setText(getResources().getString(R.string.qingxuanzediqu));
		rl_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		TextView mtitle = (TextView) views.findViewById(R.id.mtitle);
		ImageView img_telephone = (ImageView) views.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.GONE);
		listView = (ListView) this.findViewById(R.id.listView);
		// A fully transparent selector removes the list's default pressed highlight.
		listView.setSelector(new ColorDrawable(0));
	}
	/**
	 * 设置监听事件
	 */
	private void addListener() {
		rl_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ChoseCityAdapter choseCityAdapter = new ChoseCityAdapter(ChoseCityActivity.this,
				cityList,countryName);
		listView.setAdapter(choseCityAdapter);
		// The same adapter instance serves as the click listener, so choosing a city is handled
		// entirely inside ChoseCityAdapter.
		listView.setOnItemClickListener(choseCityAdapter);
	}
}
