/*
 * Maps a download-info JSON object onto a VersionInfo by copying six optional keys. Every value,
 * including size, release time and version, is read with getString and stored as text.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadInfoParser extends BaseParser
{
  @Override
  public final Entity parse(JSONObject json)
    throws JSONException
  {
    VersionInfo info = new VersionInfo();
    // An absent key leaves that VersionInfo field at its default, and nothing is validated or
    // converted further.
    if (json.has("typename"))
      info.setTypeName(json.getString("typename"));
    if (json.has("filesize"))
      info.setFileSize(json.getString("filesize"));
    if (json.has("description"))
      info.setChangeLog(json.getString("description"));
    if (json.has("releasetime"))
      info.setReleaseTime(json.getString("releasetime"));
    if (json.has("download_url"))
      info.setDownloadUrl(json.getString("download_url"));
    if (json.has("version"))
      info.setVersion(json.getString("version"));
    return info;
  }
}
