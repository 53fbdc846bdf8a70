/*
 * Contract for entity parsers: parse maps one JSON object to an Entity, and parseArray maps a JSON
 * array to a PlaceList.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.PlaceList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectParser {

    public Entity parse(JSONObject json) throws JSONException;

    public PlaceList parseArray(JSONArray array) throws JSONException;
}
