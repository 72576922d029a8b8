/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + msg + "}";
    }
}
