/*
 * Turns one socket push event into changes to app state, local broadcasts and status-bar
 * notifications. The constructor captures the alert, sound and vibrate preferences, and handle()
 * then branches on the event type. Counter events store the "n" value in a rating slot of the
 * current user. List events parse the "l" array and pass it on by broadcast, either directly or
 * through dispatchComments for comments and showOfflineNotifications for offline items. A final
 * step sends a tab-count broadcast or shows a count notification, depending on the action the
 * branch chose, and static fields of TaltanorApplication such as the ids of open screens carry
 * state between these parts.
 */
package com.taltanor.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.json.BroadcastParser;
import com.taltanor.wwwAPI.json.CommentMessageParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.LetterParser;
import com.taltanor.wwwAPI.json.NotificationParser;
import com.taltanor.wwwAPI.json.PlaceBroadcastParser;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.Label;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageHandler {
	/**
	 * Push event name; it selects the branch in handle(), and showOfflineNotifications only acts
	 * when it is "offlinepush".
	 */
	private String type;
	/**
	 * Set from the "n" value at the end of handle(), just before the count notifications read it
	 * for their text and badge number.
	 */
	private int count;
	private JSONObject data;
	/**
	 * alertEnabled decides whether a notification is posted at all; sound and vibrate only add
	 * defaults to one that is posted.
	 */
	private boolean alertEnabled;
	private boolean soundEnabled;
	private boolean shockEnabled;
	
	/**
	 * The preferences are read here, once per message, so a settings change applies from the next
	 * push; each flag is false when it was never set.
	 */
	public PushMessageHandler(String type,JSONObject data) {
		this.type = type;
		this.data = data;
		
		SharedPreferences preference = TaltanorApplication.preferences;
	    alertEnabled = preference.getBoolean("alert", false);
	    soundEnabled = preference.getBoolean("sound_alert", false);
	    shockEnabled = preference.getBoolean("shock_alert", false);
	}
	
	/**
	 * Each item's tag picks the notification: "pbc", "pm", "com" or "fbc"; items with any other
	 * tag are passed over. An item is skipped when its getUpdatedAt() matches the id kept for the
	 * screen already open, so nothing is posted for what the user is looking at.
	 */
	private void showOfflineNotifications(final PlaceList notifications) {
		if(!type.equals("offlinepush"))
			return;
		
        String notifyText;
        Intent pushIntent;
        PendingIntent pendingIntent;
        Notification notification;
        String notifyTitle;
        NotificationManager notificationManager = (NotificationManager)TaltanorApplication.appContext.
        		getSystemService(Context.NOTIFICATION_SERVICE);
		// Items are handled in list order. An "fbc" item that matches what is currently open is
		// skipped, and the items after it are still handled.
		for (Label notice : (Iterable<Label>) notifications) {
			if(notice.getTagText().equals("pbc")){
				// A place item alerts only when its place is not the one open and placeNoticeFlag
				// is false.
				if(TaltanorApplication.currentPlaceId!= notice.getUpdatedAt()){
					if(!TaltanorApplication.placeNoticeFlag){
						notifyText = notice.getTitleText();
						
						// The extras tell MainTabActivity which tab and sub-view to open on tap;
						// with request code 0 and FLAG_UPDATE_CURRENT, every notification in this
						// file reuses one PendingIntent, whose extras are replaced by those of the
						// latest call.
						pushIntent = new Intent(TaltanorApplication.appContext,MainTabActivity.class);
						pushIntent.putExtra("MainTabMode", 1);
						pushIntent.putExtra("NoticeMode", 1);
						pendingIntent = PendingIntent.getActivity(
								TaltanorApplication.appContext, 0, pushIntent,PendingIntent.FLAG_UPDATE_CURRENT);
						notification = new Notification(R.drawable.notification_icon,notifyText, java.lang.System.currentTimeMillis());
						notifyTitle = "地盘动态";
						notification.setLatestEventInfo(TaltanorApplication.appContext, notifyTitle, notifyText, pendingIntent);
						
						notification.contentIntent = pendingIntent;
						// FLAG_AUTO_CANCEL removes the notification once it is tapped.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						
						// 声音
						if (soundEnabled) {
							notification.defaults |= Notification.DEFAULT_SOUND;
							notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
							notification.sound = Uri.withAppendedPath(
									MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
						}
						
						// 震动
						if (shockEnabled) {
							notification.defaults |= Notification.DEFAULT_VIBRATE;
							notification.vibrate = new long[] { 0, 100, 200, 300 };
						}
						// The item's getVersion() is shown as the notification's count number.
						notification.number = notice.getVersion();
						
						// The notification is built either way but posted only when alerts are
						// enabled.
						if (alertEnabled) {
							 // Id 215 is shared with the lbc notifications in handle(), so a newer
							 // place alert replaces the one already shown.
							 notificationManager.notify(215, notification);
						}
					}
					
				}
			}else if(notice.getTagText().equals("pm")){
				// A letter item alerts unless currentLetterId matches it; placeNoticeFlag plays no
				// part here.
				if(TaltanorApplication.currentLetterId != notice.getUpdatedAt()){
					notifyText = notice.getTitleText();
					pushIntent = new Intent(TaltanorApplication.appContext,MainTabActivity.class);
					pushIntent.putExtra("MainTabMode", 1);
					pushIntent.putExtra("NoticeMode", 0);
					pendingIntent = PendingIntent.getActivity(
							TaltanorApplication.appContext, 0, pushIntent,PendingIntent.FLAG_UPDATE_CURRENT);
					notification = new Notification(R.drawable.notification_icon,notifyText, java.lang.System.currentTimeMillis());
					notifyTitle = "好友私信";
					notification.setLatestEventInfo(TaltanorApplication.appContext, notifyTitle, notifyText, pendingIntent);
					
					notification.contentIntent = pendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// 声音
					if (soundEnabled) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					
					// 震动
					if (shockEnabled) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						notification.vibrate = new long[] { 0, 100, 200, 300 };
					}
					notification.number = notice.getVersion();
					
					if (alertEnabled) {
						 // Id 214 is used only by letter alerts, so each new one replaces the
						 // previous letter alert.
						 notificationManager.notify(214, notification);
					}
				}
				
			}else if (notice.getTagText().equals("com")) {
				// refreshFlags[3] is set for every "com" item, even when the alert is skipped
				// because that comment is open.
				TaltanorApplication.refreshFlags[3] = 1;
				// The alert, the counter update and the broadcast below all run only when this
				// comment is not already open.
				if (TaltanorApplication.currentCommentId != notice.getUpdatedAt()) {
					TextHelper.logDebug("PushCallback", new StringBuilder(String
							.valueOf(TaltanorApplication.currentCommentId)).append("  ")
							.append(TaltanorApplication.currentFriendBroadcastId).toString());
					notifyText = notice.getTitleText();
					
					pushIntent = new Intent(TaltanorApplication.appContext,MainTabActivity.class);
					pushIntent.putExtra("MainTabMode", 2);
					pushIntent.putExtra("NoticeMode", 0);
					pendingIntent = PendingIntent.getActivity(
							TaltanorApplication.appContext, 0, pushIntent,PendingIntent.FLAG_UPDATE_CURRENT);
					notification = new Notification(R.drawable.notification_icon,notifyText, java.lang.System.currentTimeMillis());
					notifyTitle = "回复";
					notification.setLatestEventInfo(TaltanorApplication.appContext, notifyTitle, notifyText, pendingIntent);
					
					notification.contentIntent = pendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// 声音
					if (soundEnabled) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					
					// 震动
					if (shockEnabled) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						notification.vibrate = new long[] { 0, 100, 200, 300 };
					}
					notification.number = notice.getVersion();
					
					if (alertEnabled) {
						 // Id 212 is also used by the fbc branch and by the nn and cn count
						 // notifications in handle(), so these replace one another in the status
						 // bar.
						 notificationManager.notify(212, notification);
					}
					// The counter update and broadcast do not depend on alertEnabled. Example:
					// slot 6 holds 4 and the item's getVersion() is 2, so slot 6 becomes 6, and a
					// RECEIVE_TAB_NUM broadcast with type 2 tells listeners to refresh.
					int needUpdateNewCount = notice.getVersion() + TaltanorApplication.currentUser.getRating(6);
					TaltanorApplication.currentUser.setRatingAt(6, needUpdateNewCount);
					Intent intent = new Intent();  
					intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");  
					intent.addCategory(Intent.CATEGORY_DEFAULT); 
					intent.putExtra("type", 2);
					TaltanorApplication.appContext.sendBroadcast(intent);
					
				}
				
			}else if(notice.getTagText().equals("fbc")){
				// An fbc item is handled like a "com" item, but only when its id matches neither
				// the open friend broadcast nor the open comment.
				if(TaltanorApplication.currentFriendBroadcastId != notice.getUpdatedAt()
						&& TaltanorApplication.currentCommentId != notice.getUpdatedAt()){
					TaltanorApplication.refreshFlags[3] = 1;
					if (TaltanorApplication.currentCommentId != notice.getUpdatedAt()) {
						TextHelper.logDebug("PushCallback", new StringBuilder(String
								.valueOf(TaltanorApplication.currentCommentId)).append("  ")
								.append(TaltanorApplication.currentFriendBroadcastId).toString());
						notifyText = notice.getTitleText();
						
						pushIntent = new Intent(TaltanorApplication.appContext,MainTabActivity.class);
						pushIntent.putExtra("MainTabMode", 2);
						pushIntent.putExtra("NoticeMode", 0);
						pendingIntent = PendingIntent.getActivity(
								TaltanorApplication.appContext, 0, pushIntent,PendingIntent.FLAG_UPDATE_CURRENT);
						notification = new Notification(R.drawable.notification_icon,notifyText, java.lang.System.currentTimeMillis());
						notifyTitle = "回复";
						notification.setLatestEventInfo(TaltanorApplication.appContext, notifyTitle, notifyText, pendingIntent);
						
						notification.contentIntent = pendingIntent;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						
						// 声音
						if (soundEnabled) {
							notification.defaults |= Notification.DEFAULT_SOUND;
							notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
							notification.sound = Uri.withAppendedPath(
									MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
						}
						
						// 震动
						if (shockEnabled) {
							notification.defaults |= Notification.DEFAULT_VIBRATE;
							notification.vibrate = new long[] { 0, 100, 200, 300 };
						}
						notification.number = notice.getVersion();
						
						if (alertEnabled) {
							 notificationManager.notify(212, notification);
						}
						int needUpdateNewCount = notice.getVersion() + TaltanorApplication.currentUser.getRating(6);
						TaltanorApplication.currentUser.setRatingAt(6, needUpdateNewCount);
						Intent intent = new Intent();  
						intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");  
						intent.addCategory(Intent.CATEGORY_DEFAULT); 
						intent.putExtra("type", 2);
						TaltanorApplication.appContext.sendBroadcast(intent);
						
					}
					
				}
				else {
					// Clears the open friend-broadcast id and goes on with the next item.
					TaltanorApplication.currentFriendBroadcastId = 0L;
					continue;
				}
			}
		}
	}
	
	/**
	 * Splits parsed comment messages by whether they belong to the broadcast whose comments are
	 * open (currentCommentId). Matching items are removed through the iterator, so the caller's
	 * list changes; for each one, its last comment is kept unless that comment is absent or its
	 * getUserId() equals the current user's getRegisterTime().
	 */
	private static void dispatchComments(PlaceList comments) {
		PlaceList commentList = new PlaceList();
		for (Iterator iterator = comments.iterator(); iterator.hasNext();) {
			CommentMessage2 commentMessage = (CommentMessage2) iterator.next();
			if (TaltanorApplication.currentCommentId == commentMessage.getBroadcastId()) {
				if ((commentMessage.getLastComment() != null)
						&& (commentMessage.getLastComment().getUserId() != TaltanorApplication.currentUser.getRegisterTime())) {
					commentList.add(commentMessage.getLastComment());
				}
				iterator.remove();
			}
		}
		// Example: three items arrive and one matches the open broadcast with a last comment from
		// someone else, so that comment goes out alone under RECEIVE_PLACE_NEW_COMMENT and the
		// other two are not broadcast. Had the match carried the user's own comment, the other two
		// would go out under the NOTICE action instead.
		if (commentList.size() > 0) {
			// 有新评论
			Intent intent = new Intent();
			intent.setAction("com.taltanor.android.action.RECEIVE_PLACE_NEW_COMMENT");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putParcelableArrayListExtra("comments", commentList);
			TaltanorApplication.appContext.sendBroadcast(intent);
		} else {
			// 没有新评论
			Intent intent = new Intent();
			intent.setAction("com.taltanor.android.action.RECEIVE_PLACE_NEW_COMMENT_NOTICE");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// By now the list holds only messages for other broadcasts, since the matching ones
			// were removed above.
			intent.putParcelableArrayListExtra("CommentMessage2",comments);
			TaltanorApplication.appContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Must run after the constructor has captured the preferences. The type picks the branch, and
	 * the action that branch sets decides the final broadcast or notification step. A type with no
	 * branch here passes through with no effect.
	 */
	public void handle(){
		int count = 0;
        String action = "";
        // Every type except "l" reads "n"; if it is missing or not numeric, the JSONException is
        // swallowed and the count stays 0.
        if (!type.equals("l")) {
          try {
            count = data.getInt("n");
          } catch (JSONException e) {
          }
        }
        // Counter types store the count in a fixed slot of currentUser's ratings: bcn slot 0, pmn
        // 1, cn 2, nn 3, cf 5 and fn 7.
        if (type.equals("bcn")) {
          action = "com.taltanor.android.action.RECEIVE_TAB_NUM";
          TaltanorApplication.currentUser.setRatingAt(0, count);
        }
        else if (type.equals("pmn")) {
          action = "com.taltanor.android.action.RECEIVE_TAB_NUM";
          TaltanorApplication.currentUser.setRatingAt(1, count);
        }
        else if (type.equals("cn")) {
          action = "com.taltanor.android.action.RECEIVE_NOTIFICATION";
          TaltanorApplication.currentUser.setRatingAt(2, count);
        }else if (type.equals("nn")){
          action = "com.taltanor.android.action.RECEIVE_NOTIFICATION";
          TaltanorApplication.currentUser.setRatingAt(3, count);
        }else if (type.equals("cf")){
          action = "com.taltanor.android.action.RECEIVE_TAB_NUM";
          TaltanorApplication.currentUser.setRatingAt(5, count);
          // The new slot-5 value is added to the balance: balance 10 with n = 3 gives slot 5 = 3
          // and balance 13. Each cf push adds again, so repeated pushes accumulate.
          TaltanorApplication.currentUser.setBalance(TaltanorApplication.currentUser.getBalance() + TaltanorApplication.currentUser.getRating(5));
        }else if (type.equals("fn")){
          action = "com.taltanor.android.action.RECEIVE_TAB_NUM";
          TaltanorApplication.currentUser.setRatingAt(7, count);
          // Same pattern as cf: the count is added on top of the current points.
          TaltanorApplication.currentUser.setPoints(TaltanorApplication.currentUser.getPoints() + TaltanorApplication.currentUser.getRating(7));
        }else if (type.equals("lbc")){
          action = "com.taltanor.android.action.RECEIVE_NEWSHOUSHOU";
          if (data.has("l")){
            try{
              // Each list type skips an "l" whose text is "null", and a parse failure is caught,
              // which drops the whole message without any broadcast.
              if (!data.getString("l").equals("null")){
                PlaceList list = new GenericParser(new PlaceBroadcastParser()).parseArray(data.getJSONArray("l"));
                Iterator iterator = list.iterator();
                // Once the iterator is exhausted, the full parsed list is broadcast with mode 1;
                // before that, each item may post its own notification.
                while (true){
                  if (!iterator.hasNext()){
                    Intent intent = new Intent();
                    intent.setAction("com.taltanor.android.action.RECEIVE_NEWSHOUSHOU");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("mode", 1);
                    intent.putParcelableArrayListExtra("list", list);
                    TaltanorApplication.appContext.sendBroadcast(intent);
                    break;
                  }
                  PlaceNewBroadcast broadcast = (PlaceNewBroadcast)iterator.next();
                  // An item gets a notification only when alerts are on, placeNoticeFlag is true
                  // and its getExpireTime() differs from currentPlaceId.
                  if (!this.alertEnabled)
                    continue;
                  if (!TaltanorApplication.placeNoticeFlag)
                    continue;
                  if (TaltanorApplication.currentPlaceId == broadcast.getExpireTime())
                    continue;
                  NotificationManager notificationManager = (NotificationManager)TaltanorApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                  String notifyText = new StringBuilder(String.valueOf(broadcast.getAuthor())).append(":").append(broadcast.getContent()).toString();
                  Intent pushIntent = new Intent(TaltanorApplication.appContext, MainTabActivity.class);
                  pushIntent.putExtra("MainTabMode", 1);
                  pushIntent.putExtra("NoticeMode", 1);
                  PendingIntent pendingIntent = PendingIntent.getActivity(TaltanorApplication.appContext, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                  @SuppressWarnings("deprecation")
				Notification notification = new Notification(R.drawable.notification_icon, notifyText, System.currentTimeMillis());
                  notification.setLatestEventInfo(TaltanorApplication.appContext, "地盘动态", notifyText, pendingIntent);
                  notification.contentIntent = pendingIntent;
                  notification.flags |= Notification.FLAG_AUTO_CANCEL;
                  if (this.soundEnabled) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
                    notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
                  }
                  if (this.shockEnabled) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.vibrate = new long[] { 0L, 100L, 200L, 300L };
                  }
                  notification.number = broadcast.getType();
                  // Each eligible item posts under id 215, so when several qualify only the last
                  // one stays visible.
                  notificationManager.notify(215, notification);
                }
              }
            }catch (JSONException e){
            }
          }
        }
        else if (type.equals("pbc")){
          // The parsed broadcasts go out as they are; this type posts no notification.
          action = "com.taltanor.android.action.RECEIVE_PLACE_NEW_BROADCAST";
          if (data.has("l")){
            try{
              if (!data.getString("l").equals("null")){
                PlaceList broadcasts = new GenericParser(new BroadcastParser()).parseArray(data.getJSONArray("l"));
                Intent intent =new Intent();
            	intent.setAction("com.taltanor.android.action.RECEIVE_PLACE_NEW_BROADCAST");
              	intent.addCategory(Intent.CATEGORY_DEFAULT);
              	intent.putParcelableArrayListExtra("broadcasts", broadcasts);
              	TaltanorApplication.appContext.sendBroadcast(intent);
              }
            	
            }catch (JSONException e){
            }
          }
        }
        else if (type.equals("lcom")){
          // Comment lists are routed through dispatchComments, which chooses the broadcast action
          // itself.
          action = "com.taltanor.android.action.RECEIVE_PLACE_NEW_BROADCAST";
          if (data.has("l")){
            try{
              if (!data.getString("l").equals("null"))
                dispatchComments(new GenericParser(new CommentMessageParser()).parseArray(data.getJSONArray("l")));
            }catch (JSONException e){
            }
          }
        }else if (type.equals("pm")){
          // The letters are sent under RECEIVE_NEWSHOUSHOU with mode 2, the same action lbc uses
          // with mode 1; the action set here matches neither final step below, so nothing else
          // follows.
          action = "com.taltanor.android.action.ACTION_NEW_LETTER";
          if (data.has("l")) {
        	try{
                if (!data.getString("l").equals("null")) {
                	PlaceList letters = new GenericParser(new LetterParser()).parseArray(data.getJSONArray("l"));
                    Intent intent = new Intent();
                  	intent.setAction("com.taltanor.android.action.RECEIVE_NEWSHOUSHOU");
                  	intent.addCategory(Intent.CATEGORY_DEFAULT);
                  	intent.putExtra("mode", 2);
                  	intent.putParcelableArrayListExtra("letters", letters);
                  	TaltanorApplication.appContext.sendBroadcast(intent);
                }
              }catch (JSONException e){
              }
          }
        }else if (type.equals("offlinepush"))
          if (data.has("l")){
            try{
              if (!data.getString("l").equals("null"))
                showOfflineNotifications(new GenericParser(new NotificationParser()).parseArray(data.getJSONArray("l")));
            }catch (JSONException e){
            }
          }
        // Stored so that the notification text below can use it.
        this.count = count;
        // Only RECEIVE_TAB_NUM and RECEIVE_NOTIFICATION lead to a final step; the list types set
        // other actions and stop here.
        if (action.equals("com.taltanor.android.action.RECEIVE_TAB_NUM")) {
          // The type extra tells listeners which tab count changed: bcn and pmn share type 0,
          // while cf and fn both send type 3.
          if ((type.equals("bcn")) || (type.equals("pmn"))){
        	Intent intent = new Intent();
          	intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");
          	intent.addCategory(Intent.CATEGORY_DEFAULT);
          	intent.putExtra("type", 0);
          	TaltanorApplication.appContext.sendBroadcast(intent);
          }
          else if (type.equals("pcn")){
            Intent intent = new Intent();
        	intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("type", 1);
            TaltanorApplication.appContext.sendBroadcast(intent);
          }else if (type.equals("cf")){
            Intent intent = new Intent();
        	intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("type",3);
            TaltanorApplication.appContext.sendBroadcast(intent);
          }else if (type.equals("fn")){
            Intent intent = new Intent();
        	intent.setAction("com.taltanor.android.action.RECEIVE_TAB_NUM");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("type",3);
            TaltanorApplication.appContext.sendBroadcast(intent);
          }
        }else if (action.equals("com.taltanor.android.action.RECEIVE_NOTIFICATION")){
            // Unlike the offline alerts, the count notifications are not even built when alerts
            // are off.
            if (!alertEnabled)
              return;
            if (type.equals("nn")){
              NotificationManager notificationManager = (NotificationManager)TaltanorApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
              // Example: nn with n = 5 puts 5 in both the text and the badge number and posts
              // under id 212.
              String notifyText = "有" + this.count + "条通知！";
              Intent pushIntent = new Intent(TaltanorApplication.appContext, MainTabActivity.class);
              pushIntent.putExtra("MainTabMode", 2);
              pushIntent.putExtra("NoticeMode", 1);
              PendingIntent pendingIntent = PendingIntent.getActivity(TaltanorApplication.appContext, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
              Notification notification = new Notification(R.drawable.notification_icon, notifyText, System.currentTimeMillis());
              notification.setLatestEventInfo(TaltanorApplication.appContext, "通知", notifyText, pendingIntent);
              notification.contentIntent = pendingIntent;
              notification.flags |= Notification.FLAG_AUTO_CANCEL;
              if (this.soundEnabled){
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
                notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
              }
              if (this.shockEnabled) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.vibrate = new long[] { 0L, 100L, 200L, 300L };
              }
              notification.number = this.count;
              notificationManager.notify(212, notification);
            }else if (type.equals("cn")){
              NotificationManager notificationManager = (NotificationManager)TaltanorApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
              String notifyText = "有" + this.count + "条评论未读！";
              Intent pushIntent = new Intent(TaltanorApplication.appContext, MainTabActivity.class);
              pushIntent.putExtra("MainTabMode", 2);
              pushIntent.putExtra("NoticeMode", 0);
              PendingIntent pendingIntent = PendingIntent.getActivity(TaltanorApplication.appContext, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
              Notification notification = new Notification(R.drawable.notification_icon, notifyText, System.currentTimeMillis());
              notification.setLatestEventInfo(TaltanorApplication.appContext, "通知", notifyText, pendingIntent);
              notification.contentIntent = pendingIntent;
              notification.flags |= Notification.FLAG_AUTO_CANCEL;
              if (this.soundEnabled) {
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.sound = Uri.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
                notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
              }
              if (this.shockEnabled) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.vibrate = new long[] { 0L, 100L, 200L, 300L };
              }
              notification.number = this.count;
              // cn differs from nn only in its text and its NoticeMode extra of 0, and it shares
              // id 212, so whichever arrives later is the one shown.
              notificationManager.notify(212, notification);
            }
        }
        return;
	}

}
