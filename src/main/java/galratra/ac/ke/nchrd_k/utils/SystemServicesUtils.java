package galratra.ac.ke.nchrd_k.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Provides utilities for various system services
 */
public class SystemServicesUtils {
	/*
	 * Gets the current date time
	 * 
	 * @return string datetime. 
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime() {
		 // A new formatter is created on every call, so callers on different threads never share
		 // one. The time comes from the device's default time zone and uses a 24-hour clock.
		 return new SimpleDateFormat(
		 "yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
	}

	/**
	 * Checks if the device has internet connectivity
	 * 
	 * @param context
	 * @return true if connected to the network, false otherwise
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			// A network that is still connecting counts as connected, so true does not promise the
			// link is usable yet.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if google play services is available on the device
	 * 
	 * @param context
	 * @return true if available, false otherwise
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {
		// Any result other than SUCCESS gives false.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	/**
	 * This method checks for the device settings of all system location providers.
	 * We do not request for location updates, we just check if the settings are turned on.
	 * 
	 * @param context
	 * @return true if the gps or network provider is enabled, false otherwise
	 */
	public static boolean isLocationProviderEnabled(Context context){	
		boolean gpsStatus=false;
		boolean networkStatus=false;
		
		// If this lookup returns null, the calls below throw inside their try blocks, and the
		// result is false.
		LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Each provider is checked in its own try, so a failure on one still lets the other be
		// read.
		try{
			gpsStatus=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception e){
			e.printStackTrace();
		}		
		try{
			networkStatus=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception e){
			e.printStackTrace();
		}		
		return gpsStatus || networkStatus;
	}
}
