/*
 * Stand-in for the tracker service app (package com.selreno.server) and the eye-tracker device it
 * drives; neither is part of this library. It answers the AIDL contract plainly from its inputs, so
 * that the library can run under Robolectric, the Android host of the tests and the example. Frames
 * are sent as UDP datagrams to the loopback port the client names, and eye data is made up from a
 * counter. The licence check stays in force: every signature, activation and authorisation
 * request is refused, whatever it is given.
 */
package com.selreno.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PointF;
import android.os.Build;
import android.os.RemoteException;

import com.selreno.sdk.EyeData;
import com.selreno.sdk.EyeExData;
import com.selreno.sdk.GazePoint;
import com.selreno.sdk.ITrackerServiceApi;
import com.selreno.sdk.Point3D;
import com.selreno.sdk.PupilInfo;
import com.selreno.sdk.RemoteCalibrationStatusCallback;
import com.selreno.sdk.RemoteCameraStatusCallback;
import com.selreno.sdk.RemoteEyeDataCallback;
import com.selreno.sdk.entity.TrackerResult;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import status.StatusCode;

/**
 * Serves the tracker contract from plain in-memory state, and install must run before the client
 * binds so that its bind intent reaches this object. Registering for camera images or eye data
 * starts a thread that sends at most BURST items, 10 ms apart. Unregistering or release stops the
 * frame thread by clearing the volatile flag. The eye-data thread stops when the registered
 * callback is cleared or replaced, since it compares callbacks by identity. The frame sender and
 * saveImage share frameCount under the object lock, so each frame's gradient is offset from the
 * last. The user list and calibration points share that lock as well. completeCalibration fails
 * until startCalibration has named a nonzero point count and at least that many points have been
 * gathered and not cancelled.
 */
public class TrackerServiceStandIn extends ITrackerServiceApi.Stub {

    public static final String VERSION = "stand-in 1.0";
    /** TrackerResult's own code for a failure that StatusCode does not name. */
    public static final int FAILURE = 300;
    public static final int FRAME_WIDTH = 32;
    public static final int FRAME_HEIGHT = 24;
    /** Frames and eye samples sent after each registration, at most. */
    public static final int BURST = 50;

    private boolean cameraStarted;
    private volatile boolean sendingFrames;
    private volatile RemoteEyeDataCallback eyeDataCallback;
    private long frameCount;
    private final List<String> users = new ArrayList<>();
    private String user;
    private int calibrationPoints;
    private final List<Integer> finishedPoints = new ArrayList<>();

