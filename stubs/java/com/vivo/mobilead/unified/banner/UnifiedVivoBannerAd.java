/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

/** Hands over a placeholder banner; tapping it closes the banner. */
public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.load(params, () -> {
            View view = StandInAd.placeholder(activity, "广告 (点击关闭)");
            view.setOnClickListener(v -> {
                listener.onAdClick();
                listener.onAdClose();
            });
            listener.onAdReady(view);
            listener.onAdShow();
        }, listener::onAdFailed);
    }

    /**
     * Does nothing in this stub, whereas the SDK's destroy releases the banner ad.
     */
    public void destroy() {
    }
}
