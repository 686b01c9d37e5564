/*
 * Wraps a bound Android tracker service behind the ITrackerClientPlus calls, keeping all binding
 * state, callbacks, stubs, the UDP socket and the image buffers on one shared TrackerClient held
 * in connection. connect binds the service after checking that its package is installed, and
 * disconnect unbinds it. Each method other than connect, getCameraImage and
 * unregisterCameraImageCallback first runs connection.checkConnection, returns that failure
 * unchanged, and otherwise does its work, mostly by forwarding to connection.serviceApi. Remote
 * failures never escape as exceptions: a RemoteException becomes a REMOTE_ERROR result and any
 * other exception a REMOTE_EXECUTE_ERROR result, each message prefixed with the operation name.
 * Camera images arrive over a local UDP socket read by an ImageReceiver thread, and getCameraImage
 * alternates between two cached buffers.
 */
package app.tracker.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.selreno.sdk.api.CalibrationStatusCallback;
import com.selreno.sdk.api.CameraCallback;
import com.selreno.sdk.api.EyeDataCallback;
import com.selreno.sdk.api.ITrackerClient;
import com.selreno.sdk.api.ITrackerClientPlus;
import com.selreno.sdk.api.ServerConnectCallback;
import com.selreno.sdk.entity.ImageData;
import com.selreno.sdk.entity.TrackerResult;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

import status.StatusCode;

/**
 * Works purely by delegation: it holds no state of its own beyond connection, so every call,
 * callback and socket is shared through that one TrackerClient.
 */
public class TrackerClient2 implements ITrackerClientPlus {
    /**
     * Singleton slot filled by getInstance; volatile so that a thread seeing a non-null value
     * through the unsynchronized first check also sees a fully constructed object.
     */
    public static volatile TrackerClient2 instance;
    /**
     * Shared state for every call: context, appKey, serviceApi, the callbacks and their stubs,
     * socket, localPort, the receiving flag and the two image buffers. It is public and mutable,
     * so code outside this class can change it between calls.
     */
    public TrackerClient connection;

    /**
     * Only creates the TrackerClient; nothing is bound until connect is called.
     */
    public TrackerClient2(Context context, String appKey) {
        connection = new TrackerClient(context, appKey);
    }

    /**
     * Double-checked locking: the outer check keeps later calls free of the lock, and the inner
     * check stops two racing first callers from each creating a client. Only the first call's
     * context and appKey are used; later calls return the existing instance and ignore their
     * arguments, even when they differ.
     */
    public static ITrackerClient getInstance(Context context, String appKey) {
        if (instance == null) {
            synchronized (TrackerClient2.class) {
                if (instance == null) {
                    instance = new TrackerClient2(context, appKey);
                }
            }
        }
        return instance;
    }

    /**
     * Validates in a fixed order, context, then callback, then installation, and returns the first
     * failure. A success only means bindService accepted the request; connection.serviceApi is not
     * assigned in this method, so a forwarding call made straight after connect may still fail its
     * connection check.
     */
    @Override
    public TrackerResult connect(ServerConnectCallback serverCallback) {
        Context context = connection.context;
        TrackerResult result;
        // Context is checked before the callback, so when both are null the result carries
        // CONTEXT_NULL, not CALLBACK_NULL.
        if (context == null) {
            Log.w(TrackerClient.TAG, "connect: context null");
            result = TrackerResult.failure(StatusCode.CONTEXT_NULL.code, StatusCode.CONTEXT_NULL.message);
        } else if (serverCallback == null) {
            Log.w(TrackerClient.TAG, "connect: service callback null");
            result = TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "server callback null");
        } else {
            // The callback is stored before the install and bind checks, so it stays on the
            // connection even when connect then fails, and each later connect replaces it.
            connection.serverCallback = serverCallback;
            // the tracker service must be installed before it can be bound
            String servicePackage = "com.selreno.server";
            boolean installed = false;
            if (!TextUtils.isEmpty(servicePackage)) {
                try {
                    // getPackageInfo with flags 0 only tests that the package exists; a missing
                    // package throws NameNotFoundException, which is logged and leaves installed
                    // false instead of propagating.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(servicePackage, 0);
                    installed = packageInfo != null;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("7InAppUtil", "isInstall: " + e.getMessage(), e);
                }
            }
            if (!installed) {
                Log.w(TrackerClient.TAG, "connect: not install service");
                result = TrackerResult.failure(StatusCode.NOT_INSTALL_SERVICE.code, StatusCode.NOT_INSTALL_SERVICE.message);
            } else {
                // bindService rejects implicit service intents on current Android releases, so
                // setPackage makes the intent explicit and confines the bind to that one package.
                Intent intent = new Intent("com.selreno.action.trackerservice");
                intent.setPackage("com.selreno.server");
                // BIND_AUTO_CREATE starts the service if it is not running. A false return,
                // meaning the system found no matching service or would not bind, is reported as
                // BIND_SERVICE_ERROR.
                if (!context.bindService(intent, connection.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    Log.w(TrackerClient.TAG, "connect: bind service error");
                    result = TrackerResult.failure(StatusCode.BIND_SERVICE_ERROR.code, StatusCode.BIND_SERVICE_ERROR.message);
                } else {
                    result = TrackerResult.success("do connect success");
                }
            }
        }
        return result;
    }

