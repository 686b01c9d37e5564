/*
 * Uses a TrackerClient built directly, without TrackerCreator, and checks that on its own it
 * connects to TrackerServiceStandIn, delivers eye samples and receives camera frames on a loopback
 * socket.
 */
package app.tracker.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selreno.sdk.EyeData;
import com.selreno.server.TrackerServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** TrackerClient used on its own, as a complete ITrackerClientPlus. */
@RunWith(RobolectricTestRunner.class)
public class TrackerClientTest {

    /**
     * JUnit builds a new test object for each test, so each test has its own client.
     */
    private final TrackerClient client = new TrackerClient(RuntimeEnvironment.getApplication(), "test-app");

    @After
    public void closeSocket() {
        // Runs after each test, including a failed one, so the client's image socket does not
        // outlive the test.
        client.stopImageReceiving();
    }

    @Test
    public void connectsAndReceivesEyeDataAndImages() throws Exception {
        TrackerServiceStandIn.install(new TrackerServiceStandIn());
        List<Boolean> connections = new ArrayList<>();
        assertTrue(client.connect(connections::add).getSuccess());
        // Runs the queued connection, so the callback has added true before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), connections);

        BlockingQueue<EyeData> samples = new ArrayBlockingQueue<>(100);
        assertTrue(client.registerEyeDataCallback(samples::offer).getSuccess());
        assertNotNull(samples.poll(5, TimeUnit.SECONDS));

        assertTrue(client.registerCameraImageCallback().getSuccess());
        assertEquals(InetAddress.getLoopbackAddress(), client.socket.getLocalAddress());
        TrackerJobsTest.awaitBothImages(client);
        // The test expects camera 2 before camera 1, although TrackerServiceStandIn sends camera 1
        // first.
        assertEquals(2, client.getCameraImage().cameraID);
        assertEquals(1, client.getCameraImage().cameraID);
    }
}
