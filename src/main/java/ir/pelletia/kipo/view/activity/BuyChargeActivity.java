/*
 * Lets the user buy mobile top-up credit from a wallet balance. The user picks one of three
 * operators, a charge type and an amount, enters or picks a number, confirms, and an execute
 * request is sent through RestService. Each operator's package list is read from a key/value table
 * (localDB), which this activity also fills when it fetches the voucher catalogue on start.
 * Requests go out through static RestService methods, and replies come back on IncomingHandler
 * through a Messenger handed to the service once bindService connects, so both request paths call
 * doBindService first. Selection state lives in fields, several of them public static, and
 * Validation turns the buy button on only when number length, amount and type are all set.
 */
package ir.pelletia.kipo.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.ChargeAdapter;
import ir.pelletia.kipo.presenter.adapter.ChargeTypeAdapter;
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
import ir.pelletia.kipo.view.widgets.StatusBar;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both bottom-sheet adapters: ChargeAdapter reports a chosen price to onItemClick and
 * ChargeTypeAdapter a chosen type to onTypeClick. Each callback dismisses whatever sheet the
 * shared dialog field currently holds.
 */
public class BuyChargeActivity extends AppCompatActivity implements ChargeAdapter.ChargeListener, ChargeTypeAdapter.ChargeTypeListener {

