/*
 * Shows the user's invitation link, which is fetched from RestService when the screen opens. The
 * link can be copied or shared, and a help dialog can be opened. The activity binds to the
 * service, registers its Messenger, and sends a GetUrl request with a new order id from the local
 * DbHelper counter. IncomingHandler puts the returned URL into the link text. The copy and share
 * buttons read that text, so before the reply they use whatever the layout shows. The service is
 * unbound in onPause and onDestroy and bound again in onResume.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

/**
 * Uses the phone number in MainActivity's static MobileMain field, so that field has to be set
 * before this screen opens.
 */
public class InvitationActivity extends AppCompatActivity {
    /**
     * declare some variables for this class
     */

    TextView txt_invitation_link;
    MButton btn_invitation_copy;
    MButton btn_invitation_share;

    /**
     * service variables set up
     */
    Context context = this;
    Messenger mService=null;
    /**
     * Sent as replyTo so the service sends its replies to this activity's IncomingHandler.
     */
    final Messenger mMessenger=new Messenger(new IncomingHandler());
    int id;
    /**
     * Changed only by doBindService and doUnbindService. It lets onResume know whether a bind is
     * needed.
     */
    boolean mIsBound;
    private DbHelper db;

    /**
     * when invitation activity created this method is executed
     * link components from xml view and set some listener to them
     * bind the rest service and request the invitation link
     * @param savedInstanceState
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        db = new DbHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar background with the app color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));

        }

        ImageView img_guide = (ImageView)findViewById(R.id.img_guide);
        img_guide.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                // Builds the help text from string resources. Each part is a separate span string,
                // and they are joined with newline spans below.
                SpannableString inviteTitle = new SpannableString(getString(R.string.inviteTitle));
                SpannableString invite1 = new SpannableString(getString(R.string.invite1));
                SpannableString invite2 = new SpannableString(getString(R.string.invite2));
                SpannableString invite3 = new SpannableString(getString(R.string.invite3));
                SpannableString invite4 = new SpannableString(getString(R.string.invite4));
                SpannableString invite5 = new SpannableString(getString(R.string.invite5));
                SpannableString invite6 = new SpannableString(getString(R.string.invite6));
                SpannableString enter = new SpannableString("\n");

                // The whole title, whatever its length in the current language.
                inviteTitle.setSpan(new RelativeSizeSpan(1.3f),0,inviteTitle.length(),0);
                inviteTitle.setSpan(new ForegroundColorSpan(Color.BLACK),0,inviteTitle.length(),0);

                // Persian text gets an extra blank line and the invite6 paragraph. Other languages
                // show only invite1 to invite5.
                if(Language.isPersian()){
                    // The extra spans cover characters 0 to 14, so the Persian title must be at
                    // least 14 characters long or setSpan throws.
                    inviteTitle.setSpan(new RelativeSizeSpan(1.3f),0,14,0);
                    inviteTitle.setSpan(new ForegroundColorSpan(Color.BLACK),0,14,0);
                    CustomDialogs.ShowDialog(InvitationActivity.this,TextUtils.concat(
                            inviteTitle,enter,enter,invite1,enter,invite2,enter,invite3,enter,invite4,enter,invite5,enter,enter,invite6,enter));
                } else {
                    inviteTitle.setSpan(new RelativeSizeSpan(1.3f),0,inviteTitle.length(),0);
                    inviteTitle.setSpan(new ForegroundColorSpan(Color.BLACK),0,inviteTitle.length(),0);
                    CustomDialogs.ShowDialog(InvitationActivity.this,TextUtils.concat(inviteTitle,enter,enter,invite1,enter,invite2,enter,invite3,enter,invite4,enter,invite5,enter));
                }
            }
        });


        TxtView txt_invitation_name = (TxtView)findViewById(R.id.txt_activity_name);
        txt_invitation_name.setText(R.string.my_intro_code);

        ImageView back = (ImageView)findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen, and onDestroy then unbinds.
                InvitationActivity.this.finish();
            }
        });
        //service state controller
        doBindService();

        // The loading dialog stays open until a successful GetUrl reply cancels it.
        CustomDialogs.ShowLoadingDialog(InvitationActivity.this);
        RawDataModel rawData = new RawDataModel();
        // Starts the request during onCreate with the number from MainActivity and a new order id.
        // The reply is picked up when the service connection sends MSG_SET_VALUE.
        rawData.setMobileNumber(MainActivity.MobileMain);
        RestService.GetUrl(rawData,orderID());
        // Points RestService's static context at this activity.
        RestService.context = context;

        txt_invitation_link = (TextView)findViewById(R.id.txt_invitation_link);
        btn_invitation_copy = (MButton)findViewById(R.id.btn_invitation_copy);
        btn_invitation_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before API level 11, only the older text ClipboardManager exists. Later versions
                // use ClipData, and both paths copy the same link text and show the same toast.
                if(Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(txt_invitation_link.getText().toString());
                    Toast.makeText(InvitationActivity.this,"کپی کد معرفی انجام شد",Toast.LENGTH_SHORT).show();
                } else {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)getSystemService( Context.CLIPBOARD_SERVICE );
                    // The first argument is only the clip's label, and the link text is the clip's
                    // content.
                    android.content.ClipData clipData = android.content.ClipData.newPlainText("کیپو",txt_invitation_link.getText().toString());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(InvitationActivity.this,"کپی کد معرفی انجام شد",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_invitation_share = (MButton)findViewById(R.id.btn_invitation_share);
        btn_invitation_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = txt_invitation_link.getText().toString();
                // Sends the link as plain text with a fixed subject through the system chooser, so
                // the user picks the app to share with.
                Intent in = new Intent(Intent.ACTION_SEND);
                in.setType("text/plain");
                String subject = "کیپو";
                in.putExtra(Intent.EXTRA_SUBJECT,subject);
                in.putExtra(Intent.EXTRA_TEXT,link);
                startActivity(Intent.createChooser(in,"انتخاب کنید"));
            }
        });
    }


    /**
     * this method binds the rest service
     */
    void doBindService() {
        // Sets mIsBound even if bindService fails, so a later doUnbindService will still try to
        // unbind.
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound=true;
    }
    /**
     * this method unregisters this client and unbinds the service
     */
    void doUnbindService() {
        // The unregister is sent only if the service is connected, and a RemoteException is
        // ignored. The unbind still happens whenever the flag is set.
        if(mIsBound){
            if(mService!=null){
                try{
                    Message msg=Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo=mMessenger;
                    mService.send(msg);
                }
                catch (RemoteException e) {
                }
            }
            unbindService(mConnection);
            mIsBound=false;
        }
    }

