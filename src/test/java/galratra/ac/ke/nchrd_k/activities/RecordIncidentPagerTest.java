/*
 * Robolectric tests of the tabbed incident form, which drive its fragments, multi-select spinners
 * and dialogs as a user would and then read back what the server received. Setup loads reference
 * data, signs a user in and opens the pager, idling the main looper so the tab fragments are
 * attached before any test looks for their views. Helpers find a tab by fragment class, type into
 * fields, tick items in multi-select dialogs and add perpetrators through their dialog. The tests
 * cover a full submission with a photo, a form left incomplete, a rejection by the server and
 * removing a perpetrator from the list dialog.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;
import galratra.ac.ke.nchrd_k.activities.Media.AddMediaActivity;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.RecordIncidentPager;
import galratra.ac.ke.nchrd_k.fragments.ElectoralEnvironmentFragment;
import galratra.ac.ke.nchrd_k.fragments.InhibitionFragment;
import galratra.ac.ke.nchrd_k.fragments.ViolationsFragment;
import galratra.ac.ke.nchrd_k.libmultispinner.MultiSelectionSpinner;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RecordIncidentPagerTest extends AppTestCase {

    private User_model user;
    private RecordIncidentPager pager;

    @Before
    public void openPager() throws Exception {
        setUpReferenceData();
        // The returned user is kept so tests can compare its id with created_by or change it.
        user = signIn("wekesa");
        pager = Robolectric.buildActivity(RecordIncidentPager.class).setup().get();
        // Idling runs the work queued during setup, so the tab fragments are attached when tab()
        // searches for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view of the first attached fragment of the given class. If no such fragment is
     * attached, for example because the pager has not created that page, the test fails with an
     * AssertionError.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static void type(View tab, int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
    }

    /**
     * Opens a multi-select spinner, ticks each given position in the alert dialog it shows and
     * then dismisses the dialog. Positions count from 0 in the dialog's list, so passing 1 and 3
     * ticks the second and fourth entries.
     */
    private static void choose(View tab, int spinner, int... items) {
        tab.findViewById(spinner).performClick();
        for (int item : items) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /**
     * Fills only the electoral environment tab: two spinners are set by position and every
     * free-text field gets the same word.
     */
    private void fillEnvironment() {
        View environment = tab(ElectoralEnvironmentFragment.class);
        ((Spinner) environment.findViewById(R.id.sp_electoral_environment)).setSelection(2);
        ((Spinner) environment.findViewById(R.id.sp_how_is_voter_id)).setSelection(1);
        int[] fields = {R.id.edt_more_info, R.id.edt_restricting_decrees, R.id.edt_restricting_practices,
                R.id.edt_group_facilitate, R.id.edt_group_frustrate, R.id.edt_electoral_malpractices,
                R.id.edt_human_rights_violations};
        for (int field : fields) {
            type(environment, field, "Observed");
        }
    }

    /**
     * Adds one perpetrator through the add dialog: it types the names and position, picks the
     * category at position 1 and presses the positive action. Idling afterwards lets whatever that
     * action queued run before the caller goes on.
     */
    private static void addPerpetrator(View violations, String firstName) {
        violations.findViewById(R.id.add_perpetrator).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View form = dialog.getCustomView();
        type(form, R.id.edt_fname, firstName);
        type(form, R.id.edt_lname, "Kiprop");
        type(form, R.id.edt_position, "Officer");
        ((Spinner) form.findViewById(R.id.sp_perpetrator)).setSelection(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit() {
        // Submission goes through the activity's options menu, not a button in any tab.
        shadowOf(pager).clickMenuItem(R.id.action_submit);
    }

    @Test
    public void recordedIncidentIsSentWithItsMediaAndGoesHome() throws Exception {
        fillEnvironment();
        choose(tab(InhibitionFragment.class), R.id.sp_list_challenges_details, 2);
        type(tab(InhibitionFragment.class), R.id.edt_list_challenges_details, "Turned away at the gate");
        View violations = tab(ViolationsFragment.class);
        choose(violations, R.id.sp_monitor_suffered, 1, 3);
        type(violations, R.id.edt_monitor_suffered_other_details, "Stones thrown");
        ((Spinner) violations.findViewById(R.id.sp_police_reaction)).setSelection(1);
        choose(violations, R.id.sp_organizations, 2);
        addPerpetrator(violations, "Kibet");

        // Add-media is opened from the menu, and its intent is captured so a result can be
        // delivered back against the same request.
        shadowOf(pager).clickMenuItem(R.id.action_add_media);
        Intent addMedia = shadowOf(pager).getNextStartedActivity();
        AddMediaActivity media = Robolectric.buildActivity(AddMediaActivity.class, addMedia).setup().get();
        // The photo is taken with the helper shared from AddMediaActivityTest, and the done button
        // then sets the media screen's result.
        AddMediaActivityTest.takePhoto(media);
        media.findViewById(R.id.done).performClick();
        // receiveResult delivers the media screen's result intent to the pager's onActivityResult
        // under the request code used when the captured intent was started.
        shadowOf(pager).receiveResult(addMedia, Activity.RESULT_OK, shadowOf(media).getResultIntent());
        // After the media result the pager is expected to be on the third page, index 2.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());

        // Counting incidents before submitting keeps the checks right even if the server already
        // holds some.
        int before = server.records("incident").size();
        submit();
        // The upload has not finished when the click returns, so the test waits until the pager
        // has started an activity before reading it.
        waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        List<JsonObject> incidents = server.records("incident");
        assertEquals(before + 1, incidents.size());
        // The new incident sits at the old count, because the server lists records in the order it
        // accepted them.
        JsonObject incident = incidents.get(before);
        assertEquals(String.valueOf(user.getId()), incident.get("created_by").getAsString());
        // Environment spinner position 2 is expected to be sent as id 2, and police reaction
        // position 1 as id 1.
        assertEquals("2", incident.get("electoral_environment_id").getAsString());
        // Multi-select choices are sent as ids, each followed by a comma: one choice gives "2,"
        // and the two ticked violence items give "1,3,".
        assertEquals("2,", incident.get("types_of_challenges").getAsString());
        assertEquals("1,3,", incident.get("acts_of_violence").getAsString());
        assertEquals("2,", incident.get("organizations_reported_to").getAsString());
        assertEquals("1", incident.get("police_reaction_id").getAsString());
        JsonObject perpetrator = incident.getAsJsonArray("perpetrators").get(0).getAsJsonObject();
        assertEquals("Kibet", perpetrator.get("first_name").getAsString());
        assertEquals("1", perpetrator.get("perpetrator_category_id").getAsString());
        // The photo's name inside the incident is kept to match it against the uploaded file.
        String photo = incident.getAsJsonArray("media").get(0).getAsJsonObject().get("media").getAsString();
        assertEquals("1", incident.get("media_added").getAsString());

        // The last file record is the photo's upload; it must point at the incident's id and carry
        // the same name.
        JsonObject file = server.records("file").get(server.records("file").size() - 1);
        assertEquals(incident.get("id").getAsString(), file.get("incident_id").getAsString());
        assertEquals(photo, file.get("name").getAsString());
    }

    @Test
    public void incompleteTabKeepsIncidentBackAndIsShown() {
        // Only the environment tab is filled, so the other tabs are left incomplete.
        fillEnvironment();
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        viewPager.setCurrentItem(0);
        int before = server.records("incident").size();
        submit();
        // Submitting from page 0 is expected to move the pager to page index 2 instead of sending
        // the form.
        assertEquals(2, viewPager.getCurrentItem());
        // Idling runs anything the submit queued, so the unchanged count shows that nothing was
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.records("incident").size());
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void rejectedIncidentShowsServerMessageAndStays() {
        // Storing an id the server never gave out makes it reject the incident with a message that
        // names 999.
        user.setId(999);
        SessionManager.setSessionUserDetails(user, app);
        fillEnvironment();
        // Filling this violations field as well lets the form get as far as the server, whose
        // answer the test waits for.
        type(tab(ViolationsFragment.class), R.id.edt_monitor_suffered_other_details, "None");
        submit();
        // The test passes only when a toast shows the server's own message, and no next screen is
        // started.
        waitForToast("Unknown user: 999");
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void perpetratorsAreAddedAndRemovedThroughTheDialogs() {
        View violations = tab(ViolationsFragment.class);
        addPerpetrator(violations, "Kibet");
        addPerpetrator(violations, "Moraa");
        TextView count = violations.findViewById(R.id.txt_view_perpetrator);
        // The label shows the total followed by a fixed plural, so a count of one reads "1
        // perpetrators".
        assertEquals("2 perpetrators", count.getText().toString());

        count.performClick();
        // Clicking the count label opens a dialog that lists the added perpetrators.
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = list.getRecyclerView();
        // The dialog's list has not been laid out in the test, so it is measured and laid out by
        // hand to create the view holders that findViewHolderForAdapterPosition returns.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
        // Removing the first row must update both the count label and the list's adapter.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_remove_perpetrator).performClick();
        assertEquals("1 perpetrators", count.getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
