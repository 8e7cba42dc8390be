/*
 * Signs a user in. The login button validates both inputs, checks the connection, copies the text
 * into username and password, and posts them as a User_model. A "success" reply's "data" object
 * becomes a User_model that is saved in the session; the user is marked authenticated, reference
 * data is downloaded if it has not been synced yet, and MainActivity replaces this screen. The
 * register button opens RegisterActivity.
 */
package galratra.ac.ke.nchrd_k.activities.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.tasks.RefDataSyncTask;
import galratra.ac.ke.nchrd_k.utils.SessionManager;
import galratra.ac.ke.nchrd_k.utils.SystemServicesUtils;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private EditText inputUsername;
    private EditText inputPassword;
    /**
     * Filled by getFormData from the inputs; the request below reads these fields, so getFormData
     * must run before the User_model is built.
     */
    private String username;
    private String password;
    private CoordinatorLayout rootLayout;
    private WidgetHelper widgets;
    private Context context = this;
    /**
     * Kept so the HTTP callback can pass this activity to RefDataSyncTask.
     */
    private Activity activity = this;
    private static String TAG = LoginActivity.class.getCanonicalName();

    /**
     * Hides the soft keyboard through the focused view's window token; when no view has focus,
     * nothing is done.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //All the click listeners
    public void buttonClickListener(View view) {
        // Handles the login and register buttons by view id.
        switch (view.getId()) {


            case R.id.btnLogin:
                //Hide keyboard
                hideKeyboard();
                //Validate the form
                EditText[] editText = {inputUsername, inputPassword};
                //Use the WidgetHelper methods
                if (widgets.isEditInputValid(editText,
                        this, rootLayout)) {
                    //Check if device is connected
                    if (SystemServicesUtils.isConnected(context)) {
                        // Copies the input text into username and password; when offline, the
                        // method returns before this step, so no request is built.
                        getFormData();
                    } else {
                        Toasty.custom(context, getResources().getString(R.string.no_internet_connection),
                                R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                40000, true, true).show();
                        return;
                    }

                    //Proceed with logging in
                    User_model logMeIn = new User_model();
                    // The model carries only the entered credentials, and serialize() produces the
                    // request body from them.
                    logMeIn.setUsername(username);
                    logMeIn.setPassword(password);
                    Log.e(TAG, "This is the url " + RestApi.AUTH_URL);
                    RestClient.post(RestApi.AUTH_URL, logMeIn.serialize(), new JsonHttpResponseHandler() {

                        @Override
                        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                            // Plain-text failure is routed to the JSON failure handler with an
                            // empty object, so both failure kinds show the same toast.
                            onFailure(i, headers, throwable, new JSONObject());
                            Log.w("RESPONSE ->", responseString);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable e, JSONObject errorResponse) {
                            Log.e("ERROR ", String.valueOf(i));
                            Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                                    R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                    40000, true, true).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog after both success and failure.
                            widgets.dismissProgessDialog();
                        }

                        @Override
                        public void onStart() {
                            widgets.showProgressDialog(getResources().getString(R.string.processing));
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject response) {
                            try {
                                // A missing "message" key throws JSONException, which is only
                                // logged, so the user stays on this screen with no toast.
                                String requestStatus = response.getString("message");
                                Log.d("RESPONSE ", requestStatus + " and the URL " + RestApi.AUTH_URL);
                                // Any message other than "success" shows the invalid-credentials
                                // toast and keeps the user here.
                                if ("success".equals(requestStatus)) {
                                    // The user record sits under "data"; any field read below
                                    // throws JSONException if it is missing, which stops before
                                    // the session is saved.
                                    JSONObject data = response.getJSONObject("data");
                                    Gson gson = new Gson();
                                    Log.d(TAG, "This is the final json > " + gson.toJson(data));
                                    //Convert to model
                                    User_model loggedInUser = new User_model();
                                    // JSONObject.getString also returns numbers as text, so an id
                                    // sent as 12 or as "12" parses to 12.
                                    loggedInUser.setId(Integer.parseInt(data.getString("id")));
                                    loggedInUser.setPhoto(data.getString("photo"));
                                    loggedInUser.setFirst_name(data.getString("first_name"));
                                    loggedInUser.setLast_name(data.getString("last_name"));
                                    loggedInUser.setMobile_number(data.getString("mobile_number"));
                                    loggedInUser.setEmail(data.getString("email"));
                                    loggedInUser.setAddress(data.getString("address"));
                                    loggedInUser.setPhone_number(data.getString("phone_number"));
                                    loggedInUser.setMonitor_category_id(Integer.parseInt(data.getString("monitor_category_id")));
                                    //save the user details
                                    SessionManager.setSessionUserDetails(loggedInUser, context);
                                    //Set the user authenticated
                                    SessionManager.setUserAuthenticated(context);

                                    // The sync task starts only when the session says reference
                                    // data has not been synced; it receives this activity and the
                                    // root layout.
                                    if(!SessionManager.isRefDataSynced(context)){
                                        //Start downloading the ref data json objects
                                        new RefDataSyncTask(activity,rootLayout).execute();
                                    }

                                    SessionManager.setFirstTimeAppLogin(context);

                                    //Move to the main activity
                                    Intent home = new Intent(context, MainActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // MainActivity, and finish() takes the login screen off the
                                    // back stack.
                                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(home);
                                    finish();

                                } else {
                                    Toasty.custom(context, getResources().getString(R.string.invalid_credentials),
                                            R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                            40000, true, true).show();
                                }
                            } catch (JSONException e) {
                                Log.e("JSON EXCEPTION ", "Error parsing JSON");
                            }
                        }
                    });
                }

                break;

            case R.id.btnRegister:
                // Opens RegisterActivity with CLEAR_TOP; the login screen stays open below it.
                Intent home = new Intent(context, RegisterActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);

                break;
        }


    }


    /**
     * Reads the inputs as typed, with no trimming, so any spaces are sent as part of the
     * credentials.
     */
    public void getFormData() {
        username = inputUsername.getText().toString();
        password = inputPassword.getText().toString();
    }

    /**
     * Sets the layout, Crashlytics, root layout, helper and inputs; rootLayout and widgets must be
     * set here because validation and the HTTP callbacks use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //Setup Crashlytics
        Fabric.with(this, new Crashlytics());
        //Set the root layout
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        //Initialize widget helper
        widgets = new WidgetHelper(context);
        //Get the EditText input
        inputUsername = (EditText) findViewById(R.id.username);
        inputPassword = (EditText) findViewById(R.id.password);
    }
}
