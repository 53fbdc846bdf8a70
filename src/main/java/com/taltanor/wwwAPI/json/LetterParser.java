package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LetterParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    // Missing keys leave Letter defaults; a present key of the wrong type throws.
    Letter letter = new Letter();
    if (json.has("id"))
      letter.setId(json.getLong("id"));
    if (json.has("uid"))
      letter.setSenderId(json.getLong("uid"));
    if (json.has("dialog"))
      letter.setReceiverId(json.getLong("dialog"));
    if (json.has("pic"))
      letter.setPicture(json.getString("pic"));
    if (json.has("dialogname"))
      letter.setReceiverName(json.getString("dialogname"));
    if (json.has("count"))
      letter.setCount(json.getInt("count"));
    if (json.has("newpmcount"))
      letter.setUnreadCount(json.getInt("newpmcount"));
    // "uid" must be read above, since the URL is built from getSenderId(). The URL is set only when
    // "avatar" is true, and the version falls back to 0 without "avatarv". A missing "avatar"
    // leaves the URL unset.
    if (json.has("avatar"))
    {
      boolean hasAvatar = json.getBoolean("avatar");
      int avatarVersion = json.has("avatarv") ? json.getInt("avatarv") : 0;
      if (hasAvatar)
        letter.setPortraitUrl(WebUtils.buildAvatarUrl(letter.getSenderId(), avatarVersion, 2));
      else
        letter.setPortraitUrl("");
    }
    if (json.has("sex"))
      letter.setGender(json.getInt("sex"));
    if (json.has("username"))
      letter.setSenderName(json.getString("username"));
    if (json.has("content"))
      letter.setContent(json.getString("content"));
    if (json.has("time"))
      letter.setCreatedAt(json.getLong("time"));
    return letter;
  }
}
