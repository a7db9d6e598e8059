/*
 * Turns a ViewPager's pages into tappable titles. setViewPager fills a horizontal LinearLayout
 * inside the scroll view with one TextView per page and registers a page listener. selectTab runs
 * at setup and on every page change: it records currentPosition, recolours the titles, posts a
 * centring scroll and invalidates. onDraw then paints the underline beneath the title at
 * currentPosition. A tap only moves the pager, so taps and swipes reach selectTab the same way.
 */
package com.obvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tab titles for a ViewPager, one per page, taken from the
 * adapter's getPageTitle. Tapping a title shows its page; the current page's title is blue and
 * underlined and is scrolled into the middle of the strip.
 */
public class CategoryTabStrip extends HorizontalScrollView {

	private static final int COLOR_SELECTED = Color.parseColor("#0271F7");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private Paint indicatorPaint;
	private int indicatorHeight;

	public CategoryTabStrip(Context context) {
		this(context, null);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport lets the tab row stretch to the full width when its titles are narrower
		// than the strip; setWillNotDraw(false) makes sure onDraw runs so the underline is
		// painted.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The underline is 2 dp tall.
		indicatorHeight = dp(2);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(COLOR_SELECTED);
	}

	/**
	 * Converts dp to pixels and truncates, so at density 3 dp(14) is 42.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds one title per page of the pager's adapter (which must be set first) and follows the
	 * pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		// Clearing the old titles lets a repeated call rebuild from the adapter's current count.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// No page-selected event is fired for the page already showing, so it is selected here.
		selectTab(pager.getCurrentItem());
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(dp(14), 0, dp(14), 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager's onPageSelected then calls selectTab.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void selectTab(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// After layout, so the tab's place is known.
		post(new Runnable() {
			@Override
			public void run() {
				// currentPosition is read when the runnable runs, so several selections posted
				// before layout all scroll to the latest tab.
				View tab = tabsContainer.getChildAt(currentPosition);
				if (tab != null) {
					// Centres the tab: for a 400 px strip and a 100 px tab whose left edge is at
					// 500, the scroll goes to 500 - (400 - 100) / 2 = 350, leaving the tab at
					// 150..250 on screen. smoothScrollTo keeps the target within the scroll range,
					// so the first tabs stay at 0.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			// The canvas follows the scrolled content, so the tab's left and right place the 2 dp
			// bar under it along the bottom edge.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
