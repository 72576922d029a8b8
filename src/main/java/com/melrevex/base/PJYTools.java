/*
 * Loads per-game settings from a JSON file in the assets folder, detects the distribution channel
 * from the package-name suffix, asks a remote JSON whether the game is still under store review,
 * and shows an overlay with privacy-policy and user-agreement links. Each string getter checks its
 * cached static field first and calls parseConfiguration only while that field is null, so the
 * first successful parse fills all seven fields for every later getter. getUnderReviewState reads
 * a flag stored in SharedPreferences and goes to the network only while that flag is still true;
 * parseNetData then combines getRunningPlatform and getGameId to pick the right flag.
 * openSettingView builds the overlay on the UI thread, and its buttons resolve their links through
 * getPrivacyPolicy and getUserAgreement.
 */
package com.melrevex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orange.core.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PJYTools{

    public static String TAG = "*****PJYGAMEINFOS*****";

    /**
     * Values filled by parseConfiguration; null means "not loaded yet" or "load failed", which
     * makes the matching getter try to parse again on its next call.
     */
    static String gameId = null,
            age_reminder = null,
            copyrights_id = null,
            company_name = null,
            default_game_url = null,
            privacyPolicy = null,
            userAgreement = null;

    /**
     * Channel identifiers chosen by getRunningPlatform; PJY_BASE is the fallback for any package
     * name whose suffix is not recognised.
     */
    public enum PJYPlatform {
        PJY_BASE,           //其它不用参与的游戏以base为标识
        PJY_VIVO,
        PJY_OPPO,
        PJY_XIAOMI,
        PJY_233,
        PJY_HUAWEI,
        PJY_MEIZU,
        PJY_HONOR,
        PJY_4399,
    }


    /**
     * 根据包名后缀来判断当前运行平台
     *
     * @return
     */
    public static PJYPlatform getRunningPlatform(Activity activity) {
        // Starts as PJY_BASE so that a package name matching none of the suffixes below returns
        // the base channel.
        PJYPlatform platform = PJYPlatform.PJY_BASE;
        String package_name = getPackageName(activity);
        String game_type = "";
        // Suffixes are tested in this order and the first match wins; game_type is empty, so each
        // test is a plain endsWith with no dot required, e.g. "com.a.game.vivo" gives PJY_VIVO and
        // "com.a.gamexiaomi" gives PJY_XIAOMI through the "mi" test.
        if (package_name.endsWith(game_type + "vivo")) {
            platform = PJYPlatform.PJY_VIVO;
        } else if (package_name.endsWith(game_type + "honor")) {
            platform = PJYPlatform.PJY_HONOR;
        } else if (package_name.endsWith(game_type + "meta")) {
            platform = PJYPlatform.PJY_233;
        }else if (package_name.endsWith(game_type + "nearme.gamecenter")) {
            platform = PJYPlatform.PJY_OPPO;
        } else if (package_name.endsWith(game_type + "mi")) {
            platform = PJYPlatform.PJY_XIAOMI;
        }else if (package_name.endsWith(game_type + "mz")) {
            platform = PJYPlatform.PJY_MEIZU;
        }else if (package_name.endsWith(game_type + "m4399")) {
            platform = PJYPlatform.PJY_4399;
        }else if (package_name.endsWith(game_type + "huawei")) {
            platform = PJYPlatform.PJY_HUAWEI;
        }
        return platform;
    }

    private static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }



    /**
     * 是否需要显示版权信息，仅OPPO平台需要
     *
     * @return
     */
    public static boolean isNeedCopyright(Activity activity) {
        // Re-derives the channel from the package name on every call; nothing is cached here.
        PJYPlatform platform = getRunningPlatform(activity);
        return platform == PJYPlatform.PJY_OPPO;
    }

    /**
     * window是否保持横屏
     *
     * @return
     */
    public static boolean isLandscape(Activity activity) {
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value counts, so sensor or reverse landscape
        // requests return false.
        int orientation = activity.getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断assets根目录中是否存在指定文件
     *
     * @return
     */
    public static synchronized boolean isFileExists(Activity activity ,String str) {
        AssetManager assets = activity.getAssets();
        try {
            // list("") returns only the names at the assets root, so a file inside a subfolder is
            // never found; only the searched name is trimmed, not the listed names.
            String[] list = assets.list("");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(str.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取游戏配置，配置信息在assets的supplierconfig.json中
     */
    public static synchronized void parseConfiguration(Activity activity) {
        // Without the file every field stays null, so each getter falls back to its default value.
        if (!isFileExists(activity,"supplierconfig.json")) {
            return;
        }
        // readLine drops line breaks, so the lines are joined without separators; if reading fails
        // partway, the partial text is still handed to the JSON parser below, which then usually
        // throws.
        StringBuilder sb = new StringBuilder();
        // 获取BufferedReader流来读取配置文件内容
        try (InputStream input = activity.getAssets().open("supplierconfig.json");
             BufferedReader in = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String content = sb.toString();
        try {
            JSONObject jsonObject = new JSONObject(content);
            gameId = jsonObject.getString("gameId");
            age_reminder = jsonObject.getString("age_reminder");
            copyrights_id = jsonObject.getString("copyrights_id");
            company_name = jsonObject.getString("company_name");
            default_game_url = jsonObject.getString("defaultGameURL");
            privacyPolicy = jsonObject.getString("privacyPolicy");
            userAgreement =  jsonObject.getString("userAgreement");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取游戏提示年龄信息
     *
     * @return
     */
    public static synchronized String getAge_reminder(Activity activity) {
        // Same pattern as the other getters: return the cached value, otherwise parse once and
        // re-check, otherwise return a default ("8" here, "" in the others); because the methods
        // are static synchronized, cache checks and parsing never run in two of these getters at
        // once.
        if (age_reminder != null) {
            return age_reminder;
        }
        parseConfiguration(activity);
        if (age_reminder != null) {
            return age_reminder;
        } else {
            return "8";
        }
    }

    /**
     * 获取游戏Id
     *
     * @return
     */
    public static synchronized String getGameId(Activity activity) {
        if (gameId != null) {
            return gameId;
        }
        parseConfiguration(activity);
        if (gameId != null) {
            return gameId;
        } else {
            return "";
        }
    }

    /**
     * 获取游戏隐私协议链接信息
     *
     * @return
     */
    public static synchronized String getPrivacyPolicy(Activity activity) {
        if (privacyPolicy != null) {
            return privacyPolicy;
        }
        parseConfiguration(activity);
        if (privacyPolicy != null) {
            return privacyPolicy;
        } else {
            return "";
        }
    }

    /**
     * 获取游戏用户协议链接信息
     *
     * @return
     */
    public static synchronized String getUserAgreement(Activity activity) {
        if (userAgreement != null) {
            return userAgreement;
        }
        parseConfiguration(activity);
        if (userAgreement != null) {
            return userAgreement;
        } else {
            return "";
        }
    }
    /**
     * 获取游戏版权id
     *
     * @return
     */
    public static synchronized String getCopyrights_id(Activity activity) {
        if (copyrights_id != null) {
            return copyrights_id;
        }
        parseConfiguration(activity);
        if (copyrights_id != null) {
            return copyrights_id;
        } else {
            return "";
        }
    }

    /**
     * 获取游戏版权公司声明信息
     *
     * @return
     */
    public static synchronized String getCompany_name(Activity activity) {
        if (company_name != null) {
            return company_name;
        }
        parseConfiguration(activity);
        if (company_name != null) {
            return company_name;
        } else {
            return "";
        }
    }

    /**
     * 获取云控网页的默认URL
     *
     * @return
     */
    public static synchronized String getDefaultGameURL(Activity activity) {
        if (default_game_url != null) {
            return default_game_url;
        }
        parseConfiguration(activity);
        if (default_game_url != null) {
            return default_game_url;
        } else {
            return "";
        }
    }

    /*************************************************************************/
    /*                  游戏上下架通过控制         */
    /*************************************************************************/
    /**
     * 应用是否处于审核状态
     */
    public static boolean isChecking = false;

    /**
     * A stored false is reported at once on the caller's thread; otherwise the answer comes later
     * from a background thread, so a listener that touches views must switch to the UI thread
     * itself. If the request or parsing of the stream fails, the listener is never called and
     * isChecking keeps its previous value.
     */
    public static void getUnderReviewState(Activity activity,final PJYUnderReviewListener listener) {
        final SharedPreferences sp = activity.getSharedPreferences("UnderReview", Context.MODE_PRIVATE);
        // Defaults to true, so a first launch counts as under review; once false has been stored,
        // this method never contacts the server again.
        boolean isUnderReview = sp.getBoolean("UnderReview", true);
        if (!isUnderReview) {//已上架
            isChecking = false;
            listener.isUnderReview(false);
            return;
        }
        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://config-bucket.oss.example/gamejsoncontrol/gameConfig.json?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1764175736&Signature=YOUR_SIGNATURE");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Three-second connect and read timeouts make a slow network fail quickly into
                    // the catch block below.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // A non-200 status is turned into an IOException so that it takes the same
                    // catch path as a network error and the listener is not called.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        //访问失败
                        conn.disconnect();
                        throw new IOException("HTTP error code" + responseCode);
                    }
                    InputStream in = conn.getInputStream();
                    String result = getStringByStream(in);
                    conn.disconnect();
                    Log.d("11111111111111111111", "result = " + result);
                    // isChecking is set before the listener runs so that the listener can already
                    // read it; apply() then writes the flag to storage asynchronously, and a
                    // stored false ends future network checks.
                    if (result != null && listener != null) {
                        boolean underReview = parseNetData(activity,result);
                        isChecking = underReview;
                        listener.isUnderReview(underReview);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("UnderReview", underReview);
                        edit.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Decodes the body as UTF-8 in 512-char chunks and returns null on any read error; the reader
     * is not closed here, and the caller's disconnect releases the connection.
     */
    private static String getStringByStream(InputStream inputStream) {
        Reader reader;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] rawBuffer = new char[512];
            StringBuffer buffer = new StringBuffer();
            int readSize;
            while ((readSize = reader.read(rawBuffer)) != -1) {
                buffer.append(rawBuffer, 0, readSize);
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the object keyed by the game id, then the boolean under the channel's key; e.g.
     * gameId "1001" on PJY_VIVO with {"1001":{"VIVO":false}} gives false. Any parsing error or
     * missing key returns true, and PJY_BASE has no case, so it also stays true.
     */
    private static boolean parseNetData(Activity activity,String data) {
        boolean isUnderReview = true;
        try {
            PJYPlatform platform = getRunningPlatform(activity);
            JSONObject config = new JSONObject(data);
            // getGameId may trigger parseConfiguration here, on the background thread, if the
            // configuration has not been loaded yet.
            JSONObject gameConfig = config.getJSONObject(getGameId(activity));
            switch (platform) {
                case PJY_XIAOMI:
                    isUnderReview = gameConfig.getBoolean("XiaoMi");
                    break;
                case PJY_MEIZU:
                    isUnderReview = gameConfig.getBoolean("MeiZu");
                    break;
                case PJY_233:
                    isUnderReview = gameConfig.getBoolean("233");
                    break;
                case PJY_HONOR:
                    isUnderReview = gameConfig.getBoolean("Honor");
                    break;
                case PJY_OPPO:
                    isUnderReview = gameConfig.getBoolean("OPPO");
                    break;
                case PJY_VIVO:
                    isUnderReview = gameConfig.getBoolean("VIVO");
                    break;
                case PJY_4399:
                    isUnderReview = gameConfig.getBoolean("4399");
                    break;
                case PJY_HUAWEI:
                    isUnderReview = gameConfig.getBoolean("HuaWei");
                    break;
            }
        } catch (Exception e) {
            isUnderReview = true;
            e.printStackTrace();
        }
        return isUnderReview;
    }

    /*************************************************************************/

    public static String fetchJson(String url_path) {
        String result = null;
        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            // 创建URL对象
            URL url = new URL(url_path);
            // 获取URL的连接
            conn = (HttpURLConnection) url.openConnection();
            // 设置方法为GET请求
            conn.setRequestMethod("GET");
            // 获取输入流
            InputStream input = conn.getInputStream();
            // 获取BufferedReader流来读取url的返回值
            in = new BufferedReader(new InputStreamReader(input));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            // 异常输出错误信息
            e.printStackTrace();
            result = null;
        } finally {
            //记得关闭流和连接
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * 获取游戏渠道名称
     *
     * @return
     */
    public static synchronized String getChannelName(Activity activity) {
        // Maps each channel to a display name; PJY_BASE matches no case and gives an empty string.
        PJYPlatform platform = getRunningPlatform(activity);
        String name = "";
        switch (platform) {
            case PJY_XIAOMI:
                name = "小米";
                break;
            case PJY_MEIZU:
                name = "魅族";
                break;
            case PJY_233:
                name = "233";
                break;
            case PJY_HONOR:
                name = "荣耀";
                break;
            case PJY_OPPO:
                name = "OPPO";
                break;
            case PJY_VIVO:
                name = "VIVO";
                break;
            case PJY_4399:
                name = "4399";
                break;
            case PJY_HUAWEI:
                name = "华为";
                break;
        }
        return name;
    }
    /**
     * The overlay currently on screen, or null; openSettingView uses it to avoid stacking a second
     * overlay, and every closing button sets it back to null.
     */
    static RelativeLayout mSettingLayer = null;

    /***
     * 打开隐私协议页面
     */
    public static void openSettingView(Activity activity) {
        // Returns early while an overlay is showing; the field is only set later, inside the
        // posted runnable.
        if(mSettingLayer != null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Full-size parameters aligned to the parent's bottom; passing 0 as the subject of
                // CENTER_HORIZONTAL leaves that rule unset.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

                LayoutInflater inflater= LayoutInflater.from(activity);
                // Inflated with a null root, so the XML root's own layout params are dropped and
                // the params built above apply when the view is added.
                mSettingLayer = (RelativeLayout) inflater.inflate(R.layout.setting_layout, null);

                // This already runs on the UI thread, so runOnUiThread executes the add
                // immediately, before the button listeners below are attached.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.addContentView(mSettingLayer, layoutParams);
                    }
                });

                // Detaches the overlay from whatever parent addContentView gave it and clears the
                // field so that openSettingView can open it again.
                mSettingLayer.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup parent = (ViewGroup) mSettingLayer.getParent();//获得setting_layer中直接父容器
                        parent.removeView(mSettingLayer);//直接移除父容器中的子view
                        mSettingLayer = null;
                    }
                });

                // Opens the privacy-policy link with an ACTION_VIEW intent and then closes the
                // overlay; startActivity throws if no app can handle the link, and in that case
                // the overlay stays open.
                mSettingLayer.findViewById(R.id.yszcBtnfffd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(getPrivacyPolicy(activity));
                        intent.setData(content_url);
                        activity.startActivity(intent);

                        ViewGroup parent = (ViewGroup) mSettingLayer.getParent();//获得setting_layer中直接父容器
                        parent.removeView(mSettingLayer);//直接移除父容器中的子view
                        mSettingLayer = null;
                    }
                });

                // 遮罩层拦截点击，不做处理
                mSettingLayer.findViewById(R.id.zzlayerBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Same flow as the privacy button, but the link comes from getUserAgreement.
                mSettingLayer.findViewById(R.id.user_agreeddds).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(getUserAgreement(activity));
                        intent.setData(content_url);
                        activity.startActivity(intent);

                        ViewGroup parent = (ViewGroup) mSettingLayer.getParent();//获得setting_layer中直接父容器
                        parent.removeView(mSettingLayer);//直接移除父容器中的子view
                        mSettingLayer = null;
                    }
                });
            }
        });
    }

}
