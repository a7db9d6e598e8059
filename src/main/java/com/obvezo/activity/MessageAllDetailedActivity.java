/*
 * Shows a paged list of message or market-update details for the variety id in the
 * "detailVarietyId" extra, titled with "detailVarietyName". Each resume re-reads the extras and
 * loads page 1; pull-to-refresh restarts paging and load-more asks for the next page, whose rows
 * are appended to the list the adapter already holds. Leaving by the title's back area or the back
 * key goes through startActivityMessage, which acts on the "is_myMessageOrMessage" extra before
 * finishing.
 */
package com.obvezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.adapter.MessageDetailedAdapter;
import com.obvezo.base.BaseActivity;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.DatasParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的消息和市场动态页面
 */
public class MessageAllDetailedActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	/**
	 * Each instance of this screen has its own adapter, loading dialog and lists.
	 */
	private MessageDetailedAdapter messageDetailedAdapter;
	private LoadingDialog mLoadingDialog;
	private String page = "1";
	private int page1 = 1;
	/**
	 * Rows of the last reply; newsListAll is the list the adapter shows and the one later pages
	 * are appended to.
	 */
	private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private ArrayList<NewsEntity> newsListAll = new ArrayList<NewsEntity>();
	private String detailVarietyId;
	private String detailVarietyName;
	private String is_myMessage;
	/**
	 * position and numberInt come from extras with default 0 and are only passed back in the
	 * action_watched_myMessage broadcast.
	 */
	private int position;
	private int numberInt;
	private TextView actionbar_text;
	private RelativeLayout onclick_layout_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detailed_activity);
		intView();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are re-read and the list reloaded from page 1 every time the screen resumes.
		detailVarietyId = getIntent().getStringExtra("detailVarietyId");
		detailVarietyName = getIntent().getStringExtra("detailVarietyName");
		if(!CommonUtil.isNull(detailVarietyName) && actionbar_text!=null){
		    actionbar_text.setText(detailVarietyName);
        }
		position = getIntent().getIntExtra("position", 0);
		numberInt = getIntent().getIntExtra("numberInt", 0);
		is_myMessage = getIntent().getStringExtra("is_myMessageOrMessage");
		page = "1";
		page1 = 1;
		getMessageDetailedData();
	}

	/**
	 * 获取系统消息或动态的详细信息
	 */
	public void getMessageDetailedData() {
		if(CommonUtil.getNetworkRequest(MessageAllDetailedActivity.this)){
			String userCode=PreforenceUtils.getStringData("loginInfo", "userCode");
			mLoadingDialog = CommonUtil.setDialog_wait(MessageAllDetailedActivity.this, "1");
			LoginManager.getLoginManager().getMessageDetailed(page,detailVarietyId,userCode,new AsyncHttpResponseHandler(
					MessageAllDetailedActivity.this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str = new String(responseBody);
					if(CommonMainParser.IsForNet(str)){
						newsList = DatasParser.getList(str, "dataList");
						// Page 1 replaces the shown list and builds a new adapter over it; any
						// other page appends to that same list object and notifies the adapter.
						// Example: page 1 with 10 rows and page 2 with 10 rows leave 20 rows
						// shown.
						if ("1".equals(page)) {
							newsListAll.clear();
							newsListAll = newsList;
							setMessageDetailedAdapter(MessageAllDetailedActivity.this,xListView);
						}else{
							newsListAll.addAll(newsList);
							messageDetailedAdapter.notifyDataSetChanged();
						}
					}else{
						// A reply that fails the IsForNet check shows the server message and keeps
						// the list as it is.
						MyToastView.showToast(CommonUtil.getServierInfosParser(str),MessageAllDetailedActivity.this);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after success and failure alike, closing the dialog held in
					// mLoadingDialog at that moment.
					mLoadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Called only for page 1, so the adapter always wraps the current newsListAll.
	 */
	protected void setMessageDetailedAdapter(Activity activity, XListView xListView){
		messageDetailedAdapter = new MessageDetailedAdapter(activity, newsListAll);
		xListView.setAdapter(messageDetailedAdapter);
	}
	
	private void intView() {
		xListView=(XListView) findViewById(R.id.xListView);
		xListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider_message));
		xListView.setDividerHeight(8);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		View view = findViewById(R.id.title);
		onclick_layout_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);
		actionbar_text = (TextView) view.findViewById(R.id.actionbar_text);
	}
	
	private void addListener() {
		onclick_layout_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityMessage();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls startActivityMessage, which finishes the screen, and the key is then still
		// passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivityMessage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startActivityMessage() {
		//根据来源页面决定返回时的处理
		if(!CommonUtil.isNull(is_myMessage)){
			if("1".equals(is_myMessage)){//我的消息
				sendBroadCast();
			}else if("3".equals(is_myMessage)){
				//先判断是否登录
				String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
				if (!CommonUtil.isNull(userCode)) {
                    Intent intent = new Intent(MessageAllDetailedActivity.this, ShortMessageActivity.class);
                    intent.putExtra("flag_send", "1");
                    startActivity(intent);
                } else {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.obvezo.activity");
                    startActivity(intent);
                }
			}
		}
		finish();
	}

	private void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction("action_watched_myMessage");
		intent.putExtra("position", position);
		intent.putExtra("numberInt", numberInt);
		sendBroadcast(intent,null);
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 so the reply replaces the list; the indicator stops as soon as the
		// request is sent.
		page = "1";
		page1 = 1;
		getMessageDetailedData();
		xListView.stopRefresh();
	}
	//刷新加载更多
	@Override
	public void onLoadMore() {
		// Counter and string copy move together, e.g. from 1 to 2 and "2", so the reply is
		// appended rather than replacing the list.
		page1++;
		page = String.valueOf(page1);
		getMessageDetailedData();
		xListView.stopLoadMore();
	}
}
