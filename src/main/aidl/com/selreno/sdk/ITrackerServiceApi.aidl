package com.selreno.sdk;

import com.selreno.sdk.RemoteCalibrationStatusCallback;
import com.selreno.sdk.RemoteCameraStatusCallback;
import com.selreno.sdk.RemoteEyeDataCallback;
import com.selreno.sdk.entity.TrackerResult;

/** 眼动仪服务端接口 */
interface ITrackerServiceApi {
    TrackerResult initial();

    TrackerResult initialForEyeType(int eyeTrackMode);

    TrackerResult release();

    TrackerResult getSdkVersion();

    TrackerResult getCameraState();

    TrackerResult startCamera(RemoteCameraStatusCallback callback);

    TrackerResult stopCamera(RemoteCameraStatusCallback callback);

    TrackerResult registerCameraImageCallback(String appKey, int port);

    TrackerResult unregisterCameraImageCallback();

    TrackerResult registerEyeDataCallback(String appKey, RemoteEyeDataCallback callback);

    TrackerResult unregisterEyeDataCallback(RemoteEyeDataCallback callback);

    TrackerResult getFingerprint(String appKey);

    TrackerResult getAuthInfo();

    TrackerResult checkAuthState(String appKey, String authInfo);

    TrackerResult getSignatureForApp(String appKey, String fingerprint);

    TrackerResult activateForApp(String appKey, String signature);

    TrackerResult getSignatureForSoftware(String appKey);

    TrackerResult activateForSoftware(String appKey, String license);

    String getUser();

    TrackerResult setUser(String user);

    boolean userExist(String user);

    boolean removeUser(String user);

    String[] getUserList();

    TrackerResult setDefaultCalibration(float x0, float y0, float x1, float y1);

    TrackerResult startCalibration(String appKey, int pointCount);

    TrackerResult startCalibrationPoint(int index, float x, float y, float radius, float second, RemoteCalibrationStatusCallback callback);

    TrackerResult cancelCalibrationPoint();

    TrackerResult completeCalibration();

    TrackerResult saveImage(int count, String path);
}
