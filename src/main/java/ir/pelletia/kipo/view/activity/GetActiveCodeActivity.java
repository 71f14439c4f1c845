/*
 * Runs the screen where the user types the one-time code from the SMS and can ask for a new one.
 * Both requests go through RestService: the activity binds to it, registers its own Messenger, and
 * the service's reply reaches IncomingHandler. Two chained 59-second CountDownTimers drive the
 * resend label, and txt_send_flag is what allows a resend after they end. A reply that is
 * authorized and whose outcome is "0000" stores the session and login data in SharedPreferences,
 * closes the login and code screens, and opens MainActivity. Request order ids come from a counter
 * kept in the local DbHelper table.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

/**
 * Takes the phone number and national code from LoginActivity's static fields, so LoginActivity
 * has to have filled them before this screen starts.
 */
public class GetActiveCodeActivity extends AppCompatActivity {

    /**
     * constant variables and ids decalre
     */
    public static String session;
    /**
     * Holds the last code the user submitted and is overwritten on each press of the confirm
     * button.
     */
    public static String activeCode ="";
    private EdtView edt_getactivecode;
    private TxtView txt_getactivecode_lable,txt_sendCode;
    /**
     * Made clickable only by Validation, and disabled while a confirm request is waiting for its
     * reply.
     */
    MButton btn_GetActiveCode;

    Context context = this;
    private DbHelper db;
    /**
     * Static handle to the live instance, so other screens can reach or finish it.
     */
    public static Activity ac_getcode;
    private String phoneNumber = "";
    /**
     * time and time2 are the seconds shown in the first and second countdown minutes.
     * txt_send_flag is set to 1 only when both timers have run out, and the resend click handler
     * checks it.
     */
    private int time = 59,time2=59,txt_send_flag = 0;
    TextView  txt_sendagain;



    /**
     * service variables decalre
     */
    Messenger mService=null;
    /**
     * Goes out as replyTo with every register and unregister message, so the service replies to
     * this activity's IncomingHandler.
     */
    final Messenger mMessenger=new Messenger(new IncomingHandler());
    int id;
    /**
     * Set by doBindService whatever bindService returns, and cleared only after a successful
     * unregister in doUnbindService.
     */
    boolean mIsBound;

