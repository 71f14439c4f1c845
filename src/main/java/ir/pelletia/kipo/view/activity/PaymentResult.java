/*
 * Shows the outcome of a wallet top-up that the activity is opened with as a data URI. onCreate
 * reads the URI query, shows a loading dialog and passes an order ID from orderID() to
 * RestService.Inquery. Alongside that, the activity binds to RestService through a Messenger: once
 * connected it registers mMessenger for replies and sends a MSG_SET_VALUE request, and
 * IncomingHandler turns the reply into success or failure text and image. The binding state in
 * mIsBound and mService is shared by doBindService, doUnbindService and the lifecycle callbacks,
 * which unbind on pause and destroy and rebind on resume. orderID() keeps a running counter in the
 * localDB table through DbHelper.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class PaymentResult extends AppCompatActivity {

    MButton btn_exit;
    Context context = this;
    /**
     * Set only in onServiceConnected, so it stays null until the binding completes;
     * doUnbindService checks it before sending the unregister message.
     */
    Messenger mService = null;
    TxtView txt_result, txt_msg;
    String spilter;
    String[] separated;
    ImageView img_result;
    /**
     * Filled by getSharedPreference, then shown in black inside the success text.
     */
    String amount = "";
    /**
     * Set true as soon as binding is requested, not when the connection arrives. doUnbindService
     * uses it to unbind only once, and onResume uses it to rebind only after onPause has unbound.
     */
    boolean mIsBound;
    private DbHelper db;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);

        btn_exit = (MButton) findViewById(R.id.btn_returnResult_pay);

        txt_result = (TxtView) findViewById(R.id.txt_result_msg);
        img_result = (ImageView) findViewById(R.id.img_result);

        // RestService keeps a static context, and it is set before any RestService call made from
        // this activity.
        RestService.context = context;
        txt_msg = (TxtView) findViewById(R.id.txt_msg);
        doBindService();
        // Loads amount during onCreate. Replies reach IncomingHandler on the main thread only
        // after onCreate returns, so the value is ready before the success text is built.
        getSharedPreference();
        SplashActivity.needCheckProfile = true;

        db = new DbHelper(this);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar
        // color.
        if((android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and also the wallet recharge screen behind it, through that
                // activity's static reference, so the user returns past both.
                finish();
                WalletRechargeActivity.ac_wallet.finish();
            }
        });


        Uri data = getIntent().getData();

        if (data != null) {
            spilter = data.getQuery();
            // The query is split on every "=", not on "&". For "id=123", separated[1] is "123".
            // For "a=1&b=2", the result is ["a","1&b","2"], so separated[1] is "1&b". A null query
            // gives an empty array and takes the error branch.
            separated = spilter != null ? spilter.split("=") : new String[0];
            // A missing value or "ERROR" still sends an inquiry, but with order ID "0" in the raw
            // data.
            if (separated.length < 2 || separated[1].equals("ERROR")) {

                // The dialog is skipped if the activity is already finishing, because showing a
                // dialog on a closing window is not allowed.
                if (!isFinishing()) {
                    CustomDialogs.ShowLoadingDialog(this);

                    RawDataModel rawDataModel = new RawDataModel();
                    rawDataModel.setOrderID("0");
                    // orderID() both returns a new number and stores it, so every inquiry uses up
                    // one counter value.
                    RestService.Inquery(rawDataModel,orderID());
                }



            }
            else {


                if (!isFinishing()) {
                    CustomDialogs.ShowLoadingDialog(this);

                    RawDataModel rawDataModel = new RawDataModel();
                    rawDataModel.setOrderID(separated[1]);
                    RestService.Inquery(rawDataModel,orderID());

                }

            }

        }

    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views directly. The annotation silences the lint warning about a non-static handler
     * keeping the activity alive.
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {

            // 3: inquiry result from the service
            if(msg.what==RestService.MSG_SET_VALUE){
                ResponseModel resp= (ResponseModel) msg.obj;

                // Only an outcome equal to "0000" reaches the completed check; any other outcome
                // goes to the inquest checks below.
                if(resp.getOutcome().compareTo("0000") ==0)
                {
                    if (resp.getRawData().getCompleted()) {
                        CustomDialogs.loadingDialog.cancel();

                        // Unbinding once a completed result arrives means no further replies are
                        // handled. The preference is then read again so the shown amount is
                        // current.
                        doUnbindService();
                        getSharedPreference();
                        img_result.setImageResource(R.drawable.success_result);
                        txt_msg.setText(R.string.success_recharge_wallet);
                        SplashActivity.needCheckWallet = true;
                        txt_msg.setTextColor(Color.BLACK);

                        SpannableString ss1 = new SpannableString("کاربر گرامی با شماره موبایل ");
                        // Turns the international prefix into a local one, for example
                        // "+98XXXXXXXXXX" becomes "0XXXXXXXXXX".
                        SpannableString ss2 = new SpannableString(MainActivity.MobileMain.replace("+98", "0"));
                        SpannableString ss3 = new SpannableString("\n");
                        SpannableString ss4 = new SpannableString("موجودی شما مبلغ ");
                        SpannableString ss5 = new SpannableString(" افزایش یافت.");
                        SpannableString ss6 = new SpannableString(amount);


                        // Label pieces get the gray result color, while the mobile number and the
                        // amount are black; ss3 is only a line break and gets no span.
                        ss2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss2.length(), 0);
                        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.result_gray)), 0, ss1.length(), 0);
                        ss4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.result_gray)), 0, ss4.length(), 0);
                        ss5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.result_gray)), 0, ss5.length(), 0);
                        ss6.setSpan(new ForegroundColorSpan(Color.BLACK), 0, amount.length(), 0);
                        // The amount piece ss6 is placed before ss5, so the amount sits between
                        // the two label phrases.
                        txt_result.setText(TextUtils.concat(ss1, ss2, ss3, ss4, ss6, ss5));


                    } else {

                        CustomDialogs.loadingDialog.cancel();
                        img_result.setImageResource(R.drawable.error_result);
                        txt_msg.setText("تراکنش نا موفق بود!");
                        txt_result.setText("لطفا دوباره تلاش کنید");
                        txt_msg.setTextColor(Color.BLACK);

                    }
                }
                else if (resp.getInquest().compareTo("TransactionNotFound") == 0) {

                    CustomDialogs.loadingDialog.cancel();
                    txt_msg.setText("تراکنش نا موفق بود!");
                    txt_result.setText("لطفا دوباره تلاش کنید");
                    img_result.setImageResource(R.drawable.error_result);


                } else {

                    CustomDialogs.loadingDialog.cancel();
                    txt_msg.setText("تراکنش نا موفق بود!");
                    txt_result.setText("لطفا دوباره تلاش کنید");
                    img_result.setImageResource(R.drawable.error_result);
                    txt_msg.setTextColor(Color.BLACK);
                }
            }
            else
                super.handleMessage(msg);
        }
    }

    /**
     * Passed as replyTo in the register and unregister messages, so the service knows which client
     * to answer or drop.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            mService = new Messenger(service);
            try {
                // 1: register this client with the service
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                // 3: query
                Message msg2 = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg2);

            } catch (RemoteException e) {
                // In this case the service has crashed before we could even
                // do anything with it, so there is nothing to do here.
            }


        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
        }
    };

    /**
     * BIND_AUTO_CREATE starts RestService if it is not running. mIsBound is set right away, before
     * onServiceConnected fires.
     */
    void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this,
                RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;

    }

    /**
     * Unregisters before unbinding, because after unbindService the Messenger can no longer be
     * used to reach the service.
     */
    void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with
            // it, then now is the time to unregister.
            if (mService != null) {
                try {
                    // 2: unregister this client
                    Message msg = Message.obtain(null,
                            RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service
                    // has crashed.
                }
            }
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;

        }



    }
    /**
     * If no "value" is stored, string concatenation turns the null into the text "null" before the
     * suffix.
     */
    public void getSharedPreference() {
        SharedPreferences pref = getSharedPreferences("kipoinfo", MODE_PRIVATE);
        amount = pref.getString("value", null) +" ریال";
    }
    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }
    /**
     * Works as an upsert keyed on nameServer. If no row matches, it inserts both name and value;
     * otherwise it updates valueServer only. It opens and closes the helper itself.
     */
    private void insertDb(
            String name,
            String value) {
        db.open();
        if (db.count(
                "localDB",
                "nameServer = '" + name + "'") == 0) {

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(name);
            list.add(value);
            String[] columnNameToStore = {
                    "nameServer",
                    "valueServer"
            };
            db.insert("localDB", columnNameToStore, list);

        } else {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(value);
            String[] columnNameToStore = {
                    "valueServer"
            };
            db.update(
                    "localDB", columnNameToStore, list, "nameServer = '" + name + "'");
        }
        db.close();
    }
    @Override
    protected void onPause() {
        // After pausing, the client is unregistered and unbound, so a reply arriving later waits
        // in the service until onResume binds again.
        doUnbindService();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds only if onPause unbound, so a resume right after onCreate does not bind a second
        // time.
        if (!mIsBound)
            doBindService();
    }

    /**
     * A field, so when the read below fails, id keeps the value from the previous call in this
     * activity.
     */
    int id;
    int orderID() {
        db.open();
        try {
            // Any exception, such as a missing row or non-numeric text, is swallowed and leaves id
            // unchanged.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {

        }



        // With no stored counter, id is 0 and becomes 999999, then 1000000 after the increment,
        // which is stored and returned. The next call reads 1000000 and returns 1000001.
        if (id == 0) {
            id = 999999;
        }

        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
