/*
 * Names the userinfo2 columns and maps the current row of a query cursor onto a UserInfo.
 * DatabaseManager.loadUserInfo queries with the columns array as its projection and calls
 * parseUserInfo after moving to the first row. insertUserInfo and updateUserInfo write the same
 * column-to-field pairs the other way, so a change to one mapping needs the same change in the
 * others.
 */
package com.taltanor.android.cache;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * Table: userinfo     userinfo 缓存最近登录用户
 *
 */
public final class UserInfoTable implements BaseColumns {

	/**
     * Method: parseUserInfo
     *   @param c   Cursor object
     *   @return    UserInfo object
     */
	public static UserInfo parseUserInfo(Cursor c) {
		UserInfo info = null;
		// A null or empty cursor is logged and yields null, which loadUserInfo returns as no
		// stored user.
		if(c != null && c.getCount() != 0) {
			info = new UserInfo();
			info.setRegisterTime(c.getLong(c.getColumnIndex(uid)));
			info.setRealName(c.getString(c.getColumnIndex(name)));
			info.setHeadImage(c.getString(c.getColumnIndex(avatar)));
			// Columns feed UserInfo fields by the pairing the insert side uses, not by name:
			// avatarV carries age, gender carries height, and so on below.
			info.setAge(c.getInt(c.getColumnIndex(avatarV)));
		    info.setHeight(c.getInt(c.getColumnIndex(gender)));
			info.setLastLoginTime(c.getLong(c.getColumnIndex(credit)));
			info.setLevel(c.getInt(c.getColumnIndex(vip)));
			// The sync column carries the province, and updateSync writes the same column.
			info.setProvince(c.getString(c.getColumnIndex(sync)));
			info.setCity(c.getString(c.getColumnIndex(qq)));
			info.setDistrict(c.getString(c.getColumnIndex(msn)));
			info.setStreet(c.getString(c.getColumnIndex(mobile)));
			info.setZipCode(c.getString(c.getColumnIndex(birth)));
			info.setPhone(c.getString(c.getColumnIndex(birthCity)));
			info.setEmail(c.getString(c.getColumnIndex(resideCity)));
			info.setFriendCount(c.getLong(c.getColumnIndex(friendNum)));
			info.setLikeCount(c.getLong(c.getColumnIndex(fansCount)));
			info.setCommentCount(c.getLong(c.getColumnIndex(followingCount)));
			info.setFollowCount(c.getLong(c.getColumnIndex(broadcastNum)));
			info.setVisitCount(c.getLong(c.getColumnIndex(concernPlaceNum)));
			info.setShareCount(c.getLong(c.getColumnIndex(commandPlaceNum)));
			info.setCollectCount(c.getLong(c.getColumnIndex(badgeNum)));
			info.setNameTag(c.getString(c.getColumnIndex(nametag)));
		} else {
			TextHelper.logDebug("UserInfoTable", "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		return info;
	}
	
	//columns
	public static final String uid = "id";      //用户ID
	
	public static final String name = "name"; 
	public static final String avatar = "avatar"; 
	public static final String avatarV = "avatarV"; 
	public static final String gender = "gender"; 
	
	public static final String credit = "credit"; 
	public static final String vip = "vip"; 
	
	public static final String sync = "sync"; 
	public static final String qq = "qq"; 
	public static final String msn = "msn"; 
	public static final String mobile = "mobile"; 
	public static final String birth = "birth"; 
	
	public static final String birthCity = "birthcity"; 
	public static final String resideCity = "residecity"; 
	
	public static final String friendNum = "friendnum"; 
	
	public static final String fansCount = "fans_count"; 
	public static final String followingCount = "following_count"; 
	public static final String broadcastNum = "broadcastnum"; 
	public static final String concernPlaceNum = "concernplacenum"; 
	public static final String commandPlaceNum = "commandplacenum"; 
	public static final String badgeNum = "badgenum"; 
	
	/**
	 * Maps to the spacenote column, which updateSpaceNote also writes.
	 */
	public static final String nametag = "spacenote";
	
	
	
	/**
	 * Every name read in parseUserInfo must appear here, since loadUserInfo uses this array as its
	 * projection.
	 */
	public static final String[] columns = {uid, name, avatar,avatarV,gender,credit,vip,sync,
		qq,msn,mobile,birth,birthCity,resideCity,friendNum,fansCount,followingCount,broadcastNum,concernPlaceNum,commandPlaceNum,badgeNum,nametag};
	
}
