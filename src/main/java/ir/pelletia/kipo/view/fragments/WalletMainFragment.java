/*
 * Runs the wallet screen: a balance label, a refresh control and tiles that each open another
 * activity. The balance comes from RestService through a bound-service Messenger exchange. Binding
 * registers mMessenger and asks the service to load, GetBalance sends a balance request keyed by
 * an order id from the local database, and IncomingHandler takes the reply, formats the amounts,
 * fills this screen's and MainActivity's labels, caches them in the walletInfo preferences and
 * clears SplashActivity.needCheckWallet. onResume fetches again while that flag is set and the
 * network is up, and otherwise restores the cached strings; pause, stop, detach and destroy each
 * try to unbind.
 */
package ir.pelletia.kipo.view.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.markushi.ui.CircleButton;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.BillsActivity;
import ir.pelletia.kipo.view.activity.BuyChargeActivity;
import ir.pelletia.kipo.view.activity.BuyInternetActivity;
import ir.pelletia.kipo.view.activity.CharityActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.PaymentFacilityActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;
import ir.pelletia.kipo.view.activity.TransferActivity;
import ir.pelletia.kipo.view.activity.WalletRechargeActivity;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Several fields are static, so they hold the views and values of whichever instance last set them
 * and are shared with other classes.
 */
public class WalletMainFragment extends Fragment {

    View view;
    /**
     * Reassigned on every onCreateView, so it points at the label of the most recently inflated
     * layout.
     */
    public static TxtView txt_refresh_wallet;
    LinearLayout facility, charity, charge, internet,lyt_refresh,lyt_bills, lyt_transfer;
    public static TxtView txt_balanse;
    Typeface font;
    public ImageView img_charity, img_charge, img_internet, img_facility, img_bill, img_transfer;
    public CircleButton img_walletrecharge;
    private DbHelper db;
    int id;
    /**
     * prezzo is the formatted balance written by IncomingHandler, proid is copied from
     * RestService.softwareID in findViewById, sesssion is read in getSharedPreference, and
     * phonenumber is copied into SplashActivity.mobileinfo at the end of onCreateView.
     */
    public static String prezzo, proid, sesssion, phonenumber;
    /**
     * Raw wallet amount from the last accepted balance reply, kept before any formatting.
     */
    public static Long valuable;
    SharedPreferences shared;
    SharedPreferences.Editor editor;


