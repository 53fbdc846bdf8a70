// Stand-in for the app's server, for tests and the start; not part of the app.
// The f= endpoints of mobile2.php: each reply is computed from the Store, in the envelope
// {"status":..,"msg":..,"data":..} and the shapes the app's parsers read; what happens for a user
// is also pushed to that user's push channels (PushHub).
package appserver;

import appserver.Store.Comment;
import appserver.Store.Follow;
import appserver.Store.Letter;
import appserver.Store.Notice;
import appserver.Store.Place;
import appserver.Store.Post;
import appserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One synchronized call dispatches on f: login, register, checkname, update and init need no
 * session, and every other function first maps the taltanor_auth cookie token to a stored user,
 * failing with status -1 when it maps to none. A handler aborts by throwing Fail, which call turns
 * into an envelope carrying that status and message, so any change made before the throw stays in
 * the Store. Lists page either by an id or follow-seq cursor s or by a page number, where 0 and 1
 * both mean the first page. Unread counts are recomputed by scanning the Store on each call.
 */
final class Api {
	private static final int CONFIG_VERSION = 1;
	private static final String[] SERVICES = { "", "sina", "renren", "tweibo" };

	/** An error reply: status and the msg code the app maps. */
	private static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private final Store store;
	private final PushHub hub;

	Api(Store store, PushHub hub) {
		this.store = store;
		this.hub = hub;
	}

	synchronized JSONObject call(Request r, List<String> setCookies) throws JSONException {
		try {
			String f = r.get("f");
			switch (f) {
			case "login":
				return login(r, setCookies);
			case "register":
				return register(r);
			case "checkname":
				checkName(r.get("name"), 0);
				return ok(null, "success");
			case "update":
				return update(r.getInt("b"));
			case "init":
				return init(r.getInt("opv"));
			default:
				return call(f, r, session(r));
			}
		} catch (Fail e) {
			return envelope(e.status, e.getMessage(), null);
		}
	}

	private JSONObject call(String f, Request r, User me) throws JSONException {
		int c = Math.max(1, r.getInt("c"));
		long s = r.getLong("s");
		switch (f) {
		case "getspace":
			return ok(userJson(r.params.containsKey("n") && !r.params.containsKey("u") ? userByName(r.get("n")) : r.getLong("u") == 0 ? me : user(r.getLong("u")), me), "success");
		case "getbroadcast":
			return ok(postJson(post(r.getLong("b")), me), "success");
		case "getuserbroadcast":
			return list(postsJson(cursor(postsBy(r.getLong("u")), s, c), me));
		case "getplacebroadcast":
			return placeBroadcasts(me, place(r.getLong("p")), s, c);
		case "getfans":
			return placeFans(me, place(r.getLong("p")), s, c);
		case "getplacepopulars":
			return placePopulars(me, place(r.getLong("p")), s, c);
		case "getcomment":
			return comments(me, post(r.getLong("b")), s, c, r.getInt("d"));
		case "nearbybroadcast":
			return nearby(me, r, c);
		case "getfollowedplaces":
			return followedPlaces(me, user(r.getLong("u")), s, c);
		case "getfollowedbcs":
			return followedBroadcasts(me, s, c);
		case "getmyplaces2":
			return ownedPlaces(me, user(r.getLong("u")), s, c);
		case "getfriends":
			return friends(me, user(r.getLong("u")), r.get("t"), s, c);
		case "getcurrentplace":
			return currentPlaces(me, r.getDouble("lat"), r.getDouble("lng"), s, c);
		case "getblacklist":
			return blacklist(me, s, c);
		case "blacklist":
			return setBlacklist(me, user(r.getLong("u")), r.getInt("t"));
		case "delete":
			return delete(me, r.getInt("t"), r.get("i"));
		case "followbc":
			return followBroadcast(me, post(r.getLong("b")), r.getInt("t"));
		case "postbroadcast":
			return postBroadcast(me, r);
		case "repostbroadcast":
			return repost(me, post(r.getLong("b")), r.getLong("p"), r.get("t"));
		case "replybroadcast":
			return ok(commentJson(comment(me, post(r.getLong("b")), r.get("t"), 0)), "success");
		case "replycomment":
			return replyComment(me, r.getLong("c"), r.get("t"));
		case "sendmessage":
			return sendMessage(me, r);
		case "message":
			return r.getInt("t") == 1 ? dialogs(me, s, c) : notices(me, s, c);
		case "getletterdialog":
			return letterDialog(me, user(r.getLong("u")), s, c);
		case "pollmsg":
			return ok(counts(me), "success");
		case "setuserlocation":
			return setLocation(me, r.getDouble("lat"), r.getDouble("lng"));
		case "ignorenotices":
			return ignoreNotices(me, r.getInt("t"));
		case "offlinepush":
			me.offline = me.offline == 2 ? 0 : 2;
			return ok(null, "success");
		case "sync":
			me.bound.remove(service(r.getInt("t")));
			return ok(null, "success");
		case "thirdparty":
			return thirdParty(me, user(r.getLong("u")), r.get("t"), r.get("i"));
		case "editplaceinfo":
			return editPlace(me, place(r.getLong("p")), r);
		case "edituserinfo":
			return r.params.containsKey("note") ? editNote(me, r) : editUser(me, r);
		case "approvefriend":
			return unfollow(me, user(r.getLong("u")));
		case "addfriend":
			return follow(me, user(r.getLong("u")), r.get("m"));
		case "attentionplace":
			return attention(me, place(r.getLong("p")), r.getInt("t"));
		case "getplace":
			return ok(placeJson(place(r.getLong("p")), me, Double.NaN, Double.NaN), "success");
		case "createplace":
			return r.get("type").equals("1") ? samePlaces(me, r.get("n").trim()) : createPlace(me, r);
		case "searchplace":
			return searchPlaces(me, r.get("key"), s, c);
		case "searchuserprofile":
			return searchUsers(me, r.get("key"), s, c);
		case "searchbroadcast":
			return searchPosts(me, r.get("key"), s, c);
		case "attentionplaces":
			return attentionPlaces(me, s, c);
		default:
			throw new Fail(0, "unknown_function");
		}
	}

	// ---- accounts and sessions

