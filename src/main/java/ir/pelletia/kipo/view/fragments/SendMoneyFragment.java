/*
 * Lets the user move wallet money to another mobile number or to a 24-character shaba account
 * number, with fields optionally prefilled from a scanned QR broadcast. Typing an 11-digit number
 * that starts with "09" binds RestService and sends a Confirm request. The service replies through
 * a Messenger to IncomingHandler, which records in exist whether the target was accepted and
 * updates the confirm button. Pressing the button runs Executive, which checks the balance, builds
 * a RawDataModel and sends an Execute request; its reply, again handled by IncomingHandler, shows
 * the receipt and resets the form. The text watchers, Validation and the handler all set the
 * button's clickability and background, so whichever runs last decides its state.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.crashlytics.android.Crashlytics;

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
import ir.pelletia.kipo.view.activity.TransferActivity;
import ir.pelletia.kipo.view.widgets.AutoFitTxtView;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CurrencyEditText;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.NumberToWordsConverter;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class SendMoneyFragment extends Fragment {
    private ImageView close;
    ImageView img_ir;
    private DbHelper db;
    ImageView img_contact;
    private LinearLayout lyt_person;
    /**
     * Holds the typed amount divided by 10. It is recomputed on every amount edit and only feeds
     * the spelled-out text under the field.
     */
    private int toman;
    private TxtView txt_name, txt_value_show;
    /**
     * These are static, so every instance shares one reference, and each run of onCreateView
     * replaces it with views from the newest layout.
     */
    public static CurrencyEditText edt_value;
    private MButton btn_confirm;
    public static EdtView edt_phonenumber ;
    EdtView edt_explain;
    EdtView edt_namfa;
    public static MButton btn_sendmoney_qr;

    int id;

    ResponseModel responseModel;

    /**
     * Filled by mMessageReceiver from a scanned QR code and sent with a phone transfer. They stay
     * empty strings unless a scan arrived, and are reset to empty after a successful Execute so
     * the next transfer does not reuse them.
     */
    public String MerchantKy = "";
    public String ReferenceID = "";
    public String NotifyID = "";
    public String Type = "";
    public String Amount = "";
    public String Currency = "";
    public String code = "";
    public String TouchPoint = "";
    private LinearLayout lyt_ownShaba;
    private Switch sw_shaba;
    /**
     * The profile shaba with every "IR" and "ir" removed, not only a leading one, so it fits the
     * 24-character field; Executive puts "IR" back in front when it sends the request.
     */
    private String own_shaba;
    private AutoFitTxtView txt_msg_shaba;
    /**
     * Evaluated when the fragment object is constructed, before it is attached to an activity, so
     * onCreateView takes the attached activity again.
     */
    Context context = getActivity();

    /**
     * True only after a successful Confirm reply for the current number. The number watcher clears
     * it whenever the length is not 11, and the amount watcher reads it to decide whether a phone
     * transfer may be confirmed.
     */
    Boolean exist = false;
    /**
     * Set by doBindService and cleared by doUnbindService, so the repeated unbind calls from
     * several lifecycle callbacks do nothing after the first.
     */
    boolean mIsBound;
    Messenger mService = null;
    /**
     * Reply target handed to RestService at registration. Its Handler takes the looper of the
     * thread that constructs the fragment, and handleMessage changes views on that thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {


        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RestService.MSG_SET_VALUE:

                    // Every reply replaces responseModel. Executive later reads it and goes ahead
                    // only if the latest reply was a successful Confirm.
                    responseModel = (ResponseModel) msg.obj;
                    // The button is re-enabled before the command and outcome are examined, so a
                    // reply that matches no branch below still leaves it enabled.
                    btn_confirm.setEnabled(true);
                    try {
                        // A successful Confirm accepts the target. The person row and active
                        // button appear only if the amount already has at least 2 characters: "50"
                        // qualifies, "5" does not, and the amount watcher enables the button later
                        // in that case.
                        if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            exist = true;
                            if (edt_value.getText().toString().length() >= 2) {
                                lyt_person.setVisibility(View.VISIBLE);
                                btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
                                btn_confirm.setTextColor(getResources().getColor(R.color.white));
                                btn_confirm.setClickable(true);
                            }


                            // When both name parts are empty, a fixed label is shown in place of a
                            // name.
                            if (responseModel.getRawData().getNameFrst().equals("") && responseModel.getRawData().getNameLast().equals("")) {
                                lyt_person.setVisibility(View.VISIBLE);
                                txt_name.setText("مخاطب کیپویی");
                                close.setVisibility(View.VISIBLE);
                            } else {
                                txt_name.setText(responseModel.getRawData().getNameFrst() + " " + responseModel.getRawData().getNameLast());
                                close.setVisibility(View.VISIBLE);

                            }
                        } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") == 0 && !responseModel.getOutcome().equals("0000")) {
                            txt_name.setText("شماره مقصد نامعتبر");
                            exist = false;
                            btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button_gray));
                            btn_confirm.setClickable(false);

                        } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Execute") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            // On a successful Execute the service is unbound first, then the
                            // loading dialog from Executive is dismissed. Clearing the inputs
                            // fires the text watchers, which also reset exist and flagphone.
                            doUnbindService();
                            CustomDialogs.loadingDialog.dismiss();
                            clearedittext();
                            close.setVisibility(View.INVISIBLE);
                            // Raised so that other screens know the balance has changed and must
                            // be fetched again.
                            SplashActivity.needCheckWallet = true;
                            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                            btn_confirm.setClickable(false);
                            // Shows two string resources joined by the platform line separator,
                            // followed by the receipt ID from the reply.
                            CustomDialogs.ShowConfirmDialog(getContext(), getString(R.string.transfer_) + System.lineSeparator() + getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID(), 0);

                            MerchantKy = "";
                            ReferenceID = "";
                            NotifyID = "";
                            Type = "";
                            Amount = "";
                            Currency = "";
                            code = "";
                            TouchPoint = "";

                        } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Execute") == 0 && responseModel.getOutcome().compareTo("0098") == 0) {
                            CustomDialogs.loadingDialog.dismiss();
                            btn_confirm.setClickable(true);

                            CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.unsuccess_pay), 0);
                        } else if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Execute") == 0 && responseModel.getOutcome().compareTo("02") == 0) {
                            CustomDialogs.loadingDialog.dismiss();
                            btn_confirm.setClickable(true);
                            btn_confirm.setEnabled(true);
                            CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.no_data_system), 0);
                        }
                    } catch (Throwable e) {
                        btn_confirm.setClickable(true);
                        if(CustomDialogs.loadingDialog.isShowing())
                        CustomDialogs.loadingDialog.dismiss();
                        CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.wrong_try), 0);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }

    /**
     * Connects the fragment's Messenger to the bound RestService each time a bind completes.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // Registration is sent first so the service already holds the reply Messenger when
                // the second message arrives.
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // The unqualified hashCode() resolves to the anonymous ServiceConnection itself
                // and travels as arg1. A RemoteException from either send is ignored.
                Message hashmsg = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(hashmsg);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sendmoney, container, false);
        try {
            // Taken again here because the field initializer ran before the fragment was attached.
            // RestService.context is static, so the newest view's activity replaces any earlier
            // one.
            context = getActivity();
            RestService.context = context;
            db = new DbHelper(getContext());
            edt_namfa = (EdtView) view.findViewById(R.id.edt_namfa);
            img_contact = (ImageView) view.findViewById(R.id.img_contact);
            edt_value = (CurrencyEditText) view.findViewById(R.id.value_charge);
            txt_value_show = (TxtView) view.findViewById(R.id.value_show);
            // The amount spelled out in words is hidden, but keeps its space, when the app
            // language is not Persian.
            if (!Language.isPersian()) {
                txt_value_show.setVisibility(View.INVISIBLE);
            }
            lyt_person = (LinearLayout) view.findViewById(R.id.lyt_person);
            edt_explain = (EdtView) view.findViewById(R.id.edt_explain);
            edt_phonenumber = (EdtView) view.findViewById(R.id.edt_phonenumber);
            img_ir = (ImageView) view.findViewById(R.id.img_ir);
            txt_name = (TxtView) view.findViewById(R.id.txt_name);
            close = (ImageView) view.findViewById(R.id.close_item);
            btn_confirm = (MButton) view.findViewById(R.id.btn_confirm);
            btn_sendmoney_qr = (MButton) view.findViewById(R.id.btn_sendmoney_qr);
            lyt_ownShaba = (LinearLayout) view.findViewById(R.id.lyt_ownShaba);
            sw_shaba = (Switch) view.findViewById(R.id.switch_my_shaba);
            txt_msg_shaba = (AutoFitTxtView) view.findViewById(R.id.txt_msg_shaba);
            btn_sendmoney_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), ScanQrActivity.class);
                    startActivity(i);
                    // The scan result returns through the "scanned_send" broadcast handled by
                    // mMessageReceiver, not through an activity result.
                    MainActivity.shopfragment = false;

                }
            });
            txt_msg_shaba.setVisibility(View.GONE);
            // Registered with the activity's LocalBroadcastManager on every view creation and
            // unregistered in onDestroy.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("scanned_send"));

            img_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API levels above 21 the picker opens only once READ_CONTACTS is granted;
                    // otherwise onRequestPermissionsResult opens it after a grant. On level 21 and
                    // below it opens straight away.
                    if (Build.VERSION.SDK_INT > 21) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                                == PackageManager.PERMISSION_GRANTED) {
                            getContacts();

                        } else {
                            requestContactPermission();
                        }
                    } else {
                        getContacts();
                    }
                    BuyChargeActivity.chargeedt = 3;
                }

            });
            // Reads the profile's stored shaba and name. Without a shaba the switch row stays
            // hidden, so own_shaba is never null when the switch can be toggled.
            SharedPreferences prf = getActivity().getSharedPreferences("profileInfo", Context.MODE_PRIVATE);
            own_shaba = prf.getString("shaba", null);
            if (own_shaba != null) {
                own_shaba = own_shaba.replace("IR", "");
                own_shaba = own_shaba.replace("ir", "");
            }
            String name_family = prf.getString("name_family", null);

            if (own_shaba == null) {
                lyt_ownShaba.setVisibility(View.GONE);
            } else {
                lyt_ownShaba.setVisibility(View.VISIBLE);
            }
            sw_shaba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking empties the number field. Checking fills it with own_shaba, whose
                    // length then drives the number watcher into shaba mode, and fills the owner
                    // name only when a non-empty one is stored.
                    if (!isChecked)
                        edt_phonenumber.setText(null);
                    if (isChecked) {

                        edt_phonenumber.setText(own_shaba);
                        edt_phonenumber.seterror(null);
                        if (name_family != null && !name_family.isEmpty()) {
                            edt_namfa.setText(name_family);
                        }
                    }
                }
            });
            // Starts unclickable. It becomes clickable only through Validation, the amount watcher
            // or a successful Confirm reply.
            btn_confirm.setClickable(false);

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Executive();
                }

            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing the number also fires the number watcher, which hides the person
                    // row and resets exist.
                    edt_phonenumber.setText("");
                    txt_name.setText("");
                    close.setVisibility(View.INVISIBLE);

                }
            });


            // Editing the owner name re-checks only the shaba rules, since Validation greys the
            // button for any other length.
            edt_namfa.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Validation();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edt_phonenumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit hides the person row until the next successful Confirm reply shows
                    // it again.
                    lyt_person.setVisibility(View.GONE);

                    // For example, "0912345678" (10 characters) clears exist. An 11-character
                    // value keeps its current flag until the Confirm reply arrives.
                    if (edt_phonenumber.getText().toString().length()!=11){
                        exist=false;
                    }
                    // For a phone number Validation always greys the button, so a phone transfer
                    // becomes confirmable only through the handler or the amount watcher.
                    Validation();
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // More than 11 characters switches to shaba mode: the owner-name field, the
                    // prefix icon and the shaba note appear and the contact picker is hidden.
                    // Eleven or fewer does the reverse.
                    if (edt_phonenumber.getText().toString().length() > 11) {
                        edt_namfa.setVisibility(View.VISIBLE);
                        img_ir.setVisibility(View.VISIBLE);
                        txt_msg_shaba.setVisibility(View.VISIBLE);
                        img_contact.setVisibility(View.GONE);
                    } else if (edt_phonenumber.getText().toString().length() <= 11) {
                        edt_namfa.setVisibility(View.GONE);
                        txt_msg_shaba.setVisibility(View.GONE);
                        img_ir.setVisibility(View.GONE);
                        img_contact.setVisibility(View.VISIBLE);
                    }

                    if (edt_phonenumber.length() != 0) {
                        TransferActivity.flagphone = true;
                    } else {
                        TransferActivity.flagphone = false;
                    }
                    // The clear icon goes away for any length other than 11. At length 11 it stays
                    // as it is until a Confirm reply shows it.
                    if (edt_phonenumber.length() != 11) {
                        close.setVisibility(View.GONE);
                    }
                    // For example, "09121234567" has 11 characters and starts with "09", so each
                    // such edit binds and sends a new Confirm. bindService returns before
                    // onServiceConnected runs, so client registration completes later.
                    if (edt_phonenumber.length() == 11 && edt_phonenumber.getText().toString().startsWith("09")) {
                        if (CheckNetwork.isInternetAvailable(getActivity())) {
                            doBindService();
                            Confirm();
                        } else {
                            CustomDialogs.ShowWarningDialog(getContext(), getString(R.string.no_connection));

                        }

                    } else
                        txt_name.setText("");

                }
            });
            edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button is greyed first and re-enabled below only when a rule holds, so
                    // any exception in between leaves it greyed.
                    btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button_gray));
                    btn_confirm.setClickable(false);
                    try {
                        // For a 24-character shaba the button needs an owner name of at least 3
                        // characters and an amount of at least 2. For a phone number it needs
                        // exist plus the same amount length.
                        if (edt_phonenumber.getText().toString().length() == 24) {
                            if (edt_namfa.getText().toString().length() >= 3 && edt_value.getText().toString().length() >= 2) {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button));
                                btn_confirm.setClickable(true);
                            } else {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button_gray));
                                btn_confirm.setClickable(false);
                            }
                        } else if (exist) {
                            if (edt_value.getText().toString().length() >= 2) {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button));
                                btn_confirm.setClickable(true);
                            } else {
                                btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button_gray));
                                btn_confirm.setClickable(false);
                            }
                        } else {
                            btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_button_gray));
                            btn_confirm.setClickable(false);
                        }

                    } catch (Exception e) {
                        // A failure in this block is only logged to Crashlytics; the button stays
                        // greyed.
                        Crashlytics.log("edt_value_sendMoney " + e);

                    }

                    if (edt_value.getText().toString().compareTo("") == 0) {
                        txt_value_show.setText("");
                    }
                    try {
                        // For example, "12,500" becomes 12500, so toman is 1250, which is spelled
                        // out with the fixed suffix. Text that does not parse throws and is
                        // ignored, leaving the previous words in place.
                        String intvalue = edt_value.getText().toString();
                        intvalue = intvalue.replace(".", "");
                        intvalue = intvalue.replace(",", "");
                        int value = Integer.parseInt(intvalue);
                        toman = value / (10);
                        // This call's result is discarded; the words are converted again for
                        // display below.
                        NumberToWordsConverter.convert(toman);
                        // A one-character amount shows no words.
                        if (edt_value.getText().toString().length() == 1) {
                            txt_value_show.setText("");
                        } else {
                            txt_value_show.setText(NumberToWordsConverter.convert(toman) + " تومان");
                        }
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
                @Override
                public void onToggleSoftKeyboard(boolean isVisible) {



                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sets mIsBound as soon as the bind is requested, without waiting for onServiceConnected.
     */
    void doBindService() {
        getActivity().bindService(new Intent(getActivity(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters the reply Messenger before unbinding, but only when a connection has set
     * mService.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service
                    // has crashed.
                }
            }
            try {
                // If unbindService throws, the exception is swallowed and mIsBound stays true.
                getActivity().unbindService(mConnection);
                mIsBound = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The same READ_CONTACTS request is made whether or not the system suggests showing a
     * rationale.
     */
    protected void requestContactPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_CONTACTS)) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS},
                    BuyChargeActivity.REQUEST_READ_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS},
                    BuyChargeActivity.REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // call when permission granted
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            getContacts();

        }
    }

    /**
     * Produces a request ID from a counter kept in localDB under "orderID". Each call reads the
     * stored value, adds one and saves the result.
     */
    int orderID() {
        db.open();
        try {
            // If the read or parse throws, id keeps its in-memory value, which is 0 before the
            // first call.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));

        } catch (Exception e) {
        }
        // A missing counter becomes 999999, so the first ID is 1000000; a stored 1000000 yields
        // 1000001.
        if (id == 0) {
            id = 999999;
        }
        id = id + 1;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }


    /**
     * Upsert keyed by nameServer: inserts a name/value row when none exists, otherwise updates
     * valueServer. It opens and closes the database itself.
     */
    private void insertDb(String name, String value) {
        db.open();
        if (db.count("localDB", "nameServer = '" + name + "'") == 0) {
            ArrayList<Object> lstval = new ArrayList<>();
            lstval.add(name);
            lstval.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, lstval);
        } else {
            ArrayList<Object> valueList = new ArrayList<>();
            valueList.add(value);
            db.update("localDB", new String[]{"valueServer"}, valueList, "nameServer = '" + name + "'");
        }
        db.close();
    }

    private void getContacts() {
        Intent contact = new Intent(getContext(), ContactActivity.class);
        startActivity(contact);
        // Sets the same flag as the contact button's click handler, because
        // onRequestPermissionsResult reaches this method directly.
        BuyChargeActivity.chargeedt = 3;
    }

    /**
     * Sends the transfer after checks that each return silently or with a dialog. Only one Execute
     * request goes out per call, through the phone branch or the shaba branch.
     */
    public void Executive() {
        if (edt_value.getText().toString().equals(""))
            return;
        // Commas are removed before parsing, so "25,000" becomes 25000.
        Long enteredAmount = Long.valueOf(edt_value.getText().toString().replaceAll(",", ""));
        // Compared with the balance held by WalletMainFragment; a null balance is treated as
        // insufficient.
        if(WalletMainFragment.valuable==null||enteredAmount > WalletMainFragment.valuable){
            CustomDialogs.ShowErrorDialog(getContext(), getString(R.string.less_money), 1);
            return;
        }

        // An 11- or 13-character entry takes the phone path and a 24-character entry takes the
        // shaba path; other lengths send nothing.
        if (edt_phonenumber.getText().toString().length() == 11 || edt_phonenumber.getText().toString().length() == 13) {

            // The inner test needs exactly 11 characters, so a 13-character entry passes the outer
            // test but returns here.
            if (!edt_phonenumber.getText().toString().startsWith("09") || edt_phonenumber.getText().toString().length() != 11 || edt_value.getText().toString().length() < 2)
                return;

            String refstring = ConvertNumber.StandardPhoneNumber(edt_phonenumber.getText().toString());
            // Both sides are in the standard phone form produced by ConvertNumber, so a number
            // typed differently from the stored main number still counts as the user's own.
            if (refstring.equals(MainActivity.MobileMain)) {
                if (Language.isPersian()) {
                    edt_phonenumber.seterror(" به شماره خودتان نمی توانید انتقال دهید");
                } else {
                    edt_phonenumber.seterror("You can't send money to yourself");
                }
                return;
            }

            // Goes on only when the latest reply was a successful Confirm. If that reply has not
            // arrived, failed, or was followed by another reply, the method returns without
            // notice.
            if (responseModel.getCommand().getSign().compareTo("mWallet/Transfer/Confirm") != 0 || responseModel.getOutcome().compareTo("0000") != 0 || edt_value.getText().toString().equals("")) {
                return;
            }

            // Binds again so the Execute reply reaches IncomingHandler even if a lifecycle
            // callback unbound the service after Confirm.
            doBindService();
            // Parsed the same way as the balance check, with commas removed.
            long amount = Long.valueOf(edt_value.getText().toString().replace(",", ""));
            CustomDialogs.ShowLoadingDialog(getActivity());
            RawDataModel rawData = new RawDataModel();
            rawData.setSourceID(MainActivity.MobileMain);
            DescriptionModel desModel = new DescriptionModel();
            // With no explanation typed, the description uses a fixed prefix and the name shown
            // for the accepted target.
            if (edt_explain.getText().toString().isEmpty()) {
                rawData.setDescription(desModel.FillDescription(edt_phonenumber.getText().toString(), edt_value.getText().toString(), "Transfer/Execute", " انتقال به " + txt_name.getText().toString()));
            } else
                rawData.setDescription(desModel.FillDescription(edt_phonenumber.getText().toString(), edt_value.getText().toString(), "Transfer/Execute", edt_explain.getText().toString()));
            if (edt_phonenumber.getText().length() == 24) {
                rawData.setTargetID("IR" + edt_phonenumber.getText().toString());
                rawData.setOwnerName(edt_namfa.getText().toString());

            } else if (edt_phonenumber.getText().toString().length() == 11) {
                rawData.setTargetID(ConvertNumber.StandardPhoneNumber(edt_phonenumber.getText().toString()));
            }
            // The merchant fields are sent as they stand: empty strings unless a QR scan filled
            // them.
            rawData.setMerchantKy(ConvertNumber.StandardPhoneNumber(MerchantKy));
            rawData.setReferenceID(ReferenceID);
            rawData.setNotifyID(NotifyID);
            rawData.setCode(code);
            rawData.setCurrency(Currency);
            rawData.setType(Type);
            rawData.setTouchPoint(TouchPoint);
            rawData.setAmount(amount);

            // orderID() is evaluated as the argument, so each Execute uses and stores a fresh ID.
            RestService.sendmoneyexecute(rawData, orderID());
        } else if (edt_phonenumber.getText().toString().length() == 24) {
            // transfer to a shaba (IBAN) account
            if (edt_phonenumber.getText().toString().length() != 24 || edt_value.getText().toString().length() < 2 || edt_namfa.getText().toString().length() < 3)
                return;
            // The shaba path skips the Confirm requirement; the length and owner-name checks above
            // are its only target checks.
            doBindService();
            long amount = Long.valueOf(edt_value.getText().toString().replace(",", ""));
            CustomDialogs.ShowLoadingDialog(getActivity());
            RawDataModel rawData = new RawDataModel();
            rawData.setSourceID(MainActivity.MobileMain);

            if (edt_phonenumber.getText().length() == 24) {
                // Restores the "IR" prefix, so a 24-character entry becomes a 26-character target
                // ID.
                rawData.setTargetID("IR" + edt_phonenumber.getText().toString());
                rawData.setOwnerName(edt_namfa.getText().toString());
            } else if (edt_phonenumber.getText().toString().length() == 11) {
                rawData.setTargetID(ConvertNumber.StandardPhoneNumber(edt_phonenumber.getText().toString()));
            }
            DescriptionModel desModel = new DescriptionModel();
            rawData.setDescription(desModel.FillDescription(edt_phonenumber.getText().toString(), edt_value.getText().toString(), "Transfer/Execute/shaba", " انتقال به " + edt_namfa.getText().toString()));
            rawData.setAmount(amount);
            RestService.sendmoneyexecute(rawData, orderID());
        }

    }


    /**
     * Enables the button only for a complete shaba entry (24 characters, amount of at least 2,
     * owner name of at least 3) and greys it for anything else.
     */
    public void Validation() {

        if (edt_phonenumber.getText().toString().length() == 24) {
            if (edt_phonenumber.getText().toString().length() == 24 && edt_value.getText().toString().length() >= 2 && edt_namfa.getText().toString().length() >= 3) {
                btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
                btn_confirm.setClickable(true);
            } else {
                btn_confirm.setClickable(false);
                btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
            }
        } else {
            btn_confirm.setClickable(false);
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
        }


    }

    /**
     * Sends the typed number as entered, without the standard-form conversion used in Executive;
     * the reply arrives later in IncomingHandler.
     */
    public void Confirm() {
        RawDataModel rawData = new RawDataModel();
        rawData.setMobileNumber(edt_phonenumber.getText().toString());
        // Each Confirm also takes an ID from orderID, so the counter advances on every check of a
        // number, not just on transfers.
        RestService.sendmoneyconfirm(rawData, orderID());
    }

    /**
     * setText here fires the number and amount watchers, so an 11-character merchant number
     * starting with "09" triggers a Confirm just as typing would.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null for a missing extra, so absent keys replace the empty
            // defaults with null.
            MerchantKy = intent.getStringExtra("merchant");
            edt_phonenumber.setText(MerchantKy);
            edt_phonenumber.seterror(null);
            NotifyID = intent.getStringExtra("notify");
            ReferenceID = intent.getStringExtra("refrence");
            Currency = intent.getStringExtra("currency");
            Type = intent.getStringExtra("type");
            Amount = intent.getStringExtra("amount");
            edt_value.setText(Amount);
            TouchPoint = intent.getStringExtra("TouchPoint");
            edt_value.seterror(null);
            code = intent.getStringExtra("code");
        }
    };

    /**
     * Each setText fires the matching watcher, which greys the button, hides shaba mode and clears
     * flagphone.
     */
    public void clearedittext() {
        edt_value.setText("");
        edt_phonenumber.setText("");
        txt_value_show.setText("");
        edt_namfa.setText("");
        edt_explain.setText("");

    }

    @Override
    public void onStop() {
        // onPause, onStop, onDetach and onDestroy all unbind, and mIsBound makes every call after
        // the first a no-op.
        doUnbindService();
        super.onStop();
    }

    @Override
    public void onDetach() {
        doUnbindService();
        super.onDetach();
    }

    @Override
    public void onPause() {
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
