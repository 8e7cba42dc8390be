package galratra.ac.ke.nchrd_k.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import galratra.ac.ke.nchrd_k.models.User_model;

import java.util.ArrayList;

/**
 * Holds SharedPreferences state in static fields, but every method re-fetches its file from the
 * given context, so no call depends on an earlier one. One editor field is shared by all methods
 * and replaced on each call.
 */
public class SessionManager {

	//Store the state of initial logins for the application
	private static SharedPreferences initSyncPref;
	//Store the authentication data of the current user
	private static SharedPreferences credentialsPref;
	//application settings
	private static SharedPreferences languagePref;
	//session settings for user interface params
	private static SharedPreferences dataCachePref;
	//Status for the persistence of saved data
	private static SharedPreferences persistDataPref;
	//path to file on device
	private static SharedPreferences pathToFilePref;
	//data to be stored between instances
	private static SharedPreferences.Editor editor;
	// Shared Preferences mode
	static final int PRIVATE_MODE = 0;
	// Shared Preferences Ref Data Syncs
	private static final String REFERENCE_DATA_CACHE_STATUS="ReferenceDataCacheStatus";
	// Shared Preferences file name
	private static final String DATA_CACHE_STATUS="DataCacheStatus";
	// Shared Preferences preference status variable
	private static String initLogin="initLogin";
	/**
	 * This key is used in two files: REFERENCE_DATA_CACHE_STATUS for the reference sync flag and
	 * APP_USER_AUTH for the authentication flag. Keeping the files separate stops the two flags
	 * from overwriting each other.
	 */
	private static String startStatus="startStatus";
	private static String setupStatus="setupStatus";
	private static String persistStatus="persistStatus";

	// Shared Preferences file name
	private static final String APP_USER_AUTH="AppUserAuth";
	// Shared Preferences file name
	private static final String LANGUAGE="Language";
	// Shared Preferences language setting variable
	private static String language_preference="language_preference";

	// Shared Preferences status file name
	private static final String SAVE_ON_DEVICE="SaveOnDevice";
	// Shared Preferences file name
	private static final String PATH="pathToFile";
	// Shared Preferences path to file variable
	private static String path_preference="path_preference";
	// Shared Preferences menu item status variable
	private static String navMenuItemsStatus="menuItemsStatus";

	/*
	 * Clear the data saved on device preference
	 * @param context
	 */
	public static void clearDataSaved(Context context){		
		// Clearing wipes every key in this file, so isDataSaved returns false until setDataSaved
		// runs again.
		persistDataPref = context.getSharedPreferences(SAVE_ON_DEVICE, PRIVATE_MODE);
		editor=persistDataPref.edit();
		editor.clear();
		editor.commit();
	}
	
	/*
	 * Clear the session details
	 * @param context
	 */
	public static void clearSessionUser(Context context){		
		// This removes the stored user details and the authentication flag together. Afterwards
		// isUserAuthenticated is false, and getSessionUser returns ids of -1 and null strings.
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		editor=credentialsPref.edit();
		editor.clear();
		editor.commit();
	}
	
	/*
	 * Clear the stored path to file
	 * @param context
	 */
	public static void clearathToFile(Context context){		
		pathToFilePref = context.getSharedPreferences(PATH, PRIVATE_MODE);
		editor=pathToFilePref.edit();
		editor.clear();
		editor.commit();
	}
	
