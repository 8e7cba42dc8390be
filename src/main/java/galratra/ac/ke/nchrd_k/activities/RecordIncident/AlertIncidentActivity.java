/*
 * Builds a panic alert when the panic button is pressed and sends it two ways: an SMS with a map
 * link to each stored alert contact, and a POST to the server. It uses a location fix from the
 * location service that the base class sets up. getFormData fills the alert model, takes one fix
 * and stops the service, then calls sendSMSMessage before posting. The smsSent field carries the
 * SMS outcome to the POST's onFinish callback, which reports both results and returns to the main
 * screen.
 */
package galratra.ac.ke.nchrd_k.activities.RecordIncident;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;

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
import galratra.ac.ke.nchrd_k.models.PanicAlert_model;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.utils.SessionManager;
import galratra.ac.ke.nchrd_k.utils.SystemServicesUtils;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertIncidentActivity extends BaseLocationActivity {

    /**
     * Boxed and null until getFormData copies a fix from the receiver; sendSMSMessage puts them in
     * the map link, so it must run after they are set.
     */
    private Double latitude;
    private Double longitude;
    private PanicAlert_model panicAlertIncident;
    private Context context = this;
    private String TAG = AlertIncidentActivity.class.getSimpleName();
    /**
     * Set in getFormData just before sendSMSMessage reads it for the SMS text.
     */
    private String user_name;
    private WidgetHelper widgets;
    /**
     * Written by sendSMSMessage and read later in the POST's onFinish; the SMS is sent before the
     * POST starts, so it is already set when onFinish runs.
     */
    private boolean smsSent = false;

    /**
     * Onclick listener method for views in the form.
     *
     * @param v The view clicked
     */
    @SuppressLint("NewApi")
    public void onClickListener(View v) {
        // Only the panic view does anything; clicks on any other view fall through.
        switch (v.getId()) {
            case R.id.panic:
                getFormData();
                break;
        }
    }

    /**
     * Builds the panic alert, sends the SMS alerts and posts the alert to the server.
     */
    @SuppressLint("SimpleDateFormat")
    public void getFormData() {
        /** To return the time with the date object */
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        // The 24-hour pattern gives times such as 14:05:09.
        Calendar cal = Calendar.getInstance();
        String time = dateFormat.format(cal.getTime());
        user_name = SessionManager.getSessionUser(context).getFirst_name() +" "+ SessionManager.getSessionUser(context).getLast_name();
        String dateTime = SystemServicesUtils.getDateTime();

        int SelectedUserID = SessionManager.getSessionUser(context).getId();
        //Device id
        SharedPreferences preferences = context.getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE);
        // The device id is null if "regId" was never stored, and it is passed on to the model as
        // null.
        String regId = preferences.getString("regId", null);
        /** Stored meta data */
        panicAlertIncident = new PanicAlert_model();
        panicAlertIncident.setDate(dateTime);
        panicAlertIncident.setTime(time);
        panicAlertIncident.setCreated(dateTime);
        panicAlertIncident.setCreated_by(SelectedUserID);
        panicAlertIncident.setDevice_id(regId);

        // With no location intent nothing is sent and no message is shown.
        if (locationIntent != null) {
            if (receiver.isLocationAvailable()) {
                latitude = receiver.getLatitude();
                longitude = receiver.getLongitude();
                // The service is stopped as soon as one fix is read, so the alert uses that single
                // position.
                stopService(locationIntent);
                panicAlertIncident.setLatitude(latitude);
                panicAlertIncident.setLongitude(longitude);

                /*
                 * Send SMS using the locations and the name of the person
                 * triggering the panic alerts.
                 */
                sendSMSMessage();

                Gson gson = new Gson();
                // This Gson JSON is only logged; the request body comes from
                // panicAlertIncident.serialize().
                String finaljson = gson.toJson(panicAlertIncident);
                Log.d(TAG, "This is the final json > " + finaljson);
                Log.e(TAG, "This is the post URL >  " + RestApi.PANIC_URL);
                RestClient.post(RestApi.PANIC_URL, panicAlertIncident.serialize(), new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        widgets.showProgressDialog(getResources().getString(R.string.processing));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A response without a "message" key throws here and goes to the
                            // catch, so no result toast is shown, though onFinish still runs.
                            String message = response.getString("message");
                            Log.d("RESPONSE ", message);
                            // Only an exact, case-sensitive "success" counts; any other message
                            // shows the error toast.
                            if ("success".equals(message)) {
                                Toasty.custom(context, getResources().getString(R.string.successful_post),
                                        R.drawable.ic_check_white_48dp, getResources().getColor(R.color.green),
                                        40000, true, true).show();
                            } else {
                                Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                                        R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                        40000, true, true).show();
                            }

                        } catch (JSONException e) {
                            Log.e("JSON EXCEPTION ", "Error parsing JSON");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        // Passes an empty JSONObject to the other failure handler so both failure
                        // shapes show the same error toast.
                        onFailure(statusCode, headers, t, new JSONObject());
                        Log.w("RESPONSE ->", res);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject resp) {
                        Log.e("ERROR ", String.valueOf(statusCode));
                        Toasty.custom(context, getResources().getString(R.string.error_processing_request),
                                R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                40000, true, true).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the dialog is always dismissed and the
                        // screen always closes.
                        widgets.dismissProgessDialog();
                        // smsSent is true only if sendSMSMessage reached every number.
                        if (smsSent) {
                            Toasty.custom(context, getResources().getString(R.string.sms_sent),
                                    R.drawable.ic_check_white_48dp, getResources().getColor(R.color.green),
                                    40000, true, true).show();
                        }else {
                            Toasty.custom(context, getResources().getString(R.string.sms_failed),
                                    R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                                    40000, true, true).show();
                        }
                        Intent home = new Intent(context, MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // cleared instead of a second copy being stacked.
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        finish();
                    }
                });
            } else {
                if (SystemServicesUtils.isLocationProviderEnabled(context)) {
                    // Restart the location service
                    stopService(locationIntent);
                    // Stopping and starting the service asks for a fresh fix; nothing here resends
                    // the alert, so the user has to press panic again once a fix is available.
                    startService(locationIntent);
                    Toasty.custom(context, getResources().getString(R.string.getting_location),
                            R.drawable.ic_info_outline_white_48dp, getResources().getColor(R.color.blue),
                            50000, true, true).show();
                } else {
                    // With location providers off, no fix can arrive, so the user is asked to
                    // enable location instead.
                    Toasty.custom(context, getResources().getString(R.string.enable_location),
                            R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red),
                            50000, true, true).show();
                }
            }

        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_alert_incident;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());// Start fabric crashlytics
        // Created here because the POST callbacks use it to show and dismiss the progress dialog.
        widgets = new WidgetHelper(context);
        setUpLocation();
    }

    /**
     *  Send SMS using the User's name and the Location on alert triggered.
     */
    protected boolean sendSMSMessage() {

        /** To retrieve the trusted alert numbers */
        ReferenceDataDBHelper refDBH = new ReferenceDataDBHelper(context);
        // Reads the "mobile_number" column of the stored alert contacts, one string per contact.
        ArrayList<String> alertNumbers = refDBH.getAlertContacts("mobile_number");
        Log.i("Numbers in array", alertNumbers.toString());
        // With latitude -1.29 and longitude 36.82, the link ends in ?q=-1.29,36.82, which opens
        // that point on the map.
        String message = "NCHRD-K - Panic alert :Reported by"+ " " +user_name+ " " +"Open via link "+"http://maps.google.com/?q="+latitude+","+longitude;

        /*
         * loop through all numbers and send the results
         * using sms manager.
         */
        // smsSent stays true only if the message went to every number. An empty list gives false.
        smsSent = !alertNumbers.isEmpty();
        // Each number is tried separately, so one failing number does not stop the others from
        // being sent.
        for ( int i = 0; i < alertNumbers.size(); i++ ) {
            String number = alertNumbers.get(i);
            try {
                SmsManager smsManager = SmsManager.getDefault();
                // The sent and delivery intents are null, so no send or delivery report is
                // requested; smsSent only reflects that no exception was thrown.
                smsManager.sendTextMessage(number, null, message, null, null);
            } catch (Exception ex) {
                smsSent = false;
                ex.printStackTrace();
            }

        }
        return smsSent;
    }
}
