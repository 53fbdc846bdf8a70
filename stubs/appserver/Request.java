// Stand-in for the app's server, for tests and the start; not part of the app.
// One HTTP request as the server stand-in reads it: query, urlencoded or multipart fields, files, cookies.
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Request {
	final String host;
	final String path;
	final byte[] body;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> cookies = new HashMap<String, String>();

	Request(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		path = uri.getPath();
		body = readAll(exchange.getRequestBody());
		parseForm(uri.getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.US_ASCII));
		}
		List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String pair : header.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
	}

	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	long getLong(String name) {
		try {
			return Long.parseLong(get(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int getInt(String name) {
		return (int) getLong(name);
	}

	double getDouble(String name) {
		try {
			return Double.parseDouble(get(name).trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Each part: headers, a blank line, then its bytes up to the CRLF before the next delimiter. */
	private void parseMultipart(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
				return;
			}
			headersStart += 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			key = ";" + name + "=\"";
			at = headers.indexOf(key);
		}
		return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
