/*
 * Gives the tests a fresh process state and handles into the app. Statics of the app classes
 * outlive a test in the same JVM, so they are cleared by reflection before each test. The game
 * screen is reached through its WebView and the bridge object registered on it. Exits are trapped
 * so the test runner survives them. An activity with a chosen package name and assets lets config
 * parsing be tried on any input.
 */
package com.melrevex.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.orange.sdktest.JsInterface;
import com.orange.sdktest.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the tests share: fresh static state, the game screen, the bridge, and paths that end the process. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Clears the static state that the app keeps between screens, as a new process would have it. */
    public static void resetApp() throws Exception {
        // Nulling these makes the getters read supplierconfig.json again on their next call, as
        // ToolsTest relies on after each resetApp.
        for (String name : new String[]{"gameId", "age_reminder", "copyrights_id", "company_name",
                "default_game_url", "privacyPolicy", "userAgreement", "mSettingLayer"}) {
            setStatic(PJYTools.class, name, null);
        }
        PJYTools.isChecking = false;
        setStatic(PJYManagerCenter.class, "isCurrentRunningForeground", true);
        setStatic(PJYManagerCenter.class, "mBannerLayer", null);
        setStatic(PJYManagerCenter.class, "mSplashLayer", null);
        for (String name : new String[]{"rewardVideoAds1", "rewardVideoAds2", "mBannerAd", "mVivoInterstitialAd",
                "APPID", "MEDIAID", "SPLASHID", "BANNERID", "IMAGE_INTERSID", "VIDEO_INTERSID"}) {
            setStatic(com.orange.ManagerCenter.class, name, null);
        }
        setStatic(com.huxq17.floatball.libarary.PJYFloatballControl.class, "mFloatballManager", null);
        // Forgets processes killed in earlier tests, so the wasKilled check in exitStatus sees
        // only this test's kill.
        ShadowProcess.clearKilledProcesses();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields this class declares, not inherited ones;
        // setAccessible opens private fields, and set(null, ...) works for static fields only,
        // throwing IllegalArgumentException when null meets a primitive.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    /** Starts the game screen of a released app: a stored "not under review" keeps the review check off the network. */
    public static ActivityController<MainActivity> startGame() {
        // commit is synchronous, so the value is stored before setup runs the activity's onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("UnderReview", 0).edit()
                .putBoolean("UnderReview", false).commit();
        // setup runs create, start, postCreate and resume and makes the window visible; the
        // controller is returned so tests can recreate the activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static WebView webView(Activity game) {
        return game.findViewById(com.orange.sdktest.R.id.wv_webview);
    }

    /** Calls the bridge through the object registered on the WebView, as a page does. */
    public static void callJs(Activity game, String func, String arg) {
        ((JsInterface) shadowOf(webView(game)).getJavascriptInterface("jsWebView")).callFunc(func, arg);
    }

    /** The newest float ball over the screen, or null. */
    public static ImageView floatBall(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walks the content children from last to first, so the most recently added ImageView
        // wins.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Seconds since the last interstitial was shown, as PJYManagerCenter stores them; 0 when none was. */
    public static long lastInterstitial(Activity activity) {
        // The value is in seconds, so compare it with nowSeconds and not with milliseconds.
        return activity.getSharedPreferences("D45HF7AKSDU67WVU89", 0).getLong("D45HF7AKSDU67WVU89", 0);
    }

    public static void setLastInterstitial(Activity activity, long seconds) {
        activity.getSharedPreferences("D45HF7AKSDU67WVU89", 0).edit().putLong("D45HF7AKSDU67WVU89", seconds).commit();
    }

    public static long nowSeconds() {
        // Integer division drops the milliseconds, giving the same unit as the stored timestamp.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Runs an action that ends the process, without ending the test JVM: returns the status that it
     * passed to System.exit, or null when it did not exit, after checking that it killed this process.
     */
    public static Integer exitStatus(Runnable action) {
        // A one-element array lets the anonymous manager write the status that the method returns.
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the action's other work running while only exit is
            // blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // The status is recorded first, then the throw stops System.exit before the JVM
                // halts.
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException | IllegalStateException e) {
            // the blocked System.exit, maybe wrapped by the looper that ran it
        } finally {
            // Restored in finally so a failing action cannot leave exits blocked for later tests.
            System.setSecurityManager(previous);
        }
        // An exit that was not paired with Process.killProcess fails the test; a null status skips
        // this check.
        if (status[0] != null && !ShadowProcess.wasKilled(Process.myPid())) {
            throw new AssertionError("System.exit without killProcess");
        }
        return status[0];
    }

    /** An activity whose assets are the given files (name to text) and whose package name is given. */
    public static class ConfigActivity extends Activity {
        /**
         * Static because Robolectric builds the activity from its class, so a test's settings
         * reach it through these fields; null assets fall back to the app's own.
         */
        static AssetManager assets;
        static String packageName = "com.melrevex.tfhld.vivo";

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    public static ConfigActivity configActivity(String packageName, Map<String, String> assetFiles) throws Exception {
        // Both fields are overwritten on every call, so an earlier test's settings never reach
        // this activity.
        ConfigActivity.packageName = packageName;
        ConfigActivity.assets = null;
        if (assetFiles != null) {
            // The files are written under assets/ in a temporary zip, the layout an APK uses, so
            // AssetManager can take the zip as an asset path.
            File apk = File.createTempFile("assets", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                for (Map.Entry<String, String> file : assetFiles.entrySet()) {
                    zip.putNextEntry(new ZipEntry("assets/" + file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            // A fresh AssetManager holds only this zip, so the app's own assets are hidden, which
            // is why defaults appear when supplierconfig.json is left out.
            ConfigActivity.assets = new AssetManager();
            ConfigActivity.assets.addAssetPath(apk.getPath());
        }
        // create alone runs onCreate; the activity is neither started nor resumed.
        return Robolectric.buildActivity(ConfigActivity.class).create().get();
    }
}
