/*
 * Builds preconfigured HttpURLConnection objects and reads a response body into one string. A
 * caller first gets a connection from getURLConnection, which sets timeouts, headers and cache use
 * but does not connect. The caller then passes it to getResponseData, which sends the request,
 * rejects bodies declared at 1 MB or more, unzips gzip bodies and closes the streams. Both methods
 * log failures and return null instead of throwing.
 */
package com.vivo.upgradelibrary.network;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 跟服务器有关的类，主要完成HttpURLConnection的基本配置和response的读取操作
 * */
public class DefaultUrlConnectionHelper {
	private static final String TAG = "DefaultUrlConnectionHelper";
	/**
	 * Ten seconds in milliseconds, used for both the connect and read timeouts and as the fallback
	 * for non-positive values.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 10* 1000;
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";	
	/**最大返回1M*/
	private static final int MAX_RESPONSE_SIZE = 1024 * 1024;
	public static HttpURLConnection getURLConnection(String url) {
		return getURLConnection(url, SOCKET_OPERATION_TIMEOUT, SOCKET_OPERATION_TIMEOUT);
	}
	
	public static HttpURLConnection getURLConnection(String url, int connectTimeOut, int readTimeout) {
		HttpURLConnection connection = null;
		try {
			
			int contimeout = connectTimeOut;
			// Zero or negative values are replaced, so a caller passing 0 gets 10000 ms rather
			// than an unbounded wait.
			if (contimeout <= 0) {
				contimeout = SOCKET_OPERATION_TIMEOUT;
			}
			int readtimeout = readTimeout;
			if (readtimeout <= 0) {
				readtimeout = SOCKET_OPERATION_TIMEOUT;
			}
			URL url_objec = new URL(url);
			connection = (HttpURLConnection) url_objec.openConnection();
			connection.setConnectTimeout(contimeout);
			connection.setReadTimeout(readtimeout);
			connection.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
			// Requesting gzip is why getResponseData checks Content-Encoding and wraps the stream
			// in a GZIPInputStream.
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setUseCaches(false);
			return connection;
		} catch (Exception e) {
			// A malformed URL, an I/O error, or a non-HTTP scheme that fails the cast all end here
			// and yield null.
			LogPrinter.print(TAG, "getURLConnection error.", e);
		}
		return null;
	}
	
	
	public static String getResponseData(final HttpURLConnection connection) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			int contentLength = connection.getContentLength();
			LogPrinter.print(TAG, "getResponseData, size = ", contentLength);
			//大于最大响应数据大小，可能是一个恶意攻击
			if (contentLength >= MAX_RESPONSE_SIZE) {
				LogPrinter.print(TAG, "getResponseData, content length =", contentLength, ", beyond max size", MAX_RESPONSE_SIZE, ", illegal size, abort.");
				return null;
			}
			is = connection.getInputStream();
			//get the content encoding
			String contentEncoding = connection.getContentEncoding();
			// The comparison ignores case, so "GZIP" and "gzip" both select the decompressing
			// reader.
			if (contentEncoding != null && contentEncoding.toLowerCase()
					.equals("gzip")) {
				isr = new InputStreamReader(new GZIPInputStream(is));
			} else {
				isr = new InputStreamReader(is);
			}
			br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String data = null;
			// readLine strips line terminators, so a multi-line body comes back joined with no
			// separators.
			while((data = br.readLine()) != null) {
				sb.append(data);
			}
			LogPrinter.print(TAG, "getResponseData, read size = ", sb.length());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			LogPrinter.print(TAG, "readResponseData error.", e);
		} finally {
			// Close failures are swallowed so they cannot replace the already chosen return value.
			try {
				if (br!=null) {
					br.close();
				}
				if (isr!=null) {
					isr.close();
				}
				if (is!=null) {
					is.close();
				}
			} catch (Exception e2) {
			}
			
		}
		return null;
	}
}
