/*
 * Small working replacement for the floating-ball library (com.huxq17.floatball.libarary), which is
 * not served; written from PJYFloatballControl's calls alone. It has no menu.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
