/*
 * Builds a UserInfo from a user JSON object by copying each optional key into a UserInfo setter,
 * and attaches the latest broadcast through BroadcastParser. The key-to-setter mapping does not
 * follow the setter names, so other code must read each key through the getter paired with the
 * setter used here. A bad nested "lastpost" is tolerated, but a wrong-typed top-level key still
 * throws JSONException.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.android.AppConfig;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Position;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoParser2 extends BaseParser
{
  private static UserInfo parseUserInfo(JSONObject json)
    throws JSONException
  {
    UserInfo info = new UserInfo();
    // The user "id" is stored through setRegisterTime, and the avatar code below reads it back
    // from there.
    if (json.has("id"))
      info.setRegisterTime(json.getLong("id"));
    if (json.has("name"))
      info.setRealName(json.getString("name"));
    // "id" must be read above, because the URL is built from getRegisterTime(). A version of 0 or below
    // gives an empty URL. A missing "avatarv" leaves the URL unset.
    if (json.has("avatarv"))
    {
      // The avatar version is held through setAge. For example, "avatarv" 3 builds the URL with
      // the id and version 3, while 0 gives the empty string.
      info.setAge(json.getInt("avatarv"));
      if (info.getAge() > 0)
        info.setHeadImage(WebUtils.buildAvatarUrl(info.getRegisterTime(), info.getAge(), 1));
      else
        info.setHeadImage("");
    }
    // From here, keys land in setters with unrelated names. For example, "sex" goes to setHeight,
    // "credit" to setLastLoginTime and "qq" to setCity.
    if (json.has("sex"))
      info.setHeight(json.getInt("sex"));
    if (json.has("isfriend"))
      info.setWeight(json.getInt("isfriend"));
    if (json.has("distance"))
      info.setDistance((float)json.getDouble("distance"));
    if (json.has("credit"))
      info.setLastLoginTime(json.getLong("credit"));
    if (json.has("vip"))
      info.setLevel(json.getInt("vip"));
    if (json.has("sync"))
      info.setProvince(json.getString("sync"));
    if (json.has("qq"))
      info.setCity(json.getString("qq"));
    if (json.has("msn"))
      info.setDistrict(json.getString("msn"));
    if (json.has("mobile"))
      info.setStreet(json.getString("mobile"));
    if (json.has("birth"))
      info.setZipCode(json.getString("birth"));
    if (json.has("birthcity"))
      info.setPhone(json.getString("birthcity"));
    if (json.has("residecity"))
      info.setEmail(json.getString("residecity"));
    if (json.has("fr_count"))
      info.setFriendCount(json.getLong("fr_count"));
    if (json.has("fans_count"))
      info.setLikeCount(json.getLong("fans_count"));
    if (json.has("following_count"))
      info.setCommentCount(json.getLong("following_count"));
    if (json.has("br_count"))
      info.setFollowCount(json.getLong("br_count"));
    if (json.has("fo_pl_count"))
      info.setVisitCount(json.getLong("fo_pl_count"));
    if (json.has("my_pl_count"))
      info.setShareCount(json.getLong("my_pl_count"));
    if (json.has("bg_count"))
      info.setCollectCount(json.getLong("bg_count"));
    if (json.has("spacenote"))
      info.setNameTag(json.getString("spacenote"));
    if (json.has("notetime"))
      info.setNoteTime(json.getLong("notetime"));
    if (json.has("habitate_id"))
      info.setHabitateId(json.getLong("habitate_id"));
    if (json.has("habitate_name"))
      info.setHabitateName(json.getString("habitate_name"));
    // The location needs both coordinates, and either one alone leaves it unset.
    if ((json.has("habitate_lat")) && (json.has("habitate_lng")))
      info.setLocation(new Position(json.getString("habitate_lat"), json.getString("habitate_lng")));
    if (json.has("ofl_android"))
      info.setFollowState(json.getInt("ofl_android"));
    if (json.has("startid"))
      info.setJoinTime(json.getLong("startid"));
    if (json.has("lastpost"))
    {
      // Any exception from the nested broadcast, including a "lastpost" that is not an object, is
      // caught so the rest of the user still returns. The trace prints only when
      // AppConfig.isDebug() is true.
      try
      {
        info.setLatestBroadcast(BroadcastParser.parseBroadcast(json.getJSONObject("lastpost")));
      }
      catch (Exception e)
      {
        if (AppConfig.isDebug())
          e.printStackTrace();
      }
    }
    return info;
  }

  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    return parseUserInfo(json);
  }
}
