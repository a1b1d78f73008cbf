package com.reyun.plugin.oaid;

/**
 * Used to get oaid and allow tracking callbacks
 */
public interface OaidCallback {
    /**
     * Implementations must keep this exact spelling to override it.
     */
    void onSuccuss(String oaid, boolean isSupported);
    void onFail(String msg);
}
