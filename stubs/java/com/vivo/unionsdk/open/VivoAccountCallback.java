/*
 * Stand-in for the store's sign-in and exit SDK (com.vivo.unionsdk.open), which is not served: only
 * what the app calls. No account service; the exit dialog is a plain confirm dialog.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
