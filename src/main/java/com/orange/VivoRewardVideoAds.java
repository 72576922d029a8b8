/*
 * Wraps one vivo reward-video placement. loadAd must run before openAd, because it creates the ad
 * object, which openAd shows on the UI thread. The SDK listener tracks two flags: loadSuccess and
 * isGiveReward. When the ad closes, the caller's PJYAdListener receives the reward result, and a
 * fresh load starts with the activity from the last loadAd.
 */
package com.orange;

import android.app.Activity;
import android.util.Log;

import com.melrevex.base.PJYAdListener;
import com.melrevex.base.PJYTools;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class VivoRewardVideoAds {
    public String posId;
    public boolean loadSuccess = false;
    public boolean isGiveReward = false;
    PJYAdListener adListener = null;
    Activity mActivity = null;
    UnifiedVivoRewardVideoAd mRewardVideoAd = null;
    public VivoRewardVideoAds(String pid) {
        posId = pid;
    }

    public void loadAd(Activity act) {
        mActivity = act;
        // Both flags are reset on every load, so a reward or readiness state from the previous
        // showing never carries over.
        isGiveReward = false;
        loadSuccess = false;
        AdParams adParams = new AdParams.Builder(posId).build();
        mRewardVideoAd = new UnifiedVivoRewardVideoAd(mActivity, adParams, mRewardVideoAdListener);
        mRewardVideoAd.setMediaListener(new MediaListener() {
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
        mRewardVideoAd.loadAd();
    }

    public boolean isAdReady() {
        // True only from onAdReady until the ad is shown, fails or is reloaded.
        return loadSuccess;
    }

    public void openAd(Activity activity,PJYAdListener listener) {
        // The listener is replaced on each call, and onAdClose reports only to the most recent
        // one.
        adListener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd.showAd(activity);
            }
        });
    }

    private UnifiedVivoRewardVideoAdListener mRewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        //视频加载完成
        @Override
        public void onAdReady() {
            //视频资源加载成功
            loadSuccess = true;
            Log.d(PJYTools.TAG, "VIVO视频加载成功");
        }

        //视频广告加载失败
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            loadSuccess = false;
            Log.d(PJYTools.TAG, "VIVO视频加载失败Error = " + vivoAdError.getMsg());
        }

        //广告展示
        @Override
        public void onAdShow() {
            // Cleared on show so the ad already played is not reported ready again before the
            // reload.
            loadSuccess = false;

        }

        //广告被点击
        @Override
        public void onAdClick() {
        }

        //广告关闭，回调奖励结果并重新加载
        @Override
        public void onAdClose() {
            // The reward result is reported before reloading, because loadAd resets isGiveReward
            // to false.
            if (adListener != null) {
                adListener.onClose(isGiveReward);
            }
            loadAd(mActivity);
        }

        //领取奖励
        @Override
        public void onRewardVerify() {
            // Set when vivo confirms the reward, and read later in onAdClose.
            isGiveReward = true;
        }
    };

}
