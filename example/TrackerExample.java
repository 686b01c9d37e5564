/*
 * Walks one app session through the tracker API against TrackerServiceStandIn under Robolectric:
 * connect, device setup, camera, eye data, camera images, users, one calibration point, licence
 * calls, then shutdown. Each step's TrackerResult goes through print. The eye-data and image steps
 * wait on data that arrives on other threads.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selreno.sdk.EyeData;
import com.selreno.sdk.api.CalibrationStatusCallback;
import com.selreno.sdk.api.ITrackerClientPlus;
import com.selreno.sdk.api.TrackerCreator;
import com.selreno.sdk.entity.ImageData;
import com.selreno.sdk.entity.TrackerResult;
import com.selreno.server.TrackerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays an app that uses the library, against the stand-in tracker service, with Robolectric as
 * the Android host. Run it with: mvn -B test -Dtest=TrackerExample
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {

    @Test
    public void run() throws Exception {
        TrackerServiceStandIn.install(new TrackerServiceStandIn());
        Context context = RuntimeEnvironment.getApplication();

        ITrackerClientPlus tracker = (ITrackerClientPlus) TrackerCreator.getTracker(context, "example-app");
        print("connect", tracker.connect(bound -> System.out.println("server connected: " + bound)));
        // Robolectric queues the service connection on the main looper, and idling runs it so the
        // client is connected before the calls below.
        shadowOf(Looper.getMainLooper()).idle();

        print("initial", tracker.initial());
        print("getSdkVersion", tracker.getSdkVersion());
        print("startCamera", tracker.startCamera((state, message) ->
                System.out.println("camera state " + state + ": " + message)));
        print("getCameraState", tracker.getCameraState());

        // With a capacity of 100 and offer, samples beyond that are dropped instead of blocking
        // the thread that delivers them.
        BlockingQueue<EyeData> samples = new ArrayBlockingQueue<>(100);
        print("registerEyeDataCallback", tracker.registerEyeDataCallback(samples::offer));
        for (int i = 0; i < 3; i++) {
            // Waits up to five seconds for each of three samples, and poll gives null if none came
            // in time.
            EyeData sample = samples.poll(5, TimeUnit.SECONDS);
            System.out.printf("eye data %d: gaze (%.2f, %.2f), left pupil %.1f mm%n", sample.timestamp,
                    sample.recomGaze.gazePoint.x, sample.recomGaze.gazePoint.y, sample.leftPupil.pupilDiameterMM);
        }
        print("unregisterEyeDataCallback", tracker.unregisterEyeDataCallback());

        print("registerCameraImageCallback", tracker.registerCameraImageCallback());
        ImageData image = null;
        // The loop treats null as no frame yet and retries every 10 ms, at most 500 times, which
        // is about five seconds.
        for (int i = 0; i < 500 && image == null; i++) {
            Thread.sleep(10);
            image = tracker.getCameraImage();
        }
        System.out.println("camera image: camera " + image.cameraID + ", " + image.width + "x" + image.height
                + ", " + image.imageData.length + " bytes");
        print("unregisterCameraImageCallback", tracker.unregisterCameraImageCallback());

        // Setting two names leaves both in the user list, and the later one becomes the current
        // user, as TrackerJobsTest checks with getUser.
        print("setUser", tracker.setUser("alice"));
        print("setUser", tracker.setUser("bob"));
        print("getUserList", tracker.getUserList());

        // One point is asked for, so the single point gathered below is enough for
        // completeCalibration.
        print("startCalibration", tracker.startCalibration(1));
        print("startCalibrationPoint", tracker.startCalibrationPoint(0, 0.5f, 0.5f, 0.05f, 1f, new CalibrationStatusCallback() {
            @Override
            public void onCalProcess(int progress, int pointIndex) {
                System.out.println("calibration point " + pointIndex + ": " + progress + "%");
            }

            @Override
            public void onFinishCalPoint(int pointIndex, int result) {
                System.out.println("calibration point " + pointIndex + " finished: " + result);
            }
        }));
        print("completeCalibration", tracker.completeCalibration());

        print("getFingerprint", tracker.getFingerprint());
        // TrackerJobsTest expects this call to fail with code 423, so this prints success=false.
        print("activateForApp", tracker.activateForApp("signature"));

        print("stopCamera", tracker.stopCamera());
        // Disconnecting also reports false to the connect callback, as TrackerJobsTest checks.
        print("disconnect", tracker.disconnect());
    }

    /**
     * Prints the call name, the success flag and the result's own text, and adds data unless it
     * equals the empty string, so a null data still shows as data=null.
     */
    private static void print(String call, TrackerResult result) {
        System.out.println(call + ": success=" + result.getSuccess() + ", " + result
                + ("".equals(result.getData()) ? "" : ", data=" + result.getData()));
    }
}
