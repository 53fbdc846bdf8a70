/*
 * Builds a CommentMessage2 from one JSON object describing comment activity on a broadcast. Each
 * field is copied only when its key is present, so absent keys leave the entity's defaults in
 * place. The avatar URL is derived from the user ID parsed earlier in the same method. The nested
 * "lastcomment" object is handed to CommentParser.parseComment, so the message carries a fully
 * parsed Comment.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentMessageParser extends BaseParser {

    /**
     * Each present key must hold a value of the expected type, since getLong or getInt on a
     * non-numeric value throws JSONException and ends the whole parse.
     */
    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        CommentMessage2 commentMessage = new CommentMessage2();

        if (json.has("id")) {
            commentMessage.setId(json.getLong("id"));
        }

        if (json.has("bid")) {
            commentMessage.setBroadcastId(json.getLong("bid"));
        }

        if (json.has("newcomm")) {
            commentMessage.setUnreadCount(json.getInt("newcomm"));
        }

        if (json.has("dateline")) {
            commentMessage.setTime(json.getLong("dateline"));
        }

        if (json.has("uid")) {
            commentMessage.setUid(json.getLong("uid"));
        }

        if (json.has("username")) {
            commentMessage.setUserName(json.getString("username"));
        }

        // This step must stay after the "uid" step because buildAvatarUrl reads getUid, so a
        // message without "uid" gets a URL built from whatever getUid holds by default. Size 2
        // selects the middle image. With no "avatarv" the portrait is the empty string, not null.
        if (json.has("avatarv")) {
            int avatarv = 0;
            if (json.has("avatarv")) {
                avatarv = json.getInt("avatarv");
            }
            commentMessage.setPortrait(WebUtils.buildAvatarUrl(commentMessage.getUid(), avatarv, 2));
        } else {
            commentMessage.setPortrait("");
        }

        if (json.has("sex")) {
            commentMessage.setSex(json.getInt("sex"));
        }

        if (json.has("description")) {
            commentMessage.setContent(json.getString("description"));
        }

        if (json.has("place_id")) {
            commentMessage.setPlaceId(json.getLong("place_id"));
        }

        if (json.has("placename")) {
            commentMessage.setPlaceName(json.getString("placename"));
        }

        if (json.has("commentnum")) {
            commentMessage.setCommentNum(json.getLong("commentnum"));
        }

        if (json.has("pic")) {
            commentMessage.setPicture(json.getString("pic"));
        }

        if (json.has("lastcomment")) {
            commentMessage.setLastComment(CommentParser.parseComment(json.getJSONObject("lastcomment")));
        }

        return commentMessage;
    }
}
