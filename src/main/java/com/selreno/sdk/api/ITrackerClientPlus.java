package com.selreno.sdk.api;

import com.selreno.sdk.entity.TrackerResult;

/**
 * sdk 对外提供接口，包括校准接口
 */
public interface ITrackerClientPlus extends  ITrackerClient{




    /**
     * 设置默认的校准参数
     */
    TrackerResult setDefaultCalibration(float x0, float y0, float x1, float y1);

    /**
     * 开始校准(校验)
     */
    TrackerResult startCalibration(int calibrationmode);

    /**
     * 开始校准单点
     */
    TrackerResult startCalibrationPoint(int pointindex, float x, float y, float radius, float second, CalibrationStatusCallback callback);


    /**
     * 取消校准点
     */
    TrackerResult cancelCalibrationPoint();

    /**
     * 校准完成
     */
    TrackerResult completeCalibration();

    /**
     * 保存n张图片到指定路径
     */
    TrackerResult saveImage(int picnum, String filePath);
}
