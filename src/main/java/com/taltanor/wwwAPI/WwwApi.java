/*
 * Wraps one TaltanorApiClient and forwards each API request to it, mostly with unchanged arguments
 * and the client's result returned as is. createAuthExchange builds a client from an Android
 * Context, and the caller hands it to the constructor; nothing else sets or replaces it. Every
 * instance method except getCookies and saveCookieString checks the client before doing anything
 * else, so argument reads such as dereferencing a GeoLocation come only after that check. A few
 * methods add local logic: getFriends and the two third-party methods turn an int type into a
 * string, getCurrentUser fixes the id at zero, and initApp reads the device id.
 */
package com.taltanor.wwwAPI;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.types.Holder;
import com.taltanor.wwwAPI.types.Bucket;
import com.taltanor.wwwAPI.types.Contact;
import com.taltanor.wwwAPI.types.Toggle;
import com.taltanor.wwwAPI.types.Style;
import com.taltanor.wwwAPI.types.VersionInfo;
import com.taltanor.wwwAPI.types.PlaceList;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 *
 * Facade over {@link TaltanorApiClient}; every call that needs the client
 * throws NoSuchMethodError when none was given.
 *
 */
public final class WwwApi {

	/**
	 * Assigned only in the constructor and possibly null; the guards read it on every call, so a
	 * missing client is reported per call rather than when the facade is built.
	 */
	private TaltanorApiClient authExchange;

	/**
	 * Builds a new client each time from the given context and a fixed host string, and keeps no
	 * reference to it; the result must be passed to the constructor to be used.
	 */
	public static final TaltanorApiClient createAuthExchange(Context context) {
		return new TaltanorApiClient(context, "app.example");
	}

	public WwwApi(TaltanorApiClient authExchange) {
		this.authExchange = authExchange;
	}

