/*
 * One decoded camera frame; the constructor keeps the given byte array itself, so later changes to
 * that array show through.
 */
package com.selreno.sdk.entity;

/**
 * 一帧摄像头图像，由 ImageDataParser 从 UDP 数据包解析得到
 */
public class ImageData {
    public int cameraID;
    public byte[] imageData;
    public int width;
    public int height;
    public long timestamp;

    public ImageData(int cameraID, byte[] imageData, int width, int height, long timestamp) {
        this.cameraID = cameraID;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }
}
