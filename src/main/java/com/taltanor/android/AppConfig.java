/*
 * Looks up application settings by key: a JVM system property wins, then a built-in default table,
 * and any "{key}" references in the value are then replaced. The public getters for the debug
 * flag, the version and both cache paths all go through this lookup.
 */
package com.taltanor.android;

import java.security.AccessControlException;
import java.util.Properties;

public final class AppConfig {
	private static Properties properties;
	
	static{
	    properties = new Properties();
	    properties.setProperty("taltanor.debug", "false");
	    properties.setProperty("taltanor.version", "1625");
	    properties.setProperty("taltanor.pic.cache", "taltanor/pic");
	    properties.setProperty("taltanor.avatar.cache", "taltanor/avatar");
	}
	
	/**
	 * Returns -1 when the value is missing or not a whole number, because Integer.parseInt throws
	 * NumberFormatException for null as well as for text such as "abc".
	 */
	private static int getIntProperty(String key){
	    String value = getProperty(key);
	    int result = -1;
	    try{
	    	result = Integer.parseInt(value);
	    }catch (NumberFormatException e){
	    	return result;
	    }
	    return result;
	}
	
	public static String getPicCachePath(){
	    return getProperty("taltanor.pic.cache");
	}
	
	public static String getAvatarCachePath(){
	    return getProperty("taltanor.avatar.cache");
	}
	
	private static String getProperty(String key){
	    String property = null;
	    
	    try{
	    	property = System.getProperty(key,null);
	    	if (property == null){
	    		property = properties.getProperty(key);
	    	}
	    	if (property == null){
		    	// A "<key>.fallback" default can name another system property to read; the
		    	// built-in table defines none.
		    	String fallback = properties.getProperty(key + ".fallback");
		    	if (fallback != null){
		    		property = System.getProperty(fallback);
		    	}
	    	}
	    }catch (AccessControlException e){
	    	// When a security manager denies property access the result is null, so isDebug gives
	    	// false and getVersion gives -1.
	    	property = null;
	    }
	    return expandPlaceholders(property);
	}
	
	// Replaces "{key}" placeholders with the value of that property until nothing changes.
	private static String expandPlaceholders(String value){
	    int openIndex = 0;
	    String current = value;
	    while (current != null){
	    	openIndex = current.indexOf("{", 0);
	    	String expanded;
	    	// The braces must enclose at least one character, so "{}" ends the loop unchanged; an
	    	// unknown key inserts the text "null".
	    	if ((-1 != openIndex) && (current.indexOf("}", openIndex) > openIndex + 1)){
	    		String key = current.substring(openIndex + 1, current.indexOf("}", openIndex));
	    		
	    		if (key.length() > 0)
	    			expanded = current.substring(0, openIndex) + getProperty(key)
	    				+ current.substring(1 + current.indexOf("}", openIndex));
	    		else
	    			expanded = current;
	    	}else{
	    		expanded = current;
	    	}
	    	if (expanded.equals(current))
	    		return current;
	    	current = expanded;
	    }
	    
	    return current;
	}
	
	public static boolean isDebug(){
	    return Boolean.valueOf(getProperty("taltanor.debug")).booleanValue();
	}
	
	public static int getVersion(){
	    return getIntProperty("taltanor.version");
	}
}
