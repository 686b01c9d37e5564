/*
 * Wraps a bound tracker service behind a client API. connect binds the service, and
 * serviceConnection then stores serviceApi and reports the outcome through serverCallback. Most
 * other methods check the connection and forward to serviceApi, turning RemoteException into
 * REMOTE_ERROR and any other exception into REMOTE_EXECUTE_ERROR. Eye samples arrive through
 * eyeDataStub and go to a single-thread executor whose one-slot queue, under DiscardOldestPolicy,
 * keeps only the newest waiting sample. Camera frames come over a loopback UDP socket that
 * registerCameraImageCallback opens and ImageReceiver reads; that thread shares socket, localPort
 * and receiving with disconnect.
 */
package app.tracker.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import status.StatusCode;

import com.selreno.sdk.ITrackerServiceApi;
import com.selreno.sdk.RemoteCalibrationStatusCallback;
import com.selreno.sdk.RemoteCameraStatusCallback;
import com.selreno.sdk.RemoteEyeDataCallback;
import com.selreno.sdk.api.CalibrationStatusCallback;
import com.selreno.sdk.api.CameraCallback;
import com.selreno.sdk.api.EyeDataCallback;
import com.selreno.sdk.api.ServerConnectCallback;
import com.selreno.sdk.entity.ImageData;
import com.selreno.sdk.entity.TrackerResult;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 眼动仪 android 客户端API
 */
public final class TrackerClient extends TrackerClientBase {

    /** 日志标签 */
    static final String TAG = "7InTrackerClientForD";

    /** 服务连接状态回调 */
    public ServerConnectCallback serverCallback = null;

    /** 本地UDP端口 */
    public int localPort = 0;

    /** UDP 数据接收socket */
    public DatagramSocket socket;

    /** 接收摄像头图片数据的标记 */
    public AtomicBoolean receiving = new AtomicBoolean(false);

    /** 回调服务连接状态ServiceConnection */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // The system calls this once the bind completes. connect stores serverCallback before
        // calling bindService, so it is set by the time this runs.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: server connect");
            // asInterface yields null for a null binder, and that case is reported to
            // serverCallback as a failed connection.
            serviceApi = ITrackerServiceApi.Stub.asInterface(service);
            if (serviceApi != null) {
                serverCallback.onServerConnected(true);
            } else {
                Log.w(TAG, "onServiceConnected: connect service is null");
                // The failure goes through the same callback as success, so the caller learns the
                // outcome only from the boolean.
                serverCallback.onServerConnected(false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected: server disconnect");
            // Clearing serviceApi drops the dead binder, but the image socket, receiving flag and
            // registered callbacks are left as they are.
            serviceApi = null;
            serverCallback.onServerConnected(false);
        }
    };

    /** 回调client摄像头状态RemoteCameraStatusCallback */
    public RemoteCameraStatusCallback.Stub cameraStatusStub = new RemoteCameraStatusCallback.Stub() {
        @Override
        public void onCameraStatus(int state, String message) {
            // The field is read once into a local, so a change to cameraCallback on another thread
            // between the null check and the call cannot cause a NullPointerException.
            CameraCallback callback = cameraCallback;
            if (callback != null) {
                // State codes and messages are passed on untouched; this class does not interpret
                // them.
                callback.onState(state, message);
            }
        }
    };

    /** 摄像头状态回调cameraCallback */
    public CameraCallback cameraCallback;


    /** 眼动数据计数 */
    public int eyeDataCount = 0;

    /** 回调眼睛数据 时间戳 */
    public long eyeDataTimestamp;

    /** 眼动数据回调 */
    public EyeDataCallback eyeDataCallback;

    /** 接收眼动仪数据回调 */
    public ThreadPoolExecutor eyeDataExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    /** 眼动数据回调接收器 */
    public RemoteEyeDataCallback.Stub eyeDataStub = new EyeDataReceiver(this);


