package com.selreno.sdk;

import com.selreno.sdk.EyeData;

/** 服务端推送眼动数据 */
interface RemoteEyeDataCallback {
    void onEyeData(in EyeData data);
}
