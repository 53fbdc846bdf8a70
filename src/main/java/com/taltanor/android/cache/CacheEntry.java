/*
 * Holds one row of the cache2 table plus the string keys that name cached lists;
 * CacheTable.parseCacheEntry fills it from a cursor and DatabaseManager.insertCacheEntry writes it
 * back.
 */
package com.taltanor.android.cache;

/**
 * Table: cache  cache包含用户一些应该本地缓存的list内容
 *
 */
public final class CacheEntry {
	
	public CacheEntry() {
		
	}
	//附近的人
	public static String nearbyUserKey = "nearby-user";
	//附近的位置
	public static String nearbyPlaceKey = "nearby-place";
	//用户私信
	public static String userLettersKey = "user-letters";
	
	//关注场所的Broadcast
	public static String attentionPlacesBroadcastsKey = "ataattention-places-broadcasts";
	
	private static String replyCommentKey = "reply-comment";
	
	public static String replyComment2Key = "reply-comment2";
	
	public static String noticeKey = "notice";

	public static String placeBroadcastIdPrefix = "place_broadcast_id_";
	
	public static String userBroadcastIdPrefix = "user_broadcast_id_";
	
	public static String broadcastCommentIdPrefix = "broadcast_comment_id_";
	
	public static String userDialogIdPrefix = "user_dialog_id_";

	private String data;           //缓存JSON
	/**
	 * Stored only as its MD5 hash, so an entry read back through parseCacheEntry carries the
	 * hashed key rather than the text that was set here.
	 */
	private String url;            //消息标识key
	/**
	 * getCacheEntry matches this against the current user's register time, so an entry saved under
	 * another value is never returned.
	 */
	private long uid;
	private String remark;
	private long time;

	public final String getRemark() {
		return remark;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final long getUid() {
		return uid;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final String getData() {
		return data;
	}

	public final long getTime() {
		return time;
	}
}
