/*
 * Runs DeviceInfoReporter directly and counts the local server's requests whose path ends in /dfp.
 * The first run must add exactly one and leave both dfp and rdfp stored; a second run with the
 * same device data must add none.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;

import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The device report goes to the fingerprint service and the dfp it assigns is kept for DeviceInfoHelper. */
public class DeviceInfoReporterTest extends AppTestBase {

    @Test
    public void reportStoresTheFingerprintTheServerAssigns() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted so the report runs with that permission held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // DeviceInfoHelper uses a static context, so it is set before the reporter and the getters
        // run.
        DeviceInfoHelper.context = app;
        // Counting from the current total keeps the check valid when earlier tests already sent
        // reports.
        int before = countDfpRequests();

        new DeviceInfoReporter().run();

        assertEquals(before + 1, countDfpRequests());
        assertNotNull("no dfp stored", DeviceInfoHelper.getDfp());
        assertNotNull("no rdfp stored", DeviceInfoHelper.getRdfp());

        // Unchanged device data is not reported again.
        new DeviceInfoReporter().run();
        assertEquals(before + 1, countDfpRequests());
    }

    private static int countDfpRequests() {
        int n = 0;
        for (LocalServer.Request request : LocalServer.get().requests) {
            if (request.path.endsWith("/dfp")) {
                n++;
            }
        }
        return n;
    }
}
