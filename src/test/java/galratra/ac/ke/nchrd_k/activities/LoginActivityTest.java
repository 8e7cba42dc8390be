/*
 * Tests LoginActivity through its form: logIn fills username and password and clicks login. Each
 * test then checks the error shown, what SessionManager holds and whether MainActivity was
 * started.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.User.LoginActivity;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity logIn(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void emptyFieldGetsRequiredError() {
        LoginActivity activity = logIn("", "");
        // The required-field check runs before any request, so no screen is started.
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.username)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registeredUserLogsInAndGoesHome() throws Exception {
        // Only the success path loads reference data, and that path goes on to the home screen.
        setUpReferenceData();
        // register posts to the server, so the login below is checked against a real stored user.
        register("wanjiru", "secret123");
        LoginActivity activity = logIn("wanjiru", "secret123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The session id must match the id the server assigned at registration.
        assertEquals(server.user("wanjiru").get("id").getAsInt(), SessionManager.getSessionUser(app).getId());
        // "Amina" is the first name register gives every user.
        assertEquals("Amina", SessionManager.getSessionUser(app).getFirst_name());
        assertTrue(SessionManager.isUserAuthenticated(app));
        // After a successful login the session reports a first-time login.
        assertTrue(SessionManager.isFirstTimeAppLogin(app));
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() throws Exception {
        register("kamau", "secret123");
        LoginActivity activity = logIn("kamau", "wrong-password");
        // The invalid-credentials toast follows the server's answer, so it is waited for.
        waitForToast(activity.getString(R.string.invalid_credentials));
        assertTrue(!SessionManager.isUserAuthenticated(app));
        // No screen is started, so the user stays on the login form.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
