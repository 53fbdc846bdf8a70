// Stand-in for the app's server, for tests and the start; not part of the app.
// The push channel of the server stand-in: channels opened by push.client.PushClient, their login
// and addapp/delapp subscriptions, and the events queued for them until they poll.
package appserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PushHub {
	private static final long POLL_MILLIS = 20000;

	private static final class Channel {
		long uid;
		boolean closed;
		final List<JSONObject> apps = new ArrayList<JSONObject>();
		final List<JSONObject> queue = new ArrayList<JSONObject>();
	}

	private final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	/** user -> "type:id" -> offline item {t, m, i, n}, kept while the user has no channel */
	private final Map<Long, Map<String, JSONObject>> offline = new LinkedHashMap<Long, Map<String, JSONObject>>();
	private boolean stopped;

	/**
	 * A GET waits for events and answers them as [{"name":..,"args":{..}}]; a POST carries
	 * {"op":..,"data":..}. Answers null for an unknown channel.
	 */
	synchronized String handle(Request request) throws JSONException, InterruptedException {
		Channel channel = channels.get(request.get("sid"));
		if (request.body.length == 0) {
			if (channel == null) {
				return null;
			}
			// A single wait, without reading the clock: under Robolectric the JVM clock stands still.
			if (channel.queue.isEmpty() && !channel.closed && !stopped) {
				wait(POLL_MILLIS);
			}
			JSONArray events = new JSONArray(channel.queue);
			channel.queue.clear();
			return events.toString();
		}
		JSONObject message = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		String op = message.optString("op");
		JSONObject data = message.optJSONObject("data");
		if (op.equals("connect")) {
			String sid = UUID.randomUUID().toString();
			channels.put(sid, new Channel());
			return new JSONObject().put("sid", sid).toString();
		}
		if (channel == null) {
			return null;
		}
		if (op.equals("disconnect")) {
			channel.closed = true;
			channels.values().remove(channel);
		} else if (op.equals("login") && data != null) {
			channel.uid = data.optLong("uid");
			Map<String, JSONObject> items = offline.remove(channel.uid);
			if (items != null) {
				queue(channel, "offlinepush", new JSONObject().put("l", new JSONArray(items.values())));
			}
		} else if (op.equals("logout")) {
			channel.uid = 0;
			channel.apps.clear();
		} else if (op.equals("addapp") && data != null) {
			channel.apps.add(data);
		} else if (op.equals("delapp") && data != null) {
			for (Iterator<JSONObject> it = channel.apps.iterator(); it.hasNext();) {
				JSONObject app = it.next();
				if (app.optString("app").equals(data.optString("app")) && String.valueOf(app.opt("data")).equals(String.valueOf(data.opt("data")))) {
					it.remove();
				}
			}
		}
		notifyAll();
		return "{}";
	}

	/** Queues an event on every channel logged in as the user. */
	synchronized void emit(long uid, String name, JSONObject args) {
		for (Channel channel : channels.values()) {
			if (channel.uid == uid && uid != 0) {
				queue(channel, name, args);
			}
		}
	}

	synchronized boolean online(long uid) {
		for (Channel channel : channels.values()) {
			if (channel.uid == uid && uid != 0) {
				return true;
			}
		}
		return false;
	}

	/** Users with a channel subscribed to the app (addapp); with a key, only where data.key equals value. */
	synchronized Set<Long> subscribers(String app, String key, long value) {
		Set<Long> uids = new HashSet<Long>();
		for (Channel channel : channels.values()) {
			for (JSONObject sub : channel.apps) {
				JSONObject data = sub.optJSONObject("data");
				if (channel.uid != 0 && sub.optString("app").equals(app)
						&& (key == null || (data != null && data.optLong(key) == value))) {
					uids.add(channel.uid);
				}
			}
		}
		return uids;
	}

	/** Keeps an item for the offlinepush event sent when the user next logs in on a channel. */
	synchronized void keepOffline(long uid, String type, String text, long id) throws JSONException {
		Map<String, JSONObject> items = Store.of(offline, uid);
		JSONObject item = items.get(type + ":" + id);
		int count = item == null ? 1 : item.getInt("n") + 1;
		items.put(type + ":" + id, new JSONObject().put("t", type).put("m", text).put("i", id).put("n", count));
	}

	synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	private void queue(Channel channel, String name, JSONObject args) {
		try {
			channel.queue.add(new JSONObject().put("name", name).put("args", args));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		notifyAll();
	}
}
