/*
 * Shows the store list page in a WebView inside a fragment whose host must be MainActivity.
 * onCreateView inflates the web layout and calls refresh. refresh sets the action bar title, hides
 * its left button, and hands the WebView and progress bar to CommonSetWebView to load a fixed
 * store address. onDestroy has the same helper clear cache and cookies for that WebView.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.activity.MainActivity;
import com.obvezo.activity.R;
import com.obvezo.util.CommonSetWebView;

public class ShopFragment extends BaseFragment {
    private WebView webView;
    private RelativeLayout onclick_layout_left;
    private View view;
    private MainActivity mActivity;
    /**
     * Needs onCreateView to have set view first; each call looks the views up again and reloads
     * the page.
     */
    public void refresh(){
        intView();
    }

    @Override protected void onAttachToContext(Context context) {
        // Throws ClassCastException if the host is not a MainActivity.
        this.mActivity = (MainActivity) context;
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_webhtml, container, false);
        
        refresh();
        return view;
    }

    private void intView(){
        View views = view.findViewById(R.id.title);
        ((TextView) views.findViewById(R.id.actionbar_text)).setText("网店");
        onclick_layout_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
        onclick_layout_left.setVisibility(View.GONE);

        webView = (WebView) view.findViewById(R.id.webView);
        ProgressBar myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);

        CommonSetWebView.setIntWebSetting(mActivity, webView, "http://newapp.example/Store/StoreList.aspx", myProgressBar);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        CommonSetWebView.clearCacheCookie(mActivity, webView);
    }

    @Override protected void lazyLoad() {
    }
}
