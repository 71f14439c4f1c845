/*
 * Runs the signed-in main screen: a bottom tab bar that swaps fragments inside one container, and
 * a navigation drawer whose entries open other activities, web pages, a logout dialog and a
 * one-time tutorial. On creation it binds to RestService through a Messenger and reads session
 * data from shared preferences. It then sends a configuration request, plus a push-token request
 * while the stored "onesignalcheck" flag allows it, each tagged with an order ID that is
 * incremented and kept in the local table. Replies arrive in IncomingHandler, which routes them by
 * command sign to the profile, config and property handlers that fill the drawer and set shared
 * flags. Many views and flags are public static so other screens can read or change them.
 * SplashActivity's needCheckProfile and needCheckWallet flags decide whether the profile is
 * fetched on resume, and they are set back to true on logout, exit and destroy.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.fragments.ReceiveMoneyFragment;
import ir.pelletia.kipo.view.fragments.ScoreFragment;
import ir.pelletia.kipo.view.fragments.ShopFragment;
import ir.pelletia.kipo.view.fragments.TransactionFragment;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.CustomPromptBuilder;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * Implements ScoreFragment.ReplaceFragment so that the score fragment can call replace() to move
 * the user to the shop tab.
 */
public class MainActivity extends AppCompatActivity implements ScoreFragment.ReplaceFragment {

    /**
     * Handed to RestService.context before each request is sent.
     */
    Context context = this;
    /**
     * Static, so they always point at the views of the instance that last ran xml().
     */
    public static LinearLayout tab_wallet, tab_shop, tab_invoice, tab_score;
    private LinearLayout lyt_support;
    public static int activity;
    /**
     * Assigned in xml() to the current instance; checkPlayServices uses it as the context of its
     * toast.
     */
    public static Activity ac_main;
    private DrawerLayout draw;
    /**
     * Session read from the "kipoLogin" preferences and passed through ConvertNumber.ChangeFAtoEN.
     */
    public static String sesssion;
    /**
     * Session read from the "kipoinfo" preferences, without conversion.
     */
    public static String sid;
    /**
     * Mobile number from "kipoinfo"; getProfile sends it, and GetProfileHandler shows it and
     * compares it with the returned username.
     */
    public static String MobileMain;
    public static LinearLayout lyt_pass, lyt_myQr, lyt_help, lyt_faQ, lyt_rules, lyt_magicMsg, lyt_fingerPrintNav;
    public static TxtView txt_socre, txt_nav_amountWallet, txt_wallet;
    private LinearLayout lyt_tab;
    CircleImageView img_profileNav;
    private RelativeLayout rl_bottom_navigation;
    private TxtView txt_usernameNav, txt_nameNav, txt_familyNav, txt_shop, txt_invoice, txt_showsetpaypass;
    ImageView img_editProfile, showNavi;
    MButton btn_inviteFriends;
    SharedPreferences shared;
    public static ImageView img_score, img_shop, img_wallet, img_invoice;
    Typeface font;
    /**
     * Set to true once GetProfileHandler has filled the drawer.
     */
    Boolean completed;
    SharedPreferences.Editor editor;
    /**
     * Cleared by PropertyHandler together with the stored "onesignalcheck" preference.
     */
    Boolean onesignal = true;
    /**
     * Push token from "kipoinfo"; Onesignal sends nothing while it is null.
     */
    String push;
    private RelativeLayout lyt_tab4, lyt_tab1, lyt_tab2, lyt_tab3;
    private DbHelper db;
    /**
     * Set as soon as bindService is called and cleared on unbind, so doUnbindService runs its
     * unbind only once per bind; unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    boolean mIsBound;
    /**
     * Last order ID produced by orderID(); it persists between calls on this instance and is the
     * fallback when the stored value cannot be read.
     */
    int id;
    public static ItemModel[] itemModelList;
    /**
     * Set by ConfigHandler when the server's voucher or charity timestamp differs from the one
     * stored in "localData".
     */
    public static Boolean checkCharity = false, checkVoucher = false;
    public static Boolean shopfragment = true;
    /**
     * Set to true when the drawer's QR entry shows ReceiveMoneyFragment in place of a tab.
     */
    public static Boolean show_return = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned in onCreate before xml(), because xml() loads the first fragment and its tab
     * listeners use it.
     */
    public FragmentManager fragmentManager;

    public static int flagWebview;

