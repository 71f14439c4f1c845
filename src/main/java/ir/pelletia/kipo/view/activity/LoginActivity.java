/*
 * Runs the sign-in screen: when a mobile number is already stored under the kipoLogin preferences
 * it jumps to MainActivity; otherwise it enables the login button only for a 10-character phone
 * number with the rules box ticked. Pressing the button shows a loading dialog, binds RestService
 * and asks it to start sign-up with the joined country code and phone number and a fresh order id
 * from the local database. The service answers through the Messenger-based IncomingHandler:
 * outcome "0000" saves the number to the kipoinfo preferences and opens GetActiveCodeActivity, and
 * any other outcome shows an error. mIsBound and mService hold the binding state, and finishing
 * the request, pausing or leaving the screen unbinds.
 */
package ir.pelletia.kipo.view.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.Locale;

public class LoginActivity extends AppCompatActivity {
    private MButton btn_Login;
    /**
     * Static so other screens can read them; phonelogin and nationalcode are set only in
     * getSharedPreference, while phonenumber is also set when the login button is pressed.
     */
    public static String phonelogin;
    public static String phonenumber;
    public static String nationalcode;
    private EdtView txt_login_phonenumber;
    private EdtView txt_login_nationalcode;
    private EdtView edt_country_code;
    /**
     * Set to this instance in onCreate and not reset anywhere in this class.
     */
    public static Activity ac_login;
    TxtView txt_rules;
    CheckBox check_rules;
    private DbHelper db;
    Context context = this;
    /**
     * Last order id read or written by orderID; it keeps its value between calls on the same
     * instance, which matters when the stored value cannot be parsed.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale);
        }
        db = new DbHelper(this);

        View parentLayout = findViewById(R.id.parent_login);
        // Hooks keyboard-hiding touch listeners onto every non-EdtView in the layout tree,
        // starting from the root layout.
        setupUI(parentLayout);
        // May start MainActivity and call finish(); finish() does not return from onCreate, so the
        // setup below still runs on this instance.
        getSharedPreference();

        ac_login = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }

        txt_rules = findViewById(R.id.txt_rules);
        check_rules = findViewById(R.id.chk_rules);
        edt_country_code = findViewById(R.id.edt_country_code);
        txt_login_phonenumber = findViewById(R.id.txt_login_phonenumber);
        txt_login_nationalcode = findViewById(R.id.txt_login_nationalcode);
        final TextView lbl_login_phonenumber = findViewById(R.id.lbl_login_phonenumber);
        final TextView lbl_login_nationalcode = findViewById(R.id.lbl_login_nationalcode);
        btn_Login = findViewById(R.id.btn_Login);
        // Starts disabled; only Validation turns it on, and Validation runs from the checkbox
        // click and from each change to the phone field, not from the country code field.
        btn_Login.setEnabled(false);
        check_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validation();
            }
        });
        SpannableString ss = new SpannableString("قوانین کیپو را مطالعه کردم و با آن موافقم") ;
        // Colours the first 11 characters (indices 0 to 10) of the sentence; the last argument 0
        // means no span flags.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorKipo)),
                0, 11, 0);
        txt_rules.setText(TextUtils.concat(ss));
        // Opens the terms page in WebViewActivity, passing the address and screen title under the
        // "url" and "title" bundle keys.
        txt_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://payments.example/terms");
                bundle.putString("title", "قوانین و مقررات");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        txt_login_phonenumber.addTextChangedListener(new TextWatcher() {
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
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the click does nothing, with no dialog and no message.
                if (CheckNetwork.isInternetAvailable(LoginActivity.this)) {
                    // Joins the two fields with no separator, so "98" and "9123456789" give
                    // "989123456789".
                    phonenumber = edt_country_code.getText().toString() + txt_login_phonenumber.getText().toString();
                    // Skips the request when the activity is already finishing, so no dialog is
                    // attached to a closing window.
                    if (!LoginActivity.this.isFinishing()) {
                        CustomDialogs.ShowLoadingDialog(LoginActivity.this);
                        // Binding is asynchronous; the reply reaches IncomingHandler only through
                        // the Messenger registered in onServiceConnected.
                        doBindService();
                        RawDataModel rawDataModel = new RawDataModel();
                        rawDataModel.setMobileNumber(ConvertNumber.SwitchNumber(phonenumber));
                        // The request always carries the fixed national code "0000".
                        rawDataModel.setNationalCode("0000");
                        // orderID() is evaluated before the call, so each press stores and uses a
                        // new id in localDB whatever the request's result.
                        RestService.SignUpInitiate(rawDataModel, orderID());
                        // RestService.context is a shared static; it is assigned here after the
                        // request has been started.
                        RestService.context = context;
                    }
                }
            }
        });

    }

    /**
     * Example: "9123456789" (10 characters) with the box ticked enables the button and gives it
     * the round_button background; 9 or 11 characters, or an unticked box, disables it and greys
     * it out. Only the length is checked, not whether the characters are digits.
     */
    private void Validation() {

        if (txt_login_phonenumber.getText().toString().length() == 10
                && check_rules.isChecked()) {
            btn_Login.setEnabled(true);
            btn_Login.setBackground(getResources().getDrawable(R.drawable.round_button));
        }else {
            btn_Login.setEnabled(false);
            btn_Login.setBackground(getResources().getDrawable(R.drawable.round_button_gray));
        }
    }

    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EdtView)) {
            // Returning false leaves the touch unconsumed, so the view still handles it normally;
            // EdtView fields get no listener, so tapping one does not hide the keyboard.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hide soft keyboard
                    Keyboard.hideSoftKeyboard(LoginActivity.this);
                    return false;
                }
            });
        }
        //If child view is viewGroup than call again method setupUI() recursively
        if (view instanceof ViewGroup) {
            // Recurses into every child, so views in nested layouts get the listener too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Upsert on the localDB table keyed by nameServer: it counts matching rows, inserts name and
     * value when there are none, and otherwise rewrites valueServer on the matching rows. It opens
     * and closes the database itself.
     */
    private void insertDb(String namserver, String valueserver) {
        db.open();
        if (db.count("localDB", "nameServer = '" + namserver + "'") == 0) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(namserver);
            params.add(valueserver);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, params);
        } else {
            ArrayList<Object> params = new ArrayList<>();
            params.add(valueserver);
            db.update("localDB", new String[]{"valueServer"}, params, "nameServer = '" + namserver + "'");
        }
        db.close();
    }

    /**
     * Hands out increasing request ids stored under the "orderID" row. With nothing stored, id
     * stays 0 and becomes 999999, so the first id is 1000000; the next call reads 1000000 and
     * returns 1000001. If the stored text fails to parse, the exception is ignored and the
     * previous value of the id field is used.
     */
    int orderID() {
        db.open();
        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {
        }
        if (id == 0)
            id = 999999;

        id++;
        // Stored before returning, so the next call, on this or a new instance, continues from
        // this value.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Looks up a saved login; with no stored mobile number it does nothing and the login form
     * stays.
     */
    public void getSharedPreference() {
        SharedPreferences prfs = getSharedPreferences("kipoLogin", MODE_PRIVATE);
        String storedMobile = prfs.getString("mobileNumber", null);
        if (storedMobile != null) {
            // A new process starts with these statics empty: they take the stored login first, so
            // writing them back below keeps it.
            phonenumber = storedMobile;
            nationalcode = prfs.getString("nationalCode", null);
            SharedPreferences loginInfo = getSharedPreferences("kipoLogin", MODE_PRIVATE);
            SharedPreferences.Editor editor = loginInfo.edit();
            editor.putString("mobileNumber", phonenumber);
            editor.putString("nationalCode", nationalcode);
            // apply() writes to disk asynchronously, but the in-memory preferences are updated at
            // once, so the value read back just below is already current.
            editor.apply();

            phonelogin = loginInfo.getString("mobileNumber", null);
            // Leaves for MainActivity; finish() removes this screen from the back stack.
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();

        }
    }

    Messenger mService = null;
    boolean mIsBound;
    /**
     * Reply channel given to the service as msg.replyTo when registering and unregistering; its
     * Handler is created with this activity on the main thread, so replies run on the UI thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler { // Handler of incoming messages from the service.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel response = (ResponseModel) msg.obj;
                        // The button is re-enabled on every reply; a reply with a null outcome
                        // does nothing else.
                        btn_Login.setEnabled(true);
                        if (response.getOutcome() != null) {
                            //******************success*****************************************
                            if (response.getOutcome().equals("0000")) {

                                // Closes the dialog opened by the login click and unbinds, since
                                // this request is finished.
                                CustomDialogs.loadingDialog.cancel();
                                doUnbindService();
                                // Stored in kipoinfo, a file separate from the kipoLogin
                                // preferences that getSharedPreference checks.
                                SharedPreferences settings = getSharedPreferences("kipoinfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("sharesid", RestService.softwareID);
                                editor.putString("mobileinfo", phonenumber);
                                editor.putString("nationalCode", nationalcode);
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(), GetActiveCodeActivity.class);
                                intent.putExtra("NationalCode", nationalcode);
                                intent.putExtra("PhoneNumber", phonenumber);
                                // This screen is not finished here, so going back from
                                // GetActiveCodeActivity returns to it.
                                startActivity(intent);
                            } else {
                                CustomDialogs.loadingDialog.cancel();
                                doUnbindService();
                                if (!LoginActivity.this.isFinishing()) {
                                    CustomDialogs.ShowErrorDialog(LoginActivity.this
                                            ,getString(R.string.check_try),0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a msg.obj that is not a ResponseModel, is logged
                        // and swallowed.
                        Crashlytics.log("Login IncomingHandler :" + e);
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // Register this activity as a client of the service.
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                // The second message carries this connection object's hashCode as arg1 and no
                // reply Messenger.
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Sets the flag as soon as the bind is requested, before onServiceConnected has run and before
     * mService exists.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {

        // The flag makes repeated calls from onPause, onDestroy, onBackPressed and the reply
        // handler harmless: only the first call after a bind unbinds.
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            unbindService(mConnection);
            // mService still holds the old Messenger after unbinding; the next bind replaces it in
            // onServiceConnected.
            mIsBound = false;
        }
    }

    @Override
    protected void onPause() {
        // Unbinds whenever the screen leaves the foreground, including when GetActiveCodeActivity
        // or the terms page opens.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the unbind after it still runs, because
        // finishing only schedules destruction.
        super.onBackPressed();
        finish();
        doUnbindService();
    }
}
