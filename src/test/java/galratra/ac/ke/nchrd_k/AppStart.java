/*
 * Drives the app from its splash screen through each activity it opens on its own. It relies on
 * AppTestCase for the server and for the waitFor polling loop. Each next screen is built from the
 * exact Intent the previous one started, so its extras arrive unchanged. The walk stops when
 * waitFor times out with nothing new started.
 */
package galratra.ac.ke.nchrd_k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import galratra.ac.ke.nchrd_k.activities.Onboarding.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (see README), not a test: starts the stand-in server, launches the app in
 * Robolectric as a device would, grants what it asks for, follows the screens it opens until it
 * settles, prints them and saves a screenshot of the last one to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the latest request is read, so if a screen asks twice, only its last request is
        // answered here.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            // Robolectric records the permission dialog as a started activity; consuming it keeps
            // the loop below from treating it as the next app screen.
            shadowOf(screen).getNextStartedActivity(); // the system's permission dialog
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One grant result per requested permission, all granted, so the array length matches
            // what onRequestPermissionsResult pairs them with.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        StringBuilder path = new StringBuilder(screen.getClass().getSimpleName());
        while (true) {
            // The lambda passed to waitFor needs an effectively final variable, while screen is
            // reassigned on each pass.
            final Activity current = screen;
            try {
                // peek leaves the Intent queued so the get below can take it.
                waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                // waitFor throws AssertionError after its 15 second limit; here that means the
                // screen has settled and started nothing more.
                break;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // The class is loaded from the Intent's component name, so this only follows Intents
            // that name their target activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            path.append(" -> ").append(screen.getClass().getSimpleName());
        }
        System.out.println("Screens: " + path);
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on setup having laid out
        // the decor view.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist for the stream to open.
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