	private JSONObject login(Request r, List<String> setCookies) throws JSONException {
		String email = r.get("email").trim();
		for (User user : store.users.values()) {
			if ((user.email.equalsIgnoreCase(email) || user.name.equals(email)) && user.password.equals(r.get("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				store.sessions.put(token, user.id);
				setCookies.add("taltanor_loginuser=" + user.id + "; Path=/");
				setCookies.add("taltanor_auth=" + token + "; Path=/");
				return ok(userJson(user, user), "success");
			}
		}
		throw new Fail(0, "login_failed");
	}

	private User session(Request r) {
		Long uid = store.sessions.get(r.cookies.get("taltanor_auth"));
		if (uid == null || !store.users.containsKey(uid)) {
			throw new Fail(-1, "login_failed");
		}
		return store.users.get(uid);
	}

	/** The user logged in by the request's cookies, or null; for the site's pages. */
	synchronized User sessionUser(Request r) {
		Long uid = store.sessions.get(r.cookies.get("taltanor_auth"));
		return uid == null ? null : store.users.get(uid);
	}

	/** The site's page that binds a third-party service (cp.php?ac=tosync&op=..) to the logged-in user. */
	synchronized boolean bind(Request r) {
		User me = sessionUser(r);
		if (me == null || !r.get("ac").equals("tosync") || !Set.of("sina", "renren", "tweibo").contains(r.get("op"))) {
			return false;
		}
		me.bound.add(r.get("op"));
		me.accounts.put(r.get("op"), "http://" + r.get("op") + ".example/" + me.id);
		return true;
	}

	private JSONObject register(Request r) throws JSONException {
		String name = r.get("na").trim();
		String email = r.get("ma").trim();
		checkName(name, 0);
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail(0, "email_format_is_wrong");
		}
		for (User user : store.users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				throw new Fail(0, "email_has_been_registered");
			}
		}
		if (r.get("pw").length() < 6) {
			throw new Fail(0, "profile_passwd_illegal");
		}
		if (r.getInt("sx") != 1 && r.getInt("sx") != 2) {
			throw new Fail(0, "sex_is_empty");
		}
		User user = new User();
		user.id = store.nextId();
		user.name = name;
		user.email = email;
		user.password = r.get("pw");
		user.sex = r.getInt("sx");
		store.users.put(user.id, user);
		store.saveAvatar(user, r.files.get("p"));
		return ok(null, "regist_ok");
	}

	private void checkName(String name, long self) {
		if (name.trim().isEmpty() || name.length() > 20 || !name.matches("[\\p{L}\\p{N}_]+")) {
			throw new Fail(0, "username_illegal");
		}
		for (User user : store.users.values()) {
			if (user.id != self && user.name.equalsIgnoreCase(name)) {
				throw new Fail(0, "user_name_already_exists");
			}
		}
	}

	private JSONObject editUser(User me, Request r) throws JSONException {
		String name = r.get("username").trim();
		if (!name.equals(me.name)) {
			checkName(name, me.id);
			me.name = name;
		}
		if (r.getInt("sex") == 1 || r.getInt("sex") == 2) {
			me.sex = r.getInt("sex");
		}
		// Sent as yyyyMMdd (the app takes the characters out) and read back in the form the app's date picker writes.
		me.birth = r.get("b").replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1年$2月$3日");
		me.birthcity = r.get("h");
		me.mobile = r.get("t");
		me.qq = r.get("qq");
		me.msn = r.get("msn");
		store.saveAvatar(me, r.files.get("p"));
		return ok(null, "success");
	}

	private JSONObject editNote(User me, Request r) throws JSONException {
		me.note = r.get("note");
		me.noteTime = Store.now();
		Post note = new Post();
		note.uid = me.id;
		note.text = me.note;
		note.pic = store.savePicture(r.files.get("attach"));
		note.time = me.noteTime;
		note.syn = r.get("syn");
		sync(me, note);
		return ok(null, "success");
	}

	private JSONObject update(int build) throws JSONException {
		if (store.releaseBuild <= build) {
			return ok(null, "latest_version");
		}
		JSONObject info = new JSONObject().put("typename", "android").put("version", store.releaseVersion)
				.put("description", store.releaseLog)
				.put("releasetime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(store.releaseTime * 1000)))
				.put("download_url", Store.SITE + "/download/" + store.releaseVersion + ".apk");
		return ok(info, "success");
	}

	/** The nearby screen's filter options: distances in metres, times in minutes, 0 = no limit. */
	private JSONObject init(int opv) throws JSONException {
		JSONObject data = new JSONObject();
		if (opv != CONFIG_VERSION) {
			JSONObject list = new JSONObject().put("nearbybc_sortby", "0").put("nearbybc_filter_distance", "1000,10000")
					.put("nearbybc_filter_time", "1440,2880,4320").put("nearbybc_filter_time_default", "0")
					.put("nearbybc_filter_distance_default", "0");
			data.put("scfg", new JSONObject().put("latest", CONFIG_VERSION).put("list", list));
		}
		return ok(data, "success");
	}

	private JSONObject setLocation(User me, double lat, double lng) throws JSONException {
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new Fail(0, "location_is_invalid");
		}
		me.lat = lat;
		me.lng = lng;
		me.locationTime = Store.now();
		return ok(null, "success");
	}

	// ---- users and relations

	private JSONObject follow(User me, User other, String message) throws JSONException {
		Map<Long, Follow> mine = Store.of(store.follows, me.id);
		if (other.id != me.id && !mine.containsKey(other.id)) {
			mine.put(other.id, newFollow());
			notice(other, me, 1, 0, 0, " 关注了你" + (message.trim().isEmpty() ? "" : ": " + message));
			hub.emit(other.id, "fn", count(newFans(other)));
		}
		return ok(null, "success");
	}

	private JSONObject unfollow(User me, User other) throws JSONException {
		Store.of(store.follows, me.id).remove(other.id);
		return ok(null, "success");
	}

	private Follow newFollow() {
		Follow follow = new Follow();
		follow.seq = store.nextId();
		follow.time = Store.now();
		return follow;
	}

	private boolean follows(long from, long to) {
		return Store.of(store.follows, from).containsKey(to);
	}

	private List<Long> fansOf(long uid) {
		List<Long> fans = new ArrayList<Long>();
		for (Map.Entry<Long, Map<Long, Follow>> entry : store.follows.entrySet()) {
			if (entry.getValue().containsKey(uid)) {
				fans.add(entry.getKey());
			}
		}
		return fans;
	}

	private JSONObject friends(User me, User user, String type, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Map<Long, Follow> relations = new LinkedHashMap<Long, Follow>();
		if (type.equals("fans")) {
			for (long fan : fansOf(user.id)) {
				relations.put(fan, store.follows.get(fan).get(user.id));
			}
		} else {
			relations.putAll(Store.of(store.follows, user.id));
		}
		List<Map.Entry<Long, Follow>> ordered = new ArrayList<Map.Entry<Long, Follow>>(relations.entrySet());
		ordered.sort(Comparator.comparingLong((Map.Entry<Long, Follow> e) -> e.getValue().seq).reversed());
		for (Map.Entry<Long, Follow> entry : ordered) {
			if ((s == 0 || entry.getValue().seq < s) && rows.size() < c) {
				rows.add(userJson(store.users.get(entry.getKey()), me).put("startid", entry.getValue().seq));
			}
			if (type.equals("fans") && user.id == me.id) {
				entry.getValue().seen = true;
			}
		}
		return list(rows);
	}

