package com.obvezo.imagecycleview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Carousel: a pager of pictures with a row of dots marking the current one. While it is on screen
 * and has more than one picture it moves to the next picture every few seconds, back to the first
 * after the last; a finger on it holds it still. The listener loads each picture and handles taps.
 */
public class ImageCycleView extends FrameLayout {

	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mIndicatorGroup;
	private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mInfos.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size());
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorGroup = new LinearLayout(context);
		mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mIndicatorGroup, lp);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows the given pictures from the first one and starts cycling them.
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener) {
		mInfos = infoList;
		mListener = imageCycleViewListener;

		mIndicatorGroup.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(7), dp(7));
			dotParams.leftMargin = dp(4);
			dotParams.rightMargin = dp(4);
			mIndicatorGroup.addView(dot, dotParams);
		}
		mViewPager.setAdapter(new ImageCycleAdapter());
		selectIndicator(0);
		startImageCycle();
	}

	private void selectIndicator(int position) {
		for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			mIndicatorGroup.getChildAt(i).setBackground(dot);
		}
	}

	private void startImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
		if (mInfos.size() > 1 && isShown()) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private void stopImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopImageCycle();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startImageCycle();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopImageCycle();
		super.onDetachedFromWindow();
	}

	/**
	 * Cycles only while on screen: a hidden tab or a window in the background holds it still.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Also called while the View constructor runs, before this class's fields are set.
		if (mHandler != null) {
			startImageCycle();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			startImageCycle();
		} else {
			stopImageCycle();
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = mInfos.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onImageClick(info, position, v);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mListener.displayImage(info.getUrl(), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Supplied by the host: loads a picture into its page and handles a tap on it.
	 */
	public interface ImageCycleViewListener {
		/**
		 * Loads the picture at imageURL into imageView.
		 */
		void displayImage(String imageURL, ImageView imageView);

		/**
		 * A tap on the picture of info, at position in the carousel.
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
