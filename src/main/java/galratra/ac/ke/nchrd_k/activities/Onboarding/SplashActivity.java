package galratra.ac.ke.nchrd_k.activities.Onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.config.AppConfig;
import galratra.ac.ke.nchrd_k.helpers.db.DBHelper;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.tasks.RefDataSyncTask;
import galratra.ac.ke.nchrd_k.utils.SessionManager;
import galratra.ac.ke.nchrd_k.utils.SystemServicesUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

/**
 * This is the splash screen of the application. The activity downloads the SQL database scripts
 * and navigates to the main menu if user is logged in or to the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    // The main classes variables.
    public static final String MainPP_SP = "MainPP_data";
    /**
     * Request code matched in onRequestPermissionsResult to recognise this permission request.
     */
    private static final int REQUEST = 112;
    public static String schemaFileName = AppConfig.getTablesFile();
    private static String TAG = SplashActivity.class.getCanonicalName();
    public static final int R_PERM = 2822;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x01;
    Intent intent;
    private Context context = this;
    private File localFile;
    private CoordinatorLayout rootLayout;

    /**
     * Method: checkAndRequestPermissions
     * Description: Method checks and requests the user permissions the app needs, then sets up the app.
     */
    private void checkAndRequestPermissions() {
        HashMap<String, ?> allPrefs = (HashMap<String, ?>) getSharedPreferences(MainPP_SP, MODE_PRIVATE).getAll();
        // Below API 23, permissions are granted at install time, so setup runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("TAG", "@@@ IN IF Build.VERSION.SDK_INT >= 23");
            String[] PERMISSIONS = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS
            };
            if (!hasPermissions(context, PERMISSIONS)) {
                Log.d(TAG, "@@@ IN IF hasPermissions");
                // This call returns at once. setUp then runs only from onRequestPermissionsResult,
                // after the user answers. The cast holds because context is this activity.
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST);
            } else {
                Log.d(TAG, "@@@ IN ELSE hasPermissions");
                setUp();
            }
        } else {
            Log.d(TAG, "@@@ IN ELSE  Build.VERSION.SDK_INT >= 23");
            setUp();
        }
    }

    /**
     * Method: hasPermissions
     * Description: Method checks if all the given permissions are granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or permission list, the loop is skipped and the
        // method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Method navigates to login screen */
    public void goToLoginScreen() {
        Intent LoginActivity = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task. finish()
        // keeps Back from returning to the splash.
        LoginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(LoginActivity);
        finish();
    }

    /** Shows the splash screen and checks the permissions. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());// Start fabric crashlytics
        setContentView(R.layout.activity_splash_screen);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        // Must run after setContentView, because setUp looks up the progress bar in this layout.
        checkAndRequestPermissions();
    }

    /** Method to handle after permission request results. */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST:
                // Setup runs only when every permission asked for is granted. An empty array, as
                // when the request is interrupted, counts as denied.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    Log.d(TAG, "PERMISSIONS granted");
                    setUp();
                } else {
                    Log.d(TAG, "PERMISSIONS Denied");
                    // On denial setUp never runs, so the splash stays open showing this toast.
                    Toasty.custom(context, "PERMISSIONS Denied", R.drawable.ic_error_outline_white_48dp,
                            getResources().getColor(R.color.red), 50000, true,
                            true).show();
                }
                break;
        }
    }

    /** Method sets up the splash screen. */
    public void setUp() {
        // Preferences are initialised before the setup and session checks read them.
        SessionManager.initAPPSharedPref(context);  // initialize app shared preferences.
        // Progress bar showing the database setup
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        // Set progress bar maximum value
        progressBar.setMax(1);
        // A first run needs a network connection to download the SQL scripts. Later runs go
        // straight to the main or login screen.
        if (SessionManager.isSetupRun(context)) {   // Check if the setup has already run.
            if (SessionManager.isUserAuthenticated(context)) {  // Check if user is already logged in.
                intent = new Intent(context, MainActivity.class);
                // STARTSYNC is true only when reference data was saved on an earlier run.
                if (SessionManager.isDataSaved(context)) {  //Check if reference data was saved previously.
                    intent.putExtra("STARTSYNC", true);
                } else {
                    intent.putExtra("STARTSYNC", false);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent); //If the user is already logged in, load main menu of the app.
                finish();
            } else {
                goToLoginScreen();  //If the user is not logged in, load the Login screen of the app.
            }
        } else {
            // With no connection only a toast is shown, and the splash stays until it is reopened.
            if (SystemServicesUtils.isConnected(getApplicationContext())) {
                setupSQLite(progressBar);
            } else {
                Toasty.custom(context, getResources().getString(R.string.no_internet_connection),
                        R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                        50000, true, true).show();
            }
        }
    }

    /**
     * Method downloads SQL scripts from server, sets up the database and opens the login screen.
     */
    public void setupSQLite(final ProgressBar progressBar) {
        Log.e(TAG, "This is the url " + RestApi.SQL_SCRIPTS_URL);
        // The scripts are written to the app's private files under schemaFileName, where no other
        // app can change them before DBHelper runs them.
        localFile = new File(getFilesDir(), schemaFileName);
        RestClient.getFile(RestApi.SQL_SCRIPTS_URL, new FileAsyncHttpResponseHandler(localFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.e("FAIL",String.valueOf(statusCode));
                throwable.printStackTrace();
                Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                        R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                        50000, true, true).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The maximum is 1, so this fills the bar.
                progressBar.setProgress(1);
                DBHelper dbHelper = new DBHelper(context);
                // The sync task runs asynchronously. The login screen opens right away without
                // waiting for it.
                if (!SessionManager.isRefDataSynced(context)) {
                    // Synchronize reference data with the server.
                    RefDataSyncTask refDataSyncTask = new RefDataSyncTask(SplashActivity.this, rootLayout);
                    refDataSyncTask.execute();
                }
                goToLoginScreen();
            }
        });
    }
}
