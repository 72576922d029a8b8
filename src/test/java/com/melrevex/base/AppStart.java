/*
 * Drives a launch the way a user would. The launch intent comes from the package manager, each
 * started activity is built and set up by Robolectric, and the view tree under the content frame
 * is printed depth-first. The config host is routed first, so a review check on the game screen
 * reaches the local server rather than the network.
 */
package com.melrevex.base;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric (README: mvn test -Dtest=AppStart [-Dagree=true]):
 * the manifest's MAIN/LAUNCHER activity, then, where the user agrees, the activity it asks for.
 * Prints what each screen shows. Not a test: Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must run before any activity starts; the https handler is installed once per JVM, and
        // later calls only return the base URL.
        ConfigBucket.serve();
        Activity launch = startActivity(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        print("Launch screen", launch);
        // Boolean.getBoolean reads the system property agree; when it is absent or anything but
        // true, the run stops at the launch screen.
        if (Boolean.getBoolean("agree")) {
            launch.findViewById(com.orange.core.R.id.user_agree).performClick();
            // The click only schedules the next screen on the main looper; two virtual seconds let
            // it run before the started intent is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity pops the intent the shadow recorded; Robolectric does not
            // start it, so it is built here.
            Activity game = startActivity(shadowOf(launch).getNextStartedActivity());
            print("Game screen", game);
            // Five more virtual seconds let timers posted by the game screen fire, so the second
            // print shows what changed.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            print("Game screen, 5 s later", game);
        }
    }

    /**
     * Resolves the intent's explicit component to a class; an intent without a component would
     * throw a NullPointerException here.
     */
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + ": " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints one line per visible view and recurses into groups with two more spaces of indent; a
     * view that is not VISIBLE is skipped with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids of 0 or less mean no id (View.NO_ID is -1), and the content frame's own id is left
        // out; getResourceEntryName gives the short name.
        if (view.getId() > 0 && view.getId() != android.R.id.content) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        // Only drawables Robolectric created from a resource carry an id; any other drawable
        // prints no image.
        if (image != null && shadowOf(image).getCreatedFromResId() > 0) {
            line.append(" image=").append(view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId()));
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
            // Reports whether a bridge is registered under jsWebView, the name TestSupport.callJs
            // also looks up.
            line.append(shadowOf((WebView) view).getJavascriptInterface("jsWebView") != null ? " js=jsWebView" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
