/*
 * Screen for moving money, with a two-tab pager holding a send fragment and a receive fragment
 * whose order follows the language. onCreate wires the back and guide icons, then setupViewPager
 * fills the Adapter, binds the TabLayout and restyles the tab text. Leaving through the back icon
 * or the Back key asks for confirmation in ExitDialog while either static flag, flag or flagphone,
 * is true, and closes at once otherwise. A granted permission result opens ContactActivity.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.fragments.ReceiveMoneyFragment;
import ir.pelletia.kipo.view.fragments.SendMoneyFragment;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.StatusBar;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends AppCompatActivity {

    /**
     * Static, so the values outlive any one instance and can be set from other classes; while
     * either is true, leaving needs confirming in ExitDialog.
     */
    public static Boolean flagphone = false, flag = false;
    /**
     * Holds the pager pages; filled once in setupViewPager.
     */
    private Adapter adapterFragment;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        new StatusBar().ChangeColor(this);
        ((TxtView) findViewById(R.id.txt_activity_name)).setText(R.string.transfer);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags false the screen closes and the soft keyboard is hidden;
                // otherwise the exit dialog decides.
                if (!flag && !flagphone) {
                    finish();
                    Keyboard.hideSoftKeyboard(TransferActivity.this);
                } else {
                    ExitDialog(TransferActivity.this);
                }

            }
        });
        ((ImageView) findViewById(R.id.img_guide)).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Each part is a separate string resource, so the headings can be styled on their
                // own before everything is joined.
                SpannableString transfer = new SpannableString(getString(R.string.transfer));
                SpannableString transferMSG = new SpannableString(getString(R.string.transferMSG));
                SpannableString transferMSG1 = new SpannableString(getString(R.string.transferMSG1));
                SpannableString sendMoney = new SpannableString(getString(R.string.sendMoney));
                SpannableString newLine = new SpannableString("\n");
                SpannableString sendMoneyMSG2 = new SpannableString(getString(R.string.sendMoney2));
                SpannableString sendMoneyMSG3 = new SpannableString(getString(R.string.sendMoney3));
                SpannableString sendMoneyMSG4 = new SpannableString(getString(R.string.sendMoney4));
                SpannableString sendMoneyMSG5 = new SpannableString(getString(R.string.sendMoney5));
                SpannableString sendMoneyMSG6 = new SpannableString(getString(R.string.sendMoney6));
                SpannableString sendMoneyMSG7 = new SpannableString(getString(R.string.sendMoney7));

                SpannableString receiveMoney = new SpannableString(getString(R.string.receiveMoney));
                SpannableString receiveMoneyMSG1 = new SpannableString(getString(R.string.receiveMoney1));
                SpannableString receiveMoneyMSG2 = new SpannableString(getString(R.string.receiveMoney2));
                SpannableString receiveMoneyMSG3 = new SpannableString(getString(R.string.receiveMoney3));
                SpannableString receiveMoneyMSG4 = new SpannableString(getString(R.string.receiveMoney4));
                SpannableString rial = new SpannableString(getString(R.string.rialMSG));
                SpannableString attention = new SpannableString(getString(R.string.attention));
                // Each span end is a fixed character count that styles the heading at the start of
                // its string. A count must not exceed that string's length, or setSpan throws
                // IndexOutOfBoundsException. Persian and other languages use different counts, for
                // example 10 against 14 for the transfer heading.
                if (Language.isPersian()) {
                    transfer.setSpan(new RelativeSizeSpan(1.3f), 0, 10, 0);
                    transfer.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, 0);
                    sendMoney.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 9, 0);
                    sendMoney.setSpan(new RelativeSizeSpan(1.2f), 0, 9, 0);
                    receiveMoney.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, 0);
                    receiveMoney.setSpan(new RelativeSizeSpan(1.2f), 0, 10, 0);
                    attention.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    transfer.setSpan(new RelativeSizeSpan(1.3f), 0, 14, 0);
                    transfer.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 14, 0);
                    sendMoney.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, 0);
                    sendMoney.setSpan(new RelativeSizeSpan(1.2f), 0, 10, 0);
                    receiveMoney.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 13, 0);
                    receiveMoney.setSpan(new RelativeSizeSpan(1.2f), 0, 13, 0);
                    attention.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }
                // Two newLines in a row leave a blank line
                // between the transfer, send and receive sections.
                CustomDialogs.ShowDialog(TransferActivity.this, TextUtils.concat
                        (
                                newLine, transfer, newLine, transferMSG, newLine, attention, newLine, transferMSG1, newLine, newLine,
                                sendMoney, newLine, sendMoneyMSG2, newLine, sendMoneyMSG3, newLine, sendMoneyMSG4, newLine,
                                sendMoneyMSG5, newLine, sendMoneyMSG6, newLine, sendMoneyMSG7, newLine, newLine,
                                receiveMoney, newLine, receiveMoneyMSG1, newLine, receiveMoneyMSG2, newLine, receiveMoneyMSG3, newLine, receiveMoneyMSG4, newLine
                        ));
            }
        });
        MainActivity.activity = 1;
        adapterFragment = new Adapter(getSupportFragmentManager());
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            // Both branches open on the Send tab. In Persian the order is Receive, Send, so the
            // index is 1; otherwise it is Send, Receive, so the index is 0.
            if (!Language.isPersian()) {
                setupViewPager(viewPager, 0);
            } else {
                setupViewPager(viewPager, 1);
            }
        }
    }

    private void setupViewPager(ViewPager viewPager, int tabPosition) {
        if (Language.isPersian()) {
            // Fragment order decides tab order, since addFragment appends to both of the adapter's
            // lists in step.
            adapterFragment.addFragment(new ReceiveMoneyFragment(),
                    getString(R.string.request_money));
            adapterFragment.addFragment(new SendMoneyFragment(),
                    getString(R.string.send_money));
        } else {
            adapterFragment.addFragment(new SendMoneyFragment(),
                    getString(R.string.send_money));
            adapterFragment.addFragment(new ReceiveMoneyFragment(),
                    getString(R.string.request_money));
        }
        viewPager.setAdapter(adapterFragment);
        // Set after setAdapter so the index refers to the pages just added.
        viewPager.setCurrentItem(tabPosition);
        tabLayout = (TabLayout) findViewById(R.id.tabs1);
        // The tabs are laid out left to right even in Persian. The
        // reversed order then puts Send on the right.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // setupWithViewPager creates one tab per page, titled from getPageTitle, so it must run
        // before changeTabsFont walks the tab views.
        tabLayout.setupWithViewPager(viewPager);
        changeTabsFont(tabLayout);
    }

    protected void changeTabsFont(TabLayout tabLayout) {

        // The TabLayout's first child is the strip holding one ViewGroup per tab, and each tab's
        // AppCompatTextView children get the font. The casts throw ClassCastException if the
        // children are laid out differently.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    //Change font type
                    Typeface custom_font;
                    // Font file by language: IranSansLight.ttf for Persian, tahoma.ttf otherwise,
                    // loaded from the app assets. A new Typeface is created for each text view
                    // found.
                    if (Language.isPersian())
                        custom_font = Typeface.createFromAsset(getAssets(), "IranSansLight.ttf");
                    else
                        custom_font = Typeface.createFromAsset(getAssets(), "tahoma.ttf");
                    TextView textView = (TextView) tabViewChild;
                    textView.setTypeface(custom_font);
                    // Keeps the titles in the case of their strings instead of the TabLayout
                    // default of capitals.
                    textView.setAllCaps(false);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item closes the screen without the exit confirmation, whatever the
            // flags hold.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any request code is handled. Only the first result is checked, and an empty array, as
        // from an interrupted request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getContacts();
        }
    }

    private void getContacts() {
        // startActivity returns before ContactActivity is created, so the static set after it is
        // already in place when that activity runs.
        Intent intent = new Intent(TransferActivity.this, ContactActivity.class);
        startActivity(intent);
        BuyChargeActivity.chargeedt = 3;
    }

    void ExitDialog(final Context context) {
        // Bottom-sheet themed dialog stretched to full width and centred. Because it is
        // cancellable, Back closes only the dialog and the screen stays open.
        final Dialog dialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ImageView dialogpic = (ImageView) dialog.findViewById(R.id.dialogpic);
        TxtView dialogmsg = (TxtView) dialog.findViewById(R.id.dialogmsg);
        MButton btn_cancell_dialog = (MButton) dialog.findViewById(R.id.btn_cancel_dialog);
        MButton btn_confirml_dialog = (MButton) dialog.findViewById(R.id.btn_confirm_dialog);
        btn_cancell_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialogmsg.setText(R.string.sure_exit_transfer);
        btn_confirml_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the dialog from outliving the activity that finish then
                // closes.
                dialog.cancel();
                finish();
                Keyboard.hideSoftKeyboard(TransferActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon, but the soft keyboard is not hidden on this path.
        if (!flag && !flagphone) {
            finish();
        } else {
            ExitDialog(TransferActivity.this);
        }
    }

    /**
     * Pages are fixed instances built up front. mFragments and mFragmentTitles are parallel lists
     * that only addFragment appends to, so one position indexes the same page in both.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adding after the pager already has this adapter needs notifyDataSetChanged, or ViewPager
         * throws IllegalStateException.
         */
        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to getCount minus one throw IndexOutOfBoundsException.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
