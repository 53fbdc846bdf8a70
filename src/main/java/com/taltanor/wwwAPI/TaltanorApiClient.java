/*
 * Wraps a single HTTP endpoint, the host's mobile2.php, in typed calls: every method builds a GET,
 * a URL-encoded POST or a multipart POST whose "f" field names the server operation. Each call
 * then hands the request, a cache key and a JSON parser to the shared RequestHelper, which returns
 * an Entity. Callers get a typed result, null, or an ApiException when the server answers with a
 * Toggle instead. Login state lives in the "account" SharedPreferences. The constructor and
 * saveCookieString turn those stored values into cookies for the helper, and login overwrites them
 * with whatever the server set.
 */
package com.taltanor.wwwAPI;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.http.DefaultRequestHelper;
import com.taltanor.wwwAPI.http.HttpClientFactory;
import com.taltanor.wwwAPI.http.RequestHelper;
import com.taltanor.wwwAPI.json.BroadcastParser;
import com.taltanor.wwwAPI.json.CommentMessageParser;
import com.taltanor.wwwAPI.json.CommentParser;
import com.taltanor.wwwAPI.json.ConfigParser;
import com.taltanor.wwwAPI.json.DownloadInfoParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.LetterPageParser;
import com.taltanor.wwwAPI.json.LetterParser;
import com.taltanor.wwwAPI.json.NearbyBroadcastParser;
import com.taltanor.wwwAPI.json.NoticeParser;
import com.taltanor.wwwAPI.json.NotificationNumParser;
import com.taltanor.wwwAPI.json.PageListParser;
import com.taltanor.wwwAPI.json.PlaceParser;
import com.taltanor.wwwAPI.json.ResultParser;
import com.taltanor.wwwAPI.json.StatusParser;
import com.taltanor.wwwAPI.json.BlacklistParser;
import com.taltanor.wwwAPI.json.UserInfoParser2;
import com.taltanor.wwwAPI.json.UserProfileParser;
import com.taltanor.wwwAPI.types.Contact;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Bucket;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Holder;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Style;
import com.taltanor.wwwAPI.types.Toggle;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.types.VersionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * 实现SNS各项操作
 *
 */
public final class TaltanorApiClient {
	/**
	 * Every request goes to this one URL; the operation is chosen by the "f" parameter, not by the
	 * path.
	 */
	private final String baseUrl;
	/**
	 * Created once and reused by every helper instance, so its cookie store keeps the cookies the
	 * server sets across calls; login reads them back from it.
	 */
	private final DefaultHttpClient httpClient;
	/**
	 * Replaced in saveCookieString whenever the cookie list is rebuilt, because the helper holds
	 * the cookie list it was constructed with.
	 */
	private RequestHelper requestHelper;
	private Context context;
	/**
	 * Either the list built from stored preferences or, after login, the list taken from the HTTP
	 * client's cookie store; getCookies hands out this same reference.
	 */
	private List cookies;
	/**
	 * Set to null in the constructor and never assigned elsewhere in this class, so every helper
	 * is built with a null token.
	 */
	private String sessionToken;
	
	/**
	 * The order matters: context must be stored before buildLoginCookies reads preferences through
	 * it, and the cookie list must exist before the helper that carries it is created.
	 */
	public TaltanorApiClient(Context context, final String serverHost) {
		baseUrl = "http://" + serverHost + "/mobile2.php";
		httpClient = HttpClientFactory.createHttpClient();
		this.context = context;
		sessionToken = null;
		// Starts empty on a fresh install, because buildLoginCookies adds cookies only when all
		// three stored login values are present.
		cookies = buildLoginCookies();
		requestHelper = new DefaultRequestHelper(httpClient, sessionToken, cookies);
	}
	
