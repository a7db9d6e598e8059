/*
 * Every subclass registers itself with the application in onCreate, once per instance.
 */
package com.obvezo.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：保存 application，并把界面登记到 MyApplication 的活动集合里，
 * 以便 MyApplication.exit 一并关闭。
 */
public class BaseActivity extends FragmentActivity {

	protected MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the running Application is a MyApplication.
		application = (MyApplication) getApplication();
		application.addActivity(this);
	}
}
