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
    // Missing keys leave Place defaults; a present key of the wrong type throws.
    Place place = new Place();
    if (json.has("id"))
      place.setPlaceId(json.getLong("id"));
    if (json.has("name"))
      place.setTitle(json.getString("name"));
    if (json.has("address"))
      place.setSubtitle(json.getString("address"));
    // A position is set only when both "lat" and "lng" are present, and both are read as strings.
    if ((json.has("lat")) && (json.has("lng")))
      place.setPosition(new Position(json.getString("lat"), json.getString("lng")));
    if (json.has("photo"))
      place.setAddress(json.getString("photo"));
    // The distance is narrowed from double to float.
    if (json.has("distance"))
      place.setRating((float)json.getDouble("distance"));
    // The key is read as spelled, "discription", and fills the description (city) field.
    if (json.has("discription"))
      place.setCity(json.getString("discription"));
    if (json.has("fans_count"))
      place.setVisitCount(json.getLong("fans_count"));
    if (json.has("br_count"))
      place.setStartTime(json.getLong("br_count"));
    if (json.has("u_count"))
      place.setEndTime(json.getLong("u_count"));
    if (json.has("cm_count"))
      place.setCreateTime(json.getLong("cm_count"));
    if (json.has("updatetime"))
      place.setDistance(json.getLong("updatetime"));
    if (json.has("addfansnum"))
      place.setCategory(json.getInt("addfansnum"));
    if (json.has("uid"))
      place.setUpdateTime(json.getLong("uid"));
    if (json.has("landlord_sex"))
      place.setLevel(json.getInt("landlord_sex"));
    if (json.has("username"))
      place.setTags(json.getString("username"));
    // Only the value 1 counts as attention; any other integer sets it false.
    if (json.has("isattention"))
    {
      if (json.getInt("isattention") == 1)
        place.setOpen(true);
      else
        place.setOpen(false);
    }
    // An error in "lastpost" is not caught here, so the whole place fails; inside GenericParser
    // that element is then skipped.
    if (json.has("lastpost"))
    {
      new BroadcastParser();
      place.setBroadcast(BroadcastParser.parseBroadcast(json.getJSONObject("lastpost")));
    }
    return place;
  }
}