	private int newFans(User user) {
		int count = 0;
		for (long fan : fansOf(user.id)) {
			count += store.follows.get(fan).get(user.id).seen ? 0 : 1;
		}
		return count;
	}

	private JSONObject setBlacklist(User me, User other, int type) throws JSONException {
		if (type == 1 && other.id != me.id) {
			Store.of(store.blacklist, me.id).put(other.id, Store.now());
		} else if (type == 0) {
			Store.of(store.blacklist, me.id).remove(other.id);
		}
		return ok(null, "success");
	}

	private boolean blocks(long uid, long author) {
		return Store.of(store.blacklist, uid).containsKey(author);
	}

	private JSONObject blacklist(User me, long page, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Long, Long> entry : Store.of(store.blacklist, me.id).entrySet()) {
			User user = store.users.get(entry.getKey());
			rows.add(new JSONObject().put("uid", user.id).put("dateline", entry.getValue()).put("username", user.name)
					.put("sex", user.sex).put("avatar", user.avatarv));
		}
		Collections.reverse(rows);
		return list(page(rows, page, c));
	}

	private JSONObject thirdParty(User me, User user, String service, String info) throws JSONException {
		if (!user.bound.contains(service)) {
			throw new Fail(0, "not_bound");
		}
		List<Post> statuses = new ArrayList<Post>();
		for (Post post : user.synced) {
			if (post.syn.contains(service)) {
				statuses.add(0, post);
			}
		}
		if (info.equals("timeline")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Post post : statuses) {
				JSONObject row = new JSONObject().put("status_message", post.text).put("status_time", post.time)
						.put("picture_small", Store.thumb(post.pic)).put("picture_big", post.pic);
				Post original = store.posts.get(post.rtBid);
				if (original != null) {
					row.put("retweeted_message", original.text).put("retweeted_user", store.users.get(original.uid).name)
							.put("retweeted_picture_small", Store.thumb(original.pic)).put("retweeted_picture_big", original.pic);
				}
				rows.add(row);
			}
			return list(rows);
		}
		return ok(new JSONObject().put("username", user.name).put("sex", user.sex).put("url", user.accounts.get(service)).put("location", user.residecity)
				.put("description", user.note).put("avatar", avatarUrl(user))
				.put("followers_count", fansOf(user.id).size()).put("friends_count", Store.of(store.follows, user.id).size())
				.put("statuses_count", statuses.size()), "success");
	}

	private static String service(int type) {
		return type > 0 && type < SERVICES.length ? SERVICES[type] : "";
	}

	private void sync(User me, Post post) {
		for (String service : me.bound) {
			if (post.syn.contains(service)) {
				me.synced.add(post);
				return;
			}
		}
	}

	// ---- places

	private JSONObject createPlace(User me, Request r) throws JSONException {
		double lat = r.getDouble("lat");
		double lng = r.getDouble("lng");
		if (r.get("n").trim().isEmpty()) {
			throw new Fail(0, "place_name_is_empty");
		}
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new Fail(0, "location_is_invalid");
		}
		Place place = new Place();
		place.id = store.nextId();
		place.owner = me.id;
		place.name = r.get("n").trim();
		place.address = r.get("add");
		place.description = r.get("des");
		place.lat = lat;
		place.lng = lng;
		place.photo = store.savePicture(r.files.get("pic"));
		place.created = Store.now();
		store.places.put(place.id, place);
		return ok(placeJson(place, me, Double.NaN, Double.NaN), "success");
	}

	/** Places whose name holds the given one or is held in it; null data when there are none. */
	private JSONObject samePlaces(User me, String name) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Place place : store.places.values()) {
			String a = place.name.toLowerCase();
			String b = name.toLowerCase();
			if (!b.isEmpty() && (a.contains(b) || b.contains(a))) {
				rows.add(placeJson(place, me, Double.NaN, Double.NaN));
			}
		}
		return rows.isEmpty() ? ok(null, "success") : list(rows);
	}

	private JSONObject editPlace(User me, Place place, Request r) throws JSONException {
		if (place.owner != me.id) {
			throw new Fail(0, "no_permission");
		}
		if (!r.get("i").isEmpty()) {
			place.description = r.get("i");
		}
		if (r.files.containsKey("pic")) {
			place.photo = store.savePicture(r.files.get("pic"));
		}
		return ok(null, "success");
	}

	private JSONObject attention(User me, Place place, int type) throws JSONException {
		Map<Long, Follow> mine = Store.of(store.attentions, me.id);
		if (type == 0) {
			mine.remove(place.id);
		} else if (!mine.containsKey(place.id)) {
			Follow follow = newFollow();
			follow.lastRead = lastPostId(place.id);
			follow.seen = place.owner == me.id;
			mine.put(place.id, follow);
			User owner = store.users.get(place.owner);
			if (owner.id != me.id) {
				notice(owner, me, 2, place.id, 0, " 关注了你的地盘 " + place.name);
				hub.emit(owner.id, "cf", count(newPlaceFans(owner).values().stream().mapToInt(Integer::intValue).sum()));
			}
		}
		return ok(null, "success");
	}

	/** Followers of a place with their follows, newest follow first. */
	private List<Map.Entry<Long, Follow>> placeFollowers(long placeId) {
		List<Map.Entry<Long, Follow>> fans = new ArrayList<Map.Entry<Long, Follow>>();
		for (Map.Entry<Long, Map<Long, Follow>> entry : store.attentions.entrySet()) {
			Follow follow = entry.getValue().get(placeId);
			if (follow != null) {
				fans.add(Map.entry(entry.getKey(), follow));
			}
		}
		fans.sort(Comparator.comparingLong((Map.Entry<Long, Follow> e) -> e.getValue().seq).reversed());
		return fans;
	}

	/** Owned place -> follows its owner has not seen yet. */
	private Map<Place, Integer> newPlaceFans(User owner) {
		Map<Place, Integer> counts = new LinkedHashMap<Place, Integer>();
		for (Place place : store.places.values()) {
			if (place.owner == owner.id) {
				int n = 0;
				for (Map.Entry<Long, Follow> fan : placeFollowers(place.id)) {
					n += fan.getValue().seen ? 0 : 1;
				}
				if (n > 0) {
					counts.put(place, n);
				}
			}
		}
		return counts;
	}

	private JSONObject placeFans(User me, Place place, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Long, Follow> fan : placeFollowers(place.id)) {
			if ((s == 0 || fan.getValue().seq < s) && rows.size() < c) {
				rows.add(userJson(store.users.get(fan.getKey()), me).put("startid", fan.getValue().seq));
			}
			if (place.owner == me.id) {
				fan.getValue().seen = true;
			}
		}
		return list(rows);
	}

	/** Users who posted at the place, most posts first; startid is the rank. */
	private JSONObject placePopulars(User me, Place place, long s, int c) throws JSONException {
		Map<Long, Integer> posted = new LinkedHashMap<Long, Integer>();
		for (Post post : postsAt(place.id, me)) {
			posted.merge(post.uid, 1, Integer::sum);
		}
		List<Long> ranked = new ArrayList<Long>(posted.keySet());
		ranked.sort(Comparator.comparingInt((Long uid) -> posted.get(uid)).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int rank = (int) s; rank < ranked.size() && rows.size() < c; rank++) {
			rows.add(userJson(store.users.get(ranked.get(rank)), me).put("startid", rank + 1));
		}
		return list(rows);
	}

	private JSONObject followedPlaces(User me, User user, long page, int c) throws JSONException {
		List<Map.Entry<Long, Follow>> followed = new ArrayList<Map.Entry<Long, Follow>>(Store.of(store.attentions, user.id).entrySet());
		followed.sort(Comparator.comparingLong((Map.Entry<Long, Follow> e) -> e.getValue().seq).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Long, Follow> entry : followed) {
			rows.add(placeJson(store.places.get(entry.getKey()), me, Double.NaN, Double.NaN));
		}
		return list(page(rows, page, c));
	}

	private JSONObject ownedPlaces(User me, User user, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<Place> owned = new ArrayList<Place>(store.places.values());
		Collections.reverse(owned);
		for (Place place : owned) {
			if (place.owner == user.id && (s == 0 || place.id < s) && rows.size() < c) {
				rows.add(placeJson(place, me, Double.NaN, Double.NaN));
			}
		}
		return list(rows);
	}

	private JSONObject currentPlaces(User me, double lat, double lng, long page, int c) throws JSONException {
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new Fail(0, "location_is_invalid");
		}
		List<Place> sorted = new ArrayList<Place>(store.places.values());
		sorted.sort(Comparator.comparingDouble((Place p) -> Store.distance(lat, lng, p.lat, p.lng)));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Place place : sorted) {
			rows.add(placeJson(place, me, lat, lng));
		}
		return list(page(rows, page, c));
	}

	private JSONObject searchPlaces(User me, String key, long page, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Place place : store.places.values()) {
			if (matches(key, place.name, place.address, place.description)) {
				rows.add(placeJson(place, me, Double.NaN, Double.NaN));
			}
		}
		// A search that finds nothing answers null data, which the search screen shows as "nothing found".
		return rows.isEmpty() ? ok(null, "success") : list(page(rows, page, c));
	}

	/** Followed places with their latest broadcast and how many are unread, latest first. */
	private JSONObject attentionPlaces(User me, long page, int c) throws JSONException {
		List<Place> followed = new ArrayList<Place>();
		for (long placeId : Store.of(store.attentions, me.id).keySet()) {
			followed.add(store.places.get(placeId));
		}
		followed.sort(Comparator.comparingLong((Place p) -> lastPostId(p.id)).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Place place : followed) {
			rows.add(placeNewJson(place, me));
		}
		JSONArray data = new JSONArray(page(rows, page, c));
		return ok(new JSONObject().put("count", rows.size()).put("data", data.length() == 0 ? JSONObject.NULL : data), "success");
	}

	// ---- broadcasts and comments

	private JSONObject postBroadcast(User me, Request r) throws JSONException {
		Place place = store.places.get(r.getLong("placeid"));
		if (place == null) {
			throw new Fail(0, "placeid_is_null");
		}
		if (r.get("t").trim().isEmpty() && !r.files.containsKey("pic")) {
			throw new Fail(0, "content_is_empty");
		}
		Post post = newPost(me, place, r.get("t"), store.savePicture(r.files.get("pic")), r.get("sign").equals("1"), r.get("syn"), 0);
		return ok(postJson(post, me), "success");
	}

	private JSONObject repost(User me, Post original, long placeId, String text) throws JSONException {
		Place place = store.places.get(placeId == 0 ? original.placeId : placeId);
		if (place == null) {
			throw new Fail(0, "placeid_is_null");
		}
		newPost(me, place, text, "", false, "", original.id);
		if (original.uid != me.id) {
			notice(store.users.get(original.uid), me, 3, place.id, original.id, " 转发了你的说说: " + text);
		}
		return ok(null, "success");
	}

	private Post newPost(User me, Place place, String text, String pic, boolean sign, String syn, long rtBid) throws JSONException {
		Post post = new Post();
		post.id = store.nextId();
		post.uid = me.id;
		post.placeId = place.id;
		post.text = text;
		post.pic = pic;
		post.sign = sign;
		post.time = Store.now();
		post.rtBid = rtBid;
		post.syn = syn;
		store.posts.put(post.id, post);
		Store.of(store.watchers, post.id).put(me.id, 0L);
		sync(me, post);
		for (Map.Entry<Long, Follow> fan : placeFollowers(place.id)) {
			User user = store.users.get(fan.getKey());
			if (user.id == me.id) {
				fan.getValue().lastRead = post.id;
			} else if (!blocks(user.id, me.id)) {
				hub.emit(user.id, "bcn", count(unreadPlaceBroadcasts(user)));
				if (hub.subscribers("lbc", null, 0).contains(user.id)) {
					hub.emit(user.id, "lbc", new JSONObject().put("l", new JSONArray().put(placeNewJson(place, user))));
				}
				keepOffline(user, "pbc", place.name + ":" + text, place.id);
			}
		}
		for (long uid : hub.subscribers("pbc", "placeid", place.id)) {
			if (store.users.containsKey(uid) && !blocks(uid, me.id)) {
				hub.emit(uid, "pbc", new JSONObject().put("l", new JSONArray().put(postJson(post, store.users.get(uid)))));
			}
		}
		return post;
	}

	private JSONObject replyComment(User me, long commentId, String text) throws JSONException {
		Comment target = store.comments.get(commentId);
		if (target == null || !store.posts.containsKey(target.bid)) {
			throw new Fail(0, "comment_not_found");
		}
		return ok(commentJson(comment(me, store.posts.get(target.bid), text, target.uid)), "success");
	}

	private Comment comment(User me, Post post, String text, long toUid) throws JSONException {
		if (text.trim().isEmpty()) {
			throw new Fail(0, "content_is_empty");
		}
		Comment comment = new Comment();
		comment.id = store.nextId();
		comment.bid = post.id;
		comment.uid = me.id;
		comment.toUid = toUid;
		comment.text = text;
		comment.time = Store.now();
		store.comments.put(comment.id, comment);
		Map<Long, Long> watching = Store.of(store.watchers, post.id);
		watching.put(me.id, comment.id);
		Set<Long> to = new LinkedHashSet<Long>(watching.keySet());
		to.addAll(hub.subscribers("comment", "id", post.id));
		to.remove(me.id);
		for (long uid : to) {
			User user = store.users.get(uid);
			if (user == null) {
				continue;
			}
			if (watching.containsKey(uid)) {
				hub.emit(uid, "cn", count(unreadComments(user)));
			}
			hub.emit(uid, "lcom", new JSONObject().put("l", new JSONArray().put(commentMessageJson(post, user))));
			keepOffline(user, uid == post.uid ? "com" : "fbc", me.name + ":" + text, post.id);
		}
		return comment;
	}

	private JSONObject comments(User me, Post post, long s, int c, int d) throws JSONException {
		List<Comment> all = commentsOf(post.id);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = all.size() - 1; i >= 0 && rows.size() < c; i--) {
			Comment comment = all.get(i);
			if (s == 0 || (d == 0 ? comment.id < s : comment.id > s)) {
				rows.add(commentJson(comment));
			}
		}
		Map<Long, Long> watching = Store.of(store.watchers, post.id);
		if (watching.containsKey(me.id) && !all.isEmpty()) {
			watching.put(me.id, all.get(all.size() - 1).id);
		}
		return list(rows);
	}

	private JSONObject followBroadcast(User me, Post post, int type) throws JSONException {
		Map<Long, Long> watching = Store.of(store.watchers, post.id);
		if (type == 0) {
			watching.remove(me.id);
		} else if (!watching.containsKey(me.id)) {
			List<Comment> all = commentsOf(post.id);
			watching.put(me.id, all.isEmpty() ? 0 : all.get(all.size() - 1).id);
		}
		return ok(null, "success");
	}

	/** Followed broadcasts that have comments, by their latest comment, newest first; s is a 1-based page (0 = 1). */
	private JSONObject followedBroadcasts(User me, long s, int c) throws JSONException {
		List<Post> followed = new ArrayList<Post>();
		for (Map.Entry<Long, Map<Long, Long>> entry : store.watchers.entrySet()) {
			if (entry.getValue().containsKey(me.id) && !commentsOf(entry.getKey()).isEmpty() && store.posts.containsKey(entry.getKey())) {
				followed.add(store.posts.get(entry.getKey()));
			}
		}
		followed.sort(Comparator.comparingLong((Post p) -> lastComment(p.id).id).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Post post : followed) {
			rows.add(commentMessageJson(post, me));
		}
		return list(page(rows, s, c));
	}

	/** t=1 a broadcast, t=2 a notice (the notification screen), t=3 comments, i a comma list (the detail screen). */
	private JSONObject delete(User me, int type, String ids) throws JSONException {
		for (String id : ids.split(",")) {
			long key;
			try {
				key = Long.parseLong(id.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			if (type == 1) {
				Post post = post(key);
				if (post.uid != me.id) {
					throw new Fail(0, "no_permission");
				}
				store.posts.remove(key);
				store.watchers.remove(key);
				store.comments.values().removeIf(comment -> comment.bid == key);
			} else if (type == 3) {
				Comment comment = store.comments.get(key);
				Post post = comment == null ? null : store.posts.get(comment.bid);
				if (comment == null || (comment.uid != me.id && (post == null || post.uid != me.id))) {
					throw new Fail(0, "no_permission");
				}
				store.comments.remove(key);
			} else {
				Notice notice = store.notices.get(key);
				if (notice == null || notice.owner != me.id) {
					throw new Fail(0, "no_permission");
				}
				store.notices.remove(key);
			}
		}
		return ok(null, "success");
	}

	private JSONObject placeBroadcasts(User me, Place place, long s, int c) throws JSONException {
		List<Post> posts = postsAt(place.id, me);
		Follow follow = Store.of(store.attentions, me.id).get(place.id);
		if (s == 0 && follow != null) {
			follow.lastRead = lastPostId(place.id);
		}
		return list(postsJson(cursor(posts, s, c), me));
	}

	/** Nearby users with their latest broadcast; sb 0 lists the latest first within d metres (0 = any), 1 the nearest first within t minutes (0 = any). */
	private JSONObject nearby(User me, Request r, int c) throws JSONException {
		double lat = r.getDouble("lat");
		double lng = r.getDouble("lng");
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new Fail(0, "location_is_invalid");
		}
		boolean byTime = r.getInt("sb") != 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (User user : store.users.values()) {
			if (user.id == me.id || blocks(me.id, user.id)) {
				continue;
			}
			List<Post> posts = postsBy(user.id);
			Post last = posts.isEmpty() ? null : posts.get(0);
			Place at = last == null ? null : store.places.get(last.placeId);
			boolean located = !Double.isNaN(user.lat);
			if (!located && at == null) {
				continue;
			}
			double distance = located ? Store.distance(lat, lng, user.lat, user.lng) : Store.distance(lat, lng, at.lat, at.lng);
			long time = Math.max(user.locationTime, last == null ? 0 : last.time);
			if (!byTime && r.getInt("d") > 0 && distance > r.getInt("d")) {
				continue;
			}
			if (byTime && r.getInt("t") > 0 && time < Store.now() - r.getInt("t") * 60L) {
				continue;
			}
			JSONObject row = new JSONObject().put("uid", user.id).put("distance", distance).put("sex", user.sex).put("uname", user.name)
					.put("datetime", time);
			if (user.avatarv > 0) {
				row.put("avatarv", user.avatarv);
			}
			if (last != null) {
				row.put("id", last.id).put("description", last.text).put("cm_count", commentsOf(last.id).size())
						.put("pic", Store.thumb(last.pic)).put("placename", at.name).put("placeid", at.id);
			} else {
				row.put("id", 0).put("description", user.note).put("cm_count", 0).put("pic", "").put("placename", "").put("placeid", 0);
			}
			rows.add(row);
		}
		rows.sort(Comparator.comparingDouble((JSONObject row) -> byTime ? row.optDouble("distance") : -row.optLong("datetime")));
		return list(page(rows, r.getLong("s"), c));
	}

	private JSONObject searchPosts(User me, String key, long page, int c) throws JSONException {
		List<Post> found = new ArrayList<Post>();
		for (Post post : allPostsNewestFirst()) {
			if (!blocks(me.id, post.uid) && matches(key, post.text)) {
				found.add(post);
			}
		}
		return found.isEmpty() ? ok(null, "success") : list(page(postsJson(found, me), page, c));
	}

	private JSONObject searchUsers(User me, String key, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (User user : store.users.values()) {
			if (user.id > s && matches(key, user.name) && rows.size() < c) {
				rows.add(userJson(user, me));
			}
		}
		return rows.isEmpty() ? ok(null, "success") : list(rows);
	}

	// ---- letters, notices and counts

	private JSONObject sendMessage(User me, Request r) throws JSONException {
		User to = user(r.getLong("u"));
		if (to.id == me.id) {
			throw new Fail(0, "user_not_found");
		}
		if (r.get("t").trim().isEmpty() && !r.files.containsKey("pic")) {
			throw new Fail(0, "content_is_empty");
		}
		Letter letter = new Letter();
		letter.id = store.nextId();
		letter.from = me.id;
		letter.to = to.id;
		letter.text = r.get("t");
		letter.pic = store.savePicture(r.files.get("pic"));
		letter.time = Store.now();
		store.letters.put(letter.id, letter);
		hub.emit(to.id, "pmn", count(unreadLetters(to)));
		if (hub.subscribers("pm", null, 0).contains(to.id)) {
			hub.emit(to.id, "pm", new JSONObject().put("l", new JSONArray().put(letterJson(letter, to))));
		}
		keepOffline(to, "pm", me.name + ":" + letter.text, me.id);
		return ok(letterJson(letter, me), "success");
	}

	/** One row per correspondent, describing them (uid, name, avatar, sex) with the latest letter; s is a 0-based page. */
	private JSONObject dialogs(User me, long page, int c) throws JSONException {
		Map<Long, List<Letter>> byOther = new LinkedHashMap<Long, List<Letter>>();
		List<Letter> all = new ArrayList<Letter>(store.letters.values());
		Collections.reverse(all);
		for (Letter letter : all) {
			if (letter.from == me.id || letter.to == me.id) {
				byOther.computeIfAbsent(letter.from == me.id ? letter.to : letter.from, k -> new ArrayList<Letter>()).add(letter);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Long, List<Letter>> dialog : byOther.entrySet()) {
			int unread = 0;
			for (Letter letter : dialog.getValue()) {
				unread += letter.to == me.id && !letter.read ? 1 : 0;
			}
			User other = store.users.get(dialog.getKey());
			rows.add(letterJson(dialog.getValue().get(0), me).put("uid", other.id).put("username", other.name).put("avatar", other.avatarv > 0)
					.put("avatarv", other.avatarv).put("sex", other.sex).put("count", dialog.getValue().size()).put("newpmcount", unread));
		}
		JSONArray data = new JSONArray(page(rows, page + 1, c));
		return ok(new JSONObject().put("count", rows.size()).put("data", data.length() == 0 ? JSONObject.NULL : data), "success");
	}

	private JSONObject letterDialog(User me, User other, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<Letter> all = new ArrayList<Letter>(store.letters.values());
		Collections.reverse(all);
		for (Letter letter : all) {
			boolean between = (letter.from == me.id && letter.to == other.id) || (letter.from == other.id && letter.to == me.id);
			if (between && (s == 0 || letter.id < s) && rows.size() < c) {
				rows.add(letterJson(letter, me));
			}
			if (between && letter.to == me.id) {
				letter.read = true;
			}
		}
		return list(rows);
	}

	private void notice(User owner, User actor, int type, long placeId, long bid, String content) throws JSONException {
		Notice notice = new Notice();
		notice.id = store.nextId();
		notice.owner = owner.id;
		notice.uid = actor == null ? 0 : actor.id;
		notice.type = type;
		notice.placeId = placeId;
		notice.bid = bid;
		notice.content = content;
		notice.time = Store.now();
		store.notices.put(notice.id, notice);
		hub.emit(owner.id, "nn", count(unreadNotices(owner)));
	}

	private JSONObject notices(User me, long s, int c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<Notice> all = new ArrayList<Notice>(store.notices.values());
		Collections.reverse(all);
		for (Notice notice : all) {
			if (notice.owner == me.id) {
				if ((s == 0 || notice.id < s) && rows.size() < c) {
					User actor = store.users.get(notice.uid);
					rows.add(new JSONObject().put("id", notice.id).put("uid", notice.uid).put("avatar", actor != null && actor.avatarv > 0)
							.put("avatarv", actor == null ? 0 : actor.avatarv).put("username", actor == null ? "" : actor.name)
							.put("type", notice.type).put("placeid", notice.placeId).put("bid", notice.bid)
							.put("content", notice.content).put("time", notice.time));
				}
				notice.read |= s == 0;
			}
		}
		return list(rows);
	}

	private JSONObject ignoreNotices(User me, int type) throws JSONException {
		if (type == 1) {
			for (Map.Entry<Long, Follow> entry : Store.of(store.attentions, me.id).entrySet()) {
				entry.getValue().lastRead = lastPostId(entry.getKey());
			}
		} else if (type == 2) {
			for (Letter letter : store.letters.values()) {
				letter.read |= letter.to == me.id;
			}
		} else if (type == 5) {
			for (Map.Entry<Long, Map<Long, Long>> entry : store.watchers.entrySet()) {
				if (entry.getValue().containsKey(me.id) && !commentsOf(entry.getKey()).isEmpty()) {
					entry.getValue().put(me.id, lastComment(entry.getKey()).id);
				}
			}
		} else {
			for (Notice notice : store.notices.values()) {
				notice.read |= notice.owner == me.id;
			}
		}
		return ok(null, "success");
	}

	private JSONObject counts(User me) throws JSONException {
		JSONArray concern = new JSONArray();
		int newPlaceFans = 0;
		for (Map.Entry<Place, Integer> entry : newPlaceFans(me).entrySet()) {
			concern.put(new JSONObject().put("num", entry.getValue()).put("placeid", entry.getKey().id).put("placename", entry.getKey().name));
			newPlaceFans += entry.getValue();
		}
		return new JSONObject().put("a", unreadNotices(me)).put("m", unreadLetters(me)).put("f", newFans(me)).put("c", unreadComments(me))
				.put("n", unreadNotices(me)).put("b", unreadPlaceBroadcasts(me)).put("cf", newPlaceFans)
				.put("addconcernnum", concern);
	}

	private int unreadLetters(User user) {
		int n = 0;
		for (Letter letter : store.letters.values()) {
			n += letter.to == user.id && !letter.read ? 1 : 0;
		}
		return n;
	}

	private int unreadNotices(User user) {
		int n = 0;
		for (Notice notice : store.notices.values()) {
			n += notice.owner == user.id && !notice.read ? 1 : 0;
		}
		return n;
	}

	private int unreadPlaceBroadcasts(User user) {
		int n = 0;
		for (Map.Entry<Long, Follow> entry : Store.of(store.attentions, user.id).entrySet()) {
			n += unreadAt(user, entry.getKey(), entry.getValue());
		}
		return n;
	}

	private int unreadAt(User user, long placeId, Follow follow) {
		int n = 0;
		for (Post post : postsAt(placeId, user)) {
			n += post.id > follow.lastRead && post.uid != user.id ? 1 : 0;
		}
		return n;
	}

	private int unreadComments(User user) {
		int n = 0;
		for (Map.Entry<Long, Map<Long, Long>> entry : store.watchers.entrySet()) {
			Long lastRead = entry.getValue().get(user.id);
			if (lastRead != null) {
				n += newComments(entry.getKey(), user.id, lastRead);
			}
		}
		return n;
	}

	private int newComments(long bid, long uid, long lastRead) {
		int n = 0;
		for (Comment comment : commentsOf(bid)) {
			n += comment.id > lastRead && comment.uid != uid ? 1 : 0;
		}
		return n;
	}

	private void keepOffline(User user, String type, String text, long id) throws JSONException {
		if (user.offline == 2 && !hub.online(user.id)) {
			hub.keepOffline(user.id, type, text, id);
		}
	}

	// ---- lookups

	private User user(long id) {
		User user = store.users.get(id);
		if (user == null) {
			throw new Fail(0, "user_not_found");
		}
		return user;
	}

	/** Also takes a name in the "//name" form that user links in texts carry. */
	private User userByName(String name) {
		for (User user : store.users.values()) {
			if (user.name.equals(name.trim().replaceFirst("^//", ""))) {
				return user;
			}
		}
		throw new Fail(0, "user_not_found");
	}

	private Place place(long id) {
		Place place = store.places.get(id);
		if (place == null) {
			throw new Fail(0, "placeid_is_null");
		}
		return place;
	}

	private Post post(long id) {
		Post post = store.posts.get(id);
		if (post == null) {
			throw new Fail(0, "broadcast_not_found");
		}
		return post;
	}

	private List<Post> allPostsNewestFirst() {
		List<Post> all = new ArrayList<Post>(store.posts.values());
		Collections.reverse(all);
		return all;
	}

	private List<Post> postsBy(long uid) {
		List<Post> found = new ArrayList<Post>();
		for (Post post : allPostsNewestFirst()) {
			if (post.uid == uid) {
				found.add(post);
			}
		}
		return found;
	}

	/** The place's broadcasts, newest first, leaving out authors the viewer blocks. */
	private List<Post> postsAt(long placeId, User viewer) {
		List<Post> found = new ArrayList<Post>();
		for (Post post : allPostsNewestFirst()) {
			if (post.placeId == placeId && !blocks(viewer.id, post.uid)) {
				found.add(post);
			}
		}
		return found;
	}

	private long lastPostId(long placeId) {
		long last = 0;
		for (Post post : store.posts.values()) {
			last = post.placeId == placeId ? post.id : last;
		}
		return last;
	}

	private List<Comment> commentsOf(long bid) {
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : store.comments.values()) {
			if (comment.bid == bid) {
				found.add(comment);
			}
		}
		return found;
	}

	private Comment lastComment(long bid) {
		List<Comment> all = commentsOf(bid);
		return all.get(all.size() - 1);
	}

	private static boolean matches(String key, String... texts) {
		for (String text : texts) {
			if (!key.trim().isEmpty() && text != null && text.toLowerCase().contains(key.trim().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** Items newest first after the cursor s (an id; 0 = from the newest). */
	private static List<Post> cursor(List<Post> posts, long s, int c) {
		List<Post> page = new ArrayList<Post>();
		for (Post post : posts) {
			if ((s == 0 || post.id < s) && page.size() < c) {
				page.add(post);
			}
		}
		return page;
	}

	/** Page p of c rows; pages count from 1, and 0 is the first page too. */
	private static <T> List<T> page(List<T> rows, long p, int c) {
		int from = (int) Math.min(rows.size(), (Math.max(p, 1) - 1) * c);
		return rows.subList(from, Math.min(rows.size(), from + c));
	}

	// ---- shapes

	private static String avatarUrl(User user) {
		return user.avatarv > 0 ? Store.SITE + Store.avatarPath(user.id) + "_big.jpg?v=" + user.avatarv : "";
	}

	private JSONObject userJson(User user, User viewer) throws JSONException {
		int fr = 0;
		for (long fan : fansOf(user.id)) {
			fr += follows(user.id, fan) ? 1 : 0;
		}
		int mp = 0;
		Map<Long, Integer> posted = new LinkedHashMap<Long, Integer>();
		for (Post post : postsBy(user.id)) {
			posted.merge(post.placeId, 1, Integer::sum);
		}
		for (Place place : store.places.values()) {
			mp += place.owner == user.id ? 1 : 0;
		}
		JSONObject json = new JSONObject().put("id", user.id).put("name", user.name).put("avatarv", user.avatarv).put("sex", user.sex)
				.put("isfriend", follows(viewer.id, user.id) ? (follows(user.id, viewer.id) ? 1 : 0) : -1)
				.put("sync", String.join(",", user.bound) + (user.bound.isEmpty() ? "" : ",")).put("qq", user.qq).put("msn", user.msn).put("mobile", user.mobile)
				.put("birth", user.birth).put("birthcity", user.birthcity).put("residecity", user.residecity)
				.put("fr_count", fr).put("fans_count", fansOf(user.id).size()).put("following_count", Store.of(store.follows, user.id).size())
				.put("br_count", postsBy(user.id).size()).put("fo_pl_count", Store.of(store.attentions, user.id).size()).put("my_pl_count", mp)
				.put("spacenote", user.note).put("notetime", user.noteTime).put("ofl_android", user.offline);
		if (viewer.id != user.id && !Double.isNaN(viewer.lat) && !Double.isNaN(user.lat)) {
			json.put("distance", Store.distance(viewer.lat, viewer.lng, user.lat, user.lng));
		}
		if (!posted.isEmpty()) {
			Place habitat = store.places.get(Collections.max(posted.entrySet(), Map.Entry.comparingByValue()).getKey());
			json.put("habitate_id", habitat.id).put("habitate_name", habitat.name)
					.put("habitate_lat", String.valueOf(habitat.lat)).put("habitate_lng", String.valueOf(habitat.lng));
			json.put("lastpost", postJson(postsBy(user.id).get(0), viewer));
		}
		return json;
	}

	private JSONObject postJson(Post post, User viewer) throws JSONException {
		User author = store.users.get(post.uid);
		Place place = store.places.get(post.placeId);
		JSONObject json = new JSONObject().put("id", post.id).put("issign", post.sign).put("description", post.text)
				.put("pic", Store.thumb(post.pic)).put("uid", author.id).put("uname", author.name).put("sex", author.sex)
				.put("placeid", place.id).put("placename", place.name).put("placephoto", Store.thumb(place.photo))
				.put("cm_count", commentsOf(post.id).size()).put("re_count", reposts(post.id)).put("datetime", post.time);
		if (author.avatarv > 0) {
			json.put("avatarv", author.avatarv);
		}
		Post original = store.posts.get(post.rtBid);
		if (original != null) {
			json.put("rt_bid", original.id).put("rt_description", original.text).put("rt_pic", Store.thumb(original.pic))
					.put("rt_uid", original.uid).put("rt_uname", store.users.get(original.uid).name)
					.put("rt_placeid", original.placeId).put("rt_placename", store.places.get(original.placeId).name)
					.put("rt_cm_count", commentsOf(original.id).size()).put("rt_re_count", reposts(original.id));
		}
		return json;
	}

	private List<JSONObject> postsJson(List<Post> posts, User viewer) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Post post : posts) {
			rows.add(postJson(post, viewer));
		}
		return rows;
	}

	private int reposts(long bid) {
		int n = 0;
		for (Post post : store.posts.values()) {
			n += post.rtBid == bid ? 1 : 0;
		}
		return n;
	}

	/** Distance from (lat, lng) when given, else from the viewer's last location when known. */
	private JSONObject placeJson(Place place, User viewer, double lat, double lng) throws JSONException {
		User owner = store.users.get(place.owner);
		Set<Long> posters = new LinkedHashSet<Long>();
		int comments = 0;
		List<Post> posts = postsAt(place.id, viewer);
		for (Post post : posts) {
			posters.add(post.uid);
			comments += commentsOf(post.id).size();
		}
		Integer newFans = place.owner == viewer.id ? newPlaceFans(viewer).get(place) : null;
		JSONObject json = new JSONObject().put("id", place.id).put("name", place.name).put("address", place.address)
				.put("lat", String.valueOf(place.lat)).put("lng", String.valueOf(place.lng)).put("photo", Store.thumb(place.photo))
				.put("discription", place.description).put("fans_count", placeFollowers(place.id).size()).put("br_count", posts.size())
				.put("u_count", posters.size()).put("cm_count", comments)
				.put("updatetime", posts.isEmpty() ? place.created : posts.get(0).time).put("addfansnum", newFans == null ? 0 : newFans)
				.put("uid", owner.id).put("landlord_sex", owner.sex).put("username", owner.name)
				.put("isattention", Store.of(store.attentions, viewer.id).containsKey(place.id) ? 1 : 0);
		if (Double.isNaN(lat) && !Double.isNaN(viewer.lat)) {
			lat = viewer.lat;
			lng = viewer.lng;
		}
		if (!Double.isNaN(lat)) {
			json.put("distance", Store.distance(lat, lng, place.lat, place.lng));
		}
		if (!posts.isEmpty()) {
			json.put("lastpost", postJson(posts.get(0), viewer));
		}
		return json;
	}

	private JSONObject placeNewJson(Place place, User viewer) throws JSONException {
		List<Post> posts = postsAt(place.id, viewer);
		Follow follow = Store.of(store.attentions, viewer.id).get(place.id);
		JSONObject json = new JSONObject().put("placeid", place.id).put("placename", place.name).put("photo_path", Store.thumb(place.photo))
				.put("count", follow == null ? 0 : unreadAt(viewer, place.id, follow));
		if (!posts.isEmpty()) {
			json.put("bid", posts.get(0).id).put("text", posts.get(0).text).put("time", posts.get(0).time);
		}
		return json;
	}

	private JSONObject commentJson(Comment comment) throws JSONException {
		User author = store.users.get(comment.uid);
		JSONObject json = new JSONObject().put("id", comment.id).put("bid", comment.bid).put("text", comment.text).put("uid", author.id)
				.put("username", author.name).put("touid", comment.toUid).put("time", comment.time).put("sex", author.sex);
		if (author.avatarv > 0) {
			json.put("avatarv", author.avatarv);
		}
		return json;
	}

	private JSONObject commentMessageJson(Post post, User viewer) throws JSONException {
		User author = store.users.get(post.uid);
		Long lastRead = Store.of(store.watchers, post.id).get(viewer.id);
		Comment last = lastComment(post.id);
		JSONObject json = new JSONObject().put("id", post.id).put("bid", post.id)
				.put("newcomm", lastRead == null ? 0 : newComments(post.id, viewer.id, lastRead)).put("dateline", last.time)
				.put("uid", author.id).put("username", author.name).put("sex", author.sex).put("description", post.text)
				.put("place_id", post.placeId).put("placename", store.places.get(post.placeId).name)
				.put("commentnum", commentsOf(post.id).size()).put("pic", Store.thumb(post.pic)).put("lastcomment", commentJson(last));
		if (author.avatarv > 0) {
			json.put("avatarv", author.avatarv);
		}
		return json;
	}

	/** A letter as the viewer sees it: uid is the sender, dialog the other party. */
	private JSONObject letterJson(Letter letter, User viewer) throws JSONException {
		User sender = store.users.get(letter.from);
		User other = store.users.get(letter.from == viewer.id ? letter.to : letter.from);
		return new JSONObject().put("id", letter.id).put("uid", sender.id).put("dialog", other.id).put("dialogname", other.name)
				.put("username", sender.name).put("content", letter.text).put("pic", Store.thumb(letter.pic)).put("time", letter.time)
				.put("avatar", sender.avatarv > 0).put("avatarv", sender.avatarv).put("sex", sender.sex);
	}

	private static JSONObject count(int n) throws JSONException {
		return new JSONObject().put("n", n);
	}

	private static JSONObject list(List<JSONObject> rows) throws JSONException {
		return ok(new JSONArray(rows), "success");
	}

	private static JSONObject ok(Object data, String msg) throws JSONException {
		return envelope(1, msg, data);
	}

	private static JSONObject envelope(int status, String msg, Object data) {
		try {
			return new JSONObject().put("status", status).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
