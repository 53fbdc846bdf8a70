package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Metrics;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyBroadcastParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        // Ids here are read as ints, unlike the long ids in other parsers. Distance is narrowed
        // from double to float.
        Metrics place_broadcast = new Metrics();

        if (json.has("uid")) {
            place_broadcast.setUid(Integer.valueOf(json.getInt("uid")));
        }

        if (json.has("id")) {
            place_broadcast.setId(Integer.valueOf(json.getInt("id")));
        }

        if (json.has("distance")) {
            place_broadcast.setDistance((float) json.getDouble("distance"));
        }

        if (json.has("sex")) {
            place_broadcast.setSex(Integer.valueOf(json.getInt("sex")));
        }

        if (json.has("uname")) {
            place_broadcast.setUsername(json.getString("uname"));
        }

        if (json.has("description")) {
            place_broadcast.setDescription(json.getString("description"));
        }

        if (json.has("cm_count")) {
            place_broadcast.setCommentCount(Integer.valueOf(json.getInt("cm_count")));
        }

        if (json.has("datetime")) {
            place_broadcast.setDatetime(json.getLong("datetime"));
        }

        // Size 1 selects the big image, unlike the middle size used elsewhere. The URL uses the
        // uid set above, so that step must come first. Without avatarv the avatar is "".
        if (json.has("avatarv")) {
            place_broadcast.setAvatarVersion(Integer.valueOf(json.getInt("avatarv")));
            place_broadcast.setAvatar(WebUtils.buildAvatarUrl(place_broadcast.getUid(), place_broadcast.getAvatarVersion().intValue(), 1));
        } else {
            place_broadcast.setAvatar("");
        }

        if (json.has("pic")) {
            place_broadcast.setPic(json.getString("pic"));
        }

        if (json.has("placename")) {
            place_broadcast.setPlaceName(json.getString("placename"));
        }

        if (json.has("placeid")) {
            place_broadcast.setPlaceId(Integer.valueOf(json.getInt("placeid")));
        }

        return place_broadcast;
    }
}