	// Cookie登录
	private List buildLoginCookies() {
		// The raw List is returned empty when any stored value is missing, so callers never
		// receive null.
		List cookies = new ArrayList();

		// 组装Cookie Header
		// 登录用户
		SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Missing keys default to "", so the later equality checks need no null handling.
		String taltanor_loginuser = preferences.getString("taltanor_loginuser", "");
		String taltanor_auth = preferences.getString("taltanor_auth", "");
		String taltanor_bind_login = preferences.getString("taltanor_bind_login", "");
		// Every cookie built below expires one day after the moment this method runs, e.g. a call
		// at 10:00 gives an expiry of 10:00 the next day.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
		Date baseDate = calendar.getTime();
		// All three stored values must be non-empty; if any one is missing, no cookies at all are
		// sent, not even the platform cookie.
		if(!taltanor_loginuser.equals("") && !taltanor_auth.equals("") && !taltanor_bind_login.equals("")) {
			// cookie login
			BasicClientCookie cookie1 = new BasicClientCookie("taltanor_loginuser",
				taltanor_loginuser);
			cookie1.setVersion(0);
			// The domain is fixed and does not follow the serverHost passed to the constructor.
			cookie1.setDomain("social.example");
			cookie1.setPath("/");
			cookie1.setExpiryDate(baseDate);

			// cookie auth
			BasicClientCookie cookie2 = new BasicClientCookie("taltanor_auth", taltanor_auth);
			cookie2.setVersion(0);
			cookie2.setDomain("social.example");
			cookie2.setPath("/");
			cookie2.setExpiryDate(baseDate);

			// cookie bind login
			BasicClientCookie cookie3 = new BasicClientCookie("taltanor_bind_login",
				taltanor_bind_login);
			cookie3.setVersion(0);
			cookie3.setDomain("social.example");
			cookie3.setPath("/");
			cookie3.setExpiryDate(baseDate);
			
			// This fourth cookie carries no stored value and is added whenever the other login
			// cookies are added.
			BasicClientCookie cookie4 = new BasicClientCookie("mobile", "android");
			cookie4.setVersion(0);
			cookie4.setDomain("social.example");
			cookie4.setPath("/");
			cookie4.setExpiryDate(baseDate);
			
			// saveCookieString stores "other" as the login user, so for that login path the
			// login-user cookie is left out and only auth, bind-login and platform cookies are
			// sent.
			if (!taltanor_loginuser.equals("other")) {
				cookies.add(cookie1);
			}
			
			cookies.add(cookie2);
			cookies.add(cookie3);
			cookies.add(cookie4);
		}
		return cookies;
	}
	
