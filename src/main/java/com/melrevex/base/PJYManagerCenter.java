/*
 * Bridges an activity's lifecycle, key and ad requests to a ManagerCenter class found by name at
 * runtime: each call loads the class, looks up a method with matching parameter types and invokes
 * it, and any failure is only logged. The activity subclass forwards each lifecycle callback to a
 * public static twin, so other activities can call the same static methods themselves. onStop
 * stores a background timestamp and sets a static foreground flag. The next onStart reads both and
 * shows an interstitial after more than 8 seconds away, which showInterstitial further limits with
 * its own stored cooldown. Banner and splash ads get an inflated overlay layer held in static
 * fields and removed on the ad's close callback, while initChannel starts a repeating 20-second
 * reward-video check.
 */
package com.melrevex.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.core.R;

import java.lang.reflect.Method;
import java.util.List;

public class PJYManagerCenter extends AppCompatActivity {

    /**
     * Starts true, so the first onStart after launch never looks for a background timestamp;
     * onStop sets it from isRunningForeground and onStart reads it.
     */
    private static boolean isCurrentRunningForeground = true;
    /**
     * Overlay holding the banner containers; null when no banner layer is attached or pending, set
     * by showBanner and cleared by hiddenBanner or the banner close callback.
     */
    private static RelativeLayout mBannerLayer;
    /**
     * Overlay of the latest showSplash call; the splash close callback removes whatever it holds
     * at that moment and sets it to null.
     */
    private static RelativeLayout mSplashLayer;

    /**
     * Each constant selects one FrameLayout in the banner layout through the switch in showBanner;
     * Bottom is the default placement.
     */
    public enum PJYBannerLocation {
        Bottom,
        Top,
        Lacdscape_left_bottom,
        Lacdscape_center_bottom,
        Lacdscape_right_bottom,
        Lacdscape_left_top,
        Lacdscape_center_top,
        Lacdscape_right_top
    }

    /**
     * Used as both the preferences file name and the key under which showInterstitial stores, in
     * seconds, when it last let an interstitial through.
     */
    private static String LAST_OPEN_INTERS_TIME = "D45HF7AKSDU67WVU89";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(PJYTools.TAG, "PJYManagerCenter-onCreate");

