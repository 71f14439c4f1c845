/*
 * Drives the profile screen from MainActivity through a full edit. The form first shows the names
 * and the local mobile number from the backend profile, with pending marks. It must reject a SHABA
 * that is too short and a mobile number without its leading 0 before anything is saved. A gallery
 * picture then goes through the crop screen to become a 512x512 avatar, and all fields are saved
 * to Host.backend. Reopening the form must show the saved values, a locked and verified national
 * id, verified names and a SHABA still pending. The MediaReadsFile shadow makes MediaStore decode
 * the picked file, so the avatar's colour can be checked after the Base64 round trip.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.EditProfileActivity;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the profile form loads CRM/GetProfile and saves with CRM/SetProfile; the photo comes from the
 * gallery (played here) through the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = J05EditProfileTest.MediaReadsFile.class)
public class J05EditProfileTest {

    /**
     * No plus sign here; the form shows it as 0 followed by the local part, 09120000501.
     */
    private static final String MOBILE = "989120000501";
    // check digit of 001234567: 112 % 11 = 2, so 11 - 2 = 9
    private static final String NATIONAL_ID = "0012345679";
    // 24 digits whose IBAN check fails: kept, shown as pending
    private static final String SHABA = "000000000000000000000001";

    /**
     * The host's MediaStore: getBitmap reads the picture at the Uri, as Android's does
     * (Robolectric's own hands back a blank 100x100 bitmap).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaReadsFile {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream after decoding; the bitmap already decoded is
            // kept.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    public void formLoadsSavesWithPhotoAndComesBack() throws Exception {
        // Starts signed in on MainActivity as this user, from where the profile button opens the
        // form.
        MainActivity main = J5to24Start.signedIn(MOBILE, "Leila", "Moradi", 0);
        main.findViewById(R.id.img_editProfile).performClick();
        Activity form = J5to24Start.next(main);
        assertTrue(form instanceof EditProfileActivity);
        assertEquals("Leila", text(form, R.id.txt_name_edit));
        assertEquals("Moradi", text(form, R.id.txt_family_edit));
        // The stored 98 prefix is shown as a local number starting with 0.
        assertEquals("09120000501", text(form, R.id.edt_mobileNumber_edit));
        // names not verified yet (no national id): pending marks
        assertEquals(R.drawable.ic_pending, shadowOf(((ImageView) form.findViewById(R.id.img_state_nameF)).getDrawable()).getCreatedFromResId());

        type(form, R.id.edt_username_edit, "leila_m");
        type(form, R.id.edt_email_edit, "leila@example.com");
        type(form, R.id.edt_nationalCode_edit, NATIONAL_ID);
        // Four digits instead of 24 make the save set an error on the SHABA field.
        type(form, R.id.edt_shaba_edit, "1234");
        tap(form, R.id.btn_confirm_edit);
        assertEquals("طول شماره شبا نباید کمتر از 24 عدد باشد", error(form, R.id.edt_shaba_edit));
        type(form, R.id.edt_shaba_edit, SHABA);
        // Errors are checked one at a time, so the mobile number without its leading 0 is tried
        // only once the SHABA is valid.
        type(form, R.id.edt_mobileNumber_edit, "9120000501");
        tap(form, R.id.btn_confirm_edit);
        assertEquals("شماره همراه نا معتبر است", error(form, R.id.edt_mobileNumber_edit));
        type(form, R.id.edt_mobileNumber_edit, "09120000501");
        // Both refused saves sent nothing, so the backend username is still blank.
        assertEquals("", Host.backend.profile(MOBILE).get("Username"));

        // the gallery hands back a picture; the crop screen squares it
        tap(form, R.id.img_uploadPhoto_editProfile);
        // The upload tap starts a chooser whose EXTRA_INTENT carries the gallery pick request.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a 300x200 blue PNG as the gallery's choice; the form answers by starting the
        // crop screen for a result.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(form, 300, 200, Color.rgb(0, 128, 255))));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop intent is launched for real, so the crop screen does the work and finishes with
        // its result, which is then passed back to the form.
        Activity cropper = Host.launch(crop.intent);
        assertTrue(cropper.isFinishing());
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap avatar = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.img_uploadPhoto_editProfile)).getDrawable()).getBitmap();
        // The non-square 300x200 picture comes back as a 512x512 square.
        assertEquals(512, avatar.getWidth());
        assertEquals(512, avatar.getHeight());

        // With every field valid, the save goes through and shows the profile_registered dialog.
        tap(form, R.id.btn_confirm_edit);
        Host.settle();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(form.getString(R.string.profile_registered)));
        Map<String, String> saved = Host.backend.profile(MOBILE);
        assertEquals("leila_m", saved.get("Username"));
        assertEquals("leila@example.com", saved.get("EmailAddress"));
        assertEquals(NATIONAL_ID, saved.get("NationalID"));
        // The form adds the IR prefix to the 24 digits before sending.
        assertEquals("IR" + SHABA, saved.get("IBAN"));
        // IconImage is sent as Base64; decoding it must give a 512-pixel picture again.
        byte[] icon = Base64.decode(saved.get("IconImage"), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        assertEquals(512, stored.getWidth());
        // The centre pixel must keep the picked colour (blue 255, red 0) within a margin, so small
        // shifts from re-encoding do not fail the test.
        assertTrue(Color.blue(stored.getPixel(256, 256)) > 200 && Color.red(stored.getPixel(256, 256)) < 40);

        // the next load
        form.finish();
        // Finishing the form and resuming main is what a return to main looks like, so the next
        // tap loads the profile from the backend again.
        J5to24Start.resume(main);
        main.findViewById(R.id.img_editProfile).performClick();
        Activity again = J5to24Start.next(main);
        assertEquals("leila_m", text(again, R.id.edt_username_edit));
        assertEquals("leila@example.com", text(again, R.id.edt_email_edit));
        assertEquals(NATIONAL_ID, text(again, R.id.edt_nationalCode_edit));
        // Once saved, the national id can no longer be edited and is marked verified, as are the
        // names on the next line.
        assertFalse(again.findViewById(R.id.edt_nationalCode_edit).isEnabled());
        assertEquals(R.drawable.ic_verify, shadowOf(((ImageView) again.findViewById(R.id.img_state_nationalCode)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_verify, shadowOf(((ImageView) again.findViewById(R.id.img_state_nameF)).getDrawable()).getCreatedFromResId());
        // The SHABA is shown without the IR prefix and stays pending, because its IBAN check
        // fails.
        assertEquals(SHABA, text(again, R.id.edt_shaba_edit));
        assertEquals(View.VISIBLE, again.findViewById(R.id.txt_shaba_pending).getVisibility());
        assertEquals(R.drawable.ic_pending, shadowOf(((ImageView) again.findViewById(R.id.img_state_shaba)).getDrawable()).getCreatedFromResId());
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.img_uploadPhoto_editProfile)).getDrawable()).getBitmap();
        // The avatar is loaded back from the saved icon at 512 pixels wide.
        assertEquals(512, shown.getWidth());
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        // getError may return null; String.valueOf turns it into "null", so a missing error fails
        // the comparison instead of throwing.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A person can only tap what is enabled. */
    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // performClick would run the listener even on a disabled view, so the test checks the view
        // is enabled before clicking it.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        Host.settle();
    }

    /** A picture in the gallery: a solid-colour PNG. */
    private static Uri picture(Activity screen, int width, int height, int colour) throws Exception {
        // A single-colour bitmap written as lossless PNG into the cache directory; the file Uri is
        // what the gallery result carries.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // The file name is the same on every call, so a later picture overwrites an earlier one.
        File file = new File(screen.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
