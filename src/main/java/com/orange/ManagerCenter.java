/*
 * Connects a game to the vivo union and ad SDKs. initChannel must run first: it reports consent,
 * starts login, reads ad position ids from an asset JSON into static fields and starts the ad SDK
 * with the parsed media id. When the ad SDK reports success, the one or two reward-video slots
 * made during parsing begin loading. The show methods then build banner, splash, interstitial or
 * reward ads from those ids and report closes through PJYAdListener. exitGame defers to the SDK's
 * exit prompt before leaving to the home screen and ending the process.
 */
package com.orange;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.melrevex.base.PJYAdListener;
import com.melrevex.base.PJYTools;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerCenter {

    /**
     * Held across calls so showBanner can destroy the previous banner before creating the next
     * one.
     */
    static UnifiedVivoBannerAd mBannerAd;
    /**
     * Overwritten by each showInterstitial call with the newest interstitial.
     */
    static UnifiedVivoInterstitialAd mVivoInterstitialAd;
    /**
     * Filled from the asset's appId key by parseAdConfigFile.
     */
    private static String APPID;
    /**
     * Passed to the ad SDK config in initChannel, so the config must be parsed before that config
     * is built.
     */
    private static String MEDIAID;
    /**
     * These position ids each take the value of the last adSource entry of their type and stay
     * null when the config has no such entry.
     */
    private static String SPLASHID;
    private static String BANNERID;
    private static String IMAGE_INTERSID;
    private static String VIDEO_INTERSID;

    public static void initChannel(final Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-initChannel");

        // Consent is reported to the union SDK before any other call to it in this method.
        VivoUnionSDK.onPrivacyAgreed(activity);
        // All three account callbacks are empty, so login outcomes are not acted on here.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String s, String s1, String s2) {

            }

            @Override
            public void onVivoAccountLogout(int i) {

            }

            @Override
            public void onVivoAccountLoginCancel() {

            }
        });
        //登录监察
        VivoUnionSDK.login(activity);

        // Must run before the builder below: it sets MEDIAID and creates the reward slots that the
        // init callback loads.
        parseAdConfigFile(activity);

        // Every controller override returns its superclass result, so the SDK's default answers
        // apply for location, device ids and the other permissions.
        final VAdConfig vAdConfig = new VAdConfig.Builder().setMediaId(MEDIAID)
                .setDebug(false)//是否是debug模式
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return super.isCanUseLocation();
                    }

                    @Override
                    public VLocation getLocation() {
                        return super.getLocation();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return super.isCanUsePhoneState();
                    }

                    @Override
                    public String getImei() {
                        return super.getImei();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return super.isCanUseWriteExternal();

                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        return super.isCanPersonalRecommend();
                    }

                    @Override
                    public boolean isCanUseImsi() {
                        return super.isCanUseImsi();
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return super.isCanUseApplist();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return super.isCanUseAndroidId();
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return super.isCanUseMac();
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return super.isCanUseIp();
                    }
                })
                .build();
        // On success, each reward slot that the config created starts loading. On failure only a
        // log line is written, and checkRewardVideo is then the only path here that calls loadAd
        // on the slots.
        VivoAdManager.getInstance().init(activity.getApplication(), vAdConfig, new VInitCallback() {

            @Override
            public void suceess() {
                Log.d(PJYTools.TAG, "**************** 广告初始化成功 -- 开始加载视频广告 ****************");

                if (rewardVideoAds1 != null) {
                    rewardVideoAds1.loadAd(activity);
                }
                if (rewardVideoAds2 != null) {
                    rewardVideoAds2.loadAd(activity);
                }
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                Log.d(PJYTools.TAG, "**************** 广告初始化失败 ****************");
            }
        });
    }

    /**
     * Reads the whole asset line by line, joining lines without newlines, then parses the text. A
     * read IOException is only printed. A missing key, or text that is not a JSON object, raises a
     * RuntimeException that wraps the JSONException.
     */
    public static void parseAdConfigFile(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        String filePath = "vivoAdConfig.json";
        try (InputStream inputStream = activity.getAssets().open(filePath);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonString = stringBuilder.toString();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            APPID = jsonObject.getString("appId");
            MEDIAID = jsonObject.getString("mediaId");
            JSONArray adSourceArray = jsonObject.getJSONArray("adSource");

            // Entries are matched on the exact adType string; types not listed below are only
            // logged.
            for (int i = 0; i < adSourceArray.length(); i++) {
                JSONObject item = (JSONObject) adSourceArray.get(i);
                String adType = item.getString("adType");
                String value = item.getString("value");

                Log.d(PJYTools.TAG, "adType = " + adType + "  posId = " + value);

                if (adType.equals("INTERS_IMAGE")) {
                    IMAGE_INTERSID = value;
                }
                if (adType.equals("INTERS_VIDEO")) {
                    VIDEO_INTERSID = value;
                }
                if (adType.equals("SPLASH")) {
                    SPLASHID = value;
                }
                if (adType.equals("BANNER")) {
                    BANNERID = value;
                }
                // The first REWARD entry fills slot 1 and each later one replaces slot 2, so
                // entries A, B, C leave A in slot 1 and C in slot 2. On a repeat call slot 1 is
                // already set, so every REWARD entry goes to slot 2.
                if (adType.equals("REWARD")) {
                    if (rewardVideoAds1 == null) {
                        rewardVideoAds1 = new VivoRewardVideoAds(value);
                    } else {
                        rewardVideoAds2 = new VivoRewardVideoAds(value);
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static void exitGame(final Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-exitGame");
        // The SDK shows its exit prompt; cancelling it does nothing here.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                // Starts the home screen in a new task first, then ends this process.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(startMain);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * This hook and the other lifecycle hooks below only write a log line.
     */
    public static void onResume(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-onDestroy");
    }

    public static void onStart(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-onStop");
    }


    /**
     * Replaces any earlier banner with a new one for BANNERID and loads it; the ad view is placed
     * in adContainer when it arrives.
     */
    public static void showBanner(final Activity activity, final FrameLayout adContainer, final PJYAdListener listener) {

        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-showBanner");

        //设置广告单元 id
        AdParams.Builder builder = new AdParams.Builder(BANNERID);
        // The SDK is asked to refresh the banner every 30 seconds.
        builder.setRefreshIntervalSeconds(30);
        AdParams params = builder.build();

        // Destroying the old banner first leaves only one live banner, the one held in mBannerAd.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mBannerAd = new UnifiedVivoBannerAd(activity, params, new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdReady(final View view) {
                // Posted to the UI thread because views may only be changed there; clearing the
                // container first leaves exactly one ad view in it after each refresh.
                if (view != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adContainer.setVisibility(View.VISIBLE);
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    });
                }

            }


            @Override
            public void onAdClose() {
                // Only a close reaches the listener, always as onClose(false); a failed load is
                // just logged and the listener is not told.
                listener.onClose(false);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(PJYTools.TAG, "BANNER-----加载失败-Error = " + vivoAdError);
            }

            @Override
            public void onAdClick() {

            }
        });
        mBannerAd.loadAd();
    }


    /**
     * Builds and loads a splash for SPLASHID. The ad view fills adContainer when it is ready, and
     * each failure, time-out or skip event calls onClose(false) when a listener was given.
     */
    public static void showSplash(final Activity activity, final FrameLayout adContainer, final PJYAdListener closeListener) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-showSplash");
        //设置广告单元 id
        AdParams.Builder builder = new AdParams.Builder(SPLASHID);
        // 5000 is handed to the SDK as the fetch time-out.
        builder.setFetchTimeout(5000);
        // Orientation value 2 is passed when PJYTools.isLandscape holds, and 1 otherwise.
        if (PJYTools.isLandscape(activity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }
        AdParams params = builder.build();

        UnifiedVivoSplashAd splashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(final View adView) {
                if (adView != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so the splash view is the only child of the container.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    });
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (closeListener != null) {
                    closeListener.onClose(false);
                }
            }

            @Override
            public void onAdTimeOver() {
                if (closeListener != null) {
                    closeListener.onClose(false);
                }
            }

            @Override
            public void onAdSkip() {
                if (closeListener != null) {
                    closeListener.onClose(false);
                }
            }

        }, params);

        splashAd.loadAd();
    }

    /**
     * Chooses at random between the image and video interstitial positions, then loads and shows
     * that kind as soon as it is ready.
     */
    public static void showInterstitial(final Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-showInterstitial");
        String posId = IMAGE_INTERSID;
        // nextInt(2) yields 0 or 1. With 0, the video position is used with loadVideoAd and
        // showVideoAd; with 1, the image position is kept with loadAd and showAd. The same value
        // drives both loading and showing, so the two always match.
        final int randomChoice = new Random().nextInt(2);
        if (randomChoice == 0) {
            posId = VIDEO_INTERSID;
        }

        AdParams adParams = new AdParams.Builder(posId).build();
        // The static field is replaced on every call, so onAdReady shows the instance that this
        // call loads, kept in interstitialAd.
        final UnifiedVivoInterstitialAd[] interstitialAd = new UnifiedVivoInterstitialAd[1];
        interstitialAd[0] = mVivoInterstitialAd = new UnifiedVivoInterstitialAd(activity, adParams, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                // Shown on the UI thread as soon as the SDK reports the ad ready.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (randomChoice == 0) {
                            interstitialAd[0].showVideoAd(activity);
                        } else {
                            interstitialAd[0].showAd();
                        }
                    }
                });
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

        });

        // Media callbacks are attached to this same instance before loading starts; every one of
        // them is empty.
        mVivoInterstitialAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoCompletion() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoCached() {

            }
        });
        // Loads the kind chosen above, matching the show call in onAdReady.
        if (randomChoice == 0) {
            mVivoInterstitialAd.loadVideoAd();
        } else {
            mVivoInterstitialAd.loadAd();
        }
    }

    /**
     * Reward slots created by parseAdConfigFile from REWARD entries; either may stay null when the
     * config has fewer than two such entries.
     */
    private static VivoRewardVideoAds rewardVideoAds1;
    private static VivoRewardVideoAds rewardVideoAds2;

    public static void showReward(final Activity activity, final PJYAdListener listener) {

        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-showReward");
        // Plays whichever slot is ready. When both are ready, one is picked at random with even
        // odds. When neither is ready, or the config gave no slot, the listener gets onClose(false)
        // straight away.
        boolean ready1 = rewardVideoAds1 != null && rewardVideoAds1.isAdReady();
        boolean ready2 = rewardVideoAds2 != null && rewardVideoAds2.isAdReady();
        if (!ready1 && ready2) {//第二个广告已经准备好要播放
            rewardVideoAds2.openAd(activity, listener);
        } else if (ready1 && !ready2) {//第一个广告已经准备好要播放
            rewardVideoAds1.openAd(activity, listener);
        } else if (ready1 && ready2) {//两个广告都准备好了

            int randomChoice = new Random().nextInt(2);

            if (randomChoice == 0) {//随机播放ads1广告
                rewardVideoAds1.openAd(activity, listener);
            } else {//随机播放ads2广告
                rewardVideoAds2.openAd(activity, listener);
            }
        } else {
            listener.onClose(false);
        }
    }

    /**
     * Retries loading each slot that exists and has not yet loaded successfully. Null slots are
     * skipped, so with no REWARD entries this only logs.
     */
    public static void checkRewardVideo(Activity activity) {
        Log.d(PJYTools.TAG, "子渠道-ManagerCenter-checkRewardVideo");
        if (rewardVideoAds1 != null && !rewardVideoAds1.loadSuccess) {
            rewardVideoAds1.loadAd(activity);
        }
        if (rewardVideoAds2 != null && !rewardVideoAds2.loadSuccess) {
            rewardVideoAds2.loadAd(activity);
        }
    }
}
