package galratra.ac.ke.nchrd_k.activities.User;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

/**
 * Shows the signed-in user.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        User_model user = SessionManager.getSessionUser(this);
        ((TextView) findViewById(R.id.txt_name)).setText(user.getFirst_name() + " " + user.getLast_name());
        ((TextView) findViewById(R.id.txt_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.txt_mobile_number)).setText(user.getMobile_number());
        ((TextView) findViewById(R.id.txt_phone_number)).setText(user.getPhone_number());
        ((TextView) findViewById(R.id.txt_address)).setText(user.getAddress());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