	/*
	 * get the default locale
	 * @param context
	 */
	public static String getLanguage(Context context){
		languagePref = context.getSharedPreferences(LANGUAGE, PRIVATE_MODE);
		// Falls back to "en" until saveLocale has stored a value.
		return languagePref.getString(language_preference, "en"); 
	}
	/**
	 * Get the comma separated paths to files stored in the sharedPreference
	 * @param context
	 * @return sharedPreference
	 */
	public static String getPathtoFile(Context context){
		pathToFilePref = context.getSharedPreferences(PATH, PRIVATE_MODE);
		// Returns null if nothing was ever saved. An empty list is saved as an empty string, not
		// null.
		return pathToFilePref.getString(path_preference, null); 
	}
	/**
	 *  get session information
	 * @param context
	 * @return user_model
	 */
	public static User_model getSessionUser(Context context){
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		User_model user= new User_model();
		// A value of -1 here and for monitor_category_id means no user details are stored.
		user.setId(credentialsPref.getInt("id",-1));
		user.setPhoto(credentialsPref.getString("photo",null));
		user.setFirst_name(credentialsPref.getString("first_name", null));
		user.setLast_name(credentialsPref.getString("last_name", null));
		user.setMobile_number(credentialsPref.getString("mobile_number", null));
		user.setEmail(credentialsPref.getString("email",null));
		user.setAddress(credentialsPref.getString("address",null));
		user.setPhone_number(credentialsPref.getString("phone_number",null));
		user.setMonitor_category_id(credentialsPref.getInt("monitor_category_id", -1));
		return user;
	}
	/*
	 * Initialize the shared preferences in the session
	 * @param context
	 */
	public static void initAPPSharedPref(Context context){
		// This only fills the static fields. Accessors open their own files, so calling this first
		// is not required.
		initSyncPref = context.getSharedPreferences(REFERENCE_DATA_CACHE_STATUS, PRIVATE_MODE);
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		languagePref = context.getSharedPreferences(LANGUAGE, PRIVATE_MODE);
		persistDataPref = context.getSharedPreferences(SAVE_ON_DEVICE, PRIVATE_MODE);
		pathToFilePref = context.getSharedPreferences(PATH, PRIVATE_MODE);
	}
	
	/*
	 * Check if data is saved on the device
	 * @param context
	 * @return boolean
	 */
	public static boolean isDataSaved(Context context){
		persistDataPref = context.getSharedPreferences(SAVE_ON_DEVICE, PRIVATE_MODE);
		return persistDataPref.getBoolean(persistStatus, false);
	}
	
	/**
	 * Return true if fetching navigation menu items is complete
	 * @param context
	 * @return boolean
	 */
	public static boolean isFetchNavMenuItemsComplete(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		return dataCachePref.getBoolean(navMenuItemsStatus, false);
	}   
	
	/*
	 * Check user's first session login for the app
	 * @param context
	 * @return boolean
	 */
	public static boolean isFirstTimeAppLogin(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		// The default is false, so this is true only between setFirstTimeAppLogin and
		// setAlreadyFirstTimeAppLogin.
		return dataCachePref.getBoolean(initLogin, false);
	}
	/*
	 * Check if reference data sync complete
	 * @param context
	 * @return boolean
	 */
	public static boolean isRefDataSynced(Context context){
		initSyncPref = context.getSharedPreferences(REFERENCE_DATA_CACHE_STATUS, PRIVATE_MODE);
		return initSyncPref.getBoolean(startStatus, false);
	}
	/*
	 * Determines whether setup was run for the initial time
	 * @param context
	 * @return boolean
	 */
	public static boolean isSetupRun(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		return dataCachePref.getBoolean(setupStatus, false);
	}
	/**
	 *  check  User authentication
	 * @param context
	 * @return boolean
	 */
	public static boolean isUserAuthenticated(Context context){
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		// This reads startStatus from the auth file, not the reference-sync file read by
		// isRefDataSynced.
		return credentialsPref.getBoolean(startStatus, false);
	}
	/**
	 * save locale
	 * @param locale
	 * @param context
	 */
	public static void saveLocale(String locale,Context context){
		languagePref = context.getSharedPreferences(LANGUAGE, PRIVATE_MODE);
		editor=languagePref.edit();
		editor.putString(language_preference, locale);
		editor.commit();
	}
	
