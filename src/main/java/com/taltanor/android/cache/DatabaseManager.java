package com.taltanor.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * Database utility
 *
 */
public final class DatabaseManager {


	
	private static DatabaseManager instance = null;

	/**
	 * dbHelper is static but only set by the constructor, so every static method below requires
	 * getInstance to have been called once.
	 */
	private static DatabaseHelper dbHelper = null;

	private Context context = null;

	/**
	 * Constructor
	 */
	private DatabaseManager(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(context);
	}
	/**
     * Method: getCacheEntry
	 *   @param url
     *   @return    return null if can't find cache
     */
	public static CacheEntry getCacheEntry(String url) {
		CacheEntry c = new CacheEntry();

		SQLiteDatabase dbDb = dbHelper.getReadableDatabase();
		// The url is hashed the same way insertCacheEntry stored it. Rows are limited to the
		// current user, so TaltanorApplication.currentUser must be non-null.
		Cursor cu = dbDb.query("cache2", CacheTable.columns,
				CacheTable.url + " = '" + Md5Util.md5(url)+"' AND "+ CacheTable.uid+"=" + TaltanorApplication.currentUser.getRegisterTime(), null, null, null, null);
		// Positions the cursor for parseCacheEntry. When no row matches, the result is null.
		cu.moveToFirst();
		c = CacheTable.parseCacheEntry(cu);
		
		cu.close();
		return c;
	}
	
	/**
     * Method: getInstance
     *   @param context if first time get the instance, context to initialize
     *   @return DatabaseManager object
     */
	public synchronized static DatabaseManager getInstance(Context context) {
		// Only the first call's context is used; later contexts are ignored.
		if(instance == null)
            instance = new DatabaseManager(context);
        return instance;
	}
	
	/**
     * Method: clearAll
     * To clear all data
     */
	public static void clearAll() {
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();

		// Deletes rows only; both tables and their schema remain.
		dbDb.delete("cache2", null, null);
		
		dbDb.delete("userinfo2", null, null);
	}

	/**
     * Method: insertCacheEntry
     *   @param ce CacheEntry object to insert
     */
	public static void insertCacheEntry(CacheEntry ce){
		SQLiteDatabase dbDb = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put(CacheTable.uid, ce.getUid());
		values.put(CacheTable.url, Md5Util.md5(ce.getUrl()));
		values.put(CacheTable.remark, ce.getRemark());
		values.put(CacheTable.data, ce.getData());
		values.put(CacheTable.time, ce.getTime());

		// The key is url alone with on conflict replace, so storing the same url hash again
		// replaces the earlier row whatever its uid.
		long rowId = dbDb.insert("cache2", null, values);
		TextHelper.logDebug("AppDatabase", "Create rowId :" + rowId);
		
	}
	
