/*
 * Parses one nearby-broadcast JSON object into a Metrics entity, storing each field through a
 * setter whose name differs from the key. The user ID goes to startDate, the broadcast ID to
 * endDate, distance to ratio, sex to priority, the user name to nameEn, the text to nameZh and the
 * comment count to weight.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Metrics;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyBroadcastParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        Metrics place_broadcast = new Metrics();

        if (json.has("uid")) {
            place_broadcast.setStartDate(Integer.valueOf(json.getInt("uid")));
        }

        if (json.has("id")) {
            place_broadcast.setEndDate(Integer.valueOf(json.getInt("id")));
        }

        if (json.has("distance")) {
            // The distance arrives as a double and is narrowed to float, so very precise values
            // lose digits.
            place_broadcast.setRatio((float) json.getDouble("distance"));
        }

        if (json.has("sex")) {
            place_broadcast.setPriority(Integer.valueOf(json.getInt("sex")));
        }

        if (json.has("uname")) {
            place_broadcast.setNameEn(json.getString("uname"));
        }

        if (json.has("description")) {
            place_broadcast.setNameZh(json.getString("description"));
        }

        if (json.has("cm_count")) {
            place_broadcast.setWeight(Integer.valueOf(json.getInt("cm_count")));
        }

        if (json.has("datetime")) {
            place_broadcast.setTimeSpan(json.getLong("datetime"));
        }

        // startDate and rank are read back to build a big (size 1) avatar URL, so this step must
        // stay after the "uid" step. With no "avatarv" the source URL is set to the empty string.
        if (json.has("avatarv")) {
            place_broadcast.setRank(Integer.valueOf(json.getInt("avatarv")));
            place_broadcast.setSourceUrl(WebUtils.buildAvatarUrl(place_broadcast.getStartDate(), place_broadcast.getRank().intValue(), 1));
        } else {
            place_broadcast.setSourceUrl("");
        }

        if (json.has("pic")) {
            place_broadcast.setImageUrl(json.getString("pic"));
        }

        if (json.has("placename")) {
            place_broadcast.setRemark(json.getString("placename"));
        }

        if (json.has("placeid")) {
            place_broadcast.setTotalBytes(Integer.valueOf(json.getInt("placeid")));
        }

        return place_broadcast;
    }
}
