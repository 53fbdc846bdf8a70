/*
 * Builds a Place from a place JSON object, copying each optional key when present. It nests the
 * latest broadcast, parsed by BroadcastParser.parseBroadcast.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.Position;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    Place place = new Place();
    if (json.has("id"))
      place.setPlaceId(json.getLong("id"));
    if (json.has("name"))
      place.setTitle(json.getString("name"));
    if (json.has("address"))
      place.setAddress(json.getString("address"));
    // The position is set only when both "lat" and "lng" exist, and both are passed to Position as
    // strings.
    if ((json.has("lat")) && (json.has("lng")))
      place.setPosition(new Position(json.getString("lat"), json.getString("lng")));
    if (json.has("photo"))
      place.setPhoto(json.getString("photo"));
    // The distance is read as a double and narrowed to float.
    if (json.has("distance"))
      place.setDistance((float)json.getDouble("distance"));
    // The key is matched as "discription", so a "description" key is ignored.
    if (json.has("discription"))
      place.setDescription(json.getString("discription"));
    if (json.has("fans_count"))
      place.setFansCount(json.getLong("fans_count"));
    if (json.has("br_count"))
      place.setBroadcastCount(json.getLong("br_count"));
    if (json.has("u_count"))
      place.setUserCount(json.getLong("u_count"));
    if (json.has("cm_count"))
      place.setCommentCount(json.getLong("cm_count"));
    if (json.has("updatetime"))
      place.setUpdateTime(json.getLong("updatetime"));
    if (json.has("addfansnum"))
      place.setAddFansNum(json.getInt("addfansnum"));
    if (json.has("uid"))
      place.setUid(json.getLong("uid"));
    if (json.has("landlord_sex"))
      place.setLandlordSex(json.getInt("landlord_sex"));
    if (json.has("username"))
      place.setUsername(json.getString("username"));
    if (json.has("isattention"))
    {
      // Only the value 1 marks attention. A value of 0, 2 or any other integer sets false.
      if (json.getInt("isattention") == 1)
        place.setAttention(true);
      else
        place.setAttention(false);
    }
    if (json.has("lastpost"))
    {
      // A malformed "lastpost" throws out of this method and fails the whole place.
      // UserInfoParser2 catches the same failure instead.
      place.setBroadcast(BroadcastParser.parseBroadcast(json.getJSONObject("lastpost")));
    }
    return place;
  }
}
