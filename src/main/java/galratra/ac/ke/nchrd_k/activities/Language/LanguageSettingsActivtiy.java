package galratra.ac.ke.nchrd_k.activities.Language;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.WidgetHelper;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

/**
 * Language setting: English ("en") or Kiswahili ("sw") for the reference data labels.
 */
public class LanguageSettingsActivtiy extends AppCompatActivity {

    private RadioGroup rgLanguage;

    public void onClickListener(View view) {
        if (view.getId() == R.id.save) {
            String language = rgLanguage.getCheckedRadioButtonId() == R.id.rb_kiswahili ? "sw" : "en";
            SessionManager.saveLocale(language, this);
            new WidgetHelper(this).goToMainActivity(this, null);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        rgLanguage = (RadioGroup) findViewById(R.id.rg_language);
        rgLanguage.check("sw".equals(SessionManager.getLanguage(this)) ? R.id.rb_kiswahili : R.id.rb_english);
    }
}
