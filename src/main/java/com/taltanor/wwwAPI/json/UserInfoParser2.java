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
  /**
   * Missing keys leave UserInfo defaults; a present key of the wrong type throws, except in
   * "lastpost".
   */
  private static UserInfo parseUserInfo(JSONObject json)
    throws JSONException
  {
    UserInfo info = new UserInfo();
    if (json.has("id"))
      info.setId(json.getLong("id"));
    if (json.has("name"))
      info.setName(json.getString("name"));
    // "id" must be read above, because the URL is built from getId(). A version of 0 or below
    // gives an empty URL. A missing "avatarv" leaves the URL unset.
    if (json.has("avatarv"))
    {
      info.setAvatarVersion(json.getInt("avatarv"));
      if (info.getAvatarVersion() > 0)
        info.setAvatarUrl(WebUtils.buildAvatarUrl(info.getId(), info.getAvatarVersion(), 1));
      else
        info.setAvatarUrl("");
    }
    if (json.has("sex"))
      info.setSex(json.getInt("sex"));
    if (json.has("isfriend"))
      info.setIsFriend(json.getInt("isfriend"));
    // The distance is narrowed from double to float.
    if (json.has("distance"))
      info.setDistance((float)json.getDouble("distance"));
    if (json.has("credit"))
      info.setCredit(json.getLong("credit"));
    if (json.has("vip"))
      info.setVip(json.getInt("vip"));
    if (json.has("sync"))
      info.setSync(json.getString("sync"));
    if (json.has("qq"))
      info.setQq(json.getString("qq"));
    if (json.has("msn"))
      info.setMsn(json.getString("msn"));
    if (json.has("mobile"))
      info.setMobile(json.getString("mobile"));
    if (json.has("birth"))
      info.setBirth(json.getString("birth"));
    if (json.has("birthcity"))
      info.setBirthCity(json.getString("birthcity"));
    if (json.has("residecity"))
      info.setResideCity(json.getString("residecity"));
    if (json.has("fr_count"))
      info.setFriendCount(json.getLong("fr_count"));
    if (json.has("fans_count"))
      info.setFansCount(json.getLong("fans_count"));
    if (json.has("following_count"))
      info.setFollowingCount(json.getLong("following_count"));
    if (json.has("br_count"))
      info.setBroadcastCount(json.getLong("br_count"));
    if (json.has("fo_pl_count"))
      info.setFollowedPlaceCount(json.getLong("fo_pl_count"));
    if (json.has("my_pl_count"))
      info.setMyPlaceCount(json.getLong("my_pl_count"));
    if (json.has("bg_count"))
      info.setBadgeCount(json.getLong("bg_count"));
    if (json.has("spacenote"))
      info.setSpaceNote(json.getString("spacenote"));
    if (json.has("notetime"))
      info.setNoteTime(json.getLong("notetime"));
    if (json.has("habitate_id"))
      info.setHabitateId(json.getLong("habitate_id"));
    if (json.has("habitate_name"))
      info.setHabitateName(json.getString("habitate_name"));
    // A position is set only when both coordinates are present, and both are passed on as strings.
    if ((json.has("habitate_lat")) && (json.has("habitate_lng")))
      info.setHabitatePosition(new Position(json.getString("habitate_lat"), json.getString("habitate_lng")));
    if (json.has("ofl_android"))
      info.setOflAndroid(json.getInt("ofl_android"));
    if (json.has("startid"))
      info.setStartId(json.getLong("startid"));
    // A bad "lastpost" is swallowed, so the user still parses without a last post. PlaceParser
    // instead lets the same error end the whole parse.
    if (json.has("lastpost"))
    {
      try
      {
        new BroadcastParser();
        info.setLastPost(BroadcastParser.parseBroadcast(json.getJSONObject("lastpost")));
      }
      catch (Exception e)
      {
        // The stack trace is printed only in debug builds; otherwise the failure is silent.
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
