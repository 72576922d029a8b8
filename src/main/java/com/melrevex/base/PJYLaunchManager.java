package com.melrevex.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.core.R;
import com.umeng.commonsdk.UMConfigure;

public class PJYLaunchManager extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity_layout);
        hideStatusBar();
        // hideStatusBar sets this flag only on KitKat and later, and this line sets it on every
        // version.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView info = findViewById(R.id.copyrightinfo);
        if (PJYTools.isNeedCopyright(this)){
            info.setText("著作权人:"+PJYTools.getCompany_name(this)
                    +" 软作权登记号:"+PJYTools.getCopyrights_id(this));

        }else {
            info.setText("");
        }
        ImageView ageImage = findViewById(R.id.snts_imgid);
        // Only the values "12" and "16" choose an image, and any other value leaves the image view
        // as the layout defines it.
        if (PJYTools.getAge_reminder(this).equals("12")){
            ageImage.setImageResource(R.drawable.snts_12);
        }else if (PJYTools.getAge_reminder(this).equals("16")){
            ageImage.setImageResource(R.drawable.snts_16);
        }
        SpannableString protocol = new SpannableString("我们将严格遵守相关的法律法规保护您的个人信息安全。在您进入游戏之前，请您仔细阅读并点击同意《隐私政策》和《用户协议》。\n\n" +
                " 在您使用本产品及服务过程中，您可能需要向我们授权以下权限信息，若您拒绝授权也不会影响其他功能得正常使用。\n\n" +
                "1.为了便于我们发现游戏运行遇到得问题及时解决，游戏在静默状态下或在后台运行时收集AndroidID、OAID、MAC地址、基站位置、IMEI、IMSI、和应用安装列表等个人信息。\n");
        // The span offsets are fixed character indices into the text above. The first sentence,
        // the clause up to the comma and "请您仔细阅读并点击同意" take indices 0–44, so 45..51 covers
        // "《隐私政策》". Editing the text shifts these offsets.
        protocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PJYTools.getPrivacyPolicy(PJYLaunchManager.this)));
                startActivity(intent);
            }
        },45,51,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Indices 53..57 cover "用户协议" inside the second pair of brackets; index 51 is "和" and 52
        // is the opening bracket.
        protocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PJYTools.getUserAgreement(PJYLaunchManager.this)));
                startActivity(intent);
            }
        },53,57,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView text = findViewById(R.id.protocol_textttt);
        text.setText(protocol);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView agreeButton = findViewById(R.id.user_agree);
        ImageView disagreeButton = findViewById(R.id.user_disagree);
        SharedPreferences mSharePreferences = getSharedPreferences("share", MODE_PRIVATE);
        // The default of true means a missing key counts as a first showing; only the agree button
        // ever writes false.
        Boolean firstShow = mSharePreferences.getBoolean("UserAgree",true);
        if (firstShow){
            //第一次展示
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences mSharePreferences = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharePreferences.edit();//获取编辑器
                    editor.putBoolean("UserAgree",false);
                    editor.apply();
                    // The flag is written asynchronously with apply, then launchGame is posted to
                    // run 100 ms later on this thread's handler.
                    new Handler().postDelayed(() -> launchGame(),100);
                }
            });
            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagreeing stores nothing, so the consent screen appears again on the next
                    // start.
                    Intent home = new Intent (Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }else{
            // For a returning user the buttons and consent text are hidden, the logo and a title
            // are shown, and the game starts after 1500 ms with no input needed.
            agreeButton.setVisibility(View.INVISIBLE);
            disagreeButton.setVisibility(View.INVISIBLE);
            ImageView img = findViewById(R.id.gamelogo);
            TextView text1 = findViewById(R.id.protocol_textttt);
            text1.setVisibility(View.INVISIBLE);
            img.setVisibility(View.VISIBLE);
            TextView title = findViewById(R.id.titleinfos);
            title.setText("精彩马上呈现");
            new Handler().postDelayed(this::launchGame, 1500);
        }

        UMConfigure.preInit(this, PJYTools.getGameId(this), PJYTools.getChannelName(this));
    }

    /**
     * Hides the status and navigation bars on KitKat and later; older versions get no change here.
     */
    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void launchGame() {
        // The first activity whose class can be loaded by name is started. LynxActivity is tried
        // first, then MainActivity in com.orange.sdktest. If both fail, the exception is swallowed
        // and nothing is launched.
        UMConfigure.init(this, PJYTools.getGameId(this), PJYTools.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        try {
            Class target = this.getClassLoader().loadClass("com.lynx.boot.LynxActivity");
            Intent intent = new Intent(this,target);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Class target = this.getClassLoader().loadClass("com.orange.sdktest.MainActivity");
                Intent intent = new Intent(this,target);
                startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }
}
