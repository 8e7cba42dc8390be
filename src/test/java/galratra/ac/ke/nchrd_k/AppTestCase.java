/*
 * Base class for the Robolectric tests in this program. Before each test it makes sure one
 * StandInServer is running, points AppConfig's URLs at it and gives the shadowed environment a
 * lasting external storage folder. Subclasses build their starting state with its helpers:
 * setUpReferenceData as after a first start, register over plain HTTP, and signIn directly into
 * SessionManager. waitFor and waitForToast poll the main looper so the app's asynchronous work can
 * finish before assertions run.
 */
package galratra.ac.ke.nchrd_k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import galratra.ac.ke.nchrd_k.config.AppConfig;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.models.User_model;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Runs the app in Robolectric against one stand-in server, which AppConfig points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so one server serves every test in the JVM; records it keeps from earlier tests
     * persist, which is why tests compare counts against a value taken before acting.
     */
    protected static StandInServer server;
    /**
     * Static for the same reason: one directory for the whole run, so folders created in it
     * outlive each test.
     */
    private static Path storage;
    protected Application app;

    @Before
    public void pointAppAtServer() throws IOException {
        // The server starts lazily on the first test and is reused by every later one.
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        String appUrl = server.baseUrl() + "nchrdk/";
        AppConfig.setServerUrl(server.baseUrl());
        AppConfig.setAppUrl(appUrl);
        AppConfig.setPostUrl(appUrl + "api/mobi/v1/");
        AppConfig.setScriptsUrl(appUrl + "scripts/");
        AppConfig.setSaveMediaUrl(appUrl + "api/mobi/v1/save_file");
        app = RuntimeEnvironment.getApplication();
        // As on a phone, one external storage that lasts, with the public media folders in it
        // (FileProvider keeps the folders it first saw).
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Root and public directory point at the same folder, so a public folder such as Pictures
        // is created inside it and reappears in every test.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15000 ms; the condition is checked first, so one that already holds
        // returns after a single idle and no sleep.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // AppStart catches this AssertionError and treats the timeout as an answer rather
                // than a failure.
                throw new AssertionError("timed out");
            }
            // Idling runs tasks queued on the main thread, such as callbacks posted by background
            // threads; the sleep gives those threads real time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success, so work queued together with the change has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so if the expected toast is followed by another, the
        // wait times out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String resource(String name) throws IOException {
        // Names resolve relative to StandInServer's package; a missing resource gives a null
        // stream, and readAllBytes then throws NullPointerException.
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The state after a first start: the schema where the app keeps it and the reference data in SQLite. */
    protected void setUpReferenceData() throws IOException {
        // The file name comes from AppConfig and the file goes into the app's private files
        // directory.
        Files.write(new File(app.getFilesDir(), AppConfig.getTablesFile()).toPath(),
                resource("dbtables.txt").getBytes(StandardCharsets.UTF_8));
        new ReferenceDataDBHelper(app).saveReferenceData(resource("reference_data.json"));
        SessionManager.setRefDataSynced(app);
    }

    /** Registers a user at the server. */
    protected static void register(String username, String password) throws IOException {
        // Only username, email and password vary, so every registered user has the same name,
        // phone, category and county; tests rely on the first name "Amina".
        JsonObject user = new JsonObject();
        user.addProperty("first_name", "Amina");
        user.addProperty("last_name", "Otieno");
        user.addProperty("mobile_number", "+254700000001");
        user.addProperty("email", username + "@example.org");
        user.addProperty("monitor_category_id", 1);
        user.addProperty("county_id", 1);
        user.addProperty("username", username);
        user.addProperty("password", password);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "nchrdk/api/mobi/v1/register").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(user.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Opening the response waits for the server's answer; HttpURLConnection throws IOException
        // on an error status, so a rejected registration fails the caller here.
        connection.getInputStream().close();
    }

    /** A registered user, signed in as LoginActivity leaves the session. */
    protected User_model signIn(String username) throws IOException {
        // server.user gives null for an unknown name, so a username is registered at most once
        // across tests.
        if (server.user(username) == null) {
            register(username, "secret123");
        }
        // Fields are copied from the server's stored record, so the id is the one the server
        // assigned.
        JsonObject kept = server.user(username);
        User_model user = new User_model();
        user.setId(kept.get("id").getAsInt());
        user.setFirst_name(kept.get("first_name").getAsString());
        user.setLast_name(kept.get("last_name").getAsString());
        user.setEmail(kept.get("email").getAsString());
        user.setMobile_number(kept.get("mobile_number").getAsString());
        user.setMonitor_category_id(kept.get("monitor_category_id").getAsInt());
        // The session is written directly rather than by going through the login screen.
        SessionManager.setSessionUserDetails(user, app);
        SessionManager.setUserAuthenticated(app);
        return user;
    }
}
