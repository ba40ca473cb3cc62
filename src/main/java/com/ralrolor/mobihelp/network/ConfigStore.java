/*
 * Keeps app and user settings as strings in an encrypted SecurePreferences file, mirrored by a
 * static map that is loaded when the first instance is created. Reads consult only that map;
 * writes update the map at once and queue the encrypted write to the file. Typed accessors store
 * ints, booleans, times and JSON as their string forms and parse them back with defaults. clearAll
 * wipes everything and reloads, while clearUserData removes just the user keys.
 */
package com.ralrolor.mobihelp.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

	 /**
	  * Static so that every ConfigStore uses the same encrypted file. Only init sets it, and only
	  * clearAll resets it.
	  */
	 private static SecurePreferences prefs = null;
	 private Context context;
	 /**
	  * Filled from the decrypted file by init and replaced on each init; every getter reads this
	  * map and not the file.
	  */
	 private static Map cache;
	 private static final String[] configKeys = {"CONFIG_REGISTERED", "CONFIG_APP_ID", "CONFIG_APP_SECRET", "CONFIG_DOMAIN", "CONFIG_GCM_ID", "CONFIG_CUSTOMER_TYPE_FREE", "CONFIG_SOLUTION_CATEGORY_ID", "CONFIG_BREADCRUMB_SIZE", "CONFIG_DEBUG_LOG_SIZE", "FEEDBACK_TYPE", "APP_VERSION", "APP_RATED", "APP_STATUS_DELETED", "CONFIG_CUSTOM_DATA", "CONFIG_BREADCRUMBS", "PREFETCH_SOLUTIONS", "LAUNCH_COUNT_FOR_REVIEW"};
	 public ConfigStore(Context context) {
		    // Only the application context is kept; the first instance created while prefs is
		    // unset opens the store.
		    this.context = context.getApplicationContext();
		    if(prefs == null){
		        init(context);
		    }
		  }

		  // Wipes every stored value and reopens the shared preferences
		  public void clearAll() {
		    // Order matters: prefs must be nulled before init, which otherwise returns early, and
		    // init then reloads the cache from the now empty file.
		    prefs.newEditor().clear().commit();
		    prefs = null;
		    cache.clear();
		    init(context);
		  }

		  public void clearUserData() {
		     clearKeys(userKeys);
		    }
		  
		  private static final String[] userKeys = {"CONFIG_USER_REGISTERED", "CONFIG_API_KEY", "SOLUTION_LAST_UPDATED_TIME", "TICKET_LAST_UPDATED_TIME", "CONFIG_LAST_UPDATE_TIME", "UNREAD_TICKET_NOTIFICATIONS", "CONFIG_DEVICE_ID", "USER_NAME", "USER_EMAIL", "CONFIG_UNREAD_COUNT", "CONFIG_HAS_TICKETS", "APP_LAUNCH_COUNT"};

		  /**
		   * Synchronized, with a second null check, so concurrent first constructors open a single
		   * SecurePreferences; its IllegalStateException propagates to the constructor.
		   */
		  private synchronized static void init(Context context) {
		    if(prefs == null) {
		      prefs = new SecurePreferences(context, "MobihelpPreferences");
		      cache = prefs.getAll(); 
		    }
		  }

/**
 * Removes the keys from the cache, queues file removals only for keys that are present, then
 * writes all removals in one synchronous commit.
 */