	/**
	 * Arguments reach the client's postBroadcast in the same order, and its result or any
	 * exception comes back unchanged.
	 */
	public Broadcast postBroadcast(long place, String content, String img,
			boolean sign, String syn) throws ApiException,
			UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.postBroadcast(place, content, img, sign, syn);
	}

	public Comment replyBroadcast(long broadcastId, String content) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.replyBroadcast(broadcastId, content);
	}
	
	/**
	 * Delegates to the client's sendMessage, a different name from this method, with userId,
	 * content and pic in that order and no null check on pic.
	 */
	public Letter sendLetter(long userId, String content, String pic) throws UnsupportedEncodingException{
		 if (null == authExchange) {
	            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	        }
	     	return   authExchange.sendMessage(userId, content, pic);
	}

	/**
	 * Calls the client's createPlaceWithLocation; latitude and longitude are raw doubles passed
	 * without any range check.
	 */
	public Place createPlace(String name, String address, String description,double latitude, double longitude,
			String pic) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.createPlaceWithLocation(name, address, description, latitude,
				longitude, pic);
	}

	
	/**
	 * Looks the user up by id through the client's getSpaceById, the same call getCurrentUser
	 * makes with id 0.
	 */
	public UserInfo getUserInfo(long userid) {

		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getSpaceById(userid);
	}

	/**
	 * Username and password go straight to the client's login; nothing here checks them for null
	 * or emptiness.
	 */
	public UserInfo login(String username, String password) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.login(username, password);
	}

	/**
	 * start, rpp and last are forwarded in that order to the client's getAttentionPlaces with no
	 * bounds check.
	 */
	public Bucket getAttentionPlaces(int start, int rpp, int last) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getAttentionPlaces(start, rpp, last);
	}

	/**
	 * broadcastId, placeid and content reach the client's repostBroadcast in the same order.
	 */
	public Toggle repostBroadcast(long broadcastId, long placeid, String content) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.repostBroadcast(broadcastId, placeid, content);
	}

	/**
	 * All eight profile fields are forwarded by position, so this parameter order must match the
	 * client's editUserInfo exactly; swapping two String parameters such as qq and msn would still
	 * compile.
	 */
	public Toggle editUserInfo(String username, int sex, String pic,
			String birthday, String hometown, String tagstring, String qq, String msn)
			throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.editUserInfo(username, sex, pic, birthday,
				hometown, tagstring, qq, msn);
	}

	/**
	 * note, syn and pic are forwarded positionally; with three String parameters, a reordering
	 * would compile without warning.
	 */
	public Toggle editUserNote(String note, String syn,
			String pic) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.editUserNote(note, syn, pic);
	}

	/**
	 * Registration data goes through unchanged; sex is a raw int and nothing here validates the
	 * email or password.
	 */
	public Toggle register(String userName, String password, String email,int sex, String pic) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.register(userName, password, email, sex, pic);
	}
		

	/**
	 * build is forwarded unchanged and the client's VersionInfo is returned as is.
	 */
	public VersionInfo checkUpdate(int build){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.checkUpdate(build);
		
	}
	
	/**
	 * Takes count before start, the reverse of the other paging methods here, and passes them to
	 * the client in that same order.
	 */
	public PlaceList getBlacklist(int count, int start){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	 return authExchange.getBlacklist(count, start);
		
	}

	/**
	 * location must not be null. It is read after the guard, so a null client still fails
	 * first with NoSuchMethodError. Only latitude and longitude are sent; accuracy, provider and
	 * address never reach the request.
	 */
	public PlaceList getNearbyBroadcasts(int type, int time,GeoLocation location,int start,int count,int distance,int sortBy){
		  if (null == authExchange) {
	            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	        }
	        return  authExchange.getNearbyBroadcasts(type, time, location.getLatitude(), location.getLongitude(), start, count, distance, sortBy);

	}

	
	public PlaceList getFollowedBroadcasts(long lastId,int rpp) {
        if (null == authExchange) {
            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
        }
        return authExchange.getFollowedBroadcasts(lastId, rpp);
    }
	
	/**
	 * Paging here uses start and rpp, whereas getFollowedBroadcasts pages by lastId.
	 */
	public PlaceList getFollowedPlaces(long userid,int start,int rpp){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	    return authExchange.getFollowedPlaces(userid, start, rpp);
		
	}
	
	public PlaceList getFriends(long userid,int type,long start,int rpp){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
        String str = "" ;		
		// type 1 yields fans and 2 following; any other value, such as 0, leaves str empty and the
		// request is still sent with it.
		switch(type){
		
		case 1:str = "fans"	;
		break;
		
		case 2:str = "following";
		break;
		
		
		}
		 return  authExchange.getFriends(userid, str, start, rpp);
	}

	
	public PlaceList getMyPlaces(long userid,long start,int rpp){	
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	    return authExchange.getMyPlaces(userid, start, rpp);
	}

	/**
	 * d is an int while broadcastId and lastId are long, so a d value above
	 * Integer.MAX_VALUE cannot be passed.
	 */
	public PlaceList getComments(long broadcastId,long lastId,int rpp,int d){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	    return authExchange.getComments(broadcastId, lastId, rpp, d);
	}
	
	
	/**
	 * location must not be null; as in getNearbyBroadcasts, it is dereferenced only after the client
	 * check.
	 */
	public PlaceList searchNearby(GeoLocation location, long start,int rpp){
        if (null == authExchange) {
            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
        }
        // Delegates to the client's getCurrentPlace, passing only the latitude and longitude of
        // location.
        return authExchange.getCurrentPlace(location.getLatitude(), location.getLongitude(), start, rpp);
		
	}

	public PlaceList searchPlace(String keyword,long start,int rpp){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.searchPlace(keyword, start, rpp);
		
	}


    /**
     * Unlike the other instance methods there is no client check, so a null client throws
     * NullPointerException here; the list is raw-typed, so elements need a cast.
     */
    public List getCookies() {
    	return authExchange.getCookies();
    }

    /**
     * Also unguarded and needs a non-null client; the cookie string is handed over without
     * parsing.
     */
    public void saveCookieString(String cookie) {
    	authExchange.saveCookieString(cookie);
    }


    /**
     * Delegates to the client's replyComment with replyid and content in that order.
     */
    public Comment replyToComment(long replyid, String content) {
        if (null == authExchange) {
            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
        }
        return authExchange.replyComment(replyid, content);
    }

	public Place getPlace(long placeid) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getPlace(placeid);
	}

	/**
	 * Passes the fixed id 0 to getSpaceById, so getUserInfo(0) makes the identical call.
	 */
	public UserInfo getCurrentUser() {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getSpaceById(0);
	}
	
	/**
	 * Looks up by name through the client's getSpaceByName rather than by id.
	 */
	public UserInfo getUserByName(String username){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getSpaceByName(username);
	}
	
	/**
	 * Needs TaltanorApplication.appContext to be set. Reading the device id requires the
	 * READ_PHONE_STATE permission, otherwise a SecurityException is thrown.
	 */
	public Contact initApp(int build, int opv)
			throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		// Reached only after the client check, so a missing client fails before any system service
		// lookup.
		TelephonyManager telephonyManager = (TelephonyManager) TaltanorApplication.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on a device without telephony; then no id is
		// sent.
		String imei = telephonyManager.getDeviceId();
		return authExchange.initApp(build, opv, imei == null ? "" : imei);
	}
	
	/**
	 * type goes to the client unchanged, with no mapping or range check, unlike getFriends and the
	 * third-party methods.
	 */
	public Toggle sync(int type ) {

	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.sync(type);
}	
	
/**
 * placeId, intro and pic go to the client's editPlaceInfo in that order.
 */
public Toggle editPlaceInfo(long placeId,String intro,String pic) throws UnsupportedEncodingException{
		if(null == authExchange){
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");	
		}
    return authExchange.editPlaceInfo(placeId,intro,pic);
    }

/**
 * Coordinates arrive as strings and are forwarded as is; nothing here parses or validates them.
 */
