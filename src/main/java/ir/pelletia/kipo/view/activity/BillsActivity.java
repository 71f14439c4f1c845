/*
 * Runs the bill-payment screen: the camera barcode scanner or typing fills a bill ID and a payment
 * ID, and two buttons send either an info request or a status inquiry. Requests go out through
 * static RestService calls, each tagged with a counter kept in the local database. Replies come
 * back as messages to IncomingHandler, which picks a dialog from the reply's command sign and
 * outcome. A successful info reply opens a bottom sheet with provider, amount and icon, and its
 * pay button checks the wallet balance before sending the execute request. The service is bound in
 * setup and on each resume, and unbound on pause, back, exit or destroy.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.CurrencyMask;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BillsActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    Context context = this;
    private EdtView edt_id_bill, edt_id_pay;
    private MButton btn_stateBill, btn_confirm;
    private ZXingScannerView mScannerView;
    /**
     * Flashlight state toggled by the flash icon: 0 means off and 1 means on; any other value
     * makes the click do nothing.
     */
    private int flag_flashlight = 0;
    private ImageView img_flash;
    BottomSheetDialog bottomSheetPay;
    private DbHelper db;
    /**
     * Set as soon as bindService is called; doUnbindService reads it so that only the first of
     * several unbind paths acts.
     */
    boolean mIsBound;
    Messenger mService = null;
    /**
     * Local endpoint passed as replyTo when registering with the service, so that service replies
     * are delivered to IncomingHandler on this activity.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Views of the payment bottom sheet, assigned in BottomSheetPay and read again by its pay
     * button when building the execute request.
     */
    TxtView bs_txt_idPay, bs_txt_idBill, bs_txt_amount, bs_txt_amountName, bs_txt_orgaName;

    /**
     * Receives replies from RestService and turns each one into a dialog or a form reset; messages
     * other than MSG_SET_VALUE go to the default Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    ResponseModel responseModel = (ResponseModel) msg.obj;
                    try {
                        // The loading dialog shown by the request methods is closed first, so that
                        // it never stays over the result or error dialog that follows.
                        if (CustomDialogs.loadingDialog.isShowing())
                            CustomDialogs.loadingDialog.cancel();
                        // Branch selection: an outcome equal to "0000" counts as success, and one
                        // that sorts after "0000" counts as failure. Any other outcome, or an
                        // unknown sign, shows nothing; the loading dialog has already been closed.
                        if (responseModel.getCommand().getSign().compareTo("BS/Billing/GetInfo") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            // Success of the info request: the current field texts and the
                            // provider data from the reply fill the payment bottom sheet. Payment
                            // ID goes first, to match BottomSheetPay's parameter order.
                            BottomSheetPay(edt_id_pay.getText().toString(), edt_id_bill.getText().toString(),
                                    responseModel.getRawData().getAmount(), responseModel.getRawData().getProviderIcon(), responseModel.getRawData().getProviderName());
                        } else if (responseModel.getCommand().getSign().compareTo("BS/Billing/GetInfo") == 0 && responseModel.getOutcome().compareTo("0000") > 0) {
                            CustomDialogs.loadingDialog.cancel();
                            CustomDialogs.ShowErrorDialog(BillsActivity.this, getString(R.string.no_info_try), 0);
                        }
                        else if (responseModel.getCommand().getSign().compareTo("BS/Billing/Execute") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            // Execute succeeded: the receipt ID from the reply is shown as the
                            // tracking number under the success text.
                            CustomDialogs.ShowConfirmDialog(BillsActivity.this, getString(R.string.billing_success) + System.lineSeparator() + getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID(), 0);
                        } else if (responseModel.getCommand().getSign().compareTo("BS/Billing/Execute") == 0 && responseModel.getOutcome().compareTo("0000") > 0) {
                            CustomDialogs.ShowErrorDialog(BillsActivity.this, getString(R.string.pay_failed) + responseModel.getInquest(), 0);
                            // After a failed payment both fields are cleared; the text watchers
                            // then rerun Validation, and the buttons are also disabled directly
                            // here.
                            edt_id_bill.setText("");
                            edt_id_pay.setText("");
                            btn_confirm.setEnabled(false);
                            btn_stateBill.setEnabled(false);
                        } else if (responseModel.getCommand().getSign().compareTo("BS/Billing/Inquery") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            // The payment time is expected as <date>T<time>, so s[0] is the date
                            // and s[1] the time. Without a "T", reading s[1] throws and the catch
                            // below swallows it, so no dialog appears.
                            String[] s = responseModel.getRawData().getPaymentAt().split("T");
                            CustomDialogs.ShowConfirmDialog(BillsActivity.this,
                                    getString(R.string.tracking_number) + responseModel.getRawData().getReceiptID() +
                                            System.lineSeparator() + getString(R.string.time_bill_pay) + System.lineSeparator()
                                            + getString(R.string.date) + s[0] + System.lineSeparator() + getString(R.string.time) + s[1], 0);
                        } else if (responseModel.getCommand().getSign().compareTo("BS/Billing/Inquery") == 0 && responseModel.getOutcome().compareTo("0000") > 0) {
                            CustomDialogs.ShowErrorDialog(BillsActivity.this, getString(R.string.unsuccess_operation) + responseModel.getInquest(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {//REST Connection
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registration comes first and carries mMessenger as replyTo; the second message sends
            // this connection object's hash code as arg1 with MSG_SET_VALUE. A RemoteException
            // drops both silently.
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    void doBindService() {//REST Connection
        // BIND_AUTO_CREATE starts the service if needed; mIsBound is set whatever bindService
        // returns.
        bindService(new Intent(BillsActivity.this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {//REST Connection
        // Guard against unbinding twice: onPause, onDestroy, back and the exit dialog can all
        // reach here, and after the first call mIsBound is false.
        if (mIsBound) {
            if (mService != null) {
                try {
                    // The client is unregistered before unbinding so the service stops sending
                    // replies to this activity's messenger.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        MainActivity.activity = 2;
        try {
            // DbHelper must exist before any request, because every request asks orderID for a
            // number stored in it. Setup errors are printed and logged to Crashlytics instead of
            // crashing.
            db = new DbHelper(this);
            xml();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("bill activity: " + e);
        }
        // The confirm button is hidden while the soft keyboard is open and shown again when it
        // closes.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    btn_confirm.setVisibility(View.GONE);
                } else {
                    btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Wires up the whole screen. It asks for the camera permission (request code 1, handled in
     * onRequestPermissionsResult), starts the scanner with this activity as result handler, finds
     * the form views and attaches their listeners. It also binds the REST service.
     */
    private void xml() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        mScannerView = new ZXingScannerView(this);
        mScannerView = (ZXingScannerView) findViewById(R.id.scanerview);
        mScannerView.startCamera();
        mScannerView.setResultHandler(this);
        mScannerView.setSoundEffectsEnabled(true);
        mScannerView.setAutoFocus(true);
        mScannerView.setLaserColor(Color.parseColor("#3d3cee"));
        mScannerView.setBorderColor(Color.parseColor("#3d3cee"));
        mScannerView.setMaskColor(Color.WHITE);
        btn_confirm = (MButton) findViewById(R.id.btn_confirmBills);
        btn_stateBill = (MButton) findViewById(R.id.btn_stateBills);
        edt_id_bill = (EdtView) findViewById(R.id.edt_idBill);
        edt_id_pay = (EdtView) findViewById(R.id.edt_idPay);
        // Length caps of 13 characters for the bill ID and 9 for the payment ID, the same sizes
        // handleResult's split produces from a 22-character code.
        edt_id_bill.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        edt_id_pay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_flash = (ImageView) findViewById(R.id.img_flashlight);
        TxtView txt_name = (TxtView) findViewById(R.id.txt_activity_name);
        txt_name.setText(getString(R.string.pay_bill));
        doBindService();
        img_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag_flashlight == 0) {
                    mScannerView.setFlash(true);
                    flag_flashlight = 1;
                    img_flash.setImageResource(R.drawable.ic_flashlight_selected_min);
                } else if (flag_flashlight == 1) {
                    mScannerView.setFlash(false);
                    img_flash.setImageResource(R.drawable.ic_flashlight_min);
                    flag_flashlight = 0;
                }
            }
        });
        ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
        img_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {

                SpannableString title = new SpannableString(getString(R.string.pay_bill));
                SpannableString s1 = new SpannableString(getString(R.string.bill1));
                SpannableString s2 = new SpannableString("\n");
                SpannableString s3 = new SpannableString(getString(R.string.attention));
                SpannableString s4 = new SpannableString(getString(R.string.bill2));
                SpannableString s5 = new SpannableString(getString(R.string.internetAttention));
                SpannableString s6 = new SpannableString(getString(R.string.bill3));
                SpannableString s7 = new SpannableString(getString(R.string.bill4));
                SpannableString s8 = new SpannableString(getString(R.string.bill5));
                // Highlight lengths per language: the first 10 (Persian) or 12 characters of the
                // title are enlarged by 1.3 and set black, and the first 5 or 4 characters of the
                // attention text turn red.
                int length;
                if (Language.isPersian()) {
                    length = 10;
                    title.setSpan(new RelativeSizeSpan(1.3f), 0, length, 0);
                    title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, length, 0);
                    s3.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, 0);
                } else {
                    length = 12;
                    title.setSpan(new RelativeSizeSpan(1.3f), 0, length, 0);
                    title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, length, 0);
                    s3.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, 0);
                }

                // The Persian guide also includes the bill4 paragraph (s7), which the other
                // language leaves out; s2 is a single newline reused as the separator.
                if (Language.isPersian())
                    CustomDialogs.ShowDialog(BillsActivity.this, TextUtils.concat(title, s2, s2, s1, s2, s4, s2, s6, s2, s7, s2, s8, s2, s2, s3, s2, s5, s2));
                else
                    CustomDialogs.ShowDialog(BillsActivity.this, TextUtils.concat(title, s2, s2, s1, s2, s4, s2, s6, s2, s8, s2, s2, s3, s2, s5, s2));

            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Keyboard.hideSoftKeyboard(BillsActivity.this);
            }
        });

        // Status bar coloring needs API 21 or higher, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status));
        }

        btn_stateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckNetwork.isInternetAvailable(BillsActivity.this))
                    BillingInquery();
            }
        });
        // Both buttons start disabled and are enabled only by Validation once both fields hold
        // enough digits.
        btn_confirm.setEnabled(false);
        btn_stateBill.setEnabled(false);
        // Each change to either field reruns Validation, so button state always follows the
        // current texts, including those set by the scanner.
        edt_id_pay.addTextChangedListener(new TextWatcher() {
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
        edt_id_bill.addTextChangedListener(new TextWatcher() {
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
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(BillsActivity.this))
                    GetInfoBill();
            }
        });
    }

    /**
     * Enables both buttons and the active background only when each field has more than 5
     * characters. For example, a 7-character bill ID with a 6-character payment ID enables them;
     * the same bill ID with a 5-character payment ID disables both.
     */
    void Validation() {
        if (edt_id_bill.getText().toString().length() > 5 && edt_id_pay.getText().toString().length() > 5) {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button));
            btn_stateBill.setEnabled(true);
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setBackground(getResources().getDrawable(R.drawable.rec_button_gray));
            btn_stateBill.setEnabled(false);
            btn_confirm.setEnabled(false);
        }
    }

    @Override
    public void handleResult(final Result rawResult) {

        String[] parts;
        try {
            // The scan text is cut into 13-character pieces: the first piece fills the bill ID and
            // the second fills the payment ID. For example, a 22-character code gives pieces of 13
            // and 9 characters, which match the two length filters. If there is no second piece,
            // reading parts[1] throws before either field is set, so both fields keep their old
            // text.
            parts = splitToNChar(rawResult.getText(), 13);

            // The regex strips leading zeros but keeps one zero when the piece is all zeros:
            // "000123" becomes "123" and "0000" becomes "0".
            String billId = parts[0].replaceFirst("^0+(?!$)", ""); //remove leading zeros
            String payId = parts[1].replaceFirst("^0+(?!$)", "");
            edt_id_bill.setText(billId);
            edt_id_pay.setText(payId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preview is resumed on both success and failure, so the scanner keeps reading further
        // codes.
        mScannerView.resumeCameraPreview(this);
    }

    /**
     * Info request for the current field texts; the reply arrives as BS/Billing/GetInfo in
     * IncomingHandler and, on success, opens the payment sheet.
     */
    void GetInfoBill() {
        CustomDialogs.ShowLoadingDialog(this);
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setBillingID(edt_id_bill.getText().toString());
        rawDataModel.setPaymentID(edt_id_pay.getText().toString());
        RestService.BillGetInfo(rawDataModel, orderID());

    }

    /**
     * Status inquiry for the current field texts; the reply arrives as BS/Billing/Inquery and
     * shows the receipt and payment time.
     */
    void BillingInquery() {

        CustomDialogs.ShowLoadingDialog(this);
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setBillingID(edt_id_bill.getText().toString());
        rawDataModel.setPaymentID(edt_id_pay.getText().toString());
        RestService.BillInquery(rawDataModel, orderID());
    }

    /**
     * Nothing is sent once the activity is finishing, so no loading dialog is shown over a closing
     * screen.
     */
    void BillExecute(String billingID, String payID, long amount, String Name) {
        if (!isFinishing()) {
            CustomDialogs.ShowLoadingDialog(this);

            RawDataModel rawDataModel = new RawDataModel();
            rawDataModel.setMobileNumber(MainActivity.MobileMain);
            rawDataModel.setBillingID(billingID);
            rawDataModel.setPaymentID(payID);
            rawDataModel.setAmount(amount);
            // The receipt ID is sent as "0" because the real one only comes back in the execute
            // reply, which IncomingHandler shows as the tracking number.
            rawDataModel.setReceiptID("0");
            // The description is built from the provider name, amount, command sign, a caption
            // made of a fixed prefix plus the provider name, and both IDs.
            String payBillDescrip = new DescriptionModel().FillBillDescription(Name, String.valueOf(amount), "BS/Billing/Execute", "پرداخت قبض " + Name, billingID, payID);
            rawDataModel.setDescription(payBillDescrip);
            RestService.BillExecute(rawDataModel, orderID());
        }
    }

    /**
     * Returns the next request number and saves it. The stored value under 'orderID' is read; a
     * missing or unparsable value, or zero, becomes 999999, so the first call returns 1000000. A
     * stored 1000004 returns 1000005, and that number is written back through insertDb.
     */
    int orderID() {
        int flagOrderID = 0;
        db.open();
        try {
            flagOrderID = Integer.valueOf(db.display("localDB", "nameServer=" + "'orderID'", 0, 2, null));
        } catch (Exception e) {

        }
        if (flagOrderID == 0)
            flagOrderID = 999999;

        flagOrderID = flagOrderID + 1;
        insertDb("orderID", String.valueOf(flagOrderID));

        db.close();
        return flagOrderID;

    }

    /**
     * Upsert into localDB keyed by nameServer: it inserts a new row with name and value when none
     * matches, otherwise it updates valueServer of the existing rows.
     */
    private void insertDb(String name, String value) {
        db.open();
        int c = db.count("localDB", "nameServer = '" + name + "'");
        if (c == 0) {
            ArrayList<Object> ar = new ArrayList<>();
            ar.add(name);
            ar.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, ar);
        } else {
            ArrayList<Object> ar = new ArrayList<>();
            ar.add(value);
            db.update("localDB", new String[]{"valueServer"}, ar, "nameServer = '" + name + "'");
        }
        db.close();
    }

    void BottomSheetPay(String PayID, String BillID, long amount, String base64String, String OrganName) {
        bottomSheetPay = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomSheetPay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View sheetView = getLayoutInflater().inflate(R.layout.bs_bill_pay, null);
        bottomSheetPay.setContentView(sheetView);
        BottomSheetBehavior b = BottomSheetBehavior.from((View) sheetView.getParent());
        ColorDrawable transparentColor = new ColorDrawable(Color.TRANSPARENT);
        bottomSheetPay.getWindow().setBackgroundDrawable(transparentColor);
        // The 500 dp peek height is converted to pixels for the current screen; at density 2.0 it
        // becomes 1000 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, this.getResources().getDisplayMetrics());
        b.setPeekHeight(height);
        bs_txt_idBill = (TxtView) bottomSheetPay.findViewById(R.id.txt_bs_id_bill);
        bs_txt_idPay = (TxtView) bottomSheetPay.findViewById(R.id.txt_bs_id_pay);
        bs_txt_orgaName = (TxtView) bottomSheetPay.findViewById(R.id.txt_organBill_name);
        bs_txt_amount = (TxtView) bottomSheetPay.findViewById(R.id.txt_bs_bill_payementAmount);
        bs_txt_amountName = (TxtView) bottomSheetPay.findViewById(R.id.txt_bs_amountName);
        CircleImageView organIcon = (CircleImageView) bottomSheetPay.findViewById(R.id.img_organIcon);
        bs_txt_orgaName.setText(OrganName);
        bs_txt_idPay.setText(PayID);
        bs_txt_idBill.setText(BillID);
        // The amount is shown twice: as a formatted currency string with the rial suffix, and as
        // words from CurrencyMask.readNumber.
        bs_txt_amount.setText(CurrencyMask.changeToCurrency(amount) + getString(R.string.rls));
        bs_txt_amountName.setText(CurrencyMask.readNumber((int) amount));
        try {
            //use base64 to show bitmap
            byte[] b64 = Base64.decode(base64String, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(b64, 0, b64.length);
            if (bmp != null) {
                organIcon.setImageBitmap(bmp);
            } else {
                organIcon.setImageResource(R.drawable.ic_bill);
            }
        } catch (Exception e) {
            organIcon.setImageResource(R.drawable.ic_bill);
        }
        MButton btn_bill_pay = (MButton) bottomSheetPay.findViewById(R.id.btn_bill_execute);
        btn_bill_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(BillsActivity.this)) {
                    // The wallet balance must be known and at least the bill amount. When the
                    // balance is null, nothing is sent and no message appears. In every case with
                    // internet the sheet is dismissed; without internet it stays open.
                    if (WalletMainFragment.valuable != null) {
                        if (WalletMainFragment.valuable >= amount) {
                            BillExecute(bs_txt_idBill.getText().toString(), bs_txt_idPay.getText().toString(), amount, bs_txt_orgaName.getText().toString());
                        } else {
                            CustomDialogs.ShowErrorDialog(BillsActivity.this, getString(R.string.less_money), 1);
                        }
                    }
                    bottomSheetPay.dismiss();
                }
            }
        });
        bottomSheetPay.show();
    }

    /**
     * Cuts text into pieces of the given size, the last one possibly shorter: 30 characters with
     * size 13 give pieces of 13, 13 and 4, and an empty string gives an empty array.
     */
    private static String[] splitToNChar(String text, int size) {
        List<String> parts = new ArrayList<>();

        int length = text.length();
        for (int i = 0; i < length; i += size) {
            parts.add(text.substring(i, Math.min(length, i + size)));
        }
        return parts.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Request code 1 is the camera request made in xml(). A grant needs no action here; a
            // denial or a cancelled request only shows a toast.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, R.string.presmission_camera, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume pairs with the unbind in onPause, so replies arrive only while
        // the screen is in the foreground.
        doBindService();
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        doUnbindService();
        // The camera is released whenever the screen is paused and restarted in onResume.
        mScannerView.stopCamera();
    }

    @Override
    public void onDestroy() {
        // Usually a no-op, because onPause has already unbound and cleared mIsBound.
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When both fields are empty the screen closes at once; otherwise the exit dialog asks
        // first so that typed IDs are not lost by accident.
        if (edt_id_bill.getText().toString().isEmpty() && edt_id_pay.getText().toString().isEmpty()) {
            finish();
            doUnbindService();
        } else {
            ExitDialog(this);
        }

    }

    /**
     * Confirmation dialog for leaving with typed IDs: cancel only closes it, while confirm unbinds
     * the service and finishes the activity.
     */
    void ExitDialog(Context context) {
        final Dialog ErrorDialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        ErrorDialog.setContentView(R.layout.dialog_exit);
        ErrorDialog.setCancelable(true);
        ErrorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ErrorDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView errorIcon = (ImageView) ErrorDialog.findViewById(R.id.dialogpic);
        TxtView errorTxt = (TxtView) ErrorDialog.findViewById(R.id.dialogmsg);
        MButton confirm = (MButton) ErrorDialog.findViewById(R.id.btn_confirm_dialog);
        MButton cancel = (MButton) ErrorDialog.findViewById(R.id.btn_cancel_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog.cancel();
            }
        });
        errorTxt.setText(R.string.bill_exit);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog.cancel();
                doUnbindService();
                finish();
            }
        });
        ErrorDialog.show();
    }
}
