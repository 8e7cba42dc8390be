/*
 * Tests AlertIncidentActivity's panic button for a signed-in user, with reference data loaded and
 * location and SMS permissions granted. The screen starts LocationService, and open runs that
 * service by hand from the recorded Intent. panicWithFix then feeds a GPS fix through the shadow
 * location manager before pressing panic. Outcomes are read from the SMS shadow, the server's
 * "panic" records, toasts and the next started activity.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.google.gson.JsonObject;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.AlertIncidentActivity;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.services.LocationService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class AlertIncidentActivityTest extends AppTestCase {

    private User_model user;
    private ShadowLocationManager locationManager;

    @Before
    public void signedIn() throws Exception {
        setUpReferenceData();
        user = signIn("otieno");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
        // Kept so tests can switch providers and simulate fixes on the app's location manager.
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Clearing the last message makes a null read later mean nothing was texted in this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Opens the screen and runs the location service it starts, as the device would. */
    private AlertIncidentActivity open() {
        AlertIncidentActivity activity = Robolectric.buildActivity(AlertIncidentActivity.class).setup().get();
        // The screen only records its service start; the assert checks that the recorded service
        // is LocationService before its Intent is run.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // startCommand passes no flags and start id 1.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        return activity;
    }

    /** Opens the screen, gives it a fix and presses panic; returns once it goes home. */
    private AlertIncidentActivity panicWithFix() {
        // GPS is enabled before the screen opens, and the fix below comes from the same provider.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AlertIncidentActivity activity = open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-1.2921);
        fix.setLongitude(36.8219);
        locationManager.simulateLocation(fix);
        // Idling delivers the queued location update before panic is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.panic).performClick();
        // Panic finishes its work asynchronously; its starting another activity marks the end.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void panicWithFixTextsContactsPostsAlertAndGoesHome() {
        // Server records build up across tests, so the new alert is expected at index before.
        int before = server.records("panic").size();
        AlertIncidentActivity activity = panicWithFix();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The expected number belongs to a contact in the loaded reference data.
        assertEquals("+254723456789", sms.getDestinationAddress());
        assertTrue(sms.getText().contains("Amina Otieno"));
        // The text carries the session user's full name and a maps link built from the fix;
        // -1.2921 and 36.8219 appear as q=-1.2921,36.8219.
        assertTrue(sms.getText().contains("http://maps.google.com/?q=-1.2921,36.8219"));
        List<JsonObject> alerts = server.records("panic");
        assertEquals(before + 1, alerts.size());
        JsonObject alert = alerts.get(before);
        assertEquals(-1.2921, alert.get("latitude").getAsDouble(), 1e-9);
        assertEquals(36.8219, alert.get("longitude").getAsDouble(), 1e-9);
        assertEquals(user.getId(), alert.get("created_by").getAsInt());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sms_sent)));
    }

    @Test
    public void panicReportsFailureWhenAContactCannotBeTexted() {
        ContentValues noNumber = new ContentValues();
        noNumber.put("mobile_number", "");
        // Blanks contact row 1's number; the last message still goes to +254723456789, so that
        // number belongs to another contact.
        new ReferenceDataDBHelper(app).getWritableDatabase().update("alert_contact", noNumber, "id = ?", new String[]{"1"});
        AlertIncidentActivity activity = panicWithFix();
        assertEquals("+254723456789", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // One contact that cannot be texted gives the failure toast and no success toast, while
        // other contacts are still texted.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sms_failed)));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.sms_sent)));
    }

    @Test
    public void panicWithoutFixAndLocationOffAsksToEnableLocation() {
        // Both providers off and no fix: panic must stop before texting, posting or leaving.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AlertIncidentActivity activity = open();
        int before = server.records("panic").size();
        activity.findViewById(R.id.panic).performClick();
        assertEquals(activity.getString(R.string.enable_location), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(before, server.records("panic").size());
        // No activity is started, so the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
