/*
 * Screen where the user types a recharge amount in rial, sees it spelled out in toman, and asks
 * RestService for a payment-gateway link to top up the wallet. A valid click binds the service and
 * calls GateWay(), which builds a RawDataModel with a fresh order ID from the local database and
 * hands it to RestService.GateWay. Once the bind completes, the connection callback registers this
 * screen's Messenger and sends MSG_SET_VALUE. The reply comes back to IncomingHandler, which opens
 * the returned forward URL on outcome "0000" or shows an error otherwise. Binding state lives in
 * mIsBound and mService; the amount is shared through static fields.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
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
import java.util.List;

public class WalletRechargeActivity extends AppCompatActivity {

    private DbHelper db;
    Context context = this;
    private MButton btn_charge;
    private CurrencyEditText edt_value;
    private TxtView txt_value_show;
    private int toman;
    /**
     * Static handle to the current instance, assigned in onCreate, so code outside this class can
     * reach the screen.
     */
    public static Activity ac_wallet;
    /**
     * Set true as soon as bindService is called, before the connection exists; doUnbindService
     * checks it so repeated unbinds from onPause, onDestroy and the handler do nothing.
     */
    boolean mIsBound;
    // For Service Binding
    Messenger mService = null;
    /**
     * Passed as replyTo so that replies from the service are delivered to IncomingHandler on this
     * activity's thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * cost is set on each valid click to the typed text with dots removed but commas kept.
     */
    public static String phonenumber ,cost;
    /**
     * Binding is asynchronous, so the register and request messages are sent from here only after
     * the service is connected.
     */
    private ServiceConnection mConnection = new  ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService =  new Messenger(service);
            try {
                // 1: register this client
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // 3: recharge request
                Message msg2 = Message.obtain(null, RestService.MSG_SET_VALUE,hashCode() , 0);
                mService.send(msg2);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletrecharge);
        setupUI(findViewById(R.id.parent_wallet));
        ac_wallet = this;
        db = new DbHelper(this);
        // Shares this activity through a static field on RestService.
        RestService.context = context;
        // Show Xml
        xml();

    }

    public void xml() {

        TxtView txt = (TxtView) findViewById(R.id.txt_activity_name);
        txt.setText(R.string.charge_wallet);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }

        ImageView img_Guide = (ImageView) findViewById(R.id.img_guide);
        img_Guide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                SpannableString title = new SpannableString(getString(R.string.walletRechargeTitle));
                SpannableString message = new SpannableString(getString(R.string.walletRechargeMSG2));
                SpannableString newLine = new SpannableString("\n");
                SpannableString attention = new SpannableString(getString(R.string.attention));
                SpannableString internetWarning = new SpannableString(getString(R.string.internetAttention));
                SpannableString firstRial = new SpannableString(getString(R.string.firstrialMSG));

                // Both spans cover only the first 13 characters of the title, and the red span
                // covers the first 5 characters of the attention text.
                title.setSpan(new RelativeSizeSpan(1.3f), 0, 13, 0);
                title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 13, 0);
                attention.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);

                CharSequence msgMultiMessage = TextUtils.concat(title, newLine, newLine, firstRial, newLine, message, newLine, newLine, attention, newLine, internetWarning, newLine);
                CustomDialogs.ShowDialog(WalletRechargeActivity.this, msgMultiMessage);
            }
        });

        ImageView img_Back = (ImageView) findViewById(R.id.img_back);
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Keyboard.hideSoftKeyboard(WalletRechargeActivity.this);
            }
        });

        this.txt_value_show = (TxtView) findViewById(R.id.txt_recharge_value);
        // The spelled-out amount is Persian text, so it is hidden in other languages.
        if (Language.isPersian() == false) {
            txt_value_show.setVisibility(View.INVISIBLE);
        }

        this.btn_charge = (MButton) findViewById(R.id.wallcharge_btn);
        this.edt_value = (CurrencyEditText) findViewById(R.id.value_charge);

        btn_charge.setEnabled(false);
        this.edt_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field blanks the words; the parse below then throws and is
                // swallowed.
                if (edt_value.getText().toString().compareTo("") == 0) {
                    txt_value_show.setText("");
                }
                try {
                    // Commas from the currency formatting are stripped before parsing; input
                    // beyond int range throws and leaves the previous words shown.
                    final int inputValue = Integer.parseInt(edt_value.getText().toString().replaceAll(",", ""));

                    // Rial to toman by integer division, e.g. "25,005" gives 25005 and then 2500
                    // toman.
                    toman = inputValue / 10;
                    final String numberToStringConvert = NumberToWordsConverter.convert(toman);

                    // A single digit shows no words.
                    if (edt_value.getText().toString().length() == 1) {
                        txt_value_show.setText("");
                    } else {
                        txt_value_show.setText(numberToStringConvert + " تومان");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Length counts the formatting commas, so "999" keeps the button gray and disabled
                // while "1,000" (five characters) enables it.
                if (edt_value.getText().toString().length() >= 4) {
                    btn_charge.setBackground(getResources().getDrawable(R.drawable.rec_button));
                    btn_charge.setEnabled(true);
                } else {
                    btn_charge.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
                    btn_charge.setEnabled(false);
                }
            }
        });

        btn_charge.setEnabled(true);
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent offline; the amount with commas removed must exceed 1000, so
                // "1,000" is ignored and "1,001" proceeds.
                if (CheckNetwork.isInternetAvailable(WalletRechargeActivity.this)) {
                    cost = edt_value.getText().toString();
                    cost = cost.replace(".", "");
                    if (!edt_value.getText().toString().equals("")
                            && (!cost.equals("") && Float.valueOf(cost.replaceAll(",", "")) > 1000)) {
                        // Stays disabled until IncomingHandler gets the service reply and enables
                        // it again.
                        btn_charge.setEnabled(false);
                        doBindService();
                        GateWay();
                        // Saves the amount as displayed, commas included, under "value" in the
                        // "kipoinfo" preferences.
                        SharedPreferences prefInfo = getSharedPreferences("kipoinfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefInfo.edit();
                        editor.putString("value", edt_value.getText().toString());
                        editor.apply();
                    }
                }
                // Registered on every click, whether or not a request was sent; it hides the
                // button while the soft keyboard is showing.
                KeyboardUtils.addKeyboardToggleListener(WalletRechargeActivity.this, new KeyboardUtils.SoftKeyboardToggleListener() {
                    @Override
                    public void onToggleSoftKeyboard(boolean isVisible) {
                        if (isVisible == true) {
                            btn_charge.setVisibility(View.GONE);
                        } else {
                            btn_charge.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Walks the view tree recursively. Every view that is not an EdtView hides the keyboard when
     * touched, and returning false lets the touch carry on to the view's own handling. Children of
     * any ViewGroup are visited, including an EdtView that is itself a group.
     */
    public void setupUI(View view) {
        if (!(view instanceof EdtView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Keyboard.hideSoftKeyboard(WalletRechargeActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Upserts a name/value pair in localDB: counts rows whose nameServer matches, inserts a new
     * row when there is none, and otherwise updates valueServer. It opens and closes the database
     * itself.
     */
    private void insertDb(String name, String value) {

        db.open();
        Integer numberOfNameServer = db.count("localDB", "nameServer = '" + name + "'");
        if (numberOfNameServer == 0) {
            List dbValue = new ArrayList();
            dbValue.add(name);
            dbValue.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, dbValue);
        } else {
            List dbValue = new ArrayList();
            dbValue.add(value);
            db.update("localDB", new String[]{"valueServer"}, dbValue, "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Kept across calls on this instance, so a failed read in orderID falls back to the last ID
     * issued here.
     */
    int id;

    /**
     * Returns the next order ID and stores it under "orderID". With nothing stored, id is 0 and
     * starts at 999999, so the first ID is 1000000. A stored 1000004 gives 1000005, which is saved
     * and then returned.
     */
    int orderID() {
        db.open();
        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {

        }
        if (id == 0) {
            id = 999999;
        }
        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local shadows the id field used for order numbers.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and sends the recharge request unless the activity is finishing. Dots and commas are
     * stripped, so "25,000" becomes the amount 25000. The loading dialog shown here is cancelled
     * by IncomingHandler when the reply arrives. Each call consumes a new order ID.
     */
    public void GateWay() {

        doBindService();

        if (!isFinishing()) {
            String valuetxt = edt_value.getText().toString().replace(",", "").replace(".", "");
            long value = Long.valueOf(valuetxt);

            CustomDialogs.ShowLoadingDialog(this);
            RawDataModel rawData = new RawDataModel();
            rawData.setMobileNumber(MainActivity.MobileMain);
            rawData.setAmount(value);
            rawData.setAction("mWallet/Recharge");
            rawData.setDescription(new DescriptionModel().FillDescription("کیف پول", edt_value.getText().toString(), "Staging/PG/Initiate", "افزایش موجودی کیف پول از طریق درگاه پرداخت"));
            RestService.GateWay(rawData , orderID());
        }
    }

    /**
     * Handles the service's reply to MSG_SET_VALUE. msg.obj is expected to be a ResponseModel.
     * Both outcomes cancel the loading dialog and unbind. Any exception, such as a failed cast or
     * a missing field, is printed and logged to Crashlytics instead of crashing the screen.
     */
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 3: recharge response
                case RestService.MSG_SET_VALUE:
                    // Re-enabled first so the user can retry whatever the outcome.
                    btn_charge.setEnabled(true);

                    ResponseModel gateWay;
                    try {
                        gateWay = (ResponseModel) msg.obj;

                        if (gateWay.getOutcome().compareTo("0000") == 0) {
                            CustomDialogs.loadingDialog.cancel();
                            doUnbindService();
                            String url = gateWay.getRawData().getForewardUrl();
                            Uri webpage = Uri.parse(url);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            // The URL is opened only if some installed app can handle it; the
                            // field is cleared either way.
                            if (myIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(myIntent);
                            }
                            edt_value.setText("");
                            // Raises the static flag on SplashActivity after a gateway link has
                            // been issued.
                            SplashActivity.needCheckWallet = true;
                        } else {
                            CustomDialogs.loadingDialog.cancel();
                            doUnbindService();
                            if (!isFinishing()) {
                                try {
                                    // Shows the server's inquest text; any failure while showing
                                    // the dialog is ignored.
                                    CustomDialogs.ShowErrorDialog(WalletRechargeActivity.this, gateWay.getInquest(), 0);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.log("WalletRecharge IncomingHandler :" + e);
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the service binding is released after
        // that.
        super.onBackPressed();
        finish();
        doUnbindService();
    }

    void doBindService() {
        // BIND_AUTO_CREATE starts RestService if it is not already running.
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Sends the unregister message only if a connection was ever made (mService non-null), then
     * unbinds and clears the flag so later calls are no-ops.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // 2: unregister this client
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
        // Unbinding here means that leaving the screen, for example when the gateway page opens in
        // a browser, releases the service binding.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }
}
