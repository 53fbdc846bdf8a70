/*
 * Turns the outcome of a server call into a short toast. showErrorToast picks the text by
 * exception type and, for API errors, by the error code carried in the message. The follow helpers
 * toast only when the message is "success", and the followed flag picks between two texts.
 * showToast passes text straight through for screens that already have it. Every method is static
 * and shows its toast through the Context it is given.
 */
package com.taltanor.android.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.error.SessionExpiredException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public final class NotificationsUtil {
	/**
	 * Only a message equal to "success" shows anything, so e and its message must be non-null.
	 * followed 0 picks the cancelled-follow text; any other value picks the followed text.
	 */
	public static void showGroupFollowResult(Context context, Exception e, int followed){
		if (e.getMessage().equals("success")) {
			if(followed==0){
				Toast.makeText(context, "已取消关注该群！", Toast.LENGTH_SHORT).show();  
			}else{
				Toast.makeText(context, "成功关注该群！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Branches are tested top to bottom, so subclasses must stay above their parents:
	 * SocketTimeoutException and SocketException are both IOExceptions and would otherwise get the
	 * generic IOException text. A null e is logged and then gets its own toast.
	 */
	public static void showErrorToast(Context context,Exception e){
		TextHelper.logDebug("NotificationsUtil", "Toasting for exception: " + e);
		if (e == null) {
			Toast.makeText(context, "无返回值 请重试！", Toast.LENGTH_SHORT).show();
		}else if(e instanceof SocketTimeoutException){
			Toast.makeText(context, "服务器请求超时！", Toast.LENGTH_SHORT).show();
		} else if(e instanceof SocketException){
			// When there is no active network, the toast gives the no-network text; when a network
			// is present, the server is blamed instead.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = cm.getActiveNetworkInfo(); 
			if(info== null){
				Toast.makeText(context, "网络不可用！请检查网络配置", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "服务器忙。。。", Toast.LENGTH_SHORT).show();
			}
		} else if (e instanceof IOException) {
			Toast.makeText(context, "网络不可用！", Toast.LENGTH_SHORT).show();
		} else if (e instanceof MessageException) {
			// The message "success" maps to a fixed success text. Any other message is shown
			// verbatim, which is how ChattingUI surfaces its own out-of-memory text.
			if (e.getMessage().equals("success")) {
				Toast.makeText(context, "操作成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else if(e instanceof SessionExpiredException){
			Toast.makeText(context, "本地缓存过期，请重新登陆！", Toast.LENGTH_SHORT).show(); 
		}else if (e instanceof ApiException) {
			// The message is read as an error code and mapped to a string resource; for example
			// "login_failed" becomes R.string.login_failed_login_toast. A null message gets a
			// literal fallback, and any unlisted code gets R.string.error.
			String errorString = e.getMessage();
			if (errorString == null) {
				errorString = "不合法请求";
			} else if (errorString.equals("placeid_is_null")) {
				errorString = context.getString(R.string.placeid_is_null);
			} else if (errorString.equals("login_failed")) {
				errorString = context.getString( R.string.login_failed_login_toast);
			}else if (errorString.equals("profile_passwd_illegal")) {
				errorString = context.getString( R.string.profile_passwd_illegal);
			}else if(errorString.equals("username_illegal")){
				errorString =context.getString(R.string.username_illegal);
			}else if(errorString.equals("email_format_is_wrong")){
				errorString =context.getString(R.string.email_format_is_wrong);
			}else if(errorString.equals("email_has_been_registered")){
				errorString =context.getString(R.string.email_has_been_registered);
			}else if(errorString.equals("user_name_is_not_legitimate")){
				errorString =context.getString(R.string.user_name_is_not_legitimate);
			}else if(errorString.equals("include_not_registered_words")){
				errorString =context.getString(R.string.include_not_registered_words);
			}else if(errorString.equals("user_name_already_exists")){
				errorString =context.getString(R.string.user_name_already_exists);
			}else if(errorString.equals("sex_is_empty")){
				errorString =context.getString(R.string.sex_is_empty);
			}else if(errorString.equals("register_error")){
				errorString =context.getString(R.string.register_error);
			}else if(errorString.equals("regist_ok")){
				errorString =context.getString(R.string.regist_ok);
			}else {
				errorString = context.getString(R.string.error);
			}
			Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "未知错误,请重试！", Toast.LENGTH_SHORT).show();
		}	
	}
	
	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same rule as showGroupFollowResult with different texts: e and its message must be non-null,
	 * and only "success" produces a toast.
	 */
	public static void showFollowResult(Context context, Exception e,int followed) {
		if (e.getMessage().equals("success")) {
			if(followed==0){
				Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
