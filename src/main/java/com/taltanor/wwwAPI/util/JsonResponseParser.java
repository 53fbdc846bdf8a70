/*
 * Unwraps the server's envelope of "status", "msg" and "data" and, when a cache key is given,
 * caches successful raw responses in the local database. The data then goes to the supplied
 * JsonObjectParser: arrays to parseArray, objects to parse, and a null data value to ResultParser,
 * which receives the whole envelope. A missing envelope key, a status other than "1" or a
 * JSONException each surface as ApiException.
 */
package com.taltanor.wwwAPI.util;

import android.text.TextUtils;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.json.JsonObjectParser;
import com.taltanor.wwwAPI.json.ResultParser;
import com.taltanor.wwwAPI.types.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseParser {

    public static Entity parseResponse(JsonObjectParser parser, String response, String key) throws ApiException {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("status") && json.has("msg") && json.has("data")) {
                String msg = json.getString("msg");
                String status = json.getString("status");
                Object data = json.get("data");
                if (status.equals("1")) {
                    // The key has the form url:remark, so "feed:page2" stores url "feed" and
                    // remark "page2". Only the first two parts are used, and because split drops
                    // trailing empty parts, "feed:" leaves the remark unset. The whole response is
                    // cached before data is parsed, and TaltanorApplication.currentUser must be
                    // non-null here.
                    if (!TextUtils.isEmpty(key)) {//缓存后台数据
                        CacheEntry cacheEntry = new CacheEntry();
                        String[] keyInfo = key.split(":");
                        cacheEntry.setUrl(keyInfo[0]);
                        cacheEntry.setData(response);
                        if (keyInfo.length > 1) {
                            if (!TextUtils.isEmpty(keyInfo[1])) {
                                cacheEntry.setRemark(keyInfo[1]);
                            } else {
                                cacheEntry.setRemark("");
                            }
                        }
                        cacheEntry.setUid(TaltanorApplication.currentUser.getRegisterTime());
                        cacheEntry.setTime(System.currentTimeMillis());
                        DatabaseManager.insertCacheEntry(cacheEntry);
                    }
                    if (data instanceof JSONArray) {
                        return parser.parseArray((JSONArray) data);
                    } else {
                        // A JSON null data value prints as "null", which routes the envelope to
                        // ResultParser. Any other non-array data is cast to JSONObject.
                        return data.toString().equals("null") || data.toString().equals(null) ? ResultParser.parseResult(json)//返回此格式数据 {"status":"1","msg":"","data":null}
                                : parser.parse((JSONObject) data);
                    }
                } else {
                    throw new ApiException(msg);
                }
            } else {
                throw new ApiException("Error parsing JSON response, object had no single child key.");
            }
        } catch (JSONException ex) {
            throw new ApiException("Error parsing JSON response: " + ex.getMessage());
        }
    }
}
