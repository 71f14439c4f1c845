/*
 * Launch screen that animates the logo, reveals a layout with a fade, and after three seconds
 * routes to the next screen. onCreate stores the language flags in the kipoinfo preferences and
 * sets the locale to Persian, then posts the routing call on the handler. getSharedPreference
 * reads that same file, copies some values into static fields for other screens, starts one
 * activity and finishes. onDestroy clears the handler, so routing never runs after the splash is
 * gone.
 */
package ir.pelletia.kipo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.Language;

public class SplashActivity extends BaseActivity {

    public static Boolean needCheckWallet = true, needCheckProfile = true;
    private LinearLayout linearLayout_init;
    /**
     * Created with the activity on the main thread, so the posted runnable runs there, and
     * onDestroy can remove it.
     */
    private Handler handler = new Handler();
    public static String pushTokenOneSignal = null, pushTokenFirebase = "";
    /**
     * Filled by getSharedPreference from the stored sharesid, mobileinfo and nationalCode keys;
     * each is null when its key was never stored.
     */
    public static String mobileinfo, nationalinfo, sidshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.activity = 10;
        setContentView(R.layout.activity_splash);
        Fabric.with(this, new Crashlytics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }
        linearLayout_init = (LinearLayout) findViewById(R.id.linearLayout_init);
        // Hidden until the logo animation ends, when the listener shows it and fades it in.
        linearLayout_init.setVisibility(View.GONE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout_init.setVisibility(View.VISIBLE);
                Animation animFadeIn = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade);
                linearLayout_init.startAnimation(animFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.img_kipologo);
        imageView.startAnimation(animation);

        // apply updates the in-memory preferences at once, so the delayed read below sees these
        // values even if the disk write is still pending.
        SharedPreferences.Editor editor = getSharedPreferences("kipoinfo", Context.MODE_PRIVATE).edit();
        editor.putBoolean("languageSelected", true); // Storing boolean - true/false
        editor.putBoolean("isPersian", true);
        Language.setLocale(getBaseContext(), "fa");
        editor.apply();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSharedPreference();
            }
        }, 3000);
    }

    /**
     * A splash closed before its 3 seconds opens nothing.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getSharedPreference() {
        SharedPreferences pref = getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
        String mobileNumber = pref.getString("mobileNumber", null);
        sidshare = pref.getString("sharesid", null);
        mobileinfo = pref.getString("mobileinfo", null);
        nationalinfo = pref.getString("nationalCode", null);
        boolean isPersian = pref.getBoolean("isPersian", false);
        boolean languageSelected = pref.getBoolean("languageSelected", false);
        // Without languageSelected the user picks a language first; otherwise a stored
        // mobileNumber opens MainActivity and a missing one opens LoginActivity.
        if (languageSelected) {
            if (mobileNumber != null) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(SplashActivity.this, LanguageActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
