package galratra.ac.ke.nchrd_k.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Asks the GPS and network providers for location updates and broadcasts each fix.
 */
public class LocationService extends Service implements LocationListener {
    public static final String ACTION_LOCATION = "galratra.ac.ke.nchrd_k.LOCATION";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    private static final String TAG = LocationService.class.getSimpleName();
    private LocationManager locationManager;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 10000, 0, this);
            } catch (IllegalArgumentException | SecurityException e) {
                Log.w(TAG, "No updates from " + provider, e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent fix = new Intent(ACTION_LOCATION);
        fix.putExtra(EXTRA_LATITUDE, location.getLatitude());
        fix.putExtra(EXTRA_LONGITUDE, location.getLongitude());
        LocalBroadcastManager.getInstance(this).sendBroadcast(fix);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
