package galratra.ac.ke.nchrd_k.activities.RecordIncident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import galratra.ac.ke.nchrd_k.services.LocationService;

/**
 * A screen that keeps the latest location fix broadcast by the app's location service.
 */
public abstract class BaseLocationActivity extends AppCompatActivity {

    protected Intent locationIntent;
    protected LocationReceiver receiver;

    /**
     * The layout this screen shows.
     */
    public abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
    }

    /**
     * Starts the location service and listens for its fixes.
     */
    protected void setUpLocation() {
        locationIntent = new Intent(this, LocationService.class);
        receiver = new LocationReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(LocationService.ACTION_LOCATION));
        startService(locationIntent);
    }

    @Override
    protected void onDestroy() {
        if (locationIntent != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            stopService(locationIntent);
        }
        super.onDestroy();
    }

    /**
     * Keeps the latest fix that the location service broadcasts.
     */
    public static class LocationReceiver extends BroadcastReceiver {
        private boolean locationAvailable = false;
        private double latitude;
        private double longitude;

        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra(LocationService.EXTRA_LATITUDE, 0);
            longitude = intent.getDoubleExtra(LocationService.EXTRA_LONGITUDE, 0);
            locationAvailable = true;
        }

        public boolean isLocationAvailable() {
            return locationAvailable;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