public Toggle setUserLocation(String lat,String lng) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	return authExchange.setUserLocation(lat,lng);
	}


 public PlaceList getNotices(long lastId,int count){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
		}
	return authExchange.getNotices(lastId, count);
  }

 public PlaceList getLetterDialog(long userId,long lastId,int count){
	 if (null == authExchange) {
			throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
			}
		return authExchange.getLetterDialog(userId, lastId, count);
 }

/**
 * Delegates to the client's searchUserProfile with key, start and count in order.
 */
public PlaceList searchUsers(String key,long start,int count){
	 if (null == authExchange) {
			throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}

	return authExchange.searchUserProfile(key, start, count);
}

 /**
  * Returns the client's pollNotifications result directly; this class caches nothing, so every
  * call reaches the client.
  */
 public NotificationNum getNotificationCount() {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}

		return authExchange.pollNotifications();
	}

 /**
  * Returns a Holder rather than a PlaceList; lastId and count are forwarded unchanged.
  */
 public Holder getLetters(long lastId,final int count){
	if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	
	return authExchange.getLetters(lastId, count);
  }	
 
/**
 * type is forwarded as a raw int; no mapping applies here.
 */
public Toggle ignoreNotices(int type){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.ignoreNotices(type);
}

public Toggle approveFriend(long userId){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.approveFriend(userId);
}

/**
 * message accompanies the request unchanged; approveFriend takes only the user id.
 */
public Toggle addFriend(long userId,String message){
	if (null == authExchange) {
		throw new NoSuchMethodError(
				"authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.addFriend(userId, message);
}

/**
 * The id is a String, unlike the long ids of deleteBroadcast and deleteComment, and is passed
 * through unchanged.
 */
public Toggle deleteItem(String id){
 if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
 }
return authExchange.deleteItem(id);
	
}

public PlaceList getFans(long placeId,long start,int count){
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.getFans(placeId, start, count);
}

public PlaceList searchBroadcast(String key,long start,int count){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.searchBroadcast(key, start, count);
  }

/**
 * Forwards name and description to the client's findSamePlaces and returns its list as is.
 */
public PlaceList findSamePlaces(String name,String description) throws UnsupportedEncodingException{
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.findSamePlaces(name, description);
}

/**
 * Delegates to the client's getBroadcast.
 */
public Broadcast getBroadcastById(long broadcastid){
	if (null == authExchange) {
		 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.getBroadcast(broadcastid);
  }

public Toggle offlinePush(){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	 return authExchange.offlinePush();
	}

/**
 * type is forwarded unchanged, as in sync and ignoreNotices.
 */
public Toggle attentionPlace(long placeId,int type){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return  authExchange.attentionPlace(placeId, type);
  }

public Toggle checkName(String usrname){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.checkName(usrname);	
  }
	
public PlaceList getPlacePopulars(long placeId,long start,int count){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.getPlacePopulars(placeId, start, count);
   }

public Toggle deleteBroadcast(long broadcastId){
	 if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
 	  }
	 	 return authExchange.deleteBroadcast(broadcastId);
}

/**
 * type selects the provider name, and only 0, 1 or 2 are mapped. Any other value returns null
 * without a request, unlike a missing client, which throws.
 */
public Style getThirdPartyUserInfo(long userId,int  type){
	 if (null == authExchange) {
		 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	 }
	 // The empty string marks an unmapped type, so the test at the return depends on every mapped
	 // provider name being non-empty.
	 String str = "" ;
     switch(type){
     case 0:str = "sina";
     break;
     case 1:str = "renren";	   
	 break;
     case 2:str = "tweibo";
     break;
     }
	 return str.equals("") ? null : authExchange.getThirdPartyUserInfo(userId,str);
}

 /**
  * Pages by lastId and count, like getPlaceBroadcasts.
  */
 public PlaceList getUserBroadcasts(long userId,long lastId,int count){
	  if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	  }
	  return authExchange.getUserBroadcasts(userId, lastId, count);
  }

public Toggle deleteComment(long commentId){
	 if(null == authExchange){
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	  }
	 return authExchange.deleteComment(commentId);
  }

/**
 * type maps to provider names exactly as in getThirdPartyUserInfo; unmapped values return null, so callers
 * must handle a null list.
 */
public PlaceList getThirdPartyTimeline(long userId,int type){
	 if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	 }
	 // Same mapping and empty-string test as getThirdPartyUserInfo; a new provider has to be added
	 // to both switches.
	 String str = "" ;
     switch(type){
     case 0:str = "sina";
     break;
     case 1:str = "renren";	   
	 break;
     case 2:str = "tweibo";
     break;
     }
	 return str.equals("") ? null : authExchange.getThirdPartyTimeline(userId,str);	
 }

public PlaceList getPlaceBroadcasts(long placeId,long lastId,int count){
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}	
	return authExchange.getPlaceBroadcasts(placeId, lastId, count);
 }

 public Toggle followBroadcast(long broadcastId){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.followBroadcast(broadcastId);	
  }

/**
 * type is forwarded unchanged, like the other raw int type parameters in this class.
 */
public Toggle setBlacklist(long userId,int type){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.setBlacklist(userId, type);	
  }
}
