/*
 * Checks each tracker job, one per test, through TrackerCreator against TrackerServiceStandIn
 * installed in Robolectric, mostly by result code through assertFailure. Most tests start from
 * connected, which installs a service, connects and idles the main looper so that connections
 * holds true. TrackerCreator hands back one shared client kept in TrackerClient2.instance, so
 * state passes through it. closeSharedClient stops its image receiving and clears it after every
 * test, so each test gets a fresh client.
 */
package app.tracker.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import com.selreno.sdk.EyeData;
import com.selreno.sdk.RemoteCameraStatusCallback;
import com.selreno.sdk.api.CalibrationStatusCallback;
import com.selreno.sdk.api.ITrackerClient;
import com.selreno.sdk.api.ITrackerClientPlus;
import com.selreno.sdk.api.TrackerCreator;
import com.selreno.sdk.entity.ImageData;
import com.selreno.sdk.entity.TrackerResult;
import com.selreno.server.TrackerServiceStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** One test a job, through TrackerCreator and the stand-in tracker service. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {

    /**
     * Gives saveImage a fresh folder per test, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each connect callback value in order of arrival: true on connect, false on disconnect.
     */
    private final List<Boolean> connections = new ArrayList<>();

    @After
    public void closeSharedClient() {
        // Stopping first releases the image socket. A client left bound to port 10020 would make a
        // later registration fail with 408, as cameraImagesAreDecodedAndAlternate shows.
        if (TrackerClient2.instance != null) {
            TrackerClient2.instance.connection.stopImageReceiving();
        }
        TrackerClient2.instance = null;
    }

    /**
     * The cast is needed because the tests use the extra calls of ITrackerClientPlus. The app key
     * only counts for the first client made.
     */
    private static ITrackerClientPlus tracker() {
        return (ITrackerClientPlus) TrackerCreator.getTracker(RuntimeEnvironment.getApplication(), "test-app");
    }

    /**
     * Taking the service as a parameter lets everyCallIsGuarded connect to a subclass that throws.
     */
    private ITrackerClientPlus connected(TrackerServiceStandIn service) {
        TrackerServiceStandIn.install(service);
        ITrackerClientPlus tracker = tracker();
        assertTrue(tracker.connect(connections::add).getSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        return tracker;
    }

    private ITrackerClientPlus connected() {
        return connected(new TrackerServiceStandIn());
    }

    /**
     * Passes the result's message as the assertion message, so a failed check shows why the call
     * failed.
     */
    static void assertFailure(int code, TrackerResult result) {
        assertFalse(result.message, result.getSuccess());
        assertEquals(result.message, code, result.getCode());
    }

    @Test
    public void getTrackerReturnsOneSharedClient() {
        ITrackerClient first = TrackerCreator.getTracker(RuntimeEnvironment.getApplication(), "first");
        // The second key is ignored: the same client comes back and keeps the first key.
        assertSame(first, TrackerCreator.getTracker(RuntimeEnvironment.getApplication(), "second"));
        assertEquals("first", TrackerClient2.instance.connection.appKey);
    }

    @Test
    public void connectReportsTrueAndDisconnectReportsFalse() {
        ITrackerClientPlus tracker = connected();
        assertEquals(List.of(true), connections);
        assertTrue(tracker.disconnect().getSuccess());
        assertEquals(List.of(true, false), connections);
        // Once disconnected, calls fail with 405.
        assertFailure(405, tracker.initial());
    }

    @Test
    public void connectChecksContextCallbackAndInstalledService() {
        // A null context fails with 401. The shared client made here is then cleared, so the next
        // getTracker builds a fresh one.
        assertFailure(401, TrackerCreator.getTracker(null, "test-app").connect(connections::add));
        TrackerClient2.instance = null;
        assertFailure(402, tracker().connect(null));
        // No service was installed in this test, so connecting fails with 403, and none of the
        // failed connects calls the callback.
        assertFailure(403, tracker().connect(connections::add));
        assertTrue(connections.isEmpty());
    }

    @Test
    public void deviceLifecycleAndState() {
        ITrackerClientPlus tracker = connected();
        assertTrue(tracker.initial().getSuccess());
        assertTrue(tracker.initial(1).getSuccess());
        assertEquals(TrackerServiceStandIn.VERSION, tracker.getSdkVersion().getData());
        // Camera state comes back as the text "false" until startCamera has run.
        assertEquals("false", tracker.getCameraState().getData());
        assertTrue(tracker.release().getSuccess());
    }

    @Test
    public void cameraStatusReachesTheCallback() {
        ITrackerClientPlus tracker = connected();
        List<Integer> states = new ArrayList<>();
        assertFailure(402, tracker.startCamera(null));
        assertTrue(tracker.startCamera((state, message) -> states.add(state)).getSuccess());
        assertEquals("true", tracker.getCameraState().getData());
        assertTrue(tracker.stopCamera().getSuccess());
        // stopCamera takes no callback, yet its state 0 lands in the list, so the client passes
        // the startCamera callback on for the stop.
        assertEquals(List.of(1, 0), states);
    }

    @Test
    public void cameraImagesAreDecodedAndAlternate() throws Exception {
        ITrackerClientPlus tracker = connected();
        // While this socket holds port 10020, registration fails with 408. Closing it at the end
        // of the try lets the retry bind the port.
        try (DatagramSocket taken = new DatagramSocket(10020)) {
            assertFailure(408, tracker.registerCameraImageCallback());
        }
        assertTrue(tracker.registerCameraImageCallback().getSuccess());
        TrackerClient connection = TrackerClient2.instance.connection;
        assertEquals(10020, connection.socket.getLocalPort());
        awaitBothImages(connection);

        ImageData right = tracker.getCameraImage();
        ImageData left = tracker.getCameraImage();
        assertEquals(2, right.cameraID);
        assertEquals(1, left.cameraID);
        assertEquals(TrackerServiceStandIn.FRAME_WIDTH, left.width);
        assertEquals(TrackerServiceStandIn.FRAME_HEIGHT, left.height);
        // One byte per pixel: 32 by 24 gives 768 bytes.
        assertEquals(left.width * left.height, left.imageData.length);

        assertTrue(tracker.unregisterCameraImageCallback().getSuccess());
        // Unregistering also ends the client's receiving.
        assertFalse(connection.receiving.get());
    }

    /**
     * Polls every 10 ms until two frames are queued or five seconds pass. On timeout it returns
     * without failing and leaves the asserts after it to fail.
     */
    static void awaitBothImages(TrackerClient connection) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (connection.cameraImages.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @Test
    public void eyeDataReachesTheCallback() throws Exception {
        ITrackerClientPlus tracker = connected();
        BlockingQueue<EyeData> samples = new ArrayBlockingQueue<>(100);
        assertFailure(402, tracker.registerEyeDataCallback(null));
        assertTrue(tracker.registerEyeDataCallback(samples::offer).getSuccess());
        // Samples come on another thread; poll waits up to five seconds and gives null on timeout.
        EyeData sample = samples.poll(5, TimeUnit.SECONDS);
        assertNotNull(sample);
        assertTrue(sample.recomGaze.gazePointIsValid());
        assertTrue(sample.leftPupil.pupilCenterIsValid());
        assertTrue(tracker.unregisterEyeDataCallback().getSuccess());
    }

    @Test
    public void licenceStaysInForce() {
        ITrackerClientPlus tracker = connected();
        TrackerResult fingerprint = tracker.getFingerprint();
        assertTrue(fingerprint.getSuccess());
        assertEquals(64, fingerprint.getData().length());
        // Every signature, activation and authorisation call is refused with 423, even when given
        // a fingerprint the service itself produced.
        assertFailure(423, tracker.getSignatureForApp(fingerprint.getData()));
        assertFailure(423, tracker.activateForApp("signature"));
        assertFailure(423, tracker.getSignatureForSoftware());
        assertFailure(423, tracker.activateForSoftware("license"));
        assertFailure(423, tracker.getAuthInfo());
        assertFailure(423, tracker.checkAuthState("test-app"));
    }

    @Test
    public void usersAreSetCheckedRemovedAndListed() {
        ITrackerClientPlus tracker = connected();
        assertTrue(tracker.setUser("alice").getSuccess());
        assertTrue(tracker.setUser("bob").getSuccess());
        // The current user is the last one set.
        assertEquals("bob", tracker.getUser().getData());
        assertTrue(tracker.userExist("alice").getSuccess());
        // 421 marks an unknown user, and 422 below marks a second removal of the same name.
        assertFailure(421, tracker.userExist("carol"));
        assertTrue(tracker.removeUser("alice").getSuccess());
        assertFailure(422, tracker.removeUser("alice"));
        // The list comes back as one string in bracket form.
        assertEquals("[bob]", tracker.getUserList().getData());
    }

    @Test
    public void calibrationReportsProgressAndFinish() {
        ITrackerClientPlus tracker = connected();
        List<String> events = new ArrayList<>();
        CalibrationStatusCallback callback = new CalibrationStatusCallback() {
            @Override
            public void onCalProcess(int progress, int pointIndex) {
                events.add("process " + progress + " " + pointIndex);
            }

            @Override
            public void onFinishCalPoint(int pointIndex, int result) {
                events.add("finish " + pointIndex + " " + result);
            }
        };
        assertTrue(tracker.setDefaultCalibration(0, 0, 1, 1).getSuccess());
        assertTrue(tracker.startCalibration(1).getSuccess());
        assertFailure(402, tracker.startCalibrationPoint(3, 0.5f, 0.5f, 0.1f, 1f, null));
        assertTrue(tracker.startCalibrationPoint(3, 0.5f, 0.5f, 0.1f, 1f, callback).getSuccess());
        // The callback events arrive before startCalibrationPoint returns, so they can be checked
        // right after it.
        assertEquals(List.of("process 50 3", "process 100 3", "finish 3 0"), events);
        assertTrue(tracker.cancelCalibrationPoint().getSuccess());
        // The cancel dropped the only gathered point, so 0 of the 1 requested are done, and
        // completion fails until the point is gathered again.
        assertFalse(tracker.completeCalibration().getSuccess());
        assertTrue(tracker.startCalibrationPoint(3, 0.5f, 0.5f, 0.1f, 1f, callback).getSuccess());
        assertTrue(tracker.completeCalibration().getSuccess());
    }

    @Test
    public void saveImageWritesTheFiles() throws Exception {
        ITrackerClientPlus tracker = connected();
        File dir = folder.newFolder();
        assertTrue(tracker.saveImage(3, dir.getPath()).getSuccess());
        // One file for each of the 3 frames asked for.
        assertEquals(3, dir.list().length);
        // Writing into a folder that does not exist fails.
        assertFalse(tracker.saveImage(1, new File(dir, "missing").getPath()).getSuccess());
    }

    @Test
    public void everyCallIsGuarded() {
        ITrackerClientPlus tracker = tracker();
        // Before connect, getUserList fails with 405 while unregisterCameraImageCallback fails
        // with 407.
        assertFailure(405, tracker.getUserList());
        assertFailure(407, tracker.unregisterCameraImageCallback());
        // This subclass throws from two calls: the RemoteException becomes 406 and the
        // IllegalStateException becomes 407.
        tracker = connected(new TrackerServiceStandIn() {
            @Override
            public TrackerResult startCamera(RemoteCameraStatusCallback callback) throws RemoteException {
                throw new RemoteException("binder died");
            }

            @Override
            public boolean userExist(String name) {
                throw new IllegalStateException("device fault");
            }
        });
        assertFailure(406, tracker.startCamera((state, message) -> { }));
        assertFailure(407, tracker.userExist("alice"));
    }
}
