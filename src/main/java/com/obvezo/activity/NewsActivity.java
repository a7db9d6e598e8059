/*
 * Shows a tabbed pager of news categories whose title and tab names depend on the "newsType"
 * intent extra. onCreate reads the extra, binds the views, picks one of three fixed category
 * lists, hands that list and the type to MyPagerAdapter, and then attaches the pager to the
 * CategoryTabStrip. Tapping the left title-bar area closes the screen.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.adapter.MyPagerAdapter;
import com.obvezo.base.BaseActivity;
import com.obvezo.view.CategoryTabStrip;

import java.util.Arrays;
import java.util.List;

public class NewsActivity extends BaseActivity {

	public TextView actionbar_tv;
	private CategoryTabStrip tabs;
	private RelativeLayout onclick_layout_left;
	private List<String> mDatas;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private View views;
	private String newsType;
	/**
	 * Each of these three lists backs one newsType value; the chosen list goes to the adapter, so
	 * its size and order decide the tabs shown.
	 */
	private List<String> mDatas1 = Arrays.asList("头条", "日评","早报", "收报", "观点", "点评", "钢材周报", "炉料周报", "月报" );
	private List<String> mDatas2 = Arrays.asList("生产调查", "钢厂库存", "钢厂出货", "钢材库存", "钢坯库存" ,
			 "矿石库存","产量统计","出口统计","进口统计");
	private List<String> mDatas3 = Arrays.asList("兰格动态", "媒体报道", "人物访谈", "企业动态" );

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取是哪个部分进来的Activity
		newsType = getIntent().getStringExtra("newsType");

		setContentView(R.layout.activity_news);
		// 初始化组件
		initView();
		// 填充数据
		initDatas(newsType);
		// 配置适配器
		setAdapter();
		// 添加点击事件
		addListener();
	}

	private void setAdapter() {
		adapter = new MyPagerAdapter(getSupportFragmentManager(), mDatas,
				newsType);
		pager.setAdapter(adapter);
		// 设置ViewPager
		tabs.setViewPager(pager);
	}

	/**
	 * 根据进入类型设置标题和分类列表
	 */
	private void initDatas(String newsType) {
		// Comparing against the literal means a missing extra (null) cannot throw here; for any
		// value other than "1", "2" or "3" the title is left unchanged and mDatas stays null, and
		// setAdapter still passes that null list to the adapter.
		if ("1".equals(newsType)) {
			actionbar_tv.setText("新闻评论");
			mDatas = mDatas1;
		} else if ("2".equals(newsType)) {
			actionbar_tv.setText("调查统计");
			mDatas = mDatas2;
		} else if ("3".equals(newsType)) {
			actionbar_tv.setText("行业报道");
			mDatas = mDatas3;
		} 
	}

	private void initView() {
		views = findViewById(R.id.news_title);
		// actionbar_tv has to be found here before initDatas writes the title into it, which is
		// why onCreate calls initView first.
		actionbar_tv = (TextView) views.findViewById(R.id.actionbar_text);

		TextView mtitle = (TextView) views.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText("首页");

		ImageView img_telephone = (ImageView) views.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.GONE);

		// 返回主页
		onclick_layout_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);

		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		// 初始化ViewPager
		pager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void addListener() {
		// 返回首页
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
