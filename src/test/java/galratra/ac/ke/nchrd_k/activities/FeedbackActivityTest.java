/*
 * Tests FeedbackActivity for a signed-in user: posting a category and description, rejecting a
 * blank description, showing push notifications from the launch Intent or a local broadcast, and
 * logging out from the menu. submit fills the spinner and text field and clicks, leaving any
 * asynchronous post for the caller to wait on. Posts are checked against the server's "feedback"
 * records.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.User.FeedbackActivity;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackActivityTest extends AppTestCase {

    private User_model user;

    @Before
    public void signedIn() throws Exception {
        setUpReferenceData();
        user = signIn("achieng");
    }

    private FeedbackActivity submit(int category, String description) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerCategory)).setSelection(category);
        ((EditText) activity.findViewById(R.id.edtDescription)).setText(description);
        // The click may start a post in the background, so callers wait before reading results.
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    private static void assertDialog(String title, String message) {
        // Dialogs are shown through posted work, so the looper is idled before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title and message views are found by id in the support AlertDialog's layout.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void feedbackIsPostedWithTheUserAndGoesHome() {
        List<JsonObject> posted = server.records("feedback");
        int before = posted.size();
        // Spinner position 2 is expected back as feedback_category_id 2.
        FeedbackActivity activity = submit(2, "The polling station opened late");
        // The screen going home marks the end of the post.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        posted = server.records("feedback");
        // Server records build up across tests, so the new one is expected at index before.
        assertEquals(before + 1, posted.size());
        JsonObject feedback = posted.get(before);
        assertEquals(2, feedback.get("feedback_category_id").getAsInt());
        assertEquals("The polling station opened late", feedback.get("feedback_description").getAsString());
        assertEquals(user.getId(), feedback.get("created_by").getAsInt());
        // The success toast is waited for rather than read at once.
        waitForToast(activity.getString(R.string.successful_post));
    }

    @Test
    public void emptyDescriptionGetsFieldErrorAndSendsNothing() {
        int before = server.records("feedback").size();
        // A single space must count as empty, so the description is trimmed before it is checked.
        FeedbackActivity activity = submit(1, " ");
        assertEquals(activity.getString(R.string.field_is_required),
                ((EditText) activity.findViewById(R.id.edtDescription)).getError().toString());
        assertEquals(before, server.records("feedback").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pushNotificationsShowDialogs() {
        Intent opened = new Intent(app, FeedbackActivity.class)
                .putExtra("notification_title", "Notice").putExtra("notification_message", "Tallying starts at 6pm");
        // The notification extras are read when the screen is created and shown in a dialog.
        Robolectric.buildActivity(FeedbackActivity.class, opened).setup();
        assertDialog("Notice", "Tallying starts at 6pm");

        // The same extras in a "pushNotification" local broadcast show a second dialog while the
        // screen is open.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification")
                .putExtra("notification_title", "Alert").putExtra("notification_message", "Stay safe"));
        assertDialog("Alert", "Stay safe");
    }

    @Test
    public void logoutItemClearsTheSession() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Logout asks for confirmation first; the positive button confirms.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.isUserAuthenticated(app));
        // After logout the session user has id -1.
        assertEquals(-1, SessionManager.getSessionUser(app).getId());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