private void clearKeys(String[] keys) {
	    SharedPreferences.Editor editor = prefs.newEditor();
	    for(String key: keys) {
	      if(cache.containsKey(key))
	        cache.remove(key);
	      if(prefs.contains(key))
	        editor.remove(key);
	    }
	    editor.commit();
	  }

	  /**
	   * A null key or value is ignored without error. The cache is updated right away, so reads
	   * see the new value before the asynchronous apply reaches the file.
	   */
	  private void putValue(String key, String value) {
	    if(key != null && value != null && prefs != null) {
	      SharedPreferences.Editor editor = prefs.newEditor();
	      if (editor != null){
	        editor.putString(key, value).apply();
	      }
	      cache.put(key, value);
	    }
	  }

	  public String getString(String key) {
	    return getStringOrDefault(key, "");
	  }

	  /**
	   * Only an absent or null entry yields the default; a stored empty string is returned as is,
	   * so getString gives "" for both empty and missing keys.
	   */
	  public String getStringOrDefault(String key, String defaultValue) {
	    String value = null;
	    if(cache.containsKey(key)) {
	      value =  (String) cache.get(key);
	    }
	    if (value != null){
	      return value;
	    }
	    return defaultValue;
	  }

	  public String getDomain() {
	    return getString("CONFIG_DOMAIN");
	  }

	  public String getAppId() {
	    return getString("CONFIG_APP_ID");
	  }

	  public String getAppSecret() {
	    return getString("CONFIG_APP_SECRET");
	  }

	  public int getBreadcrumbSize() {
	    // Parses directly, so a stored non-numeric value throws NumberFormatException instead of
	    // falling back to 25 the way getIntOrDefault falls back.
	    return Integer.valueOf(getStringOrDefault("CONFIG_BREADCRUMB_SIZE", "25")); 
	  }

	  public String getApiKey() {
	    return getString("CONFIG_API_KEY");
	  }

	  public ConfigStore setString(String key, String value) {
	    putValue(key, value);
	    return this;
	  }

	  public void setUserEmail(String value) {
	    setString("USER_EMAIL", value);
	  }

	  public void setUserName(String value) {
	    setString("USER_NAME", value);
	  }

	  public String getUserEmail() {
		    return getString("USER_EMAIL");
	  }

	  public String getUserName() {
		    return getString("USER_NAME");
		  }

	  public String getDeviceId() {
		  // An absent or empty id is replaced by one from DeviceIdProvider with "-" and the app id
		  // appended, e.g. "abc" with app id "42" gives "abc-42", then stored so later calls
		  // return it unchanged. With no app id set, the suffix is just "-".
		  String deviceId = getStringOrDefault("CONFIG_DEVICE_ID", null);
		  if(deviceId == null || deviceId.isEmpty()){
		      synchronized (ConfigStore.class) {
		          if (deviceId == null || deviceId.isEmpty()) {
		        	  deviceId = new DeviceIdProvider(context).getDeviceId();
		          }
		        deviceId += ("-" +getAppId());
		      }
		      setString("CONFIG_DEVICE_ID", deviceId);
		  }

	    return deviceId;
	  }

	  public void clearDeviceId()
	  {
	     // Stores an empty string rather than removing the key; getDeviceId treats empty as
	     // missing and builds a new id.
	     setString("CONFIG_DEVICE_ID", "");
	  }

	  public boolean isCustomerTypeFree()
	  {
	    return getBooleanOrDefault("CONFIG_CUSTOMER_TYPE_FREE", false);
	  }

	  public int getIntOrDefault(String key, int defaultValue) {
	    // An empty or unparsable value yields the default: "7" gives 7, while "x" or a missing key
	    // gives defaultValue.
	    String value = getString(key);
	    int retVal = defaultValue;
	    if (!value.isEmpty()) {
	      try {
	        retVal = Integer.valueOf(value);
	      } catch(NumberFormatException ne) {/*failure in parsing just ignore it*/}
	    }
	    return retVal;
	  }

	  public Time getTime(String key)
	  {
	    // A missing value gives null; otherwise the text is parsed as RFC 3339, the format
	    // markTime writes with format3339(false).
	    String timeStr = getString(key);
	    Time time =  null;
	    if (!timeStr.isEmpty()) {
	      time = new Time();
	      time.parse3339(timeStr);
	    }
	    return time;
	  }

	  public void markTime(String key)
	  {
	    Time t = new Time();
	    t.setToNow();
	    setString(key, t.format3339(false));
	  }

	  public void setAppRated()
	  {
	    setBoolean("APP_RATED", true);
	  }
	  public boolean isAppRated(){
		  // Runs the version check first so that an app update resets the rated flag before it is
		  // read.
		  checkAppVersion();
		  return getBooleanOrDefault("APP_RATED", false);
	  }
	  public void setAppStatusDeleted(boolean value)
	  {
	    setBoolean("APP_STATUS_DELETED", value);
	  }
	  public boolean isAppStatusDeleted(){
		  return getBooleanOrDefault("APP_STATUS_DELETED", false);
	  }
	  public void setUnreadCount(int value){
		  setInt("CONFIG_UNREAD_COUNT", value);
	  }
	  public void setHasTickets(boolean value){
		  setBoolean("CONFIG_HAS_TICKETS", value);
	  }
	  public boolean hasTickets()
	  {
	    return getBooleanOrDefault("CONFIG_HAS_TICKETS", false);
	  }
	  public int getUnreadCount()
	  {
	    return getIntOrDefault("CONFIG_UNREAD_COUNT", 0);
	  }
	  public ConfigStore setInt(String key, int value) {
	    return setString(key, Integer.toString(value));
	  }

	  public ConfigStore setBoolean(String key, boolean value) {
	    return setString(key, Boolean.toString(value));
	  }

	  public boolean getBooleanOrDefault(String key, boolean defaultValue){
	    // A non-empty value goes through Boolean.valueOf, so anything other than "true" in any
	    // letter case gives false rather than the default: "yes" with default true returns false.
	    String value = getString(key);
	    boolean retVal = defaultValue;
	    if (!value.isEmpty()) {
	      retVal = Boolean.valueOf(value);
	    }
	    return retVal;
	  }

	  public boolean getBoolean(String key) {
	    return getBooleanOrDefault(key, false);
	  }

	  public ConfigStore putJson(String key, JSONObject value) {
	    // A null object is ignored and the previous value kept.
	    if (value != null)
	      return setString(key, value.toString());
	    return this;
	  }

	  public ConfigStore setCustomData(JSONObject value) {
	    return putJson("CONFIG_CUSTOM_DATA", value);
	  }

	  public JSONObject getCustomData() {
	    return getJson("CONFIG_CUSTOM_DATA");
	  }

	  public JSONObject getJson(String key) {
	    JSONObject obj = null;
	    try {
	      // A missing key parses "{}" into an empty object, but a stored empty string or malformed
	      // text is logged and gives null.
	      obj = new JSONObject(getStringOrDefault(key, "{}"));
	    } catch (JSONException ne) {      
	      Log.e("MOBIHELP","Exception occured",ne);
	    }
	    return obj;
	  }

	  public void setBreadcrumbs(JSONArray breadcrumbs) {
	    setString("CONFIG_BREADCRUMBS", breadcrumbs.toString());
	  }

	  public JSONArray getBreadcrumbs() {
	    String breadcrumbs = getStringOrDefault("CONFIG_BREADCRUMBS", "[]");
	    JSONArray last = null;
	    try {
	      // Malformed or empty text is logged and replaced by an empty array, so unlike getJson
	      // this does not return null.
	      last = new JSONArray(breadcrumbs);      
	    } catch (JSONException ne){
			Log.e("MOBIHELP","Exception occured",ne);
	      last = new JSONArray();
	    }
	    return last;
	  }

	public int getLaunchCount() {
		return getIntOrDefault("APP_LAUNCH_COUNT", 0);
	}

	public void incrementLaunchCount() {
		// A missing count reads as 0, so the first call stores 1.
		setInt("APP_LAUNCH_COUNT", getIntOrDefault("APP_LAUNCH_COUNT", 0) + 1);
	}
	public void checkAppVersion(){
		 int versionCode = AppInfo.getVersionCode(context);
		 // When the installed version code is above the stored one (missing counts as 0), it is
		 // recorded and the launch count and rated flag are reset; an equal or lower version
		 // changes nothing.
		 if(getIntOrDefault("APP_VERSION",0) < versionCode){
			 setInt("APP_VERSION",versionCode);
			 setInt("APP_LAUNCH_COUNT", 0);
			 setBoolean("APP_RATED", false);
		 }
	}
	
	public void setLaunchCountForReview(int value) {
		setInt("LAUNCH_COUNT_FOR_REVIEW", value);
	}
	 public int getLaunchCountForReview() {
		    // Gives -1 until a value has been set.
		    return getIntOrDefault("LAUNCH_COUNT_FOR_REVIEW", -1);
		  }
	 
	 public boolean shouldPrefetchSolutions() {
		    return getBoolean("PREFETCH_SOLUTIONS");
		  }
}