    /**
     * Latest server timestamps kept by ConfigHandler when it finds a change; ConfigHandler does
     * not write them to preferences itself.
     */
    public static String charityUpdated;
    public static String voucherUpdated;

    /**
     * Copy of RestService.softwareID, taken both in xml() and at the end of onCreate.
     */
    public static String proid;


    @Override
    public void replace() {
        ShopFragment fragment = new ShopFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        // lyt_tab1..lyt_tab4 are the indicators under the score, invoice, shop and wallet tabs;
        // keeping exactly one visible marks the selected tab.
        lyt_tab1.setVisibility(View.INVISIBLE);
        lyt_tab2.setVisibility(View.INVISIBLE);
        lyt_tab3.setVisibility(View.VISIBLE);
        lyt_tab4.setVisibility(View.INVISIBLE);
        img_score.setImageResource(R.drawable.ic_gift);
        txt_socre.setTextColor(getResources().getColor(R.color.ccc));
        img_shop.setImageResource(R.drawable.ic_shopping_bag_selected);
        img_invoice.setImageResource(R.drawable.ic_invoice);
        img_wallet.setImageResource(R.drawable.ic_wallet);
        txt_invoice.setTextColor(getResources().getColor(R.color.ccc));
        txt_shop.setTextColor(getResources().getColor(R.color.tab_selected));
        txt_wallet.setTextColor(getResources().getColor(R.color.ccc));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppCompat inflate vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_main);

        try {
            // Binding is started before the requests below; the client Messenger is registered
            // with the service only later, in onServiceConnected.
            doBindService();
            // Must run before Onesignal(), which depends on the push token read here.
            getSharedPreference();
            // The helper must exist before Onesignal() and Configs(), since both call orderID(),
            // which uses it.
            db = new DbHelper(this);
            fragmentManager = getSupportFragmentManager();
            // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status));
            }

            // Needs the content view and fragmentManager set above.
            xml();
            try {
                // The loading dialog stays up until ConfigHandler or an error branch in
                // IncomingHandler closes it.
                CustomDialogs.ShowLoadingDialog(this);
                SharedPreferences sharedPre = getSharedPreferences("localData", MODE_PRIVATE);
                // Defaults to "true", so the push token is sent on a first run or after logout
                // clears "localData"; PropertyHandler stores "false" to stop later sends.
                String check = sharedPre.getString("onesignalcheck", "true");
                if (check.equals("true"))
                    Onesignal();
                // Configs is requested on every creation, whether or not the push token was sent.
                Configs();
            } catch (Exception e) {

            }

