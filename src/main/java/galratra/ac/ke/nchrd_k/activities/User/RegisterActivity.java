/*
 * Runs the user registration screen. onCreate binds the form and fills the county and category
 * spinners from the local reference-data database, each with a leading "select one" prompt and a
 * parallel list of ids. The submit button goes through buttonClickListener to getFormData, which
 * reads the trimmed inputs and checks them. When a network is connected, getFormData posts a
 * serialized User_model to the registration URL. A "success" reply opens LoginActivity, any other
 * reply shows the server's error text or a general error, and back navigation also returns to
 * LoginActivity.
 */
package galratra.ac.ke.nchrd_k.activities.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.utils.SessionManager;
import galratra.ac.ke.nchrd_k.utils.SystemServicesUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    private EditText inputCPassword;
    private EditText inputUsername;
    private EditText inputPassword;
    private Context context = this;
    private Activity activity = this;
    private String TAG = RegisterActivity.class.getSimpleName();
    /**
     * The local part accepts letters, digits and the listed punctuation, including quotes,
     * brackets and backslash. The domain is one or more labels of letters, digits and hyphens
     * joined by dots, and no dot is required, so "a@b" matches because the dotted group may repeat
     * zero times.
     */
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    /**
     * Shared matcher that is replaced on every validateEmail call, so it only reflects the most
     * recent address checked.
     */
    private Matcher matcher;
    private Spinner sp_county, sp_category;
    private EditText edt_first_name, edt_last_name, edt_contact_monitor, edt_email;
    private WidgetHelper widgets;
    /**
     * Last values read from the form, refreshed on each submit by getFormData.
     */
    private String first_name, last_name, contact, email, password, c_password, username, county, category;
    /**
     * Ids resolved from the selected spinner labels through the option and value lists below.
     */
    private String countyValue, categoryValue;
    private ReferenceDataDBHelper referenceDataDBHelper;
    /**
     * Option lists start with the prompt at index 0, but the value lists hold only database ids,
     * so spinner position p pairs with value index p - 1.
     */
    private ArrayList<String> county_options;
    private ArrayList<String> county_values;
    private ArrayList<String> category_options;
    private ArrayList<String> category_values;
    private CoordinatorLayout rootLayout;
    private String language;
    private User_model user_model;

    /**
     * Button OnClick
     */
    public void buttonClickListener(View view) {
        // Only the submit button triggers anything; clicks from other views fall through and are
        // ignored.
        switch (view.getId()) {
            case R.id.submit:
                getFormData();
                break;
            default:
                break;
        }
    }

    /**
     * Get data submitted
     */
    public void getFormData() {
        first_name = edt_first_name.getText().toString().trim();
        last_name = edt_last_name.getText().toString().trim();
        contact = edt_contact_monitor.getText().toString().trim();
        email = edt_email.getText().toString().trim();

        county = sp_county.getSelectedItem().toString();
        countyValue = widgets.getValue(county, county_options, county_values);

        category = sp_category.getSelectedItem().toString();
        categoryValue = widgets.getValue(category, category_options, category_values);

        username = inputUsername.getText().toString().trim();
        password = inputPassword.getText().toString().trim();
        c_password = inputCPassword.getText().toString().trim();

        // Each check that fails shows a toast and stops, in this order: email format, password
        // length, field completeness, password match. An empty email fails here first, because the
        // pattern needs at least one character and an '@'.
        if (!validateEmail(email)) {
            Toasty.custom(getApplicationContext(), getResources().getString(R.string.error_invalid_email), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
            return;
        }

        // The password is already trimmed, so "  abc12 " becomes "abc12", five characters, and is
        // rejected.
        if (!validatePassword(password)) {
            Toasty.custom(getApplicationContext(), getResources().getString(R.string.not_valid_password), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
            return;
        }

        //Check all fields are valid
        ArrayList<Spinner> listOfSpinners = new ArrayList<Spinner>();
        Spinner rArray[] = {sp_county, sp_category};
        listOfSpinners.addAll(Arrays.asList(rArray));

        EditText[] listOfEditTexts = {edt_first_name, edt_last_name, edt_email, edt_contact_monitor, inputUsername, inputPassword, inputCPassword};
        // Because && short-circuits, the spinner check runs only when every text field passes
        // WidgetHelper's check.
        boolean completeForm = widgets.isEditInputValid(listOfEditTexts, this, rootLayout) && widgets.isSpinnerSelected(listOfSpinners, this, rootLayout);

        if (completeForm) {
            // Both values were trimmed when read, so only surrounding spaces may differ between
            // them.
            if (password.equals(c_password)) {
                /**
                 * Submit registration
                 */
                if (!SystemServicesUtils.isConnected(getApplicationContext())) {
                    Toasty.custom(getApplicationContext(), getResources().getString(R.string.no_internet_connection), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
                } else {
                    user_model = new User_model();
                    user_model.setFirst_name(first_name);
                    user_model.setLast_name(last_name);
                    user_model.setMobile_number(contact);
                    user_model.setEmail(email);
                    // parseInt expects categoryValue and countyValue to hold decimal integer
                    // strings such as table ids; any other text makes it throw
                    // NumberFormatException.
                    user_model.setMonitor_category_id(Integer.parseInt(categoryValue));
                    user_model.setCounty_id(Integer.parseInt(countyValue));
                    user_model.setUsername(username);
                    user_model.setPassword(password);

                    Log.e(TAG, "This is the post URL >  " + RestApi.REGISTER_USER_URL);

                    // The request runs asynchronously. The handler shows the progress dialog in
                    // onStart and dismisses it in onFinish, with the success or failure callbacks
                    // in between.
                    RestClient.post(RestApi.REGISTER_USER_URL, user_model.serialize(), new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            widgets.showProgressDialog(getResources().getString(R.string.processing));
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                            try {
                                String message = jsonObject.getString("message");
                                Log.d("RESPONSE >", message + " and the URL " + RestApi.REGISTER_USER_URL);

                                // Only an exact, case-sensitive "success" counts as registered;
                                // any other message goes to the error branch.
                                if ("success".equals(message)) {
                                    Toasty.custom(context, getResources().getString(R.string.successful_post), R.drawable.ic_check_white_48dp, getResources().getColor(R.color.green), 40000, true, true).show();

                                    Intent login = new Intent(context, LoginActivity.class);
                                    // CLEAR_TOP removes activities above LoginActivity if it is
                                    // already in the task, and finish() then closes this screen so
                                    // back does not return to the form.
                                    login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(login);
                                    finish();
                                } else {
                                    // A non-success reply must carry an "errors" object with a
                                    // "message" string. If either is missing, the JSONException
                                    // below shows the general error instead.
                                    JSONObject eObj = jsonObject.getJSONObject("errors");
                                    Gson gson = new Gson();
                                    String error = gson.toJson(eObj);
                                    Log.d(TAG, "This is the error json > " + error);

                                    // Used for logging only; the toast below reads the message
                                    // string straight from eObj.
                                    String eString = gson.toJson(eObj.getString("message"));
                                    Log.d(TAG, "This is the error message > " + eString);

                                    Toasty.custom(context, eObj.getString("message"), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
                                }
                            } catch (JSONException e) {
                                Log.e("JSON EXCEPTION >", "Error parsing JSON");
                                Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            widgets.dismissProgessDialog();
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable t) {
                            // A failure with a plain-text body is passed to the JSON overload with
                            // an empty object, so both failure paths show the same toast.
                            onFailure(i, headers, t, new JSONObject());
                            Log.w("RESPONSE ->", s);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable t, JSONObject errorResponse) {
                            Log.e("ERROR ", String.valueOf(i));
                            Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();

                            t.printStackTrace();
                        }
                    });
                }
            } else {
                Toasty.custom(context, getResources().getString(R.string.password_mismatch), R.drawable.ic_error_outline_white_48dp, getResources().getColor(R.color.red), 40000, true, true).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: super is not called, and LoginActivity is started
        // with clear-top instead.
        Intent back = new Intent(context, LoginActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        // WidgetHelper must exist before the spinner adapters are set below and before any submit.
        widgets = new WidgetHelper(context);
        // Form fields
        edt_first_name = (EditText) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name);
        edt_contact_monitor = (EditText) findViewById(R.id.edt_contact_monitor);
        edt_email = (EditText) findViewById(R.id.edt_email);
        inputUsername = (EditText) findViewById(R.id.inputUsername);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        inputCPassword = (EditText) findViewById(R.id.inputCPassword);
        sp_county = (Spinner) findViewById(R.id.sp_county);
        sp_category = (Spinner) findViewById(R.id.sp_category);

        // DB Helper
        referenceDataDBHelper = new ReferenceDataDBHelper(context);
        language = SessionManager.getLanguage(context);

        String selectOne = getResources().getString(R.string.select_one);

        // Init array lists
        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        county_options = new ArrayList<>();
        category_options = new ArrayList<>();

        lists.add(county_options);
        lists.add(category_options);

        for (ArrayList<String> list : lists) {
            list.add(selectOne);
        }

        /**
         * Load counties
         */
        selectOne = getResources().getString(R.string.select_one);

        // Prompt first, then county names. The names and the ids from getCounty("id") must come
        // back in the same order, for example options ["Select one","A","B"] with values
        // ["1","2"], where choosing "B" at position 2 maps to id "2".
        county_options = new ArrayList<>();
        county_options.add(selectOne);
        county_options.addAll(referenceDataDBHelper.getCounty("name"));
        county_values = referenceDataDBHelper.getCounty("id");
        widgets.setAdapter(sp_county, county_options);


        /**
         * Load categories
         */
        category_options = new ArrayList<>();
        category_options.add(selectOne);
        // Same layout as the counties: prompt, then category names, with ids loaded separately in
        // matching order.
        category_options.addAll(referenceDataDBHelper.getMonitorCategory("category"));
        category_values = referenceDataDBHelper.getMonitorCategory("id");
        widgets.setAdapter(sp_category, category_options);

    }

    /**
     * Destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Validate email address
     */
    public boolean validateEmail(final String emailAddress) {

        // matches() must cover the whole string, so an address followed by any extra text is
        // rejected.
        matcher = pattern.matcher(emailAddress);
        return matcher.matches();

    }

    //validating password length (more than 5 characters)
    public boolean validatePassword(String pass) {
        // The check is strictly greater than 5, so "abcde" fails and "abcdef", six characters,
        // passes.
        if (pass.length() > 5) {
            return true;
        }
        return false;
    }


}
