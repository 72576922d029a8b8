/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

/** Hands over a placeholder splash, which ends by itself (time over) after SHOW_MILLIS. */
public class UnifiedVivoSplashAd {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        StandInAd.load(params, () -> {
            listener.onAdReady(StandInAd.placeholder(activity, "开屏广告"));
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
        }, listener::onAdFailed);
    }
}
