package com.orange.sdktest;

import android.webkit.WebViewClient;

/**
 * The game screen's WebViewClient: with a client set, pages and links load inside the app's
 * WebView instead of a browser.
 */
public class WVViewClient extends WebViewClient {
}
