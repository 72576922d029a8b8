/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoSplashAdListener {
    void onAdReady(View adView);

    void onAdShow();

    void onAdClick();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdTimeOver();

    void onAdSkip();
}
