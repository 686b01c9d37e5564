/*
 * Receives eye data from the bound service and queues each sample on the client's eye-data
 * executor.
 */
package app.tracker.client;

import com.selreno.sdk.EyeData;
import com.selreno.sdk.RemoteEyeDataCallback;

/** 眼动数据接收器 */
public class EyeDataReceiver extends RemoteEyeDataCallback.Stub {

    /** 外部实例 */
    public final TrackerClient client;

    public EyeDataReceiver(TrackerClient client) {
        this.client = client;
    }

    @Override
    public void onEyeData(EyeData data) {
        // Samples that arrive while no callback is registered are dropped here, before any task is
        // created.
        if (client.eyeDataCallback == null) return;

        client.eyeDataExecutor.execute(new EyeDataDispatcher(this, data));
    }
}
