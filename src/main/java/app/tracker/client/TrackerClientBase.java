/*
 * Holds the Android context, app key and service handle that tracker clients share, and reports
 * whether a service handle is present.
 */
package app.tracker.client;

import android.content.Context;

import status.StatusCode;

import com.selreno.sdk.ITrackerServiceApi;
import com.selreno.sdk.api.ITrackerClientPlus;
import com.selreno.sdk.entity.TrackerResult;

public abstract class TrackerClientBase implements ITrackerClientPlus {

    public Context context;
    public String appKey;
    public ITrackerServiceApi serviceApi = null;

    public TrackerClientBase(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * serviceApi starts null, so this returns the 405 NOT_CONNECT_SERVICE failure until a handle
     * is assigned; success carries an empty message.
     */
    public TrackerResult checkConnection() {
        if (serviceApi != null) {
            return TrackerResult.success("");
        } else {
            return TrackerResult.failure(StatusCode.NOT_CONNECT_SERVICE.code, StatusCode.NOT_CONNECT_SERVICE.message);
        }
    }
}
