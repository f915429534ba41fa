/*
 * Drives the Activation screen with a refused key and then an accepted one. The refused key must
 * show the server's message and store nothing. The accepted key must store the server name, FCM
 * sender id and base URL, start LoginActivity and finish Activation. The app is started with
 * StartChainTest.startApp, and each asynchronous step is waited for with its await helper.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.tracknsync.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.TrackingServer;

/** Activation against the tracking-server stand-in, reached through the base URL preference. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void aRefusedKeyShowsTheServersMessageAndAGoodOneStoresItsServerAndOpensLogin() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        TrackingServer server = StartChainTest.startApp();
        try {
            final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
            Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
            EditText key = activation.findViewById(R.id.edActivationKey);

            key.setText("OLD-2019");
            activation.findViewById(R.id.btnActivate).performClick();
            // The toast text comes from the server's reply, so the test waits for that exact
            // message before checking that no key was kept.
            await(() -> "Activation key OLD-2019 has expired".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(prefs.hasActivationKey());

            key.setText("DEMO-2026");
            activation.findViewById(R.id.btnActivate).performClick();
            // hasActivationKey turning true marks the end of the accepted request. The checks
            // below then read what that request stored.
            await(prefs::hasActivationKey);
            assertEquals("DEMO SERVER", prefs.getServerName());
            assertEquals("100000000001", prefs.getFcmSenderId());
            assertEquals(server.baseUrl(), prefs.getBaseUrl());
            assertEquals(LoginActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activation.isFinishing());
        } finally {
            server.stop();
        }
    }
}
