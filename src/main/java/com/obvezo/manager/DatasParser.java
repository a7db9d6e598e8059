/*
 * Turns a JSON reply into NewsEntity objects by reading the array named typename under its result
 * object and mapping it with Gson.
 */
package com.obvezo.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatasParser {
	public static ArrayList<NewsEntity> getList(String result ,String typename) {
		ArrayList<NewsEntity> mList = null;
		try {
			JSONObject resultObject = new JSONObject(result);
			JSONObject object = resultObject.getJSONObject("result");
			JSONArray array = object.getJSONArray(typename);
			// An empty array, a missing key or bad JSON all return null, never an empty list.
			if (array.length() > 0) {
				Gson gson = new Gson();
				mList = gson.fromJson(array.toString(),
						new TypeToken<List<NewsEntity>>() {
						}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}



}
