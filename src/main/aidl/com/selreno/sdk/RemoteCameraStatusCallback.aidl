package com.selreno.sdk;

/** 服务端推送摄像头状态 */
interface RemoteCameraStatusCallback {
    void onCameraStatus(int state, String message);
}
