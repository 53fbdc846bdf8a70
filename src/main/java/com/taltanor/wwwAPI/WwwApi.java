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
	 * May be null. Each guarded method then throws NoSuchMethodError, which is an Error, so a
	 * catch (Exception) around these calls will not stop it.
	 */
	private TaltanorApiClient authExchange;

	/**
	 * Builds a new client on every call; nothing here caches or shares it.
	 */
	public static final TaltanorApiClient createAuthExchange(Context context) {
		TaltanorApiClient client = new TaltanorApiClient(context, "app.example");
		return client;
	}

	/**
	 * A null client is accepted here; the failure only surfaces when a guarded method is called.
	 */
	public WwwApi(TaltanorApiClient authExchange) {
		this.authExchange = authExchange;
	}

	/**
	 * Both checked exceptions come straight from the client; this facade adds no handling of its
	 * own.
	 */
	public Broadcast postBroadcast(long place, String content, String img,
			boolean isonly, String key) throws ApiException,
			UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.postBroadcast(place, content, img, isonly, key);
	}

	/**
	 * No checked exception is declared, so any failure from replyBroadcast can only arrive
	 * unchecked.
	 */
	public Comment replyBroadcast(long replyid, String content) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.replyBroadcast(replyid, content);
	}
	
	public Letter sendLetter(long usrid, String usrname, String content) throws UnsupportedEncodingException{
		 if (null == authExchange) {
	            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	        }
	     	return   authExchange.sendMessage(usrid, usrname, content);
	}

	/**
	 * Coordinates go to the client as raw doubles; no range check is made on latitude or longitude
	 * here.
	 */
	public Place createPlace(String title, String detail, String countries,double latitudes, double longitudes,
			String city) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.createPlaceWithLocation(title, detail, countries, latitudes,
				longitudes, city);
	}

	
	public UserInfo getUserInfo(long userid) {

		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getSpaceById(userid);
	}

	/**
	 * username and password are forwarded exactly as given; this method neither encodes nor keeps
	 * them.
	 */
	public UserInfo login(String username, String password) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.login(username, password);
	}

	/**
	 * start, rpp and last are forwarded without any range check in this method.
	 */
	public Bucket getAttentionPlaces(int start, int rpp, int last) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getAttentionPlaces(start, rpp, last);
	}

	public Toggle repostBroadcast(long userid, long placeid, String content) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.repostBroadcast(userid, placeid, content);
	}

	public Toggle editUserInfo(String username, int gender, String birthday,
			String address, String qq, String mobile, String email, String msn)
			throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.editUserInfo(username, gender, birthday, address,
				qq, mobile, email, msn);
	}

	public Toggle editUserNote(String username, String usercoat,
			String usernote) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.editUserNote(username, usercoat, usernote);
	}

	public Toggle register(String title, String head, String suffix,int postfix, String place) throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.register(title, head, suffix, postfix, place);
	}
		

	public VersionInfo checkUpdate(int name){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.checkUpdate(name);
		
	}
	
	public PlaceList getBlacklist(int start, int rpp){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	 return authExchange.getBlacklist(start, rpp);
		
	}

	/**
	 * person_location must not be null. It is read after the guard, so a null client still fails
	 * first with NoSuchMethodError. Only latitude and longitude are sent; accuracy, provider and
	 * address never reach the request.
	 */
	public PlaceList getNearbyBroadcasts(int start, int rpp,GeoLocation person_location,int distance,int orderby,int startstamp,int endstamp){
		  if (null == authExchange) {
	            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	        }
	        return  authExchange.getNearbyBroadcasts(start, rpp, person_location.getLatitude(), person_location.getLongitude(), distance, orderby, startstamp, endstamp);

	}

	
	public PlaceList getFollowedBroadcasts(long readmode,int rpp) {
        if (null == authExchange) {
            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
        }
        return authExchange.getFollowedBroadcasts(readmode, rpp);
    }
	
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
        // type 1 selects "fans" and type 2 "following"; any other value leaves str empty, and
        // getFriends is still called with it.
        String str = "" ;		
		switch(type){
		
		case 1:str = "fans"	;
		break;
		
		case 2:str = "following";
		break;
		
		
		}
		 return  authExchange.getFriends(userid, str, start, rpp);
	}

	
	public PlaceList getMyPlaces(long lastid,long type,int rpp){	
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	    return authExchange.getMyPlaces(lastid, type, rpp);
	}

	/**
	 * since_id is an int while max_id and aim_id are long, so a since value above
	 * Integer.MAX_VALUE cannot be passed.
	 */
	public PlaceList getComments(long max_id,long aim_id,int rpp,int since_id){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	    return authExchange.getComments(max_id, aim_id, rpp, since_id);
	}
	
	
	/**
	 * place must not be null; as in getNearbyBroadcasts, it is dereferenced only after the client
	 * check.
	 */
	public PlaceList searchNearby(GeoLocation place, long start,int rpp){
        if (null == authExchange) {
            throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
        }
        return authExchange.getCurrentPlace(place.getLatitude(), place.getLongitude(), start, rpp);
		
	}

	public PlaceList searchPlace(String keyword,long start,int rpp){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.searchPlace(keyword, start, rpp);
		
	}


    public List getCookies() {
    	return authExchange.getCookies();
    }

    public void saveCookieString(String save) {
    	authExchange.saveCookieString(save);
    }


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
	 * Same lookup as getUserInfo, with the id fixed at 0.
	 */
	public UserInfo getCurrentUser() {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.getSpaceById(0);
	}
	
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
	public Contact initApp(int activit, int ver)
			throws UnsupportedEncodingException {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		TelephonyManager telephonyManager = (TelephonyManager) TaltanorApplication.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on a device without telephony; then no id is
		// sent.
		String imei = telephonyManager.getDeviceId();
		return authExchange.initApp(activit, ver, imei == null ? "" : imei);
	}
	
	public Toggle sync(int httpCode ) {

	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.sync(httpCode);
}	
	
