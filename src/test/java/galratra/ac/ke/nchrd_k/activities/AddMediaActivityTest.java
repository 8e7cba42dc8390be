/*
 * Exercises AddMediaActivity's photo, video and recording buttons, their choice dialogs and the
 * result Done returns. Camera photos are simulated by writing a file where the capture Intent
 * asked. Gallery picks go through a content provider registered under "media" that answers file
 * paths. Recordings use Robolectric's recorder shadow, which one test replaces with a shadow whose
 * stop throws. Each test reads toasts and the result Intent the activity sets before finishing.
 */
package galratra.ac.ke.nchrd_k.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import galratra.ac.ke.nchrd_k.AppTestCase;
import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Media.AddMediaActivity;
import galratra.ac.ke.nchrd_k.models.Medium;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class AddMediaActivityTest extends AppTestCase {

    /** The device's media store: answers the file path of a picked video; a picked image is kept in the cloud and has none. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection and holds one row with a single value, so
            // the app reads the path from the first column it asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI with /images/ in its path gets a null path; any other URI gets the same video
            // path, whose name rally.mp4 the test checks.
            cursor.addRow(new Object[]{uri.getPath().contains("/images/") ? null : "/storage/emulated/0/Movies/rally.mp4"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric's create finish loading the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void choose(int button) {
        // Acts on the most recent AlertDialog, so each call must come right after the click that
        // opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idles after the click so work the button posts, such as starting an Intent or showing
        // the next dialog, has run before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo with the device's camera app, which writes the picture where it is asked to. */
    static void takePhoto(AddMediaActivity activity) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        // A camera activity is registered and mapped to ACTION_IMAGE_CAPTURE so the app can find a
        // handler for the capture Intent.
        camera.activityInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.camera", "com.example.camera.Capture"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.add_pic).performClick();
        // The positive button chooses the camera; the tests use the negative one for the gallery.
        choose(DialogInterface.BUTTON_POSITIVE);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is located from the last segment of the output URI, inside an app-named folder
        // under the public Pictures directory, which AppTestCase placed in its temp storage.
        File picture = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)), output.getLastPathSegment());
        // A few bytes are written so the picture file exists and is not empty when the activity
        // handles the result.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // RESULT_OK with an empty Intent, as from a camera that wrote to EXTRA_OUTPUT and returned
        // no data.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void photoVideoAudioAndDeleteGiveTheListThatDoneReturns() throws Exception {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        AddMediaActivity activity = Robolectric.buildActivity(AddMediaActivity.class).setup().get();

        takePhoto(activity);
        // After a photo the activity asks whether to take more; the negative button declines.
        choose(DialogInterface.BUTTON_NEGATIVE); // no more pictures

        activity.findViewById(R.id.add_video).performClick();
        choose(DialogInterface.BUTTON_NEGATIVE); // from the gallery
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        activity.findViewById(R.id.add_recording).performClick();
        choose(DialogInterface.BUTTON_POSITIVE); // record
        // A second click on the same button stops the recording the first one started.
        activity.findViewById(R.id.add_recording).performClick(); // stop

        RecyclerView list = activity.findViewById(R.id.rv_medialist);
        // Photo, video and recording give three items before any delete.
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        // Deleting position 0, the photo, leaves the video first and the recording second.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_media_item_delete).performClick();

        activity.findViewById(R.id.done).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", result.getStringExtra("TabNumber"));
        ArrayList<Medium> media = result.getParcelableArrayListExtra("media_files");
        assertEquals(2, media.size());
        // Type ids are compared as strings: "2" for the video and "3" for the recording.
        assertEquals("2", media.get(0).getMedia_type_id());
        assertEquals("rally.mp4", media.get(0).getMedia());
        assertEquals("3", media.get(1).getMedia_type_id());
        assertTrue(media.get(1).getPath().endsWith(".aac"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachIncidentTakesUpToFiveCameraPhotos() throws Exception {
        AddMediaActivity first = Robolectric.buildActivity(AddMediaActivity.class).setup().get();
        // Each pass clicks add_pic and confirms the latest dialog; after the fifth photo the
        // newest toast must be the limit message.
        for (int i = 0; i < 5; i++) {
            takePhoto(first);
        }
        assertEquals(first.getString(R.string.max_pics_limit), ShadowToast.getTextOfLatestToast());

        // A new AddMediaActivity starts its count again, so its camera choice still sends the
        // capture Intent.
        AddMediaActivity next = Robolectric.buildActivity(AddMediaActivity.class).setup().get();
        next.findViewById(R.id.add_pic).performClick();
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(next).getNextStartedActivity().getAction());
    }

    /** The device's recorder, which fails to stop a recording that has captured nothing yet. */
    @Implements(MediaRecorder.class)
    public static class RecorderStoppedAtOnce extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = RecorderStoppedAtOnce.class)
    public void galleryItemWithoutFileAndRecordingStoppedAtOnceAreReportedAndDoneStillReturns() {
        // The provider is registered again because this test runs in a fresh Robolectric
        // environment.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        AddMediaActivity activity = Robolectric.buildActivity(AddMediaActivity.class).setup().get();
        String error = activity.getString(R.string.error_processing_request);

        activity.findViewById(R.id.add_pic).performClick();
        choose(DialogInterface.BUTTON_NEGATIVE); // from the gallery
        // Image id 3 has /images/ in its path, so the provider returns a null path and the
        // activity shows the error toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.add_recording).performClick();
        choose(DialogInterface.BUTTON_POSITIVE); // record
        // Clearing the first error toast lets the next assertion show that the failed stop raised
        // its own toast.
        ShadowToast.reset();
        activity.findViewById(R.id.add_recording).performClick(); // stop at once
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
        // Neither failed item is kept, yet Done still finishes with an empty list under
        // media_files.
        assertEquals(0, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("media_files").size());
    }
}