    /** 回调校准状态RemoteCalibrationStatusCallback */
    public RemoteCalibrationStatusCallback.Stub calibrationStatusStub = new RemoteCalibrationStatusCallback.Stub() {
        @Override
        public void onFinishCalPoint(int result, int errorCode) {
            // Uses the same local-copy pattern as the camera stub. The callback is the one most
            // recently passed to startCalibrationPoint.
            CalibrationStatusCallback callback = calibrationCallback;
            if (callback != null) {
                callback.onFinishCalPoint(result, errorCode);
            }
        }

        @Override
        public void onCalProcess(int result, int progress) {
            // Progress is forwarded as received, with no range check here.
            CalibrationStatusCallback callback = calibrationCallback;
            if (callback != null) {
                callback.onCalProcess(result, progress);
            }
        }
    };

    /** 校准状态回调 */
    public CalibrationStatusCallback calibrationCallback;

    /** 缓存摄像头图片数据 */
    public ConcurrentHashMap<Integer, ImageData> cameraImages = new ConcurrentHashMap<Integer, ImageData>(8);

    /** 接收摄像头图片数据任务 */
    public ThreadPoolExecutor cameraExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    /** 接收摄像头图片数据 */
    public ThreadPoolExecutor secondaryExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    /** 图片数据槽转换开关 */
    public boolean imageSlotToggle = true;


    /**
     * constructor
     * @param context 上下文
     * @param appKey appKey
     */
    public TrackerClient(Context context, String appKey) {
        // The base class holds context and appKey. Later methods use context for binding and send
        // appKey with many remote calls.
        super(context, appKey);
    }

    /**
     * 绑定服务
     * @param serverCallback 服务连接状态回调
     * @return 结果
     */
    @Override
    public TrackerResult connect(ServerConnectCallback serverCallback) {
        // Both null checks run before any state changes, so a failed call leaves the earlier
        // serverCallback in place.
        if (context == null) {
            Log.w(TAG, "connect: context null");
            return TrackerResult.failure(StatusCode.CONTEXT_NULL.code, StatusCode.CONTEXT_NULL.message);
        }

        if (serverCallback == null) {
            Log.w(TAG, "connect: service callback null");
            return TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "server callback null");
        }

        // This is stored before bindService because serviceConnection reports through it and may
        // run as soon as the bind completes.
        this.serverCallback = serverCallback;

