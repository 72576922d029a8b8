/*
 * Small working replacement for the floating-ball library (com.huxq17.floatball.libarary), which is
 * not served; written from PJYFloatballControl's calls alone. It has no menu.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;

/** Shows one ball of the configured size and icon over the activity, at the configured gravity. */
public class FloatBallManager {
    private final Activity activity;
    private final FloatBallCfg cfg;
    private ImageView ball;
    private OnFloatBallClickListener listener;

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        this.activity = activity;
        this.cfg = cfg;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.listener = listener;
    }

    public int getMenuItemSize() {
        // Always 0 in this stub, which keeps no menu; the library's manager returns the number of
        // menu items added to it.
        return 0;
    }

    public void show() {
        if (ball != null) {
            return;
        }
        ball = new ImageView(activity);
        ball.setImageDrawable(cfg.mIcon);
        ball.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ball.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFloatBallClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cfg.mSize, cfg.mSize, cfg.mGravity.getGravity());
        activity.addContentView(ball, params);
    }

    public void hide() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}
