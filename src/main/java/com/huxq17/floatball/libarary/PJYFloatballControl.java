/*
 * Shows one floating ball at a time over an activity, in three variants that differ only in icon
 * and click handling. Every show first hides the ball held in the static field. It then builds a
 * 45 dp ball with half-hiding turned off, stores the new manager in that field and shows it. The
 * field is the only shared state: hiddenFloatBall reads it, hides that ball on the UI thread, and
 * clears the field only if it still refers to the same ball.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;

public class PJYFloatballControl {

    /**
     * The ball currently shown, or null; every show method replaces it and hiddenFloatBall clears
     * it.
     */
    static FloatBallManager mFloatballManager ;

    /**
     * Runs the whole build inside runOnUiThread, so the ball is created and shown on the UI thread
     * whatever thread calls this; clicks go to the given listener.
     */
    public static void showMainFloatball(Activity activity, FloatBallCfg.Gravity gravity,FloatBallManager.OnFloatBallClickListener onFloatBallClickListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the UI thread, runOnUiThread inside hiddenFloatBall runs at once, so the old
                // ball is hidden and the field cleared before the new manager is stored.
                hiddenFloatBall(activity);
                // 45 dp converted to pixels for this screen's density; all three show methods use
                // the same size.
                int ballSize = DensityUtil.dip2px(activity, 45);
                Drawable ballIcon = BackGroudSeletor.getdrawble("setting",activity);
                FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballIcon, gravity);
                ballCfg.setHideHalfLater(false);
                mFloatballManager = new FloatBallManager(activity, ballCfg);
                mFloatballManager.setOnFloatBallClickListener(onFloatBallClickListener);
                mFloatballManager.show();
            }
        });
    }

    /**
     * Same sequence as showMainFloatball; only the drawable name for the icon differs.
     */
    public static void showOnlyBackHome(Activity activity, FloatBallCfg.Gravity gravity,FloatBallManager.OnFloatBallClickListener onFloatBallClickListener){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hiddenFloatBall(activity);
                int ballSize = DensityUtil.dip2px(activity, 45);
                Drawable ballIcon = BackGroudSeletor.getdrawble("ic_back_home",activity);
                FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballIcon, gravity);
                ballCfg.setHideHalfLater(false);
                mFloatballManager = new FloatBallManager(activity, ballCfg);
                mFloatballManager.setOnFloatBallClickListener(onFloatBallClickListener);
                mFloatballManager.show();
            }
        });

    }
    /**
     * Unlike the other show methods, this one builds the ball on the calling thread.
     */
    public static void showOpenAdView(Activity activity,FloatBallCfg.Gravity gravity,PJYFBListener listener){
        hiddenFloatBall(activity);
        int ballSize = DensityUtil.dip2px(activity, 45);
        Drawable ballIcon = BackGroudSeletor.getdrawble("ic_ad",activity);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballIcon, gravity);
        ballCfg.setHideHalfLater(false);
        mFloatballManager = new FloatBallManager(activity, ballCfg);
        // The click listener, which forwards to goBackHome, is set only when the manager reports
        // zero menu items.
        if (mFloatballManager.getMenuItemSize() == 0) {
            mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                         @Override
                         public void onFloatBallClick() {
                             listener.goBackHome();
                         }
                     });
        }
        mFloatballManager.show();

    }

    /**
     * Does nothing when no ball is held. The ball is taken on the caller's thread; its hide, and
     * the clearing of the field unless a newer ball has replaced it, run on the UI thread.
     */
    public static void hiddenFloatBall(Activity activity) {
        // Kept in a local so the posted task hides the ball that was current at call time, even if
        // a show method stores a newer one before the task runs.
        final FloatBallManager floatballManager = mFloatballManager;
        if(floatballManager != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatballManager.hide();
                    // Example: showOpenAdView on a worker thread posts the hide for ball A, then
                    // stores ball B; when the task runs it hides A, sees the field holds B, and
                    // leaves B in place.
                    if (mFloatballManager == floatballManager) {
                        mFloatballManager = null;
                    }
                }
            });
        }
    }
}