	/**
	 * Inserts the user info into the userinfo2 table.
	 * @param info
	 */
	public static void insertUserInfo(UserInfo info) {
		
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(UserInfoTable.uid, info.getRegisterTime());
		values.put(UserInfoTable.name, info.getRealName());
		values.put(UserInfoTable.avatar, info.getHeadImage());
		values.put(UserInfoTable.avatarV, info.getAge());
		values.put(UserInfoTable.gender, info.getHeight());
		values.put(UserInfoTable.credit, info.getLastLoginTime());
		values.put(UserInfoTable.vip, info.getLevel());
		if(!TextUtils.isEmpty(info.getProvince())) {
			info.getProvince().replace(",", "|");
		}
		values.put(UserInfoTable.sync, info.getProvince());
		values.put(UserInfoTable.qq, info.getCity());
		values.put(UserInfoTable.msn, info.getDistrict());
		values.put(UserInfoTable.mobile, info.getStreet());
		values.put(UserInfoTable.birth, info.getZipCode());
		values.put(UserInfoTable.birthCity, info.getPhone());
		values.put(UserInfoTable.resideCity, info.getEmail());
		values.put(UserInfoTable.friendNum, info.getFriendCount());
		values.put(UserInfoTable.fansCount, info.getLikeCount());
		values.put(UserInfoTable.followingCount, info.getCommentCount());
		values.put(UserInfoTable.broadcastNum, info.getFollowCount());
		values.put(UserInfoTable.concernPlaceNum, info.getVisitCount());
		values.put(UserInfoTable.commandPlaceNum, info.getShareCount());
		values.put(UserInfoTable.badgeNum, info.getCollectCount());
		values.put(UserInfoTable.nametag, info.getNameTag());
		

		// id is the key with on conflict replace, so the same register time replaces the cached
		// user. Because name is not null, a null real name makes insert return -1.
		long rowId = dbDb.insert("userinfo2", null, values);
		TextHelper.logDebug("AppDatabase", "Create rowId :" + rowId);
		
	}
	/**
	 * Updates the space note of the cached user.
	 * @param nametag
	 * @param uid
	 * @return true if a row was updated
	 */
	public static boolean updateSpaceNote(String nametag,long uid){
		
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserInfoTable.uid,uid);
		values.put(UserInfoTable.nametag, nametag);
		// id has integer affinity, so the quoted uid is compared as a number and still matches.
		int i = dbDb.update("userinfo2", values, UserInfoTable.uid + "='" + uid + "'", null);
		return i>0;
		
	}
	/**
	 * Updates the editable profile fields of the cached user.
	 * @param name
	 * @param avatar
	 * @param gender stored in the avatarV column
	 * @param birth
	 * @param mobile
	 * @param qq
	 * @param msn
	 * @param uid
	 * @return true if a row was updated
	 */
	public static boolean updateUserFields(String name,String avatar,int gender,String birth,String mobile,String qq,String msn,long uid){
		
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserInfoTable.uid,uid);
		values.put(UserInfoTable.name, name);
		values.put(UserInfoTable.avatar, avatar);
		values.put(UserInfoTable.avatarV, gender);
		values.put(UserInfoTable.birth, birth);
		values.put(UserInfoTable.mobile, mobile);
		values.put(UserInfoTable.qq, qq);
		values.put(UserInfoTable.msn, msn);
		 
		 
		int i = dbDb.update("userinfo2", values, UserInfoTable.uid + "='" + uid + "'", null);
		return i>0;
		
	}
	/**
	 * @return the cached user, or null if there is none or the database can't be opened
	 */
	public static UserInfo loadUserInfo() {

		UserInfo u = new UserInfo();
		SQLiteDatabase dbDb;
		try {
			// A database that cannot be opened yields null instead of an exception.
			dbDb = dbHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			return null;
		}
		// There is no filter or order, so this reads whichever row comes first; the table is
		// expected to hold one user.
		Cursor cu = dbDb.query("userinfo2", UserInfoTable.columns,
				null, null,null, null, null);
		cu.moveToFirst();
		u = UserInfoTable.parseUserInfo(cu);
	
		cu.close();
		if(u!=null&&!TextUtils.isEmpty(u.getProvince())){
			String str=u.getProvince();
			str.replace("|", ",");
			u.setProvince(str);
		}
		return u;
	}
	/**
	 *  下面update操作如果返回false， 说明本地没有与info相对应的缓存数据，此时调用insert。
	 * @param info
	 * @return
	 */
	public static Boolean updateUserInfo(UserInfo info) {
		
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(UserInfoTable.uid, info.getRegisterTime());
		values.put(UserInfoTable.name, info.getRealName());
		values.put(UserInfoTable.avatar, info.getHeadImage());
		values.put(UserInfoTable.avatarV, info.getAge());
		values.put(UserInfoTable.gender, info.getHeight());
		values.put(UserInfoTable.credit, info.getLastLoginTime());
		values.put(UserInfoTable.vip, info.getLevel());
		if(!TextUtils.isEmpty(info.getProvince())) {
			info.getProvince().replace(",", "|");
		}
		values.put(UserInfoTable.sync, info.getProvince());
		values.put(UserInfoTable.qq, info.getCity());
		values.put(UserInfoTable.msn, info.getDistrict());
		values.put(UserInfoTable.mobile, info.getStreet());
		values.put(UserInfoTable.birth, info.getZipCode());
		values.put(UserInfoTable.birthCity, info.getPhone());
		values.put(UserInfoTable.resideCity, info.getEmail());
		values.put(UserInfoTable.friendNum, info.getFriendCount());
		values.put(UserInfoTable.followingCount, info.getCommentCount());
		values.put(UserInfoTable.fansCount, info.getLikeCount());
		values.put(UserInfoTable.broadcastNum, info.getFollowCount());
		values.put(UserInfoTable.concernPlaceNum, info.getVisitCount());
		values.put(UserInfoTable.commandPlaceNum, info.getShareCount());
		values.put(UserInfoTable.badgeNum, info.getCollectCount());
		values.put(UserInfoTable.nametag, info.getNameTag());
		
		// Returns false when no row has this id; the caller then inserts instead.
		int i = dbDb.update("userinfo2", values, UserInfoTable.uid + "='" + info.getRegisterTime() + "'", null);
		return i > 0;
	}
	
	/**
	 * Updates the sync column of the cached user.
	 * @param sync
	 * @param uid
	 * @return true if a row was updated
	 */
	public static boolean updateSync(String sync,long uid){
		
		SQLiteDatabase dbDb = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserInfoTable.uid,uid);
		// If sync is empty, only id is written. The call then returns true for an existing row
		// without changing sync.
		if(!TextUtils.isEmpty(sync)) {
			sync.replace(",", "|");
			values.put(UserInfoTable.sync, sync);
		}
		
		int i = dbDb.update("userinfo2", values, UserInfoTable.uid + "='" + uid + "'", null);
		
		return i>0;
	}
	
}
