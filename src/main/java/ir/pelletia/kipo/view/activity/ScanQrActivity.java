/*
 * Starts a portrait QR scanner as soon as the activity is created and turns the scanned text into
 * payment details for the shop or send-money screens. onActivityResult first tries to decode the
 * contents locally with EncryptionHelper and split them on "-_". Codes it can handle are written
 * straight into the static fields of ShopFragment or SendMoneyFragment, chosen by
 * MainActivity.shopfragment. Contents that fail local decoding go to RestService through Decode,
 * which binds to the service, numbers the request with a stored order ID and waits for the reply
 * in IncomingHandler. That handler opens a web page or broadcasts the parsed IceModel, then
 * unbinds, finishes and reapplies the saved language.
 */
package ir.pelletia.kipo.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.IceModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.fragments.SendMoneyFragment;
import ir.pelletia.kipo.view.fragments.ShopFragment;
import ir.pelletia.kipo.view.widgets.CaptureActivityPortrait;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EncryptionHelper;

import java.util.ArrayList;
import java.util.Locale;

import me.dm7.barcodescanner.core.ViewFinderView;

public class ScanQrActivity extends AppCompatActivity
{
    /**
     * Helper for the "localDB" table that holds the running order ID; insertDb and orderID open
     * and close it around each use.
     */
    private DbHelper db;
    /**
     * True from doBindService until doUnbindService, so the unbind steps run only once per bind.
     */
    boolean mIsBound;
	/**
	 * Raw scanned contents kept when local decoding fails, so IncomingHandler can put them in the
	 * broadcast under "code" once the server reply arrives.
	 */
	private String code;
	Gson gson = new Gson();
    /**
     * Passed as replyTo on the register and unregister messages, so the service's replies reach
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Null until onServiceConnected runs; while it is null, doUnbindService skips the unregister
     * message and only unbinds.
     */
    Messenger mService = null;
    /**
     * Last order number handed out; as a field it keeps its previous value when reading the stored
     * value fails.
     */
    int id;

