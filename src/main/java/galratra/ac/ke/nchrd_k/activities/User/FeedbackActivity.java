/*
 * Lets a signed-in user send feedback: a category picked from a spinner and a text description are
 * validated, put into a Feedback_model with the session user id, the current date-time and the
 * stored push registration id, then posted. onCreate fills the spinner from the local reference
 * database in the session language and keeps a matching id list, so the chosen label can be turned
 * back into a category id. A "success" reply opens MainActivity, and other replies or failures
 * show a red toast. Notifications are shown in a dialog, both at launch and through a receiver
 * that is registered in onResume and removed in onPause.
 */
package galratra.ac.ke.nchrd_k.activities.User;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.config.Config;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.models.Feedback_model;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.utils.NotificationUtils;
import galratra.ac.ke.nchrd_k.utils.SessionManager;
import galratra.ac.ke.nchrd_k.utils.SystemServicesUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    private EditText edtDetails;
    private String filePath = null;

    /**
     * One model instance, created in onCreate; each submit overwrites its fields before posting,
     * so a retry after a failure sends the latest form values.
     */
    private Feedback_model recordFeedback;
    /**
     * Holds the activity itself, so anonymous listeners and HTTP callbacks can use it as a context
     * without qualifying this.
     */
    private Context context = this;
    private String TAG = FeedbackActivity.class.getSimpleName();
    private String whereColumnName;
    private String feedbackValue;
    /**
     * Session language code read in onCreate; "sw" picks the swahili_name column for spinner
     * labels, and any other code picks the category column.
     */
    private String language;
    /**
     * Spinner labels, with the select-one hint at index 0 followed by the labels read from the
     * database.
     */
    private ArrayList<String> feedbackOptions;
    /**
     * Category ids read from the same table with the id column; widgets.getValue receives the
     * selected label and both lists to find the matching id.
     */
    private ArrayList<String> feedbackValues;
    private Spinner spFeedbackOptions;
    private WidgetHelper widgets;
    ReferenceDataDBHelper refHelper;
    /**
     * Shows push notifications in a dialog; it is created in onCreate and registered only between
     * onResume and onPause, so broadcasts sent while the screen is paused are not received here.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressBar progressBar;
    private TextView txtPercentage;

    private CoordinatorLayout coordinatorLayout;


    /**
     * Hides the soft keyboard through the window token of the focused view; when no view has
     * focus, nothing is done.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Validates the form, builds the feedback record and posts it; nothing is posted unless both
     * helper checks return true.
     */
    public void getFormData() {

        //Get a Spinner[] object
        Spinner[] spinnerOption = {spFeedbackOptions};
        // isSpinnerSelected takes a list while isEditInputValid takes an array, so the single
        // spinner goes into a one-element list and the description field into a one-element array.
        ArrayList<Spinner> spinnerList = new ArrayList<>();
        //Convert Spinner[] to a list
        spinnerList.addAll(Arrays.asList(spinnerOption));

        //Get an EditText[] object
        EditText[] editText = {edtDetails};
        //Check that a category is selected and the description is valid
        if (widgets.isSpinnerSelected(spinnerList, this, coordinatorLayout) && widgets.isEditInputValid(editText,
                this, coordinatorLayout)) {
            // The selected label is turned into a category id through the parallel id list;
            // Integer.parseInt turns a looked-up "7" into 7 and throws NumberFormatException for
            // text that is not a whole number.
            String selectedItem = spFeedbackOptions.getSelectedItem().toString();
            int categoryId = Integer.parseInt(widgets.getValue(selectedItem, feedbackOptions, feedbackValues));
            // Leading and trailing spaces are stripped, so "  late delivery " is saved as "late
            // delivery".
            String details = edtDetails.getText().toString().trim();
            String today = SystemServicesUtils.getDateTime();
            int user_id = SessionManager.getSessionUser(context).getId();
            SharedPreferences firebaseRef = context.getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE);
            // Push registration id saved under "regId" in the app's private shared preferences; it
            // is null when none has been stored, and that null is set on the model as it is.
            String device_id = firebaseRef.getString("regId", null);
            //set the values for the feedback model
            recordFeedback.setFeedback_category_id(categoryId);
            recordFeedback.setFeedback_description(details);
            recordFeedback.setCreated(today);
            recordFeedback.setCreated_by(user_id);
            recordFeedback.setDevice_id(device_id);

            // Gson only serves the log line; the request body comes from
            // recordFeedback.serialize(), not from this JSON.
            Gson gson = new Gson();
            Log.e(TAG, "This is the final json > " + gson.toJson(recordFeedback));
            Log.e(TAG, "This is the post URL >  " + RestApi.SAVE_FEEDBACK_URL);
            //Post the data
            RestClient.post(RestApi.SAVE_FEEDBACK_URL, recordFeedback.serialize(), new JsonHttpResponseHandler() {

                // Failure with a plain-text body: hands over to the JSON failure handler with an
                // empty object, so both failure kinds show the same toast, then logs the raw text.
                @Override
                public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(i, headers, throwable, new JSONObject());
                    Log.w("RESPONSE ->", responseString);
                }


                @Override
                public void onFailure(int i, Header[] headers, Throwable e, JSONObject errorResponse) {
                    // Logs the status code, shows the red error toast and prints the stack trace
                    // of the error.
                    Log.e("ERROR ", String.valueOf(i));
                    Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                            R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                            40000, true, true).show();
                    e.printStackTrace();
                }


                @Override
                public void onFinish() {
                    // Runs after both success and failure, so the progress dialog opened in
                    // onStart is closed on every outcome.
                    widgets.dismissProgessDialog();
                }


                @Override
                public void onStart() {
                    // Opens a progress dialog as the request starts; it stays up until onFinish.
                    widgets.showProgressDialog(getResources().getString(R.string.processing));
                }


                @Override
                public void onSuccess(int i, Header[] headers, JSONObject response) {
                    try {
                        // The server's result is the string under "message"; a missing key throws
                        // JSONException, which is only logged below, so the user sees no toast in
                        // that case.
                        String requestStatus = response.getString("message");
                        Log.d("RESPONSE ", requestStatus);
                        // Only the exact string "success" counts; any other message, such as
                        // "error", shows the error toast and leaves the form filled in for another
                        // try.
                        if ("success".equals(requestStatus)) {
                            Toasty.custom(context, getResources().getString(R.string.successful_post),
                                    R.drawable.ic_check_white_48dp, getResources().getColor(R.color.green),
                                    40000, true, true).show();
                            //Move to the main activity
                            Intent home = new Intent(context, MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task, and finish() closes this screen so back does not return to
                            // the sent form.
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                            finish();
                        } else {
                            Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                                    R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                    40000, true, true).show();
                        }
                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION ", "Error parsing JSON");
                    }
                }
            });
        }
        //End of form data validation

    }

    /**
     * Button click handler; only R.id.submit is handled, and the connection is checked first, so
     * no validation or request happens while offline.
     */
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (SystemServicesUtils.isConnected(context)) {
                    hideKeyboard();
                    getFormData();
                } else {
                    Toasty.custom(context, getResources().getString(R.string.no_internet_connection),
                            R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                            40000, true, true).show();
                }
                break;

        }
    }


    /**
     * Builds the screen: Crashlytics, toolbar with up button, helpers, the feedback model and the
     * category spinner, then an optional notification dialog and the push receiver. widgets,
     * refHelper and recordFeedback must be created here because getFormData and the HTTP callbacks
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setup Crashlytics
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_feedback);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the up button
        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above; setSupportActionBar has to come
        // first, or there would be no action bar to configure.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        refHelper = new ReferenceDataDBHelper(context);
        widgets = new WidgetHelper(context);
        recordFeedback = new Feedback_model();
        edtDetails = (EditText) findViewById(R.id.edtDescription);
        spFeedbackOptions = (Spinner) findViewById(R.id.spinnerCategory);
        language = SessionManager.getLanguage(context);

        String hintSpinner = getResources().getString(R.string.select_one);
        // Example: a session language of "sw" reads labels from swahili_name, while "en" or any
        // other code reads them from category.
        String originColumnLabel = "sw".equals(language) ? "swahili_name" : "category";
        List<List<String>> allLists = new ArrayList<>();
        //Initializing the spinners
        feedbackOptions = new ArrayList<>();

        //Populate the lists with hint
        allLists.add(feedbackOptions);
        for (List<String> x : allLists) {
            x.add(hintSpinner);
        }
        //Setup Feedback Options & Ids from the database
        String hint = getResources().getString(R.string.select_one);

        // The spinner list is rebuilt here with the hint first, then one label per category row
        // from the chosen column.
        feedbackOptions = new ArrayList<>();
        feedbackOptions.add(hint);
        feedbackOptions.addAll(refHelper.getFeedbackCategory(originColumnLabel));
        // Ids are read with the same helper call using the id column and carry no hint entry, so
        // when both columns return the same number of rows, feedbackOptions is one entry longer
        // than feedbackValues.
        feedbackValues = refHelper.getFeedbackCategory("id");

        //Set feedback spinner
        widgets.setAdapter(spFeedbackOptions, feedbackOptions);


        // A launch from a notification carries the text in the "notification_message" extra; only
        // then is a dialog shown, with its title taken from "notification_title".
        if (getIntent().hasExtra("notification_message")) {
            //Get the message
            String notificationMessage = getIntent().getStringExtra("notification_message");
            //Get the notification title
            String notificationTitle = getIntent().getStringExtra("notification_title");
            Log.d(TAG, "This is the notification title " + notificationTitle);
            //Ask the user to dismiss or respond
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(notificationTitle);
            // setCancelable(false) keeps the dialog open on back presses or outside taps, so the
            // user must pick one of the two buttons.
            builder.setMessage(notificationMessage)
                    .setCancelable(false)
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Respond", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Move to the feedback activity
                            Intent home = new Intent(context, FeedbackActivity.class);
                            // Respond starts FeedbackActivity with CLEAR_TOP, which clears any
                            // activities above an existing instance in the task.
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }


        // Show incoming push notifications while the activity is visible
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // The receiver is registered for both the registration-complete and push-notification
            // actions, but only push-notification intents lead to a dialog; other actions are
            // ignored.
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
                    // Get extra data included in the Intent and the notification title
                    String notificationMessage = intent.getStringExtra("notification_message");
                    //Get the notification title
                    String notificationTitle = intent.getStringExtra("notification_title");
                    Log.d(TAG, "This is the notification title " + notificationTitle);
                    //Ask the user to dismiss or respond; the dialog needs this activity, not the
                    //receiver's context
                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                    // Same dialog as the launch case, except that the button labels come from
                    // string resources.
                    builder.setTitle(notificationTitle);
                    builder.setMessage(notificationMessage)
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.respond), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }
        };

    }

    /**
     * Inflates the feedback menu; returning true makes it visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The up button calls onBackPressed; the logout item asks for confirmation before ending the
     * session.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Up button goes back
        if (id == android.R.id.home) {
            this.onBackPressed();
        }

        if (id == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.action_logout));
            builder.setMessage(context.getResources().getString(R.string.sure_to_logout));
            builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                // Yes clears the stored session user and marks the user logged out before opening
                // LoginActivity with CLEAR_TOP, so the login screen starts with no signed-in user;
                // finish() then closes this screen.
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    //Clear the Shared Preference
                    SessionManager.clearSessionUser(context);
                    //Set user as logged out
                    SessionManager.setUserLoggedOut(context);
                    //Move to the login activity
                    Intent home = new Intent(getApplicationContext(), LoginActivity.class);
                    // Clear the activities above it
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                    // Close the current activity
                    finish();
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();

            // Returning true marks the logout item as handled; other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Register state update
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.REGISTRATION_COMPLETE));
        //Listen for push notifications
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.PUSH_NOTIFICATION));
        //Clear Notifications
        NotificationUtils.clearNotifications(getApplicationContext());
    }


}
