/*
 * Shows the logged-in user's messages in a ListView, or a login prompt when no user code is
 * stored. On the logged-in path it loads the messages and registers a receiver whose broadcasts
 * reload the list. Registration and unregistration depend on the same userCode value, read once in
 * onCreateView and kept in a field, so the two stay paired.
 */
package com.obvezo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvezo.activity.R;
import com.obvezo.activity.ShortMessageActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.PreforenceUtils;

public class FirstMessageFragment extends BaseFragment {
	private ShortMessageActivity mActivity;
	private FrameLayout frameView;
	/**
	 * Read from the "loginInfo" preferences in onCreateView; onDestroyView relies on this stored
	 * value, not a fresh read.
	 */
	private String userCode;
	private View view;
	private ListView listView;
	private MyReceiver myReceiver;

	@Override
	protected void onAttachToContext(Context context) {
		mActivity = (ShortMessageActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		if (CommonUtil.isNull(userCode)) {
			// The prompt view is returned as is; view, listView and myReceiver stay unset on this
			// path.
			frameView = CommonUtil.setNoLoginUi(mActivity, "点击登录查看我的短信");
			return frameView;
		} else {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.message_first_fragment, null);
			intView();
			if (!CommonUtil.isNull(userCode)) {
				getMyMessage();
			}
			// The receiver is registered only on the logged-in path. onDestroyView repeats the
			// userCode test so that it unregisters only what was registered.
			intMyReceiver();
			return view;
		}

	}

	private void intView() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.list_item_divider_message));
		// Divider height is in pixels, as ListView.setDividerHeight takes it.
		listView.setDividerHeight(28);
	}

	private void intMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with exactly this action string, spelling included, reach MyReceiver.
		intentFilter.addAction("cancle_Messsage");
		mActivity.registerReceiver(myReceiver, intentFilter);

	}

	@Override
	public void lazyLoad() {
	}

	public void getMyMessage() {
		// Passes empty strings and page "1"; the list contents are filled in by CommonGetDatas
		// through the given listView.
		CommonGetDatas.getAllVarietiesAndAllCityesAndMyMessages(getActivity(),
				"", listView, "", "", "1");
	}

	/**
	 * Inner, not static, so it can call getMyMessage; each matching broadcast reloads the whole
	 * list from page 1.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMyMessage();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (!CommonUtil.isNull(userCode)) {
			mActivity.unregisterReceiver(myReceiver);
		}
	}
}
