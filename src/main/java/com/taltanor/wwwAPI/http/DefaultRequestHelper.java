/*
 * Builds GET, form POST and multipart POST requests. execute adds the cookie header, runs the
 * request on the shared client, reads the whole body as UTF-8 text and hands it with the cache key
 * to JsonResponseParser. Lombok's SneakyThrows lets checked exceptions such as IOException leave
 * execute without being declared, so callers must still expect them.
 */
package com.taltanor.wwwAPI.http;

import com.taltanor.wwwAPI.json.JsonObjectParser;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the API requests over one shared HttpClient. Parameters travel as UTF-8; the login cookies
 * given here go with every request as a Cookie header, whatever domain they were made for.
 */
public final class DefaultRequestHelper implements RequestHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final DefaultHttpClient httpClient;
	/**
	 * A raw list of org.apache.http Cookie objects, read on every execute; the constructor keeps
	 * the list it is given rather than a copy.
	 */
	private final List cookies;

	/**
	 * sessionToken is not used: the session travels in the cookies.
	 */
	public DefaultRequestHelper(DefaultHttpClient httpClient, String sessionToken, List cookies) {
		this.httpClient = httpClient;
		this.cookies = cookies;
	}

	@Override
	public final HttpGet createGet(String url, NameValuePair... params) {
		// The query is always appended, so a call with no params gives url + "?". E.g. q = "a b"
		// becomes ?q=a+b.
		return new HttpGet(url + "?" + URLEncodedUtils.format(Arrays.asList(params), UTF8));
	}

	@Override
	public final HttpPost createPost(String url, NameValuePair... params) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), UTF8));
		return post;
	}

	@Override
	public final HttpPost createMultipartPost(String url, MultipartEntity params) {
		HttpPost post = new HttpPost(url);
		post.setEntity(params);
		return post;
	}

	@Override
	@SneakyThrows
	public final Entity execute(String cacheKey, HttpRequestBase request, JsonObjectParser parser) {
		if (cookies != null && !cookies.isEmpty()) {
			StringBuilder header = new StringBuilder();
			for (Object item : cookies) {
				Cookie cookie = (Cookie) item;
				if (header.length() > 0) {
					header.append("; ");
				}
				// Pairs are joined with "; ", e.g. two cookies give a=1; b=2.
				header.append(cookie.getName()).append('=').append(cookie.getValue());
			}
			request.addHeader("Cookie", header.toString());
		}
		HttpResponse response = httpClient.execute(request);
		// Reading the entity fully into a string also consumes it, which lets the pooled
		// connection be released.
		String body = EntityUtils.toString(response.getEntity(), UTF8);
		return JsonResponseParser.parseResponse(parser, body, cacheKey);
	}
}
