/*
 * Empty interface: it declares no methods, so implementers owe nothing.
 */
package com.selreno.sdk.api;

public interface ImageCallback {
}
