package com.selreno.sdk;

/** 服务端推送校准状态 */
interface RemoteCalibrationStatusCallback {
    void onFinishCalPoint(int pointIndex, int result);

    void onCalProcess(int progress, int pointIndex);
}
