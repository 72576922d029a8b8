/*
 * Serves as the bridge that page script calls with a command name and an argument string. callFunc
 * dispatches "web" and "openGame" to MainActivity. The ad commands go to PJYManagerCenter, and the
 * reward result returns to the page as ZSDK.videoCall(true) or ZSDK.videoCall(false). Unrecognised
 * names fall through the switch and do nothing.
 */
package com.orange.sdktest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrevex.base.PJYAdListener;
import com.melrevex.base.PJYManagerCenter;
import com.melrevex.base.PJYTools;

public class JsInterface {
    private Context _context;
    private final WebView _webview;
    private MainActivity _mainActivity;

    public JsInterface(Context c, WebView v, MainActivity m){
        _context = c;
        _webview = v;
        _mainActivity = m;
    }

    public JsInterfaceListener listener;

    @JavascriptInterface
    public void callFunc(String func_name, String arg_str){
        Log.d("lena", "callFunc = " + func_name);
        Log.d("lena", "arg = " + arg_str);
        switch (func_name) {
            case "web":
                _mainActivity.openWeb(arg_str);
                break;
            case "openGame":
                _mainActivity.openGame(arg_str);
                break;
            case "showVideo":
                // The reward flow is posted to the WebView's thread because loadUrl, used to
                // answer the page, must run there.
                _webview.post( new Runnable() {
                    @Override
                    public void run() {
                        // In debug mode the page gets a granted reward at once and no ad is shown.
                        if(_mainActivity.ISDEBUG){
                            _webview.loadUrl("javascript:ZSDK.videoCall(true);", null);
                            return;
                        }
                        PJYManagerCenter.showReward(_mainActivity, new PJYAdListener() {
                            @Override
                            public void onClose(boolean success) {
                                if (success) {
                                    _webview.loadUrl("javascript:ZSDK.videoCall(true);", null);
                                }else{
                                    _webview.loadUrl("javascript:ZSDK.videoCall(false);", null);
                                }
                            }
                        });
                    }
                });
                break;
            case "showIns":
                if(_mainActivity.ISDEBUG){
                    return;
                }
                // No interstitial is shown while PJYTools.isChecking is true.
                if(!PJYTools.isChecking){
                    PJYManagerCenter.showInterstitial(_mainActivity);
                }
                break;
            case "showBanner":
                if(_mainActivity.ISDEBUG){
                    return;
                }
                // An argument of "0" uses the default banner call, and any other value places the
                // banner at the top.
                if(arg_str.equals("0")){
                    PJYManagerCenter.showBanner(_mainActivity);
                }else{
                    PJYManagerCenter.showBanner(_mainActivity, PJYManagerCenter.PJYBannerLocation.Top);
                }
                break;
        }
    }

    /**
     * Tries to show the toast directly. If that throws, for example on a thread with no Looper, it
     * shows the toast from a new thread that prepares its own Looper.
     */
    public static void Toast(Context l_context, String str) {
        try {
            Toast.makeText(l_context, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // 非主线程时在带 Looper 的新线程中显示
            Thread t = new Thread(){
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    Toast.makeText(l_context, str, Toast.LENGTH_SHORT).show();
                    // The looper ends once the toast has had its time, and the thread with it.
                    new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                    Looper.loop();
                }
            };
            t.start();
        }
    }


    public interface JsInterfaceListener {
        void openWeb(String pageUrl);
    }
}
