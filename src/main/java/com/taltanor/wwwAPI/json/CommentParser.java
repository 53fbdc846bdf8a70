/*
 * Turns a comment JSON object into a Comment and accepts two key spellings for most fields, such
 * as "id" or "cid" and "text" or "message", so objects from different responses map to one type.
 * The static parseComment does the work. parse only delegates to it, so the same logic serves as a
 * JsonObjectParser and as the helper CommentMessageParser uses for its nested last comment.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        return parseComment(json);
    }

    public static Comment parseComment(JSONObject json) throws JSONException {
        Comment comment = new Comment();

        // When both spellings are present the first one checked wins, so {"id":5,"cid":9} gives ID
        // 5. The same rule holds for every pair below.
        if (json.has("id")) {
            comment.setId(json.getLong("id"));   // 评论的ID
        } else if (json.has("cid")) {
            comment.setId(json.getLong("cid"));
        }

        if (json.has("bid")) {
            comment.setBid(json.getLong("bid"));
        }

        if (json.has("text")) {
            comment.setContent(json.getString("text"));
        } else if (json.has("message")) {
            comment.setContent(json.getString("message"));
        }

        if (json.has("uid")) {
            comment.setUserId(json.getLong("uid"));
        } else if (json.has("authorid")) {
            comment.setUserId(json.getLong("authorid"));
        }

        if (json.has("username")) {
            comment.setUserName(json.getString("username"));
        } else if (json.has("author")) {
            comment.setUserName(json.getString("author"));
        }

        if (json.has("touid")) {
            comment.setToUid(json.getLong("touid"));
        }

        if (json.has("time")) {
            comment.setCreateTime(json.getLong("time"));
        } else if (json.has("dateline")) {
            comment.setCreateTime(json.getLong("dateline"));
        }

        // Relies on the user ID set above from "uid" or "authorid". A missing "avatarv" yields an
        // empty portrait URL rather than null.
        if (json.has("avatarv")) {
            int avatarv = 0;
            if (json.has("avatarv")) {
                avatarv = json.getInt("avatarv");
            }
            comment.setPortraitUrl(WebUtils.buildAvatarUrl(comment.getUserId(), avatarv, 2));
        } else {
            comment.setPortraitUrl("");
        }

        if (json.has("sex")) {
            comment.setGender(json.getInt("sex"));
        }

        return comment;
    }
}