        // Besides forwarding the call, the static initializer starts the 20-second reward check
        // loop tied to this activity.
        PJYManagerCenter.initChannel(PJYManagerCenter.this);
    }

    public static void initChannel(final Activity activity) {
        try {
            // Loading by name lets this compile without the class; if it is absent, the lookup
            // fails or the target throws, the exception is caught and only logged, and the timer
            // below still starts.
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("initChannel", Activity.class);
            // The Class object is passed as receiver; Method.invoke ignores the receiver when the
            // target method is static.
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. A recreated activity calls this again, so the previous
        // loop is dropped first.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(PJYTools.TAG, "定時器-20秒-更新視頻廣告加載信息");
                try {
                    Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
                    Method method = cls.getMethod("checkRewardVideo", Activity.class);
                    method.invoke(cls, activity);
                } catch (Exception e) {
                    Log.d(PJYTools.TAG, "error = " + e.getMessage());
                }
                // Reposting itself keeps checkRewardVideo running every 20 seconds until the Looper
                // ends or initChannel runs again; the first run is also 20 seconds after start.
                handler.postDelayed(this, 20 * 1000);
            }
        }, 20 * 1000);
    }

    /**
     * Owned by initChannel: holds the Handler of the running check loop so that a later call can
     * cancel it.
     */
    private static Handler handler;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(PJYTools.TAG, "PJYManagerCenter-dispatchKeyEvent");
        // The static twin decides: true lets the normal dispatch run, false marks the event as
        // consumed here.
        if (PJYManagerCenter.dispatchKeyEvent(PJYManagerCenter.this, event)) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Returns false only for BACK, after handing its key-down to the reflected exitGame, so the key
     * counts as consumed; every other key returns true so the caller goes on to the default handling.
     */
    public static boolean dispatchKeyEvent(final Activity context, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A BACK key-up, or any action other than down, is swallowed without a call; exitGame
            // runs on each down event, auto-repeats included.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            try {
                Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
                Method method = cls.getMethod("exitGame", Activity.class);
                method.invoke(cls, context);
            } catch (Exception e) {
                Log.d(PJYTools.TAG, "error = " + e.getMessage());
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(PJYTools.TAG, "PJYManagerCenter-onResume");

        PJYManagerCenter.onResume(PJYManagerCenter.this);
    }

    /**
     * Plain forward to the reflected onResume; the other lifecycle twins follow the same pattern,
     * and only onStart and onStop keep extra state.
     */
    public static void onResume(final Activity activity) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("onResume", Activity.class);
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(PJYTools.TAG, "PJYManagerCenter-onPause");

        PJYManagerCenter.onPause(PJYManagerCenter.this);
    }

    public static void onPause(final Activity activity) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("onPause", Activity.class);
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(PJYTools.TAG, "PJYManagerCenter-onDestroy");

        PJYManagerCenter.onDestroy(PJYManagerCenter.this);
    }

    public static void onDestroy(final Activity activity) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("onDestroy", Activity.class);
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(PJYTools.TAG, "PJYManagerCenter-onStart");

        PJYManagerCenter.onStart(PJYManagerCenter.this);
    }

    public static void onStart(final Activity activity) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("onStart", Activity.class);
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }

        // Only when the last onStop found the whole app out of the foreground, so a switch between
        // this app's own activities is not counted as a return.
        if (!isCurrentRunningForeground) {
            //获取退入后台时时间戳
            SharedPreferences helper = activity.getSharedPreferences("appEnterBackgroundTime", MODE_PRIVATE);
            // Seconds since the epoch; a missing record gives 0, which makes the gap huge and
            // passes the test below.
            Long appEnterBackgroundTime = helper.getLong("appEnterBackgroundTime", 0);

            //获取当前时间戳
            Long currentTimeMillis = System.currentTimeMillis() / 1000;

            //判断当前时间戳与前一时间戳的时间差
            if (currentTimeMillis - appEnterBackgroundTime > 8) {
                // Example: stopped at 1000 s and restarted at 1009 s gives a gap of 9, above 8, so
                // an interstitial is requested; a restart at 1008 s gives 8 and none.
                // showInterstitial may still skip it under its own cooldown.
                PJYManagerCenter.showInterstitial(activity);
            }

            Log.d(PJYTools.TAG, "PJYManagerCenter-处于后台时长 = " + (currentTimeMillis - appEnterBackgroundTime));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(PJYTools.TAG, "PJYManagerCenter-onStop");

        PJYManagerCenter.onStop(PJYManagerCenter.this);
    }

    public static void onStop(final Activity activity) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("onStop", Activity.class);
            method.invoke(cls, activity);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }

        //判断当前activity是否运行在前台
        isCurrentRunningForeground = isRunningForeground(activity);

        // Checked after the forwarded onStop, so the time is recorded only when the app, not just
        // this activity, has left the foreground.
        if (!isCurrentRunningForeground) {
            //记录退入后台时的时间戳
            Long appEnterBackgroundTime = System.currentTimeMillis() / 1000;
            SharedPreferences.Editor editor = activity.getSharedPreferences("appEnterBackgroundTime", MODE_PRIVATE).edit();
            editor.putLong("appEnterBackgroundTime", appEnterBackgroundTime);
            // commit writes synchronously, so the timestamp is stored before this method returns.
            editor.commit();
        }
    }

    /**
     * 判断当前activity是否运行在前台
     */
    public static boolean isRunningForeground(Activity activity) {
        // Scans the app processes for one at IMPORTANCE_FOREGROUND whose name equals this app's
        // process name; any other importance, visible included, counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcessInfos) {
            //前台程序
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                //判断当前应用是否在前台
                if (appProcess.processName.equals(activity.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        // Reached when no matching process is in the foreground, which onStop takes as the app
        // having gone to the background.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(PJYTools.TAG, "PJYManagerCenter-onRequestPermissionsResult");
    }

    public static void showBanner(final Activity activity) {
        showBanner(activity, PJYBannerLocation.Bottom);
    }

    public static void showBanner(final Activity activity, final PJYBannerLocation location) {

        // Any current layer is detached first, so at most one banner layer stays tied to the
        // static field.
        hiddenBanner(activity);

        // hiddenBanner has just set the field to null, so a fresh layer is normally inflated on
        // each call.
        if (mBannerLayer == null) {
            // The layer is sized to fill the content area, and the container chosen inside it sets
            // where the ad appears.
            final RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

            mBannerLayer = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.banner_layout, null);
            // A final local lets the posted Runnable add exactly this layer even if the field
            // changes before it runs.
            final RelativeLayout bannerLayer = mBannerLayer;

            // runOnUiThread runs at once on the UI thread and posts otherwise; the containers
            // below are found in the inflated layer, which works before it is attached.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.addContentView(bannerLayer, bannerParams);
                }
            });
        }

        FrameLayout adContainer = null;

        switch (location) {
            case Top:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerTop);
                break;
            case Bottom:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerBottom);
                break;
            case Lacdscape_left_top:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerTopLeft);
                break;
            case Lacdscape_center_top:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerTopCenter);
                break;
            case Lacdscape_right_top:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerTopRight);
                break;
            case Lacdscape_left_bottom:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerBottomLeft);
                break;
            case Lacdscape_center_bottom:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerBottomCenter);
                break;
            case Lacdscape_right_bottom:
                adContainer = mBannerLayer.findViewById(R.id.banner_containerBottomRight);
                break;
        }

        // If no view with the chosen id is found in the layout, the container stays null and no ad
        // is requested, while the layer stays added.
        if (adContainer != null) {
            try {
                Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
                Method method = cls.getMethod("showBanner", Activity.class, FrameLayout.class, PJYAdListener.class);
                // The listener's show flag is not read: any close removes the layer the field
                // holds at that moment and clears the field, so the next showBanner starts fresh.
                method.invoke(cls, activity, adContainer, new PJYAdListener() {
                    @Override
                    public void onClose(boolean show) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mBannerLayer != null && mBannerLayer.getParent() != null) {
                                    ((ViewGroup) mBannerLayer.getParent()).removeView(mBannerLayer);
                                }
                                mBannerLayer = null;
                            }
                        });
                    }
                });
            } catch (Exception e) {
                Log.d(PJYTools.TAG, "error = " + e.getMessage());
            }
        }
    }

    public static void hiddenBanner(final Activity activity) {
        // The layer is taken and cleared at once, so a showBanner that follows on another thread
        // inflates its own layer, and the removal posted here can only take this one.
        final RelativeLayout bannerLayer = mBannerLayer;
        mBannerLayer = null;
        // Detaching is posted to the UI thread, where views must be changed; with no current layer
        // the Runnable does nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (bannerLayer != null && bannerLayer.getParent() != null) {
                    ((ViewGroup) bannerLayer.getParent()).removeView(bannerLayer);
                }
            }
        });
    }

    public static void showSplash(final Activity activity) {

        final RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        splashParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        // Each call overwrites the field; the close callback removes whichever layer it holds when
        // the close arrives.
        mSplashLayer = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.splash_layout, null);

        FrameLayout adContainer = mSplashLayer.findViewById(R.id.ad_container);

        // Called off the UI thread, the layer is attached later, while the ad request below goes
        // out at once with its container.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.addContentView(mSplashLayer, splashParams);
            }
        });

        if (adContainer != null) {
            try {
                Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
                Method method = cls.getMethod("showSplash", Activity.class, FrameLayout.class, PJYAdListener.class);
                method.invoke(cls, activity, adContainer, new PJYAdListener() {
                    @Override
                    public void onClose(boolean show) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mSplashLayer != null && mSplashLayer.getParent() != null) {
                                    ((ViewGroup) mSplashLayer.getParent()).removeView(mSplashLayer);
                                }
                                mSplashLayer = null;
                            }
                        });
                    }
                });
            } catch (Exception e) {
                Log.d(PJYTools.TAG, "error = " + e.getMessage());
            }
        }
    }

    public static void showInterstitial(final Activity activity) {
        // Times here are seconds since the epoch; no stored time reads as 0 and passes the
        // cooldown.
        SharedPreferences helper = activity.getSharedPreferences(PJYManagerCenter.LAST_OPEN_INTERS_TIME, MODE_PRIVATE);
        Long last_open_inters_time = helper.getLong(PJYManagerCenter.LAST_OPEN_INTERS_TIME, 0);
        Long currentTimeMillis = System.currentTimeMillis() / 1000;

        // Example: last interstitial at 1000 s and now 1010 s gives 10, not above 10, so it is
        // skipped; at 1011 s it goes through. With PJYTools.isChecking set, the gap must exceed 60
        // s.
        int cooldownSeconds = 10;
        if (PJYTools.isChecking) {
            cooldownSeconds = 60;
        }

        if (currentTimeMillis - last_open_inters_time > cooldownSeconds) {
            // The time is stored before the reflected call, so a failed or unshown ad still starts
            // the cooldown.
            SharedPreferences.Editor editor = helper.edit();
            editor.putLong(PJYManagerCenter.LAST_OPEN_INTERS_TIME, currentTimeMillis);
            editor.commit();
            try {
                Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
                Method method = cls.getMethod("showInterstitial", Activity.class);
                method.invoke(cls, activity);
            } catch (Exception e) {
                Log.d(PJYTools.TAG, "error = " + e.getMessage());
            }
        }
    }

    /**
     * No cooldown or overlay here: the listener goes straight to the reflected showReward, and if
     * the reflection fails nothing here calls it.
     */
    public static void showReward(final Activity activity, PJYAdListener listener) {
        try {
            Class cls = PJYManagerCenter.class.getClassLoader().loadClass("com.orange.ManagerCenter");
            Method method = cls.getMethod("showReward", Activity.class, PJYAdListener.class);
            method.invoke(cls, activity, listener);
        } catch (Exception e) {
            Log.d(PJYTools.TAG, "error = " + e.getMessage());
        }
    }
}
