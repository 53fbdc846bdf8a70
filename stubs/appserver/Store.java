// Stand-in for the app's server, for tests and the start; not part of the app.
// The server stand-in's state, kept in memory: accounts, places, broadcasts, comments, letters,
// notices, the follow relations with their read marks, and uploaded files.
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final String SITE = "http://site.example";

	static final class User {
		long id;
		String name;
		String email;
		String password;
		int sex;
		int avatarv;
		String birth = "";
		String birthcity = "";
		String residecity = "";
		String qq = "";
		String msn = "";
		String mobile = "";
		String note = "";
		long noteTime;
		/** Third-party services bound to this account: sina, renren, tweibo. */
		final Set<String> bound = new LinkedHashSet<String>();
		/** The address of the account at each bound service, kept when it is bound. */
		final Map<String, String> accounts = new HashMap<String, String>();
		/** Posts and notes synced to bound services, newest last. */
		final List<Post> synced = new ArrayList<Post>();
		int offline;
		double lat = Double.NaN;
		double lng = Double.NaN;
		long locationTime;
	}

	static final class Place {
		long id;
		long owner;
		String name;
		String address;
		String description;
		double lat;
		double lng;
		String photo = "";
		long created;
	}

	static final class Post {
		long id;
		long uid;
		long placeId;
		String text;
		String pic = "";
		boolean sign;
		long time;
		long rtBid;
		String syn = "";
	}

	static final class Comment {
		long id;
		long bid;
		long uid;
		long toUid;
		String text;
		long time;
	}

	static final class Letter {
		long id;
		long from;
		long to;
		String text;
		String pic = "";
		long time;
		boolean read;
	}

	static final class Notice {
		long id;
		long owner;
		long uid;
		int type;
		long placeId;
		long bid;
		String content;
		long time;
		boolean read;
	}

	/** A follow of a user or a place: its order, time, whether the followed side has seen it, and a read mark. */
	static final class Follow {
		long seq;
		long time;
		boolean seen;
		long lastRead;
	}

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<Long, Place> places = new LinkedHashMap<Long, Place>();
	final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
	final Map<Long, Letter> letters = new LinkedHashMap<Long, Letter>();
	final Map<Long, Notice> notices = new LinkedHashMap<Long, Notice>();
	/** login token -> user id */
	final Map<String, Long> sessions = new HashMap<String, Long>();
	/** follower -> followed user -> follow */
	final Map<Long, Map<Long, Follow>> follows = new HashMap<Long, Map<Long, Follow>>();
	/** user -> followed place -> follow (lastRead = last broadcast id read there) */
	final Map<Long, Map<Long, Follow>> attentions = new HashMap<Long, Map<Long, Follow>>();
	/** broadcast -> user following its comments -> last comment id read */
	final Map<Long, Map<Long, Long>> watchers = new HashMap<Long, Map<Long, Long>>();
	/** user -> blocked user -> time */
	final Map<Long, Map<Long, Long>> blacklist = new HashMap<Long, Map<Long, Long>>();
	/** path on the site -> uploaded bytes */
	final Map<String, byte[]> media = new HashMap<String, byte[]>();
	int releaseBuild;
	String releaseVersion;
	String releaseLog;
	long releaseTime;
	/** Ids 1 and 2 are the site's own accounts (the app shows their counts as ∞), so new ids start at 3. */
	private long lastId = 2;

	{
		// Account 2 receives the feedback that the app sends as a letter; nobody logs in to it.
		User feedback = new User();
		feedback.id = 2;
		feedback.name = "意见反馈";
		feedback.email = "";
		feedback.password = java.util.UUID.randomUUID().toString();
		users.put(feedback.id, feedback);
	}

	long nextId() {
		return ++lastId;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static <K, V> Map<K, V> of(Map<Long, Map<K, V>> map, long key) {
		Map<K, V> inner = map.get(key);
		if (inner == null) {
			inner = new LinkedHashMap<K, V>();
			map.put(key, inner);
		}
		return inner;
	}

	/** Keeps an uploaded picture and answers its URL on the site; the app asks for it with .thumb.jpg and the other variants. */
	String savePicture(byte[] data) {
		if (data == null || data.length == 0) {
			return "";
		}
		String path = "/attachment/" + nextId() + ".jpg";
		media.put(path, data);
		return SITE + path;
	}

	static String thumb(String url) {
		return url.isEmpty() ? "" : url + ".thumb.jpg";
	}

	/** The avatar path the app builds (WebUtils.buildAvatarUrl), without size and version. */
	static String avatarPath(long id) {
		String d = String.format("%09d", id);
		return "/ucenter/data/avatar/" + d.substring(0, 3) + "/" + d.substring(3, 5) + "/" + d.substring(5, 7) + "/" + d.substring(7, 9) + "_avatar";
	}

	void saveAvatar(User user, byte[] data) {
		if (data != null && data.length > 0) {
			media.put(avatarPath(user.id), data);
			user.avatarv++;
		}
	}

	/** Bytes for a site path: pictures in every size variant, avatars in every size. */
	byte[] file(String path) {
		if (path.startsWith("/ucenter/data/avatar/")) {
			path = path.replaceAll("_avatar_(big|middle|small)\\.jpg$", "_avatar");
		}
		return media.get(path.replace(".thumb.jpg", "").replace(".mobile_320.jpg", ""));
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
