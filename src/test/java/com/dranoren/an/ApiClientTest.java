/*
 * Checks that ApiClient.getProfile still runs its callback, with a null profile, when no server
 * answers at the address it is given.
 */
package com.dranoren.an;

import static org.junit.Assert.assertEquals;

import com.dranoren.clearlife.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void aCallThatGetsNoResponseStillCallsBackWithNothing() throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket at once leaves a port
        // nothing listens on, so the client's connection is refused instead of answered.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiClient api = new ApiClient(new RemoteApi("127.0.0.1", closedPort, "key"), RuntimeEnvironment.getApplication());
        AtomicReference<String> outcome = new AtomicReference<>();

        // A missing profile (404) is not logged as an error, so this call filters its failures.
        api.getProfile(1, 2, 3, profile -> {
            // A null profile maps to "nothing", and any non-null profile would make the assertion
            // below fail.
            outcome.set(profile == null ? "nothing" : "a profile");
            return null;
        });

        // The callback arrives through the main looper, so the looper is run until outcome is set;
        // a callback that never comes fails after about 30 s.
        MainLooper.runUntil(() -> outcome.get() != null);
        assertEquals("nothing", outcome.get());
    }
}
