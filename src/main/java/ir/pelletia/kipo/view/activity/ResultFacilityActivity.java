package ir.pelletia.kipo.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

/**
 * Shows the result of a loan payment. The service's answer arrives as message 3 through
 * IncomingHandler and is shown as a confirm or error dialog.
 */
public class ResultFacilityActivity extends AppCompatActivity {
    Context context = this;

    MButton btn_confirm;
    private DbHelper db;
    Messenger mService = null;
    boolean mIsBound;
    TxtView txt_remainAmount, txt_amountPay, txt_facilty_Paymentname, txt_facilty_nameFamily, txt_facilty_name, txt_facilty_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_facility);

        findvireById();
    }

    void findvireById() {
        db = new DbHelper(this);

        txt_remainAmount = (TxtView) findViewById(R.id.txt_remainAmount);
        txt_amountPay = (TxtView) findViewById(R.id.txt_facilty_payementAmount);
        txt_facilty_name = (TxtView) findViewById(R.id.txt_facilty_name);
        txt_facilty_number = (TxtView) findViewById(R.id.txt_facilty_number);
        txt_facilty_nameFamily = (TxtView) findViewById(R.id.txt_facilty_nameFamily);
        txt_facilty_Paymentname = (TxtView) findViewById(R.id.txt_facilty_Paymentname);
        btn_confirm = (MButton) findViewById(R.id.btn_facility_execute);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                CheckNetwork.isInternetAvailable(ResultFacilityActivity.this);
            }

        });

    }

    /**
     * Created during field initialisation on the activity's thread, so dialogs can be shown
     * straight from handleMessage.
     */
    class IncomingHandler extends Handler {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                // 3: inquiry result from the service
                case RestService.MSG_SET_VALUE:
                    // Any exception while reading the reply, such as a missing field or an obj
                    // that is not a ResponseModel, is printed and logged to Crashlytics. No dialog
                    // is shown in that case.
                    try {

                        ResponseModel resp = (ResponseModel) msg.obj;

                        // Success needs both outcome "0000" and the command sign
                        // "Loan/Payment/Execute". A "0000" reply to any other command is shown as
                        // a failure. The receipt ID is appended as the tracking number.
                        if (resp.getOutcome().compareTo("0000") == 0 && resp.getCommand().getSign().compareTo("Loan/Payment/Execute") == 0) {
                            CustomDialogs.ShowConfirmDialog(ResultFacilityActivity.this, "پرداخت موفقیت آمیز بود.\n شماره پیگیری:" + resp.getRawData().getReceiptID(), 0);
                        } else {
                            CustomDialogs.ShowErrorDialog(ResultFacilityActivity.this, "عملیات پرداخت ناموفق بوده است ", 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.log("ResultFacility IncomingHandler :" + e);
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    }




    /**
     * Passed as replyTo in both register (1) and unregister (2), so the service sees the same
     * client for both.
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
                // Registration goes out before the query (3), so the service already holds replyTo
                // when it answers.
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
     * Sends unregister (2) with the same replyTo used to register, then unbinds. Clearing mIsBound
     * stops onPause and onDestroy from unbinding a second time.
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
            if (null != mConnection) {
                unbindService(mConnection);
                mIsBound = false;
            }

        }


    }

    @Override
    protected void onPause() {
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }


}
