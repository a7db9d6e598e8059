/*
 * Checks a server reply's msgcode; any parse failure or missing key leaves msgcode null, so the
 * result is false rather than an exception.
 */
package com.obvezo.manager;

import org.json.JSONObject;

public class CommonMainParser {

	/**
	 * 说明：返回结果中 msgcode 存在且既不是 0 也不是 2 时返回 true
	 */
	public static boolean IsForNet (String result){
		String msgcode = null;
		try {
			JSONObject json = new JSONObject(result);
			msgcode = json.getString("msgcode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(msgcode!=null&&!"0".equals(msgcode)&&!"2".equals(msgcode)){
			return true;
		}
		return false;
	}



}
