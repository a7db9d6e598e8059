/*
 * Displays a web page in a WebView under a title bar. The address and the title come from the
 * starting intent's "activityOrNoticeContent" and "title" extras. CommonSetWebView configures and
 * loads the view together with the progress bar, and the same helper clears cache and cookies when
 * the screen is destroyed.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.util.CommonSetWebView;

/**
 * @description 网页内容界面
 */
public class WelHtmlActivity extends BaseActivity {
	// 布局
	private WebView webView;
	private ProgressBar myProgressBar;
	private String htmlUrl;
	// 标题文本
	private RelativeLayout onclick_layout_left;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webhtml);
		htmlUrl = getIntent().getStringExtra("activityOrNoticeContent");
		// Both extras are read before intView, which puts the title into the bar, and before
		// setDatas, which loads htmlUrl.
		title = getIntent().getStringExtra("title");
		intView();
		// setDatas needs webView and myProgressBar, so it runs after intView has looked them up.
		setDatas();
		addListener();
	}

	private void intView() {
		// 左侧
		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view
				.findViewById(R.id.onclick_layout_left);
		TextView actionbar_text = (TextView) view
				.findViewById(R.id.actionbar_text);
		actionbar_text
				.setText(title);
		webView = (WebView) findViewById(R.id.webView);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void setDatas() {
		CommonSetWebView.setIntWebSetting(this, webView, htmlUrl, myProgressBar);
	}

	private void addListener() {
		onclick_layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is handed to the cleanup helper after super.onDestroy has run.
		CommonSetWebView.clearCacheCookie(this,webView);
	}
}
