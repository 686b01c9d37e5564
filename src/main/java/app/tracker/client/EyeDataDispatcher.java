/*
 * Delivers one eye-data sample to the client's EyeDataCallback on the eye-data executor thread,
 * counting deliveries as it goes.
 */
package app.tracker.client;

import com.selreno.sdk.EyeData;

/** 眼动数据分发 */
public class EyeDataDispatcher implements Runnable {

    /** 接收器 */
    public final EyeDataReceiver receiver;

    /** 眼动数据 */
    public final EyeData data;


    /** constructor method */
    public EyeDataDispatcher(EyeDataReceiver receiver, EyeData data) {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public void run() {
        if (receiver.client.eyeDataCallback != null) {
            long now = System.currentTimeMillis();
            // The count starts at 0, so the 300th delivery resets it to 0 and records now as
            // eyeDataTimestamp, and the cycle repeats.
            if (++receiver.client.eyeDataCount >= 300) {
                receiver.client.eyeDataCount = 0;
                receiver.client.eyeDataTimestamp = now;
            }
            receiver.client.eyeDataCallback.onEyeData(data);
        }
    }


}
