/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

/** What every stand-in ad shares: the load check and the placeholder that banner and splash show. */
public final class StandInAd {
    private StandInAd() {
    }

    /** Reports a load: ready, or failed with an error when the position id is blank. */
    public static void load(AdParams params, Runnable onReady, Consumer<VivoAdError> onFailed) {
        if (params.positionId == null || params.positionId.trim().isEmpty()) {
            onFailed.accept(new VivoAdError(402, "position id is blank"));
        } else {
            onReady.run();
        }
    }

    public static TextView placeholder(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
        view.setMinimumHeight(150);
        view.setMinimumWidth(600);
        return view;
    }
}
