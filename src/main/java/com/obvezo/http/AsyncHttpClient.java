/*
 * Sends form-encoded POST requests on background daemon threads and hands the status, headers and
 * body to an AsyncHttpResponseHandler, which relays them to the main thread. post encodes the
 * parameters and copies the timeout on the calling thread, then queues sendRequest on the pool.
 * sendRequest writes the body and reads the response, or the error stream for 4xx/5xx, turning
 * headers into a flat array through getHeaders. It reports success for 2xx and failure otherwise,
 * and always reports finish after either one.
 */
package com.obvezo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 异步 HTTP 客户端：请求在后台线程执行，结果交给 AsyncHttpResponseHandler 在主线程回调。
 */
public class AsyncHttpClient {

	/**
	 * Ten seconds (10 * 1000 ms), used for both the connect and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/** 连接与读取超时（毫秒） */
	private int timeout = DEFAULT_TIMEOUT;

	/**
	 * A cached pool starts a thread when none is idle and reuses idle ones; daemon threads do not
	 * keep the JVM alive. Every thread is named "AsyncHttpClient".
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	public AsyncHttpClient() {
	}

	/**
	 * 设置连接与读取超时（毫秒）
	 */
	public void setTimeout(int timeout) {
		// Only requests posted afterwards see the new value, because post copies the timeout when
		// it is called.
		this.timeout = timeout;
	}

	/**
	 * 以表单形式 POST 参数。参数在调用时编码，之后对 params 的修改不影响本次请求。
	 */
	public void post(final String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		// A null params gives an empty, zero-byte body. The string is encoded to UTF-8 bytes, so
		// body.length counts bytes, not characters.
		final byte[] body = (params == null ? "" : params.getParamString()).getBytes(StandardCharsets.UTF_8);
		// This copy keeps a later setTimeout from changing a request that is already queued.
		final int requestTimeout = timeout;
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				sendRequest(url, body, requestTimeout, responseHandler);
			}
		});
	}

	private void sendRequest(String url, byte[] body, int requestTimeout, AsyncHttpResponseHandler responseHandler) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(requestTimeout);
			connection.setReadTimeout(requestTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The fixed length makes the body go out with a Content-Length and without buffering.
			// It must be set before getOutputStream, and it must equal the bytes written.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int statusCode = connection.getResponseCode();
			// HttpURLConnection throws from getInputStream for statuses of 400 and above, so the
			// error stream is read instead. The error stream can be null, which leaves the body
			// null.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] responseBody = in == null ? null : readAll(in);
			Header[] headers = getHeaders(connection);
			// Only 200 to 299 counts as success; a 304, for example, is reported as a failure,
			// with its status text in the exception message.
			if (statusCode >= 200 && statusCode < 300) {
				responseHandler.sendSuccessMessage(statusCode, headers, responseBody);
			} else {
				responseHandler.sendFailureMessage(statusCode, headers, responseBody,
						new IOException("HTTP " + statusCode + " " + connection.getResponseMessage()));
			}
		} catch (IOException e) {
			// Any IOException, including a malformed URL (MalformedURLException extends it), is
			// reported as status 0 with null headers and body.
			responseHandler.sendFailureMessage(0, null, null, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// This runs in finally, so it also runs after a failure. The handler posts each
			// message in order to the same main-thread Handler, so onFinish runs after onSuccess
			// or onFailure.
			responseHandler.sendFinishMessage();
		}
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1. The stream is closed even when
	 * a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Flattens the header map into one name/value pair per value, so a name with two values, such
	 * as two Set-Cookie lines, yields two Headers.
	 */
	private static Header[] getHeaders(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
			// 状态行的键为 null
			if (entry.getKey() == null) {
				continue;
			}
			for (String value : entry.getValue()) {
				headers.add(new BasicHeader(entry.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}
}