	public static String shopReferenceID, shopMerchantKy, shopNotifyID, shopType, shopCurrency, shopAmount;
	public static String sendReferenceID, sendNotifyID, sendMerchantKy, sendType, sendCurrency, sendAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qr);

		try
		{
			db = new DbHelper(ScanQrActivity.this);

			// The scanner accepts QR codes only, uses camera id 0, does not beep and shows
			// CaptureActivityPortrait; its result comes back through onActivityResult.
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.setDesiredBarcodeFormats("QR_CODE");
			integrator.setPrompt("");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(false);
			integrator.setOrientationLocked(false);
			integrator.setBarcodeImageEnabled(false);
			integrator.setCaptureActivity(CaptureActivityPortrait.class);
			integrator.setBarcodeImageEnabled(true);
			integrator.initiateScan();

			ViewFinderView viewFinderView = new ViewFinderView(this);
			viewFinderView.setLaserColor(getResources().getColor(R.color.colorKipo));
		}
		catch (Exception ex)
		{
			// A failure while setting up the scanner shows a toast but does not finish the
			// activity.
			Toast.makeText(ScanQrActivity.this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * parseActivityResult returns null for results that did not come from the scanner, and those
	 * go to the superclass. Null contents mean no code was read. Any Throwable on this path is
	 * logged to Crashlytics, shown as a cant_scan toast and ends the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IntentResult result;
		try
		{
			result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
					data);
			if (result != null)
			{
				if (result.getContents() == null)
				{
                    // Reapplies the saved language before closing: "fa" when the "isPersian" flag
                    // in "kipoinfo" is true, otherwise "en", which is also the default when the
                    // flag is unset.
                    SharedPreferences sharedpreferences = getSharedPreferences("kipoinfo", MODE_PRIVATE);
                    boolean check = sharedpreferences.getBoolean("isPersian", false);

                    if (check)
                    {
                        final Locale myLocale = new Locale("fa");
                        Locale.setDefault(myLocale);
                        Configuration configuration = new Configuration();
                        configuration.locale = myLocale;
                        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                    }
                    else
                    {
                        final Locale myLocale = new Locale("en");
                        Locale.setDefault(myLocale);
                        Configuration configuration = new Configuration();
                        configuration.locale = myLocale;
                        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                    }

                    finish();
				}
				else
				{
					String scanCode;
                    try
                    {
                        // Any exception here, from decode or from reading the parts, sends the raw
                        // contents to the server instead. For example, a decoded text "A-_50000"
                        // splits into 2 parts: "A" goes through ConvertNumber.SwitchNumber into
                        // the target field and "50000" goes into the amount field.
                        scanCode = EncryptionHelper.decode(result.getContents());
                        String[] split = scanCode.split("-_");

                        // The part count picks the case. With 2 parts, the shop or the send-money
                        // fields are filled. With 5 or 6 parts, only the shop fields are filled,
                        // from the first two parts, and the activity finishes only when the shop
                        // fragment is active; otherwise nothing is done here. Any other count
                        // shows qr_invalid and closes.
                        switch (split.length)
                        {
                            case 2:
                                if (MainActivity.shopfragment)
                                {
                                    ShopFragment.edt_targetCode.setText(ConvertNumber.SwitchNumber(split[0]));
                                    ShopFragment.edt_amount.setText(split[1]);
                                    // Errors are cleared after the new text is set, so earlier
                                    // validation messages do not remain on the filled fields.
                                    ShopFragment.edt_amount.setError(null);
									ShopFragment.edt_targetCode.seterror(null);

                                }
                                else
                                {
                                    SendMoneyFragment.edt_phonenumber.setText(ConvertNumber.SwitchNumber(split[0]));
                                    SendMoneyFragment.edt_value.setText(split[1]);
                                    SendMoneyFragment.edt_phonenumber.seterror(null);
                                    SendMoneyFragment.edt_value.seterror(null);
                                }
                                finish();
                                break;

                            case 5:
                                if (MainActivity.shopfragment)
                                {
                                    ShopFragment.edt_targetCode.setText(ConvertNumber.SwitchNumber(split[0]));
                                    ShopFragment.edt_amount.setText(split[1]);
                                    ShopFragment.edt_amount.setError(null);
									ShopFragment.edt_targetCode.seterror(null);
                                    finish();
                                }
                                break;

                            case 6:
                                if (MainActivity.shopfragment)
                                {
                                    ShopFragment.edt_targetCode.setText(ConvertNumber.SwitchNumber(split[0]));
                                    ShopFragment.edt_amount.setText(split[1]);
                                    ShopFragment.edt_amount.setError(null);
									ShopFragment.edt_targetCode.seterror(null);
                                    finish();
                                }
                                break;

                            default:
                                Toast.makeText(ScanQrActivity.this, R.string.qr_invalid, Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                        }
                    }
                    catch (Exception ex)
                    {
                        // Not a locally encoded code; let the server decode it
                        code = result.getContents();
                        // code is assigned before Decode because IncomingHandler reads it later,
                        // when the reply arrives.
                        Decode(result.getContents());
                    }
				}
			}
			else
			{
				// Results that do not belong to the scanner are left to the default handling.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
        catch (Throwable ex)
        {
            Crashlytics.log("scan qr : " + ex.toString());

			Toast.makeText(ScanQrActivity.this, R.string.cant_scan, Toast.LENGTH_SHORT).show();
			finish();
        }
	}

	/**
	 * Broadcasts the IceModel fields inside this app under the action "scanned_send". Receivers
	 * must read the extras by exactly these keys, including "refrence" and "TouchPoint".
	 */
	private void sendScanned(String merchant, String amount, String refrence, String notify, String type, String currency, String scancode, String touchpoint)
	{
		Intent intent = new Intent("scanned_send");
		intent.putExtra("merchant", merchant);
		intent.putExtra("notify", notify);
		intent.putExtra("TouchPoint", touchpoint);
		intent.putExtra("refrence", refrence);
		intent.putExtra("currency", currency);
		intent.putExtra("type", type);
		intent.putExtra("amount", amount);
        intent.putExtra("code", scancode);

		LocalBroadcastManager.getInstance(ScanQrActivity.this).sendBroadcast(intent);
	}

    /**
     * Same extras as sendScanned; only the action, "scanned_shop", differs, so a different
     * receiver picks it up.
     */
    private void shopScanned(String merchant, String amount, String refrence, String notify, String type, String currency, String scancode, String touchpoint)
    {
		Intent intent = new Intent("scanned_shop");
        intent.putExtra("merchant", merchant);
        intent.putExtra("notify", notify);
        intent.putExtra("refrence", refrence);
        intent.putExtra("TouchPoint", touchpoint);
        intent.putExtra("currency", currency);
        intent.putExtra("type", type);
        intent.putExtra("amount", amount);
        intent.putExtra("code", scancode);

        LocalBroadcastManager.getInstance(ScanQrActivity.this).sendBroadcast(intent);
    }

    /**
     * The bind is asynchronous: mIsBound is set at once, but mService is set only later, in
     * mConnection.
     */
    void doBindService()
    {
        bindService(new Intent(ScanQrActivity.this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Tells a connected service to drop mMessenger as a client, then unbinds. A RemoteException is
     * ignored so that unbinding still happens.
     */
    void doUnbindService()
    {
        if (mIsBound)
        {
            if (mService != null)
            {
                try
                {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }
                catch (RemoteException e)
                {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * On connect, wraps the binder in a Messenger, registers mMessenger as a client, then sends
     * MSG_SET_VALUE.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mService = new Messenger(service);
            try
            {
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                // Here this is the anonymous ServiceConnection, so arg1 carries its hash code.
                msg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            }
            catch (RemoteException e)
            {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // This is called when the connection with the service has been unexpectedly disconnected - process crashed.
        }
    };

    /**
     * Inserts or updates by name: if no localDB row has nameServer equal to name, it inserts the
     * pair (name, value); otherwise it updates valueServer on the matching rows.
     */
    private void insertDb(String name, String value)
    {
        db.open();
        int count = db.count("localDB", "nameServer = '" + name + "'");
        if (count == 0)
        {
            ArrayList<Object> row = new ArrayList<>();
            row.add(name);
            row.add(value);
            String table = "localDB";
            String[] columns = {"nameServer", "valueServer"};
            db.insert(table, columns, row);
        }
        else
        {
            ArrayList<Object> row = new ArrayList<>();
            row.add(value);
            db.update("localDB", new String[]{"valueServer"}, row, "nameServer = '" + name + "'");
        }
        db.close();
    }

    /**
     * Returns the next order number and stores it. The first call, with nothing stored and id at
     * 0, gives 999999 + 1 = 1000000. The next call reads 1000000 and returns 1000001. If the read
     * fails, the last value held in id is used.
     */
    int orderID()
    {
        db.open();
        try
        {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        }
        catch (Exception e)
        {
        }
        if (id == 0)
        {
            id = 999999;
        }
        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Binds first so the reply can reach IncomingHandler, then hands the code and a fresh order ID
     * to RestService.Data without waiting for the connection to complete.
     */
    private void Decode(String code)
    {
        doBindService();
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setCode(code);
        RestService.Data(rawDataModel , orderID());
    }

    /**
     * Created with the default Handler constructor, so it runs on the thread that built the
     * activity. Only MSG_SET_VALUE replies are handled; other messages go to the superclass.
     */
    class IncomingHandler extends Handler
    {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    super.handleMessage(msg);
                    break;

                case RestService.MSG_SET_VALUE:
                    try
                    {
                        ResponseModel fullResponse = (ResponseModel) msg.obj;
                        // The reply counts as success only when the outcome is "0000" and the
                        // command sign is "ICE/IC/Digest/Data"; any other reply shows an error
                        // dialog.
                        if (fullResponse.getOutcome().compareTo("0000") == 0 && fullResponse.getCommand().getSign().compareTo("ICE/IC/Digest/Data") == 0)
                        {
                        	// Data starting with "http", which also covers "https", opens
                        	// WebViewActivity with that URL and an empty title.
                        	if (fullResponse.getRawData().getData().trim().startsWith("http") || fullResponse.getRawData().getData().trim().startsWith("https"))
							{
								Intent intent = new Intent(ScanQrActivity.this, WebViewActivity.class);
								Bundle b = new Bundle();
								b.putString("url", fullResponse.getRawData().getData());
								b.putString("title", "");
								intent.putExtras(b);
								startActivity(intent);
                    		}
                        	else
							{
								// Any other data is parsed as an IceModel in JSON. Its merchant ID
								// goes through ConvertNumber.SwitchNumber before the fields are
								// broadcast.
								IceModel iceModel = gson.fromJson(fullResponse.getRawData().getData(), new TypeToken<IceModel>(){}.getType());
								iceModel.setMerchantID(ConvertNumber.SwitchNumber(iceModel.getMerchantID()));

								// A positive MainActivity.activity picks the "scanned_send"
								// broadcast; zero or a negative value picks "scanned_shop".
								if (MainActivity.activity > 0) /// send money
								{
									sendScanned(iceModel.getMerchantID(), iceModel.getAmount(), iceModel.getReferenceID(), iceModel.getNotifyID(), iceModel.getType(), iceModel.getCurrency(), code, iceModel.getTouchPoint());
								}
								else
								{
									shopScanned(iceModel.getMerchantID(), iceModel.getAmount(), iceModel.getReferenceID(), iceModel.getNotifyID(), iceModel.getType(), iceModel.getCurrency(), code, iceModel.getTouchPoint());
								}
							}
                        }
                        else
                        {
							// The message has three lines: the errore string, the server's inquest
							// text and the outcome code.
							String errorMessage = getString(R.string.errore) + System.getProperty("line.separator") + fullResponse.getInquest() + System.getProperty("line.separator") + fullResponse.getOutcome();
							CustomDialogs.ShowErrorDialog(ScanQrActivity.this, errorMessage, 0);
                        }
                        // Both the success and the error paths unbind here, and the exception path
                        // unbinds as well, so the binding made in Decode is released.
                        doUnbindService();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Toast.makeText(ScanQrActivity.this, R.string.wrong_try, Toast.LENGTH_SHORT).show();
                        Crashlytics.log("ScanQr IncomingHandler :" + ex);
                        doUnbindService();
                    }

					// After every MSG_SET_VALUE reply, whatever its result, the activity closes
					// and the saved language is reapplied, as on the cancel path.
					finish();
					SharedPreferences sharedpreferences = getSharedPreferences("kipoinfo", MODE_PRIVATE);
					boolean check = sharedpreferences.getBoolean("isPersian", false);

					if (check)
					{
						final Locale myLocale = new Locale("fa");
						Locale.setDefault(myLocale);
						Configuration configuration = new Configuration();
						configuration.locale = myLocale;
						getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
					}
					else
					{
						final Locale myLocale = new Locale("en");
						Locale.setDefault(myLocale);
						Configuration configuration = new Configuration();
						configuration.locale = myLocale;
						getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
					}


                    break;
            }
        }
    }
}
