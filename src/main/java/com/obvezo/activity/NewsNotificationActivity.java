/*
 * Opens a web page from a notification, taking a title, URL, headline and author from intent
 * extras, and offers only the text-size and share buttons. onCreate reads the title before intView
 * because intView writes it into the action bar, while onResume rereads the other extras and
 * reloads the page. Leaving by the left button or the back key starts MainActivity and then
 * finishes.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.util.CommonSetWebView;
import com.obvezo.util.CommonUtil;

public class NewsNotificationActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout onclick_layout_left;
	private WebView webView;
	private ProgressBar myProgressBar;
	/**
	 * The like and collect views are looked up but are never made visible or given listeners here.
	 */
	private ImageView
	bt1_praise, bt2_collection, bt3_adjust_textsize, bt4_share;
	private String title;
	private String url_html;
	private String newsTitle;
	private String author;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Reuses the detailed news layout, so the same view ids are found in intView.
		setContentView(R.layout.activity_news_detailed);

		// 标题需在初始化组件前取得
		title = getIntent().getStringExtra("title");

		// 初始化组件
		intView();

		onclick_layout_left.setOnClickListener(this);
		bt3_adjust_textsize.setOnClickListener(this);
		bt4_share.setOnClickListener(this);
	}


	/**
	 * @Title: intView
	 * @Description: 初始化组件
	 */
	private void intView() {
		View views = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) views
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_text = (TextView) views
				.findViewById(R.id.actionbar_text);
		actionbar_text.setText(title);

		webView = (WebView) findViewById(R.id.webView);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		bt1_praise = (ImageView) findViewById(R.id.bt1_praise);
		bt2_collection = (ImageView) findViewById(R.id.bt2_collection);
		bt3_adjust_textsize = (ImageView) findViewById(R.id.bt3_adjust_textsize);
		bt4_share = (ImageView) findViewById(R.id.bt4_share);

		bt3_adjust_textsize.setVisibility(View.VISIBLE);
		bt4_share.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the page reloads each time the screen comes back; url_html,
		// newsTitle and author are set only here, so sharing uses the values read at the latest
		// resume.
		title = getIntent().getStringExtra("title");
		url_html = getIntent().getStringExtra("url_html");
		newsTitle = getIntent().getStringExtra("newsTitle");
		author = getIntent().getStringExtra("author");
		CommonSetWebView.setIntWebSetting(NewsNotificationActivity.this,
				webView, url_html, myProgressBar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		CommonSetWebView.clearCacheCookie(NewsNotificationActivity.this,
				webView);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// returnMethod has already called finish when the key event is passed on to super.
			returnMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回首页 */
	private void returnMethod() {
		// 跳转至首页
		CommonUtil.launchActivity(this, MainActivity.class);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onclick_layout_left:		//返回首页
			returnMethod();
			break;

		case R.id.bt3_adjust_textsize:
			// Always passes "1" as the type to the text-size dialog, the same value the detailed
			// screen sends for type "1" news.
			CommonUtil.showChooseDialog(NewsNotificationActivity.this, webView, "1");
			break;

		case R.id.bt4_share:
			//分享
			CommonUtil.showShareDialog(NewsNotificationActivity.this, MyApplication.getInstance().api, MyApplication.getInstance().mTencent, newsTitle, author, url_html, "1");
			break;

		default:
			break;
		}
	}
}