    /**
     * Request code sent with the contacts permission request; onRequestPermissionsResult acts only
     * on a result that carries this same code.
     */
    public static final int REQUEST_READ_CONTACTS = 79;
    public static EdtView edt_phonenumber;
    public static MButton btn_buycharge_code;
    /**
     * Set to 1 whenever the contact picker is opened; this class writes it but never reads it
     * back.
     */
    public static int chargeedt;
    public static ItemModel[] itemModelList, itemModelLists;
    /**
     * Sent as the category key of the execute request; this class reads it but never assigns it.
     */
    public static String sign;
    /**
     * Price as a digit string, parsed with Long.valueOf on the buy tap and again on confirm. This
     * class only ever clears it (back press, successful charge). The amount field below is the
     * display text instead, built in onItemClick as the price plus a fixed suffix.
     */
    public static String amount_charge = "";
    public static String amount = "";
    /**
     * Static, so a type picked on an earlier visit still satisfies Validation in a new instance of
     * this screen until onTypeClick reassigns it.
     */
    public static String type_charge = "";
    /**
     * Per-operator package arrays. The plain *List arrays hold service kind 1 and the net_* arrays
     * hold kind 2, both built from the catalogue reply. chargeHamrah, chargeirancell and
     * chargeRightell are read back from localDB on an operator tap and are what the amount sheet
     * shows.
     */
    CategorysModel[] hamrahList, irancellList, rightelList, net_hamrahList, net_irancelList, net_rightelList, chargeHamrah, chargeirancell, chargeRightell;
    LinearLayout lyt_direct, lyt_pin, lyt_switch;
    Context context = this;
    /**
     * True only after the tapped operator's package array loaded non-null; the buy tap will not
     * proceed without it.
     */
    Boolean operatorSelected = false;
    int id;
    Gson gson = new Gson();
    BottomSheetDialog dialog;
    TxtView txt_choose_charge, txt_choose_type;
    Boolean completed;
    /**
     * 0 means no operator loaded; 1, 2 and 3 choose the package array for the amount sheet, the
     * confirmation text, and the provider key sent as the same digit.
     */
    int operatorSign;
    ImageView img_buycharge_code_rightel, img_buycharge_code_mci, img_buycharge_code_irancel, img_contact;
    Switch sw_ownNumber;
    MButton dialog_button_confirm;
    /**
     * Guards doUnbindService, so the repeated unbinds from onPause, onBackPressed, onDestroy and
     * the reply handler do nothing after the first one.
     */
    boolean mIsBound;
    /**
     * Assigned only when the service connects; while binding is still pending it can be null, and
     * unbinding then skips the unregister message.
     */
    Messenger mService = null;
    /**
     * Reply channel handed to RestService as replyTo. Its IncomingHandler is created with the
     * activity, so service answers are handled on the main thread.
     */
    final Messenger mMessenger = new Messenger(new BuyChargeActivity.IncomingHandler());
    private DbHelper db;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buycharge);
        MainActivity.activity = 3;
        txt_choose_charge = (TxtView) findViewById(R.id.txt_charge_amount);
        txt_choose_type = (TxtView) findViewById(R.id.txt_charge_type);
        // Points RestService's static context at this activity before any request below is made.
        RestService.context = context;
        StatusBar statusBar = new StatusBar();
        statusBar.ChangeColor(this);
        lyt_direct = (LinearLayout) findViewById(R.id.lyt_direct);
        lyt_pin = (LinearLayout) findViewById(R.id.lyt_pin);
        lyt_switch = (LinearLayout) findViewById(R.id.lyt_ownNumber);
        db = new DbHelper(this);
        img_contact = (ImageView) findViewById(R.id.img_contact_charge);
        sw_ownNumber = (Switch) findViewById(R.id.switch_Bcharge);
        edt_phonenumber = (EdtView) findViewById(R.id.edittxt_buycharge_code_phonenumber);
        // Fixed margins for the own-number switch row; afterTextChanged reapplies identical params
        // after every edit of the number field.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(295, 0, 0, 10);
        lyt_switch.setLayoutParams(param);
        // The borderless ripple attribute only exists from Lollipop, so older devices keep the
        // background set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //get the attribute ?selectableItemBackgroundBorderless
            TypedArray outValue = obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
            int resID = outValue.getResourceId(0, 0);
            img_contact.setBackgroundResource(resID);
        }
        txt_choose_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChargeTyoe();
            }
        });
        txt_choose_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With operatorSign 0 (nothing loaded) the tap opens nothing. Otherwise the sheet
                // shows the array last loaded for that operator.
                if (operatorSign == 1) {
                    showPackages(chargeHamrah);
                } else if (operatorSign == 2) {
                    showPackages(chargeirancell);
                } else if (operatorSign == 3) {
                    showPackages(chargeRightell);
                }
            }
        });
        ImageView imgGuide = (ImageView) findViewById(R.id.img_guide);
        imgGuide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(19)
            @Override
            public void onClick(View v) {
                // The help text is assembled from string resources, with s2 as the line break. The
                // order on screen follows the concat arguments, not the variable numbers: s3, s10
                // and then s9 come after the s4 to s8 block.
                SpannableString s = new SpannableString(getString(R.string.chargeTitle));
                SpannableString s1 = new SpannableString(getString(R.string.chargeMSG));
                SpannableString s2 = new SpannableString("\n");
                SpannableString s3 = new SpannableString(getString(R.string.attention));
                SpannableString s4 = new SpannableString(getString(R.string.charge1));
                SpannableString s5 = new SpannableString(getString(R.string.charge2));
                SpannableString s6 = new SpannableString(getString(R.string.charge3));
                SpannableString s7 = new SpannableString(getString(R.string.charge4));
                SpannableString s8 = new SpannableString(getString(R.string.charge5));
                SpannableString s9 = new SpannableString(getString(R.string.charge6));
                SpannableString s10 = new SpannableString(getString(R.string.internetAttention));
                // Span ends are fixed character counts into the title and attention strings for
                // each language. If a translation is shorter than 18 or 10, or 5 or 4, characters,
                // setSpan throws IndexOutOfBoundsException.
                if (Language.isPersian()) {
                    s.setSpan(new RelativeSizeSpan(1.3f), 0, 18, 0);
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 18, 0);
                    s3.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    s.setSpan(new RelativeSizeSpan(1.3f), 0, 10, 0);
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, 0);
                    s3.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }
                CharSequence span = TextUtils.concat(s, s2, s2,
                        s1, s2,
                        s4, s2,
                        s5, s2,
                        s6, s2,
                        s7, s2,
                        s8, s2, s2,
                        s3, s2,
                        s10, s2,
                        s9, s2);
                CustomDialogs.ShowDialog(BuyChargeActivity.this, span);
            }
        });
        TxtView txtActivityName = (TxtView) findViewById(R.id.txt_activity_name);
        txtActivityName.setText(getString(R.string.buy_charge));
        ImageView backImg = (ImageView) findViewById(R.id.img_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyChargeActivity.this.finish();
                Keyboard.hideSoftKeyboard(BuyChargeActivity.this);
            }
        });
        // Wires the three operator images. None is selected at start, so operatorSign stays 0
        // until the user taps one.
        selectOperator();

        // The catalogue is fetched only while MainActivity.checkVoucher is true. The successful
        // GetAll reply sets it false, so later visits use the rows already cached in localDB.
        if (MainActivity.checkVoucher) {
            GetVouchers();
        }
        edt_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trace: the switch fills 11 characters, then a backspace leaves 10.
                // setChecked(false) fires the switch listener, which sets the text to null. That
                // re-enters here with length 0 while the switch is already off, so it stops.
                if (edt_phonenumber.getText().toString().length() < 11) {
                    sw_ownNumber.setChecked(false);
                }
                // Runs on every keystroke so the button's state follows the length rule as the
                // user types.
                Validation();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(295, 0, 0, 10);
                lyt_switch.setLayoutParams(param);
            }
        });
        img_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked at runtime only above API 21; on 21 and below the
                // picker opens directly.
                if (Build.VERSION.SDK_INT > 21) {
                    if (ActivityCompat.checkSelfPermission(BuyChargeActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        getContacts();
                    } else {
                        requestContactPermission();
                    }
                } else {
                    getContacts();
                }
            }
        });
        sw_ownNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch off empties the field; turning it on fills it from
                // MainActivity.MobileMain through ConvertNumber.SwitchNumber and clears any field
                // error.
                if (!isChecked) {
                    edt_phonenumber.setText(null);
                }
                if (isChecked) {
                    edt_phonenumber.setText(ConvertNumber.SwitchNumber(MainActivity.MobileMain));
                    edt_phonenumber.seterror(null);
                }
            }
        });
        btn_buycharge_code = (MButton) findViewById(R.id.btn_buycharge_code);
        btn_buycharge_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckNetwork.isInternetAvailable(BuyChargeActivity.this)) {
                    phoneNumber = edt_phonenumber.getText().toString();
                    // If any of these fails, the tap does nothing and shows nothing. It needs a
                    // non-empty 11-character number, a price that is neither empty nor "0", and a
                    // loaded operator. Example: 09 followed by nine digits, amount_charge "20000"
                    // and operatorSign 2 pass on to the balance check.
                    if (!phoneNumber.equals("") && !amount_charge.trim().equals("0") && !amount_charge.trim().equals("") && operatorSelected && edt_phonenumber.getText().toString().length() == 11) {
                        // If no wallet balance is known (valuable is null), the tap also ends with
                        // no message.
                        if (amount_charge != null && WalletMainFragment.valuable != null) {
                            // Long.valueOf throws NumberFormatException if amount_charge holds
                            // anything but digits, and this listener does not catch it.
                            Long mamount = Long.valueOf(amount_charge);
                            // Example: a balance of 50000 against a price of 20000 continues; a
                            // balance of 10000 shows the insufficient-funds error instead.
                            if (WalletMainFragment.valuable >= mamount) {
                                // System.lineSeparator in the confirmation text needs API 19, so
                                // below KitKat the tap stops here.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // The prefix test follows the length test, so an 11-character
                                    // number that does not start with 09 gets the field error and
                                    // no dialog.
                                    if (edt_phonenumber.getText().toString().startsWith("09")) {
                                        if (operatorSign == 1) {
                                            WarningDialog(BuyChargeActivity.this, getString(R.string.mci_buy) + phoneNumber + getString(R.string.amountt) + amount + System.lineSeparator() + getString(R.string.space));
                                        }
                                        if (operatorSign == 2) {
                                            WarningDialog(BuyChargeActivity.this, getString(R.string.buy_irancell) + phoneNumber + getString(R.string.amountt) + amount + System.lineSeparator() + getString(R.string.space));
                                        }
                                        if (operatorSign == 3) {
                                            WarningDialog(BuyChargeActivity.this, getString(R.string.buy_rightel) + phoneNumber + getString(R.string.amountt) + amount + System.lineSeparator() + getString(R.string.space));
                                        }
                                    } else {
                                        edt_phonenumber.seterror(getString(R.string.invalid_phone));
                                    }
                                }
                            } else {
                                CustomDialogs.ShowErrorDialog(BuyChargeActivity.this, getString(R.string.less_money), 1);
                            }
                        }

                    }
                }
            }
        });
        // Set after setOnClickListener, which makes a view clickable. Validation makes it clickable.
        btn_buycharge_code.setClickable(false);
        // Hides the buy button while the soft keyboard is up and restores it when the keyboard
        // closes.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    btn_buycharge_code.setVisibility(View.GONE);
                } else {
                    btn_buycharge_code.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a centred confirmation dialog with the given text. Only its confirm button sends the
     * charge request; cancel just closes the dialog.
     */
    void WarningDialog(Context context, String title) {
        final Dialog WarningDialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        WarningDialog.setContentView(R.layout.dialog_warning);
        WarningDialog.setCancelable(true);
        WarningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WarningDialog.getWindow().setGravity(Gravity.CENTER);
        MButton btn_cancel = (MButton) WarningDialog.findViewById(R.id.btn_cancel_dialog);
        // Kept in a field so the confirm listener can disable it. It starts enabled each time a
        // new dialog is built.
        dialog_button_confirm = (MButton) WarningDialog.findViewById(R.id.btn_confirm_dialog);
        dialog_button_confirm.setEnabled(true);
        TxtView titleDialog = (TxtView) WarningDialog.findViewById(R.id.dialog_msg);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WarningDialog.cancel();
            }
        });
        dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first, so a second tap on the same dialog cannot send a duplicate
                // request.
                dialog_button_confirm.setEnabled(false);
                CustomDialogs.ShowLoadingDialog(BuyChargeActivity.this);
                // Binds before sending so the reply messenger is registered. The answer arrives on
                // IncomingHandler under the BS/Voucher/Execute sign.
                doBindService();
                RawDataModel rawDataModel = new RawDataModel();
                // The wallet owner's number, while MSISDN below is the number being charged. The
                // two differ when a contact or a typed number is used.
                rawDataModel.setMobileNumber(MainActivity.MobileMain);
                // The provider key is operatorSign as a string. With operatorSign 0 no key is set,
                // but the buy tap already requires a loaded operator.
                if (operatorSign == 1) {
                    rawDataModel.setProviderKy("1");
                } else if (operatorSign == 2) {
                    rawDataModel.setProviderKy("2");
                } else if (operatorSign == 3) {
                    rawDataModel.setProviderKy("3");
                }
                rawDataModel.setDescription(new DescriptionModel().FillDescription(edt_phonenumber.getText().toString(), amount, "BS/Voucher/Execute/charge", getString(R.string.buy_charge) + amount));
                rawDataModel.setCategoryKy(sign);
                rawDataModel.setAmount(Long.valueOf(amount_charge));
                rawDataModel.setMSISDN(edt_phonenumber.getText().toString());
                // Each request takes a fresh order id from orderID, which also saves that id for
                // the next call.
                RestService.ExecuteVoucher(rawDataModel, orderID());
                WarningDialog.cancel();
            }
        });
        titleDialog.setText(title);
        WarningDialog.show();
    }

    /**
     * Binds the given package array to the sheet's list through ChargeAdapter, with this activity
     * as the listener that receives the chosen price.
     */
    public void setadapter(CategorysModel[] itemModelList, RecyclerView recyclerView) {
        CategorysModel categorysModel = new CategorysModel();
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                categorysModel.setChecked(true);
            } else {
                categorysModel.setChecked(false);
            }
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ChargeAdapter(this, itemModelList, this));
    }

    /**
     * Same list setup as setadapter, but it uses ChargeTypeAdapter, so a tap on a row reaches
     * onTypeClick.
     */
    private void setTypeadapter(List<CategorysModel> list, RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ChargeTypeAdapter(this, list, this));
    }

    /**
     * Each operator image resets the chosen amount and greys the buy button, then loads that
     * operator's package list from localDB. The selection only takes effect when the stored JSON
     * parses to a non-null array; otherwise no operator stays selected, and a failure is only
     * logged.
     */
    private void selectOperator() {
        img_buycharge_code_mci = (ImageView) findViewById(R.id.img_buycharge_code_mci);
        img_buycharge_code_mci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci);
                img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell_unselected);
                img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel_unselected);
                btn_buycharge_code.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                btn_buycharge_code.setClickable(false);
                setBackgroundSelected(false, true);
                // Clears only the display amount; amount_charge and type_charge keep their values
                // across operator changes.
                amount = "";
                operatorSelected = false;
                operatorSign = 0;
                try {
                    db.open();
                    String ChargeJson = db.display("localDB", "nameServer='mobile_hamrah'", 0, 2, null);
                    chargeHamrah = gson.fromJson(ChargeJson, new TypeToken<CategorysModel[]>() {
                    }.getType());
                    db.close();
                } catch (Exception ex) {
                    Crashlytics.log("buycharge" + ex);
                }
                if (chargeHamrah != null) {
                    operatorSelected = true;
                    operatorSign = 1;
                }
            }
        });
        img_buycharge_code_irancel = (ImageView) findViewById(R.id.img_buycharge_code_irancel);
        img_buycharge_code_irancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci_unselected);
                img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell);
                img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel_unselected);
                btn_buycharge_code.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                btn_buycharge_code.setClickable(false);
                setBackgroundSelected(false, true);
                amount = "";
                operatorSelected = false;
                operatorSign = 0;
                try {
                    db.open();
                    String ChargeJson = db.display("localDB", "nameServer='mobile_irancell'", 0, 2, null);
                    chargeirancell = gson.fromJson(ChargeJson, new TypeToken<CategorysModel[]>() {
                    }.getType());
                    db.close();
                } catch (Exception ex) {
                    Crashlytics.log("buycharge" + ex);
                }
                if (chargeirancell != null) {
                    operatorSelected = true;
                    operatorSign = 2;
                }
            }
        });
        img_buycharge_code_rightel = (ImageView) findViewById(R.id.img_buycharge_code_rightel);
        img_buycharge_code_rightel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_buycharge_code_mci.setImageResource(R.drawable.ic_pin_mci_unselected);
                img_buycharge_code_irancel.setImageResource(R.drawable.ic_pin_irancell_unselected);
                img_buycharge_code_rightel.setImageResource(R.drawable.ic_pin_rightel);
                btn_buycharge_code.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                btn_buycharge_code.setClickable(false);
                setBackgroundSelected(false, true);
                amount = "";
                operatorSelected = false;
                operatorSign = 0;
                try {
                    db.open();
                    String ChargeJson = db.display("localDB", "nameServer='mobile_rightel'", 0, 2, null);
                    chargeRightell = gson.fromJson(ChargeJson, new TypeToken<CategorysModel[]>() {
                    }.getType());
                    db.close();
                } catch (Exception ex) {
                    Crashlytics.log("buycharge" + ex);
                }
                if (chargeRightell != null) {
                    operatorSelected = true;
                    operatorSign = 3;
                }
            }
        });
    }

    /**
     * Colours the buy button and makes it clickable only when the number has 11 characters and
     * both an amount and a type are chosen; otherwise it greys the button out. Operator, prefix
     * and balance are checked later by the click handler. Example: 11 characters with amount set
     * but type_charge empty stays grey.
     */
    private void Validation() {
        if (edt_phonenumber.getText().toString().length() == 11 && !amount.isEmpty() && !type_charge.isEmpty()) {
            btn_buycharge_code.setBackground(getResources().getDrawable(R.drawable.rec_button));
            btn_buycharge_code.setClickable(true);
        } else {
            btn_buycharge_code.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
            btn_buycharge_code.setClickable(false);
        }
    }


    /**
     * Requests the whole voucher catalogue with an empty PIN. The reply is handled by the
     * BS/Voucher/GetAll branches of IncomingHandler.
     */
    private void GetVouchers() {
        doBindService();
        CustomDialogs.ShowLoadingDialog(this);
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setPIN("");
        RestService.GetVouchers(rawDataModel, orderID());
    }

    /**
     * Produces a sequential order id stored under the orderID key. It reads the last value, starts
     * from 999999 when none is known, adds one, and saves the result before returning it.
     */
    int orderID() {
        db.open();
        try {
            // A missing or non-numeric stored value throws here and is swallowed, leaving id at
            // whatever this instance already held (0 at first).
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception ex) {

        }
        // Example: first use gives 0, so id becomes 999999, then 1000000 is stored and returned.
        // The next call reads 1000000 and returns 1000001.
        if (id == 0) {
            id = 999999;
        }
        id += 1;
        // Saved before returning, so the next request continues the sequence even from a new
        // activity instance.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Upsert into localDB keyed by nameServer. It counts rows with that name, inserts a name/value
     * pair when there are none, and otherwise rewrites valueServer for that name. The name is
     * placed inside the where-clause text, and every caller here passes a fixed key.
     */
    private void insertDb(String name, String value) {
        db.open();
        Integer count = db.count("localDB", "nameServer = '" + name + "'");
        if (count == 0) {
            ArrayList<Object> values = new ArrayList<>();
            values.add(name);
            values.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, values);
        } else {
            ArrayList values = new ArrayList<>();
            values.add(value);
            db.update("localDB", new String[]{"valueServer"}, values, "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Opens the contact picker as a plain activity start, with no result expected back by this
     * method.
     */
    private void getContacts() {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivity(intent);
        chargeedt = 1;
    }

    /**
     * Bottom sheet listing the given packages. Its peek height is 300dp converted to pixels; on a
     * screen with density 2.0 that is 600px.
     */
    void showPackages(CategorysModel[] categorysModels) {
        dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.bs_voucher, null);
        dialog.setContentView(view);
        // The behaviour is read from the content view's parent, which exists only after
        // setContentView, so the order of these calls matters.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mBehavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        TxtView txtTitle = (TxtView) dialog.findViewById(R.id.txt_bs_title);
        txtTitle.setText("مبلغ شارژ");
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_voucher);
        setadapter(categorysModels, recyclerView);
        dialog.show();
    }

    /**
     * Bottom sheet with three fixed charge types, the first one pre-checked and a taller 400dp
     * peek. The type the adapter reports ends up in onTypeClick.
     */
    void showChargeTyoe() {
        dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.bs_voucher, null);
        dialog.setContentView(view);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mBehavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics()));
        TxtView txtTitle = (TxtView) dialog.findViewById(R.id.txt_bs_title);
        txtTitle.setText("نوع شارژ");
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_voucher);
        List<CategorysModel> list = new ArrayList<>();
        CategorysModel categorysModel = new CategorysModel();
        CategorysModel categorysModel1 = new CategorysModel();
        CategorysModel categorysModel2 = new CategorysModel();
        categorysModel.setDescription("شارژ مستقیم");
        categorysModel.setChecked(true);
        categorysModel1.setChecked(false);
        categorysModel1.setDescription("شارژ شگفت انگیز");
        categorysModel2.setChecked(false);
        categorysModel2.setDescription("دریافت کد شارژ");
        list.add(categorysModel);
        list.add(categorysModel1);
        list.add(categorysModel2);
        setTypeadapter(list, recyclerView);
        dialog.show();
    }

    /**
     * Asks for READ_CONTACTS under REQUEST_READ_CONTACTS; the answer arrives in
     * onRequestPermissionsResult.
     */
    protected void requestContactPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults array (an interrupted request) or a denial leaves the screen
            // unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContacts();
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts RestService if needed. The connection completes later in
     * mConnection, so mIsBound is true here before mService exists.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters the reply messenger when the service has connected, then unbinds. mIsBound makes
     * any repeat call a no-op.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // message 2 detaches our reply messenger from the service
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
    public void onDestroy() {
        // Unbinds before the superclass tears the activity down; after an earlier unbind this call
        // does nothing.
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // amount_charge is static, so it is cleared here to keep a price from carrying over into
        // the next visit.
        super.onBackPressed();
        finish();
        doUnbindService();
        amount_charge = "";
    }

    @Override
    protected void onPause() {
        // The binding is dropped on every pause, including when the contact picker covers this
        // screen, so a request still in flight loses its registered reply messenger.
        doUnbindService();
        super.onPause();
    }

    /**
     * Stores the price for display and for Validation only; this callback does not set
     * amount_charge.
     */
    @Override
    public void onItemClick(String price) {
        dialog.dismiss();
        amount = price + " ریال";
        setBackgroundSelected(true, true);
        Validation();
    }

    @Override
    public void onTypeClick(String type_charge) {
        // The parameter shadows the static field, hence the class-qualified assignment.
        BuyChargeActivity.type_charge = type_charge;
        setBackgroundSelected(true, false);
        dialog.dismiss();
        Validation();
    }

    /**
     * isCharge chooses the amount box or the type box. checked shows the chosen value in black on
     * the focused background; unchecked restores the fixed placeholder text in grey.
     */
    private void setBackgroundSelected(boolean checked, boolean isCharge) {
        if (isCharge) {
            if (checked) {
                txt_choose_charge.setText(amount);
                txt_choose_charge.setBackground(getResources().getDrawable(R.drawable.costum_edittext_f));
                txt_choose_charge.setTextColor(Color.parseColor("#000000"));
            } else {
                txt_choose_charge.setText("مبلغ شارژ");
                txt_choose_charge.setBackground(getResources().getDrawable(R.drawable.edittext));
                txt_choose_charge.setTextColor(Color.parseColor("#757575"));
            }
        } else {
            if (checked) {
                txt_choose_type.setText(type_charge);
                txt_choose_type.setBackground(getResources().getDrawable(R.drawable.costum_edittext_f));
                txt_choose_type.setTextColor(Color.parseColor("#000000"));
            } else {
                txt_choose_type.setText("نوع شارژ");
                txt_choose_type.setBackground(getResources().getDrawable(R.drawable.edittext));
                txt_choose_type.setTextColor(Color.parseColor("#757575"));
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // message 1 hands our reply messenger to the service, message 3 follows with this hash
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        // Leaves mService and mIsBound unchanged when the service connection drops.
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Handles only MSG_SET_VALUE replies carrying a ResponseModel. The outcome "0000" marks
     * success and the command sign separates execute replies from catalogue replies, which gives
     * four branches. Any exception inside, for example from a null command or raw data, is caught
     * and only printed.
     */
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel responseModel = (ResponseModel) msg.obj;
                        // The buy button is re-enabled on every reply, whether it succeeded or
                        // failed.
                        btn_buycharge_code.setEnabled(true);
                        if (responseModel.getOutcome() != null) {
                            if (responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/Execute")) {
                                CustomDialogs.loadingDialog.cancel();
                                if (!isFinishing()) {
                                    try {
                                        // The amount shown comes from ChargeAdapter.prezzo, not
                                        // from this activity's own fields.
                                        CustomDialogs.ShowConfirmDialog(BuyChargeActivity.this, getString(R.string.for_number) + edt_phonenumber.getText().toString() + getString(R.string.charged_successfully) + System.lineSeparator() + getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID() + System.lineSeparator() + getString(R.string.charge_amount) + ChargeAdapter.prezzo + getString(R.string.rls), 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                doUnbindService();
                                edt_phonenumber.setText("");
                                // Marks the wallet balance for a refresh and clears the number and
                                // price so another purchase starts fresh.
                                SplashActivity.needCheckWallet = true;
                                amount_charge = "";
                            } else if (!responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/Execute")) {
                                CustomDialogs.loadingDialog.cancel();
                                if (!isFinishing()) {
                                    CustomDialogs.ShowErrorDialog(BuyChargeActivity.this, getString(R.string.not_now) + System.lineSeparator() + getString(R.string.errore) + responseModel.getOutcome(), 0);
                                }
                                doUnbindService();
                            } else if (responseModel.getOutcome().equals("0000") && responseModel.getCommand().getSign().equals("BS/Voucher/GetAll")) {
                                completed = true;
                                itemModelList = responseModel.getRawData().getItemModels();
                                // The first pass keeps service kind 1 for signs "1", "2" and "3"
                                // in the mobile arrays; any other sign is skipped. An operator
                                // missing from the reply keeps its previous array, which is null
                                // on first load.
                                for (ItemModel itemModel : itemModelList) {
                                    CategorysModel[] categorysModel = itemModel.getCategorys();
                                    if (itemModel.getSign().trim().equals("1")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 1) {
                                                list.add(item);
                                            }
                                        }
                                        hamrahList = new CategorysModel[list.size()];
                                        list.toArray(hamrahList);
                                    } else if (itemModel.getSign().trim().equals("2")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 1) {
                                                list.add(item);
                                            }
                                        }
                                        irancellList = new CategorysModel[list.size()];
                                        list.toArray(irancellList);
                                    } else if (itemModel.getSign().trim().equals("3")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 1) {
                                                list.add(item);
                                            }
                                        }
                                        rightelList = new CategorysModel[list.size()];
                                        list.toArray(rightelList);
                                    }
                                }
                                itemModelLists = responseModel.getRawData().getItemModels();
                                // The whole catalogue is also cached as JSON under the itemmodel
                                // key.
                                String itemModel = gson.toJson(itemModelLists);
                                insertDb("itemmodel", itemModel);
                                // The second pass repeats the split for service kind 2 into the
                                // net_* arrays.
                                for (ItemModel itemModels : itemModelLists) {
                                    CategorysModel[] categorysModel = itemModels.getCategorys();
                                    if (itemModels.getSign().trim().equals("1")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 2) {
                                                list.add(item);
                                            }
                                        }
                                        net_hamrahList = new CategorysModel[list.size()];
                                        list.toArray(net_hamrahList);
                                    } else if (itemModels.getSign().trim().equals("2")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 2) {
                                                list.add(item);
                                            }
                                        }
                                        net_irancelList = new CategorysModel[list.size()];
                                        list.toArray(net_irancelList);
                                    } else if (itemModels.getSign().trim().equals("3")) {
                                        List<CategorysModel> list = new ArrayList<>();
                                        for (CategorysModel item : categorysModel) {
                                            if (item.getServiceKind() == 2) {
                                                list.add(item);
                                            }
                                        }
                                        net_rightelList = new CategorysModel[list.size()];
                                        list.toArray(net_rightelList);
                                    }
                                }
                                // Each array is stored as JSON under a fixed key. A null array
                                // becomes the JSON text null, which the operator taps later parse
                                // back to null, so that operator stays unselected.
                                String net_hamrah_models = gson.toJson(net_hamrahList);
                                insertDb("net_hamrah", net_hamrah_models);
                                String net_irancell_models = gson.toJson(net_irancelList);
                                insertDb("net_irancel", net_irancell_models);
                                String net_rightel_models = gson.toJson(net_rightelList);
                                insertDb("net_rightel", net_rightel_models);
                                String mobile_hamrah_models = gson.toJson(hamrahList);
                                insertDb("mobile_hamrah", mobile_hamrah_models);
                                String mobile_irancell_models = gson.toJson(irancellList);
                                insertDb("mobile_irancell", mobile_irancell_models);
                                String mobile_rightel_models = gson.toJson(rightelList);
                                insertDb("mobile_rightel", mobile_rightel_models);
                                // Stops the catalogue fetch on later visits and records the
                                // server's update value, but only when MainActivity.voucherUpdated
                                // is set.
                                MainActivity.checkVoucher = false;
                                if (MainActivity.voucherUpdated != null) {
                                    SharedPreferences sharedPref = getSharedPreferences("localData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefEditor = sharedPref.edit();
                                    prefEditor.putString("BSVoucherUpdatedAt", MainActivity.voucherUpdated);
                                    prefEditor.apply();
                                }
                                // When the activity is finishing, the loading dialog is not
                                // cancelled here and unbinding is left to onDestroy.
                                if (!isFinishing()) {
                                    CustomDialogs.loadingDialog.cancel();
                                    doUnbindService();
                                }
                            } else if (responseModel.getCommand().getSign().equals("BS/Voucher/GetAll") && !responseModel.getOutcome().equals("0000")) {
                                CustomDialogs.loadingDialog.cancel();
                                if (!isFinishing()) {
                                    CustomDialogs.ShowErrorDialog(BuyChargeActivity.this, "متاسفانه فعلا امکان پذیر نیست" + System.lineSeparator() + " خطای" + responseModel.getOutcome(), 0);
                                }
                                SharedPreferences sharedPref = getSharedPreferences("localData", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefEditor = sharedPref.edit();
                                // Overwrites the stored update marker with a fixed value instead
                                // of the server's update value.
                                prefEditor.putString("BSVoucherUpdatedAt", "0098");
                                prefEditor.apply();
                                doUnbindService();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
