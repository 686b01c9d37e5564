/*
 * Receives an integer camera state paired with a string error code.
 */
package com.selreno.sdk.api;

public interface CameraCallback {
    void onState(int state,String errorCode);
}
