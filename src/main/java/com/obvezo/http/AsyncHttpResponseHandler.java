/*
 * Delivers a request's outcome on the main thread. The worker calls the package-private send
 * methods, and each posts a Runnable to a main-looper Handler, so onSuccess, onFailure and
 * onFinish run there in the order they were posted. Unless overridden, onFailure prints the error
 * and shows a toast using the context given at construction.
 */
package com.obvezo.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvezo.util.MyToastView;

import org.apache.http.Header;

/**
 * 请求结果回调。所有回调都在主线程执行：先 onSuccess 或 onFailure，然后 onFinish。
 * 状态码 2xx 为成功；其它状态码或网络异常为失败。
 */
public abstract class AsyncHttpResponseHandler {

	private final Context context;
	private final Handler handler;

	public AsyncHttpResponseHandler(Context context) {
		this.context = context;
		// The Handler is bound to the main looper whatever thread builds the handler, so callbacks
		// never run on the pool thread.
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 请求成功
	 * @param statusCode HTTP 状态码
	 * @param headers 响应头
	 * @param responseBody 响应内容
	 */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/**
	 * 请求失败：提示网络请求失败。网络异常时 statusCode 为 0，headers 与 responseBody 为 null。
	 */
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Failure is reported with a non-null exception on every path in AsyncHttpClient, but
		// subclasses may call this with null.
		if (error != null) {
			error.printStackTrace();
		}
		MyToastView.showToast("网络请求失败，请稍后重试", context);
	}

	/**
	 * 请求结束，成功与失败之后都会调用
	 */
	public void onFinish() {
	}

	void sendSuccessMessage(final int statusCode, final Header[] headers, final byte[] responseBody) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, headers, responseBody);
			}
		});
	}

	void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] responseBody,
			final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	void sendFinishMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}
}
