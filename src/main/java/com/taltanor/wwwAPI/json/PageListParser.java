/*
 * Reads a paged response into a Bucket. "count" sets the size, and the "data" array is parsed with
 * PlaceBroadcastParser inside GenericParser. When "data" reads as "null", the entries stay unset.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Bucket;
import com.taltanor.wwwAPI.types.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageListParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    Bucket bucket = new Bucket();
    if (json.has("count"))
      bucket.setSize(json.getInt("count"));
    if ((json.has("data")) && (!json.getString("data").equals("null")))
      bucket.setEntries(new GenericParser(new PlaceBroadcastParser()).parseArray(json.getJSONArray("data")));
    return bucket;
  }
}
