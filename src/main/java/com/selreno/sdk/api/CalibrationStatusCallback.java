/*
 * Callback interface reporting progress and results for calibration points.
 */
package com.selreno.sdk.api;

/**
 * 为某一特定位置进行校准的回调接口
 */
public interface CalibrationStatusCallback {

    void onCalProcess(int progress, int pointIndex);

    void onFinishCalPoint(int pointIndex, int result);
}
