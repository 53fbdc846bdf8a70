/*
 * Reads a paged letter response into a Holder. "count" sets the count, and the "data" array
 * becomes Letter items through GenericParser wrapping LetterParser, which skips elements that
 * fail.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Holder;

import org.json.JSONException;
import org.json.JSONObject;

public final class LetterPageParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    Holder holder = new Holder();
    if (json.has("count"))
      holder.setCount(json.getInt("count"));
    if ((json.has("data")) && (!json.getString("data").equals("null")))
      holder.setItems(new GenericParser(new LetterParser()).parseArray(json.getJSONArray("data")));
    return holder;
  }
}
