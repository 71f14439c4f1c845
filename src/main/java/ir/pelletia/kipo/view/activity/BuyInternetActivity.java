/*
 * Lets the user buy a mobile internet package for a phone number, paid from the wallet balance, by
 * exchanging Messenger messages with RestService. A voucher catalogue fetched with
 * BS/Voucher/GetAll is split by operator sign and service kind, saved as JSON rows in the localDB
 * table, and read back to decide which operator images can be selected. The user picks an operator
 * (commandFlag), a period (duration) and a package from bottom sheets, then enters or fills an
 * 11-digit number and confirms twice before BuyInternet sends BS/Voucher/Execute. Replies reach
 * IncomingHandler only while the activity is bound: binding happens in onResume and before each
 * request, and unbinding in onPause, after Execute replies and after a successful GetAll. Several
 * views and the chosen package text sit in static fields, and the price, name and cost of the
 * picked package are read from static fields of InternetAdapter.
 */
package ir.pelletia.kipo.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.ChargeTypeAdapter;
import ir.pelletia.kipo.presenter.adapter.InternetAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.Ripple;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for both bottom-sheet adapters: ChargeTypeAdapter reports a period
 * through onTypeClick and InternetAdapter reports a package through onItemClick.
 */
public class BuyInternetActivity extends AppCompatActivity implements ChargeTypeAdapter.ChargeTypeListener, InternetAdapter.InternetListener {

