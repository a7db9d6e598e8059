/*
 * Sets up a WebView to run JavaScript, keep link navigation inside the view and mirror load
 * progress on a ProgressBar, then loads the given address. A second helper empties the view's
 * cache and history and removes all cookies.
 */
package com.obvezo.util;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView 的公共设置
 */
public class CommonSetWebView {

	/**
	 * 打开 JavaScript，页面内链接仍在本 WebView 中打开，加载进度显示在 progressBar 上（加载完隐藏），然后加载 url
	 */
	public static void setIntWebSetting(Context context, WebView webView, String url,
			final ProgressBar progressBar) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the address in this same view and returning true keeps navigation out of
				// an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so every new page load
				// brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * 清除 WebView 的缓存、历史和 Cookie
	 */
	@SuppressWarnings("deprecation")
	public static void clearCacheCookie(Context context, WebView webView) {
		webView.clearCache(true);
		webView.clearHistory();
		// CookieManager is shared across the process, so this removes cookies for every WebView in
		// the app, not just this one.
		CookieManager.getInstance().removeAllCookie();
	}
}
