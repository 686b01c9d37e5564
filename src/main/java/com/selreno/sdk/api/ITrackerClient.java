package com.selreno.sdk.api;

import com.selreno.sdk.entity.ImageData;
import com.selreno.sdk.entity.TrackerResult;

/**
 * sdk 对外提供接口
 */
public interface ITrackerClient {

    /**
     * 连接到服务器
     */
    TrackerResult connect(ServerConnectCallback serverConnectCallback);

    /**
     * 从服务器断开
     */
    TrackerResult disconnect();

    /**
     * 初始化方法
     */
    TrackerResult initial();

    /**
     * 初始化方法
     */
    TrackerResult initial(int mode);

    /**
     * 释放引用
     */
    TrackerResult release();

    /**
     * 获取版本信息
     */
    TrackerResult getSdkVersion();
    /**
     * 获得摄像头状态
     */
    TrackerResult getCameraState();


    /**
     * 启动摄像头
     */
    TrackerResult startCamera(CameraCallback callback);

    /**
     * 停止摄像头
     */
    TrackerResult stopCamera();

    /**
     * 启动采图回调
     */
    TrackerResult registerCameraImageCallback();

    /**
     * 停止采图回调
     */
    TrackerResult unregisterCameraImageCallback();

    /**
     *获取图像数据
     */
    ImageData getCameraImage();

    /**
     * 视线采集回调
     */
    TrackerResult registerEyeDataCallback(EyeDataCallback eyeDataCallback);

    /**
     * 停止采集视线数据
     */
    TrackerResult unregisterEyeDataCallback();


    /**
     * 获取指纹
     * {@link TrackerResult#success}
     * {@link TrackerResult#data}
     * {@link TrackerResult#message}
     */
    public TrackerResult getFingerprint();

    /**
     * 获取签名 应用中使用
     * {@link TrackerResult#success}
     * {@link TrackerResult#data}
     * {@link TrackerResult#message}
     *
     * @param fingerprint 指纹
     */
    public TrackerResult getSignatureForApp(String fingerprint);


    /**
     * 应用激活 应用中使用
     */
    public TrackerResult activateForApp(String signature);


    /**
     * 获取签名 二次开发软件中使用
     * {@link TrackerResult#success}
     * {@link TrackerResult#data}
     * {@link TrackerResult#message}
     */
    public TrackerResult getSignatureForSoftware();

    /**
     * 激活 二次开发软件中使用
     */
    public TrackerResult activateForSoftware(String license);
    /**
     * 获取当前权限信息
     */
    TrackerResult getAuthInfo();


    /**
     * 检查授权状态
     */
    TrackerResult checkAuthState(String user);
    /**
     * 获取当前用户
     */
    TrackerResult getUser();

    /**
     * 设置用户
     */
    TrackerResult setUser(String user);

    /**
     * 判断用户是否存在
     */
    TrackerResult userExist(String user);

    /**
     * 移除用户
     */
    TrackerResult removeUser(String user);

    /**
     * 获取用户列表
     */
    TrackerResult getUserList();
}