    private void insertDb(String key, String value) {
        db.open();
        // Stores one row per key. A missing key is inserted with name and value, and an existing
        // key only has its valueServer changed.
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

    int orderID() {
        db.open();
        try {
            // Parse failures are ignored, so id keeps its field value, which is 0 before the first
            // read.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception ignored) {
        }
        // A zero counter starts at 999999, so the first id handed out is 1000000. A stored
        // "1000010" gives 1000011.
        if (id == 0) {
            id = 999999;
        }
        id = id + 1;
        // Saves the new value before returning it, so the next request gets the next number.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * handles the responses sent back by the service
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case RestService.MSG_SET_VALUE:
                    try {
                        // Expects msg.obj to be a ResponseModel. A failed cast or a null field is
                        // caught below.
                        ResponseModel re = (ResponseModel) msg.obj;

                        // Accepts the reply only for the GetUrl command with outcome "0000". Any
                        // other command or outcome shows the "not now" error.
                        if(re.getCommand().getSign().equals("Marketing/MLM/GetUrl") &&
                                re.getOutcome().compareTo("0000") == 0){
                            // The copy and share buttons later read this text.
                            txt_invitation_link.setText(re.getRawData().getUrl());
                            CustomDialogs.loadingDialog.cancel();
                        }else{
                            CustomDialogs.ShowErrorDialog(InvitationActivity.this,getString(R.string.not_now),0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors are printed and logged to Crashlytics, and no dialog is shown.
                        Crashlytics.log("InviteFriends IncomingHandler :"+e);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    /**
     * when user pause the app
     */
    @Override
    protected void onPause() {
        // Unregisters and unbinds in the background, and onResume binds again.
        doUnbindService();
        super.onPause();
    }
    /**
     * Binds again after a pause, so a reply that came meanwhile is fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsBound)
            doBindService();
    }
    @Override
    public void onDestroy(){
        // doUnbindService does nothing if onPause already unbound.
        doUnbindService();
        super.onDestroy();
    }
    private ServiceConnection mConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder so messages can be sent to the service.
            mService=new Messenger(service);
            try {
                // register this client, then ask for the response
                Message msg=Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo=mMessenger;
                mService.send(msg);
                // Registers first and then asks for the response, with arg1 set to this
                // connection's hash code. The reply arrives through mMessenger, and a reconnect
                // after onResume asks again.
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
}