    @Override
    public TrackerResult disconnect() {
        // Only a connection that passes checkConnection is torn down; otherwise its failure is
        // returned and nothing is unbound or notified.
        TrackerResult result = connection.checkConnection();
        if (result.getSuccess()) {
            // unbindService must receive the same ServiceConnection object that connect passed to
            // bindService; Android throws IllegalArgumentException for a connection it does not
            // know.
            connection.context.unbindService(connection.serviceConnection);
            // serviceApi is cleared before image receiving stops and before the callback runs, so
            // the callback already sees no service on the connection.
            connection.serviceApi = null;
            connection.stopImageReceiving();
            ServerConnectCallback serverCallback = connection.serverCallback;
            if (serverCallback != null) {
                // The server callback is told false directly here, because an unbind started by
                // the client does not make Android deliver onServiceDisconnected.
                serverCallback.onServerConnected(false);
            }
            result = TrackerResult.success("disconnect success");
        }
        return result;
    }

    @Override
    public TrackerResult initial() {
        // The first of the plain forwarding methods: on a passing check the service's own
        // TrackerResult is returned as it is, so its code and message come from the service.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.initial();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "initial: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "initial: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "initial: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "initial: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult initial(int eyeTypeValue) {
        // eyeTypeValue is forwarded unchanged to initialForEyeType with no range check; any int,
        // including negative values, reaches the service.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.initialForEyeType(eyeTypeValue);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "initial eyeType: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "initial eyeType: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "initial eyeType: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "initial eyeType: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult release() {
        // Forwards only; local state is untouched, so the socket, receiver flag and stored
        // callbacks on the connection remain as they were.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.release();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "release: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "release: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "release: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "release: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getSdkVersion() {
        // The version comes from the service's result, not from this client, so it needs a passing
        // connection check; otherwise the check's failure is returned.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getSdkVersion();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getSdkVersion: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSdkVersion: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getSdkVersion: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSdkVersion: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getCameraState() {
        // Returns the service's result unchanged; no local camera state is read or updated.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getCameraState();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getCameraState: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getCameraState: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getCameraState: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getCameraState: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult startCamera(CameraCallback cameraCallback) {
        // The connection check runs first, so without a connection a null callback still yields
        // the connection failure rather than CALLBACK_NULL.
        TrackerResult result = connection.checkConnection();
        if (result.getSuccess()) {
            if (cameraCallback == null) {
                Log.w(TrackerClient.TAG, "startCamera: camera callback null");
                result = TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "camera callback null");
            } else {
                // The callback is kept locally and only connection.cameraStatusStub is sent to the
                // service. The callback stays stored even if the remote call below fails, and each
                // later call replaces it.
                connection.cameraCallback = cameraCallback;
                try {
                    result = connection.serviceApi.startCamera(connection.cameraStatusStub);
                } catch (RemoteException re) {
                    Log.e(TrackerClient.TAG, "startCamera: remote error, " + re.getMessage(), re);
                    result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCamera: remote error, " + re.getMessage());
                } catch (Exception e) {
                    Log.e(TrackerClient.TAG, "startCamera: remote execute error, " + e.getMessage(), e);
                    result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCamera: remote execute error, " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public TrackerResult stopCamera() {
        // Sends the same cameraStatusStub instance that startCamera sent; the stored
        // cameraCallback is left in place.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.stopCamera(this.connection.cameraStatusStub);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "stopCamera: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "stopCamera: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "stopCamera: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "stopCamera: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult registerCameraImageCallback() {
        // Order matters: a bound local socket must exist before registration, because the service
        // is told connection.localPort; and receiving is set before the ImageReceiver thread
        // starts, so the flag is already true when that thread runs.
        TrackerResult result = connection.checkConnection();
        if (result.getSuccess()) {
            // open the local UDP socket that receives the camera images
            if (connection.socket == null) {
                // The port is fixed; if it cannot be bound, for example because it is held and
                // reuse does not allow sharing, bind throws SocketException and the method ends
                // with SOCKET_ERROR.
                int port = 10020;
                DatagramSocket socket = null;
                try {
                    // Passing null creates an unbound socket, which lets setReuseAddress be set
                    // before bind; enabling the option after binding has no defined effect.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    // InetSocketAddress with only a port binds the wildcard address, so datagrams
                    // sent to that port on any local interface are accepted.
                    socket.bind(new InetSocketAddress(port));
                } catch (SocketException e) {
                    Log.e("7InUdpSocketUtil", "getUdp: port=" + port + ",msg=" + e.getMessage(), e);
                    // a socket that could not be bound is unusable
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                }
                if (socket != null) {
                    Log.i("7InUdpSocketUtil", "getUdp: udp socket success, addr=" + socket.getLocalSocketAddress().toString());
                } else {
                    Log.w("7InUdpSocketUtil", "getUdp: udp socket error");
                }
                // The socket is cached on the connection and opened at most once while it stays
                // non-null. A failed attempt stores null, so the next call tries to bind again.
                // localPort is 0 exactly when no socket is held.
                connection.socket = socket;
                if (socket != null) {
                    // With the fixed port, a successful bind gives localPort 10020; the value is
                    // read back from the socket rather than copied from the constant.
                    connection.localPort = socket.getLocalPort();
                } else {
                    connection.localPort = 0;
                    Log.w(TrackerClient.TAG, "openUdp: udp socket error");
                }
            }
            // Reached both after a fresh attempt and when a cached socket already exists; only a
            // null socket gives SOCKET_ERROR, and then the service is not called.
            if (connection.socket == null) {
                result = TrackerResult.failure(StatusCode.SOCKET_ERROR.code, StatusCode.SOCKET_ERROR.message);
            } else {
                try {
                    // The service receives appKey and the local port as the delivery target for
                    // images.
                    result = connection.serviceApi.registerCameraImageCallback(connection.appKey, connection.localPort);
                    // The receiver starts only after the service reports success. Each successful
                    // registration starts one new ImageReceiver thread over the shared connection
                    // and socket.
                    if (result.getSuccess()) {
                        connection.receiving.set(true);
                        new Thread(new ImageReceiver(connection)).start();
                    }
                } catch (RemoteException re) {
                    Log.e(TrackerClient.TAG, "registerCameraImageCallback: remote error, " + re.getMessage(), re);
                    result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "registerCameraImageCallback: remote error, " + re.getMessage());
                } catch (Exception e) {
                    Log.e(TrackerClient.TAG, "registerCameraImageCallback: remote execute error, " + e.getMessage(), e);
                    result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "registerCameraImageCallback: remote execute error, " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public TrackerResult unregisterCameraImageCallback() {
        // Unlike the other forwarding methods this skips checkConnection and clears receiving
        // first, so the local flag is dropped even when the remote call then fails. A null
        // serviceApi throws NullPointerException, reported as REMOTE_EXECUTE_ERROR. socket and
        // localPort are kept, so a later registration reuses them.
        connection.receiving.set(false);
        TrackerResult result;
        try {
            result = connection.serviceApi.unregisterCameraImageCallback();
        } catch (RemoteException re) {
            Log.e(TrackerClient.TAG, "unregisterCameraImageCallback: remote error, " + re.getMessage(), re);
            result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "unregisterCameraImageCallback: remote error, " + re.getMessage());
        } catch (Exception e) {
            Log.e(TrackerClient.TAG, "unregisterCameraImageCallback: remote execute error, " + e.getMessage(), e);
            result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "unregisterCameraImageCallback: remote execute error, " + e.getMessage());
        }
        return result;
    }

    @Override
    public ImageData getCameraImage() {
        // alternate between the two image buffers on each call
        boolean firstBuffer = !connection.imageSlotToggle;
        // Every call flips imageSlotToggle. A flipped value of true selects buffer 0 and false selects
        // buffer 1. Starting from true, successive calls return buffers 1, 0, 1, 0 and so on.
        connection.imageSlotToggle = firstBuffer;
        ImageData data;
        if (firstBuffer) {
            data = connection.cameraImages.get(0);
        } else {
            data = connection.cameraImages.get(1);
        }
        return data;
    }

    @Override
    public TrackerResult registerEyeDataCallback(EyeDataCallback eyeDataCallback) {
        // As with startCamera, the connection check precedes the null check, and the callback is
        // stored before the remote call, so it stays set even if registration fails. The service
        // receives appKey and eyeDataStub, never the callback object.
        TrackerResult result = connection.checkConnection();
        if (result.getSuccess()) {
            if (eyeDataCallback == null) {
                Log.w(TrackerClient.TAG, "registerEyeDataCallback: eyeData callback null");
                result = TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "eyeData callback null");
            } else {
                connection.eyeDataCallback = eyeDataCallback;
                try {
                    result = connection.serviceApi.registerEyeDataCallback(connection.appKey, connection.eyeDataStub);
                } catch (RemoteException re) {
                    Log.e(TrackerClient.TAG, "registerEyeDataCallback: remote error, " + re.getMessage(), re);
                    result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "registerEyeDataCallback: remote error, " + re.getMessage());
                } catch (Exception e) {
                    Log.e(TrackerClient.TAG, "registerEyeDataCallback: remote execute error, " + e.getMessage(), e);
                    result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "registerEyeDataCallback: remote execute error, " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public TrackerResult unregisterEyeDataCallback() {
        // Sends the same eyeDataStub used for registration; the stored eyeDataCallback is not
        // cleared, and a later register replaces it.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.unregisterEyeDataCallback(this.connection.eyeDataStub);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "unregisterEyeDataCallback: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "unregisterEyeDataCallback: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "unregisterEyeDataCallback: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "unregisterEyeDataCallback: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getFingerprint() {
        // The request is scoped by connection.appKey; the fingerprint comes back inside the
        // service's result.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getFingerprint(this.connection.appKey);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getFingerprint: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getFingerprint: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getFingerprint: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getFingerprint: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * appKey comes from the connection. fingerprint is forwarded unchanged, including null.
     */
    @Override
    public TrackerResult getSignatureForApp(String fingerprint) {
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getSignatureForApp(this.connection.appKey, fingerprint);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getSignatureForApp: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSignatureForApp: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getSignatureForApp: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSignatureForApp: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult activateForApp(String activeCode) {
        // activeCode is sent with appKey exactly as given, null or empty included; any check of
        // the code happens in the service, whose result is returned as is.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.activateForApp(this.connection.appKey, activeCode);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "activateForApp: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "activateForApp: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "activateForApp: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "activateForApp: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getSignatureForSoftware() {
        // Same shape as getSignatureForApp but with no fingerprint argument; only appKey is sent.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getSignatureForSoftware(this.connection.appKey);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getSignatureForSoftware: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSignatureForSoftware: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getSignatureForSoftware: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSignatureForSoftware: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult activateForSoftware(String activeCode) {
        // activeCode and appKey are forwarded unchanged, with no local validation.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.activateForSoftware(this.connection.appKey, activeCode);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "activateForSoftware: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "activateForSoftware: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "activateForSoftware: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "activateForSoftware: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getAuthInfo() {
        // Sends no appKey, unlike checkAuthState, which sends appKey together with the authInfo
        // string.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.getAuthInfo();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getAuthInfo: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getAuthInfo: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getAuthInfo: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getAuthInfo: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult checkAuthState(String authInfo) {
        // authInfo is forwarded unchanged; a null or empty value is not rejected here.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.checkAuthState(this.connection.appKey, authInfo);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "checkAuthState: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "checkAuthState: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "checkAuthState: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "checkAuthState: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getUser() {
        // The service returns a bare value rather than a TrackerResult, so it is wrapped here in a
        // success with an empty message; a null user is passed to TrackerResult.success unchanged.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                // Returns from inside try, so only a failed check or an exception reaches the
                // trailing return.
                return TrackerResult.success("", this.connection.serviceApi.getUser());
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getUser: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getUser: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getUser: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getUser: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult setUser(String user) {
        // user is forwarded without a null or empty check.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.setUser(user);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "setUser: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "setUser: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "setUser: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "setUser: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult userExist(String user) {
        // Maps the service's boolean to a result: true gives success with message user exist,
        // false gives USER_NOT_EXIST. Both outcomes return inside the try, so the trailing return
        // only carries a connection or remote failure.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                if (this.connection.serviceApi.userExist(user)) {
                    return TrackerResult.success("user exist");
                } else {
                    return TrackerResult.failure(StatusCode.USER_NOT_EXIST.code, StatusCode.USER_NOT_EXIST.message);
                }
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "userExist: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "userExist: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "userExist: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "userExist: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult removeUser(String user) {
        // Same boolean mapping as userExist, but assigned to result instead of returned early:
        // true gives success, false gives REMOVE_USER_ERROR.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                if (this.connection.serviceApi.removeUser(user)) {
                    result = TrackerResult.success("remove success");
                } else {
                    result = TrackerResult.failure(StatusCode.REMOVE_USER_ERROR.code, StatusCode.REMOVE_USER_ERROR.message);
                }
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "removeUser: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "removeUser: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "removeUser: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "removeUser: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult getUserList() {
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                // The array is flattened with Arrays.toString, so the data is one string, not a
                // list: users a and b give "[a, b]", an empty array gives "[]", and a null array
                // gives "null" instead of an error. A name containing ", " cannot be split back
                // apart from that string.
                return TrackerResult.success("", Arrays.toString(this.connection.serviceApi.getUserList()));
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "getUserList: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getUserList: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "getUserList: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getUserList: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult setDefaultCalibration(float deviationX, float deviationY, float scaleX, float scaleY) {
        // The four floats are forwarded as given; zero, negative or NaN values are not checked
        // here.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.setDefaultCalibration(deviationX, deviationY, scaleX, scaleY);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "setDefaultCalibration: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "setDefaultCalibration: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "setDefaultCalibration: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "setDefaultCalibration: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult startCalibration(int pointCount) {
        // pointCount, zero or negative included, is forwarded with appKey and no range check.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.startCalibration(this.connection.appKey, pointCount);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "startCalibration: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCalibration: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "startCalibration: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCalibration: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * The callback is replaced on every point. index, x, y, calibArea and isFirst are forwarded
     * unchanged, with no range check. As with startCamera, a null callback is reported only after
     * a successful connection check.
     */
    @Override
    public TrackerResult startCalibrationPoint(int index, float x, float y, float calibArea, float isFirst, CalibrationStatusCallback calibrationStatusCallback) {
        TrackerResult result = connection.checkConnection();
        if (result.getSuccess()) {
            if (calibrationStatusCallback == null) {
                Log.w(TrackerClient.TAG, "startCalibrationPoint: calibrationStatusCallback null");
                result = TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "calibrationStatusCallback null");
            } else {
                // Only connection.calibrationStatusStub is sent to the service; the callback
                // itself stays on the connection even if the remote call fails.
                connection.calibrationCallback = calibrationStatusCallback;
                try {
                    result = connection.serviceApi.startCalibrationPoint(index, x, y, calibArea, isFirst, connection.calibrationStatusStub);
                } catch (RemoteException re) {
                    Log.e(TrackerClient.TAG, "startCalibrationPoint: remote error, " + re.getMessage(), re);
                    result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCalibrationPoint: remote error, " + re.getMessage());
                } catch (Exception e) {
                    Log.e(TrackerClient.TAG, "startCalibrationPoint: remote execute error, " + e.getMessage(), e);
                    result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCalibrationPoint: remote execute error, " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public TrackerResult cancelCalibrationPoint() {
        // Sends no index or stub; the stored calibrationCallback is left on the connection.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.cancelCalibrationPoint();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "cancelCalibrationPoint: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "cancelCalibrationPoint: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "cancelCalibrationPoint: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "cancelCalibrationPoint: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult completeCalibration() {
        // Its log and failure messages carry the prefix computeCalibration rather than this
        // method's name, which matters when searching logs.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.completeCalibration();
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "computeCalibration: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "computeCalibration: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "computeCalibration: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "computeCalibration: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public TrackerResult saveImage(int imageCount, String path) {
        // imageCount and path are sent unchanged; this client neither checks nor creates the path.
        TrackerResult result = this.connection.checkConnection();
        if (result.getSuccess()) {
            try {
                result = this.connection.serviceApi.saveImage(imageCount, path);
            } catch (RemoteException re) {
                Log.e(TrackerClient.TAG, "saveImage: remote error, " + re.getMessage(), re);
                result = TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "saveImage: remote error, " + re.getMessage());
            } catch (Exception e) {
                Log.e(TrackerClient.TAG, "saveImage: remote execute error, " + e.getMessage(), e);
                result = TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "saveImage: remote execute error, " + e.getMessage());
            }
        }
        return result;
    }
}
