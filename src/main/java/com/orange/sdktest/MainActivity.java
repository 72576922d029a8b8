/*
 * Hosts the game in a full-screen WebView. It loads PJYTools' default game URL, exposes
 * JsInterface to page script as "jsWebView", shows a main float ball that opens settings, and
 * shows a splash ad. openGame loads a game page and shows a back-home float ball. Tapping that
 * ball reloads the bundled home page and hides the ball and the banner. The static webView is
 * shared by all methods and runnables, so onCreate must run before any of them.
 */
package com.orange.sdktest;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.PJYFloatballControl;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.melrevex.base.PJYManagerCenter;
import com.melrevex.base.PJYTools;
import com.melrevex.base.PJYUnderReviewListener;

public class MainActivity extends PJYManagerCenter {

    /**
     * Read by JsInterface, and when true the ad commands are skipped or answered directly.
     */
    public Boolean ISDEBUG = false;
    private static WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //实现沉浸式效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        hideBottomUI();
        //进行WebView加载网页
        webView = findViewById(R.id.wv_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true); //启用JS
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAllowFileAccess(true);
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//允许视频自动播放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            //设置不显示WebView缩放按钮
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        //支持从 JS 访问其他 文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webView.loadUrl(PJYTools.getDefaultGameURL(this));

        JsInterface jsInterface = new JsInterface(MainActivity.this, webView,this);
        jsInterface.listener = mListener;
        webView.addJavascriptInterface(jsInterface, "jsWebView");
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WVViewClient());
        webView.setWebChromeClient(new WVChromeClient(this, this));

        //过审核状态
        PJYTools.getUnderReviewState(this, new PJYUnderReviewListener() {
            @Override
            public void isUnderReview(boolean review) {
                Log.d("111111111111","review = "+ review);
            }
        });
        //主悬浮球
        PJYFloatballControl.showMainFloatball(this, FloatBallCfg.Gravity.LEFT_CENTER, new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                //进行设置弹框
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PJYTools.openSettingView(MainActivity.this);
                    }
                });
            }
        });
        // The splash ad is requested last, after the WebView and float ball are set up.
        PJYManagerCenter.showSplash(this);
    }

    JsInterface.JsInterfaceListener mListener = new JsInterface.JsInterfaceListener() {
        @Override
        public void openWeb(String pageUrl) {
            //更改UI操作必须在主线程中运行
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(pageUrl);
                }
            });
        }
    };

    /**
     * Called from the JS bridge thread, which is why the page load is posted to the UI thread. The
     * float-ball call right after it is not posted.
     */
    public void openGame(String pageUrl) {
        // 加载游戏并显示返回主页的悬浮球
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(pageUrl);
            }
        });
        PJYFloatballControl.showOnlyBackHome(this, FloatBallCfg.Gravity.LEFT_TOP, new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                //返回主页
                MainActivity.this.loadHomeURL();
                //隐藏悬浮球、隐藏banner
                PJYFloatballControl.hiddenFloatBall(MainActivity.this);
                PJYManagerCenter.hiddenBanner(MainActivity.this);
            }
        });
    }

    /**
     * "yszc" selects the privacy policy, and any other value selects the user agreement, which is
     * opened in an external viewer.
     */
    public void openWeb(String pageUrl) {
        String url = PJYTools.getUserAgreement(this);
        if (pageUrl.equals("yszc")){
            url = PJYTools.getPrivacyPolicy(this);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void loadHomeURL(){
        //更改UI操作必须在主线程中运行
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The home page is loaded from the app's own assets, not from the default game
                // URL.
                webView.loadUrl("file:///android_asset/home/index.html");
            }
        });
    }

    //底部虚拟按键隐藏
    protected void hideBottomUI(){
        // KitKat and later use sticky immersive mode, while older versions fall back to
        // low-profile.
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }else{
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
        // Whenever the system shows the bars again, the listener calls this method to reapply the
        // flags. Each call also sets the listener again, replacing the earlier one.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> hideBottomUI());
    }

}
