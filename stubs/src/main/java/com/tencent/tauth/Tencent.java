/*
 * Stand-in for the QQ sign-in/share SDK (Tencent), which no registry serves: a plain stand-in
 * with the members the app calls (createInstance, shareToQQ, shareToQzone). No sign-in or share
 * service is rebuilt: a share is not sent anywhere, it is kept (the last one's target and
 * parameters) so it can be seen.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private static Tencent instance;

	private final String appId;
	private String lastShareTarget;
	private Bundle lastShareParams;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/**
	 * One instance per app id, as the SDK keeps it.
	 */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new Tencent(appId);
		}
		return instance;
	}

	public void shareToQQ(Activity activity, Bundle params, Object listener) {
		lastShareTarget = "QQ";
		lastShareParams = params;
	}

	public void shareToQzone(Activity activity, Bundle params, Object listener) {
		lastShareTarget = "Qzone";
		lastShareParams = params;
	}

	/**
	 * Not in the SDK: "QQ" or "Qzone" for the last share, null before any.
	 */
	public String getLastShareTarget() {
		return lastShareTarget;
	}

	/**
	 * Not in the SDK: the parameters of the last share, null before any.
	 */
	public Bundle getLastShareParams() {
		return lastShareParams;
	}
}