	/**
	 * Save the paths to files on the device as a comma separated shared preference string
	 * @param files
	 * @param context
	 */
	public static void savePathToFile(ArrayList<String> files, Context context){
		pathToFilePref = context.getSharedPreferences(PATH, PRIVATE_MODE);
		editor=pathToFilePref.edit();
		// Paths are joined with commas, for example ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
		// Splitting on commas recovers the list only if no path contains a comma.
		editor.putString(path_preference, TextUtils.join(",", files));
		editor.commit();
	}
	
	
	
	/**
	 * Mark the first session login as already done
	 * @param context
	 */
	public static void setAlreadyFirstTimeAppLogin(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=dataCachePref.edit();
		// Storing false reads the same as the unset default, so the state looks just like a fresh
		// install.
		editor.putBoolean(initLogin, false);
		editor.commit();
	}
	
	/**
	 * Store status for persistence
	 * @param context
	 */
	public static void setDataSaved(Context context){
		persistDataPref = context.getSharedPreferences(SAVE_ON_DEVICE, PRIVATE_MODE);
		editor=persistDataPref.edit();
		editor.putBoolean(persistStatus, true);
		editor.commit();
	}
	
	/**
	 * Set navigation menu items complete
	 * @param context
	 */	
	public static void setFetchNavMenuItemsComplete(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=dataCachePref.edit();
		editor.putBoolean(navMenuItemsStatus, true);
		editor.commit();
	}	
	
	/*
	 * Set App first session login
	 * @param context
	 */	
	public static void setFirstTimeAppLogin(Context context){
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=dataCachePref.edit();
		editor.putBoolean(initLogin, true);
		editor.commit();
	}
	
	/*
	 * Set reference data not synchronized
	 * @param context
	 */	
	public static void setRefDataNotSynced(Context context){
		initSyncPref = context.getSharedPreferences(REFERENCE_DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=initSyncPref.edit();
		editor.putBoolean(startStatus, false);
		editor.commit();
	}
	
	/*
	 * Set reference data syncs complete
	 * @param context
	 */	
	public static void setRefDataSynced(Context context){
		initSyncPref = context.getSharedPreferences(REFERENCE_DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=initSyncPref.edit();
		editor.putBoolean(startStatus, true);
		editor.commit();
	}
	/*
	 * Set user session details
	 * @param user
	 * @param context
	 */	
	public static void setSessionUserDetails(User_model user, Context context){
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		editor=credentialsPref.edit();
		// A null user throws here before anything is committed.
		editor.putInt("id", user.getId());
		editor.putString("photo", user.getPhoto());
		editor.putString("first_name", user.getFirst_name());
		editor.putString("last_name", user.getLast_name());
		editor.putString("mobile_number", user.getMobile_number());
		editor.putString("email", user.getEmail());
		editor.putString("address", user.getAddress());
		editor.putString("phone_number", user.getPhone_number());
		editor.putInt("monitor_category_id", user.getMonitor_category_id());
		// commit writes synchronously, so a following read sees these values. Its boolean result
		// is ignored.
		editor.commit();
	}
	
	/*
	 * Set set up run for the first time
	 * @param context
	 */
	public static void setSetUpRun(Context context) {
		dataCachePref = context.getSharedPreferences(DATA_CACHE_STATUS, PRIVATE_MODE);
		editor=dataCachePref.edit();
		editor.putBoolean(setupStatus, true);
		editor.commit();
	}

	/*
	 * Set User authenticated
	 * @param context
	 */	
	public static void setUserAuthenticated(Context context){
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		editor=credentialsPref.edit();
		editor.putBoolean(startStatus, true);
		editor.commit();
	}
	
	/*
	 * Set User Logged Out
	 * @param context
	 */	
	public static void setUserLoggedOut(Context context){
		credentialsPref = context.getSharedPreferences(APP_USER_AUTH, PRIVATE_MODE);
		editor=credentialsPref.edit();
		editor.putBoolean(startStatus, false);
		// Only the flag is reset. The stored user details stay readable through getSessionUser,
		// unlike after clearSessionUser.
		editor.commit();
	}
	
}
