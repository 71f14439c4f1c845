/*
 * Runs a loan repayment screen: it asks a bound REST service for the list of loan providers, lets
 * the user pick one and type a 21-digit loan number, looks that loan up, and then shows a bottom
 * sheet for paying the remaining amount. Every request first binds to RestService. Replies come
 * back as messages to IncomingHandler, which sorts them by command sign, updates the UI and then
 * unbinds. The lookup fills the shared Name, OwnerName, Number and RemainedAmount fields that the
 * payment sheet and the execute request read. Each request carries an order ID that increases by
 * one per call and is stored in the local database.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.ServicePresenter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.MaskedEditText;
import ir.pelletia.kipo.view.widgets.NumberToWordsConverter;
import ir.pelletia.kipo.view.widgets.StatusBar;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentFacilityActivity extends AppCompatActivity {
    ServicePresenter servicePresenter = new ServicePresenter();
    Context context = this;
    /**
     * Holds the last order ID that orderID() read or made. If the stored value fails to parse, the
     * value from the previous call is kept.
     */
    int id;
    MaskedEditText edt_number;
    String loanNumber;
    MButton btn_confirm, btn_pay;
    private DbHelper db;
    TxtView bm_txt_organName, bm_txt_loanName, bm_txt_loanNumber, bm_txt_amountPay, bm_txt_payer, bm_txt_ownerName, bm_txt_numberName, bm_txt_remainAmount;
    BottomSheetDialog bottomSheetPay;
    Spinner sp_organ;
    List<ItemModel> itemModelList;
    ItemModel itemModel, itemModelSelected;
    ArrayAdapter<String> adapter;
    /**
     * Static, so these values are shared by every instance of the activity. The GetOne reply sets
     * them, and setData() reads them.
     */
    public static String Name, OwnerName, Number;
    /**
     * The remaining loan balance from the GetOne reply. It is shown in the sheet and is sent as
     * the payment amount.
     */
    long RemainedAmount;
    String[] arraySpinner;
    Messenger mService = null;
    boolean mIsBound;
    /**
     * Passed as replyTo when registering and unregistering with the service, so replies reach
     * IncomingHandler. The activity is created on the main thread, so the handler runs there too.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_facility);
        MainActivity.activity = 6;
        try {
            // The views must be found first, because both LoanGetAll's reply handling and
            // Validation() use sp_organ and edt_number. Any exception is printed and the screen
            // stays open.
            FindViewById();
            LoanGetAll();
            Validation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void FindViewById() {
        sp_organ = findViewById(R.id.spin_organ);
        db = new DbHelper(PaymentFacilityActivity.this);
        btn_confirm = findViewById(R.id.btn_facility_confirm);
        edt_number = findViewById(R.id.edt_facilityNumber);
        edt_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        new StatusBar().ChangeColor(PaymentFacilityActivity.this);
        TxtView txtView = findViewById(R.id.txt_activity_name);
        txtView.setText(R.string.repayment);
        ImageView backClick = findViewById(R.id.img_back);
        backClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Keyboard.hideSoftKeyboard(PaymentFacilityActivity.this);
            }
        });
        edt_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the input again on each keystroke, so the confirm button turns on only
                // once the number is complete.
                Validation();
            }

            @Override
            public void afterTextChanged(Editable editableNumber) {
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(PaymentFacilityActivity.this))
                    LoanGetOne();
            }
        });

        KeyboardUtils.addKeyboardToggleListener(PaymentFacilityActivity.this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                // Hides the confirm button while the soft keyboard is open and shows it again when
                // the keyboard closes.
                if (isVisible)
                    btn_confirm.setVisibility(View.GONE);
                else
                    btn_confirm.setVisibility(View.VISIBLE);

            }
        });

        ImageView img_guide = findViewById(R.id.img_guide);

        img_guide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {

                SpannableString facility = new SpannableString(getString(R.string.facilty));
                SpannableString facility1 = new SpannableString(getString(R.string.facilty1));
                SpannableString newLine = new SpannableString("\n");
                SpannableString topic = new SpannableString(getString(R.string.attention));
                SpannableString facility2 = new SpannableString(getString(R.string.facilty2));
                SpannableString intenetWarning = new SpannableString(getString(R.string.internetAttention));
                SpannableString facility3 = new SpannableString(getString(R.string.facilty3));
                SpannableString facility4 = new SpannableString(getString(R.string.facilty4));

                if (Language.isPersian()) {
                    // For Persian the whole first string is enlarged and blackened. For other
                    // languages only the first 9 characters are, and the topic string is coloured
                    // red over its first 5 or 4 characters. The resource strings must be at least
                    // that long, or setSpan throws.
                    facility.setSpan(new RelativeSizeSpan(1.3f), 0, facility.length(), 0);
                    facility.setSpan(new ForegroundColorSpan(Color.BLACK), 0, facility.length(), 0);
                    topic.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    facility.setSpan(new RelativeSizeSpan(1.3f), 0, 9, 0);
                    facility.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 9, 0);
                    topic.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }

                CustomDialogs.ShowDialog(PaymentFacilityActivity.this, TextUtils.concat(
                        facility, newLine, newLine, facility1, newLine, facility2, newLine, facility3, newLine,
                        facility4, newLine, newLine, topic, newLine, intenetWarning, newLine));
            }
        });
    }

    void BottomSheetPay() {

        // A new sheet and new view references are built on each successful lookup, so the bm_
        // fields always point at the sheet now showing.
        bottomSheetPay = new BottomSheetDialog(this, R.style.Theme_Design_Light_BottomSheetDialog);
        bottomSheetPay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomshet_facility_pay, null);
        bottomSheetPay.setContentView(sheetView);

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        bottomSheetPay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Converts 600 dp to pixels for the peek height. For example, at a display density of 2.0
        // this gives 1200 px.
        float Height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, getResources().getDisplayMetrics());
        behavior.setPeekHeight((int) Height);


        bm_txt_remainAmount = bottomSheetPay.findViewById(R.id.txt_remainAmount);
        bm_txt_amountPay = bottomSheetPay.findViewById(R.id.txt_facilty_payementAmount);
        bm_txt_loanName = bottomSheetPay.findViewById(R.id.txt_facilty_name);
        bm_txt_loanNumber = bottomSheetPay.findViewById(R.id.txt_facilty_number);
        bm_txt_ownerName = bottomSheetPay.findViewById(R.id.txt_facilty_nameFamily);
        bm_txt_payer = bottomSheetPay.findViewById(R.id.txt_facilty_Paymentname);
        bm_txt_numberName = bottomSheetPay.findViewById(R.id.txt_facilty_amountName);
        bm_txt_organName = bottomSheetPay.findViewById(R.id.txt_organ_name);
        btn_pay = bottomSheetPay.findViewById(R.id.btn_facility_execute);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment is sent only when the network check passes. Otherwise the tap does
                // nothing.
                if (CheckNetwork.isInternetAvailable(PaymentFacilityActivity.this))
                    Execute();
            }
        });


        // The labels are filled before show(), so the sheet never appears with empty fields.
        setData();
        bottomSheetPay.show();
    }

    void setData() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // The pattern has a leading space and groups by thousands with the default locale's
        // symbols. For example, 1250000 formats as " 1,250,000", and the rial suffix is then
        // added.
        DecimalFormat decimalFormat = new DecimalFormat(" #,###", dfs);
        String sumFormated = decimalFormat.format(RemainedAmount);

        try {
            // The division by 10 comes before the cast, so amounts above the int range in rials
            // still fit. This turns rials into tomans for the spoken form, e.g. 1,250,000 rials
            // gives 125000, which is then written out in words with "تومان".
            int numInt = (int) (RemainedAmount / 10);
            NumberToWordsConverter.convert(numInt);
            // A single-digit toman value clears the words label instead of spelling it out.
            if (String.valueOf(numInt).length() == 1)
                bm_txt_numberName.setText("");
            else
                bm_txt_numberName.setText(NumberToWordsConverter.convert(numInt) + " " + "تومان");
        } catch (java.lang.Exception e) {
            // If the word conversion throws, the method returns here and none of the labels below
            // are set.
            return;
        }

        // Needs itemModelSelected to be set by the spinner listener before the lookup was sent.
        bm_txt_organName.setText(itemModelSelected.getName());
        bm_txt_payer.setText(MainActivity.MobileMain);
        bm_txt_remainAmount.setText(sumFormated + getString(R.string.rls));
        bm_txt_ownerName.setText(OwnerName);
        bm_txt_loanNumber.setText(Number);
        bm_txt_amountPay.setText(sumFormated + getString(R.string.rls));
        bm_txt_loanName.setText(Name);
    }

    void Validation() {
        // Takes out the spaces the mask inserts, so only the digits are counted. The same stripped
        // value is later sent in the lookup and payment requests.
        loanNumber = edt_number.getText().toString().replaceAll(" ", "");
        // Spinner row 0 is the placeholder, so a real provider must be chosen and exactly 21
        // digits entered. Anything else greys out and turns off the confirm button.
        if (sp_organ.getSelectedItemPosition() > 0 && loanNumber.length() == 21) {
            btn_confirm.setEnabled(true);
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
        } else {
            btn_confirm.setEnabled(false);
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
        }
    }

    private void Execute() {
        // Binds before sending, so this activity is registered to get the Execute reply.
        doBindService();
        CustomDialogs.ShowLoadingDialog(PaymentFacilityActivity.this);
        RawDataModel rawDataModel = new RawDataModel();
        // The provider key is the 1-based position given in the GetAll reply, not an ID from the
        // server.
        rawDataModel.setProviderKy(String.valueOf(itemModelSelected.getPosition()));
        rawDataModel.setLoanNumber(loanNumber);
        rawDataModel.setPIN("12345");
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        // Pays the full remaining balance from the lookup. No partial amount is taken.
        rawDataModel.setAmount(RemainedAmount);
        RestService.LoanGetExecute(rawDataModel, orderID());
    }

    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        // The flag is set whatever bindService returns, so doUnbindService() will try to unbind
        // after any attempt.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    // Unregisters with the same messenger that was given at registration, so the
                    // service can match and drop this client.
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            if (mConnection != null) {
                unbindService(mConnection);
                // Clearing the flag makes repeat calls from the handler, onPause and onDestroy do
                // nothing.
                mIsBound = false;
            }
        }
    }

    void LoanGetAll() {
        // Unlike the other requests, this one shows no loading dialog. The request body is left
        // empty.
        doBindService();
        RawDataModel rawDataModel = new RawDataModel();
        RestService.LoanGetAll(rawDataModel, orderID());
    }

    void LoanGetOne() {
        doBindService();
        CustomDialogs.ShowLoadingDialog(PaymentFacilityActivity.this);
        RawDataModel rawDataModel = new RawDataModel();
        // itemModelSelected must be set already. The confirm button is on only after a provider
        // row above 0 is chosen.
        rawDataModel.setProviderKy(String.valueOf(itemModelSelected.getPosition()));
        rawDataModel.setLoanNumber(loanNumber);
        RestService.LoanGetOne(rawDataModel, orderID());
    }

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    // Every reply of this kind carries a ResponseModel. Closing the loading dialog
                    // first means it is closed whichever command answered.
                    ResponseModel responseModel = (ResponseModel) msg.obj;
                    if (CustomDialogs.loadingDialog != null) {
                        if (CustomDialogs.loadingDialog.isShowing())
                            CustomDialogs.loadingDialog.cancel();
                    }

                    // Outcome "0000" is success. The else-if branches catch any other outcome that
                    // sorts at or after "0000" as a string for that command.
                    if (responseModel.getOutcome().compareTo("0000") == 0 && responseModel.getCommand().getSign().compareTo("Loan/Providers/GetAll") == 0) {
                        ItemModel[] temModels = responseModel.getRawData().getItemModels();

                        itemModelList = Arrays.asList(temModels);
                        // The array is one longer than the list so that slot 0 holds the
                        // placeholder. For example, 3 providers give 4 rows, and provider 0 gets
                        // position 1 and appears in row 1.
                        arraySpinner = new String[temModels.length + 1];
                        for (int i = 0; i < temModels.length; i++) {
                            itemModel = temModels[i];
                            // Sets each item's position to match its spinner row. The selection
                            // listener and the request provider key both depend on this.
                            itemModel.setPosition(i + 1);

                            arraySpinner[i + 1] = itemModel.getName();
                        }

                        arraySpinner[0] = getString(R.string.choose);


                        adapter = new ArrayAdapter<>(PaymentFacilityActivity.this, R.layout.spinner_item, arraySpinner);
                        adapter.setDropDownViewResource(R.layout.spinner_dropdownitem);
                        sp_organ.setAdapter(adapter);

                        sp_organ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Validation();
                                // Finds the item whose position equals the chosen row. Row 0
                                // matches nothing, so the previous selection stays in
                                // itemModelSelected.
                                int positionNumber = sp_organ.getSelectedItemPosition();
                                for (int i = 0; i < itemModelList.size(); i++) {
                                    if (itemModelList.get(i).getPosition() == positionNumber) {
                                        itemModelSelected = itemModelList.get(i);
                                    }
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else if (responseModel.getOutcome().compareTo("0000") >= 0 &&
                            responseModel.getCommand().getSign().compareTo("Loan/Providers/GetAll") == 0) {
                        // Shows the fixed-text error dialog when the provider list reply is not a
                        // success.
                        CustomDialogs.ShowErrorDialog(PaymentFacilityActivity.this, "متاسفانه فعلا امکان پذیر نیست.", 0);
                    }

                    if (responseModel.getOutcome().compareTo("0000") == 0 && responseModel.getCommand().getSign().compareTo("Loan/Providers/GetOne") == 0) {
                        if (responseModel.getRawData() != null) {
                            Name = responseModel.getRawData().getName();
                            OwnerName = responseModel.getRawData().getOwnerName();
                            RemainedAmount = responseModel.getRawData().getRemainedAmount();
                            // Number keeps the masked text as typed, with spaces, for display.
                            // loanNumber keeps the stripped digits for requests.
                            Number = edt_number.getText().toString();
                            // The fields above must be set before the sheet is built, because
                            // setData() reads them right away.
                            BottomSheetPay();

                        } else {
                            CustomDialogs.ShowErrorDialog(PaymentFacilityActivity.this, getString(R.string.server_failed), 0);
                        }
                    } else if (responseModel.getOutcome().compareTo("0000") >= 0 &&
                            responseModel.getCommand().getSign().compareTo("Loan/Providers/GetOne") == 0) {
                        CustomDialogs.ShowErrorDialog(PaymentFacilityActivity.this, getString(R.string.checkinfo_try), 0);
                    }

                    if (responseModel.getOutcome().compareTo("0000") == 0 && responseModel.getCommand().getSign().compareTo("Loan/Payment/Execute") == 0) {

                        // The sheet is closed before the result dialog so the dialog is not left
                        // behind it. This branch is reached only after Execute, which can only be
                        // started from the sheet.
                        if (bottomSheetPay.isShowing())
                            bottomSheetPay.dismiss();
                        if (responseModel.getRawData() != null) {
                            CustomDialogs.ShowConfirmDialog(PaymentFacilityActivity.this, getString(R.string.success_pay) + System.lineSeparator() + getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID(), 0);
                        } else {
                            CustomDialogs.ShowErrorDialog(PaymentFacilityActivity.this, getString(R.string.unsuccess_operation), 0);
                        }
                    } else if (responseModel.getOutcome().compareTo("0000") >= 0 &&
                            responseModel.getCommand().getSign().compareTo("Loan/Payment/Execute") == 0) {

                        if (bottomSheetPay.isShowing())
                            bottomSheetPay.dismiss();
                        // The failure dialog adds the server's inquest text below the generic
                        // failure message.
                        CustomDialogs.ShowErrorDialog(PaymentFacilityActivity.this, getString(R.string.unsuccess_pay) + System.lineSeparator() + responseModel.getInquest(), 0);
                    }

                    // Unbinds after each reply, whatever its outcome. The next request binds again
                    // through doBindService().
                    doUnbindService();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Stores the order ID in the single localDB row named orderID, inserting the row the first
     * time and updating it after that.
     */
    private void insertDb(String orderID) {
        db.open();

        if (db.count("localDB", "nameServer = 'orderID'").intValue() == 0) {

            ArrayList<Object> reg = new ArrayList<>();
            reg.add("orderID");
            reg.add(orderID);

            String column[] = {"nameServer", "valueServer"};

            db.insert("localDB", column, reg);

        } else {
            ArrayList<Object> value = new ArrayList<>();
            value.add(orderID);

            String column[] = {"valueServer"};
            String where = "nameServer = 'orderID'";
            db.update("localDB", column, value, where);

        }
        db.close();
    }

    int orderID() {

        db.open();

        try {
            // Reads the stored order ID. A missing or non-numeric value throws, which is ignored,
            // so id keeps its earlier value.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (java.lang.Exception e) {

        }

        // With no stored value and nothing earlier, numbering starts at 999999, so the first ID
        // returned is 1000000. For example, a stored 1000005 returns and saves 1000006.
        if (id == 0)
            id = 999999;

        id++;

        // The new ID is saved before it is returned, so the next call keeps counting up from it
        // even if this request fails.
        insertDb(String.valueOf(id));
        db.close();
        return id;
    }

    @Override
    protected void onPause() {
        // Unbinds when the screen leaves the foreground. A reply that arrives after this is no
        // longer delivered to this handler.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder so messages can be sent to the service. The reference stays in
            // place after a disconnect, because onServiceDisconnected does nothing.
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // After registering, sends MSG_SET_VALUE with this connection object's hashCode as
                // arg1.
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case, the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

}
