/*
 * Posts form-encoded parameters over HttpURLConnection and returns the response body as a string.
 * The four-argument overload passes null headers to the full method. One encoding names the
 * charset for URL-encoding each key and value, for the body bytes, for the Content-Type header and
 * for decoding the reply.
 */
package com.nordelix.font.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CustomHttpUtil {

	public static String sendPostRequest(String url, Map<String, String> params,
			String encoding, Context context) throws Exception {
		return sendPostRequest(url, params, encoding, null, context);
	}

	/**
	 * 以表单形式POST参数, 返回按encoding解码的响应内容
	 * 
	 * @throws HttpStatusException 响应码不是200时
	 */
	public static String sendPostRequest(String url, Map<String, String> params,
			String encoding, Map<String, String> headers, Context context) throws Exception {
		StringBuilder body = new StringBuilder();
		// Null params send an empty body; pairs are joined with & in the map's iteration order.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), encoding));
			}
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting gives up after 5 seconds and each read after 30 seconds.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		// These headers are set after Content-Type, so a Content-Type entry here replaces the form
		// type.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// Any status but 200 throws before the body is read, including other 2xx codes such as
		// 204.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new HttpStatusException("服务器端响应异常:", code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		in.close();
		return new String(result.toByteArray(), encoding);
	}
}
