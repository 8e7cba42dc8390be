/*
 * Robolectric tests of the splash screen's start-up paths: a first start with permissions granted,
 * offline, or with permissions refused, a later start signed in or signed out, and the database
 * helper before and after the schema exists. Most tests grant permissions on the application
 * shadow before building the activity; the refusal test instead passes results to
 * onRequestPermissionsResult by hand. Session flags set before building decide which later-start
 * path is taken, and the first-start test waits for the background downloads before checking where
 * the schema file was written.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Environment;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.Onboarding.SplashActivity;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.config.AppConfig;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestCase {

    /**
     * Grants every permission the splash may ask for, so it sees all of them as already granted.
     */
    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @Test
    public void firstStartDownloadsSchemaAndReferenceDataThenOpensLogin() {
        grantPermissions();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Opening login and syncing reference data are awaited separately, because the test does
        // not assume the sync is done when login opens.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> SessionManager.isRefDataSynced(app));
        assertTrue(SessionManager.isSetupRun(app));
        assertTrue(SessionManager.isDataSaved(app));
        assertTrue(new ReferenceDataDBHelper(app).getCounty("name").contains("Nairobi"));
        // The schema is kept where only the app can change it.
        assertTrue(new File(app.getFilesDir(), AppConfig.getTablesFile()).exists());
        // The copy on external storage must not exist, so the schema was written only to the app's
        // own files directory.
        assertFalse(new File(Environment.getExternalStorageDirectory(), AppConfig.getTablesFile()).exists());
    }

    @Test
    public void databaseWithoutSchemaIsNotCreatedUntilTheSchemaIsThere() throws Exception {
        try {
            new ReferenceDataDBHelper(app).getWritableDatabase();
            fail();
        } catch (SQLiteException expected) {
            assertFalse(SessionManager.isSetupRun(app));
        }
        // Once reference data is set up, the same helper opens normally and finds counties.
        setUpReferenceData();
        assertTrue(SessionManager.isSetupRun(app));
        assertTrue(new ReferenceDataDBHelper(app).getCounty("name").contains("Nairobi"));
    }

    @Test
    public void firstStartOfflineShowsToastAndStays() {
        grantPermissions();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash should find no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The offline toast is checked straight after setup, with no waiting, and no next screen
        // may be started.
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsShowToast() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No permissions were granted here, so the splash requests them; the recorded request
        // supplies the code and names passed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // A single denied result is enough to get the refusal toast and keep the splash where it
        // is.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Internet granted, storage refused: still no setup.
        ShadowToast.reset();
        // With earlier toasts cleared, the next assertion can only pass on a toast from this
        // second result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isSetupRun(app));
    }

    @Test
    public void laterStartSignedInOpensHomeWithSync() {
        grantPermissions();
        // These three flags make this a later start with a signed-in user whose data is saved.
        SessionManager.setSetUpRun(app);
        SessionManager.setUserAuthenticated(app);
        SessionManager.setDataSaved(app);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home screen must be told to sync, the same extra whose effect MainActivityTest
        // checks.
        assertTrue(next.getBooleanExtra("STARTSYNC", false));
    }

    @Test
    public void laterStartSignedOutOpensLogin() {
        grantPermissions();
        // Only the setup flag is set, so the user counts as signed out.
        SessionManager.setSetUpRun(app);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
