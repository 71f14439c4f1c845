/*
 * Shows the inbox: on opening, and again from the retry button or a pull-to-refresh, it checks the
 * network, binds RestService and asks it for all messages for the mobile number stored in the
 * kipoinfo preferences, using a new order id from localDB. Replies arrive through the
 * Messenger-based IncomingHandler, which fills the RecyclerView through setadapter when the reply
 * is a successful "Messaging/Inbox/GetAll" with items, and shows the no-message text otherwise.
 * Without a connection it shows the retry button, the wifi image and a check-internet text
 * instead. mIsBound and mService hold the binding, which is dropped in onPause and onDestroy.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.MessagesAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class MagicMessage extends AppCompatActivity {
    /**
     * Last non-null item array from a successful inbox reply.
     */
    ItemModel itemModelList[];
    Context context = this;
    public RecyclerView itemListRecycler;
    MButton btn_try;
    ImageView img_wifi;
    private TxtView txt_loading;
    /**
     * Static copies of the stored mobile number and session, refreshed by each Messages() call.
     */
    public static String sID;
    public static String hID;
    private DbHelper db;
    private SwipeRefreshLayout swipe_statement;
    /**
     * Last order id, with the same read, default and increment rules as in LoginActivity.orderID.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_message);
        // Shared static on the service class, set before any request from this screen.
        RestService.context = context;
        itemListRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        itemListRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Reverse layout draws adapter position 0 at the bottom, with later items above it.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        itemListRecycler.setLayoutManager(mLayoutManager);

        itemListRecycler.setItemAnimator(new DefaultItemAnimator());
        db = new DbHelper(this);
        // Bound before the first request; Messages() also binds before each request it sends.
        doBindService();

        ImageView guide = (ImageView) findViewById(R.id.img_guide);
        guide.setVisibility(View.INVISIBLE);

        txt_loading = findViewById(R.id.txt_loading);
        img_wifi = findViewById(R.id.img_wifi);
        btn_try = findViewById(R.id.btn_try);
        TxtView txt_activity_name = findViewById(R.id.txt_activity_name);
        txt_activity_name.setText(R.string.inbox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load is wrapped in a Throwable catch so a failure is only logged; the retry
        // and refresh paths call Messages() without such a catch.
        if (CheckNetwork.isInternetAvailable(this)) {
            try {
                Messages();
            } catch (Throwable ex) {
                Log.d("", "inbox:" + ex.toString());
                Crashlytics.log("inbox" + ex);
            }
            // The retry controls are hidden as soon as the request is sent, not when the reply
            // arrives.
            img_wifi.setVisibility(View.GONE);
            btn_try.setVisibility(View.GONE);
        } else {
            btn_try.setVisibility(View.VISIBLE);
            img_wifi.setVisibility(View.VISIBLE);
            txt_loading.setText(R.string.check_internet);
        }
        btn_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(MagicMessage.this)) {
                    Messages();
                    img_wifi.setVisibility(View.GONE);
                    btn_try.setVisibility(View.GONE);
                } else {
                    btn_try.setVisibility(View.VISIBLE);
                    img_wifi.setVisibility(View.VISIBLE);
                    txt_loading.setText(R.string.check_internet);
                }
            }
        });
        //***************RefreshLayout in list*****************
        swipe_statement = (SwipeRefreshLayout) findViewById(R.id.swip_statementList);
        swipe_statement.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipe_statement.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner shows for a fixed 3000 ms and the request starts only after
                        // that delay, so the spinner is already gone when the request is sent.
                        swipe_statement.setRefreshing(true);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipe_statement.setRefreshing(false);
                                if (CheckNetwork.isInternetAvailable(MagicMessage.this)) {
                                    Messages();
                                    img_wifi.setVisibility(View.GONE);
                                    btn_try.setVisibility(View.GONE);
                                } else {
                                    btn_try.setVisibility(View.VISIBLE);
                                    img_wifi.setVisibility(View.VISIBLE);
                                    txt_loading.setText(R.string.check_internet);
                                }

                            }
                        }, 3000);
                    }
                }
        );
    }

    /**
     * Called only from the reply handler with a non-empty array. It fades out the loading text,
     * makes the swipe container visible and sets a new MessagesAdapter each time, so a refresh
     * replaces the whole list.
     */
    public void setadapter(ItemModel[] items) {
        YoYo.with(Techniques.FadeOut).playOn(txt_loading);
        swipe_statement.setVisibility(View.VISIBLE);
        MessagesAdapter adapter = new MessagesAdapter(this, items);
        itemListRecycler.setAdapter(adapter);
    }

    /**
     * Same upsert as in LoginActivity on table localDB keyed by nameServer, opening and closing
     * the database itself.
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
     * Uses the same localDB table and "orderID" key as LoginActivity.orderID, so both screens draw
     * from one counter; with nothing stored it falls back to 999999, making the first id 1000000.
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
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    public void Messages() {
        // Binds again first: onPause unbinds, and a reply with no bound screen would be lost.
        doBindService();
        SharedPreferences prfs = getSharedPreferences("kipoinfo", MODE_PRIVATE);

        // Reads the "mobileNumber" key of kipoinfo; when that key is absent hID is null and the
        // request carries a null number.
        hID = prfs.getString("mobileNumber", null);
        sID = ConvertNumber.ChangeFAtoEN(prfs.getString("session", null));
        Log.d("mobile", ConvertNumber.StandardPhoneNumber(prfs.getString("mobileNumber", null)));
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(hID);
        // orderID() runs first, storing the next id before the request is handed to RestService.
        RestService.Messages(rawDataModel, orderID());


    }

    Messenger mService = null;
    boolean mIsBound;
    /**
     * Reply channel given to the service as msg.replyTo; its Handler is created on the main thread
     * with this activity, so replies run on the UI thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler { // Handler of incoming messages from the service.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel response = (ResponseModel) msg.obj;

                        // The outcome and the command sign must both match, so a successful reply
                        // for another command also shows the no-message text. A null outcome
                        // throws here and ends in the catch below, leaving the screen unchanged.
                        if (response.getOutcome().compareTo("0000") == 0
                                && response.getCommand().getSign().compareTo("Messaging/Inbox/GetAll") == 0) {
                            // When the item array is null the screen is left as it was, loading
                            // text included.
                            if (response.getRawData().getItemModels() != null) {
                                itemModelList = response.getRawData().getItemModels();

                                // An empty array only shows the no-message text; the current
                                // adapter is not replaced.
                                if (itemModelList.length != 0) {
                                    setadapter(itemModelList);
                                    txt_loading.setVisibility(View.GONE);
                                } else {

                                    txt_loading.setVisibility(View.VISIBLE);
                                    txt_loading.setText(R.string.no_message);
                                }
                            }

                        } else {
                            txt_loading.setVisibility(View.VISIBLE);
                            txt_loading.setText(R.string.no_message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.log("Message IncomingHandler :" + e);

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
     * Sets the flag as soon as the bind is requested, before onServiceConnected has supplied
     * mService.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {

        // Only the first call after a bind unbinds; later calls do nothing until doBindService
        // runs again.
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
            if (mConnection != null) {
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * Messages() binds again before each request, so the retry and refresh after a pause get
     * their reply.
     */
    @Override
    protected void onPause() {
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After onPause has unbound, this call finds mIsBound false and does nothing.
        doUnbindService();
        super.onDestroy();
    }
}
