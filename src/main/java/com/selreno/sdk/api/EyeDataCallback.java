/*
 * Listener interface through which EyeData objects are handed to the client.
 */
package com.selreno.sdk.api;

import com.selreno.sdk.EyeData;

public interface EyeDataCallback {
    public void onEyeData(EyeData eyeData);
}
