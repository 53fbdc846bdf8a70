/*
 * Reads the server configuration block under "scfg" into a Contact, reusing its generic text
 * fields. "latest" becomes the code, and five nearby-broadcast options under "scfg.list" become
 * title, subtitle, summary, detail and footer. Without "scfg" an empty Contact is returned.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Contact;
import com.taltanor.wwwAPI.types.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        Contact configuration = new Contact();

        if (json.has("scfg")) {
            if (json.getJSONObject("scfg") == null) {
                configuration = null;
            } else {
                JSONObject scfg = json.getJSONObject("scfg");
                if (scfg.has("latest")) {
                    configuration.setCode(scfg.getInt("latest"));
                }

                // Once "scfg" exists, its "list" object is required. getJSONObject throws
                // JSONException when it is absent, so the whole parse fails instead of returning a
                // partial configuration.
                JSONObject jList = scfg.getJSONObject("list");
                if (jList.has("nearbybc_sortby")) {
                    configuration.setTitle(jList.getString("nearbybc_sortby"));
                }
                if (jList.has("nearbybc_filter_distance")) {
                    configuration.setSubtitle(jList.getString("nearbybc_filter_distance"));
                }
                if (jList.has("nearbybc_filter_time")) {
                    configuration.setSummary(jList.getString("nearbybc_filter_time"));
                }
                if (jList.has("nearbybc_filter_time_default")) {
                    configuration.setDetail(jList.getString("nearbybc_filter_time_default"));
                }
                if (jList.has("nearbybc_filter_distance_default")) {
                    configuration.setFooter(jList.getString("nearbybc_filter_distance_default"));
                }
            }
        }

        return configuration;
    }
}
