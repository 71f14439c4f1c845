/*
 * Lets the user pay a merchant identified by an 11-character mobile number, with the amount and
 * payment details either typed in or filled from a local scan broadcast. Typing a full number that
 * starts with 09 binds to RestService and sends a transfer-confirm lookup. The reply reaches
 * IncomingHandler through the Messenger registered in onServiceConnected, which sets the exist
 * flag and shows the payee's name. The confirm button is turned on when exist is true and the
 * amount has at least two characters, and a tap runs Execute to send the payment request. A
 * successful payment reply clears the form and the scanned fields, and the service is unbound on
 * pause, stop and destroy and after a failed lookup.
 */
package ir.pelletia.kipo.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.BuyChargeActivity;
import ir.pelletia.kipo.view.activity.ContactActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.ScanQrActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CurrencyEditText;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.NumberToWordsConverter;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

/**
 * Keeps the scanned payment details as public strings so that mMessageReceiver can fill them and
 * Execute can forward them. The input widgets and buttons are static fields.
 */
public class ShopFragment extends Fragment {
    ResponseModel responseModel;
    /**
     * Filled by mMessageReceiver from a scan. Execute sends code, TouchPoint, ReferenceID,
     * NotifyID, Type and Currency as they are, while MerchantKy and Amount only prefill the input
     * fields. All of them except Currency are reset to empty after a successful payment.
     */
    public String MerchantKy = "";
    public String ReferenceID = "";
    public String NotifyID = "";
    public String Type = "";
    public String Amount = "";
    public String Currency = "";
    public String code = "";
    public String TouchPoint = "";
    /**
     * Set by doBindService and cleared by doUnbindService, so repeated unbind calls from onPause,
     * onStop and onDestroy unbind only once after a bind.
     */
    boolean mIsBound;
    /**
     * The last order number, kept as a field so that a failed database read in orderID leaves the
     * previous value to increment.
     */
    int id;

