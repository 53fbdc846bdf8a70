/*
 * Default array hook for JsonObjectParser: any subclass that only parses objects inherits a
 * parseArray that always throws JSONException.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.PlaceList;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseParser
  implements JsonObjectParser
{
  @Override
  public PlaceList parseArray(JSONArray array)
    throws JSONException
  {
    throw new JSONException("Unexpected JSONArray parse type encountered.");
  }
}