	/**
	 * 获取关注的地点列表
	 * @param start
	 * @param count
	 * @param d
	 * @return 与上一次返回值是顺延关系的结果
	 */
	final Bucket getAttentionPlaces(int start, int count, int d) {
		// Only the first page (start == 1) gets a shared cache key; every later page passes an
		// empty key, like the one-off calls in this class.
		String cacheKey = "";
		if (start == 1)
			cacheKey = CacheEntry.attentionPlacesBroadcastsKey;
		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "attentionplaces"),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(start)),
				new BasicNameValuePair("d", String.valueOf(d)));
		
		// PageListParser yields a Bucket rather than the PlaceList produced by the
		// GenericParser-based list calls.
		Entity entity = requestHelper.execute(cacheKey, request, new PageListParser()); 
		// A Toggle comes back in place of the expected type when the result is not a list, so this
		// call returns null instead of casting.
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (Bucket) entity;
		}
	}
	
	/**
	 * 检查更新
	 * @return 
	 */
	@SneakyThrows
	final VersionInfo checkUpdate(int build) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "update"),
				new BasicNameValuePair("b", String.valueOf(build)));
		// An empty cache key is passed here, as in every call that fetches a single item or
		// changes data.
		Entity entity = requestHelper.execute("", request, new DownloadInfoParser()); 
		if (entity instanceof Toggle) {
			throw new ApiException(((Toggle) entity).getLabel());
		} else {
			return (VersionInfo) entity;
		}
	}
	
	/**
	 * 注册
	 * @return 
	 */
	final Toggle register(String userName, String password, String email, int sex, String pic) throws UnsupportedEncodingException {
		// Multipart is used so that an optional image file can travel in the same request as the
		// text fields.
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("register"));
		// Only fields built with an explicit UTF-8 charset, here the user name, are encoded as
		// UTF-8; the email, password and sex parts use StringBody's default charset.
		params.addPart("na", new StringBody(userName, Charset.forName("UTF-8")));
		params.addPart("ma", new StringBody(email));
		params.addPart("pw", new StringBody(password));
		params.addPart("sx", new StringBody(String.valueOf(sex)));
		// The photo part is added only for a non-null, non-empty path; TextUtils.isEmpty treats
		// null and "" alike.
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("p", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		// The ResultParser outcome is cast without an instanceof check, unlike the list calls.
		return (Toggle) entity;
	}
	
	/**
	 * Unlike the list fetches, a Toggle answer here is turned into an ApiException carrying its
	 * label instead of a null result.
	 */
	@SneakyThrows
	public final Broadcast getBroadcast(long broadcastId) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getbroadcast"),
				new BasicNameValuePair("b", String.valueOf(broadcastId)));
		Entity entity = requestHelper.execute("", request, new BroadcastParser());
		if (entity instanceof Toggle) {
			throw new ApiException(((Toggle) entity).getLabel());
		} else {
			return (Broadcast) entity;
		}
	}
	
	/**
	 * 获取某个用户的活点广播
	 * @param userId
	 * @param lastId
	 * @param count
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getUserBroadcasts(long userId, long lastId, int count) {
		// Paging here is keyed by the last seen id; lastId == 0 means the first page, which alone
		// is cached per user, e.g. userId 42 gives userBroadcastIdPrefix + "42".
		String cacheKey = "";
		if (lastId == 0)
			cacheKey = CacheEntry.userBroadcastIdPrefix + userId;
		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getuserbroadcast"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("s", String.valueOf(lastId)),
				new BasicNameValuePair("c", String.valueOf(count)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new BroadcastParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取某个地点的活点列表
	 * @param placeId
	 * @param lastId
	 * @param count
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getPlaceBroadcasts(long placeId, long lastId, int count) {
		String cacheKey = "";
		// The first page is cached only when more than two items are asked for. A request with
		// count 1 or 2 and lastId 0 gets no key, so it never shares an entry with a full first
		// page.
		if (lastId == 0 && count > 2)
			cacheKey = CacheEntry.placeBroadcastIdPrefix + placeId;
		
		// The "d" parameter is always sent as 0 from this method.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getplacebroadcast"),
				new BasicNameValuePair("p", String.valueOf(placeId)),
				new BasicNameValuePair("s", String.valueOf(lastId)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("d", String.valueOf(0)));

		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new BroadcastParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取某个地点的粉丝列表
	 * @param placeId
	 * @param s
	 * @param count
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getFans(long placeId, long s, int count) {
		String cacheKey = "";
		// The key is built by plain string concatenation with no separators. For example, placeId
		// 12, s 0 and count 20 give baseUrl + "getfans" + "12" + "0" + "20".
		if (s == 0)
			cacheKey = baseUrl + "getfans" + placeId+s+count;
		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getfans"),
				new BasicNameValuePair("p", String.valueOf(placeId)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("c", String.valueOf(count)));
				
		// GenericParser wraps an item parser; here each list element is parsed as user info,
		// giving a PlaceList of users.
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new UserInfoParser2())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * Follows the same first-page caching and null-on-Toggle pattern as getFans, but sends the
	 * "getplacepopulars" operation.
	 */
	public final PlaceList getPlacePopulars(long placeId, long s, int c) {
		String cacheKey = "";
		if (s == 0)
			cacheKey = baseUrl + "getplacepopulars" + placeId+s+c;

		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getplacepopulars"),
				new BasicNameValuePair("p", String.valueOf(placeId)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("c", String.valueOf(c)));
				
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new UserInfoParser2())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 广播回复所有列表
	 * @param broadcastId
	 * @param lastId
	 * @param count
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getComments(long broadcastId, long lastId, int count, int d) {
		String cacheKey = "";
		// As in getPlaceBroadcasts, only a first page of more than two comments is cached under
		// the per-broadcast key.
		if (lastId == 0 && count > 2)
			cacheKey = CacheEntry.broadcastCommentIdPrefix + broadcastId;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getcomment"),
				new BasicNameValuePair("b", String.valueOf(broadcastId)),
				new BasicNameValuePair("s", String.valueOf(lastId)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("d", String.valueOf(d)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new CommentParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取附近的广播
	 * @param type
	 * @param t
	 * @param lat
	 * @param lng
	 * @param start_count
	 * @param count
	 * @param d
	 * @param nearby
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getNearbyBroadcasts(int type, int t, double lat, double lng, int start_count, int count, int d, int nearby) {
		// Writes the paging arguments to the debug log before the request is built.
		TextHelper.logDebug("---------", type + "_" + t + "_" + start_count + "_" + count);
		
		// Exactly one of t and d survives: with nearby == 0, t is forced to 0; otherwise d is
		// forced to 0. Both the cache key and the request see the adjusted values.
		if (nearby == 0)
			t = 0;
		else
			d = 0;
		
		String cacheKey = "";
		// This method counts pages from 1, not 0. For example, type 1, t 5, nearby 0 and d 3
		// become t 0, giving the key nearbyUserKey + ":1_0_0_3".
		if (start_count == 1)
			cacheKey = CacheEntry.nearbyUserKey+":"+type+"_"+t+"_"+nearby+"_"+d;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "nearbybroadcast"),
				new BasicNameValuePair("lat", String.valueOf(lat)),
				new BasicNameValuePair("lng", String.valueOf(lng)),
				new BasicNameValuePair("g", String.valueOf(type)),
				new BasicNameValuePair("t", String.valueOf(t)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(start_count)),
				new BasicNameValuePair("d", String.valueOf(d)),
				new BasicNameValuePair("sb", String.valueOf(nearby)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new NearbyBroadcastParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取关注的广播地点
	 * @param userId
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getFollowedPlaces(long userId, int start_count, int count) {
		String cacheKey = "";
		// Here the first page is start_count == 0, unlike getNearbyBroadcasts and getCurrentPlace,
		// which treat 1 as the first page.
		if (start_count == 0)
			cacheKey = baseUrl + "getfollowedplaces" + userId + start_count + count;
		// "v" is always sent as "2" from this method.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getfollowedplaces"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("s", String.valueOf(start_count)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("v", "2"));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new PlaceParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取用户关注的最新广播
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getFollowedBroadcasts(long lastId, int count) {
		// The first page is stored under the fixed key CacheEntry.replyComment2Key, shared by all
		// callers regardless of arguments.
		String cacheKey = "";
		if (lastId == 0)
			cacheKey = CacheEntry.replyComment2Key;
		
		// The type sent as "t" is fixed at 2; callers cannot choose it.
		int type = 2;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getfollowedbcs"),
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("s", String.valueOf(lastId)),
				new BasicNameValuePair("c", String.valueOf(count)));
		// Elements are parsed with CommentMessageParser, not BroadcastParser.
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new CommentMessageParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 删除广播
	 * @param broadcastId
	 * @return result
	 */
	public final Toggle deleteBroadcast(long broadcastId) {
		// The same "delete" operation is also sent by deleteComment and deleteItem; only the id
		// and the "t" value (1, 2 or 3) differ between them.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "delete"),
				new BasicNameValuePair("i", String.valueOf(broadcastId)),
				new BasicNameValuePair("t", String.valueOf(1)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 删除评论
	 * @param commentId
	 * @return result
	 */
	public final Toggle deleteComment(long commentId) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "delete"),
				new BasicNameValuePair("i", String.valueOf(commentId)),
				new BasicNameValuePair("t", String.valueOf(2)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 屏蔽用户广播
	 * @param userId
	 * @param type
	 * @return result
	 */
	public final Toggle setBlacklist(long userId, int type) {
		// Logs the arguments before sending.
		TextHelper.logDebug("---------", userId + "_" + type);
		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "blacklist"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("t", String.valueOf(type)));
		// The outcome is reversed compared with the list calls: a Toggle is returned as the result
		// and any other entity yields null.
		Entity entity = requestHelper.execute("", request, new GenericParser(new BlacklistParser())); 
		if (entity instanceof Toggle) {
			return (Toggle) entity;
		} else {
			return null;
		}
	}
	
	/**
	 * 获取黑名单列表
	 * @param count
	 * @param start
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getBlacklist(int count, int start) {
		TextHelper.logDebug("---------", count + "_" + start);
		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getblacklist"),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(start)));
		// Blacklist pages are never cached, because an empty key is always passed.
		Entity entity = requestHelper.execute("", request, new GenericParser(new BlacklistParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取当前位置附近的地点
	 * @param lat
	 * @param lng
	 * @return
	 */
	public final PlaceList getCurrentPlace(double lat, double lng, long s, int count) {
		String cacheKey = "";
		// s == 1 marks the first page here, and it is cached under the single shared nearby-place
		// key, whatever coordinates are passed.
		if (s == 1)
			cacheKey = CacheEntry.nearbyPlaceKey;
		// "r" is always sent as 0.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getcurrentplace"),
				new BasicNameValuePair("lat", String.valueOf(lat)),
				new BasicNameValuePair("lng", String.valueOf(lng)),
				new BasicNameValuePair("r", String.valueOf(0)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(s)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new PlaceParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	final Toggle followBroadcast(long broadcastId) {
		// "t" is always sent as 0 from this method.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "followbc"),
				new BasicNameValuePair("b", String.valueOf(broadcastId)),
				new BasicNameValuePair("t", String.valueOf(0)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 发送广播
	 * @param placeId
	 * @param t
	 * @param pic
	 * @param sign
	 * @param syn
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public final Broadcast postBroadcast(long placeId, String t, String pic, boolean sign, String syn) throws ApiException, UnsupportedEncodingException {
		// The caption goes out as UTF-8. The place id, sign flag and syn value use StringBody's
		// default charset, and syn must be non-null to build its part.
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("postbroadcast"));
		params.addPart("placeid", new StringBody(String.valueOf(placeId)));
		// The boolean is sent as "1" or "0".
		params.addPart("sign", new StringBody(sign ? "1" : "0"));
		params.addPart("syn", new StringBody(syn));
		params.addPart("t", new StringBody(t, Charset.forName("UTF-8")));
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("pic", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		// A Toggle answer becomes an ApiException, which this method declares, rather than a null
		// result.
		Entity entity = requestHelper.execute("", request, new BroadcastParser());
		if (entity instanceof Toggle) {
			throw new ApiException(((Toggle) entity).getLabel());
		} else {
			return (Broadcast) entity;
		}
	}

	/**
	 * 发送私信
	 * @param userId
	 * @param t
	 * @param pic
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public final Letter sendMessage(long userId, String t, String pic) throws UnsupportedEncodingException {
		MultipartEntity params = new MultipartEntity();
		// The picture part is optional, exactly as in postBroadcast.
		params.addPart("f", new StringBody("sendmessage"));
		params.addPart("u", new StringBody(String.valueOf(userId)));
		params.addPart("t", new StringBody(t, Charset.forName("UTF-8")));
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("pic", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new LetterParser());
		return (Letter) entity;
	}
	
	/**
	 * 获取提醒消息列表
	 * @param s
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getNotices(long s, int count) {
		String cacheKey = "";
		// s == 0 marks the first notice page, stored under the shared notice key.
		if (s == 0)
			cacheKey = CacheEntry.noticeKey;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "message"),
				new BasicNameValuePair("t", String.valueOf(3)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("c", String.valueOf(count)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new NoticeParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取私信列表
	 * @param s
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final Holder getLetters(long s, int count) {
		String cacheKey = "";
		if (s == 0)
			cacheKey = CacheEntry.userLettersKey;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "message"),
				new BasicNameValuePair("t", String.valueOf(1)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("c", String.valueOf(count)));
		// LetterPageParser yields a Holder rather than a PlaceList.
		Entity entity = requestHelper.execute(cacheKey, request, new LetterPageParser()); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (Holder) entity;
		}
	}
	
	/**
	 * 获取对话列表
	 * @param userId
	 * @param lastId
	 * @param count
	 * @return 与上一次返回值是顺延关系的结果
	 */
	public final PlaceList getLetterDialog(long userId, long lastId, int count) {
		String cacheKey = "";
		// Only a first page of more than two entries is cached, keyed per user, e.g.
		// userDialogIdPrefix + "7" for userId 7.
		if (lastId == 0 && count > 2)
			cacheKey = CacheEntry.userDialogIdPrefix + userId;		
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getletterdialog"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("s", String.valueOf(lastId)),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("d", String.valueOf(0)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new LetterParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
		
	/**
	 * 登录
	 * @param email
	 * @param password
	 * @return 该用户信息
	 */
	public final UserInfo login(String email, String password) {
		// Credentials are sent as form fields in a POST body, not in the query string.
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "login"),
				new BasicNameValuePair("email", email),
				new BasicNameValuePair("password", password));
		// The cast runs before the cookie handling, so a non-UserInfo answer fails here and the
		// stored preferences stay unchanged.
		UserInfo userInfo = (UserInfo) requestHelper.execute("", request, new UserInfoParser2()); 
		// The cookie field is replaced with the list the client's cookie store returns, which
		// holds whatever cookies the server set, including those from this login response.
		this.cookies = httpClient.getCookieStore().getCookies();
		// All old account values are cleared before the new cookies are written, so no stale key
		// outlives a new login.
		SharedPreferences.Editor editor =context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
		editor.clear();
		// Each cookie name becomes a preference key. Cookies named taltanor_loginuser or
		// taltanor_auth therefore feed buildLoginCookies the next time it runs.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = (Cookie) cookies.get(i);
			editor.putString(cookie.getName(), cookie.getValue());
		}
		// Written after the loop, so this "0" wins over any bind-login cookie of the same name and
		// keeps the third value that buildLoginCookies requires non-empty.
		editor.putString("taltanor_bind_login", "0");
		// commit writes synchronously, so the values are on disk before the user info is returned.
		// requestHelper is not rebuilt here.
		editor.commit();
		return userInfo;
	}
	
	/**
	 * 根据用户Id获取用户
	 * @param s
	 * @return 该用户信息
	 */
	public final UserInfo getSpaceById(long s) {
		// Looks a user up by numeric id with a GET; getSpaceByName reaches the same "getspace"
		// operation with a name.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getspace"),
				new BasicNameValuePair("u", String.valueOf(s)));
		Entity entity = requestHelper.execute("", request, new UserInfoParser2()); 
		return (UserInfo) entity;
	}
	
	/**
	 * 根据用户名获取用户
	 * @param s
	 * @return 该用户信息
	 */
	public final UserInfo getSpaceByName(String s) {
		// A POST is used for the name lookup, so the name travels in the body.
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "getspace"),
				new BasicNameValuePair("n", s));
		Entity entity = requestHelper.execute("", request, new UserInfoParser2()); 
		return (UserInfo) entity;
	}
	
	/**
	 * 同步
	 * @param type
	 * @return
	 */
	public final Toggle sync(int type) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "sync"),
				new BasicNameValuePair("t", String.valueOf(type)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 通过好友请求
	 * @param userId
	 * @return
	 */
	public final Toggle approveFriend(long userId) {
		// "a" is always sent as 3.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "approvefriend"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("a", String.valueOf(3)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 添加好友
	 * @param userid
	 * @param message
	 * @return
	 */
	public final Toggle addFriend(long userid, String message) {
		// The message is sent as a form field in the POST body.
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "addfriend"),
				new BasicNameValuePair("u", String.valueOf(userid)),
				new BasicNameValuePair("m", message));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 回复广播
	 * @param broadcastId
	 * @param t
	 * @return 新的评论
	 */
	@SneakyThrows
	public final Comment replyBroadcast(long broadcastId, String t) {
		// The reply text travels in the POST body; a Toggle answer becomes an ApiException through
		// @SneakyThrows.
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "replybroadcast"),
				new BasicNameValuePair("b", String.valueOf(broadcastId)),
				new BasicNameValuePair("t", t));
		Entity entity = requestHelper.execute("", request, new CommentParser()); 
		if (entity instanceof Toggle) {
			throw new ApiException(((Toggle) entity).getLabel());
		} else {
			return (Comment) entity;
		}
	}
	
	/**
	 * 回复评论
	 * @param commentId
	 * @param t
	 * @return
	 */
	public final Comment replyComment(long commentId, String t) {
		// Unlike replyBroadcast, a Toggle answer is not checked here before the cast to Comment.
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "replycomment"),
				new BasicNameValuePair("c", String.valueOf(commentId)),
				new BasicNameValuePair("t", t));
		Entity entity = requestHelper.execute("", request, new CommentParser()); 
		return (Comment) entity;
	}
	
	/**
	 * 转发广播
	 * @param broadcastId
	 * @param placeId
	 * @param t
	 * @return
	 */
	public final Toggle repostBroadcast(long broadcastId, long placeId, String t) {
		HttpPost request = requestHelper.createPost(baseUrl,
				new BasicNameValuePair("f", "repostbroadcast"),
				new BasicNameValuePair("b", String.valueOf(broadcastId)),
				new BasicNameValuePair("p", String.valueOf(placeId)),
				new BasicNameValuePair("t", t));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 获取提醒
	 * @return
	 */
	public final NotificationNum pollNotifications() {
		// Takes no arguments beyond the operation name; it relies on the cookies the helper
		// already carries.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "pollmsg"));
		Entity entity = requestHelper.execute("", request, new NotificationNumParser()); 
		return (NotificationNum) entity;
	}
	
	public final Contact initApp(int build, int opv, String imeiVal) throws UnsupportedEncodingException {
		// Registers the running app with the server: the platform name, build number, "opv" value
		// and device identifier are sent as multipart fields.
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("init"));
		params.addPart("type", new StringBody("android"));
		params.addPart("b", new StringBody(String.valueOf(build)));
		params.addPart("opv", new StringBody(String.valueOf(opv)));
		// The device identifier is encoded as UTF-8 and must be non-null for StringBody to build
		// the part.
		params.addPart("udid", new StringBody(imeiVal, Charset.forName("UTF-8")));
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new ConfigParser()); 
		// A Toggle answer means no configuration is returned, so the method gives back null.
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (Contact) entity;
		}
	}
	
	/**
	 * 设置用户位置
	 * @param lat
	 * @param lng
	 * @return
	 */
	final Toggle setUserLocation(String lat, String lng) {
		// The coordinates are passed through as strings, so callers choose their formatting. "s"
		// is always 0.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "setuserlocation"),
				new BasicNameValuePair("lat", lat),
				new BasicNameValuePair("lng", lng),
				new BasicNameValuePair("s", String.valueOf(0)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 忽略提醒
	 * @param type
	 * @return
	 */
	final Toggle ignoreNotices(int type) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "ignorenotices"),
				new BasicNameValuePair("t", String.valueOf(type)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 离线推送
	 * @return
	 */
	final Toggle offlinePush() {
		// Sends fixed values only: "android" as t and 2 as s.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "offlinepush"),
				new BasicNameValuePair("t", "android"),
				new BasicNameValuePair("s", String.valueOf(2)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 修改地点信息
	 * @param placeId
	 * @param s
	 * @param pic
	 * @return
	 */
	final Toggle editPlaceInfo(long placeId, String s, String pic) throws UnsupportedEncodingException {
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("editplaceinfo"));
		params.addPart("p", new StringBody(String.valueOf(placeId)));
		// s must be non-null because equals is called on it; an empty string leaves the "i" part
		// out.
		if (!s.equals("")) {
			params.addPart("i", new StringBody(s, Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("pic", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
		
	/**
	 * 获取第三方用户信息
	 * @param userId
	 * @param appName
	 * @return
	 */
	public final Style getThirdPartyUserInfo(long userId, String appName) {
		// The same "thirdparty" operation serves getThirdPartyTimeline; "i" selects "userinfo"
		// here and "timeline" there.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "thirdparty"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("t", appName),
				new BasicNameValuePair("i", "userinfo"));
		Entity entity = requestHelper.execute("", request, new UserProfileParser()); 
		return (Style) entity;
	}
	
	/**
	 * 编辑用户个人信息
	 * @param userName
	 * @param sex
	 * @param pic
	 * @param birthday
	 * @param hometown
	 * @param tagstring
	 * @param qq
	 * @param msn
	 * @return
	 */
	public final Toggle editUserInfo(String userName, int sex, String pic, String birthday, String hometown, String tagstring, String qq, String msn) throws UnsupportedEncodingException {
		// Every text argument except pic must be non-null, since each becomes a StringBody. Name,
		// hometown and tags are UTF-8, while birthday, sex, qq and msn use the default charset.
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("edituserinfo"));
		params.addPart("username", new StringBody(userName, Charset.forName("UTF-8")));
		params.addPart("b", new StringBody(birthday));
		params.addPart("h", new StringBody(hometown, Charset.forName("UTF-8")));
		params.addPart("sex", new StringBody(String.valueOf(sex)));
		params.addPart("t", new StringBody(tagstring, Charset.forName("UTF-8")));
		params.addPart("qq", new StringBody(qq));
		params.addPart("msn", new StringBody(msn));
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("p", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 编辑备忘录
	 * @param note
	 * @param synFacebook
	 * @param pic
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public final Toggle editUserNote(String note, String synFacebook, String pic) throws UnsupportedEncodingException {
		MultipartEntity params = new MultipartEntity();
		// Shares the "edituserinfo" operation with editUserInfo but sends only note, syn and an
		// optional file under "attach".
		params.addPart("f", new StringBody("edituserinfo"));
		params.addPart("note", new StringBody(note, Charset.forName("UTF-8")));
		params.addPart("syn", new StringBody(synFacebook));
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("attach", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 分页地点列表
	 * @param userId
	 * @param s
	 * @param count
	 * @return
	 */
	public final PlaceList getMyPlaces(long userId, long s, int count) {
		String cacheKey = "";
		// First page (s == 0) only. For example, userId 5 and count 10 give baseUrl +
		// "getmyplaces2" + "5" + "0" + "10".
		if (s == 0)
			cacheKey = baseUrl + "getmyplaces2" + userId+s+count;
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getmyplaces2"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("c", String.valueOf(count)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new PlaceParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 获取好友列表
	 * @param userId
	 * @param type
	 * @param s
	 * @param count
	 * @return
	 */
	public final PlaceList getFriends(long userId, String type, long s, int count) {
		String cacheKey = "";
		// The type string is part of the key, so each friend-list type caches its own first page.
		if (s == 0) 
			cacheKey = baseUrl + "getfriends" + userId+type+s+count;			
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getfriends"),
				new BasicNameValuePair("t", type),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("s", String.valueOf(s)),
				new BasicNameValuePair("v", String.valueOf(2)),
				new BasicNameValuePair("c", String.valueOf(count)));
		Entity entity = requestHelper.execute(cacheKey, request, new GenericParser(new UserInfoParser2())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 根据关键字搜索地点
	 * @param key
	 * @param s
	 * @param count
	 * @return
	 */
	public final PlaceList searchPlace(String key, long s, int count) {
		// Search results are never cached; each call passes an empty key.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "searchplace"),
				new BasicNameValuePair("key", key),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(s)));
		Entity entity = requestHelper.execute("", request, new GenericParser(new PlaceParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 根据关键字搜索用户
	 * @param key
	 * @return
	 */
	public final PlaceList searchUserProfile(String key, long s, int count) {
		// Uses the same request shape as searchPlace, with a different operation and user-info
		// parsing.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "searchuserprofile"),
				new BasicNameValuePair("key", key),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(s)));
		Entity entity = requestHelper.execute("", request, new GenericParser(new UserInfoParser2())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 根据关键字搜索广播
	 * @param key
	 * @return
	 */
	public final PlaceList searchBroadcast(String key, long s, int count) {
		// Uses the same request shape again, with broadcasts parsed per element.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "searchbroadcast"),
				new BasicNameValuePair("key", key),
				new BasicNameValuePair("c", String.valueOf(count)),
				new BasicNameValuePair("s", String.valueOf(s)));
		Entity entity = requestHelper.execute("", request, new GenericParser(new BroadcastParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 检查用户名是否存在
	 * @param t
	 * @return
	 */
	public final Toggle checkName(String t) {
		// The candidate name is sent as the "name" query parameter; the answer is the parsed
		// Toggle.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "checkname"),
				new BasicNameValuePair("name", t));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 获取第三方个人主题资料
	 * @param userId
	 * @param appName
	 * @return
	 */
	public final PlaceList getThirdPartyTimeline(long userId, String appName) {
		// Status items from the third-party timeline are parsed with StatusParser into a
		// PlaceList, or null on a Toggle.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "thirdparty"),
				new BasicNameValuePair("u", String.valueOf(userId)),
				new BasicNameValuePair("t", appName),
				new BasicNameValuePair("i", "timeline"));
		Entity entity = requestHelper.execute("", request, new GenericParser(new StatusParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * 关注地点
	 * @param placeId
	 * @param type
	 * @return
	 */
	public final Toggle attentionPlace(long placeId, int type) {
		// The place id and the caller's type go straight into the query string.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "attentionplace"),
				new BasicNameValuePair("p", String.valueOf(placeId)),
				new BasicNameValuePair("t", String.valueOf(type)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	/**
	 * 删除
	 * @param id
	 * @return
	 */
	public final Toggle deleteItem(String id) {
		// Takes the id as a string, unlike deleteBroadcast and deleteComment, and sends t as 3.
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "delete"),
				new BasicNameValuePair("i", id),
				new BasicNameValuePair("t", String.valueOf(3)));
		Entity entity = requestHelper.execute("", request, new ResultParser()); 
		return (Toggle) entity;
	}
	
	@SneakyThrows
	public final Place getPlace(long placeId) {
		HttpGet request = requestHelper.createGet(baseUrl,
				new BasicNameValuePair("f", "getplace"),
				new BasicNameValuePair("p", String.valueOf(placeId)));
		Entity entity = requestHelper.execute("", request, new PlaceParser()); 
		if (entity instanceof Toggle) {
			throw new ApiException(((Toggle) entity).getLabel());
		} else {
			return (Place) entity;
		}
	}
	
	/**
	 * Name, address and description are UTF-8 and must be non-null. The coordinates are sent as
	 * their Java string forms, and the picture only when a path is given.
	 */
	public final Place createPlaceWithLocation(String name, String address,
			String des, double lat, double lng, String pic) throws UnsupportedEncodingException {
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("createplace"));
		params.addPart("n", new StringBody(name, Charset.forName("UTF-8")));
		params.addPart("add", new StringBody(address, Charset.forName("UTF-8")));
		params.addPart("des", new StringBody(des, Charset.forName("UTF-8")));
		params.addPart("lat", new StringBody(String.valueOf(lat)));
		params.addPart("lng", new StringBody(String.valueOf(lng)));
		if (!TextUtils.isEmpty(pic)) {
			params.addPart("pic", new FileBody(new File(pic)));
		}
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new PlaceParser()); 
		return (Place) entity;
	}
	
	/**
	 * Reuses the "createplace" operation with type "1" and no coordinates or address, and parses
	 * the answer as a list of places instead of one place.
	 */
	public final PlaceList findSamePlaces(String name, String des) throws UnsupportedEncodingException {
		MultipartEntity params = new MultipartEntity();
		params.addPart("f", new StringBody("createplace"));
		params.addPart("n", new StringBody(name, Charset.forName("UTF-8")));
		params.addPart("des", new StringBody(des, Charset.forName("UTF-8")));
		params.addPart("type", new StringBody("1"));
		HttpPost request = requestHelper.createMultipartPost(baseUrl, params);
		Entity entity = requestHelper.execute("", request, new GenericParser(new PlaceParser())); 
		if (entity instanceof Toggle) {
			return null;
		} else {
			return (PlaceList) entity;
		}
	}
	
	/**
	 * Returns the live field, so a caller sees the list replaced by the next login or
	 * saveCookieString only if it calls again.
	 */
	public final List getCookies() {
		return this.cookies;
	}
	
	/**
	 * Takes a header-style cookie string and, when both auth values are found, replaces the stored
	 * account with them. In every case it then rebuilds cookies and helper from whatever
	 * preferences now hold.
	 */
	public final void saveCookieString(String cookie) {
		SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// An empty string skips parsing and the preference update but still reaches the rebuild
		// below; a null string throws at equals.
		if (!cookie.equals("")) {
			String taltanor_auth = "";
			String taltanor_bind_login = "";
			// For example, "taltanor_auth=abc; taltanor_bind_login=1; x=y" splits into three
			// blocks, giving auth "abc" and bind-login "1".
			String[] cookieBlocks = cookie.split(";");
			for(String cookieBlock : cookieBlocks) {
				// A value that itself contains '=' is cut at that sign, because only the piece
				// after the first '=' is read.
				String[] cookieValues = cookieBlock.trim().split("=");
				cookieValues[0] = cookieValues[0].trim();
				// When a name repeats, the later block overwrites the earlier value.
				if (cookieValues.length > 1 && cookieValues[0].equals("taltanor_auth") && !cookieValues[1].equals(""))
					taltanor_auth= cookieValues[1].trim();
				if (cookieValues.length > 1 && cookieValues[0].equals("taltanor_bind_login") && !cookieValues[1].equals(""))
					taltanor_bind_login= cookieValues[1].trim();
			}
			
			// Preferences change only when both values were found; otherwise the old stored login
			// is kept.
			if (!taltanor_auth.equals("") && !taltanor_bind_login.equals("")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				// Storing "other" as the login user makes buildLoginCookies send the auth and
				// bind-login cookies without a login-user cookie.
				editor.putString("taltanor_loginuser", "other");
				editor.putString("taltanor_auth", taltanor_auth);
				editor.putString("taltanor_bind_login", taltanor_bind_login);
				editor.commit();
			}
		}
		// reset cookies and header
		cookies = buildLoginCookies();
		// The helper must be recreated because it keeps the cookie list it was given; the shared
		// HTTP client and the null token are passed again.
		requestHelper = new DefaultRequestHelper(httpClient, sessionToken, cookies);
	}
}
