/*
 * Robolectric tests of the home screen that check which activity each button or menu item starts
 * and what the next screen then shows. Every test begins with reference data loaded and a user
 * signed in. Robolectric records started intents instead of launching them, so each test reads the
 * next started intent and, when it needs to go further, builds the target activity itself with
 * that intent. The intro, sync, language and logout tests also check session state afterwards: the
 * first-login flag, the synced flag, the stored language and the authenticated user.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.Language.LanguageSettingsActivtiy;
import galratra.ac.ke.nchrd_k.activities.Onboarding.IntroActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.AlertIncidentActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.RecordIncidentPager;
import galratra.ac.ke.nchrd_k.activities.User.FeedbackActivity;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.activities.User.ProfileActivity;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

    /**
     * Runs before every test, so each one starts with reference data in place and a user signed
     * in; the profile test expects that user's stored details.
     */
    @Before
    public void signedIn() throws Exception {
        setUpReferenceData();
        signIn("njeri");
    }

    /**
     * Takes the next started intent off Robolectric's queue and returns its target class name, or
     * null when nothing was started. getNextStartedActivity removes the intent it returns, so a
     * second call after one click gives null.
     */
    private static String started(MainActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeOpensTheJobScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each click is read back at once, which pairs every button with the activity it opens.
        home.findViewById(R.id.record_incident).performClick();
        assertEquals(RecordIncidentPager.class.getName(), started(home));
        home.findViewById(R.id.panic_alert).performClick();
        assertEquals(AlertIncidentActivity.class.getName(), started(home));
        home.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(home));
    }

    @Test
    public void introShowsOnceAfterFirstLoginAndDoneReturnsHome() {
        // Marking the session as a first login should make the home screen open the intro before
        // anything else.
        SessionManager.setFirstTimeAppLogin(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), started(home));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The done handler is called directly with a null slide, and the test checks only the
        // navigation and finishing that follow.
        intro.onDonePressed(null);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // A second home screen must start nothing, which shows the intro is not shown again after
        // it was completed.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(started(again));
    }

    @Test
    public void startSyncRefreshesReferenceData() {
        // With the reference tables emptied and the synced flag cleared, the county check below
        // can only pass if the sync requested by the extra fills the tables again.
        new ReferenceDataDBHelper(app).clearReferenceData();
        SessionManager.setRefDataNotSynced(app);
        // The same STARTSYNC extra is what SplashActivityTest expects the splash screen to send
        // for a signed-in user.
        Intent intent = new Intent(app, MainActivity.class).putExtra("STARTSYNC", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The test waits for the synced flag before reading counties, because it does not assume
        // the refresh is done when setup returns.
        waitFor(() -> SessionManager.isRefDataSynced(app));
        assertTrue(new ReferenceDataDBHelper(app).getCounty("name").contains("Kisumu"));
    }

    @Test
    public void profileShowsTheStoredUser() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem calls the activity's menu handling directly, so the options menu never has
        // to be opened.
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // Building the profile from the captured intent passes on any extras the home screen put
        // on it.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // Name, email and mobile number must match the details stored for the user signed in
        // before the test.
        assertEquals("Amina Otieno", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("njeri@example.org", ((TextView) profile.findViewById(R.id.txt_email)).getText().toString());
        assertEquals("+254700000001", ((TextView) profile.findViewById(R.id.txt_mobile_number)).getText().toString());
    }

    @Test
    public void kiswahiliMakesFeedbackListSwahiliCategories() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_language);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LanguageSettingsActivtiy.class.getName(), next.getComponent().getClassName());
        LanguageSettingsActivtiy settings = Robolectric.buildActivity(LanguageSettingsActivtiy.class, next).setup().get();
        // English is expected to be the checked choice before anything is changed.
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rb_english)).isChecked());
        settings.findViewById(R.id.rb_kiswahili).performClick();
        settings.findViewById(R.id.save).performClick();
        // Saving must store the language code in the session and restart the home screen.
        assertEquals("sw", SessionManager.getLanguage(app));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A feedback screen built after saving shows whether the chosen language reaches screens
        // opened later; the second category entry is checked against its Swahili text.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Pendekezo", ((Spinner) feedback.findViewById(R.id.spinnerCategory)).getItemAtPosition(1));
    }

    @Test
    public void logOutClearsSessionAndOpensLogin() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout asks for confirmation, so the latest alert dialog is the one this menu item
        // opened.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the positive button queued before the session is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.isUserAuthenticated(app));
        // After logout the stored session user is expected to report an id of -1.
        assertEquals(-1, SessionManager.getSessionUser(app).getId());
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }
}
