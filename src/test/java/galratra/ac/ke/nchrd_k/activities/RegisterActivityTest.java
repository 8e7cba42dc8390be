/*
 * Robolectric tests of the registration form: a valid form reaches the server and opens login, a
 * taken username shows the server's message, and forms that fail a local check show a toast and
 * send nothing. Each call to the fill helper sets every field, picks spinner positions and presses
 * submit, so it is one complete attempt.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.activities.User.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {

    private RegisterActivity activity;

    @Before
    public void openForm() throws Exception {
        // Reference data is loaded first so the county spinner has entries to choose from.
        setUpReferenceData();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * county is a spinner position, not an id; position 0 is expected to be refused with the
     * select-one message.
     */
    private void fill(String username, String email, String password, String confirm, int county) {
        ((EditText) activity.findViewById(R.id.edt_first_name)).setText("Juma");
        ((EditText) activity.findViewById(R.id.edt_last_name)).setText("Mwangi");
        ((EditText) activity.findViewById(R.id.edt_contact_monitor)).setText("+254711000111");
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.inputUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.inputPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.inputCPassword)).setText(confirm);
        ((Spinner) activity.findViewById(R.id.sp_county)).setSelection(county);
        ((Spinner) activity.findViewById(R.id.sp_category)).setSelection(1);
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void filledFormIsAcceptedAndOpensLogin() {
        Spinner county = activity.findViewById(R.id.sp_county);
        assertEquals("Mombasa", county.getItemAtPosition(2));
        fill("juma", "juma@example.org", "secret123", "secret123", 2);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // County position 2 must arrive as county_id 2, and category position 1 as
        // monitor_category_id 1.
        assertEquals(2, server.user("juma").get("county_id").getAsInt());
        assertEquals(1, server.user("juma").get("monitor_category_id").getAsInt());
    }

    @Test
    public void takenUsernameShowsServerMessage() throws Exception {
        // The username is registered once before the form tries it again, so the server refuses
        // the second attempt.
        register("taken", "secret123");
        fill("taken", "other@example.org", "secret123", "secret123", 1);
        waitForToast("Username already taken");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invalidFormsShowToastsAndSendNothing() {
        // Each bad form differs from a valid one in one field and must be stopped before anything
        // is posted; the unchanged register count proves none was.
        int before = server.records("register").size();
        fill("a1", "not-an-email", "secret123", "secret123", 1);
        assertEquals(activity.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        fill("a2", "a2@example.org", "abc", "abc", 1);
        assertEquals(activity.getString(R.string.not_valid_password), ShadowToast.getTextOfLatestToast());
        fill("a3", "a3@example.org", "secret123", "secret124", 1);
        assertEquals(activity.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        // County position 0 is refused even though every other field is valid.
        fill("a4", "a4@example.org", "secret123", "secret123", 0);
        assertEquals(activity.getString(R.string.select_one), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.records("register").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
