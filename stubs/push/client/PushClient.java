// Stand-in for the app's push client: talks to the push channel of the server stand-in (appserver)
// by long-polling over HTTP, so it honours http.proxyHost like the app's other requests; not part of the app.
package push.client;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * connect() opens a channel in the background and then polls it; each event reaches the callback
 * as on(name, ack, payload) on that thread. send() posts one op; ops sent before the channel is
 * open wait and go out, in order, once it is.
 */
public class PushClient {
	private final String url;
	private final IOCallback callback;
	private final List<JSONObject> pending = new ArrayList<JSONObject>();
	private volatile String sid;
	private volatile boolean closed;
	private final IOAcknowledge ack = new IOAcknowledge() {
		@Override
		public void ack(Object... args) {
		}
	};

	public PushClient(String url, IOCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	/** Opens the channel. */
	public void connect() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				open();
			}
		}, "push-client");
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isConnected() {
		return sid != null && !closed;
	}

	public void send(String op, JSONObject data) {
		JSONObject message = new JSONObject();
		try {
			message.put("op", op);
			message.put("data", data);
		} catch (JSONException e) {
			return;
		}
		synchronized (pending) {
			if (sid == null) {
				pending.add(message);
				return;
			}
		}
		post(message);
	}

	public void disconnect() {
		closed = true;
		String current = sid;
		sid = null;
		if (current != null) {
			close(current);
		}
	}

	private void close(String channel) {
		try {
			request(url + "?sid=" + channel, "{\"op\":\"disconnect\"}");
		} catch (IOException e) {
		}
	}

	private void open() {
		String opened;
		try {
			opened = new JSONObject(request(url, "{\"op\":\"connect\"}")).getString("sid");
		} catch (Exception e) {
			callback.onError(new SocketIOException("Could not connect to " + url, e));
			return;
		}
		List<JSONObject> queued;
		synchronized (pending) {
			sid = opened;
			queued = new ArrayList<JSONObject>(pending);
			pending.clear();
		}
		for (JSONObject message : queued) {
			post(message);
		}
		callback.onConnect();
		poll(opened);
	}

	private void poll(String channel) {
		while (!closed && channel.equals(sid)) {
			JSONArray events;
			try {
				events = new JSONArray(request(url + "?sid=" + channel, null));
			} catch (Exception e) {
				if (!closed && channel.equals(sid)) {
					sid = null;
					callback.onDisconnect();
				}
				return;
			}
			if (closed || !channel.equals(sid)) {
				return;
			}
			for (int i = 0; i < events.length(); i++) {
				try {
					JSONObject event = events.getJSONObject(i);
					callback.on(event.getString("name"), ack, event.getJSONObject("args"));
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void post(JSONObject message) {
		try {
			request(url + "?sid=" + sid, message.toString());
		} catch (IOException e) {
			callback.onError(new SocketIOException("Could not send " + message, e));
		}
	}

	/** POSTs body when given, else GETs; answers the reply's text, or throws on any status but 200. */
	private static String request(String address, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(60000);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
