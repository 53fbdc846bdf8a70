/*
 * Parses a user profile object into a Style entity, storing profile fields through its styling
 * setters. Username goes to colorHex, sex to count, url to fontFamily, location to prefix,
 * description to suffix, avatar to unit, and the follower, friend and status counts to depth,
 * height and width. An education array, when present, is flattened into text that takes the
 * suffix's place.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Style;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        Style profile = new Style();

        if (json.has("username")) {
            profile.setColorHex(json.getString("username"));
        }
        if (json.has("sex")) {
            profile.setCount(json.getInt("sex"));
        }

        if (json.has("url")) {
            profile.setFontFamily(json.getString("url"));
        }

        if (json.has("location")) {
            profile.setPrefix(json.getString("location"));
        }

        if (json.has("description")) {
            profile.setSuffix(json.getString("description"));
        }

        // Overwrites the description set just above whenever "edu" exists, even when the array is
        // empty. Each object entry needs "department", "name" and "year", or JSONException is
        // thrown; non-object entries are skipped. For example,
        // [{"year":2008,"name":"Physics","department":"Science"}] gives "2008 Physics Science\n".
        if (json.has("edu")) {// 数据中标志着存在学历信息
            JSONArray jArray = json.getJSONArray("edu");
            String eduString = "";
            int l = jArray.length();
            for (int i = 0; i < l; i++) {
                Object obj = jArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject courseObj = (JSONObject) obj;
                    String courseDepartment = courseObj.getString("department");
                    String courseName = courseObj.getString("name");
                    int courseYear = courseObj.getInt("year");
                    eduString += (courseYear + " " + courseName + " " + courseDepartment + '\n');
                }
            }
            profile.setSuffix(eduString);
        }

        if (json.has("avatar")) {
            profile.setUnit(json.getString("avatar"));
        }

        if (json.has("followers_count")) {
            profile.setDepth(json.getLong("followers_count"));
        }

        if (json.has("friends_count")) {
            profile.setHeight(json.getLong("friends_count"));
        }

        if (json.has("statuses_count")) {
            profile.setWidth(json.getLong("statuses_count"));
        }

        return profile;
    }
}
