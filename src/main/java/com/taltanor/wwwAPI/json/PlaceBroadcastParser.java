/*
 * Parses a place's newest broadcast into a PlaceNewBroadcast. The broadcast ID is stored as
 * timestamp, the place ID as expireTime, the photo path as title, the place name as author, the
 * text as content and the time as readTime. Absent keys leave defaults.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceBroadcastParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        PlaceNewBroadcast placeNewBroadcast = new PlaceNewBroadcast();

        if (json.has("bid")) {
            placeNewBroadcast.setTimestamp(json.getLong("bid"));
        }

        if (json.has("placeid")) {
            placeNewBroadcast.setExpireTime(json.getLong("placeid"));
        }

        if (json.has("photo_path")) {
            placeNewBroadcast.setTitle(json.getString("photo_path"));
        }

        if (json.has("placename")) {
            placeNewBroadcast.setAuthor(json.getString("placename"));
        }

        if (json.has("text")) {
            placeNewBroadcast.setContent(json.getString("text"));
        }

        // "count" is stored through setType, so callers read the broadcast count from getType.
        if (json.has("count")) {
            placeNewBroadcast.setType(json.getInt("count"));
        }

        if (json.has("time")) {
            placeNewBroadcast.setReadTime(json.getLong("time"));
        }

        return placeNewBroadcast;
    }
}
