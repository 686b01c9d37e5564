/*
 * Static entry point returning the SDK's ITrackerClient implementation.
 */
package com.selreno.sdk.api;

import app.tracker.client.TrackerClient2;

import android.content.Context;

/**
 * 创建连接到服务器的客户端
 */
public class TrackerCreator {

    /**
     * Delegates to TrackerClient2.getInstance, passing context and appKey unchanged.
     */
    public static ITrackerClient getTracker(Context context, String appKey){
       return TrackerClient2.getInstance(context,appKey);
    }
}
