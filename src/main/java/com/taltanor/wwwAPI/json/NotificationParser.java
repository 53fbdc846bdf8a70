/*
 * Copies four single-letter keys into a Label: "m" as title text, "i" as update time, "n" as
 * version and "t" as tag text. Absent keys leave the defaults.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Label;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    Label label = new Label();
    if (json.has("m"))
      label.setTitleText(json.getString("m"));
    if (json.has("i"))
      label.setUpdatedAt(json.getLong("i"));
    if (json.has("n"))
      label.setVersion(json.getInt("n"));
    if (json.has("t"))
      label.setTagText(json.getString("t"));
    return label;
  }
}
