/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.model;

/** Says which device data the SDK may use; by default it may use all of it, but has no location or IMEI. */
public abstract class VCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanPersonalRecommend() {
        return true;
    }

    public boolean isCanUseImsi() {
        return true;
    }

    public boolean isCanUseApplist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseMac() {
        return true;
    }

    public boolean isCanUseIp() {
        return true;
    }
}
