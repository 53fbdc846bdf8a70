/*
 * Turns a status and message JSON reply into a Toggle. parseResult is static for direct use, and
 * parse delegates to it.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Toggle;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser extends BaseParser
{
  public static Toggle parseResult(JSONObject json)
    throws JSONException
  {
    Toggle result = new Toggle();
    if (json.has("status"))
      result.setEnabled(json.getInt("status") == 1);
    if (json.has("msg"))
      result.setLabel(json.getString("msg"));
    return result;
  }

  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    return parseResult(json);
  }
}
