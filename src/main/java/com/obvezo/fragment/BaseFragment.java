/*
 * Subclasses implement onAttachToContext and lazyLoad. checkLazyLoad is called from both
 * onViewCreated and setUserVisibleHint, so the load waits until the later of view creation and
 * visibility has happened.
 */
package com.obvezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：
 * onAttach 时把宿主交给 onAttachToContext；
 * 视图已创建且对用户可见时调用一次 lazyLoad（视图重建后会再调用一次）。
 */
public abstract class BaseFragment extends Fragment {

	/** 视图是否已创建 */
	private boolean isViewCreated;
	/** 当前视图是否已执行过 lazyLoad */
	private boolean isLoaded;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		checkLazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The hint defaults to true, so a fragment whose hint is never changed loads as soon as
		// its view is created.
		super.setUserVisibleHint(isVisibleToUser);
		checkLazyLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
		isLoaded = false;
	}

	private void checkLazyLoad() {
		if (isViewCreated && getUserVisibleHint() && !isLoaded) {
			// Set before lazyLoad so that a hint change during the load cannot start a second one.
			isLoaded = true;
			lazyLoad();
		}
	}

	/**
	 * 宿主 Activity 附着时调用
	 */
	protected abstract void onAttachToContext(Context context);

	/**
	 * 视图已创建且对用户可见时加载数据
	 */
	protected abstract void lazyLoad();
}
