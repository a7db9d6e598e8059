/*
 * Builds the "me" tab of MainActivity, which has an account row that depends on login, a
 * login/logout button and a grid of shortcuts. onCreateView reads userCode and userName from the
 * loginInfo preferences, inflates the layout and fills the grid from NetURL's title and image
 * arrays. It then registers this fragment as the click and item-click listener. onResume sets the
 * account text and button label from the stored values, and the click handlers use userCode to
 * choose between opening a screen and showing a login prompt.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.activity.ChoseCountryActivity;
import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MyCollectionActivity;
import com.obvezo.activity.MyPersonalInformationActivity;
import com.obvezo.activity.MySetUpActivity;
import com.obvezo.activity.R;
import com.obvezo.adapter.PictureAdapter;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Cast from the attaching context in onAttachToContext, so this fragment can only be hosted by
	 * MainActivity; it is the Context for inflation, the adapter and every launch.
	 */
	private MainActivity mActivity;
	private View view;
	private GridView gridView;
	private Button exit_bt;
	private LinearLayout myPersonal_information_linear;
	private TextView account_text;
	/**
	 * Both come from the loginInfo preferences; userCode being not null according to
	 * CommonUtil.isNull is this fragment's test for a logged-in user.
	 */
	private String userCode;
	private String userName;

	@Override
	protected void onAttachToContext(Context activity) {
		mActivity = (MainActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View.inflate with a null root, so the layout is built without layout params from any
		// container.
		view = View.inflate(mActivity, R.layout.me_fragment, null);
		
		// Reads preferences before intView; intView ends in refresh, which reads the same two keys
		// again.
		getUserCodeAndUserName();
		intView();
		setAdapter();
		addListener();
		return view;
	}
	
	private void getUserCodeAndUserName() {
		userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		userName = PreforenceUtils.getStringData("loginInfo", "userName");
	}

	private void intView() {
		View title_view = view.findViewById(R.id.title);
		TextView actionbar_text = (TextView)title_view.findViewById(R.id.actionbar_text);
		actionbar_text.setText(getResources().getString(R.string.me));
		ImageView  return_arrow = (ImageView)title_view.findViewById(R.id.return_arrow);
		// Hides the back arrow of the shared title bar on this page.
		return_arrow.setVisibility(View.GONE);
		
		gridView = (GridView)view.findViewById(R.id.gridView);
		exit_bt = (Button)view.findViewById(R.id.exit_bt);
		account_text = (TextView)view.findViewById(R.id.account);
		myPersonal_information_linear = (LinearLayout)view.findViewById(R.id.myPersonal_information_linear);
		
		refresh();
	}
	
	/**
	 * Public so the host can re-read login state; it only updates userCode and userName and leaves
	 * the views to onResume.
	 */
	public void refresh() {
		getUserCodeAndUserName();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. For example, when userCode is non-null, the account text shows
		// userName and the button reads log out. Otherwise the account text says the user is not
		// logged in and the button reads log in.
		if (!CommonUtil.isNull(userCode)) {
			account_text.setText(userName);
			exit_bt.setText("退出登录");
		}else {
			account_text.setText("您还没有登录");
			exit_bt.setText("登录");
		}
	}

	private void setAdapter() {
		PictureAdapter adapter = new PictureAdapter(NetURL.ME_GRIDVIEW_TITLES,NetURL.ME_GRIDVIEW_IMAGES,mActivity);
		gridView.setAdapter(adapter );
	}

	private void addListener() {
		myPersonal_information_linear.setOnClickListener(this );
		exit_bt.setOnClickListener(this );
		gridView.setOnItemClickListener(this );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Personal information needs a login; without one a dialog with a title and a message is
		// shown instead of launching the activity.
		case R.id.myPersonal_information_linear:
			if (!CommonUtil.isNull(userCode)) {
				CommonUtil.launchActivity(mActivity, MyPersonalInformationActivity.class);
			}else {
				CommonUtil.telephoneMethod(mActivity, "是否查看", "登录后才能查看");
			}
			break;
		// One button serves both states: with a userCode it opens the exit dialog, otherwise it
		// opens LoginActivity.
		case R.id.exit_bt:
			if (!CommonUtil.isNull(userCode)) {
				exitMethod();
			}else {
				CommonUtil.launchActivity(mActivity, LoginActivity.class);
			}
			break;

		default:
			break;
		}
	}
	
	
	public void exitMethod() {
		CommonUtil.showExitAlertDialog(mActivity,"2");
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions follow the order of NetURL.ME_GRIDVIEW_TITLES and ME_GRIDVIEW_IMAGES given to
		// the adapter, so reordering those arrays changes which case each tile hits; positions
		// above 6 do nothing.
		switch (position) {
		case 0:
			//我收藏按钮
			CommonUtil.launchActivity(mActivity, MyCollectionActivity.class);
			break;
		case 1:
			Intent intentFourth = new Intent(mActivity,ChoseCountryActivity.class);
			// ChoseCountryActivity receives nature_orMajorActivity to tell its callers apart; grid
			// positions 1, 2 and 5 pass 4, 5 and 6.
			intentFourth.putExtra("nature_orMajorActivity", 4);
			startActivity(intentFourth);
			break;
		case 2:
			Intent intentFifth = new Intent(mActivity,ChoseCountryActivity.class);
			intentFifth.putExtra("nature_orMajorActivity", 5);
			startActivity(intentFifth);
			break;
		case 3:
			//设置按钮
			CommonUtil.launchActivity(mActivity, MySetUpActivity.class);
			break;
		case 4:
			//我的按钮
			if (!CommonUtil.isNull(userCode)) {
				CommonUtil.launchActivity(mActivity, MyPersonalInformationActivity.class);
			}else {
				CommonUtil.telephoneMethod(mActivity, "是否查看", "登录后才能查看");
			}
			break;
		case 5:
			Intent intentSixth = new Intent(mActivity,ChoseCountryActivity.class);
			intentSixth.putExtra("nature_orMajorActivity", 6);
			startActivity(intentSixth);
			break;
		case 6:
			//联系我们按钮
			CommonUtil.telephoneMethod(mActivity, "", "");
			break;

		default:
			break;
		}
	}

	/**
	 * Empty: this page has nothing to load when lazyLoad is called.
	 */
	@Override
	protected void lazyLoad() {
		
	}
	

}