        // 检测服务端是否已安装
        String serverPackageName = "com.selreno.server";
        // The flag stays false unless getPackageInfo returns a package, so a lookup failure counts
        // as not installed.
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(serverPackageName)) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent; the
                // catch below logs that and leaves installed false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(serverPackageName, 0);
                installed = packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("7InAppUtil", "isInstall: " + e.getMessage(), e);
            }
        }
        // Checking for the package first gives a specific NOT_INSTALL_SERVICE code, instead of the
        // general bind error below.
        if (!installed) {
            Log.w(TAG, "connect: not install service");
            return TrackerResult.failure(StatusCode.NOT_INSTALL_SERVICE.code, StatusCode.NOT_INSTALL_SERVICE.message);
        }

        // Setting the package on the intent limits the bind to the server package that was just
        // checked.
        Intent intent = new Intent("com.selreno.action.trackerservice");
        intent.setPackage("com.selreno.server");
        // BIND_AUTO_CREATE creates the service if needed. A true result only means the bind
        // request was accepted; the real outcome arrives later in serviceConnection.
        boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            Log.w(TAG, "connect: bind service error");
            return TrackerResult.failure(StatusCode.BIND_SERVICE_ERROR.code, StatusCode.BIND_SERVICE_ERROR.message);
        }
        // This success is returned before the service is connected; the connected state is
        // reported later through serverCallback.
        return TrackerResult.success("do connect success");
    }

    /**
     * 断开和服务端的连接
     *
     * @return 结果
     */
    @Override
    public TrackerResult disconnect() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        // A failed connection check is returned as is, so nothing is unbound and no callback
        // fires.
        if (!checker.getSuccess()) return checker;

        // unbindService does not trigger onServiceDisconnected, so serviceApi is cleared and the
        // drop is reported by hand below.
        context.unbindService(serviceConnection);
        serviceApi = null;
        // Closing the socket here also ends the ImageReceiver thread.
        stopImageReceiving();
        if (serverCallback != null) {
            // serverCallback is null only if connect was never given one, so this guard covers a
            // disconnect without a prior connect.
            serverCallback.onServerConnected(false);
        }
        return TrackerResult.success("disconnect success");
    }

    /**
     * Image receiving ends with the binding. The socket is dropped before it is closed, so the
     * receiver thread, woken by the close, finds it gone and ends.
     */
    void stopImageReceiving() {
        DatagramSocket udpSocket = socket;
        socket = null;
        // With socket null and localPort 0, the next registerCameraImageCallback opens a fresh
        // socket.
        localPort = 0;
        receiving.set(false);
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    /**
     * 初始化设备
     *
     * @return 结果
     */
    @Override
    public TrackerResult initial() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        // As in most forwarding methods below, a failed connection check is returned unchanged and
        // the service is not called.
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The service's TrackerResult is returned directly; this class adds nothing to it.
            return serviceApi.initial();
        } catch (RemoteException e) {
            // RemoteException means the binder call itself failed, for example because the service
            // process died. It maps to REMOTE_ERROR, and the message is kept.
            Log.e(TAG, "initial: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "initial: remote error, " + e.getMessage());
        } catch (Exception e) {
            // Any other exception maps to REMOTE_EXECUTE_ERROR instead of reaching the caller.
            // That includes a NullPointerException if serviceApi is null.
            Log.e(TAG, "initial: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "initial: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 按眼睛类型初始化设备
     *
     * @param eyeTrackMode 眼动仪追踪模式
     * @return 结果
     */
    @Override
    public TrackerResult initial(int eyeTrackMode) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;

        try {
            // eyeTrackMode is passed through without any range check here.
            return serviceApi.initialForEyeType(eyeTrackMode);
        } catch (RemoteException e) {
            Log.e(TAG, "initial eyeType: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "initial eyeType: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "initial eyeType: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "initial eyeType: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 释放设备
     *
     * @return 结果
     */
    @Override
    public TrackerResult release() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // This call leaves the binding, the image socket and the registered callbacks in
            // place; only disconnect removes the binding.
            return serviceApi.release();
        } catch (RemoteException e) {
            Log.e(TAG, "release: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "release: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "release: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "release: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取SDK版本
     *
     * @return 版本号
     */
    @Override
    public TrackerResult getSdkVersion() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;

        try {
            // The version is asked of the service, so like the other calls it needs a live
            // connection.
            return serviceApi.getSdkVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "getSdkVersion: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSdkVersion: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getSdkVersion: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSdkVersion: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取当前摄像头状态
     *
     * @return 摄像头状态
     */
    @Override
    public TrackerResult getCameraState() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The state is read from the service on each call; values delivered earlier to
            // cameraCallback are not cached here.
            return serviceApi.getCameraState();
        } catch (RemoteException e) {
            Log.e(TAG, "getCameraState: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getCameraState: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getCameraState: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getCameraState: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 打开摄像头
     *
     * @return 结果
     */
    @Override
    public TrackerResult startCamera(CameraCallback callback) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;

        // A null callback is refused before anything is stored, so an earlier cameraCallback stays
        // in place.
        if (callback == null) {
            Log.w(TAG, "startCamera: camera callback null");
            return TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "camera callback null");
        }
        // Stored before the remote call, so status events sent while the camera starts already
        // reach it through cameraStatusStub.
        this.cameraCallback = callback;
        try {
            // The same cameraStatusStub object is handed over here and again by stopCamera.
            return serviceApi.startCamera(cameraStatusStub);
        } catch (RemoteException e) {
            Log.e(TAG, "startCamera: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCamera: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "startCamera: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCamera: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 关闭摄像头
     *
     * @return 结果
     */
    @Override
    public TrackerResult stopCamera() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;

        try {
            // cameraCallback is not cleared, so status events the service sends after stopping are
            // still forwarded.
            return serviceApi.stopCamera(cameraStatusStub);
        } catch (RemoteException e) {
            Log.e(TAG, "stopCamera: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "stopCamera: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "stopCamera: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "stopCamera: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 注册摄像头图片数据回调
     *
     * @return 结果
     */
    @Override
    public TrackerResult registerCameraImageCallback() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        // A failed check returns before any socket is opened.
        if (!checker.getSuccess()) return checker;

        // 打开本地UDP socket
        if (socket == null) {
            // The socket is made once and reused until disconnect drops it. A failure leaves
            // socket null, so the next call tries again.
            int port = 10020;
            DatagramSocket udpSocket = null;
            try {
                // The socket is created unbound so SO_REUSEADDR can be set before bind, which it
                // must be to take effect. This lets the fixed port be bound again soon after an
                // earlier socket on it was closed.
                udpSocket = new DatagramSocket(null);
                udpSocket.setReuseAddress(true);
                // Binding to the loopback address means only packets sent from the same device
                // reach this socket.
                udpSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (SocketException e) {
                Log.e("7InUdpSocketUtil", "getUdp: port=" + port + ",msg=" + e.getMessage(), e);
                // If binding fails after the socket was created, the socket is closed before the
                // reference is dropped, so the port is not held.
                if (udpSocket != null) {
                    udpSocket.close();
                    udpSocket = null;
                }
            }
            if (udpSocket != null) {
                Log.i("7InUdpSocketUtil", "getUdp: udp socket success, addr=" + udpSocket.getLocalSocketAddress().toString());
            } else {
                Log.w("7InUdpSocketUtil", "getUdp: udp socket error");
            }
            socket = udpSocket;
            if (udpSocket != null) {
                // For a successful bind this is the fixed port 10020, and that is the value the
                // service is told.
                localPort = udpSocket.getLocalPort();
            } else {
                localPort = 0;
                Log.w(TAG, "openUdp: udp socket error");
            }
        }
        // If no socket could be made, the service is not asked to send images.
        if (socket == null) {
            return TrackerResult.failure(StatusCode.SOCKET_ERROR.code, StatusCode.SOCKET_ERROR.message);
        }
        try {
            // The service is told which local port to send frames to, keyed by appKey.
            TrackerResult result = serviceApi.registerCameraImageCallback(appKey, localPort);
            if (result.getSuccess()) {
                // receiving is set before the thread starts so the thread's first loop check
                // passes. Setting it afterwards could let the thread exit at once.
                receiving.set(true);
                new Thread(new ImageReceiver(this)).start();
            }
            // A failed result from the service is returned with receiving unchanged and no thread
            // started.
            return result;
        } catch (RemoteException e) {
            Log.e(TAG, "registerCameraImageCallback: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "registerCameraImageCallback: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "registerCameraImageCallback: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "registerCameraImageCallback: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 注销摄像头图片数据回调
     *
     * @return 结果
     */
    @Override
    public TrackerResult unregisterCameraImageCallback() {
        // Clearing the flag first lets ImageReceiver stop once its current receive returns. The
        // socket stays open and is reused by the next register call.
        receiving.set(false);
        try {
            // No connection check is made here. With serviceApi null, the NullPointerException
            // lands in the generic catch and the call returns REMOTE_EXECUTE_ERROR.
            return serviceApi.unregisterCameraImageCallback();
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterCameraImageCallback: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "unregisterCameraImageCallback: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "unregisterCameraImageCallback: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "unregisterCameraImageCallback: remote execute error, " + e.getMessage());
        }
    }

    /** 获取摄像头捕获数据 */
    @Override
    public ImageData getCameraImage() {
        ImageData image;
        // The assignment inside the condition flips imageSlotToggle and tests the new value.
        // Starting from true, the first call reads slot 1, the next slot 0, and the slots keep
        // alternating.
        if (imageSlotToggle = !imageSlotToggle) {
            // A slot with nothing stored yields null, because ConcurrentHashMap.get returns null
            // for a missing key; the int is boxed to an Integer key.
            image = cameraImages.get(0);
        } else {
            image = cameraImages.get(1);
        }
        return image;
    }

    /**
     * 注册眼动数据回调
     *
     * @param callback 眼动追踪数据回调
     * @return 结果
     */
    @Override
    public TrackerResult registerEyeDataCallback(EyeDataCallback callback) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        // A failed check returns before the callback is touched.
        if (!checker.getSuccess()) return checker;

        // 判断callback 是否为 null
        if (callback == null) {
            // A null callback is refused because EyeDataReceiver drops every sample while
            // eyeDataCallback is null.
            Log.w(TAG, "registerEyeDataCallback: eyeData callback null");
            return TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "eyeData callback null");
        }

        // 设置 eyeDataCallback
        this.eyeDataCallback = callback;

        try {
            // eyeDataCallback is set before this call, so samples that arrive right after
            // registration are delivered. It stays set even if the service returns a failure.
            return serviceApi.registerEyeDataCallback(appKey, eyeDataStub);
        } catch (RemoteException e) {
            Log.e(TAG, "registerEyeDataCallback: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "registerEyeDataCallback: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "registerEyeDataCallback: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "registerEyeDataCallback: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 注销注册的眼动追踪数据回调
     *
     * @return 结果
     */
    @Override
    public TrackerResult unregisterEyeDataCallback() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;

        try {
            // The same eyeDataStub instance that was registered is passed back. eyeDataCallback
            // keeps its value, so a dispatch already waiting on eyeDataExecutor still reaches it.
            return serviceApi.unregisterEyeDataCallback(eyeDataStub);
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterEyeDataCallback: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "unregisterEyeDataCallback: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "unregisterEyeDataCallback: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "unregisterEyeDataCallback: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取设备指纹
     *
     * @return fingerprint
     */
    @Override
    public TrackerResult getFingerprint() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) return checker;
        try {
            // appKey is sent unchanged with the request, and the service's result is returned as
            // is.
            return serviceApi.getFingerprint(appKey);
        } catch (RemoteException e) {
            Log.e(TAG, "getFingerprint: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getFingerprint: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getFingerprint: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getFingerprint: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取认证信息
     *
     * @return 认证信息
     */
    @Override
    public TrackerResult getAuthInfo() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // Unlike the neighbouring authorization calls, this one sends no appKey.
            return serviceApi.getAuthInfo();
        } catch (RemoteException e) {
            Log.e(TAG, "getAuthInfo: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getAuthInfo: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getAuthInfo: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getAuthInfo: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 检测授权状态
     *
     * @param packageName 包名
     * @return 授权状态
     */
    @Override
    public TrackerResult checkAuthState(String packageName) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The package name is forwarded as given, null included; only appKey is added.
            return serviceApi.checkAuthState(appKey, packageName);
        } catch (RemoteException e) {
            Log.e(TAG, "checkAuthState: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "checkAuthState: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "checkAuthState: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "checkAuthState: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取app的签名
     *
     * @param fingerprint 指纹
     * @return 结果
     */
    @Override
    public TrackerResult getSignatureForApp(String fingerprint) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The fingerprint is sent together with appKey, with no check on its content here.
            return serviceApi.getSignatureForApp(appKey, fingerprint);
        } catch (RemoteException e) {
            Log.e(TAG, "getSignatureForApp: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSignatureForApp: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getSignatureForApp: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSignatureForApp: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 激活授权app本身
     *
     * @param signature 授权文件的签名数据
     * @return 结果
     */
    @Override
    public TrackerResult activateForApp(String signature) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The signature is forwarded together with appKey, and the activation result comes
            // straight from the service.
            return serviceApi.activateForApp(appKey, signature);
        } catch (RemoteException e) {
            Log.e(TAG, "activateForApp: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "activateForApp: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "activateForApp: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "activateForApp: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取软件的签名
     *
     * @return 结果
     */
    @Override
    public TrackerResult getSignatureForSoftware() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // Only appKey is sent, and the returned result carries whatever the service produces.
            return serviceApi.getSignatureForSoftware(appKey);
        } catch (RemoteException e) {
            Log.e(TAG, "getSignatureForSoftware: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getSignatureForSoftware: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getSignatureForSoftware: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getSignatureForSoftware: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 激活授权软件
     *
     * @param signature 签名数据
     * @return 结果
     */
    @Override
    public TrackerResult activateForSoftware(String signature) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The signature is forwarded together with appKey, as in activateForApp but against
            // the software call.
            return serviceApi.activateForSoftware(appKey, signature);
        } catch (RemoteException e) {
            Log.e(TAG, "activateForSoftware: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "activateForSoftware: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "activateForSoftware: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "activateForSoftware: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取当前用户信息
     *
     * @return 当前用户信息
     */
    @Override
    public TrackerResult getUser() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The raw value from getUser becomes the data of a success result with an empty
            // message, so a failure shows up only as an exception.
            return TrackerResult.success("", serviceApi.getUser());
        } catch (RemoteException e) {
            Log.e(TAG, "getUser: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getUser: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getUser: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getUser: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 设置当前用户信息
     *
     * @param name 用户名称
     * @return 结果
     */
    @Override
    public TrackerResult setUser(String name) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The name is forwarded without a null or empty check.
            return serviceApi.setUser(name);
        } catch (RemoteException e) {
            Log.e(TAG, "setUser: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "setUser: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "setUser: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "setUser: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 用户是否存在
     *
     * @param name 用户名称
     * @return 结果
     */
    @Override
    public TrackerResult userExist(String name) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The boolean reply becomes a result: true gives success, and false gives a
            // USER_NOT_EXIST failure rather than an exception.
            return serviceApi.userExist(name) ?
                    TrackerResult.success("user exist") : TrackerResult.failure(StatusCode.USER_NOT_EXIST.code, StatusCode.USER_NOT_EXIST.message);
        } catch (RemoteException e) {
            Log.e(TAG, "userExist: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "userExist: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "userExist: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "userExist: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 删除用户
     *
     * @param name 用户名称
     * @return 结果
     */
    @Override
    public TrackerResult removeUser(String name) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // As in userExist, false from the service becomes a REMOVE_USER_ERROR failure.
            return serviceApi.removeUser(name) ?
                    TrackerResult.success("remove success") : TrackerResult.failure(StatusCode.REMOVE_USER_ERROR.code, StatusCode.REMOVE_USER_ERROR.message);
        } catch (RemoteException e) {
            Log.e(TAG, "removeUser: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "removeUser: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "removeUser: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "removeUser: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 获取所有用户
     *
     * @return userList
     */
    @Override
    public TrackerResult getUserList() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The array is flattened with Arrays.toString. Two names a and b come back as "[a,
            // b]", an empty array as "[]" and a null array as "null".
            return TrackerResult.success("", Arrays.toString(serviceApi.getUserList()));
        } catch (RemoteException e) {
            Log.e(TAG, "getUserList: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "getUserList: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getUserList: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "getUserList: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 设置默认校准参数
     *
     * @param x1 校准参数
     * @param y1 校准参数
     * @param x2 校准参数
     * @param y2 校准参数
     * @return 结果
     */
    @Override
    public TrackerResult setDefaultCalibration(float x1, float y1, float x2, float y2) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // The four values are forwarded unchanged, with no range or order check.
            return serviceApi.setDefaultCalibration(x1, y1, x2, y2);
        } catch (RemoteException e) {
            Log.e(TAG, "setDefaultCalibration: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "setDefaultCalibration: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "setDefaultCalibration: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "setDefaultCalibration: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 开始校准
     *
     * @param calibrateCount 校准参数
     * @return 结果
     */
    @Override
    public TrackerResult startCalibration(int calibrateCount) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // calibrateCount is sent with appKey and is not checked here.
            return serviceApi.startCalibration(appKey, calibrateCount);
        } catch (RemoteException e) {
            Log.e(TAG, "startCalibration: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCalibration: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "startCalibration: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCalibration: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 采集校准参数
     *
     * @param index     index
     * @param x         横坐标
     * @param y         纵坐标
     * @param calibArea 校准参数
     * @param isFirst   校准参数
     * @param callback  校准结果回调
     * @return 结果
     */
    @Override
    public TrackerResult startCalibrationPoint(int index, float x, float y, float calibArea, float isFirst, CalibrationStatusCallback callback) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        // 判断callback是否为空
        if (callback == null) {
            // The call is refused before calibrationCallback is replaced, so an earlier callback
            // stays in place.
            Log.w(TAG, "startCalibrationPoint: calibrationStatusCallback null");
            return TrackerResult.failure(StatusCode.CALLBACK_NULL.code, "calibrationStatusCallback null");
        }

        // Stored before the call, so onFinishCalPoint and onCalProcess reach it through
        // calibrationStatusStub from this point on. Each later call replaces it.
        this.calibrationCallback = callback;
        try {
            // index, coordinates, calibArea and isFirst are passed through unchanged; isFirst is a
            // float because that is what the service interface takes.
            return serviceApi.startCalibrationPoint(index, x, y, calibArea, isFirst, calibrationStatusStub);
        } catch (RemoteException e) {
            Log.e(TAG, "startCalibrationPoint: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "startCalibrationPoint: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "startCalibrationPoint: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "startCalibrationPoint: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 取消某个点采集
     *
     * @return 结果
     */
    @Override
    public TrackerResult cancelCalibrationPoint() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }

        try {
            // calibrationCallback is kept, so any further events the service sends for the
            // cancelled point are still forwarded.
            return serviceApi.cancelCalibrationPoint();
        } catch (RemoteException e) {
            Log.e(TAG, "cancelCalibrationPoint: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "cancelCalibrationPoint: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "cancelCalibrationPoint: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "cancelCalibrationPoint: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 完成采集后计算校准值
     *
     * @return 结果
     */
    @Override
    public TrackerResult completeCalibration() {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // The calibration values are computed by the service, and its outcome comes back as
            // the returned TrackerResult.
            return serviceApi.completeCalibration();
        } catch (RemoteException e) {
            Log.e(TAG, "computeCalibration: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "computeCalibration: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "computeCalibration: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "computeCalibration: remote execute error, " + e.getMessage());
        }
    }

    /**
     * 保存某个index的图像
     *
     * @param index    index
     * @param fileName 图像名字
     * @return 结果
     */
    @Override
    public TrackerResult saveImage(int index, String fileName) {
        // 检测连接状态
        TrackerResult checker = checkConnection();
        if (!checker.getSuccess()) {
            return checker;
        }
        try {
            // index and fileName are forwarded unchanged; no file is written on this side.
            return serviceApi.saveImage(index, fileName);
        } catch (RemoteException e) {
            Log.e(TAG, "saveImage: remote error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_ERROR.code, "saveImage: remote error, " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "saveImage: remote execute error, " + e.getMessage(), e);
            return TrackerResult.failure(StatusCode.REMOTE_EXECUTE_ERROR.code, "saveImage: remote execute error, " + e.getMessage());
        }
    }


}
