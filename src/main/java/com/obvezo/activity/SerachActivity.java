/*
 * Runs a keyword search over messages and keeps a list of recent keywords. The history is stored
 * as one comma-joined string in the "langeds" preferences, newest first and with a trailing comma,
 * and it is shown in a plain list while the keyword box is empty. Picking an entry fills the box.
 * Tapping the operation text with a non-empty keyword stores it through save and asks
 * CommonGetDatas for page 1, while the XListView's refresh and load-more callbacks fetch page 1 or
 * the next page. After a search, leaving the screen reports result code 1 to the caller.
 */
package com.obvezo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.base.BaseActivity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SerachActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword_lggt";
	private EditText mKeywordEt;
	private TextView mOperationTv;
	private LinearLayout mSearchHistoryLl;
	private List<String> mHistoryKeywords;
	private ListView listView;
	private ArrayAdapter<String> mArrAdapter;
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;
	// 搜索界面布局
	private XListView xListView;
	public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
	public static final String EXTRA_KEY_TYPE = "extra_key_type";
	// 标头
	private ImageView clearKeywordIv;
	private RelativeLayout rl_left;
	/**
	 * page is the string form of page1 that is sent with each request, and both are reset to 1
	 * together on a new search or a refresh.
	 */
	private String page = "1";
	private int page1 = 1;
	private String text;
	/**
	 * Set to "1" once a search has been started, and setDatasBack then returns a result to the
	 * caller.
	 */
	private String search_flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences and the history list must exist before initSearchHistory, at the end of
		// onCreate, reads them.
		mPref = getSharedPreferences("langeds", MODE_PRIVATE);
		mEditor = mPref.edit();
		mHistoryKeywords = new ArrayList<String>();
		setContentView(R.layout.activity_serach);
		intView();
		addListener();
		// initSearchHistory looks up the history panel and list, so it runs after the layout is
		// set. Until it runs, mSearchHistoryLl and listView are still unassigned.
		initSearchHistory();
	}

	private void intView() {
		View views = findViewById(R.id.search_title);
		TextView actionbar_tv = (TextView) views
				.findViewById(R.id.actionbar_text);
		actionbar_tv.setText("搜索");
		rl_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		// 中间
		TextView mtitle = (TextView) views.findViewById(R.id.mtitle); // title
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText(getResources().getString(R.string.duanxindingzhi));
		clearKeywordIv = (ImageView) findViewById(R.id.clear_keyword_iv);
		mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);
		mKeywordEt.requestFocus();
		mOperationTv = (TextView) findViewById(R.id.tab_bar_cancel_tv);
		mOperationTv.setText("搜索");
		mOperationTv.setOnClickListener(this);
		// 添加listview
		setSerchView();

	}

	private void setSerchView() {
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setDivider(getResources().getDrawable(
				R.drawable.list_item_divider_message));
		xListView.setDividerHeight(10);
		// 加载条
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	private void addListener() {
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDatasBack();
			}
		});
		clearKeywordIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKeywordEt.setText("");
				v.setVisibility(View.GONE);
			}
		});
		mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The IME search action is consumed here without starting a search. Searches begin
				// only from the operation text view's click.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}
		});
		mKeywordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the box reloads the history with flag "2", which also hides the results
				// list when there is history. Typing hides the history panel and shows the clear
				// icon.
				if (s.length() == 0) {
					mOperationTv.setText("搜索");
					clearKeywordIv.setVisibility(View.GONE);
					getHistoryKeywords("2");
				} else {
					mSearchHistoryLl.setVisibility(View.GONE);
					mOperationTv.setText("搜索");
					clearKeywordIv.setVisibility(View.VISIBLE);
				}
				// Keeps the caret at the end of the text, including after setText from a history
				// pick or a new intent.
				mKeywordEt.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 搜索历史
	 */
	public void initSearchHistory() {
		mSearchHistoryLl = (LinearLayout) findViewById(R.id.search_history_ll);
		listView = (ListView) findViewById(R.id.search_history_lv); // 显示搜索历史记录的
		findViewById(R.id.clear_history_btn).setOnClickListener(this); // 清除搜索历史记录
		getHistoryKeywords("1");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This only fills the box, and no search starts until the operation text is
				// tapped.
				mKeywordEt.setText(mHistoryKeywords.get(position));
				mSearchHistoryLl.setVisibility(View.GONE);
			}
		});
		mArrAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取缓存的数据
	 */
	private void getHistoryKeywords(String flag) {
		// Splitting "k2,k1," gives ["k2", "k1"] because Java's split drops trailing empty strings.
		// When nothing is stored, the current list is kept as it is.
		String history = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
		if (!TextUtils.isEmpty(history)) {
			List<String> list = new ArrayList<String>();
			for (String s : history.split(",")) {
				list.add(s);
			}
			mHistoryKeywords = list;
		}
		// A new adapter is built on every call, so mArrAdapter always refers to the one attached
		// to listView and wraps the current mHistoryKeywords.
		mArrAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_history, mHistoryKeywords);
		listView.setAdapter(mArrAdapter);
		if (mHistoryKeywords.size() > 0) {
			mSearchHistoryLl.setVisibility(View.VISIBLE);
			if ("2".equals(flag)) { // 避免显示搜索提示的时候同时显示ListView数据
				xListView.setVisibility(View.GONE);
			}
		} else {
			mSearchHistoryLl.setVisibility(View.GONE);
		}
	}

	public void save() {
		text = mKeywordEt.getText().toString();
		String oldText = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
		// The keyword is skipped when empty or when it is already a stored entry; "ab" is still
		// added when "abc" is stored.
		if (!TextUtils.isEmpty(text) && !("," + oldText).contains("," + text + ",")) {
			// Take five stored entries, "k5,k4,k3,k2,k1,". The scan from the end hits the trailing
			// comma first, then the comma before "k1", and cutting just after that comma leaves
			// "k5,k4,k3,k2,". Putting the new keyword in front then stores five entries again, so
			// the history holds at most five.
			if (oldText.split(",").length > 4) { // 记录过多时截掉末尾较旧的记录
				int lenth = oldText.length(); // 从末尾查找第二个","的位置
				int num = 0;
				for (int i = 0; i < lenth; i++) {
					if (oldText.substring(lenth - i - 1, lenth - i).equals(",")) {
						++num;
						if (num == 2) {
							oldText = oldText.substring(0, lenth - i).trim();
							break;
						}
					}
				}
			}
			mEditor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + oldText); // 新关键字放在最前面存入
			mEditor.commit();
		}
		// Every search, including one whose keyword was already stored, restarts from page 1.
		page="1";
		page1 = 1;
		getMessageDetailVarieties();
	}

	/**
	 * 获取详情
	 */
	public void getMessageDetailVarieties() {
		String userCode = PreforenceUtils.getStringData("loginInfo",
				"userCode");
		// The keyword sent is the text captured by the last save call, not the box's current
		// contents, so refresh and load-more repeat the last submitted search.
		CommonGetDatas.getMessageDetailVarieties(SerachActivity.this, "", text,
				page, xListView, mSearchHistoryLl,userCode);
	}

	/**
	 * 清空搜索历史
	 */
	public void cleanHistory() {
		// clear() removes every key in the "langeds" preferences, not only the history string. The
		// list is cleared in place because the adapter wraps that same list.
		mEditor.clear();
		mEditor.commit();
		mHistoryKeywords.clear();
		mArrAdapter.notifyDataSetChanged();
		mSearchHistoryLl.setVisibility(View.GONE);
		Toast.makeText(this, "清除搜索历史记录成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_bar_cancel_tv: // 搜索
			// With an empty box, the same view closes the screen instead of searching.
			if (mKeywordEt.getText().length() > 0) {
				search_flag = "1";
				save();
			} else {
				finish();
			}
			break;
		case R.id.clear_history_btn: // 清除历史记录
			cleanHistory();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. A non-empty keyword extra
		// only fills the box and does not search.
		setIntent(intent);
		String keyword = intent.getStringExtra(EXTRA_KEY_KEYWORD);
		if (!TextUtils.isEmpty(keyword)) {
			mKeywordEt.setText(keyword);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onRefresh() {
		page = "1";
		page1 = 1;
		getMessageDetailVarieties();
		// The refresh indicator is stopped as soon as the request call returns.
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more moves to the next page, so from page 1 the next request asks for "2".
		page1++;
		page = String.valueOf(page1);
		getMessageDetailVarieties();
		xListView.stopLoadMore();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through setDatasBack, so the caller still gets the search result flag.
		setDatasBack();
	}

	private void setDatasBack() {
		// Result code 1 with a "search_flag" extra is set only after a search was started.
		// Otherwise the screen just finishes with no result set.
		if("1".equals(search_flag)){
			Intent intent = new Intent(SerachActivity.this,NormalActivity.class);
			intent.putExtra("search_flag", search_flag);
			setResult(1, intent);
		}
		finish();
	}
}
