/*
 * Starts the reports web server the way the app does: the setting is turned on with a free port,
 * and MainActivity is launched. The test then fetches each route over loopback with
 * HttpURLConnection. It checks the root page, the report list, one report with and without a
 * refresh parameter, the autoscroll script and an unknown report name. Last, it stops all services
 * and expects the port to refuse connections.
 */
package se.lanbevik.soldarix.event.service;

import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The reports web server as MainActivity starts it with the setting on, reached over loopback. */
@RunWith(AppTestRunner.class)
public class RestServiceTest {
    private static String get(int port, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        // The whole body is read into memory and decoded as UTF-8; read returns -1 at the end of
        // the stream, which ends the loop.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Test
    public void servesEveryRouteUntilStopped() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed at once so the
        // server can bind that same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_restServer_onOff", true)
                .putString("pref_key_comp_name", "Spring Cup")
                .putString("pref_key_restServer_port", String.valueOf(port)).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server is started from MainActivity's start-up work, so this has to settle before
        // the first request.
        AppHost.settle();

        assertTrue(get(port, "/").length() > 0);
        String list = get(port, "/reports");
        assertTrue(list, list.contains("/reports/SimpleResultsHtml"));
        String report = get(port, "/reports/SimpleResultsHtml");
        assertTrue(report, report.contains("Spring Cup"));
        String refreshed = get(port, "/reports/SimpleResultsHtml?refresh=7");
        // The refresh value 7 is written into the page's meta refresh content, and the page pulls
        // in the autoscroll script.
        assertTrue(refreshed, refreshed.contains("content='7'") && refreshed.contains("/htmlautoscroll.js"));
        assertTrue(get(port, "/htmlautoscroll.js").contains("htmlautoscrollStart"));
        // An unknown report name gives back a plain message as the body instead of a report.
        assertEquals("The name 'Nope' can't be recognized as a valid report!", get(port, "/reports/Nope"));

        // After every service is stopped, a new connection must fail with a SocketException.
        AppHost.stopAll();
        try {
            get(port, "/");
            fail("the port stays open after the service stopped");
        } catch (SocketException expected) {
            // refused, or reset by the server as it closes
        }
    }
}
