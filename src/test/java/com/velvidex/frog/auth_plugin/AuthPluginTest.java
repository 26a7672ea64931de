/*
 * Signs in over the long link through auth_plugin and checks that calls marked needAuthed are held
 * until sign-in. AircraftPluginTest.start brings up the app against a new app server, and toDart()
 * polls the calls the app has made to Dart for one method name.
 */
package com.velvidex.frog.auth_plugin;

import static com.velvidex.frog.frog_plugin.AircraftPluginTest.rpc;
import static com.velvidex.frog.frog_plugin.AircraftPluginTest.sig;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.velvidex.frog.frog_plugin.AircraftPluginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import appserver.AppServer;
import appserver.FriendServant;

/** Long-link sign-in through auth_plugin, and calls that need sign-in waiting for it. */
@RunWith(RobolectricTestRunner.class)
public class AuthPluginTest {
    private final AppServer server = new AppServer(new FriendServant(1));
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = AircraftPluginTest.start(server);
    }

    @After
    public void tearDown() {
        app.controller.destroy();
        server.stop();
    }

    private boolean toDart(String method) {
        // Up to 500 scans with 10 ms of idling between, about 5 s; the list is never cleared, so a
        // call from before also counts.
        for (int i = 0; i < 500; i++) {
            for (AppStart.ToDart call : app.toDart) {
                if (method.equals(call.method)) {
                    return true;
                }
            }
            app.idle(10);
        }
        return false;
    }

    @Test
    public void signsInLinksAndStops() throws Exception {
        // Signs in as account 7, then opens the link with its token; the needAuthed userSig call
        // without a uid header then gets a sig for 7.
        assertTrue(app.call("auth_plugin", "longLoginAuth", Collections.singletonMap("accountId", "7")).answered);
        assertTrue(app.call("auth_plugin", "startSocketLink", Collections.singletonMap("authToken", "t7")).answered);
        assertTrue(toDart("onLongConnected"));
        assertTrue(sig(app.call("aircraft_plugin", "invoke", rpc("userSig", true, true, 4, null))).startsWith("1:7:"));
        assertTrue(app.call("auth_plugin", "stopLongConnect", null).answered);
        // stopLongConnect reaches Dart as onLongConnectedFail.
        assertTrue(toDart("onLongConnectedFail"));
    }

    @Test
    public void aSignInCallWaitsForSignIn() throws Exception {
        // Sent before any sign-in with needAuthed true; a full second of idling must leave it
        // unanswered.
        AppStart.Reply pending = app.send("aircraft_plugin", "invoke", rpc("userSig", true, true, 4, null));
        app.idle(1000);
        assertFalse(pending.answered);
        // Only longLoginAuth follows, with no startSocketLink, and the held call must be answered
        // within about 3 s.
        app.call("auth_plugin", "longLoginAuth", Collections.singletonMap("accountId", "7"));
        for (int i = 0; i < 300 && !pending.answered; i++) {
            app.idle(10);
        }
        assertTrue(sig(pending).startsWith("1:7:"));
    }
}
