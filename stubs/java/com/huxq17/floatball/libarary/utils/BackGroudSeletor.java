/*
 * Small working replacement for the floating-ball library (com.huxq17.floatball.libarary), which is
 * not served; written from PJYFloatballControl's calls alone. It has no menu.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BackGroudSeletor {

    /** The app's drawable of that name. */
    public static Drawable getdrawble(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
