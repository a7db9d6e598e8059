/*
 * Collects form fields and renders them as a URL-encoded body, with keys in first-insertion order.
 * Each key holds a list of values, and getParamString writes one key=value pair per value.
 */
package com.obvezo.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，以 application/x-www-form-urlencoded (UTF-8) 形式随 POST 发送。
 * put 替换同名参数，add 为同名参数追加一个值（同值不重复）。键或值为 null 的参数被忽略。
 */
public class RequestParams {

	private static final String ENCODING = "UTF-8";

	/**
	 * LinkedHashMap keeps the order in which keys were first inserted. A later put on an existing
	 * key keeps the key's place but replaces its values.
	 */
	private final Map<String, List<String>> urlParams = new LinkedHashMap<String, List<String>>();

	public RequestParams() {
	}

	/**
	 * 设置参数，替换已有的同名参数
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			// A fresh list drops every value that add had appended under this key.
			List<String> values = new ArrayList<String>();
			values.add(value);
			urlParams.put(key, values);
		}
	}

	/**
	 * 为参数追加一个值
	 */
	public void add(String key, String value) {
		if (key != null && value != null) {
			List<String> values = urlParams.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				urlParams.put(key, values);
			}
			// Example: add("c","a"), add("c","a"), add("c","b") gives c=a&c=b.
			if (!values.contains(value)) {
				values.add(value);
			}
		}
	}

	/**
	 * 编码后的请求体：key1=value1&key2=value2
	 */
	String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
				for (String value : entry.getValue()) {
					// An ampersand goes before every pair except the first. Example: "a b" is
					// encoded as a+b and "x&y" as x%26y, so the pair separators stay unambiguous.
					if (result.length() > 0) {
						result.append('&');
					}
					result.append(URLEncoder.encode(entry.getKey(), ENCODING));
					result.append('=');
					result.append(URLEncoder.encode(value, ENCODING));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform is required to support UTF-8, so this branch only rethrows
			// unchecked if that rule is broken.
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
