/*
 * Wraps another JsonObjectParser to build a PlaceList. parseArray runs the wrapped parser over
 * each array element. parse accepts an object whose "type" key names the list and whose every
 * other key holds an array. Elements that fail are skipped instead of failing the list.
 */
package com.taltanor.wwwAPI.json;

import java.util.Iterator;

import com.taltanor.android.AppConfig;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.PlaceList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GenericParser extends BaseParser
{
  private JsonObjectParser parser;

  public GenericParser(JsonObjectParser parser)
  {
    this.parser = parser;
  }

  // Parses every element with the wrapped parser; elements that fail are skipped.
  private void addItems(PlaceList list, JSONArray array)
  {
    int length = array.length();
    for (int i = 0; i < length; i++)
    {
      try
      {
        Object value = array.get(i);
        // A nested array goes to the wrapped parser's parseArray. For leaf parsers that is
        // BaseParser's version, which throws, so the element is dropped.
        if (value instanceof JSONArray)
          list.add(this.parser.parseArray((JSONArray)value));
        else
          list.add(this.parser.parse(array.getJSONObject(i)));
      }
      catch (JSONException e)
      {
        // The failure is swallowed here, and its trace is printed only when AppConfig.isDebug() is
        // true.
        if (AppConfig.isDebug())
          e.printStackTrace();
      }
    }
  }

  private PlaceList parseObject(JSONObject json)
    throws JSONException
  {
    PlaceList list = new PlaceList();
    Iterator<String> iterator = json.keys();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      if (key.equals("type"))
      {
        list.setType(json.getString(key));
        continue;
      }
      // Any non-array value under a key other than "type" fails the whole object. Arrays under
      // several keys are merged into one list: {"type":"t","a":[x],"b":[y]} gives type t with both
      // items.
      Object value = json.get(key);
      if (!(value instanceof JSONArray))
        throw new JSONException("Could not parse data.");
      addItems(list, (JSONArray)value);
    }
    return list;
  }

  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    return parseObject(json);
  }

  @Override
  public final PlaceList parseArray(JSONArray array)
  {
    PlaceList list = new PlaceList();
    addItems(list, array);
    return list;
  }
}