    /**
     * Reassigned in findViewById, and only that later value is handed to RestService.
     */
    Context context = getActivity();
    /**
     * Created by ShowWalletLoadingDialog and cancelled by IncomingHandler; it stays null until
     * refresh is first pressed.
     */
    public static Dialog loadingDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet_main, container, false);
        try {
            // Must run first, because setBackground and setOnclickListener dereference the views
            // it finds.
            findViewById();
            // Binding is asynchronous: onServiceConnected fires later, registers mMessenger and
            // asks for a load.
            doBindService();
            getSharedPreference();
            // db must exist before any GetBalance call, since orderID reads and writes through it.
            db = new DbHelper(getContext());
            shared = getContext().getSharedPreferences("localData", Context.MODE_PRIVATE);
            setBackground();
            setOnclickListener();
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }
        try {
            // Runs after getSharedPreference, so it replaces the mobileinfo value that method just
            // loaded from preferences.
            SplashActivity.mobileinfo = phonenumber;
        } catch (Exception e) {
        }
        return view;
    }

    void findViewById() {
        context = getActivity();
        // RestService gets the host activity as its static context before any request is sent from
        // here.
        RestService.context = context;

        txt_refresh_wallet = (TxtView) view.findViewById(R.id.txt_refresh_wallet);
        txt_balanse = (TxtView) view.findViewById(R.id.txt_balanse);
        charge = (LinearLayout) view.findViewById(R.id.lyt_voucher);
        charity = (LinearLayout) view.findViewById(R.id.lyt_charity);
        facility = (LinearLayout) view.findViewById(R.id.lyt_faciltiy);
        img_charge = (ImageView) view.findViewById(R.id.img_charge);
        img_charity = (ImageView) view.findViewById(R.id.img_charity);
        img_internet = (ImageView) view.findViewById(R.id.img_internet);
        internet = (LinearLayout) view.findViewById(R.id.lyt_internet);
        img_transfer = (ImageView) view.findViewById(R.id.img_transfer);
        img_bill = (ImageView) view.findViewById(R.id.img_bill);

        proid = RestService.softwareID;
        lyt_bills = (LinearLayout) view.findViewById(R.id.lyt_payBills);
        lyt_transfer = (LinearLayout) view.findViewById(R.id.lyt_transferr);
        img_facility = (ImageView) view.findViewById(R.id.img_facility);
        lyt_refresh=(LinearLayout) view.findViewById(R.id.lyt_refresh);
    }

    /**
     * Each tile starts its activity with a plain Intent that carries no extras.
     */
    void setOnclickListener() {
        facility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentFacilityActivity.class);
                startActivity(intent);
            }
        });
        internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyInternetActivity.class);
                startActivity(intent);
            }
        });
        lyt_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BillsActivity.class);
                startActivity(intent);
            }
        });

        lyt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps do nothing. Online, the dialog is shown first so IncomingHandler
                // has one to cancel when the reply arrives.
                if(CheckNetwork.isInternetAvailable(getActivity())){
                    ShowWalletLoadingDialog(getContext());
                    GetBalance();
                    // Binds again, because onPause unbinds and onResume rebinds only while
                    // needCheckWallet is set; a new connection registers mMessenger once more
                    // through onServiceConnected.
                    doBindService();
                }

            }
        });

        lyt_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                startActivity(intent);
            }
        });
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyChargeActivity.class);
                startActivity(intent);
            }
        });
        // The recharge button is looked up here rather than in findViewById, so prompt depends on
        // this method having run.
        img_walletrecharge = (CircleButton) view.findViewById(R.id.img_walletrechargeactivity);
        img_walletrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletRechargeActivity.class);
                startActivity(intent);
            }
        });
        charity.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CharityActivity.class);
                        startActivity(intent);
                    }
                }
        );
    }

    void setBackground() {


        // Older devices get bitmap backgrounds and tighter label margins instead of vector icons
        if ((android.os.Build.VERSION.SDK_INT < 21)) {
            TxtView charge = (TxtView) view.findViewById(R.id.txt_charge);
            TxtView charity = (TxtView) view.findViewById(R.id.txt_charity);
            TxtView net = (TxtView) view.findViewById(R.id.txt_internet);
            TxtView transaction = (TxtView) view.findViewById(R.id.txt_transfer);
            TxtView bill = (TxtView) view.findViewById(R.id.txt_bill);
            TxtView facility = (TxtView) view.findViewById(R.id.txt_facility);
            img_charge.setBackground(getResources().getDrawable(R.drawable.vouchericon));
            img_facility.setBackground(getResources().getDrawable(R.drawable.facility));
            img_transfer.setBackground(getResources().getDrawable(R.drawable.transfermoneyicon));
            img_bill.setBackground(getResources().getDrawable(R.drawable.billingicon));
            img_internet.setBackground(getResources().getDrawable(R.drawable.iconinternet));
            img_charity.setBackground(getResources().getDrawable(R.drawable.charity));
            // Every icon is forced to the same _80sdp square, overriding the layout's sizes.
            img_charge.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_charge.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            img_facility.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_facility.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            img_transfer.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_transfer.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            img_bill.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_bill.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            img_internet.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_internet.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            img_charity.getLayoutParams().height = (int) getResources().getDimension(R.dimen._80sdp);
            img_charity.getLayoutParams().width = (int) getResources().getDimension(R.dimen._80sdp);
            // One params object, taken from the charge label with its margins zeroed, is shared by
            // all six labels.
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) charge.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            charge.setLayoutParams(params);
            charity.setLayoutParams(params);
            net.setLayoutParams(params);
            transaction.setLayoutParams(params);
            bill.setLayoutParams(params);
            facility.setLayoutParams(params);
        } else {
            // API 21 and up sets the image content instead of the background and keeps the sizes
            // from the layout.
            img_charge.setImageDrawable(getResources().getDrawable(R.drawable.ic_charge));
            img_charity.setImageDrawable(getResources().getDrawable(R.drawable.ic_charity));
            img_internet.setImageDrawable(getResources().getDrawable(R.drawable.ic_internet));
            img_transfer.setImageDrawable(getResources().getDrawable(R.drawable.ic_mwallet));
            img_bill.setImageDrawable(getResources().getDrawable(R.drawable.ic_bill));
            img_facility.setImageDrawable(getResources().getDrawable(R.drawable.ic_facilty));
        }
    }

    /**
     * Set by doBindService and cleared by a successful unbind, so repeated lifecycle callbacks
     * unbind at most once per bind.
     */
    boolean mIsBound;

    void doBindService() {
        // BIND_AUTO_CREATE starts RestService if it is not running; mIsBound is set as soon as the
        // request is made, before onServiceConnected.
        getActivity().bindService(new Intent(getActivity(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Called from onPause, onStop, onDetach and onDestroy; after the first successful call the
     * rest find mIsBound false and return.
     */
    void doUnbindService() {
        if (mIsBound) {
            // mService is still null if the connection never came up; then only the unbind below
            // is tried.
            if (mService != null) {
                try {
                    // 2: unregister this client from the service
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            try {
                getActivity().unbindService(mConnection);
                // If unbindService throws, mIsBound stays true and a later lifecycle callback
                // tries again.
                mIsBound = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set in onServiceConnected; onServiceDisconnected leaves it as it is.
     */
    Messenger mService = null;
    /**
     * One messenger per fragment, used as replyTo for both register and unregister, so the service
     * can match them; the no-argument Handler uses the looper of the thread that constructs the
     * fragment.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Only MSG_SET_VALUE is handled. A reply is accepted only when its command sign is
     * mWallet/Balance and its outcome is "0000"; any other reply just cancels the loading dialog.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 3: a response from the service
                case RestService.MSG_SET_VALUE:
                    ResponseModel model = (ResponseModel) msg.obj;
                    try {
                        // compareTo returning 0 means exact string equality; a null model, sign or
                        // outcome throws and is caught by the outer catch.
                        if (model.getCommand().getSign().compareTo("mWallet/Balance") == 0 && model.getOutcome().compareTo("0000") == 0) {

                            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                            valuable = model.getRawData().getWalletAmount();
                            // The pattern groups by thousands with no decimals and a leading
                            // space, using default-locale symbols; in an English locale 1234567
                            // becomes " 1,234,567".
                            DecimalFormat formatter = new DecimalFormat(" #,###", symbols);
                            prezzo = formatter.format(model.getRawData().getWalletAmount());
                            Log.d("prezzo", prezzo + " " + model.getRawData().getWalletAmount());
                            txt_balanse.setText(prezzo + getString(R.string.rls));
                            try {
                                // This dialog belongs to CustomDialogs and may not exist; catching
                                // Throwable also covers a null reference.
                                CustomDialogs.loadingDialog.cancel();
                            } catch (Throwable e) {

                            }

                            String pointsAmount = formatter.format(model.getRawData().getPointsAmount());
                            MainActivity.txt_nav_amountWallet.setText(prezzo + getString(R.string.rls));
                            // Persian text puts the point label after the number, other languages
                            // put it before.
                            if (Language.isPersian()) {
                                MainActivity.txt_socre.setText(pointsAmount + getString(R.string.point));
                            } else {
                                MainActivity.txt_socre.setText(getString(R.string.point) + pointsAmount);
                            }

                                // Runs after the labels are filled, so the tour shows a populated
                                // balance; prompt itself makes sure it appears only once.
                                prompt();
                                try {
                                    SharedPreferences walletInfoPref = getContext().getSharedPreferences("walletInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = walletInfoPref.edit();
                                    editor.putString("walletAmount", prezzo + getString(R.string.rls));
                                    editor.putString("pointsAmount", String.valueOf(pointsAmount));
                                    // The cached strings are exactly what onResume shows later
                                    // without a network call.
                                    editor.apply();

                                    // Clearing the flag makes the next onResume restore these
                                    // cached values instead of fetching again.
                                    SplashActivity.needCheckWallet = false;
                                    // loadingDialog is null if refresh was never pressed; the
                                    // NullPointerException lands in the catch below after the
                                    // cache is already written.
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.cancel();
                                    }
                                } catch (Exception e) {

                                }


                        } else {
                            try {
                                // Reached for replies that fail or belong to other commands;
                                // Throwable also covers a dialog that was never created.
                                loadingDialog.cancel();
                            } catch (Throwable e) {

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

    /**
     * Only connection is handled; a disconnect changes no state here.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // 1: register this client, 3: ask the service to load
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // arg1 carries the hash code of this ServiceConnection object, not of the
                // fragment.
                Message loadMsg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);

                mService.send(loadMsg);

            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * Writes or overwrites one nameServer/valueServer row: count decides between insert and
     * update. It opens and closes db on its own.
     */
    private void insertDb(String namaServer, String value) {
        db.open();
        if (db.count("localDB", "nameServer = '" + namaServer + "'") == 0) {

            ArrayList<Object> insertValue = new ArrayList<Object>();

            insertValue.add(namaServer);
            insertValue.add(value);

            db.insert("localDB", new String[]{"nameServer", "valueServer"}, insertValue);
        } else {
            ArrayList editValue = new ArrayList();
            editValue.add(value);

            db.update("localDB", new String[]{"valueServer"}, editValue, "nameServer = '" + namaServer + "'");
        }
        db.close();
    }

    // Next order id, kept in localDB; the first one is 1000000
    int orderID() {
        db.open();

        try {
            // If the row is missing or its value does not parse, id keeps its current field value,
            // which is 0 on a new instance.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception ex) {

        }
        // Trace: with no stored row id stays 0, becomes 999999, then 1000000 after the increment;
        // the next call reads 1000000 and returns 1000001.
        if (id == 0)
            id = 999999;

        id++;
        // insertDb opens and closes db itself, so the close below runs after that inner close.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Builds a new dialog on each call and puts it in the static field in place of any earlier
     * one; cancelable, so back dismisses it.
     */
    public void ShowWalletLoadingDialog(Context context) {

        loadingDialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView img = (ImageView) loadingDialog.findViewById(R.id.loading_dialog);
        // The spinner image runs the rotate animation for as long as the dialog is up.
        img.startAnimation
                (AnimationUtils.loadAnimation(context, R.anim.rotate));
        TxtView dialogmsg = (TxtView) loadingDialog.findViewById(R.id.dialogmsg);
        dialogmsg.setText(R.string.recieve_data);
        loadingDialog.show();

    }

    /**
     * The result does not come back from this call: RestService.Balance sends the request and the
     * reply reaches IncomingHandler through the bound messenger.
     */
    public void GetBalance() {
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        // Each call takes a new order id from orderID, even if the request later fails.
        RestService.Balance(rawDataModel, orderID());
    }

    /**
     * Copies saved login values into SplashActivity's static fields; a missing key yields null.
     */
    public void getSharedPreference() {
        SharedPreferences kipoinfosharedp = getActivity().getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
        SplashActivity.sidshare = (kipoinfosharedp.getString("sharesid", null));
        SplashActivity.mobileinfo = (kipoinfosharedp.getString("mobileinfo", null));
        SplashActivity.nationalinfo = (kipoinfosharedp.getString("nationalCode", null));
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("kipoLogin", Context.MODE_PRIVATE);
        sesssion = (sharedPreferences.getString("session", null));
    }

    @Override
    public void onStop() {
        doUnbindService();
        super.onStop();

    }

    @Override
    public void onDetach() {
        doUnbindService();
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // onPause runs before onStop, onDetach and onDestroy, so it normally does the unbinding
        // and the later calls find mIsBound false.
        doUnbindService();
        super.onPause();

    }

    @Override
    public void onResume() {

        // With the flag set, fetches only when online; offline, the labels are left as they were.
        if (SplashActivity.needCheckWallet ) {
            if(CheckNetwork.isInternetAvailable(getActivity())){
                doBindService();
                GetBalance();
            }

        } else {

            // Shows values written by the last accepted balance reply; a key never written gives
            // null.
            SharedPreferences walletInfoPref = getContext().getSharedPreferences("walletInfo", Context.MODE_PRIVATE);
            txt_balanse.setText(walletInfoPref.getString("walletAmount", null));
            MainActivity.txt_nav_amountWallet.setText(walletInfoPref.getString("walletAmount", null));
            MainActivity.txt_socre.setText(walletInfoPref.getString("pointsAmount", null) + getString(R.string.point));
        }

            // super.onResume is called last, after the labels or the fetch have been handled.
            super.onResume();


    }


    // Shows the feature tour once, the first time the balance is loaded
    void prompt() {

        try {
            // Replaces the localData preferences held in the shared field with the MaterialPrompt
            // file.
            shared = getContext().getSharedPreferences("MaterialPrompt", Context.MODE_PRIVATE);
            editor = shared.edit();
            // A missing key defaults to true, so the tour shows until the flag below is written.
            if (shared.getBoolean("prompt", true)) {


                if (Language.isPersian()) {
                    // The title font file name comes from a string resource, chosen by language.
                    font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_btn));
                } else {
                    font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_tahoma));
                }

                // Eight targets shown in order: balance, recharge button, transfer, charge,
                // charity, internet, then two MainActivity tabs, so those static tabs must already
                // be set.
                TapTargetSequence sequence = new TapTargetSequence(getActivity())
                        .targets(
                                TapTarget.forView(txt_balanse, getString(R.string.prompt_update))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                                ,
                                TapTarget.forView(img_walletrecharge, getString(R.string.prompt_recharge))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                                ,
                                TapTarget.forView(img_transfer, getString(R.string.prompt_transfer))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                                ,
                                TapTarget.forView(img_charge, getString(R.string.prompt_charge))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                                ,
                                TapTarget.forView(img_charity, getString(R.string.prompt_charity))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                                ,
                                TapTarget.forView(img_internet, getString(R.string.prompt_net))
                                        .cancelable(true)
                                        .outerCircleColor(R.color.colorKipo)
                                        .titleTypeface(font)
                                        .transparentTarget(true)

                                ,
                                TapTarget.forView(MainActivity.tab_invoice, getString(R.string.prompt_transaction))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)

                                ,
                                TapTarget.forView(MainActivity.tab_score, getString(R.string.prompt_point))
                                        .cancelable(true)
                                        .titleTypeface(font)
                                        .outerCircleColor(R.color.colorKipo)
                                        .transparentTarget(true)
                        )
                        .listener(new TapTargetSequence.Listener() {
                            // The listener callbacks are empty; the shown flag is written right
                            // after start instead.
                            @Override
                            public void onSequenceFinish() {
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {
                            }


                        });
                // Tapping outside the target's outer circle counts as cancelling the whole
                // sequence.
                sequence.considerOuterCircleCanceled(true);

                sequence.start();

                // Written right after start, not when the tour finishes, so a tour cancelled
                // partway still counts as seen.
                editor.putBoolean("prompt", false);
                editor.apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
