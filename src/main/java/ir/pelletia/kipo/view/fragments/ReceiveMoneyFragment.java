/*
 * Lets the user ask for money in two ways: by sharing a payment link that carries their mobile
 * number, the typed amount and a description, or by getting a QR image from a two-step server
 * exchange. The QR path sends a digest to RestService as a Simplex request. When IncomingHandler
 * receives a successful Simplex reply, it sends the returned code as an Image request, and a
 * successful Image reply swaps in QRgeneratorFragment. Both Encode and EncodeToImage bind to the
 * service before sending, and each id they send comes from the counter that orderID keeps in
 * localDB. A text watcher meanwhile spells the typed amount out in words as toman.
 */
package ir.pelletia.kipo.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.IceModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CurrencyEditText;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.NumberToWordsConverter;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ReceiveMoneyFragment extends Fragment {
    MButton btn_sendLink;
    MButton qr_generator;
    EdtView description;
    /**
     * Static, so it holds the view of the most recently created instance; it is hidden when the QR
     * image is shown and made visible again each time the view is built.
     */
    public static ScrollView scrollView;
    FrameLayout recievemoney_framelayout;
    public static String ReferenceID = "";
    public static String NotifyID = "";
    public static String Type = "";
    public static String MerchantKy = "";
    int id;
    /**
     * Amount in toman, that is the typed rial amount divided by ten, refreshed on every text
     * change.
     */
    private float toman;
    CurrencyEditText value_charge;
    private DbHelper db;
    private TxtView txt_value_show;
    public FragmentManager fragmentManager;
    public static MButton btn_return;
    /**
     * Reply channel put in the register and unregister messages sent to RestService; replies run
     * in IncomingHandler on the looper of the thread that created the fragment.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    Messenger mService = null;
    /**
     * Set as soon as bindService is called, before the connection is made, so doUnbindService can
     * still unbind a pending connection.
     */
    boolean mIsBound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receivemoney, container, false);
        try {
            db = new DbHelper(getContext());
            // Walks the whole layout so that touching anything other than a text field hides the
            // keyboard.
            setupUI(view.findViewById(R.id.parent_receiveMoney));

            btn_return = view.findViewById(R.id.btn_return);
            qr_generator = view.findViewById(R.id.qr_generator);
            value_charge = view.findViewById(R.id.value_charge);
            description = view.findViewById(R.id.description);
            scrollView = view.findViewById(R.id.scrollview);
            scrollView.setVisibility(View.VISIBLE);
            btn_sendLink = view.findViewById(R.id.btn_sendPayLink);
            fragmentManager = getFragmentManager();

            // The return button appears only when MainActivity.show_return was set before this
            // view was built; the flag is cleared below, so a later rebuild hides the button
            // unless something sets it again.
            if (MainActivity.show_return)
                btn_return.setVisibility(View.VISIBLE);
            else
                btn_return.setVisibility(View.GONE);

            btn_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning swaps the wallet fragment into the main container and marks the
                    // wallet tab as selected.
                    WalletMainFragment walletMainFragment = new WalletMainFragment();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, walletMainFragment).commit();
                    MainActivity.img_wallet.setImageResource(R.drawable.ic_wallet_selected);
                    MainActivity.txt_wallet.setTextColor(getResources().getColor(R.color.tab_selected));

                }
            });

            MainActivity.show_return = false;

            btn_sendLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (value_charge.getText().toString().equals("") || (value_charge.getText().length() != 0)) {
                        // An empty field, or an amount of zero or less, shows an error on the
                        // amount field instead of sharing anything.
                        if (value_charge.getText().toString().equals("")) {
                            value_charge.seterror("مبلغ را وارد کنید");
                        } else if (Float.valueOf(value_charge.getText().toString().replace(",", "")) <= 0) {
                            value_charge.seterror("مبلغ را بدرستی وارد کنید");
                        } else {
                            // Each value is URL-encoded, so a "+", space or "&" in it stays part of it.
                            String link;
                            try {
                                // The amount goes into the link as typed, separators included, and
                                // the receiver id is MainActivity.MobileMain.
                                link = "http://wallet.example/wallet/transfer/send?&ReceiverID=" + URLEncoder.encode(MainActivity.MobileMain, "UTF-8") + "&Amount=" + URLEncoder.encode(value_charge.getText().toString(), "UTF-8") + "&Description=" + URLEncoder.encode(description.getText().toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // UTF-8 is a charset every Java platform must support, so this
                                // only turns a checked exception into an unchecked one.
                                throw new IllegalStateException(e);
                            }
                            // A plain-text share intent wrapped in a chooser, so the user picks
                            // which app sends the link.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "کیپو");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                            startActivity(Intent.createChooser(sendIntent, "انتخاب کنید"));
                        }
                    }
                }
            });
            txt_value_show = view.findViewById(R.id.txt_value_show);
            // The spelled-out amount is shown only for the Persian locale, but the watcher below
            // still updates it.
            if (!Language.isPersian()) txt_value_show.setVisibility(View.INVISIBLE);

            recievemoney_framelayout = view.findViewById(R.id.recievemoney_framelayout);

            value_charge.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Example: typing "12,345" gives 12345 rials, and integer division by ten
                        // gives 1234 toman, dropping the leftover rials.
                        Long rials = Long.valueOf(value_charge.getText().toString().replaceAll(",", ""));
                        toman = (rials / 10);
                        Log.d("value", String.valueOf(toman));
                        NumberToWordsConverter.convert((int) toman);
                        // A single typed digit clears the words label instead of spelling it out.
                        if (value_charge.getText().toString().length() == 1) {
                            txt_value_show.setText("");
                        } else {
                            txt_value_show.setText(NumberToWordsConverter.convert((int) toman) + " تومان");
                        }
                    } catch (Exception e) {
                        // Empty or non-numeric text makes parsing throw; the error is swallowed,
                        // so the label keeps its previous words.
                        ;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            qr_generator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty amount is sent as "0" rather than blocked.
                    String charge = value_charge.getText().toString().replace(",", "");
                    txt_value_show.setText("");
                    if (charge.equals(""))
                        charge = "0";
                    IceModel iceModel = new IceModel();

                    // The digest is built from the mobile number passed through
                    // ConvertNumber.SwitchNumber, the amount in rials, and fixed direction,
                    // currency and channel values.
                    String digest = iceModel.FillIceModel(ConvertNumber.SwitchNumber(MainActivity.MobileMain),charge,"0","0","outward","IRR","mobile");
                    // Only starts the Simplex request; the QR image arrives later through
                    // IncomingHandler, not here.
                    Encode(digest);
                    try {
                        Log.d("server-", "base64: " + digest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            // Only missing resources and bad number formats are caught here; any other exception
            // thrown during setup propagates out of onCreateView.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Recursive: each view that is not an EdtView gets a touch listener that hides the keyboard
     * and returns false, so the touch still reaches the view; setOnTouchListener replaces any
     * listener already set on that view.
     */
    public void setupUI(View view) {
        if (!(view instanceof EdtView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Keyboard.hideSoftKeyboard(getActivity());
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
     * Binds RestService and creates it if needed; registration happens later in mConnection once
     * the service connects.
     */
    void doBindService() {
        getContext().bindService(new Intent(getContext(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Does nothing unless bound. If connected, it asks the service to drop this client and ignores
     * a failed send; then it unbinds and clears the flag, so a second call does nothing.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            getContext().unbindService(mConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // On connect, registers mMessenger for replies, then sends MSG_SET_VALUE with this
        // connection object's hash code as its first argument.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                Message msg2 = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public void onDestroy() {
        // A reply that has not come yet is no longer awaited.
        doUnbindService();
        super.onDestroy();
    }

    /**
     * Upsert into localDB keyed by nameServer: inserts a name and value row when none matches,
     * otherwise overwrites valueServer; opens and closes the database itself.
     */
    private void insertDb(String name, String value) {
        db.open();
        int count = db.count("localDB", "nameServer = '" + name + "'");
        if (count == 0) {
            ArrayList values = new ArrayList();
            values.add(name);
            values.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"},
                    values);
        } else {
            ArrayList values = new ArrayList();
            values.add(value);
            db.update("localDB", new String[]{"valueServer"},
                    values, "nameServer = '" + name + "'");
        }
        db.close();
    }

    // Next request id, kept in localDB and starting at 1000000
    int orderID() {
        db.open();
        try {
            // Reads the stored counter; if the row is missing or not a number, the exception is
            // ignored and id keeps its current field value, which is 0 on a fresh fragment.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {
        }
        // Example: with nothing stored, id is 0, becomes 999999 and is incremented to 1000000;
        // with 1000004 stored, the call returns and stores 1000005.
        if (id == 0) {
            id = 999999;
        }
        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Binds before sending so the reply can reach mMessenger, then calls RestService.Simplex with
     * a new order id.
     */
    private void Encode(String code) {

        doBindService();
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setData(code);
        RestService.Simplex(rawDataModel, orderID());
    }

    /**
     * Second step of the QR path: sends the code from the Simplex reply as an Image request, again
     * binding first.
     */
    private void EncodeToImage(String code) {
        doBindService();
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setCode(code);
        RestService.Image(rawDataModel, orderID());
    }

    /**
     * Runs each server reply; only MSG_SET_VALUE is handled, and a reply is matched to a step by
     * its command sign, not by the order id.
     */
    class IncomingHandler extends Handler {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    // Unbinding before acting on the reply means the Image step below starts a new
                    // binding through EncodeToImage.
                    doUnbindService();
                    try {
                        doUnbindService();
                        ResponseModel response;
                        response = (ResponseModel) msg.obj;
                        // Both steps need outcome "0000"; any other outcome, or a sign that
                        // matches neither step, goes to the error dialog with the server's inquest
                        // text and outcome code.
                        if (response.getOutcome().compareTo("0000") == 0 && response.getCommand().getSign().compareTo("ICE/IC/Create/Simplex") == 0) {
                            EncodeToImage(response.getRawData().getCode());
                        } else if (response.getOutcome().compareTo("0000") == 0 && response.getCommand().getSign().compareTo("ICE/IC/Digest/Image") == 0) {
                            QRgeneratorFragment qRgeneratorMain = new QRgeneratorFragment();
                            Bundle bundle = new Bundle();
                            // The image string from the server is handed to QRgeneratorFragment
                            // under the key "codedtext".
                            bundle.putString("codedtext", response.getRawData().getImage());
                            qRgeneratorMain.setArguments(bundle);
                            // The form is hidden and the QR fragment is placed in this fragment's
                            // own frame layout; the inputs are cleared for the next request.
                            scrollView.setVisibility(View.GONE);
                            getFragmentManager().beginTransaction().replace(R.id.recievemoney_framelayout, qRgeneratorMain).commit();
                            value_charge.setText("");
                            description.setText("");
                        } else {
                            CustomDialogs.ShowErrorDialog(getContext(), " خطا" + System.lineSeparator() + response.getInquest() + System.lineSeparator() + response.getOutcome(), 0);
                        }
                    } catch (Exception e) {
                        // A missing field or an object that is not a ResponseModel lands here; it
                        // is printed and logged to Crashlytics.
                        e.printStackTrace();
                        Crashlytics.log("WalletRecharge IncomingHandler :" + e);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