    /**
     * when get code activity created this method is executed
     * link components from xml view and set some listener to them
     * bind the rest service
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getactivecode);
        db = new DbHelper(this);
        ac_getcode=this;
        // Binds first so the service connection can be set up while the layout and timers are
        // built.
        doBindService();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar background with the app color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));

         }


        txt_sendCode = (TxtView) findViewById(R.id.txt_getactivecode_lable2);
        txt_sendagain=(TextView)findViewById(R.id.txt_sendagain);
        // Both labels start unclickable, and the resend label stays locked until the countdown
        // below finishes.
        txt_sendagain.setClickable(false);
        txt_sendCode.setClickable(false);
        /**
         * this is calculate 1 minute for time send again button
         */
        new CountDownTimer(59000, 1000) {
            @Override
            public void onTick(long l) {
                // Prints the first minute as "1:" plus the seconds, for example time 59 shows
                // "1:59", and then counts down.
                txt_sendagain.setText("1:"+checkDigit(time));
                time--;
            }

            @Override
            public void onFinish() {
                // Starts the second minute only when the first one finishes, so the label reads
                // "0:59" and down after "1:xx".
                new CountDownTimer(59000, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long l) {
                        txt_sendagain.setText("0:"+checkDigit2(time2));
                        time2--;
                    }

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onFinish() {
                        // After both minutes run out, the resend label turns blue, becomes
                        // clickable, and sets the flag that the click handler needs.
                        txt_sendCode.setClickable(true);
                        txt_sendCode.setTextColor(Color.BLUE);
                        txt_sendCode.setText(R.string.send_sms);
                        txt_send_flag =1;
                        txt_sendagain.setText("00:00");
                    }
                }.start();
            }
        }.start();

        txt_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(GetActiveCodeActivity.this)) {
                // The flag check does the real gating. The label stays clickable after a resend,
                // but clicks do nothing until the timers set the flag to 1 again.
                if(txt_send_flag == 1) {
                    // Binds again because onPause or an earlier reply may have unbound the
                    // service, and a reply can only reach this screen while it is bound and
                    // registered.
                    doBindService();
                    RawDataModel rawData = new RawDataModel();
                    rawData.setMobileNumber(LoginActivity.phonenumber);
                    rawData.setNationalCode(LoginActivity.nationalcode);
                    // Requests a new code with the login screen's phone number and national code,
                    // using a new value from the order-id counter.
                    RestService.SignUpInitiate(rawData, orderID());

                    txt_sendCode.setTextColor(Color.BLACK);
                    txt_sendCode.setText(R.string.reminded_time);

                    // Resets both counters and clears the flag before the timers restart, so the
                    // label counts from "1:59" again and no second resend can start meanwhile.
                    time = 59;
                    time2 = 59;
                    txt_send_flag = 0;

                    // Points RestService's static context at this activity.
                    RestService.context = context;
                    new CountDownTimer(59000, 1000) {
                        @Override
                        public void onTick(long l) {
                            txt_sendagain.setText("1:" + checkDigit(time));
                            time--;
                        }

                        @Override
                        public void onFinish() {
                            new CountDownTimer(59000, 1000) {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onTick(long l) {
                                    txt_sendagain.setText("0:" + checkDigit2(time2));
                                    time2--;
                                }

                                @SuppressLint("ResourceAsColor")
                                @Override
                                public void onFinish() {
                                    txt_sendCode.setClickable(true);
                                    txt_sendCode.setTextColor(Color.BLUE);
                                    txt_sendCode.setText(R.string.send_sms);
                                    txt_send_flag = 1;
                                    txt_sendagain.setText("00:00");

                                }
                            }.start();
                        }
                    }.start();
                }

                }
                }
        });


        txt_getactivecode_lable = (TxtView) findViewById(R.id.txt_getactivecode_lable);
        edt_getactivecode = (EdtView) findViewById(R.id.edt_getactivecode);
        edt_getactivecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit, so the confirm button follows the current length of the
                // text.
                Validation();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_GetActiveCode = (MButton) findViewById(R.id.btn_GetActiveCode);
        // Stays unclickable until Validation sees exactly six characters.
        btn_GetActiveCode.setClickable(false);

        btn_GetActiveCode.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(GetActiveCodeActivity.this)) {
                    activeCode = edt_getactivecode.getText().toString();
                    // An empty field shows an error on the field and sends nothing.
                    if (activeCode.equals("")){
                        edt_getactivecode.seterror(getString(R.string.enter_code));
                    }
                    else {
                        // Disabled until IncomingHandler gets a reply, which stops the same code
                        // from being submitted twice.
                        btn_GetActiveCode.setEnabled(false);
                     doBindService();
                     // Skips the dialog and the request if the activity is already finishing.
                     if(!isFinishing()){

                         CustomDialogs.ShowLoadingDialog(GetActiveCodeActivity.this);

                         RawDataModel rawData = new RawDataModel();
                         rawData.setMobileNumber(LoginActivity.phonenumber);
                         // For this request the national code is the fixed "0000", and the typed
                         // code goes in as the ticket.
                         rawData.setNationalCode("0000");
                         rawData.setTicket(activeCode);
                         // SignUpComplete gets its own order id from the same counter as
                         // SignUpInitiate.
                         RestService.SignUpComplete(rawData, orderID());
                     }

                    }

                }
            }
        });
    }


    /**
     * pads a number below 10 with a leading zero for the timer text
     */
    public String checkDigit(int input)
    {
        // Prefixes a zero for values up to 9. For example 7 gives "07" and 12 gives "12", so the
        // timer keeps two digits.
        if(input <= 9) {
            return "0" + input;
        } else{
            return String.valueOf(input);
        }

    }

    /**
     * pads a number below 10 with a leading zero for the timer text
     */
    public String checkDigit2(int input)
    {
        // Same padding for the second minute's counter.
        if(input <= 9) {
            return "0" + input;
        } else{
            return String.valueOf(input);
        }

    }


    /****enable the button only when the code has 6 characters***/

    private void Validation() {

        // Length 6 turns on the click and the blue round background. Any other length, shorter or
        // longer, gives the gray background and no click.
        if (edt_getactivecode.getText().toString().length() == 6) {
            btn_GetActiveCode.setClickable(true);
            btn_GetActiveCode.setBackground(getResources().getDrawable(R.drawable.round_button));
        } else {
            btn_GetActiveCode.setClickable(false);
            btn_GetActiveCode.setBackground(getResources().getDrawable(R.drawable.round_button_gray));
        }
    }


    /**
     * this method inserts or updates a key/value pair in the local data base
     * @param key
     * @param value
     */
    private void insertDb(String key, String value) {
        db.open();
        // Stores one row per key. A new key becomes a row with name and value, and an existing key
        // only has its valueServer changed.
        if (db.count("localDB", "nameServer = '" + key + "'") == 0) {
            ArrayList<Object> DbnewRow = new ArrayList<>();
            DbnewRow.add(key);
            DbnewRow.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, DbnewRow);
        } else {
            ArrayList DbnewRow = new ArrayList();
            DbnewRow.add(value);
            db.update("localDB", new String[]{"valueServer"}, DbnewRow,
                    "nameServer = '" + key + "'");
        }
        db.close();
    }

    /**
     * this method reads the last order id from data base, increments and stores it
     */
    int orderID() {
        db.open();
        try {
            // Reads the stored counter. If it is missing or not a number, the exception is ignored
            // and id keeps its current field value, which is 0 on the first call.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception ignored) {
        }
        // A counter of zero starts at 999999, so the first id handed out is 1000000.
        if (id == 0) {
            id = 999999;
        }

        // Example: a stored "1000004" gives id 1000005, which is saved back before it is returned,
        // so each call uses a new number.
        id = id + 1;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }


    /**
     * this method binds the rest service
     */

    void doBindService() {
        // Each call binds with the same mConnection object. This happens in onCreate, on a resend,
        // and on a confirm.
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound=true;
    }

    void doUnbindService() {
        // Does nothing unless the service is bound and connected.
        if(mIsBound && mService!=null){
                try{
                    // unregister this client
                    Message msg=Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo=mMessenger;
                    mService.send(msg);
                    // The unbind and the flag reset sit inside the try, so they run only when the
                    // unregister message was sent without a RemoteException.
                    unbindService(mConnection);
                    mIsBound=false;
                }
                catch (RemoteException e) {
                }
        }
    }


    /**
     * handles the responses sent back by the service
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            // Handles only MSG_SET_VALUE replies. All other message types go to the default
            // Handler.
            switch (msg.what){
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel re = (ResponseModel) msg.obj;
                        // Re-enables the confirm button and closes the loading dialog first,
                        // whatever the reply says.
                        btn_GetActiveCode.setEnabled(true);
                        CustomDialogs.loadingDialog.cancel();
                        // Success needs both the authorized flag in the raw data and the outcome
                        // "0000".
                        if(re.getRawData().getAuthorized() &&
                                re.getOutcome().compareTo("0000") == 0){

                            doUnbindService();
                            session = re.getRawData().get_ID();
                            // Saves the phone number, national code and session id under
                            // "kipoinfo", and apply() writes them in the background.
                            SharedPreferences.Editor editor = getSharedPreferences("kipoinfo", MODE_PRIVATE).edit();
                            editor.putString("mobileNumber",LoginActivity.phonenumber);
                            editor.putString("nationalCode",LoginActivity.nationalcode);
                            editor.putString("session",re.getRawData().get_ID());
                            editor.apply();
                            // Closes the login screen too, so pressing back from MainActivity does
                            // not return to the login flow.
                            LoginActivity.ac_login.finish();
                            finish();
                            Intent in = new Intent(GetActiveCodeActivity.this,MainActivity.class);
                            startActivity(in);
                        }
                    else if(re.getCommand().getSign().compareTo("Registration/Complete") == 0
                            && !re.getRawData().getAuthorized()
                            && re.getOutcome().equals("0000")) {


                                // The completion command came back with outcome "0000" but not
                                // authorized, so the typed code was rejected.
                                CustomDialogs.ShowErrorDialog(GetActiveCodeActivity.this, getString(R.string.wrong_code), 0);
                            }


                    else if(re.getOutcome().equals("0098")){
                        // Outcome "0098" shows the generic try-again error.
                        CustomDialogs.ShowErrorDialog(GetActiveCodeActivity.this, getString(R.string.wrong_do_again), 0);
                    }

                        // This check is separate from the chain above, so any reply to the
                        // initiate command shows the "code sent" toast.
                        if(re.getCommand().getSign().compareTo("Registration/Initiate") == 0) {
                            Toast.makeText(GetActiveCodeActivity.this,R.string.code_sent,Toast.LENGTH_SHORT).show();
                    }

                    } catch (Throwable t) {
                        // Any failure, such as a null part of the response or a failed cast, ends
                        // here, shows the generic error, and is logged to Logcat and Crashlytics.
                        CustomDialogs.ShowErrorDialog(GetActiveCodeActivity.this, getString(R.string.wrong_do_again),0);
                        Log.d("get Code Error :",t.toString());
                        Crashlytics.log("Sms IncomingHandler :"+t);
                    }
                    // Unbinds after every MSG_SET_VALUE reply, whether it worked or failed, so the
                    // next request has to bind again.
                    doUnbindService();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    final private ServiceConnection mConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder so messages can be sent to the service.
            mService=new Messenger(service);

            try {
                // register this client, then ask for the response
                Message msg=Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo=mMessenger;
                mService.send(msg);

                // Asks for a response right after registering, with arg1 set to this connection
                // object's hash code. The answer comes back through mMessenger.
                Message msg2=Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg2);
            }
            catch (RemoteException e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * unbinds the service when the activity is paused
     */
    @Override
    protected void onPause() {
        // Unbinds when the screen goes to the background, and there is no onResume to bind again.
        // The next resend or confirm binds anew.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy(){
        doUnbindService();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // finish and doUnbindService run after the default back handling.
        super.onBackPressed();        finish();
        doUnbindService();
    }
}
