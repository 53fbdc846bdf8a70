/*
 * Copies eight optional status keys onto a Detail, one setter per key, with no conversion beyond
 * the typed getters.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Detail;
import com.taltanor.wwwAPI.types.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    Detail detail = new Detail();
    // The setter names do not follow the keys. For example, "status_time" goes to setSerial and
    // "picture_big" to setType, so readers must use the matching Detail getters.
    if (json.has("status_message"))
      detail.setName(json.getString("status_message"));
    if (json.has("status_time"))
      detail.setSerial(json.getLong("status_time"));
    if (json.has("picture_small"))
      detail.setCode(json.getString("picture_small"));
    if (json.has("picture_big"))
      detail.setType(json.getString("picture_big"));
    if (json.has("retweeted_message"))
      detail.setModel(json.getString("retweeted_message"));
    if (json.has("retweeted_user"))
      detail.setBrand(json.getString("retweeted_user"));
    if (json.has("retweeted_picture_small"))
      detail.setColor(json.getString("retweeted_picture_small"));
    if (json.has("retweeted_picture_big"))
      detail.setNote(json.getString("retweeted_picture_big"));
    return detail;
  }
}
