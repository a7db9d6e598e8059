package com.obvezo.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a "load more" footer.
 * <p>
 * One header row is added in the constructor, so adapter positions in item clicks are one more
 * than list indexes. The header is pulled open from the top of the list; released past
 * {@link #REFRESH_HEIGHT_DP} it calls onRefresh. The footer calls onLoadMore when it is tapped, or
 * when a scroll stops with the last row on screen, while pull-load is enabled. stopRefresh and
 * stopLoadMore put header and footer back.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Pull-down distance, in dp, past which a release refreshes. */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** Finger travel is damped by this factor while the header opens. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private int mRefreshHeight;
	private boolean mPullRefreshing = false;
	private float mLastY = -1;
	/** Set when the current gesture opened the header, so its end does not also load more. */
	private boolean mHeaderPulled = false;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mRefreshHeight = dp(REFRESH_HEIGHT_DP);
		super.setOnScrollListener(this);

		// Header: closed (height 0) until pulled.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = newText(context, "下拉刷新");
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderText.setVisibility(View.INVISIBLE);
		// Not selectable, so a tap on it never reaches the item click listener.
		addHeaderView(mHeaderView, null, false);

		// Footer: its content shows only while pull-load is enabled.
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterText = newText(context, "查看更多");
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	private TextView newText(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.parseColor("#888888"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Enables or disables the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
			mFooterView.setPadding(0, dp(14), 0, dp(14));
			mFooterText.setVisibility(View.VISIBLE);
			mFooterView.setClickable(true);
		} else {
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterText.setVisibility(View.GONE);
			mFooterView.setClickable(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Closes the header after a refresh.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * Puts the footer back to "load more" after a load.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// A closed header shows nothing.
		mHeaderText.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			mHeaderText.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Keeps the opening header in view.
		setSelection(0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		setHeaderHeight(mRefreshHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mHeaderPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward pull (or any move while the header is open) resizes the
			// header.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				mHeaderPulled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					// Closes a short pull; a refresh in progress keeps its header open.
					setHeaderHeight(mPullRefreshing ? mRefreshHeight : 0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest at the bottom loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && !mHeaderPulled && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Implemented by the screens that page the list.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
