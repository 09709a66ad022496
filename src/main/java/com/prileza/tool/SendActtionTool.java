package com.prileza.tool;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.prileza.action.ServiceAction;
import com.prileza.listener.CommonListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送请求：先在调用线程回调 onStart，在后台线程请求，再回到主线程回调
 * onSuccess（status 为 0，值为回复的 JSONObject）、onFaile（其他 status，值为回复的 message）
 * 或 onException（请求或解析失败，值为异常），最后回调 onFinish。
 */
public class SendActtionTool {

	private static final int TIMEOUT = 15 * 1000;

	public static void get(String url, ServiceAction what, Object action, CommonListener listener) {
		get(url, what, action, listener, null);
	}

	public static void get(String url, ServiceAction what, Object action, CommonListener listener,
			RequestParams params) {
		String query = toQuery(params);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, null, what, action, listener, true);
	}

	public static void post(String url, ServiceAction what, Object action, CommonListener listener,
			RequestParams params) {
		send("POST", url, toQuery(params), what, action, listener, true);
	}

	/** 不检查 status：任何 JSON 回复都交给 onSuccess */
	public static void postNoCheck(String url, ServiceAction what, Object action, CommonListener listener,
			RequestParams params) {
		send("POST", url, toQuery(params), what, action, listener, false);
	}

	private static void send(final String method, final String url, final String body, final ServiceAction what,
			final Object action, final CommonListener listener, final boolean check) {
		listener.onStart(what, action);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = null;
				int status = 0;
				Exception error = null;
				try {
					reply = new JSONObject(request(method, url, body));
					if (check) {
						status = reply.getInt("status");
					}
				} catch (Exception e) {
					error = e;
				}
				handler.post(new Reply(what, action, listener, reply, status, error));
			}
		}.start();
	}

	/** 在主线程回调结果 */
	private static class Reply implements Runnable {
		private final ServiceAction what;
		private final Object action;
		private final CommonListener listener;
		private final JSONObject reply;
		private final int status;
		private final Exception error;

		Reply(ServiceAction what, Object action, CommonListener listener, JSONObject reply, int status,
				Exception error) {
			this.what = what;
			this.action = action;
			this.listener = listener;
			this.reply = reply;
			this.status = status;
			this.error = error;
		}

		@Override
		public void run() {
			if (error != null) {
				listener.onException(what, action, error);
			} else if (status == 0) {
				listener.onSuccess(what, action, reply);
			} else {
				listener.onFaile(what, action, reply.optString("message"));
			}
			listener.onFinish(what, action);
		}
	}

	private static String request(String method, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** name=value&…，值为 null 时传空 */
	private static String toQuery(RequestParams params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> pair : params.getBodyParams()) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
							.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return query.toString();
	}
}
