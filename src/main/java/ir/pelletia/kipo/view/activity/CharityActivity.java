/*
 * Runs the charity donation screen, where the user picks an institution from a horizontal list,
 * enters an amount and confirms a payment. The activity binds to RestService and sends requests
 * through its static methods. Replies come back as Messenger messages to IncomingHandler, which
 * passes each one to GetCharityHandler (institution list) and to CharityExecute (payment result).
 * Each of those acts only when the reply's command sign matches its own. The institution list is
 * cached as JSON in the local "localDB" table under key "charity" and reloaded in onResume. A
 * payment needs a chosen institution, an amount of at least two characters, a network connection
 * and a wallet balance that covers the amount. The confirm dialog then calls ExecuteCharity.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.CharityAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CurrencyEditText;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.NumberToWordsConverter;
import ir.pelletia.kipo.view.widgets.StatusBar;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class CharityActivity extends AppCompatActivity {
    Context context = this;
    Gson gson = new Gson();
    /**
     * Holds the institution list last parsed from the local cache in onResume; it stays null until
     * a cache entry parses.
     */
    ItemModel[] charityLt;
    /**
     * These views are public and static, so code outside this activity can reach them; they point
     * at the views inflated by the most recent xml call.
     */
    public static MButton btn_confirm;
    RecyclerView recyclerView;
    public static TxtView txt_showCompany;
    public static EdtView edt_phonenumber;
    public static CurrencyEditText edt_value;
    private TxtView txt_value_show;
    /**
     * Sent as the provider key in ExecuteCharity; this class never assigns it, so it carries
     * whatever value was last stored in it elsewhere.
     */
    public static String providerKy;

    /**
     * Set as soon as binding is requested, not when the connection completes; it lets
     * doUnbindService run only once when both onBackPressed and onDestroy call it.
     */
    boolean mIsBound;
    Messenger mService = null;
    /**
     * Replies from RestService are delivered to IncomingHandler, which is created during field
     * initialisation and so runs on the thread that builds the activity.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Once connected, this sends the reply Messenger to the service before any further message, so
     * later replies have somewhere to go.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // Register this client, then request the charity values
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected
        }
    };
    private DbHelper db;
    /**
     * The entered amount divided by 10 with integer division, used only for the words preview; for
     * example 12345 gives 1234.
     */
    private int toman;
    /**
     * The last order number issued by orderID, kept in a field; if the stored counter cannot be
     * read, the next call continues from this value.
     */
    int id;
    /**
     * Reassigned each time WarningDialog builds a new dialog.
     */
    MButton dialog_button_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);
        MainActivity.activity = 5;

        // The helper must exist before xml runs, because xml may call GetCharity, which calls
        // orderID and opens the database.
        db = new DbHelper(this);
        xml();

    }

    private void xml() {
        // Binding starts first, so the service connection can complete while the views are being
        // wired.
        doBindService();
        StatusBar statusBar = new StatusBar();
        statusBar.ChangeColor(this);
        txt_showCompany = (TxtView) findViewById(R.id.company_show);
        recyclerView = (RecyclerView) findViewById(R.id.charity_recyler);
        edt_value = (CurrencyEditText) findViewById(R.id.value_charity);
        txt_value_show = (TxtView) findViewById(R.id.value_show);
        // The words preview ends in a Persian currency word, so it is hidden for other languages.
        if (!Language.isPersian())
            txt_value_show.setVisibility(View.INVISIBLE);
        btn_confirm = (MButton) findViewById(R.id.btn_charity_pay);
        // The button starts disabled; Validation enables it once both the amount and the
        // institution are filled in.
        btn_confirm.setClickable(false);

        edt_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so the button state follows both the amount length and the
                // institution choice.
                Validation();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Commas are stripped before parsing, so "12,340" becomes 12340 and the
                    // preview shows the words for 1234. Empty text or a value beyond int range
                    // throws into the empty catch and leaves the preview as it was. When only one
                    // character is present, the preview is cleared.
                    int value = Integer.parseInt(edt_value.getText().toString().replaceAll(",", ""));
                    toman = value / 10;
                    NumberToWordsConverter.convert(toman);
                    if (edt_value.getText().toString().length() == 1)
                        txt_value_show.setText("");
                    else
                        txt_value_show.setText(NumberToWordsConverter.convert(toman) + " تومان");
                } catch (Exception e) {
                }

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing unless the network is up, an amount is entered and the
                // company text differs from the placeholder string.
                if (CheckNetwork.isInternetAvailable(CharityActivity.this) && !edt_value.getText().toString().equals("") && !txt_showCompany.getText().toString().equals(getString(R.string.Select_institution))) {
                    // On devices below KitKat the click does nothing at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Long amount = Long.valueOf(edt_value.getText().toString().replaceAll(",", ""));
                        // Nothing happens while the wallet balance is unknown (null). For example,
                        // with a balance of 50000, the amount "60,000" parses to 60000 and shows
                        // the insufficient-money error instead of the confirm dialog.
                        if (WalletMainFragment.valuable != null) {
                            if (WalletMainFragment.valuable >= amount) {
                                if (Language.isPersian())
                                    WarningDialog(CharityActivity.this, "شما درحال " + txt_showCompany.getText().toString() + System.lineSeparator() + getString(R.string.amount_of) + edt_value.getText().toString() + " ریال هستید ");
                                else
                                    WarningDialog(CharityActivity.this, "You are going to " + txt_showCompany.getText().toString() + System.lineSeparator() + getString(R.string.amount_of) + edt_value.getText().toString());
                            } else {
                                CustomDialogs.ShowErrorDialog(CharityActivity.this, getString(R.string.less_money), 1);
                            }
                        }
                    }
                }
            }
        });

        // The list scrolls horizontally, and setHasFixedSize lets the RecyclerView skip
        // remeasuring itself when the adapter changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ImageView imgGuide = (ImageView) findViewById(R.id.img_guide);
        imgGuide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                SpannableString charityTitle = new SpannableString(getString(R.string.charityTitle));
                SpannableString charity1 = new SpannableString(getString(R.string.charity1));
                SpannableString nextLine = new SpannableString("\n");
                SpannableString attention = new SpannableString(getString(R.string.attention));
                SpannableString charity2 = new SpannableString(getString(R.string.charity2));
                SpannableString confirm = new SpannableString(getString(R.string.confirmm));
                SpannableString internetAttention = new SpannableString(getString(R.string.internetAttention));
                SpannableString charity3 = new SpannableString(getString(R.string.charity3));
                // Each span covers the leading characters of the localized title and warning
                // strings: 8 and 5 characters in Persian, 7 and 4 otherwise. If those strings
                // change, these lengths must change with them.
                if (Language.isPersian()) {
                    charityTitle.setSpan(new RelativeSizeSpan(1.3f), 0, 8, 0);
                    charityTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, 0);
                    attention.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    charityTitle.setSpan(new RelativeSizeSpan(1.3f), 0, 7, 0);
                    charityTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, 0);
                    attention.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }
                // The guide shows the title, the three body parts, the confirm note and then the
                // red warning with the internet note, separated by newlines.
                CustomDialogs.ShowDialog(CharityActivity.this, TextUtils.concat(charityTitle, nextLine, nextLine, charity1, nextLine, charity2, nextLine, charity3, nextLine, confirm, nextLine, nextLine, attention, nextLine, internetAttention, nextLine));
            }
        });

        TxtView txtBottomName = (TxtView) findViewById(R.id.txt_activity_name);
        txtBottomName.setText(getString(R.string.charity));

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding before finishing sends the unregister message, so the service stops
                // replying to this activity.
                doUnbindService();
                finish();
                Keyboard.hideSoftKeyboard(CharityActivity.this);
            }
        });

        // The list is fetched only when MainActivity.checkCharity is true; otherwise the cached
        // copy loaded in onResume is used. The null check avoids unboxing a null Boolean. The
        // loading dialog shown here is cancelled in GetCharityHandler.
        if ((MainActivity.checkCharity != null) && (MainActivity.checkCharity)) {
            CustomDialogs.ShowLoadingDialog(this);
            GetCharity();
        }

        // The confirm button is hidden while the soft keyboard is showing and restored when it
        // closes.
        KeyboardUtils.addKeyboardToggleListener(CharityActivity.this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible)
                    btn_confirm.setVisibility(View.GONE);
                else
                    btn_confirm.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter on each call; it is called with the cached list from onResume and the
     * fresh list from GetCharityHandler.
     */
    void setadapter(ItemModel[] itemModels) {
        CharityAdapter adapter = new CharityAdapter(CharityActivity.this, itemModels);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the confirmation dialog. Cancel simply closes it. Confirm disables its own button so a
     * second tap cannot send a second payment, starts ExecuteCharity, and then closes the dialog.
     */
    void WarningDialog(Context context, String txt) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        MButton cancle = (MButton) dialog.findViewById(R.id.btn_cancel_dialog);
        dialog_button_confirm = (MButton) dialog.findViewById(R.id.btn_confirm_dialog);
        dialog_button_confirm.setEnabled(true);
        TxtView msg = (TxtView) dialog.findViewById(R.id.dialog_msg);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The balance is checked again, because it may have become null after the dialog
                // opened; in that case the dialog just closes.
                if (WalletMainFragment.valuable != null) {
                    dialog_button_confirm.setEnabled(false);
                    ExecuteCharity();
                }
                dialog.cancel();
            }
        });
        msg.setText(txt);
        dialog.show();
    }

    /**
     * The length counts the formatted text, commas included. For example, "5" leaves the button
     * gray and unclickable, while "50" with an institution chosen enables it.
     */
    void Validation() {
        if (edt_value.getText().toString().length() >= 2 && (!txt_showCompany.getText().toString().equals(getString(R.string.Select_institution)))) {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
            btn_confirm.setClickable(true);
        } else {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
            btn_confirm.setClickable(false);
        }

    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. ExecuteCharity calls this again,
     * and the flag is set without waiting for onServiceConnected.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * The unregister message is sent only if a connection was actually made (mService is
     * non-null). A RemoteException is ignored, so unbinding still happens.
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
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Only MSG_SET_VALUE replies are handled; both handlers receive the same response and filter
     * it by command sign. Any Throwable, such as a missing field in the response, is logged to
     * Crashlytics and shown as a cannot-connect error.
     */
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            ResponseModel responseModelHandler;
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    responseModelHandler = (ResponseModel) msg.obj;
                    try {
                        GetCharityHandler(responseModelHandler);
                        CharityExecute(responseModelHandler);
                    } catch (Throwable t) {
                        Crashlytics.log("Charity IncomingHandler :" + t);
                        CustomDialogs.ShowErrorDialog(CharityActivity.this, getString(R.string.cant_connect_server), 0);
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Handles only "BS/Charity/GetAll". On outcome "0000" it caches the item list as JSON under
     * "charity" and shows it. When MainActivity.charityUpdated is set, it also stores that value
     * as "BSCharityUpdatedAt" in the "localData" preferences and clears checkCharity, so the next
     * visit skips the fetch. The loading dialog is cancelled even when the list is null.
     */
    public void GetCharityHandler(ResponseModel responseModel) {
        if (responseModel.getCommand().getSign().compareTo("BS/Charity/GetAll") == 0) {
            if ((responseModel.getOutcome().compareTo("0000") == 0)) {
                if (responseModel.getRawData().getItemModels() != null) {
                    insertDb("charity", (gson.toJson(responseModel.getRawData().getItemModels())));
                    if (MainActivity.charityUpdated != null) {
                        SharedPreferences preferences = getSharedPreferences("localData", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("BSCharityUpdatedAt", MainActivity.charityUpdated);
                        editor.apply();
                        MainActivity.checkCharity = false;
                    }
                    setadapter(responseModel.getRawData().getItemModels());
                }
                CustomDialogs.loadingDialog.cancel();
            } else {
                // The error dialog is skipped while the activity is finishing, because a dialog
                // cannot be attached to a closing window.
                if (!isFinishing()) {
                    CustomDialogs.loadingDialog.cancel();
                    CustomDialogs.ShowErrorDialog(CharityActivity.this, getString(R.string.err_response_data), 0);
                }
            }

        }
    }

    /**
     * Handles only "BS/Charity/Execute". Outcome "0000" resets the form and shows the receipt ID.
     * Outcome "02" shows the server's inquest text, and "0098" shows a generic failure message.
     * Any other outcome only dismisses the loading dialog.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void CharityExecute(ResponseModel responseModel) {
        if (responseModel.getCommand().getSign().compareTo("BS/Charity/Execute") == 0) {
            CustomDialogs.loadingDialog.dismiss();
            if ((responseModel.getOutcome().compareTo("0000") == 0)) {
                if (!isFinishing()) {
                    edt_value.setText("");
                    txt_showCompany.setText(getString(R.string.Select_institution));
                    btn_confirm.setEnabled(true);
                    txt_value_show.setText("");
                    CustomDialogs.ShowCharityDialog(CharityActivity.this, getString(R.string.success_do) + responseModel.getRawData().getReceiptID());
                }
                // Set even while the activity is finishing, so the wallet is flagged for a recheck
                // after any successful payment.
                SplashActivity.needCheckWallet = true;
            } else if ((responseModel.getOutcome().equals("02"))) {
                if (!isFinishing()) {
                    CustomDialogs.loadingDialog.dismiss();
                    btn_confirm.setEnabled(true);
                    CustomDialogs.ShowErrorDialog(CharityActivity.this, responseModel.getInquest(), 0);
                }
            } else if ((responseModel.getOutcome().equals("0098"))) {
                if (!isFinishing()) {
                    CustomDialogs.loadingDialog.dismiss();
                    btn_confirm.setEnabled(true);
                    CustomDialogs.ShowErrorDialog(CharityActivity.this, getString(R.string.unsuccess_pay), 0);
                }
            }
        }
    }

    /**
     * Requests the institution list for the main mobile number, using a fresh order ID; the reply
     * arrives through IncomingHandler.
     */
    public void GetCharity() {
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        RestService.GetCharitys(rawDataModel, orderID());
        RestService.context = context;
    }

    /**
     * Binds again so a reply handler is registered, then shows the loading dialog that
     * CharityExecute dismisses.
     */
    public void ExecuteCharity() {
        doBindService();
        CustomDialogs.ShowLoadingDialog(this);

        // Both commas and dots are removed before parsing, so "1,500" is sent as 1500. The
        // description receives the amount text with only the dots removed.
        long value = Long.valueOf(edt_value.getText().toString().replace(",", "").replace(".", ""));
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setDescription(new DescriptionModel().FillDescription(txt_showCompany.getText().toString(), edt_value.getText().toString().replace(".", ""), "BS/Charity/Execute", txt_showCompany.getText().toString()));
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        rawDataModel.setProviderKy(providerKy);
        rawDataModel.setAmount(value);
        RestService.ExecuteCharity(rawDataModel, orderID());
        RestService.context = context;
    }

    // Reads the stored order counter (starting at 999999), increments and persists it
    int orderID() {
        // If nothing is stored or the read fails while id is still 0, the counter starts at
        // 999999, so the first ID returned is 1000000. A stored "1000000" yields 1000001. The new
        // value is written back before returning, so each call issues a new number.
        db.open();
        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception er) {
        }
        if (id == 0) {
            id = 999999;
        }
        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Works as an upsert on the localDB table: it updates the row if one with this key exists,
     * otherwise inserts a key/value pair. The database is opened and closed inside each call.
     */
    private void insertDb(String key, String value) {
        db.open();
        if ((db.count("localDB", "nameServer = '" + key + "'")) == 0) {
            ArrayList<Object> args = new ArrayList<>();
            args.add(key);
            args.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, args);
        } else {
            ArrayList<Object> args = new ArrayList<>();
            args.add(value);
            db.update("localDB", new String[]{"valueServer"}, args, "nameServer = '" + key + "'");
        }
        db.close();
    }

    /**
     * Applies the same rule as Validation, but sets only clickability, not the background
     * drawable.
     */
    @Override
    protected void onResume() {
        btn_confirm.setClickable(false);
        if (edt_value.getText().toString().length() >= 2 && (!txt_showCompany.getText().toString().equals(getString(R.string.Select_institution)))) {
            btn_confirm.setClickable(true);
        }

        try {
            db.open();
            // A missing or malformed cache entry is only logged; charityLt keeps its previous
            // value and the adapter is left untouched when it is null.
            charityLt = gson.fromJson(db.display("localDB", "nameServer='charity'", 0, 2, null), new TypeToken<ItemModel[]>() {
            }.getType());
            db.close();
        } catch (Exception e) {
            Log.d("charityFunction", "" + e);
        }
        if (charityLt != null)
            setadapter(charityLt);


        super.onResume();
    }

    /**
     * Unbinding follows finish; because of the mIsBound guard, the later call in onDestroy does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        doUnbindService();
    }

    /**
     * Unbinds on every destroy path, including the system closing the activity, so the connection
     * is not leaked.
     */
    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }


}
