/*
 * Sends form-encoded POST requests and hands the parsed JSON reply to a PostResultListener on the
 * main thread. Both public entry points call post, which encodes the parameters on the caller's
 * thread and then queues the request on a single shared background thread, so requests run one at
 * a time in call order. The reply text is either read as an envelope (status, data, paginated) or
 * converted as a whole. The result is wrapped in a Runnable and posted to the main looper. Any
 * exception thrown along the way becomes an onFailure call instead.
 */
package com.calvetra.utils.httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvetra.config.PostResultListener;
import com.calvetra.tools.ConstUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 表单 POST: 所有请求在同一个后台线程上按调用顺序执行, 结果回到主线程。
 * postFileResult(content, msg, result, error_desc, total, count, more); 参数 last 不使用。
 */
public class XUtilsHttp {

	private static final Gson GSON = new Gson();
	/**
	 * One daemon thread behind a queue, so a slow request delays every later one, and two posts
	 * are never in flight at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "XUtilsHttp");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Envelope mode: data is converted to the prototype class or type, and status and paginated
	 * supply the listener's string arguments.
	 */
	public static void httpPost(String url, Map<String, Object> params, PostResultListener<Object> listener,
			boolean isList, boolean unused, Object prototype, Type type, Context context, int last) {
		post(url, params, listener, prototype, type, false);
	}

	/** 物流查询: 整个返回体解析为 prototype (无 status 包装) */
	public static void httpPostlogistics(String url, Map<String, Object> params, PostResultListener<Object> listener,
			boolean isList, boolean unused, Object prototype, Type type, Context context, int last) {
		// In this mode msg is always "1", and result, error_desc, total, count and more are all
		// empty strings.
		post(url, params, listener, prototype, type, true);
	}

	private static void post(final String url, Map<String, Object> params, final PostResultListener<Object> listener,
			final Object prototype, final Type type, final boolean whole) {
		// Encoding happens before the task is queued, so an encoding error is thrown to the caller
		// and never reaches onFailure.
		final String body = form(params);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable callback;
				try {
					// Any url starting with "http" (https too) is used as is; a relative one such
					// as "user/info" becomes ConstUtil.HTTP_SERVER + "user/info".
					String text = request(url.startsWith("http") ? url : ConstUtil.HTTP_SERVER + url, body);
					callback = whole ? wholeResult(text, prototype, type) : envelopeResult(text, prototype, type);
				} catch (final Exception e) {
					callback = new Runnable() {
						@Override
						public void run() {
							if (listener != null) listener.onFailure(e.toString());
						}
					};
				}
				// With a null listener nothing is posted, which is why the Runnable built by
				// deliver can call the listener without a null check.
				if (listener != null) new Handler(Looper.getMainLooper()).post(callback);
			}

			private Runnable envelopeResult(final String text, Object prototype, Type type) {
				JsonObject root = parseObject(text);
				JsonObject status = object(root, "status");
				JsonObject pages = object(root, "paginated");
				JsonElement succeed = status != null ? status.get("succeed") : null;
				// Stays "0" when status or succeed is missing or not a primitive; succeed 1 gives
				// "1", and succeed "ok" fails getAsInt and gives "ok".
				String msg = "0";
				if (succeed != null && succeed.isJsonPrimitive()) {
					try {
						msg = String.valueOf(succeed.getAsInt());
					} catch (RuntimeException e) {
						msg = succeed.getAsString();
					}
				}
				// The raw reply text is passed as result; a missing error_desc or paginated member
				// yields empty strings.
				return deliver(content(root.get("data"), prototype, type), msg, text, string(status, "error_desc"),
						string(pages, "total"), string(pages, "count"), string(pages, "more"));
			}

			private Runnable wholeResult(String text, Object prototype, Type type) {
				return deliver(content(parseObject(text), prototype, type), "1", "", "", "", "", "");
			}

			private Runnable deliver(final Object content, final String msg, final String result, final String error_desc,
					final String total, final String count, final String more) {
				return new Runnable() {
					@Override
					public void run() {
						listener.postFileResult(content, msg, result, error_desc, total, count, more);
					}
				};
			}
		});
	}

	private static String form(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// Pairs are joined in the map's own iteration order; {a=1, b=null} encodes to
					// "a=1&b=", and spaces become "+".
					if (sb.length() > 0) sb.append('&');
					Object v = e.getValue();
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	private static String request(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(ConstUtil.TIME);
			c.setReadTimeout(ConstUtil.TIME);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			// The body length is known up front, so it is streamed with a fixed Content-Length
			// instead of being buffered by the connection.
			c.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = c.getOutputStream();
			out.write(bytes);
			out.close();
			// For an HTTP error status getInputStream throws, so such replies end in onFailure
			// rather than being parsed.
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies the reply in 8 KB chunks until read returns -1 at end of stream, then decodes
			// all bytes at once as UTF-8.
			for (int n; (n = in.read(buf)) != -1;) bos.write(buf, 0, n);
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs on success and on failure, so the connection is released even when writing or
			// reading throws.
			c.disconnect();
		}
	}

	/** 返回体必须是 JSON 对象, 否则按失败处理 */
	private static JsonObject parseObject(String text) {
		JsonElement e = JsonParser.parseString(text);
		if (!e.isJsonObject()) throw new IllegalStateException("response is not a JSON object");
		return e.getAsJsonObject();
	}

	private static JsonObject object(JsonObject o, String key) {
		JsonElement e = o != null ? o.get(key) : null;
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o != null ? o.get(key) : null;
		// Numbers come back as text, so "total": 25 gives "25"; objects, arrays and JSON null give
		// "".
		return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
	}

	/** data -> prototype 类 / type; 缺失、null 或不匹配时为 null; 两者都没有时为 data 的 JSON 文本或 "" */
	private static Object content(JsonElement data, Object prototype, Type type) {
		boolean absent = data == null || data.isJsonNull();
		// Without prototype or type the data comes back as raw JSON text, for example {"id":3} as
		// the string "{\"id\":3}", and a missing data as "".
		if (prototype == null && type == null) return absent ? "" : data.toString();
		if (absent) return null;
		try {
			// A prototype wins over type; only its runtime class is used, and Gson builds a new
			// object, so the prototype instance itself is never filled.
			return prototype != null ? GSON.fromJson(data, prototype.getClass()) : GSON.fromJson(data, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
