/*
 * Maps one place notification object to a LandlordNotification, with "num" as the count plus the
 * place ID and name. Its type is not set here; NotificationNumParser assigns it according to the
 * array the entry came from.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.LandlordNotification;

import org.json.JSONException;
import org.json.JSONObject;

public final class LandlordNotificationParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        LandlordNotification landlord = new LandlordNotification();

        if (json.has("num")) {
            landlord.setCount(json.getInt("num"));
        }

        if (json.has("placeid")) {
            landlord.setPlaceId(json.getLong("placeid"));
        }

        if (json.has("placename")) {
            landlord.setPlaceName(json.getString("placename"));
        }

        return landlord;
    }
}
