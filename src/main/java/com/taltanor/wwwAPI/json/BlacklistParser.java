/*
 * Turns one JSON object of a reply into a Summary. Each known key that is present is copied
 * through its matching setter, and the result code is taken from "success" or "error".
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Summary;

import org.json.JSONException;
import org.json.JSONObject;

public final class BlacklistParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        // Absent keys leave the Summary's defaults in place.
        Summary userInfo = new Summary();

        // org.json's getInt and getLong accept numbers and numeric strings but throw JSONException
        // for any other value. That ends the parse, and no partial Summary is returned.
        if (json.has("uid")) {
            userInfo.setUid(json.getInt("uid"));
        }

        if (json.has("dateline")) {
            userInfo.setDateline(json.getLong("dateline"));
        }
        if (json.has("username")) {
            userInfo.setUsername(json.getString("username"));
        }
        if (json.has("sex")) {
            userInfo.setSex(Integer.valueOf(json.getInt("sex")));
        }
        if (json.has("avatar")) {
            userInfo.setAvatar(Integer.valueOf(json.getInt("avatar")));
        }

        if (json.has("empty")) {
            userInfo.setEmpty(Integer.valueOf(json.getInt("empty")));
        }

        if (json.has("success")) {
            userInfo.setResultCode(json.getInt("success"));
        }

        // "success" and "error" both feed the result code. When both are present, "error" wins
        // because it is written last.
        if (json.has("error")) {
            userInfo.setResultCode(json.getInt("error"));
        }

        return userInfo;
    }
}