            proid = RestService.softwareID;

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view, wires the drawer and tab listeners, loads WalletMainFragment as the first
     * content and hides the bottom bar while the soft keyboard is open; it must run after
     * setContentView and after fragmentManager is assigned.
     */
    public void xml() {
        //region xml
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        activity = 0;
        rl_bottom_navigation = findViewById(R.id.rl_bottom_navigation);
        lyt_tab = findViewById(R.id.lyt_tab);
        lyt_pass = findViewById(R.id.lyt_pass);
        lyt_support = findViewById(R.id.lyt_support);
        lyt_magicMsg = findViewById(R.id.lyt_magicMsg);
        lyt_help = findViewById(R.id.lyt_help);
        lyt_faQ = findViewById(R.id.lyt_faQ);
        lyt_rules = findViewById(R.id.lyt_rules);
        // Published before any listener can fire, so static users such as checkPlayServices see
        // this instance.
        ac_main = MainActivity.this;
        lyt_myQr = findViewById(R.id.lyt_myQr);
        draw = findViewById(R.id.drawer_layout);
        showNavi = findViewById(R.id.showNavigation);
        lyt_fingerPrintNav = findViewById(R.id.lyt_fingerprint);
        img_profileNav = findViewById(R.id.img_profileNav);
        txt_familyNav = findViewById(R.id.txt_family_nav);
        txt_nameNav = findViewById(R.id.txt_name_nav);
        txt_usernameNav = findViewById(R.id.txt_username_nav);
        img_editProfile = findViewById(R.id.img_editProfile);
        ImageView img_chargeWalletNav = findViewById(R.id.img_chargeWalletNav);
        txt_nav_amountWallet = findViewById(R.id.txt_Navamount_wallet);
        LinearLayout lyt_exit = findViewById(R.id.lyt_exit);
        proid = RestService.softwareID;
        btn_inviteFriends = findViewById(R.id.btn_inviteFirends);
        txt_showsetpaypass = findViewById(R.id.txt_showsetpaypass);
        tab_invoice = findViewById(R.id.tab_invoice);
        tab_score = findViewById(R.id.tab_score);
        tab_shop = findViewById(R.id.tab_shop);
        tab_wallet = findViewById(R.id.tab_wallet);
        txt_invoice = findViewById(R.id.txt_invoice);
        txt_shop = findViewById(R.id.txt_shop);
        txt_wallet = findViewById(R.id.txt_wallet);
        img_invoice = findViewById(R.id.img_invoice);
        img_shop = findViewById(R.id.img_shop);
        img_wallet = findViewById(R.id.img_wallet);
        lyt_tab1 = findViewById(R.id.tabone);
        lyt_tab2 = findViewById(R.id.tabtwo);
        lyt_tab3 = findViewById(R.id.tabthree);
        lyt_tab4 = findViewById(R.id.tabfour);
        img_score = findViewById(R.id.img_score);
        txt_socre = findViewById(R.id.txt_scoreMain);
        LinearLayout lyt_lang = findViewById(R.id.lyt_language);
        //endregion


        lyt_pass.setOnClickListener(new View.OnClickListener() {
            // Closes the drawer and opens SetPayPassActivity, the same target as
            // txt_showsetpaypass.
            @Override
            public void onClick(View v) {
                draw.closeDrawers();
                Intent pass = new Intent(MainActivity.this, SetPayPassActivity.class);
                startActivity(pass);
            }
        });

        lyt_support.setOnClickListener(new View.OnClickListener() {
            // The support, help, FAQ and rules entries share one pattern: a Bundle with keys "url"
            // and "title" is attached to an intent for WebViewActivity, then the drawer closes.
            @Override
            public void onClick(View view) {
                Intent webview = new Intent(MainActivity.this, WebViewActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("url", "https://payapp.example/submitform");
                dataBundle.putString("title", "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc");
                webview.putExtras(dataBundle);
                startActivity(webview);
                draw.closeDrawers();
            }
        });

        lyt_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lang = new Intent(MainActivity.this, LanguageActivity.class);
                startActivity(lang);
                draw.closeDrawers();
            }
        });

        lyt_magicMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MagicMessage.class);
                startActivity(intent);
                draw.closeDrawers();
            }
        });

        lyt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webview = new Intent(MainActivity.this, WebViewActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("url", "https://payapp.example/help");
                dataBundle.putString("title", "\u0631\u0627\u0647\u0646\u0645\u0627");
                webview.putExtras(dataBundle);
                startActivity(webview);
                draw.closeDrawers();
            }
        });

        lyt_faQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webview = new Intent(MainActivity.this, WebViewActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("url", "https://payapp.example/FAQ");
                dataBundle.putString("title", "\u0633\u0648\u0627\u0644\u0627\u062a \u0645\u062a\u062f\u0648\u0627\u0644");
                webview.putExtras(dataBundle);
                startActivity(webview);
                draw.closeDrawers();
            }
        });

        lyt_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webview = new Intent(MainActivity.this, WebViewActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("url", "https://payapp.example/terms");
                dataBundle.putString("title", "\u0642\u0648\u0627\u0646\u06cc\u0646 \u0648 \u0645\u0642\u0631\u0631\u0627\u062a");
                webview.putExtras(dataBundle);
                startActivity(webview);
                draw.closeDrawers();
            }
        });

        lyt_myQr.setOnClickListener(new View.OnClickListener() {
            // Shows ReceiveMoneyFragment in the tab container rather than starting an activity;
            // since it belongs to no tab, all four icons are reset and all four indicators hidden.
            @Override
            public void onClick(View view) {
                draw.closeDrawers();
                ReceiveMoneyFragment fragment = new ReceiveMoneyFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                show_return = true;
                img_score.setImageResource(R.drawable.ic_gift);
                txt_socre.setTextColor(getResources().getColor(R.color.ccc));
                img_shop.setImageResource(R.drawable.ic_shopping_bag);
                img_invoice.setImageResource(R.drawable.ic_invoice);
                img_wallet.setImageResource(R.drawable.ic_wallet);
                txt_invoice.setTextColor(getResources().getColor(R.color.ccc));
                txt_shop.setTextColor(getResources().getColor(R.color.ccc));
                txt_wallet.setTextColor(getResources().getColor(R.color.ccc));
                lyt_tab1.setVisibility(View.INVISIBLE);
                lyt_tab2.setVisibility(View.INVISIBLE);
                lyt_tab3.setVisibility(View.INVISIBLE);
                lyt_tab4.setVisibility(View.INVISIBLE);
            }
        });

        //show navigation drawer
        showNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                draw.openDrawer(Gravity.START);
                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "android");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle1);

                // Created on the main thread, so the Runnable runs on the main thread as Prompt()
                // needs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Prompt();
                    }
                }, 1000);
            }
        });

        img_editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent edit = new Intent(MainActivity.this, EditProfileActivity.class);
                startActivity(edit);
                draw.closeDrawers();
            }
        });

        //wallet Charge
        img_chargeWalletNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent walletRecharge = new Intent(MainActivity.this, WalletRechargeActivity.class);
                startActivity(walletRecharge);
                draw.closeDrawers();
            }
        });

        //Exit Dialog
        lyt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draw.closeDrawers();
                if (!isFinishing())
                    ExitDialog(MainActivity.this);
            }
        });

        btn_inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), InvitationActivity.class);
                startActivity(i);
                draw.closeDrawers();
            }
        });

        //set paypass
        txt_showsetpaypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SetPayPassActivity.class);
                startActivity(i);
                draw.closeDrawers();
            }
        });

        //first load fragment
        WalletMainFragment walletMainFragment = new WalletMainFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, walletMainFragment).commit();

        // Runs after the tab and icon views have been found, because it sets their backgrounds.
        RippleBackground();

        tab_score.setOnClickListener(new View.OnClickListener() {
            // The score tab shows ScoreFragment with only lyt_tab1 visible; the shop and wallet
            // tabs below follow the same steps with their own indicator, icon and fragment.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                lyt_tab1.setVisibility(View.VISIBLE);
                lyt_tab2.setVisibility(View.INVISIBLE);
                lyt_tab3.setVisibility(View.INVISIBLE);
                lyt_tab4.setVisibility(View.INVISIBLE);
                img_score.setImageResource(R.drawable.ic_gift_selected);
                txt_socre.setTextColor(getResources().getColor(R.color.tab_selected));
                img_shop.setImageResource(R.drawable.ic_shopping_bag);
                img_invoice.setImageResource(R.drawable.ic_invoice);
                img_wallet.setImageResource(R.drawable.ic_wallet);
                txt_invoice.setTextColor(getResources().getColor(R.color.ccc));
                txt_shop.setTextColor(getResources().getColor(R.color.ccc));
                txt_wallet.setTextColor(getResources().getColor(R.color.ccc));
                ScoreFragment fragment = new ScoreFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });

        tab_shop.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                lyt_tab1.setVisibility(View.INVISIBLE);
                lyt_tab2.setVisibility(View.INVISIBLE);
                lyt_tab3.setVisibility(View.VISIBLE);
                lyt_tab4.setVisibility(View.INVISIBLE);
                img_score.setImageResource(R.drawable.ic_gift);
                txt_socre.setTextColor(getResources().getColor(R.color.ccc));
                img_shop.setImageResource(R.drawable.ic_shopping_bag_selected);
                img_invoice.setImageResource(R.drawable.ic_invoice);
                img_wallet.setImageResource(R.drawable.ic_wallet);
                txt_invoice.setTextColor(getResources().getColor(R.color.ccc));
                txt_shop.setTextColor(getResources().getColor(R.color.tab_selected));
                txt_wallet.setTextColor(getResources().getColor(R.color.ccc));
                ShopFragment fragment = new ShopFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });

        tab_wallet.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                lyt_tab1.setVisibility(View.INVISIBLE);
                lyt_tab2.setVisibility(View.INVISIBLE);
                lyt_tab3.setVisibility(View.INVISIBLE);
                lyt_tab4.setVisibility(View.VISIBLE);
                img_score.setImageResource(R.drawable.ic_gift);
                txt_socre.setTextColor(getResources().getColor(R.color.ccc));
                img_shop.setImageResource(R.drawable.ic_shopping_bag);
                img_invoice.setImageResource(R.drawable.ic_invoice);
                img_wallet.setImageResource(R.drawable.ic_wallet_selected);
                txt_invoice.setTextColor(getResources().getColor(R.color.ccc));
                txt_shop.setTextColor(getResources().getColor(R.color.ccc));
                txt_wallet.setTextColor(getResources().getColor(R.color.tab_selected));
                WalletMainFragment fragment = new WalletMainFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });

        // The tab strip and bottom navigation are GONE while the soft keyboard is visible and
        // VISIBLE again once it closes, so they free up screen space for input.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    lyt_tab.setVisibility(View.GONE);
                    rl_bottom_navigation.setVisibility(View.GONE);
                } else {
                    lyt_tab.setVisibility(View.VISIBLE);
                    rl_bottom_navigation.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Returns true only when Google Play services reports SUCCESS. For a user-resolvable error it
     * shows the Play services dialog with request code 9000; otherwise it shows a toast and
     * finishes the given context. Either way it returns false, and the context must be an Activity
     * because it is cast to one.
     */
    public static boolean checkPlayServices(Context context) {
        int MY_PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog((Activity) context, result,
                        MY_PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(ac_main, "This device is not supported.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
            return false;
        }
        return true;
    }

    /**
     * On API 21+ it resolves the theme's bounded ripple (selectableItemBackground) for the four
     * tabs and the borderless ripple for the drawer button and edit icon; getResourceId returns 0
     * when the theme lacks the attribute.
     */
    public void RippleBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the ripple drawable
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray ta = obtainStyledAttributes(attrs);
            int backgroundResource = ta.getResourceId(0, 0);
            int[] attrs1 = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray ta1 = obtainStyledAttributes(attrs1);
            int backgroundResource1 = ta1.getResourceId(0, 0);

            tab_wallet.setBackgroundResource(backgroundResource);
            tab_score.setBackgroundResource(backgroundResource);
            tab_shop.setBackgroundResource(backgroundResource);
            tab_invoice.setBackgroundResource(backgroundResource);

            showNavi.setBackgroundResource(backgroundResource1);
            img_editProfile.setBackgroundResource(backgroundResource1);
        }

    }

    //show exit dialog
    void ExitDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Design_Light_BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        MButton cancelDialog = dialog.findViewById(R.id.btn_cancel_dialog);
        MButton sendDialog = dialog.findViewById(R.id.btn_confirm_dialog);

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        sendDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                db.open();
                db.delete();
                db.close();
                SharedPreferences sharedPreferencesLocal = getSharedPreferences("kipoLogin", Context.MODE_PRIVATE);
                sharedPreferencesLocal.edit().clear().apply();
                SharedPreferences sharedPreferences1 = getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
                sharedPreferences1.edit().clear().apply();
                SharedPreferences sharedPreferences = getSharedPreferences("profileInfo", Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().apply();
                SharedPreferences SharedPrefarence = getSharedPreferences("walletInfo", Context.MODE_PRIVATE);
                SharedPrefarence.edit().clear().apply();
                SharedPreferences sharedPreLocal = getSharedPreferences("localData", Context.MODE_PRIVATE);
                sharedPreLocal.edit().clear().apply();
                SplashActivity.needCheckWallet = true;
                SplashActivity.needCheckProfile = true;
                Intent accKipo = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(accKipo);
                finish();
            }
        });

        dialog.show();
    }

    //show Update Message dialog
    private void ShowUpdate(Context mContext, String message) {
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Design_Light_BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TxtView msg = dialog.findViewById(R.id.dialogmsg);
        MButton btnDialog = dialog.findViewById(R.id.dialog_button);

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("http://www.payapp.example"));
                startActivity(in);
            }
        });

        msg.setText(message);

        if (!isFinishing())
            dialog.show();
    }

    /**
     * One-time drawer tutorial: when "promptMain" in the "MaterialPrompt" preferences is true (the
     * default on first run), it shows the edit-profile prompt and then the invite prompt with a
     * rectangular focal. The flag is stored as false right after show(), so the sequence never
     * returns, even if the user leaves it unfinished.
     */
    public void Prompt() {
        shared = getSharedPreferences("MaterialPrompt", MODE_PRIVATE);
        editor = shared.edit();
        boolean showPrompt = shared.getBoolean("promptMain", true);

        if (showPrompt) {
            new MaterialTapTargetSequence()
                    .addPrompt(new CustomPromptBuilder(this)
                            .setPrimaryText(R.string.prompt_profile)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setTarget(img_editProfile)
                            .setBackgroundColour(getResources().getColor(R.color.colorKipo))
                            .setCaptureTouchEventOnFocal(true)
                            .setCaptureTouchEventOutsidePrompt(true)

                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                                }
                            })
                            .setPrimaryTextTypeface(font))

                    .addPrompt(new CustomPromptBuilder(this)
                            .setPrimaryText(R.string.prompt_invite)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setTarget(btn_inviteFriends)
                            .setPrimaryTextTypeface(font)
                            .setBackgroundColour(getResources().getColor(R.color.colorKipo))
                            .setPrimaryTextTypeface(font)
                            .setCaptureTouchEventOnFocal(true)
                            .setCaptureTouchEventOutsidePrompt(true)

                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                                }
                            }).setPromptFocal(new RectanglePromptFocal()))

                    .show();
            editor.putBoolean("promptMain", false);
            editor.apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 79: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts();
                }
            }
        }
    }

    /**
     * Starts ContactActivity and sets BuyChargeActivity.chargeedt to 4.
     */
    private void getContacts() {
        Intent intent = new Intent(MainActivity.this, ContactActivity.class);
        startActivity(intent);
        BuyChargeActivity.chargeedt = 4;
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as not writable.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /** Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        // Unlike the writable check, it also accepts MEDIA_MOUNTED_READ_ONLY.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Null until onServiceConnected wraps the binder; doUnbindService skips the unregister message
     * while it is null.
     */
    Messenger mService = null;

    /**
     * Sent to the service as replyTo, so service messages reach IncomingHandler on the main
     * thread, where the activity and its handler are created.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * BIND_AUTO_CREATE creates the service when needed. mIsBound is set at once, before the
     * connection exists, and the method is called from onCreate and from onResume while a profile
     * check is pending.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * The client unregisters itself before unbinding; a RemoteException (for example when the
     * service process has died) is ignored so the unbind still happens.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // unregister this client from the service
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {

                }
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * On connect it wraps the binder, registers mMessenger as a client, then sends MSG_SET_VALUE
     * with arg1 set to this connection object's hashCode and arg2 0. A RemoteException ends both
     * sends without any further handling.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = new Messenger(service);
            try {
                // register this client with the service
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                Message msg2 = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {

            }
        }

        // Leaves mService holding the last Messenger.
        public void onServiceDisconnected(ComponentName className) {

        }
    };


    /**
     * Reads the session, push token, mobile number and national code from "kipoinfo", with null
     * when a key is missing, and copies mobile and national code into SplashActivity's static
     * fields.
     */
    public void getSharedPreference() {
        SharedPreferences preferences = getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
        sid = preferences.getString("session", null);
        push = preferences.getString("pushtoken", null);
        MobileMain = preferences.getString("mobileinfo", null);
        SplashActivity.mobileinfo = MobileMain;
        SplashActivity.nationalinfo = preferences.getString("nationalCode", null);
        SharedPreferences prefLogin = getSharedPreferences("kipoLogin", Context.MODE_PRIVATE);
        // The login session is stored separately in "kipoLogin" and converted before it is kept in
        // sesssion.
        String value = prefLogin.getString("session", null);
        sesssion = ConvertNumber.ChangeFAtoEN(value);
    }

    /**
     * Handles MSG_SET_VALUE messages whose obj is a ResponseModel and passes every other message
     * to the default Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel message = (ResponseModel) msg.obj;
                        // With outcome "0000" the reply is routed by command sign: CRM/GetProfile
                        // goes to GetProfileHandler, Configs to ConfigHandler and
                        // CRM/Terminals/Property/Set to PropertyHandler; the checks run in order
                        // and the first match wins.
                        if (message.getOutcome().equals("0000")) {
                            if (message.getOutcome().compareTo("02") == 0) {
                                UpdateApp(message);
                            } else if (message.getCommand().getSign().compareTo("CRM/GetProfile") == 0 && message.getOutcome().compareTo("0000") == 0) {
                                GetProfileHandler(message);
                            } else if (message.getCommand().getSign().compareTo("CRM/GetProfile") == 0 && message.getOutcome().compareTo("02") == 0) {
                                if (!isFinishing() && CustomDialogs.loadingDialog.isShowing())
                                    CustomDialogs.loadingDialog.cancel();
                                if (message.getInquest() != null)
                                    CustomDialogs.ShowErrorDialog(MainActivity.this, message.getInquest(), 0);
                            } else if (message.getOutcome().equals("0000") && message.getCommand().getSign().equals("Configs")) {
                                ConfigHandler(message);
                            } else if (message.getCommand().getSign().compareTo("CRM/Terminals/Property/Set") == 0 && message.getOutcome().equals("0000")) {
                                PropertyHandler(message);
                            }
                        } else if (message.getCommand().getSign().equals("Configs") || message.getCommand().getSign().equals("CRM/GetProfile") || message.getCommand().getSign().equals("CRM/Terminals/Property/Set")) {
                            if (!isFinishing() && CustomDialogs.loadingDialog.isShowing())
                                CustomDialogs.loadingDialog.cancel();
                            CustomDialogs.ShowErrorDialog(MainActivity.this, getString(R.string.wrong_do_again), 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.log("MainActivity IncomingHandler :" + e);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Upsert into localDB: when no row has nameServer equal to name, it inserts (name, value);
     * otherwise it updates valueServer of the matching rows. It opens and closes the helper
     * itself.
     */
    private void insertDb(String name, String value) {
        db.open();
        Integer saved = db.count("localDB", "nameServer = '" + name + "'");
        if (saved == 0) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(name);
            params.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, params);
        } else {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(value);
            db.update("localDB", new String[]{"valueServer"}, params, "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Sends the push token under the key "push.token:OneSignal" with a fresh order ID only when
     * push is non-null; when push is null no order ID is used.
     */
    public void Onesignal() {
        if (push != null) {
            RawDataModel rawDataModel = new RawDataModel();
            rawDataModel.setKey("push.token:OneSignal");
            rawDataModel.setValue(push);
            RestService.OneSignal(rawDataModel, orderID());
            // RestService.context is set after the request call here, while getProfile also sets
            // it before.
            RestService.context = context;
        }
    }

    /**
     * Every request gets the next order ID, and the value is saved back so the counter carries
     * over between runs. When the stored value cannot be read or parsed (no row yet, text that is
     * not a number, or a number outside int range), the exception is ignored and id keeps its
     * earlier value.
     */
    int orderID() {
        db.open();
        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {

        }
        // A zero id is replaced with 999999, so the first ID ever issued is 1000000; a stored
        // "1000005" yields 1000006, which is then written back through insertDb.
        if (id == 0) {
            id = 999999;//6 number
        }
        id = id + 1;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Asks for the server configuration with page count 0; a successful reply reaches
     * ConfigHandler, which closes the loading dialog shown in onCreate.
     */
    public void Configs() {
        RawDataModel rawData1 = new RawDataModel();
        rawData1.setPageCount(0);
        RestService.Configs(rawData1, orderID());
        RestService.context = context;
    }

    /**
     * Does nothing unless SplashActivity.needCheckProfile is set; GetProfileHandler clears that
     * flag after a successful reply, so repeated resumes do not refetch.
     */
    private void getProfile() {
        if (SplashActivity.needCheckProfile) {
            Log.d("getProfile ", "checked");
            RawDataModel rawData = new RawDataModel();
            rawData.setMobileNumber(MainActivity.MobileMain);
            RestService.context = context;
            RestService.GetProfile(rawData, orderID());
            RestService.context = context;
        }
    }

    //Message Error Handlers
    public void UpdateApp(ResponseModel message) {
        if (message.getInquest().compareTo("artifactisunknownornotactive") == 0 || message.getInquest().compareTo("artifactisunkownornotactive") == 0) {
            ShowUpdate(MainActivity.this, getString(R.string.upate_msg));
        }
    }

    @SuppressLint("SetTextI18n")
    public void GetProfileHandler(ResponseModel message) {
        if (message.getRawData().getIBAN() != null && !message.getRawData().getIBAN().isEmpty()) {
            SaveShaba(message.getRawData().getIBAN(), message.getRawData().getNameFrst() + " " + message.getRawData().getNameLast());
        }

        //show profile info in the navigation drawer
        txt_nameNav.setText(message.getRawData().getNameFrst() + " " + message.getRawData().getNameLast());
        txt_familyNav.setText(ConvertNumber.SwitchNumber(MobileMain));
        if (!message.getRawData().getUsername().equals(MobileMain))
            txt_usernameNav.setText("@" + message.getRawData().getUsername());

        //decode profile image
        Log.d("base64", message.getRawData().getIconImage());
        // decodeByteArray returns null for bytes that are no image, and Base64.decode throws
        // IllegalArgumentException on invalid input; both cases fall back to the default user
        // icon.
        try {
            byte[] decodedString = Base64.decode(message.getRawData().getIconImage(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null)
                img_profileNav.setImageBitmap(decodedByte);
            else
                img_profileNav.setImageResource(R.drawable.ic_user_pro);
        } catch (Exception e) {
            img_profileNav.setImageResource(R.drawable.ic_user_pro);
        }

        // Clearing needCheckProfile stops onResume from requesting the profile again until logout,
        // exit or destroy sets it back.
        completed = true;
        SplashActivity.needCheckProfile = false;
    }

    /**
     * Writes the IBAN under "shaba" and the full name under "name_family" in "profileInfo";
     * apply() commits in memory at once and writes to disk asynchronously.
     */
    public void SaveShaba(String shaba, String name) {
        SharedPreferences prefProfile = getSharedPreferences("profileInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefProfile.edit();
        editor.putString("shaba", shaba);
        editor.putString("name_family", name);
        editor.apply();
    }

    /**
     * Closes the loading dialog, then compares the server's voucher and charity timestamps with
     * those stored in "localData". A missing stored value reads as null and never equals the
     * server string, so the first run flags both. When both match, the flags keep their earlier
     * values. For example, stored voucher "A" and charity "B" against server "A" and "C" give
     * checkVoucher false, checkCharity true and charityUpdated "C".
     */
    public void ConfigHandler(ResponseModel message) {
        SharedPreferences preferencesLocalData = getSharedPreferences("localData", Context.MODE_PRIVATE);
        if (CustomDialogs.loadingDialog.isShowing())
            CustomDialogs.loadingDialog.dismiss();


        if (!message.getRawData().getBSVoucherUpdatedAt().equals(preferencesLocalData.getString("BSVoucherUpdatedAt", null)) || !message.getRawData().getBSCharityUpdatedAt().equals(preferencesLocalData.getString("BSCharityUpdatedAt", null))) {
            if (!message.getRawData().getBSVoucherUpdatedAt().equals(preferencesLocalData.getString("BSVoucherUpdatedAt", null))) {
                checkVoucher = true;
                voucherUpdated = message.getRawData().getBSVoucherUpdatedAt();
            } else
                checkVoucher = false;
            if (!message.getRawData().getBSCharityUpdatedAt().equals(preferencesLocalData.getString("BSCharityUpdatedAt", null))) {
                charityUpdated = message.getRawData().getBSCharityUpdatedAt();
                checkCharity = true;
            } else
                checkCharity = false;
        }

    }

    /**
     * Records that the property call succeeded by storing "onesignalcheck" as "false", so later
     * onCreate runs skip Onesignal().
     */
    public void PropertyHandler(ResponseModel message) {
        onesignal = false;
        SharedPreferences preferencesLocalData = getSharedPreferences("localData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferencesLocalData.edit();
        editor2.putString("onesignalcheck", "false");
        editor2.apply();
    }

    @Override
    protected void onPause() {
        // Unbinds on every pause; onResume binds again only while a profile check is pending.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The invoice tab's listener is installed on each resume, replacing the previous one; it
        // shows TransactionFragment with only lyt_tab2 visible.
        tab_invoice.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                lyt_tab1.setVisibility(View.INVISIBLE);
                lyt_tab2.setVisibility(View.VISIBLE);
                lyt_tab3.setVisibility(View.INVISIBLE);
                lyt_tab4.setVisibility(View.INVISIBLE);
                img_score.setImageResource(R.drawable.ic_gift);
                txt_socre.setTextColor(getResources().getColor(R.color.ccc));
                img_shop.setImageResource(R.drawable.ic_shopping_bag);
                img_invoice.setImageResource(R.drawable.ic_invoice_selected);
                img_wallet.setImageResource(R.drawable.ic_wallet);
                txt_invoice.setTextColor(getResources().getColor(R.color.tab_selected));
                txt_shop.setTextColor(getResources().getColor(R.color.ccc));
                txt_wallet.setTextColor(getResources().getColor(R.color.ccc));
                TransactionFragment fragment = new TransactionFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });

        // The bind and the profile request are issued together, so the request is sent before the
        // new connection has registered mMessenger.
        if (SplashActivity.needCheckProfile) {
            doBindService();
            getProfile();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        // Setting the SplashActivity flags back makes the next main screen fetch profile and
        // wallet again.
        SplashActivity.needCheckProfile = true;
        SplashActivity.needCheckWallet = true;
        super.onDestroy();
    }

    /**
     * True during the two seconds after a first back press.
     */
    boolean exit;

    @Override
    public void onBackPressed() {
        if (exit) {
            doUnbindService();
            SplashActivity.needCheckProfile = true;
            SplashActivity.needCheckWallet = true;
            finish();
        } else {
            exit = true;
            Toast.makeText(getApplicationContext(), R.string.double_msg_exit, Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);
        }
    }

}
