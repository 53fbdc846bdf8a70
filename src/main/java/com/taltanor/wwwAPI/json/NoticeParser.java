/*
 * Parses a notice JSON object into a Notice. The notice ID goes into createdTime and the sender's
 * user ID into updateTime. The remaining keys map onto status, title, type, readTime, expireTime,
 * encoded data and lastTime.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Notice;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        Notice holder = new Notice();

        if (json.has("id")) {
            holder.setCreatedTime(json.getLong("id"));
        }
        if (json.has("uid")) {
            holder.setUpdateTime(json.getLong("uid"));
        }

        // The avatar URL is built only when "avatar" is true, at size 2 (the middle image), from
        // the user ID stored in updateTime and "avatarv" (0 when absent). If "avatar" is false,
        // content becomes empty. If the key is missing, content is left untouched.
        if (json.has("avatar")) {
            Boolean avatar = json.getBoolean("avatar");
            int avatarv = 0;
            if (json.has("avatarv")) {
                avatarv = json.getInt("avatarv");
            }
            if (avatar) {
                holder.setContent(WebUtils.buildAvatarUrl(holder.getUpdateTime(), avatarv, 2));
            } else {
                holder.setContent("");
            }
        }

        if (json.has("vip")) {
            holder.setStatus(json.getInt("vip"));
        }
        if (json.has("username")) {
            holder.setTitle(json.getString("username"));
        }
        if (json.has("type")) {
            holder.setType(json.getInt("type"));
        }
        if (json.has("placeid")) {
            holder.setReadTime(json.getLong("placeid"));
        }
        if (json.has("bid")) {
            holder.setExpireTime(json.getLong("bid"));
        }
        if (json.has("content")) {
            holder.setEncodedData(json.getString("content"));
        }
        if (json.has("time")) {
            holder.setLastTime(json.getLong("time"));
        }

        return holder;
    }
}
