/*
 * Reads a notification-count summary into a NotificationNum. Single-letter keys carry per-category
 * counters. Three optional arrays of place notifications are parsed through GenericParser with
 * LandlordNotificationParser. Each array's entries are tagged with a type code and appended to one
 * shared list in a fixed order, and that list is attached only when it holds at least one entry.
 */
package com.taltanor.wwwAPI.json;

import com.taltanor.wwwAPI.types.Entity;
import com.taltanor.wwwAPI.types.LandlordNotification;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.PlaceList;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationNumParser extends BaseParser {

    @Override
    public final Entity parse(JSONObject json) throws JSONException {
        NotificationNum notification = new NotificationNum();
        PlaceList noticesList = new PlaceList();

        // Counters are copied one by one, and a missing key leaves that counter at the
        // NotificationNum default.
        if (json.has("a")) {
            notification.setAtCount(json.getInt("a"));
        }

        if (json.has("m")) {
            notification.setMessageCount(json.getInt("m"));
        }

        if (json.has("f")) {
            notification.setFollowCount(json.getInt("f"));
        }

        if (json.has("c")) {
            notification.setCommentCount(json.getInt("c"));
        }

        if (json.has("n")) {
            notification.setNoticeCount(json.getInt("n"));
        }

        if (json.has("b")) {
            notification.setBroadcastCount(json.getInt("b"));
        }

        if (json.has("r")) {// 草根
            notification.setGrassrootsCount(json.getInt("r"));
        }

        if (json.has("cf")) {// 听取草根
            notification.setGrassrootsFollowCount(json.getInt("cf"));
        }

        // Entries from "addconcernnum" get type 1, "askcommand" type 2 and "command" type 3, so
        // consumers can tell the three kinds apart after merging. With two entries in the first
        // array and one in the last, the merged list reads types 1, 1, 3.
        if (json.has("addconcernnum")) {// 添加最新关注信息
            GenericParser gPar = new GenericParser(new LandlordNotificationParser());
            PlaceList landlord = gPar.parseArray(json.getJSONArray("addconcernnum"));
            PlaceList addconcernnumList = new PlaceList();
            if (landlord.size() > 0) {
                // The cast assumes each element is a LandlordNotification, which is the type
                // LandlordNotificationParser.parse produces.
                for (LandlordNotification ln : (Iterable<LandlordNotification>) landlord) {
                    ln.setType(1);
                    addconcernnumList.add(ln);
                }
            }
            noticesList.addAll(addconcernnumList);
        }

        if (json.has("askcommand")) {// 请求听取草根
            GenericParser gPar = new GenericParser(new LandlordNotificationParser());
            PlaceList landlord = gPar.parseArray(json.getJSONArray("askcommand"));
            PlaceList askCommandList = new PlaceList();
            if (landlord.size() > 0) {
                for (LandlordNotification ln : (Iterable<LandlordNotification>) landlord) {
                    ln.setType(2);
                    askCommandList.add(ln);
                }
            }
            noticesList.addAll(askCommandList);
        }

        if (json.has("command")) {// 邀请草根
            GenericParser gPar = new GenericParser(new LandlordNotificationParser());
            PlaceList landlord = gPar.parseArray(json.getJSONArray("command"));
            PlaceList commandList = new PlaceList();
            if (landlord.size() > 0) {
                for (LandlordNotification ln : (Iterable<LandlordNotification>) landlord) {
                    ln.setType(3);
                    commandList.add(ln);
                }
            }
            noticesList.addAll(commandList);
        }

        // When no array yields entries, setNotifications is never called and the notifications
        // field keeps its default.
        if (noticesList.size() > 0) {
            notification.setNotifications(noticesList);
        }

        return notification;
    }
}