    private ImageView img_buycharge_code_mci, img_buycharge_code_irancel, img_buycharge_code_rightel;
    private Switch sw_ownNumber;
    private LinearLayout lyt_switch;
    private DbHelper db;
    Context context = this;
    /**
     * True from doBindService until doUnbindService. It keeps doUnbindService from unbinding a
     * connection that is not bound.
     */
    boolean mIsBound;
    Boolean completed;
    ItemModel[] item;
    /**
     * Sent as the category key of a purchase in BuyInternet; no method in this class assigns it.
     */
    public static String internetsign;
    /**
     * Both hold the item array of the latest successful GetAll response; each item carries an
     * operator sign and its categories.
     */
    public static ItemModel[] itemModelList, itemModelLists;
    /**
     * The plain lists hold service kind 1 per operator sign, the net_ lists service kind 2, the
     * sort_ lists service kind 2 filtered by period, and nethamrah, netirancell and netrightell
     * the kind-2 lists read back from the database, which gate operator selection.
     */
    CategorysModel[] hamrahList, irancellList, rightelList,
            net_hamrahList, net_irancelList, net_rightelList, sort_hamrah, sort_irancell, sort_rightel,
            nethamrah, netirancell, netrightell;
    /**
     * Static views and state are shared across instances; each onCreate replaces them through
     * xml().
     */
    public static EdtView edt_phonenumber;
    public static MButton btn_confirm;
    public static Activity ac_buyInternet;
    int id;
    public static TxtView txt_selectedPackage;
    TxtView txt_operator, txt_choose_duration, txt_choose_package;
    /**
     * Text of the chosen package; empty means none is chosen, which keeps Validation from enabling
     * the confirm button.
     */
    public static String net_description = "";
    /**
     * Label of the chosen period, shown by setBackgroundSelected(true, true).
     */
    String term_net = "";
    /**
     * 0 means no period is chosen; 1 to 5 follow the order of the entries in showNetTerms and are
     * compared with each category's term kind in filteredPackage.
     */
    int duration;
    /**
     * Holds whichever bottom sheet was opened last, period or package, so the adapter callbacks
     * can dismiss it.
     */
    BottomSheetDialog dialog;
    MButton dialog_button_confirm;
    Gson gson = new Gson();
    /**
     * 0 means no operator is selected; 1, 2 and 3 match the operator signs in the catalogue and
     * become the provider key of a purchase.
     */
    public int commandFlag = 0;
    Messenger mService = null;
    /**
     * Sent as replyTo when registering with RestService, so the service's replies land on
     * IncomingHandler on the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Handles replies from RestService. Only MSG_SET_VALUE is acted on; its obj is a ResponseModel
     * whose outcome and command sign pick one of four branches.
     */
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // response delivered by RestService
                case RestService.MSG_SET_VALUE:
                    // Only Gson parse errors are caught here; they are printed and the message is
                    // dropped.
                    try {
                        // Re-enabled for every reply of this kind, before the outcome is checked,
                        // so a reply with a null outcome or an unmatched command sign only does
                        // this.
                        btn_confirm.setEnabled(true);
                        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                        // The pattern groups thousands with a leading space; with comma grouping,
                        // 150000 formats as " 150,000".
                        DecimalFormat format = new DecimalFormat(" #,###", symbols);
                        ResponseModel responseModel = (ResponseModel) msg.obj;
                        if (responseModel.getOutcome() != null) {

                            // Outcome "0000" is treated as success. Responses whose sign is
                            // neither BS/Voucher/Execute nor BS/Voucher/GetAll match none of the
                            // branches below.
                            if (responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/Execute")) {
                                CustomDialogs.loadingDialog.cancel();
                                // Unbinds before the result dialog, so no further replies are
                                // taken until the next bind.
                                doUnbindService();
                                String phone = edt_phonenumber.getText().toString();
                                // The message joins the phone number, the receipt id from the
                                // reply and the amount of the package chosen in InternetAdapter,
                                // formatted as above.
                                CustomDialogs.ShowConfirmDialog(BuyInternetActivity.this, getString(R.string.net_for) + phone + getString(R.string.sent_success) + System.lineSeparator () + getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID() + System.lineSeparator()+ getString(R.string.amounte) + format.format(InternetAdapter.amount) + getString(R.string.rls), 0);
                                SplashActivity.needCheckWallet = true;
                                // Clearing the field fires the TextWatcher, which unchecks the
                                // own-number switch and runs Validation, turning the confirm
                                // button gray until a new number, period and package are entered.
                                edt_phonenumber.setText("");
                                txt_selectedPackage.setText(R.string.choose_package);
                                net_description = "";
                            } else if (responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/GetAll")) {
                                completed = true;
                                itemModelList = responseModel.getRawData().getItemModels();
                                // First pass keeps service kind 1 categories per operator. Signs
                                // are trimmed first, so " 2" counts as "2"; items with any other
                                // sign are skipped.
                                for (ItemModel model : itemModelList) {
                                    CategorysModel[] categorysModels = model.getCategorys();
                                    String sign = model.getSign().trim();
                                    switch (sign) {
                                        case "1":
                                            List<CategorysModel> listMhamrah = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 1) {
                                                    listMhamrah.add(categorysModel);
                                                }
                                            }
                                            // toArray with an array of the exact size fills that
                                            // array in place, so the field holds the filtered
                                            // categories in their original order.
                                            hamrahList = new CategorysModel[listMhamrah.size()];
                                            listMhamrah.toArray(hamrahList);
                                            break;
                                        case "2":
                                            List<CategorysModel> listMirancell = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 1) {
                                                    listMirancell.add(categorysModel);
                                                }
                                            }
                                            irancellList = new CategorysModel[listMirancell.size()];
                                            listMirancell.toArray(irancellList);
                                            break;
                                        case "3":
                                            List<CategorysModel> listMrightel = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 1) {
                                                    listMrightel.add(categorysModel);
                                                }
                                            }
                                            rightelList = new CategorysModel[listMrightel.size()];
                                            listMrightel.toArray(rightelList);
                                            break;
                                    }
                                }
                                // Same item array again, serialised whole under the key itemmodel;
                                // filteredPackage reads it back each time the package list opens.
                                itemModelLists = responseModel.getRawData().getItemModels();
                                String itemModels = gson.toJson(itemModelLists);
                                insertDb("itemmodel", itemModels);

                                // Second pass keeps service kind 2 categories, the internet
                                // packages, per operator.
                                for (ItemModel model : itemModelLists) {
                                    CategorysModel[] categorysModels = model.getCategorys();
                                    String sign = model.getSign().trim();
                                    switch (sign) {
                                        case "1":
                                            List<CategorysModel> listInternetHamrah = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 2) {
                                                    listInternetHamrah.add(categorysModel);
                                                }
                                            }
                                            net_hamrahList = new CategorysModel[listInternetHamrah.size()];
                                            listInternetHamrah.toArray(net_hamrahList);
                                            break;
                                        case "2":
                                            List<CategorysModel> listInternetIrancell = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 2) {
                                                    listInternetIrancell.add(categorysModel);
                                                }
                                            }
                                            net_irancelList = new CategorysModel[listInternetIrancell.size()];
                                            listInternetIrancell.toArray(net_irancelList);
                                            break;
                                        case "3":
                                            List<CategorysModel> listInternetRightel = new ArrayList<>();
                                            for (CategorysModel categorysModel : categorysModels) {
                                                if (categorysModel.getServiceKind() == 2) {
                                                    listInternetRightel.add(categorysModel);
                                                }
                                            }
                                            net_rightelList = new CategorysModel[listInternetRightel.size()];
                                            listInternetRightel.toArray(net_rightelList);
                                            break;
                                    }
                                }

                                // An operator missing from the response leaves its array as it
                                // was, null on a first load; Gson writes null as the text null,
                                // and reading it back gives null, which keeps that operator
                                // unselectable.
                                String internet_hamrahList = gson.toJson(net_hamrahList);
                                insertDb("net_hamrah", internet_hamrahList);
                                String internet_irancellList = gson.toJson(net_irancelList);
                                insertDb("net_irancel", internet_irancellList);
                                String internet_rightelList = gson.toJson(net_rightelList);
                                insertDb("net_rightel", internet_rightelList);

                                // Kind-1 lists are stored under their own keys but are not read
                                // back anywhere in this class.
                                String mobileList_hamrah = gson.toJson(hamrahList);
                                insertDb("mobile_hamrah", mobileList_hamrah);
                                String mobileList_irancell = gson.toJson(irancellList);
                                insertDb("mobile_irancell", mobileList_irancell);
                                String mobileList_rightel = gson.toJson(rightelList);
                                insertDb("mobile_rightel", mobileList_rightel);

                                // Clears the flag onCreate checks, so later visits use the cached
                                // catalogue instead of fetching again.
                                MainActivity.checkVoucher = false;

                                // Reloads the kind-2 lists from the rows just written, so operator
                                // selection uses the same data a fresh onCreate would read.
                                db.open();
                                nethamrah = gson.fromJson(db.display("localDB", "nameServer='net_hamrah'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                                }.getType());
                                netirancell = gson.fromJson(db.display("localDB", "nameServer='net_irancel'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                                }.getType());
                                netrightell = gson.fromJson(db.display("localDB", "nameServer='net_rightel'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                                }.getType());
                                db.close();

                                // Stores the catalogue update stamp only when MainActivity
                                // provides one; otherwise the previous stored value is kept.
                                if (MainActivity.voucherUpdated != null) {
                                    SharedPreferences sharedPref = getSharedPreferences("localData", MODE_PRIVATE);
                                    SharedPreferences.Editor prefEditor = sharedPref.edit();
                                    prefEditor.putString("BSVoucherUpdatedAt", MainActivity.voucherUpdated);
                                    prefEditor.apply();
                                }
                                // The loading dialog is cancelled and the service unbound only
                                // while the activity is not finishing.
                                if (!isFinishing()) {
                                    CustomDialogs.loadingDialog.cancel();
                                    doUnbindService();
                                }
                            } else if (responseModel.getCommand().getSign().equals("BS/Voucher/GetAll") && !responseModel.getOutcome().equals("0000")) {
                                CustomDialogs.loadingDialog.cancel();
                                if (!isFinishing()) {
                                    CustomDialogs.ShowErrorDialog(BuyInternetActivity.this, getString(R.string.not_now) + System.lineSeparator() + " خطای " + responseModel.getOutcome(), 0);
                                }
                                SharedPreferences sharedPref = getSharedPreferences("localData", MODE_PRIVATE);
                                SharedPreferences.Editor prefEditor = sharedPref.edit();
                                prefEditor.putString("BSVoucherUpdatedAt", "0098");
                                prefEditor.apply();
                            } else if (!responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/Execute")) {
                                CustomDialogs.loadingDialog.cancel();
                                if (!isFinishing()) {
                                    CustomDialogs.ShowErrorDialog(BuyInternetActivity.this, getString(R.string.not_now) + System.lineSeparator() + " خطای " + responseModel.getOutcome(), 0);
                                }
                                doUnbindService();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other message type goes to the default Handler behaviour.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Once bound, registers this activity with the service and then requests the current value.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // register this activity as a client, then ask for updates
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                // replyTo must be set before sending so the service knows where to deliver
                // replies.
                msg.replyTo = mMessenger;
                mService.send(msg);
                // arg1 carries the hash code of this ServiceConnection object, since this refers
                // to the anonymous class here.
                Message msgs = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msgs);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // db must exist before selectOprator, which reads the cached lists from it; xml() only
        // uses db inside click listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_internet);
        MainActivity.activity = 4;
        xml();
        // Runs after xml(), which enables the button. This line wins, so the button starts
        // disabled until a response arrives, the warning dialog is cancelled, a package is picked
        // or Validation sees a number, period and package.
        btn_confirm.setEnabled(false);
        db = new DbHelper(this);
        selectOprator();
        // Fetches the catalogue only while MainActivity.checkVoucher is set; a successful GetAll
        // clears it.
        if (MainActivity.checkVoucher) {
            GetVouchers();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void xml(){
        // Finds the views and wires every listener except those of the operator images, which
        // selectOprator sets up.
        ImageView img_contact = (ImageView) findViewById(R.id.img_contact_internet);
        txt_operator = (TxtView) findViewById(R.id.txt_operator);
        txt_choose_duration = (TxtView) findViewById(R.id.txt_choose_duration);
        // txt_selectedPackage and txt_choose_package are the same view; BuyInternet reads the
        // package text from it.
        txt_selectedPackage = txt_choose_package = (TxtView) findViewById(R.id.txt_choose_package);

        txt_choose_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetTerms();
            }
        });
        txt_choose_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package list opens only after a period and an operator with cached data are
                // chosen; otherwise the tap does nothing.
                if (duration != 0 && commandFlag > 0) {
                    showPackages(filteredPackage());
                }
            }
        });

        Ripple.setBackground(BuyInternetActivity.this, img_contact, true);
        img_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 22 and up the contact picker opens only once READ_CONTACTS is granted,
                // otherwise a permission request is made and onRequestPermissionsResult opens it
                // on grant; on API 21 and below it opens directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (ActivityCompat.checkSelfPermission(BuyInternetActivity.this, Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {
                        getContacts();
                    } else {
                        requestContactPermission();
                    }
                } else {
                    getContacts();
                }
            }
        });
        lyt_switch = (LinearLayout) findViewById(R.id.lyt_ownNumber);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so the switch row sits at a different place on screens
        // of different density. afterTextChanged reapplies the same values.
        layoutParams.setMargins(295, 0, 0, 10);
        lyt_switch.setLayoutParams(layoutParams);
        // Status-bar coloring needs API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status));
        }
        // Static reference to the current instance, replaced on each onCreate.
        ac_buyInternet = this;
        ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
        img_guide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                SpannableString str_1, str_2, str_3, str_4, str_5, str_6, str_7, str_8, str_9, str_10, str_11;
                str_1 = new SpannableString(getString(R.string.internetTitle));
                str_2 = new SpannableString(getString(R.string.internet1));
                String nextLine = "\n";
                str_3 = new SpannableString(nextLine);
                str_4 = new SpannableString(getString(R.string.attention));
                str_6 = new SpannableString(getString(R.string.internetAttention));
                str_5 = new SpannableString(getString(R.string.internet2));
                str_7 = new SpannableString(getString(R.string.internet3));
                str_8 = new SpannableString(getString(R.string.internet4));
                str_9 = new SpannableString(getString(R.string.internet5));
                str_10 = new SpannableString(getString(R.string.internet6));
                str_11 = new SpannableString(getString(R.string.internet7));
                // The spans color and enlarge the first 17 characters of the title in Persian and
                // 15 otherwise, and color the first 5 or 4 of the attention label; each string
                // must be at least that long, or setSpan throws.
                if (Language.isPersian()) {
                    str_1.setSpan(new RelativeSizeSpan(1.3f), 0, 17, 0);
                    str_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 17, 0);
                    str_4.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    str_1.setSpan(new RelativeSizeSpan(1.3f), 0, 15, 0);
                    str_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 15, 0);
                    str_4.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }
                // str_3 is a single newline used as separator; a doubled str_3 leaves a blank line
                // between blocks.
                CustomDialogs.ShowDialog(BuyInternetActivity.this, TextUtils.concat(str_1, str_3, str_3, str_2, str_3, str_5, str_3, str_7, str_3, str_8, str_3, str_9, str_3, str_10, str_3, str_11, str_3, str_3, str_4, str_3, str_6, str_3));
            }
        });

        TxtView txt_title = (TxtView) findViewById(R.id.txt_activity_name);
        txt_title.setText(getString(R.string.net_packagee));
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Finishes first and then hides the soft keyboard against this activity.
                        finish();
                        Keyboard.hideSoftKeyboard(BuyInternetActivity.this);
                    }
                }
        );
        edt_phonenumber = (EdtView) findViewById(R.id.edt_buynet_phonenumber);
        edt_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any length under 11 unchecks the own-number switch; if it was on, its listener
                // then sets the field to null, clearing the whole number.
                if (edt_phonenumber.getText().toString().length() < 11) {
                    sw_ownNumber.setChecked(false);
                }
                // Runs on each edit so the confirm button follows the current number length.
                Validation();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reapplies the same pixel margins to the switch row after each edit.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(295, 0, 0, 10);
                lyt_switch.setLayoutParams(layoutParams);
            }
        });
        sw_ownNumber = (Switch) findViewById(R.id.switch_internetOwnNumber);
        sw_ownNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Off clears the number; on fills it with MainActivity.MobileMain passed through
                // ConvertNumber.SwitchNumber and clears any error. Both setText calls fire the
                // TextWatcher and so Validation.
                if (b == false) {
                    edt_phonenumber.setText(null);
                }
                if (b == true) {
                    edt_phonenumber.setText(ConvertNumber.SwitchNumber(MainActivity.MobileMain));
                    edt_phonenumber.seterror(null);
                }
            }
        });
        btn_confirm = (MButton) findViewById(R.id.btn_confrim_operator);
        // Overridden right after xml() returns by btn_confirm.setEnabled(false) in onCreate.
        btn_confirm.setEnabled(true);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing unless a network is available, the number has exactly 11
                // characters and WalletMainFragment.valuable is known.
                if (CheckNetwork.isInternetAvailable(BuyInternetActivity.this) && edt_phonenumber.getText().toString().length() == 11) {
                    if (WalletMainFragment.valuable != null) {
                        // The package amount must not exceed the wallet balance; with a balance of
                        // 100000, a 120000 package shows the less_money error.
                        if (Long.valueOf(InternetAdapter.amount) <= WalletMainFragment.valuable) {
                            // Only numbers starting with 09 get through; others show invalid_phone
                            // under the field.
                            if (edt_phonenumber.getText().toString().startsWith("09")) {
                                // Disabled while the warning dialog is open; its cancel button
                                // enables it again and its confirm button starts the purchase.
                                btn_confirm.setEnabled(false);
                                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                                DecimalFormat format = new DecimalFormat(" #,###", symbols);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    String message;
                                    if (Language.isPersian()) {
                                        // The Persian message is built from literals, the other
                                        // language from string resources; both include package
                                        // name, number and formatted amount.
                                        message = "شما در حال خرید " + InternetAdapter.name + " برای شماره " + edt_phonenumber.getText().toString() + System.lineSeparator() + " به قیمت " + format.format(InternetAdapter.amount) + " ریال  هستید ";
                                    } else {
                                        message = getString(R.string.your_going_buy) + InternetAdapter.name + getString(R.string.for_numberr) + edt_phonenumber.getText().toString() + System.lineSeparator() + getString(R.string.the_amount_of) + format.format(InternetAdapter.amount) + " " + getString(R.string.rls);
                                    }
                                    WarningDialog(BuyInternetActivity.this, message);
                                }
                            } else {
                                edt_phonenumber.seterror(getString(R.string.invalid_phone));
                            }
                        } else {
                            CustomDialogs.ShowErrorDialog(BuyInternetActivity.this, getString(R.string.less_money), 1);
                        }
                    }
                }
            }
        });
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                // The confirm button is hidden while the soft keyboard is visible and shown again
                // when it closes.
                if (isVisible) {
                    btn_confirm.setVisibility(View.GONE);
                } else {
                    btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Opens a bottom sheet listing the given packages; a tap on one reaches onItemClick.
     */
    void showPackages(CategorysModel[] models) {
        dialog = new BottomSheetDialog(this,R.style.AppBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View sheetView = getLayoutInflater().inflate(R.layout.bs_voucher, null);
        dialog.setContentView(sheetView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 300 dp converted to pixels for the current screen, e.g. 600 px at a density of 2.0.
        int dimensionDrawerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        mBehavior.setPeekHeight(dimensionDrawerHeight);

        RecyclerView rv_packages = (RecyclerView) dialog.findViewById(R.id.rv_voucher);
        setadapter(models, rv_packages);
        dialog.show();
    }

    /**
     * Binds first so the GetAll reply can reach IncomingHandler, shows the loading dialog that the
     * reply cancels, then asks RestService for the catalogue under a fresh order id.
     */
    private void GetVouchers() {
        doBindService();
        CustomDialogs.ShowLoadingDialog(BuyInternetActivity.this);
        RawDataModel rawData = new RawDataModel();
        rawData.setPIN("");
        int orderid = orderID();
        RestService.GetVouchers(rawData, orderid);
        // RestService.context is set after the call returns, from the context field that holds
        // this activity.
        RestService.context = context;
    }

    /**
     * Writes value under name in localDB: inserts a row when none exists with that nameServer,
     * else updates its valueServer, so each name has at most one row from this method.
     */
    private void insertDb(String name, String value) {
        db.open();
        if (db.count("localDB", "nameServer = '" + name + "'") == 0) {
            ArrayList valueServer = new ArrayList();
            valueServer.add(name);
            valueServer.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, valueServer);
        } else {
            ArrayList valueServer = new ArrayList();
            valueServer.add(value);
            db.update("localDB", new String[]{"valueServer"}, valueServer, "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Returns the next order id and stores it. With no stored value, or a stored 0, the counter
     * starts at 999999, so the first id is 1000000; a stored 1000000 gives 1000001.
     */
    int orderID() {
        db.open();
        try {
            // If reading or parsing throws, id keeps its value from the previous call on this
            // instance, or 0 on the first.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {

        }
        if (id == 0) {
            id = 999999;
        }
        id++;
        // insertDb opens and closes the database itself before the final close below.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case BuyChargeActivity.REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts();
                }
                return;
            }
        }
    }

    private void getContacts() {
        startActivity(new Intent(this, ContactActivity.class));
        // BuyChargeActivity.chargeedt is set to 2 after starting ContactActivity.
        BuyChargeActivity.chargeedt = 2;
    }

    protected void requestContactPermission() {
        // Both branches make the same request, so no rationale is shown either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    BuyChargeActivity.REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    BuyChargeActivity.REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Switches the confirm button between colored and enabled, and gray and disabled. It needs 11
     * characters, a chosen package and a chosen period.
     */
    private void Validation() {
        // net_description is set by onItemClick and cleared by each operator tap, each period
        // choice and each successful purchase, so any of those grays the button until a package is
        // chosen again.
        if (edt_phonenumber.getText().toString().length() == 11 && !net_description.isEmpty() && duration != 0) {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
            btn_confirm.setEnabled(false);
        }
    }

    /**
     * Loads the cached kind-2 lists when none are in memory, then wires the three operator images.
     * A tap highlights one image, clears the chosen package, and selects the operator only if its
     * list loaded.
     */
    private void selectOprator() {
        try {
            // Database or parse errors are swallowed, leaving the lists null and every operator
            // unselectable until a GetAll succeeds.
            if (nethamrah == null && netirancell == null && netrightell == null) {
                db.open();
                nethamrah = gson.fromJson(db.display("localDB", "nameServer='net_hamrah'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                }.getType());
                netirancell = gson.fromJson(db.display("localDB", "nameServer='net_irancel'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                }.getType());
                netrightell = gson.fromJson(db.display("localDB", "nameServer='net_rightel'", 0, 2, null), new TypeToken<CategorysModel[]>() {
                }.getType());
                db.close();
            }
        } catch (Exception e) {

        }
        img_buycharge_code_mci = (ImageView) findViewById(R.id.img_buycharge_code_mci);
        img_buycharge_code_mci.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci);
                        img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell_unselected);
                        img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel_unselected);
                        // Resets the package view to its placeholder; the chosen period stays in
                        // place.
                        setBackgroundSelected(false, false);
                        net_description = "";
                        term_net = "";
                        // The operator is selected (commandFlag 1, 2 or 3) only if its cached list
                        // loaded. Without a cache, a tap swaps the images and selects none.
                        commandFlag = 0;
                        if (nethamrah != null) {
                            commandFlag = 1;
                            // Selecting an operator grays the confirm button until a package and a
                            // valid number are chosen.
                            btn_confirm.setEnabled(false);
                            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                        }

                    }
                }
        );
        img_buycharge_code_irancel = (ImageView) findViewById(R.id.img_buycharge_code_irancel);
        img_buycharge_code_irancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci_unselected);
                        img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell);
                        img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel_unselected);
                        setBackgroundSelected(false, false);
                        net_description = "";
                        term_net = "";
                        commandFlag = 0;
                        if (netirancell != null) {
                            commandFlag = 2;
                            btn_confirm.setEnabled(false);
                            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                        }
                    }
                }
        );
        img_buycharge_code_rightel = (ImageView) findViewById(R.id.img_buycharge_code_rightel);
        img_buycharge_code_rightel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci_unselected);
                        img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell_unselected);
                        img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel);
                        setBackgroundSelected(false, false);
                        net_description = "";
                        commandFlag = 0;
                        if (netrightell != null) {
                            btn_confirm.setEnabled(false);
                            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                            commandFlag = 3;
                        }
                    }
                }
        );
    }

    /**
     * Called by InternetAdapter with the text of the chosen package; it closes the package sheet
     * and shows that text.
     */
    @Override
    public void onItemClick(String price) {
        dialog.dismiss();
        net_description = price;
        setBackgroundSelected(true, false);
    }

    /**
     * Fills the package list; the adapter gets this activity as its listener.
     */
    public void setadapter(CategorysModel[] packages, RecyclerView rv) {
        rv.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        rv.setLayoutManager(layoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        // create an Object for Adapter
        rv.setAdapter(new InternetAdapter(this, packages, this));
    }

    /**
     * Sends the purchase to RestService. Binding happens first so the Execute reply can reach
     * IncomingHandler, which cancels the loading dialog.
     */
    private void BuyInternet() {
        if (!isFinishing()) {
            CustomDialogs.ShowLoadingDialog(BuyInternetActivity.this);
            doBindService();
            RawDataModel rawData = new RawDataModel();
            // MobileNumber carries MainActivity.MobileMain, the number the own-number switch fills
            // in, while MSISDN below carries the number in the field after
            // ConvertNumber.StandardPhoneNumber.
            rawData.setMobileNumber(MainActivity.MobileMain);
            rawData.setPIN("12345");
            // commandFlag 0 leaves the provider key unset.
            if (commandFlag == 1) {
                rawData.setProviderKy("1");
            } else if (commandFlag == 2) {
                rawData.setProviderKy("2");
            } else if (commandFlag == 3) {
                rawData.setProviderKy("3");
            }
            DescriptionModel descriptionModel = new DescriptionModel();
            // The description is built from the typed number, the package cost from
            // InternetAdapter, the command sign and the package text shown on screen.
            String d = descriptionModel.FillDescription(edt_phonenumber.getText().toString(), InternetAdapter.st_cost, "BS/Voucher/Execute/internet", txt_selectedPackage.getText().toString());
            rawData.setDescription(d);
            rawData.setCategoryKy(internetsign);
            rawData.setAmount(InternetAdapter.amount);
            rawData.setMSISDN(ConvertNumber.StandardPhoneNumber(edt_phonenumber.getText().toString()));
            // Each purchase takes a fresh order id from the stored counter.
            int orderid = orderID();
            RestService.ExecuteVoucher(rawData, orderid);
            RestService.context = context;
        }
    }

    /**
     * Shows a non-cancelable confirmation dialog with msg; only its two buttons close it.
     */
    void WarningDialog(Context context, String msg) {
        final Dialog WarningDialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        WarningDialog.setContentView(R.layout.dialog_warning);
        WarningDialog.setCancelable(false);
        WarningDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WarningDialog.getWindow().setGravity(Gravity.CENTER);

        MButton dialog_Button_Cancel = (MButton) WarningDialog.findViewById(R.id.btn_cancel_dialog);
        // Kept in a field so the confirm listener can disable it before starting the purchase,
        // blocking a second tap.
        dialog_button_confirm = (MButton) WarningDialog.findViewById(R.id.btn_confirm_dialog);
        dialog_button_confirm.setEnabled(true);
        TxtView dialog_Text = (TxtView) WarningDialog.findViewById(R.id.dialog_msg);

        dialog_Button_Cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WarningDialog.cancel();
                        // Cancelling gives the main confirm button back, since the click that
                        // opened this dialog disabled it.
                        btn_confirm.setEnabled(true);
                    }
                });

        dialog_button_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables itself first, then closes the dialog and starts the purchase.
                        dialog_button_confirm.setEnabled(false);
                        WarningDialog.cancel();
                        BuyInternet();
                    }
                });

        dialog_Text.setText(msg);
        WarningDialog.show();
    }

    /**
     * Opens a bottom sheet with five period entries in the order daily, weekly, monthly, yearly,
     * hourly; onTypeClick maps that order to duration 1 to 5.
     */
    void showNetTerms() {
        dialog = new BottomSheetDialog(this,R.style.AppBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View sheetView = getLayoutInflater().inflate(R.layout.bs_voucher, null);
        dialog.setContentView(sheetView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 400 dp in pixels, taller than the 300 dp package sheet.
        int dimensionDrawerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        mBehavior.setPeekHeight(dimensionDrawerHeight);

        TxtView txt = (TxtView) dialog.findViewById(R.id.txt_bs_title);
        txt.setText("انتخاب دوره");

        RecyclerView rv_terms = (RecyclerView) dialog.findViewById(R.id.rv_voucher);
        List<CategorysModel> list = new ArrayList<>();
        CategorysModel day = new CategorysModel();
        CategorysModel week = new CategorysModel();
        CategorysModel month = new CategorysModel();
        CategorysModel year = new CategorysModel();
        CategorysModel hour = new CategorysModel();

        day.setDescription("روزانه");
        // Every entry is created checked, before being handed to ChargeTypeAdapter.
        day.setChecked(true);
        week.setChecked(true);
        week.setDescription("هفتگی");
        month.setChecked(true);
        month.setDescription("ماهیانه");
        year.setChecked(true);
        year.setDescription("سالانه");
        hour.setChecked(true);
        hour.setDescription("ساعتی");

        list.add(day);
        list.add(week);
        list.add(month);
        list.add(year);
        list.add(hour);
        setTypeadapter(list, rv_terms);
        dialog.show();
    }

    /**
     * Fills the period list; the adapter gets this activity as its listener, so a tap reaches
     * onTypeClick.
     */
    private void setTypeadapter(List<CategorysModel> vouchers, RecyclerView rv) {
        rv.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        rv.setLayoutManager(layoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        // create an Object for Adapter
        rv.setAdapter(new ChargeTypeAdapter(this, vouchers, this));
    }

    /**
     * Sets mIsBound right away, before the connection completes, so doUnbindService will unbind
     * even if onServiceConnected has not run yet.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters from the service, when a Messenger is held, and then unbinds; the flag makes
     * repeated calls harmless.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // unregister this activity as a client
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

    @Override
    protected void onPause() {
        // Unbinds on pause, so this activity is not registered with the service while in the
        // background.
        doUnbindService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds again on resume, which registers with the service and requests its value in
        // onServiceConnected.
        doBindService();
    }

    /**
     * Called by ChargeTypeAdapter with the label of the chosen period. It clears the chosen
     * package, shows the period, closes the sheet, sets duration and updates the confirm button.
     */
    @Override
    public void onTypeClick(String type) {
        term_net = type;
        net_description = "";
        // The first call resets the package view to its placeholder, the second shows the new
        // period label.
        setBackgroundSelected(false, false);
        setBackgroundSelected(true, true);
        dialog.dismiss();
        // The label is mapped to its list position; a label not in the list leaves i at -1 and
        // duration unchanged.
        int i = -1;
        switch (type) {
            case "روزانه":
                i = 0;
                break;
            case "هفتگی":
                i = 1;
                break;
            case "ماهیانه":
                i = 2;
                break;
            case "سالانه":
                i = 3;
                break;
            case "ساعتی":
                i = 4;
                break;
        }
        // Position plus one becomes duration; tapping the hourly entry gives i 4 and duration 5,
        // so only packages of term kind 5 are listed.
        switch (i) {
            case 0:
                duration = 1;
                break;
            case 1:
                duration = 2;
                break;
            case 2:
                duration = 3;
                break;
            case 3:
                duration = 4;
                break;
            case 4:
                duration = 5;
                break;
        }
        Validation();
    }

    /**
     * Reads the whole catalogue back from localDB and keeps, for the selected operator, the
     * internet packages whose term kind equals duration. With commandFlag 2 and duration 3, items
     * with sign 2 give their service-kind-2, term-kind-3 categories.
     */
    private CategorysModel[] filteredPackage() {
        CategorysModel[] packagess = new CategorysModel[1000];
        db.open();
        item = gson.fromJson(db.display("localDB", "nameServer='itemmodel'", 0, 2, null), new TypeToken<ItemModel[]>() {
        }.getType());
        db.close();
        // The package click handler calls this only with duration non-zero and commandFlag above
        // zero, so the filtering branches are the ones taken there.
        if (commandFlag == 1) {
            if (duration != 0) {
                for (ItemModel model : item) {
                    CategorysModel[] categorysModels = model.getCategorys();
                    if (model.getSign().trim().equals("1")) {
                        List<CategorysModel> listInternetHamrah = new ArrayList<>();
                        for (CategorysModel categorysModel : categorysModels) {
                            if (categorysModel.getServiceKind() == 2 && categorysModel.getTermKind() == duration) {
                                listInternetHamrah.add(categorysModel);
                            }
                        }
                        sort_hamrah = new CategorysModel[listInternetHamrah.size()];
                        listInternetHamrah.toArray(sort_hamrah);
                        // If several items share the operator sign, the last one's filtered list
                        // is the result.
                        packagess = sort_hamrah;
                    }
                }
            } else {
                packagess = nethamrah;
            }
        }
        if (commandFlag == 2) {
            if (duration != 0) {
                for (ItemModel model : item) {
                    CategorysModel[] categorysModels = model.getCategorys();
                    if (model.getSign().trim().equals("2")) {
                        List<CategorysModel> listInternetIrancell = new ArrayList<>();
                        for (CategorysModel categorysModel : categorysModels) {
                            if (categorysModel.getServiceKind() == 2 && categorysModel.getTermKind() == duration) {
                                listInternetIrancell.add(categorysModel);
                            }
                        }
                        sort_irancell = new CategorysModel[listInternetIrancell.size()];
                        listInternetIrancell.toArray(sort_irancell);
                        packagess = sort_irancell;
                    }
                }
            } else {
                packagess = netirancell;
            }
        }
        if (commandFlag == 3) {
            if (duration != 0) {
                for (ItemModel model : item) {
                    CategorysModel[] categorysModels = model.getCategorys();
                    if (model.getSign().trim().equals("3")) {
                        List<CategorysModel> listInternetRightel = new ArrayList<>();
                        for (CategorysModel categorysModel : categorysModels) {
                            if (categorysModel.getServiceKind() == 2 && categorysModel.getTermKind() == duration) {
                                listInternetRightel.add(categorysModel);
                            }
                        }
                        sort_rightel = new CategorysModel[listInternetRightel.size()];
                        listInternetRightel.toArray(sort_rightel);
                        packagess = sort_rightel;
                    }
                }
            } else {
                packagess = netrightell;
            }
        }
        return packagess;
    }

    /**
     * type true updates the period view and false the package view; isChecked true shows the
     * chosen text with the focused background in black, false restores the placeholder in gray.
     */
    private void setBackgroundSelected(boolean isChecked, boolean type) {
        if (type) {
            if (isChecked) {
                txt_choose_duration.setText(term_net);
                txt_choose_duration.setBackground(getResources().getDrawable(R.drawable.costum_edittext_f));
                txt_choose_duration.setTextColor(Color.parseColor("#000000"));
            } else {
                txt_choose_duration.setText("انتخاب دوره");
                txt_choose_duration.setBackground(getResources().getDrawable(R.drawable.edittext));
                txt_choose_duration.setTextColor(Color.parseColor("#757575"));
            }
        } else {
            if (isChecked) {
                txt_choose_package.setText(net_description);
                txt_choose_package.setBackground(getResources().getDrawable(R.drawable.costum_edittext_f));
                txt_choose_package.setTextColor(Color.parseColor("#000000"));
            } else {
                txt_choose_package.setText("انتخاب بسته");
                txt_choose_package.setBackground(getResources().getDrawable(R.drawable.edittext));
                txt_choose_package.setTextColor(Color.parseColor("#757575"));
            }
        }
    }
}
