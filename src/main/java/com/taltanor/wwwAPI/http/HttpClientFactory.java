/*
 * Each call builds a new client with its own connection pool. Only the http scheme is registered,
 * on port 80, and it serves both direct and proxied routes.
 */
package com.taltanor.wwwAPI.http;

import java.net.ProxySelector;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HttpClient that the API client's tasks share: a pooled, thread-safe connection
 * manager for plain http, and routes chosen by the JVM's ProxySelector, so the standard
 * http.proxyHost and http.proxyPort settings are honoured.
 */
public final class HttpClientFactory {
	/**
	 * In milliseconds: 30 seconds for connecting, and 30 seconds for waiting on data from an open
	 * socket.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final int MAX_CONNECTIONS = 10;

	public static DefaultHttpClient createHttpClient() {
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemes);
		manager.setMaxTotal(MAX_CONNECTIONS);
		// The per-route cap equals the total, so all ten connections may serve a single host.
		manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		DefaultHttpClient client = new DefaultHttpClient(manager);
		client.setRoutePlanner(new ProxySelectorRoutePlanner(schemes, ProxySelector.getDefault()));
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return client;
	}
}
