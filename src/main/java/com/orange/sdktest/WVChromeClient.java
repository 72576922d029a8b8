/*
 * Adds no overrides, so every WebChromeClient event gets the platform's default handling on the
 * game screen.
 */
package com.orange.sdktest;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * The game screen's WebChromeClient, with the platform's default handling.
 */
public class WVChromeClient extends WebChromeClient {

    public WVChromeClient(Context context, Activity activity) {
    }
}
