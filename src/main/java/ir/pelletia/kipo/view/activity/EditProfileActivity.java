/*
 * Screen for viewing and editing the user's profile through the bound RestService. xml() wires the
 * views and listeners, then getProfile() binds the service, shows the shared loading dialog and
 * sends a GetProfile request. Replies arrive as MSG_SET_VALUE messages on mMessenger.
 * IncomingHandler tells them apart by command sign and outcome "0000": it fills the fields and
 * verification icons, or reports a save. The confirm button copies the fields into string fields,
 * binds again and calls setProfile(), which checks the phone and shaba and sends SetProfile. Each
 * request takes a new id from orderID(), which keeps a counter in localDB. The screen shares
 * static state with RestService.context, MainActivity.MobileMain, the SplashActivity flags and
 * CustomDialogs.loadingDialog.
 */
package ir.pelletia.kipo.view.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.KeyboardUtils;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EditProfileActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Set true by doBindService and cleared by doUnbindService, so unbindService runs at most once
     * per bind even though pause, destroy, back and the back arrow all call doUnbindService.
     */
    boolean mIsBound;
    Bitmap bit;
    Boolean PictureSet = false;
    Boolean ex_img = false;
    private Bitmap bitmap;
    Intent GalIntent;
    /**
     * Request code that onRequestPermissionsResult matches before it shows the granted or denied
     * toast.
     */
    public static final int RequestPermissionCode = 1;
    TxtView txt_changeShaba, txt_pending_national, txt_pending_shaba;
    private EdtView edt_username, edt_email, edt_shaba, txt_name, txt_family,
            edt_phoneNumber, edt_nationalCode;
    private AppCompatImageView img_state_nameF, img_state_nameL, img_symbole, img_state_national, img_state_shaba;
    private CircleImageView img_uploadPhoto;
    private LinearLayout lyt_nationalID, lyt_shaba;
    /**
     * Messenger to RestService, created in onServiceConnected. Before the first connection it is
     * null, and doUnbindService then skips the unregister message.
     */
    Messenger mService = null;
    /**
     * Base64 JPEG of the photo shown, written by getStringImage as a side effect. setProfile
     * ignores that method's return value and sends this field, so it keeps the last encoded image,
     * or "" if none was ever encoded.
     */
    private String encodedImage = "";
    /**
     * Snapshot of the form taken when confirm is pressed. setProfile reads email, national code,
     * names, shaba and username from these, not from the views.
     */
    private String name = "", family = "", username = "", shaba = "", email = "", phoneNumber = "", nationalCode = "";

    private int profile_flag;
    private MButton btn_confirm;
    private DbHelper db;
    private int flag;
    /**
     * Kept as a field so a failed read in orderID falls back to the last id this instance used,
     * which is 0 on first use.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        db = new DbHelper(this);
        xml();
        PictureSet = false;
    }

    private void xml() {

        ScrollView scroll_edit = (ScrollView) findViewById(R.id.scroll_edit);
        img_symbole = (AppCompatImageView) findViewById(R.id.img_symbol);
        img_state_nameF = (AppCompatImageView) findViewById(R.id.img_state_nameF);
        img_state_nameL = (AppCompatImageView) findViewById(R.id.img_state_nameL);
        txt_pending_national = (TxtView) findViewById(R.id.txt_nationalCode_pending);
        txt_pending_shaba = (TxtView) findViewById(R.id.txt_shaba_pending);
        txt_changeShaba = (TxtView) findViewById(R.id.txt_change_shaba);
        // Adds the underline flag to the flags already set, so the "change" link looks like a
        // link.
        txt_changeShaba.setPaintFlags(txt_changeShaba.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
        img_guide.setVisibility(View.INVISIBLE);
        img_state_national = (AppCompatImageView) findViewById(R.id.img_state_nationalCode);
        img_state_shaba = (AppCompatImageView) findViewById(R.id.img_state_shaba);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.status));
        }

        lyt_nationalID = (LinearLayout) findViewById(R.id.lyt_nationalId);
        lyt_shaba = (LinearLayout) findViewById(R.id.lyt_shaba);
        txt_name = (EdtView) findViewById(R.id.txt_name_edit);
        txt_family = (EdtView) findViewById(R.id.txt_family_edit);
        img_uploadPhoto = (CircleImageView) findViewById(R.id.img_uploadPhoto_editProfile);
        edt_phoneNumber = (EdtView) findViewById(R.id.edt_mobileNumber_edit);
        edt_username = (EdtView) findViewById(R.id.edt_username_edit);
        edt_email = (EdtView) findViewById(R.id.edt_email_edit);
        edt_nationalCode = (EdtView) findViewById(R.id.edt_nationalCode_edit);
        edt_shaba = (EdtView) findViewById(R.id.edt_shaba_edit);
        btn_confirm = (MButton) findViewById(R.id.btn_confirm_edit);
        btn_confirm.setEnabled(true);



        // Shows the symbol icon once the username has any text. Nothing hides it again when the
        // field is cleared.
        edt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edt_username.getText().length() > 0) {
                    img_symbole.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Unlocks the national code and shaba fields that a verified GetProfile reply disabled,
        // and hides their state icons, pending notes and this link. Only a later GetProfile reply
        // locks them again.
        txt_changeShaba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_nationalCode.setEnabled(true);
                edt_shaba.setEnabled(true);
                lyt_nationalID.setBackground(getResources().getDrawable(R.drawable.edittext));
                lyt_shaba.setBackground(getResources().getDrawable(R.drawable.edittext));
                img_state_national.setVisibility(View.INVISIBLE);
                img_state_shaba.setVisibility(View.INVISIBLE);
                txt_changeShaba.setVisibility(View.GONE);
                txt_pending_national.setVisibility(View.INVISIBLE);
                txt_pending_shaba.setVisibility(View.INVISIBLE);
            }
        });

        // The profile is only requested when a connection is available. Otherwise the retry dialog
        // appears, and its button calls getProfile() once the connection returns.
        if (CheckNetwork.isInternetAvailable(EditProfileActivity.this)) {

            getProfile();

        } else {

            ShowNetworkError(this, true);
        }

        img_uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetImageFromGallery();
            }
        });
        TxtView txt_activity_name = (TxtView) findViewById(R.id.txt_activity_name);
        txt_activity_name.setText(R.string.profile);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinds before finishing, so the unregister message goes out while the activity
                // still exists.
                doUnbindService();

                EditProfileActivity.this.finish();
                Keyboard.hideSoftKeyboard(EditProfileActivity.this);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are copied into the string fields only on this path. Offline, the earlier
                // snapshot stays and only the network dialog is shown.
                if (CheckNetwork.isInternetAvailable(EditProfileActivity.this)) {
                    username = edt_username.getText().toString();
                    email = edt_email.getText().toString();
                    shaba = edt_shaba.getText().toString();
                    nationalCode = edt_nationalCode.getText().toString();
                    phoneNumber = edt_phoneNumber.getText().toString();
                    name = txt_name.getText().toString();
                    family = txt_family.getText().toString();

                    // Binding here lets the reply reach IncomingHandler even after onPause unbound
                    // the service (for example while the gallery was open). onServiceConnected
                    // registers mMessenger asynchronously.
                    doBindService();
                    try {
                        // Disabled until a reply arrives or the phone or shaba check fails; each
                        // of those re-enables it.
                        btn_confirm.setEnabled(false);
                        setProfile();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!isFinishing()) {

                        ShowNetworkError(EditProfileActivity.this, true);
                    }
                }

            }
        });

        // Hides the confirm button while the soft keyboard is up and shows it again when the
        // keyboard closes.
        KeyboardUtils.addKeyboardToggleListener(EditProfileActivity.this, new KeyboardUtils.SoftKeyboardToggleListener() {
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
     * Compresses at JPEG quality 51 and encodes with Base64.DEFAULT, which breaks the output into
     * lines. It throws if bitmap is null, and setProfile's caller swallows that.
     */
    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 51, byteArrayOutputStream);
        byte[] imageByteArray = byteArrayOutputStream.toByteArray();
        encodedImage = Base64.encodeToString(imageByteArray, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Insert-or-update of one name/value pair in localDB, keyed by nameServer. A count of 0
     * inserts both columns; otherwise only valueServer is updated for the matching rows. Opens and
     * closes db itself.
     */
    private void insertDb(String Name, String Val) {

        db.open();
        Integer count = db.count("localDB", "nameServer" + " = " + "'" + Name + "'");

        if (count == 0) {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(Name);
            arrayList.add(Val);

            db.insert("localDB", new String[]{"nameServer", "valueServer"}
                    , arrayList);
        } else {

            ArrayList<String> valArrayList = new ArrayList<>();
            valArrayList.add(Val);
            db.update("localDB", new String[]{"valueServer"}, valArrayList, "nameServer" + " = " + "'" + Name + "'");

        }
        db.close();
    }

    // Next request order id, persisted in localDB; starts at 1000000 when none is stored.
    int orderID() {
        db.open();
        try {
            // If there is no stored row or its text is not an integer, the exception is ignored
            // and id keeps its previous value. For example, a stored "1000004" gives 1000005.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception ignored) {
        }
        // The 999999 seed plus the increment below makes the first id 1000000.
        if (id == 0) {
            id = 999999;
        }
        id++;
        // Persisting right away means each request, including a retry, uses a new id.
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Reads the MediaStore ORIENTATION column for the image. It returns 0 when the query gives no
     * cursor, no row or a null value.
     */
    public int getOrientation(Uri selectedImage, Context context) {
        int orientation = 0;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = contentResolver.query(selectedImage, projection, null, null, null);
        if (cursor != null) {
            int orientationColumnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst() && !cursor.isNull(orientationColumnIndex)) {
                orientation = cursor.getInt(orientationColumnIndex);
            }
            cursor.close();
        }
        return orientation;
    }

    /**
     * Orientations 90, 180 and 270 are rotated by that angle. 0 shows a 120x120 scaled copy and
     * sets profile_flag. Any other value leaves the image view unchanged.
     */
    public void rotateGalleryImage(Bitmap bitmap, Uri selectedImage) {

        int orientation = getOrientation(selectedImage, getApplicationContext());

        switch (orientation) {
            case 90:
                rotateImage(bitmap, 90);
                break;

            case 180:
                rotateImage(bitmap, 180);
                break;

            case 270:
                rotateImage(bitmap, 270);
                break;

            case 0:
                profile_flag = 1;
                img_uploadPhoto.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, false));

                break;
        }
    }

    /**
     * Rotates the whole bitmap with filtering and keeps the result in the bitmap field. Unlike the
     * 0-degree case it is not scaled, so a 90-degree 400x300 image is shown as 300x400.
     */
    public void rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        img_uploadPhoto.setImageBitmap(bitmap);

    }

    /**
     * Validates before sending: the phone must start with "09", and the shaba must be empty or
     * exactly 24 characters. On a failure the field error is set and confirm is re-enabled,
     * because the click handler disabled it.
     */
    private void setProfile() {


        // Caches the shaba and full name in preferences before validation. A 24-character shaba is
        // stored even when the phone check below fails.
        if (!edt_shaba.getText().toString().isEmpty() && edt_shaba.getText().toString().length() == 24) {
            getSharedPreference(edt_shaba.getText().toString(),
                    txt_name.getText().toString() + " " + txt_family.getText().toString());
        }
        RestService.context = context;
        if (edt_phoneNumber.getText().toString().startsWith("09")) {
            // Length is counted without the prefix: 24 characters pass, and "IR" is added when
            // building the request. A 23-character entry shows the error and sends nothing.
            if (edt_shaba.getText().toString().equals("") || edt_shaba.getText().toString().length() == 24) {

                // The loading dialog is shown only on the valid path, so a validation error leaves
                // no dialog for IncomingHandler to cancel.
                if (!isFinishing()) {
                    CustomDialogs.ShowLoadingDialog(EditProfileActivity.this);
                }
                RawDataModel rawDataModel = new RawDataModel();
                // The mobile number sent is MainActivity.MobileMain. The edited phone field is
                // only checked for its "09" prefix and is not sent.
                rawDataModel.setMobileNumber(MainActivity.MobileMain);
                rawDataModel.setEmailAddress(email);
                rawDataModel.setNationalID(nationalCode);
                try {
                    // If the image view's drawable is not a BitmapDrawable, the cast throws, the
                    // exception is ignored and encodedImage keeps its previous value.
                    getStringImage(((BitmapDrawable) img_uploadPhoto.getDrawable()).getBitmap());
                } catch (Exception ignored) {
                }
                rawDataModel.setNameFrst(name);
                rawDataModel.setNameLast(family);
                if (!edt_shaba.getText().toString().equals("")) {
                    // Sends "IR" plus the converted digits. The GetProfile branch strips this
                    // prefix, so the field round-trips as 24 characters.
                    rawDataModel.setIBAN("IR" + ConvertNumber.ChangeFAtoEN(shaba));
                }
                rawDataModel.setUsername(username);
                if (encodedImage != null) {
                    rawDataModel.setIconImage(encodedImage);
                }
                // RestService.context was set above. The reply is expected on mMessenger and
                // handled in the SetProfile branch of IncomingHandler.
                RestService.SetProfile(rawDataModel, orderID());
            }else {
                edt_shaba.seterror("طول شماره شبا نباید کمتر از 24 عدد باشد");
                btn_confirm.setEnabled(true);
            }

        } else {
            edt_phoneNumber.seterror("شماره همراه نا معتبر است");
            btn_confirm.setEnabled(true);
        }

    }

    /**
     * Writes, rather than reads, the "shaba" and "name_family" entries of the private
     * "profileInfo" preferences. apply() commits them asynchronously.
     */
    private void getSharedPreference(String shaba, String nameFamily) {

        SharedPreferences.Editor profile = EditProfileActivity.this.getSharedPreferences(
                "profileInfo",
                EditProfileActivity.this.MODE_PRIVATE).edit();
        profile.putString("shaba", shaba);
        profile.putString("name_family", nameFamily);
        profile.apply();

    }

    /**
     * Binds, shows the loading dialog and asks for the profile of MainActivity.MobileMain with a
     * new order id. Clearing needCheckProfile here happens before any reply; a successful save
     * sets it true again.
     */
    private void getProfile() {

        doBindService();

        if (!isFinishing()) {

            CustomDialogs.ShowLoadingDialog(EditProfileActivity.this);

        }

        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        RestService.GetProfile(rawDataModel, orderID());
        SplashActivity.needCheckProfile = false;

        RestService.context = context;
    }

    /**
     * The retry button only acts when a connection is available. It then closes the dialog and
     * reloads the profile, even when the dialog came from a failed save. With no connection,
     * tapping it does nothing.
     */
    private void ShowNetworkError(Context context, Boolean Cancelable) {

        final Dialog ConfirmDialog = new Dialog(context, R.style.MaterialDialogBox);
        ConfirmDialog.setContentView(R.layout.dialog_network);

        if (Cancelable) {
            ConfirmDialog.setCancelable(true);

        } else {
            ConfirmDialog.setCancelable(false);
        }

        ConfirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ConfirmDialog.getWindow().setGravity(Gravity.CENTER);

        TxtView txtMessage = (TxtView) ConfirmDialog.findViewById(R.id.dialogmsg);
        MButton btn_again = (MButton) ConfirmDialog.findViewById(R.id.dialog_button);
        btn_again.setText(getString(R.string.again));
        txtMessage.setText(getString(R.string.no_connection));
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(EditProfileActivity.this)) {
                    ConfirmDialog.cancel();
                    getProfile();
                }
            }
        });

        ConfirmDialog.show();
    }

    public void GetImageFromGallery() {

        // Request code 2 is matched in onActivityResult to pass the picked image to the cropper.
        GalIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), 2);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the gallery result only a null Intent is rejected; resultCode is not checked here.
        // The cropper's own request code returns the cropped image.
        if (requestCode == 2) {
            if (data != null) {
                CropImage.activity(data.getData()).start(EditProfileActivity.this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The cropped bitmap is stretched to 512x512, so a non-square crop is distorted.
                // This drawable is what setProfile later encodes.
                img_uploadPhoto.setImageBitmap(Bitmap.createScaledBitmap(bit, 512, 512, false));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsName, int[] permissionsResult) {

        switch (requestCode) {
            case RequestPermissionCode:

                if (permissionsResult.length > 0 && permissionsResult[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(EditProfileActivity.this, R.string.access_generated, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(EditProfileActivity.this, R.string.access_failed, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * BIND_AUTO_CREATE starts RestService if it is not running. mIsBound is set before the
     * connection is made, so an unbind can run before onServiceConnected.
     */
    void doBindService() {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // Unregisters mMessenger so replies stop targeting this handler. If the send
                    // throws RemoteException, the unbind below still runs.
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException ignored) {
                }
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so IncomingHandler uses the
     * main looper and can update views directly.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    try {
                        ResponseModel responseModel = (ResponseModel) msg.obj;
                        btn_confirm.setEnabled(true);
                        // A sign of "CRM/SetProfile" with outcome "0000" means the save succeeded.
                        // The SplashActivity flags make other screens check the profile and wallet
                        // again.
                        if (responseModel.getCommand().getSign().compareTo("CRM/SetProfile") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            SplashActivity.needCheckProfile = true;
                            SplashActivity.needCheckWallet = true;
                            CustomDialogs.loadingDialog.cancel();
                            if (!isFinishing()) {

                                CustomDialogs.ShowConfirmDialog(EditProfileActivity.this, getString(R.string.profile_registered), 0);
                            }
                            flag = 1;

                        } else if (responseModel.getCommand().getSign().compareTo("CRM/GetProfile") == 0 && responseModel.getOutcome().compareTo("0000") == 0) {
                            CustomDialogs.loadingDialog.cancel();
                            flag = 1;
                            // Each name gets the verify icon when valid and non-empty, the pending
                            // icon when non-empty but unverified, and no change when empty.
                            if (responseModel.getRawData().isNameFrstValid() && !responseModel.getRawData().getNameFrst().isEmpty()) {
                                img_state_nameF.setImageResource(R.drawable.ic_verify);
                                img_state_nameF.setVisibility(View.VISIBLE);
                            } else if (!responseModel.getRawData().getNameFrst().isEmpty()) {
                                img_state_nameF.setImageResource(R.drawable.ic_pending);
                                img_state_nameF.setVisibility(View.VISIBLE);
                            }
                            if (responseModel.getRawData().isNameLastValid() && !responseModel.getRawData().getNameLast().isEmpty()) {
                                img_state_nameL.setImageResource(R.drawable.ic_verify);
                                img_state_nameL.setVisibility(View.VISIBLE);
                            } else if (!responseModel.getRawData().getNameLast().isEmpty()) {
                                img_state_nameL.setImageResource(R.drawable.ic_pending);
                                img_state_nameL.setVisibility(View.VISIBLE);
                            }
                            txt_name.setText(responseModel.getRawData().getNameFrst());
                            txt_family.setText(responseModel.getRawData().getNameLast());

                            // Email addresses whose part before "@" starts with "+98" or "09" are
                            // not shown, so an address built from a phone number leaves the field
                            // empty.
                            String[] parts = responseModel.getRawData().getEmailAddress().split("@");
                            if (!parts[0].startsWith("+98") && !parts[0].startsWith("09")) {
                                edt_email.setText(responseModel.getRawData().getEmailAddress());
                            }

                            // A username equal to the logged-in mobile number is left out of the
                            // field.
                            if (!responseModel.getRawData().getUsername().equals(MainActivity.MobileMain)) {
                                edt_username.setText(responseModel.getRawData().getUsername());
                            }
                            // The phone field always shows MainActivity.MobileMain after
                            // ConvertNumber.SwitchNumber, whatever the reply contains.
                            edt_phoneNumber.setText(ConvertNumber.SwitchNumber(MainActivity.MobileMain));

                            // A verified national ID locks its field, shows the change link and
                            // the verify icon, and also makes the shaba state icon visible. An
                            // unverified one stays editable with the pending note. An empty one
                            // leaves the field as it was.
                            if (!responseModel.getRawData().getNationalID().isEmpty() && responseModel.getRawData().isNationalIDValid()) {

                                edt_nationalCode.setEnabled(false);
                                lyt_nationalID.setBackground(getResources().getDrawable(R.drawable.custum_edittext_disabled));
                                txt_changeShaba.setVisibility(View.VISIBLE);
                                txt_pending_national.setVisibility(View.INVISIBLE);
                                img_state_national.setImageDrawable(getResources().getDrawable(R.drawable.ic_verify));
                                img_state_national.setVisibility(View.VISIBLE);
                                img_state_shaba.setVisibility(View.VISIBLE);
                                edt_nationalCode.setText(responseModel.getRawData().getNationalID());

                            } else if (!responseModel.getRawData().getNationalID().isEmpty() && !responseModel.getRawData().isNationalIDValid()) {
                                txt_pending_national.setVisibility(View.VISIBLE);
                                img_state_national.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                edt_nationalCode.setEnabled(true);
                                img_state_national.setVisibility(View.VISIBLE);
                                lyt_nationalID.setBackground(getResources().getDrawable(R.drawable.edittext));

                                edt_nationalCode.setText(responseModel.getRawData().getNationalID());
                            }
                            // The IBAN follows the same verified/pending/empty rules as the
                            // national ID. A leading "IR" or "ir" is removed once, so "IR"
                            // followed by 24 digits leaves the 24 digits that pass setProfile's
                            // length check.
                            if (!responseModel.getRawData().getIBAN().isEmpty() && responseModel.getRawData().isIbanValid()) {

                                edt_shaba.setEnabled(false);
                                lyt_shaba.setBackground(getResources().getDrawable(R.drawable.custum_edittext_disabled));
                                txt_changeShaba.setVisibility(View.VISIBLE);
                                txt_pending_shaba.setVisibility(View.INVISIBLE);
                                img_state_shaba.setImageDrawable(getResources().getDrawable(R.drawable.ic_verify));
                                img_state_shaba.setVisibility(View.VISIBLE);
                                if (!responseModel.getRawData().getIBAN().startsWith("IR") &&
                                        !responseModel.getRawData().getIBAN().startsWith("ir")) {
                                    edt_shaba.setText(responseModel.getRawData().getIBAN());
                                } else {
                                    if (responseModel.getRawData().getIBAN().startsWith("IR")) {
                                        edt_shaba.setText(responseModel.getRawData().getIBAN().replaceFirst("IR", ""));
                                    }
                                    if (responseModel.getRawData().getIBAN().startsWith("ir")) {
                                        edt_shaba.setText(responseModel.getRawData().getIBAN().replaceFirst("ir", ""));
                                    }
                                }
                            } else if (!responseModel.getRawData().getIBAN().isEmpty() && !responseModel.getRawData().isIbanValid()) {
                                txt_pending_shaba.setVisibility(View.VISIBLE);
                                if (!responseModel.getRawData().getIBAN().startsWith("IR") &&
                                        !responseModel.getRawData().getIBAN().startsWith("ir")) {
                                    edt_shaba.setText(responseModel.getRawData().getIBAN());
                                } else {
                                    if (responseModel.getRawData().getIBAN().startsWith("IR")) {
                                        edt_shaba.setText(responseModel.getRawData().getIBAN().replaceFirst("IR", ""));
                                    }
                                    if (responseModel.getRawData().getIBAN().startsWith("ir")) {
                                        edt_shaba.setText(responseModel.getRawData().getIBAN().replaceFirst("ir", ""));
                                    }
                                }
                                img_state_shaba.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                img_state_shaba.setVisibility(View.VISIBLE);
                                edt_shaba.setEnabled(true);
                                lyt_shaba.setBackground(getResources().getDrawable(R.drawable.edittext));
                            }
                            try {
                                // The icon is decoded from Base64. An undecodable result (null
                                // bitmap) or any exception, for example a null or malformed
                                // string, shows the default ic_user_pro image.
                                byte[] decodedString = Base64.decode(responseModel.getRawData().getIconImage(), Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                if (decodedByte != null) {
                                    ex_img = true;
                                    img_uploadPhoto.setImageBitmap(decodedByte);

                                } else {
                                    img_uploadPhoto.setImageResource(R.drawable.ic_user_pro);
                                }
                            } catch (Exception ee) {
                                img_uploadPhoto.setImageResource(R.drawable.ic_user_pro);
                            }

                            // Caches the shaba and name only when the filled shaba field is
                            // exactly 24 characters.
                            if (!edt_shaba.getText().toString().isEmpty() && edt_shaba.getText().toString().length() == 24) {
                                getSharedPreference(edt_shaba.getText().toString(),
                                        txt_name.getText().toString() + " " + txt_family.getText().toString());
                            }

                        } else {
                            // Any other sign or outcome unbinds, closes the loading dialog and
                            // shows the "not now" error.
                            flag = 1;
                            doUnbindService();
                            CustomDialogs.loadingDialog.cancel();
                            if (!isFinishing()) {

                                CustomDialogs.ShowErrorDialog(EditProfileActivity.this, getString(R.string.not_now), 0);
                            }
                        }
                    } catch (Exception ex) {
                        Crashlytics.log("Profile IncomingHandler :" + ex);
                        ex.printStackTrace();
                    }


                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers mMessenger as a client first and then sends MSG_SET_VALUE, with this
        // connection's hashCode as arg1. A RemoteException is ignored, so no registration takes
        // place.
        public void onServiceConnected(ComponentName className, IBinder service) {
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

        // Nothing is reset here, so mService keeps the old messenger and mIsBound stays true after
        // the service disconnects.
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    @Override
    protected void onPause() {
        // Unbinds whenever the screen pauses, including when the gallery or cropper opens. Nothing
        // rebinds on resume; the next confirm press or retry binds again.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The unbind afterwards is skipped if
        // onPause has already unbound the service.
        super.onBackPressed();
        finish();
        doUnbindService();
    }
}