public Toggle editPlaceInfo(long parameters_replyid,String wish,String statuswords) throws UnsupportedEncodingException{
		if(null == authExchange){
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");	
		}
    return authExchange.editPlaceInfo(parameters_replyid,wish,statuswords);
    }

public Toggle setUserLocation(String caption,String status) {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	return authExchange.setUserLocation(caption,status);
	}


 public PlaceList getNotices(long type,int startpoint){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
		}
	return authExchange.getNotices(type, startpoint);
  }

 public PlaceList getLetterDialog(long type,long target,int num){
	 if (null == authExchange) {
			throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
			}
		return authExchange.getLetterDialog(type, target, num);
 }

public PlaceList searchUsers(String username,long place,int statuspoint){
	 if (null == authExchange) {
			throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}

	return authExchange.searchUserProfile(username, place, statuspoint);
}

 public NotificationNum getNotificationCount() {
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}

		return authExchange.pollNotifications();
	}

 public Holder getLetters(long Relationship,final int statuscode){
	if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
	
	return authExchange.getLetters(Relationship, statuscode);
  }	
 
public Toggle ignoreNotices(int groupid){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.ignoreNotices(groupid);
}

public Toggle approveFriend(long infoid){
		if (null == authExchange) {
			throw new NoSuchMethodError(
					"authExchange is unavailable without a consumer key/secret.");
		}
		return authExchange.approveFriend(infoid);
}

public Toggle addFriend(long usrid,String ntoice){
	if (null == authExchange) {
		throw new NoSuchMethodError(
				"authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.addFriend(usrid, ntoice);
}

public Toggle deleteItem(String country){
 if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
 }
return authExchange.deleteItem(country);
	
}

public PlaceList getFans(long id,long sign,int off){
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.getFans(id, sign, off);
}

public PlaceList searchBroadcast(String status,long sign1,int sign2){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.searchBroadcast(status, sign1, sign2);
  }

public PlaceList findSamePlaces(String method,String URL) throws UnsupportedEncodingException{
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.findSamePlaces(method, URL);
}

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

public Toggle attentionPlace(long originalid,int version){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return  authExchange.attentionPlace(originalid, version);
  }

public Toggle checkName(String usrname){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.checkName(usrname);	
  }
	
public PlaceList getPlacePopulars(long method,long pageurl,int id){
	if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.getPlacePopulars(method, pageurl, id);
   }

public Toggle deleteBroadcast(long countvalue){
	 if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
 	  }
	 	 return authExchange.deleteBroadcast(countvalue);
}

/**
 * length selects the provider name, and only 0, 1 or 2 are mapped. Any other value returns null
 * without a request, unlike a missing client, which throws.
 */
public Style getThirdPartyUserInfo(long accountid,int  length){
	 if (null == authExchange) {
		 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	 }
	 String str = "" ;
     switch(length){
     case 0:str = "sina";
     break;
     case 1:str = "renren";	   
	 break;
     case 2:str = "tweibo";
     break;
     }
	 // str stays empty only when no case matched, so this check marks the unmapped path.
	 return str.equals("") ? null : authExchange.getThirdPartyUserInfo(accountid,str);
}

 public PlaceList getUserBroadcasts(long readid,long locaid,int type){
	  if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	  }
	  return authExchange.getUserBroadcasts(readid, locaid, type);
  }

public Toggle deleteComment(long infoid){
	 if(null == authExchange){
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	  }
	 return authExchange.deleteComment(infoid);
  }

/**
 * status maps to provider names exactly as in getThirdPartyUserInfo; unmapped values return null, so callers
 * must handle a null list.
 */
public PlaceList getThirdPartyTimeline(long type,int status){
	 if (null == authExchange) {
		throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	 }
	 String str = "" ;
     switch(status){
     case 0:str = "sina";
     break;
     case 1:str = "renren";	   
	 break;
     case 2:str = "tweibo";
     break;
     }
	 return str.equals("") ? null : authExchange.getThirdPartyTimeline(type,str);	
 }

public PlaceList getPlaceBroadcasts(long obj1,long obj2,int obj3){
	if (null == authExchange) {
	 throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}	
	return authExchange.getPlaceBroadcasts(obj1, obj2, obj3);
 }

 public Toggle followBroadcast(long metaid){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.followBroadcast(metaid);	
  }

public Toggle setBlacklist(long profileid,int basicclick){
	if (null == authExchange) {
	throw new NoSuchMethodError("authExchange is unavailable without a consumer key/secret.");
	}
	return authExchange.setBlacklist(profileid, basicclick);	
  }
}