    /**
     * The host's part: installs the service app in Robolectric's package manager and answers the
     * client's bind intent with the given service. The main looper delivers onServiceConnected.
     */
    public static <T extends TrackerServiceStandIn> T install(T service) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.selreno.server";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent("com.selreno.action.trackerservice").setPackage("com.selreno.server");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.selreno.server", "com.selreno.server.TrackerService"), service);
        return service;
    }

    @Override
    public TrackerResult initial() {
        return TrackerResult.success("initial success");
    }

    @Override
    public TrackerResult initialForEyeType(int eyeTrackMode) {
        return TrackerResult.success("initial success, mode " + eyeTrackMode);
    }

    @Override
    public TrackerResult release() {
        cameraStarted = false;
        sendingFrames = false;
        eyeDataCallback = null;
        return TrackerResult.success("release success");
    }

    @Override
    public TrackerResult getSdkVersion() {
        return TrackerResult.success("", VERSION);
    }

    @Override
    public TrackerResult getCameraState() {
        return TrackerResult.success("", String.valueOf(cameraStarted));
    }

    @Override
    public TrackerResult startCamera(RemoteCameraStatusCallback callback) throws RemoteException {
        cameraStarted = true;
        callback.onCameraStatus(1, "camera started");
        return TrackerResult.success("start camera success");
    }

    @Override
    public TrackerResult stopCamera(RemoteCameraStatusCallback callback) throws RemoteException {
        cameraStarted = false;
        callback.onCameraStatus(0, "camera stopped");
        return TrackerResult.success("stop camera success");
    }

    @Override
    public TrackerResult registerCameraImageCallback(String appKey, int port) {
        sendingFrames = true;
        new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                for (int i = 0; i < BURST && sendingFrames; i++) {
                    byte[] frame = frame(1 + i % 2);
                    socket.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port));
                    Thread.sleep(10);
                }
            } catch (IOException | InterruptedException e) {
                sendingFrames = false;
            }
        }).start();
        return TrackerResult.success("register camera image success");
    }

    @Override
    public TrackerResult unregisterCameraImageCallback() {
        sendingFrames = false;
        return TrackerResult.success("unregister camera image success");
    }

    @Override
    public TrackerResult registerEyeDataCallback(String appKey, RemoteEyeDataCallback callback) {
        eyeDataCallback = callback;
        new Thread(() -> {
            try {
                for (int i = 0; i < BURST && eyeDataCallback == callback; i++) {
                    callback.onEyeData(sample(i));
                    Thread.sleep(10);
                }
            } catch (RemoteException | InterruptedException e) {
                eyeDataCallback = null;
            }
        }).start();
        return TrackerResult.success("register eye data success");
    }

    @Override
    public TrackerResult unregisterEyeDataCallback(RemoteEyeDataCallback callback) {
        eyeDataCallback = null;
        return TrackerResult.success("unregister eye data success");
    }

    /** The device's fingerprint: SHA-256 over the device's build fingerprint and the app key. */
    @Override
    public TrackerResult getFingerprint(String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((Build.FINGERPRINT + "/" + appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return TrackerResult.success("", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            return TrackerResult.failure(FAILURE, e.getMessage());
        }
    }

    @Override
    public TrackerResult getAuthInfo() {
        return refused();
    }

    @Override
    public TrackerResult checkAuthState(String appKey, String authInfo) {
        return refused();
    }

    @Override
    public TrackerResult getSignatureForApp(String appKey, String fingerprint) {
        return refused();
    }

    @Override
    public TrackerResult activateForApp(String appKey, String signature) {
        return refused();
    }

    @Override
    public TrackerResult getSignatureForSoftware(String appKey) {
        return refused();
    }

    @Override
    public TrackerResult activateForSoftware(String appKey, String license) {
        return refused();
    }

    @Override
    public synchronized String getUser() {
        return user;
    }

    @Override
    public synchronized TrackerResult setUser(String name) {
        if (!users.contains(name)) {
            users.add(name);
        }
        user = name;
        return TrackerResult.success("set user success");
    }

    @Override
    public synchronized boolean userExist(String name) {
        return users.contains(name);
    }

    @Override
    public synchronized boolean removeUser(String name) {
        if (name != null && name.equals(user)) {
            user = null;
        }
        return users.remove(name);
    }

    @Override
    public synchronized String[] getUserList() {
        return users.toArray(new String[0]);
    }

    @Override
    public TrackerResult setDefaultCalibration(float x0, float y0, float x1, float y1) {
        return TrackerResult.success("set default calibration success");
    }

    @Override
    public synchronized TrackerResult startCalibration(String appKey, int pointCount) {
        calibrationPoints = pointCount;
        finishedPoints.clear();
        return TrackerResult.success("start calibration success");
    }

    /** Gathers the point at once: progress 50 and 100, then the point's result. */
    @Override
    public synchronized TrackerResult startCalibrationPoint(int index, float x, float y, float radius, float second,
                                                            RemoteCalibrationStatusCallback callback) throws RemoteException {
        callback.onCalProcess(50, index);
        callback.onCalProcess(100, index);
        finishedPoints.add(index);
        callback.onFinishCalPoint(index, StatusCode.SUCCESS.code);
        return TrackerResult.success("calibration point " + index + " finished");
    }

    /** Drops the latest gathered point. */
    @Override
    public synchronized TrackerResult cancelCalibrationPoint() {
        if (finishedPoints.isEmpty()) {
            return TrackerResult.failure(FAILURE, "no calibration point");
        }
        finishedPoints.remove(finishedPoints.size() - 1);
        return TrackerResult.success("cancel calibration point success");
    }

    @Override
    public synchronized TrackerResult completeCalibration() {
        if (calibrationPoints == 0 || finishedPoints.size() < calibrationPoints) {
            return TrackerResult.failure(FAILURE, "calibration points finished: " + finishedPoints.size() + "/" + calibrationPoints);
        }
        return TrackerResult.success("complete calibration success");
    }

    /** Writes the next count frames of the device into the folder as image_0.raw, image_1.raw and so on. */
    @Override
    public TrackerResult saveImage(int count, String path) {
        try {
            for (int i = 0; i < count; i++) {
                Files.write(Paths.get(path, "image_" + i + ".raw"), frame(1 + i % 2));
            }
        } catch (IOException | RuntimeException e) {
            return TrackerResult.failure(FAILURE, "save image error: " + e);
        }
        return TrackerResult.success("save " + count + " images success");
    }

    private static TrackerResult refused() {
        return TrackerResult.failure(StatusCode.NO_CALI_AUTH.code, StatusCode.NO_CALI_AUTH.message);
    }

    /** One datagram: camera id, little-endian width, height and timestamp, then a moving gradient. */
    private synchronized byte[] frame(int cameraId) {
        long n = frameCount++;
        ByteBuffer buffer = ByteBuffer.allocate(13 + FRAME_WIDTH * FRAME_HEIGHT).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) cameraId).putShort((short) FRAME_WIDTH).putShort((short) FRAME_HEIGHT)
                .putLong(System.currentTimeMillis());
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                buffer.put((byte) (x * 8 + y + n));
            }
        }
        return buffer.array();
    }

    /** A sample whose gaze sweeps the screen; every mask marks all six values valid. */
    private static EyeData sample(int n) {
        float x = (n % 10) / 10f;
        float y = (n / 10 % 10) / 10f;
        EyeExData exData = new EyeExData(0b11111, 0, 1f, 0.5f, 0.5f, 0, null);
        return new EyeData(System.currentTimeMillis(), 0, gaze(x, y), gaze(x - 0.01f, y), gaze(x + 0.01f, y),
                pupil(x - 0.01f, y), pupil(x + 0.01f, y), exData, exData, 0, null);
    }

    private static GazePoint gaze(float x, float y) {
        Point3D point = new Point3D(x, y, 0);
        return new GazePoint(0b111111, point, point, point, new Point3D(x, y, 600), new Point3D(0, 0, -1), 0.5f, 0, null);
    }

    private static PupilInfo pupil(float x, float y) {
        return new PupilInfo(0b111111, new PointF(x, y), 60f, 4f, 4f, 3.5f, 3.5f, 0, null);
    }
}
