package com.selreno.sdk.api;

public interface ServerConnectCallback {

    /**
     * 连接服务的命令结果
     * @param binded true则服务连接成功
     */
    public void onServerConnected(boolean binded);
}