    private DbHelper db;
    public static EdtView edt_targetCode;
    public static CurrencyEditText edt_amount;
    public static EdtView edt_description;
    public static MButton btn_confirm, btn_scan;
    public FragmentManager fragmentManager;
    TxtView txt_name;
    View view;
    long paymentAmount;
    /**
     * The typed amount divided by 10, which the amount watcher spells out in words under the
     * amount field.
     */
    private int toman;
    private TxtView txt_value_show;
    ImageView img_contact;
    Context context = getActivity();
    /**
     * True only after a successful confirm lookup for the number now in edt_targetCode. Any edit
     * of that field clears it. It gates both turning on the button and the click handler's call to
     * Execute.
     */
    Boolean exist = false;
    /**
     * Messenger to RestService, set in onServiceConnected and null until the first connection.
     */
    Messenger mService = null;
    /**
     * Passed as replyTo when registering with the service, so that responses arrive in
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_shop, container, false);
        MainActivity.activity = 0;
        // The scan result arrives as a local broadcast with action scanned_shop. The receiver
        // registered here is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("scanned_shop"));
        try {
            // the field initializer runs before the fragment is attached, so take the activity now
            context = getActivity();
            // Gives RestService's static context field the activity before the service is bound
            // and before any Confirm or Payment call.
            RestService.context = context;
            doBindService();

            db = new DbHelper(getContext());

            fragmentManager = getFragmentManager();
            btn_scan = (MButton) view.findViewById(R.id.btn_scanqr);
            txt_name = (TxtView) view.findViewById(R.id.txt_name_show);
            edt_amount = (CurrencyEditText) view.findViewById(R.id.edt_amountTransfer_shop);
            edt_description = (EdtView) view.findViewById(R.id.edt_decTransfer_shop);
            edt_targetCode = (EdtView) view.findViewById(R.id.edt_targetcodeShop);
            txt_value_show = (TxtView) view.findViewById(R.id.txt_value_shop);
            // The line that spells the amount in words is shown only for Persian. INVISIBLE keeps
            // its space in the layout.
            if (!Language.isPersian())
                txt_value_show.setVisibility(View.INVISIBLE);
            btn_confirm = (MButton) view.findViewById(R.id.btn_execute);
            img_contact = (ImageView) view.findViewById(R.id.img_contact_shop);
            img_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyChargeActivity.chargeedt = 4;
                    // Opens the contact picker straight away when READ_CONTACTS is already
                    // granted. Otherwise it asks for the permission, and
                    // onRequestPermissionsResult opens the picker once the permission is granted.
                    int hasReadContactsPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                    if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
                        getContacts();
                    } else {
                        requestContactPermission();
                    }
                }
            });

            // The borderless ripple attribute is applied only on Lollipop and later. Older
            // versions keep the background from the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
                TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
                int backgroundResource = typedArray.getResourceId(0, 0);
                img_contact.setBackgroundResource(backgroundResource);
            }
            btn_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the shared flag, then opens the QR scanner. mMessageReceiver fills the
                    // form when a scanned_shop broadcast arrives.
                    MainActivity.shopfragment = true;
                    Intent intent = new Intent(getActivity(), ScanQrActivity.class);
                    startActivity(intent);

                }
            });

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    // Removes dots and then commas before the emptiness check. For example,
                    // "1.000.000" becomes "1000000".
                    String amount = edt_amount.getText().toString().replace(".", "");
                    amount = amount.replaceAll(",", "");
                    String data = edt_targetCode.getText().toString();
                    // These first checks only mark the fields with errors. They do not stop the
                    // click, because the real gate is the exist and network check below.
                    if (amount.compareTo("") == 0) {
                        edt_amount.seterror("لطفا مبلغ را وارد کنید");
                    } else if (edt_amount.getText().toString().length() < 2) {
                        edt_amount.seterror("مبلغ را بدرستی وارد کنید");
                    }
                    if (edt_targetCode.getText().toString().equals("")) {
                        edt_targetCode.seterror("لطفا شماره همراه پذیرنده را وارد کنید");

                    }
                    // Nothing happens unless a confirm lookup succeeded for the current number and
                    // the network is reachable. No message is shown in that case.
                    if (exist && CheckNetwork.isInternetAvailable(getActivity())) {
                        // Rejects an empty amount or number, a number shorter than 11 characters,
                        // the user's own number (after ConvertNumber.SwitchNumber) or an amount
                        // text under two characters. Each failing part gets its own field error
                        // instead of a payment.
                        if (data.compareTo("") == 0 || amount.compareTo("") == 0 || data.length() < 11 || data.compareTo(ConvertNumber.SwitchNumber(MainActivity.MobileMain)) == 0 || edt_amount.getText().toString().length() < 2) {
                            if (amount.compareTo("") == 0) {
                                edt_amount.seterror("لطفا مبلغ را وارد کنید");
                            }
                            if (!edt_amount.getText().toString().equals("") && edt_amount.getText().toString().length() < 2) {
                                edt_amount.seterror("مبلغ را بدرستی وارد کنید");
                            }
                            if (data.compareTo("") == 0) {
                                edt_targetCode.seterror("لطفا شماره همراه پذیرنده را وارد کنید");
                            } else if (data.length() != 11)
                                edt_targetCode.seterror("شماره همراه پذیرنده به درستی وارد نشده است");
                            if (data.compareTo(ConvertNumber.SwitchNumber(MainActivity.MobileMain)) == 0)
                                edt_targetCode.seterror(getString(R.string.cant_yourself));

                        } else {
                            if (!edt_amount.getText().toString().equals("")) {
                                // Payment goes ahead only once the wallet balance has been loaded.
                                // An inward Type skips the balance check, and any other Type,
                                // including an empty one, needs amount ≤ balance. For example,
                                // amount 50000 with balance 40000 and Type outward shows the
                                // less_money dialog.
                                if (WalletMainFragment.valuable != null) {
                                    Long amount1 = Long.valueOf(amount);
                                    if (Type.toLowerCase().equals("inward")) {
                                        // Disabling the button before Execute blocks a second tap
                                        // while the request is in flight. The payment reply
                                        // handlers turn it back on.
                                        btn_confirm.setEnabled(false);
                                        Execute();
                                    } else if (amount1 <= WalletMainFragment.valuable) {
                                        btn_confirm.setEnabled(false);
                                        Execute();
                                    } else
                                        CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.less_money), 1);
                                }
                            }
                        }
                    }
                }
            });

            edt_targetCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit clears exist, so a lookup made for an earlier number cannot
                    // authorize a different one.
                    exist = false;
                    // Every edit greys the button and makes it unclickable until a new lookup for
                    // the new number succeeds.
                    btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                    btn_confirm.setClickable(false);
                    // Only an 11-character text starting with 09 that is not the user's own number
                    // starts a lookup. An 11-character text with another prefix gets an
                    // invalid_phone error, and any other length just clears the shown name.
                    if (edt_targetCode.length() == 11) {
                        if (edt_targetCode.getText().toString().startsWith("09")) {
                            if (edt_targetCode.getText().toString().compareTo(ConvertNumber.SwitchNumber(MainActivity.MobileMain)) == 0) {
                                edt_targetCode.seterror(getString(R.string.cant_yourself));
                            } else {
                                // Rebinds first, because onPause and a failed lookup unbind the
                                // service, and mMessenger is registered with the service only from
                                // onServiceConnected.
                                doBindService();
                                Confirm();
                            }
                        } else {
                            edt_targetCode.seterror(getString(R.string.invalid_phone));
                        }
                    } else {
                        txt_name.setText("");
                    }
                }
            });

            edt_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each amount change greys the button first. afterTextChanged then turns it
                    // back on if the lookup result allows it.
                    btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                    btn_confirm.setClickable(false);
                    edt_amount.getText().toString().replace(".", "");
                    if (edt_amount.getText().toString().compareTo("") == 0)
                        txt_value_show.setText("");
                    try {
                        // Parses as an int. An empty text, or a value too large for an int,
                        // throws, and the empty catch leaves the words line unchanged.
                        int amountValue = Integer.parseInt(edt_amount.getText().toString().replace(".", "").replace(",", ""));
                        // Integer division drops the last digit. For example, 12345 gives 1234,
                        // and the words for 1234 are shown with the unit appended.
                        toman = amountValue / 10;
                        NumberToWordsConverter.convert(toman);

                        // A single-character amount shows no words, in line with the two-character
                        // minimum the button requires.
                        if (edt_amount.getText().toString().length() == 1)
                            txt_value_show.setText("");
                        else
                            txt_value_show.setText(NumberToWordsConverter.convert(toman) + " تومان");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Turns the button on only when the last lookup succeeded and the amount
                        // text has two or more characters. Every other case leaves it grey and
                        // unclickable.
                        if (exist) {
                            if (edt_amount.getText().toString().length() >= 2) {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
                                btn_confirm.setClickable(true);
                                btn_confirm.setEnabled(true);
                            } else {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                                btn_confirm.setClickable(false);
                            }
                        } else {
                            btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                            btn_confirm.setClickable(false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Hides the confirm button while the soft keyboard is showing and brings it back when the
        // keyboard closes.
        KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible)
                    btn_confirm.setVisibility(View.GONE);
                else
                    btn_confirm.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }


    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not running. mIsBound is set
     * at once, before onServiceConnected runs, so doUnbindService unbinds even if the connection
     * is not established yet.
     */
    void doBindService() {
        getActivity().bindService(new Intent(getActivity(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Dismantle the interaction with the service.
     */
    void doUnbindService() {
        if (mIsBound) {
            // If we have created a connection, send a message saying
            // we are unbound so it can clear the link.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // It crashes, so we don't need to clear the association.
                }
            }

            // unbinding the service.
            getActivity().unbindService(mConnection);
            // Clearing the flag makes later calls from the other lifecycle callbacks do nothing
            // until the next doBindService.
            mIsBound = false;
        }
    }

    /**
     * Upserts a name/value pair in localDB. It counts the rows whose nameServer matches, inserts a
     * new pair when there are none, and otherwise updates only valueServer. It opens the database
     * itself and closes it at the end.
     */
    private void insertDb(String name, String value) {
        db.open();
        if (db.count("localDB", "nameServer = '" + name + "'") == 0) {
            ArrayList<Object> getdata = new ArrayList<Object>();
            getdata.add(name);
            getdata.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"},
                    getdata);
        } else {
            ArrayList<Object> getdata = new ArrayList<Object>();
            getdata.add(value);
            db.update("localDB", new String[]{"valueServer"}, getdata,
                    "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Copies the scanned extras into the payment fields. An empty extra keeps the previous value,
     * except TouchPoint, which is overwritten on every broadcast.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getStringExtra("merchant").isEmpty()) {
                MerchantKy = intent.getStringExtra("merchant");
                // setText fires the target-code watcher, which clears exist and starts a confirm
                // lookup by itself when the scanned number is a valid 11-character 09 number.
                edt_targetCode.setText(MerchantKy);
                edt_targetCode.seterror(null);
            }
            TouchPoint = intent.getStringExtra("TouchPoint");
            if (!intent.getStringExtra("notify").isEmpty())
                NotifyID = (intent.getStringExtra("notify"));
            if (!intent.getStringExtra("refrence").isEmpty())
                ReferenceID = intent.getStringExtra("refrence");
            if (!intent.getStringExtra("currency").isEmpty())
                Currency = intent.getStringExtra("currency");
            if (!intent.getStringExtra("type").isEmpty())
                Type = intent.getStringExtra("type");
            if (!intent.getStringExtra("amount").isEmpty()) {
                Amount = intent.getStringExtra("amount");
                // Likewise fires the amount watcher, which updates the words line and the button
                // state.
                edt_amount.setText(Amount);
                edt_amount.seterror(null);
            }
            if (!intent.getStringExtra("code").isEmpty())
                code = intent.getStringExtra("code");
        }
    };

    /**
     * Reads the stored orderID, adds one, saves the result back through insertDb and returns it,
     * so each Confirm and Payment call gets the next number. If the stored value and the field are
     * both 0, counting restarts from 999999, so the id returned is 1000000.
     */
    int orderID() {
        db.open();
        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {
        }
        if (id == 0)
            id = 999999;
        id = id + 1;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }


    /**
     * Opens the contact picker only for the READ_CONTACTS request code and only when the first
     * result is granted. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case BuyChargeActivity.REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts();
                    return;
                }
            }
        }
    }

    /**
     * Both branches make the same READ_CONTACTS request with
     * BuyChargeActivity.REQUEST_READ_CONTACTS.
     */
    protected void requestContactPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), android.Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, BuyChargeActivity.REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_CONTACTS}, BuyChargeActivity.REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Opens ContactActivity for choosing a number, and sets the same shared flag that the contact
     * icon's click handler sets.
     */
    private void getContacts() {
        startActivity(new Intent(getContext(), ContactActivity.class));
        BuyChargeActivity.chargeedt = 4;
    }

    /**
     * Sends only the typed mobile number with a fresh order id. The reply is handled in
     * IncomingHandler under the mWallet/Transfer/Confirm sign.
     */
    public void Confirm() {
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(edt_targetCode.getText().toString());
        RestService.Confirm(rawDataModel, orderID());
    }

    /**
     * Walks the view tree depth-first and gives each view that is not an EdtView a touch listener
     * that hides the keyboard. Returning false lets the touch continue to the view's own handling.
     * ViewGroups get the listener too, and their children are then visited.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EdtView)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Keyboard.hideSoftKeyboard(getActivity());
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    public void Execute() {
        // Dots and commas are removed before parsing, as in the confirm check, so "12,340" becomes
        // 12340.
        paymentAmount = Long.parseLong(edt_amount.getText().toString().replace(".", "").replaceAll(",", ""));
        // The loading dialog shown here is cancelled by the payment reply branches in
        // IncomingHandler.
        CustomDialogs.ShowLoadingDialog(getActivity());
        RawDataModel rawDataModel = new RawDataModel();
        // The description records the target number, the amount without dots, the request sign and
        // a purchase label that includes the payee name shown after the lookup.
        String descriptionModel = new DescriptionModel().FillDescription(edt_targetCode.getText().toString(), edt_amount.getText().toString().replace(".", ""), "BS/Payment/execute", "خرید از " + txt_name.getText().toString());
        rawDataModel.setDescription(descriptionModel);
        // The typed target number is sent as the merchant key, and the user's own number goes as
        // the mobile number.
        rawDataModel.setMerchantKy(edt_targetCode.getText().toString());
        rawDataModel.setCode(code);
        rawDataModel.setTouchPoint(TouchPoint);
        rawDataModel.setReferenceID(ReferenceID);
        rawDataModel.setNotifyID(NotifyID);
        rawDataModel.setType(Type);
        rawDataModel.setCurrency(Currency);
        rawDataModel.setAmount(paymentAmount);
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        // Each payment gets its own order id from orderID, separate from the one used for the
        // lookup.
        RestService.Payment(rawDataModel, orderID());
    }

    /**
     * Only MSG_SET_VALUE is processed, with a ResponseModel in msg.obj. Each response is sorted
     * first by its command sign and then by its outcome code, and any other outcome leaves the
     * state unchanged.
     */
    class IncomingHandler extends Handler {
        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        responseModel = (ResponseModel) msg.obj;
                        //Check Response Of Command Transfer Confirm
                        if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0) {
                            // Outcome 0000 marks the payee as found. exist becomes true, and the
                            // button is turned on only if the amount already has two or more
                            // characters.
                            if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                                exist = true;
                                if (edt_amount.getText().toString().length() >= 2) {
                                    btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
                                    btn_confirm.setClickable(true);
                                    btn_confirm.setEnabled(true);
                                } else {
                                    btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                                    btn_confirm.setClickable(false);
                                    btn_confirm.setEnabled(false);
                                }
                                //Check that exist Last Name or First Name
                                //Have Name
                                if (!(responseModel.getRawData().getNameLast().equals("") && responseModel.getRawData().getNameFrst().equals(""))) {
                                    txt_name.setText((responseModel.getRawData().getNameFrst() + " " + responseModel.getRawData().getNameLast()));
                                }
                                //Dont Have Name
                                else
                                    txt_name.setText(R.string.kipo_contact);
                            } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0 && responseModel.getOutcome().compareTo("0098") == 0) {
                                txt_name.setText(R.string.no_user_found);
                                exist = false;
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                                btn_confirm.setClickable(false);
                                doUnbindService();
                                try {
                                    CustomDialogs.loadingDialog.cancel();
                                } catch (Exception e) {

                                }
                            } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0 && responseModel.getOutcome().compareTo("02") == 0) {
                                txt_name.setText(responseModel.getInquest());
                                exist = false;
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_gray));
                                btn_confirm.setClickable(false);
                                doUnbindService();
                                try {
                                    CustomDialogs.loadingDialog.cancel();
                                } catch (Exception e) {

                                }
                            }
                        }
                        //Check Response Of Command Payment Execute
                        else if (responseModel.getCommand().getSign().compareTo("BS/Payment/Execute") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            CustomDialogs.loadingDialog.cancel();
                            edt_amount.setEnabled(true);
                            edt_targetCode.setEnabled(true);
                            switch (Type.toLowerCase()) {
                                case "outward":
                                    CustomDialogs.ShowConfirmDialogAnim(getContext(), "عملیات با موفقیت انجام شد" + System.lineSeparator() + "کد رهگیری : " + responseModel.getRawData().getReceiptID(), true);
                                    break;
                                case "inward":
                                    CustomDialogs.ShowConfirmDialogAnim(getContext(), "عملیات با موفقیت انجام شد" + System.lineSeparator() + "کد رهگیری : " + responseModel.getRawData().getReceiptID(), false);
                                    break;
                                default:
                                    CustomDialogs.ShowConfirmDialogAnim(getContext(), "عملیات با موفقیت انجام شد" + System.lineSeparator() + "کد رهگیری : " + responseModel.getRawData().getReceiptID(), true);
                                    break;
                            }
                            btn_confirm.setEnabled(true);
                            edt_targetCode.setText("");
                            edt_amount.setText("");
                            edt_description.setText("");
                            // Sets the shared needCheckWallet flag before the scanned fields are
                            // reset. Currency is not among the fields cleared.
                            SplashActivity.needCheckWallet = true;
                            MerchantKy = "";
                            ReferenceID = "";
                            NotifyID = "";
                            Type = "";
                            Amount = "";
                            code = "";
                            TouchPoint = "";
                        }
                        //Check Response Of Command Payment Execute
                        else if (responseModel.getCommand().getSign().compareTo("BS/Payment/Execute") == 0 && responseModel.getOutcome().compareTo("0098") == 0) {
                            btn_confirm.setClickable(true);
                            btn_confirm.setEnabled(true);
                            CustomDialogs.loadingDialog.cancel();
                            CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.unsuccess_pay), 0);

                        } else if (responseModel.getCommand().getSign().compareTo("BS/Payment/Execute") == 0 && responseModel.getOutcome().compareTo("02") == 0) {
                            btn_confirm.setClickable(true);
                            btn_confirm.setEnabled(true);
                            CustomDialogs.loadingDialog.cancel();
                            CustomDialogs.ShowErrorDialog(getContext(), responseModel.getInquest(), 0);
                        }
                    } catch (Resources.NotFoundException e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.
            mService = new Messenger(service);

            // We want to monitor the service for as long as we are
            // connected to it.
            try {
                // Registers mMessenger as replyTo so that the service can address its responses to
                // IncomingHandler.
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // The second message carries this connection's hashCode() as arg1.
                Message reg = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(reg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even
                // do anything with it; we can count on soon being
                // disconnected (and then reconnected if it can be restarted)
                // so there is no need to do anything here.
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
        }
    };

    /**
     * The button starts unclickable on every resume. It is turned back on only when a lookup
     * succeeded and the amount text is exactly two characters long.
     */
    @Override
    public void onResume() {
        btn_confirm.setClickable(false);
        if (edt_amount.getText().toString().length() == 2) {
            if (exist) {
                btn_confirm.setClickable(true);
                btn_confirm.setEnabled(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Unbinds here as well as in onPause. mIsBound makes the second call do nothing.
        doUnbindService();
        super.onStop();
    }

    @Override
    public void onPause() {
        // Unbinding on pause means the next number edit has to rebind before its lookup.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        // Removes the scan receiver registered in onCreateView, after a last unbind call.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
