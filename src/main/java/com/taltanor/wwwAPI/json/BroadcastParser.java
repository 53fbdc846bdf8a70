/*
 * Builds a Broadcast from one JSON object and reads each known key only when it is present, so
 * absent keys keep the Broadcast's defaults. parseBroadcast is static so PlaceParser and
 * UserInfoParser2 can parse a nested "lastpost" object without an instance. parse adapts the same
 * logic to the JsonObjectParser interface. Keys prefixed "rt_" fill the reposted broadcast's
 * fields on this same object rather than on a second Broadcast.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BroadcastParser extends BaseParser
{
  public static Broadcast parseBroadcast(JSONObject json)
    throws JSONException
  {
    Broadcast broadcast = new Broadcast();
    // A key present with the wrong type makes its typed getter throw JSONException, which aborts
    // the whole broadcast. Inside GenericParser that element is then dropped from the list.
    if (json.has("id"))
      broadcast.setId(json.getLong("id"));
    if (json.has("issign"))
      broadcast.setSign(json.getBoolean("issign"));
    if (json.has("description"))
      broadcast.setContent(json.getString("description"));
    if (json.has("pic"))
      broadcast.setPictureUrl(json.getString("pic"));
    if (json.has("uid"))
      broadcast.setUserId(json.getLong("uid"));
    if (json.has("uname"))
      broadcast.setUserName(json.getString("uname"));
    // The avatar URL is built from getUserId(), so "uid" must be read above this block or the URL
    // gets the default uid. Without "avatarv" the URL is set to the empty string instead of being
    // left unset.
    if (json.has("avatarv"))
    {
      int avatarVersion = json.has("avatarv") ? json.getInt("avatarv") : 0;
      // The avatar is keyed by the poster's uid, not by "rt_uid". The last argument here is 1,
      // while LetterParser passes 2.
      broadcast.setPortraitUrl(WebUtils.buildAvatarUrl(broadcast.getUserId(), avatarVersion, 1));
    }
    else
      broadcast.setPortraitUrl("");
    if (json.has("sex"))
      broadcast.setGender(json.getInt("sex"));
    if (json.has("vip"))
      broadcast.setVip(json.getInt("vip"));
    if (json.has("placeid"))
      broadcast.setPlaceId(json.getLong("placeid"));
    if (json.has("placename"))
      broadcast.setPlaceName(json.getString("placename"));
    if (json.has("quoteplaceid"))
      broadcast.setQuotePlaceId(json.getLong("quoteplaceid"));
    if (json.has("quoteplacename"))
      broadcast.setQuotePlaceName(json.getString("quoteplacename"));
    if (json.has("placephoto"))
      broadcast.setPlacePhoto(json.getString("placephoto"));
    if (json.has("cm_count"))
      broadcast.setCommentCount(json.getLong("cm_count"));
    if (json.has("re_count"))
      broadcast.setRepostCount(json.getLong("re_count"));
    if (json.has("pr_count"))
      broadcast.setPraiseCount(json.getLong("pr_count"));
    if (json.has("ispraise"))
      broadcast.setPraised(json.getBoolean("ispraise"));
    if (json.has("pr_bid"))
      broadcast.setPraiseBid(json.getLong("pr_bid"));
    if (json.has("source"))
      broadcast.setSource(json.getString("source"));
    if (json.has("datetime"))
      broadcast.setCreateTime(json.getLong("datetime"));
    // From here the "rt_" keys describe the reposted broadcast. Only "rt_uid" and "rt_uname"
    // describe its author, and no avatar URL is built for that author.
    if (json.has("rt_bid"))
      broadcast.setRepostId(json.getLong("rt_bid"));
    if (json.has("rt_description"))
      broadcast.setRepostContent(json.getString("rt_description"));
    if (json.has("rt_pic"))
      broadcast.setRepostPictureUrl(json.getString("rt_pic"));
    if (json.has("rt_uid"))
      broadcast.setRtUid(json.getLong("rt_uid"));
    if (json.has("rt_uname"))
      broadcast.setRtUname(json.getString("rt_uname"));
    if (json.has("rt_placeid"))
      broadcast.setRtPlaceId(json.getLong("rt_placeid"));
    if (json.has("rt_placename"))
      broadcast.setRtPlaceName(json.getString("rt_placename"));
    if (json.has("rt_cm_count"))
      broadcast.setRtCommentCount(json.getLong("rt_cm_count"));
    if (json.has("rt_re_count"))
      broadcast.setRtRepostCount(json.getLong("rt_re_count"));
    if (json.has("rt_pr_count"))
      broadcast.setRtPraiseCount(json.getLong("rt_pr_count"));
    if (json.has("rt_ispraise"))
      broadcast.setRtPraised(json.getBoolean("rt_ispraise"));
    return broadcast;
  }

  /**
   * Delegates to parseBroadcast, so the instance path and the static path produce the same result.
   */
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    return parseBroadcast(json);
  }
}
