package galratra.ac.ke.nchrd_k.activities.Home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Onboarding.IntroActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.AlertIncidentActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.RecordIncidentPager;
import galratra.ac.ke.nchrd_k.activities.User.FeedbackActivity;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.tasks.RefDataSyncTask;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

/**
 * Home screen: the way into recording an incident, the panic alert and feedback, and through the
 * menu to the profile, the language setting and log out.
 */
public class MainActivity extends AppCompatActivity {

    private Context context = this;
    private WidgetHelper widgets;

    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.record_incident:
                startActivity(new Intent(context, RecordIncidentPager.class));
                break;
            case R.id.panic_alert:
                startActivity(new Intent(context, AlertIncidentActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        widgets = new WidgetHelper(context);

        // The intro slides show once, after the first login.
        if (SessionManager.isFirstTimeAppLogin(context)) {
            SessionManager.setAlreadyFirstTimeAppLogin(context);
            startActivity(new Intent(context, IntroActivity.class));
        }
        if (getIntent().getBooleanExtra("STARTSYNC", false)) {
            new RefDataSyncTask(this, (CoordinatorLayout) findViewById(R.id.rootLayout)).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                widgets.goToProfileActivity(context, null);
                return true;
            case R.id.action_language:
                widgets.goToSettingsActivity(context, getIntent());
                return true;
            case R.id.action_logout:
                widgets.createYesNoDialog(this, getResources().getString(R.string.sure_to_logout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SessionManager.clearSessionUser(context);
                        SessionManager.setUserLoggedOut(context);
                        widgets.goToLoginActivity(context, null);
                        finish();
                    }
                }, null).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
