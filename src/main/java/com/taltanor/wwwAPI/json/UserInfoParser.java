package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Summary;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        // Absent keys leave the Summary's defaults in place.
        Summary userInfo = new Summary();

        if (json.has("uid")) {
            userInfo.setEndTime(json.getInt("uid"));
        }

        if (json.has("dateline")) {
            userInfo.setBeginTime(json.getLong("dateline"));
        }
        if (json.has("username")) {
            userInfo.setLabel(json.getString("username"));
        }
        if (json.has("sex")) {
            userInfo.setMinValue(Integer.valueOf(json.getInt("sex")));
        }
        if (json.has("avatar")) {
            userInfo.setMaxValue(Integer.valueOf(json.getInt("avatar")));
        }

        if (json.has("empty")) {
            userInfo.setStepValue(Integer.valueOf(json.getInt("empty")));
        }

        if (json.has("success")) {
            userInfo.setDefaultValue(json.getInt("success"));
        }

        // "success" and "error" both feed the result code. When both are present, "error" wins
        // because it is written last.
        if (json.has("error")) {
            userInfo.setDefaultValue(json.getInt("error"));
        }

        return userInfo;
    }
}
