package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.ScreensTest.await;
import static com.taltator.flitrack.vts.main.StartChainTest.next;
import static com.taltator.flitrack.vts.main.StartChainTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubserver.TrackingServer;

/** Sign-in answers at the start and on the login screen, the session check, log out and change of server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private TrackingServer server;
    private AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = standIn(Paths.get("stubs/server/data/demo.json"));
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // what the activation with the stand-in's key stored
        prefs.saveServerDetails("DEMO-2026", "DEMO SERVER", "127.0.0.1", "100000000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A session as an earlier login left it: the user's details and the FCM token it was sent with. */
    private void session(String id, String name, String password) {
        prefs.saveLoginDetails(id, 1, name, "reseller", "1", password, "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, true);
        prefs.setFcmToken("token-" + name);
    }

    private static AlertDialog dialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** BLOCK, expiry and UPDATE answers stop the resumed session at the splash; a licence warning only informs. */
    @Test
    public void splashFollowsTheServersAnswer() throws Exception {
        session("103", "blocked", "blocked123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog block = dialog();
        assertTrue(message(block).contains("blocked"));
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, LoginActivity.class);

        session("104", "expired", "expired123");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog expired = dialog();
        assertTrue(message(expired), message(expired).startsWith("Your licence expired"));
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, LoginActivity.class);

        session("102", "acme", "acme123");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog warning = dialog();
        assertTrue(message(warning), message(warning).contains("day(s) left"));
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, MainActivity.class);

        session("101", "demo", "wrong");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next(splash, LoginActivity.class);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashAsksForAnUpdateTheServerRequires() throws Exception {
        java.nio.file.Path data = java.nio.file.Files.createTempFile("update", ".json");
        java.nio.file.Files.write(data, new String(java.nio.file.Files.readAllBytes(Paths.get("stubs/server/data/demo.json")), "UTF-8")
                .replace("\"minVersion\": \"2.0\"", "\"minVersion\": \"3.0\"").getBytes("UTF-8"));
        server.stop();
        server = standIn(data);
        session("101", "demo", "demo123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog update = dialog();
        assertTrue(message(update), message(update).contains("3.0 or later"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.taltator.tracknsync.vts", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** Without the token a login leaves, the splash stays; an unreachable server sends the user to login. */
    @Test
    public void splashWithoutTokenOrServer() throws Exception {
        session("101", "demo", "demo123");
        prefs.setFcmToken("");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("Please Contact support team", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        prefs.setFcmToken("token-demo");
        TrackingServer gone = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        prefs.setBaseUrl(gone.baseUrl());
        gone.stop();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next(splash, LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.oops_something_wrong_server), ShadowToast.getTextOfLatestToast());
    }

    /** Empty fields are asked for; a refusal is shown and keeps the login screen; BLOCK closes it. */
    @Test
    public void loginChecksFieldsAndShowsRefusals() throws Exception {
        LoginActivity login = login("", "demo123");
        assertEquals(login.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
        login = login("demo", "");
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        login = login("demo", "nope");
        await(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        login = login("blocked", "blocked123");
        AlertDialog block = dialog();
        assertTrue(message(block).contains("blocked"));
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertFalse(prefs.isLoggedIn());

        TrackingServer gone = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        prefs.setBaseUrl(gone.baseUrl());
        gone.stop();
        login("demo", "demo123");
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.oops_something_wrong_server).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLoggedIn());
    }
}
