/*
 * Builds GET, form POST and multipart POST requests for the API client and then runs them through
 * execute, which returns the parsed reply as an Entity. A caller builds a request first and then
 * passes it to execute together with a parser.
 */
package com.taltanor.wwwAPI.http;

import com.taltanor.wwwAPI.json.JsonObjectParser;
import com.taltanor.wwwAPI.types.Entity;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Builds the requests of the API client and runs them. execute declares no checked exception:
 * network and server errors (ApiException) reach the caller unchecked.
 */
public interface RequestHelper {

	/**
	 * The params are varargs, so a call with no parameters passes an empty array.
	 */
	public HttpGet createGet(String url, NameValuePair... params);

	public HttpPost createPost(String url, NameValuePair... params);

	public HttpPost createMultipartPost(String url, MultipartEntity params);

	/**
	 * Runs the request and parses the reply's envelope; a non-empty cacheKey caches a successful
	 * reply.
	 */
	public Entity execute(String cacheKey, HttpRequestBase request, JsonObjectParser parser);
}
