/*
 * Exercises the drawer's "my QR" form on the main screen for a user with no balance. The pay-link
 * button shares a link whose query carries the receiver, amount and description. The QR button
 * hides the form and shows a QR picture. read decodes a bitmap with ZXing, and its result is
 * looked up with backend.iceData to check merchant and amount. The PNG file the share button
 * writes is decoded again, so the shown and shared pictures must carry the same code. The back
 * button then restores the form.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;

import static ir.pelletia.kipo.jobs.J09to13Path.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: request money from the drawer's "my QR" (ReceiveMoneyFragment): share a payment link, make
 * a QR that QRgeneratorFragment shows and shares as a picture, and go back to the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J11RequestMoneyTest {
    private static final String ME = "09121110001";

    /**
     * What a scanner reads from the picture. The picture is the code alone, and without saying so
     * the reader misses about one random code in forty.
     */
    private static String read(Bitmap bitmap) throws Exception {
        // getPixels fills the array row by row, width pixels per row, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, with no surroundings to
        // search.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void sharesALinkAndShowsAQr() throws Exception {
        Activity main = J09to13Path.mainScreen(ME, 0);
        main.findViewById(R.id.lyt_myQr).performClick();
        Host.settle();
        ((EditText) main.findViewById(R.id.value_charge)).setText("250000");
        ((EditText) main.findViewById(R.id.description)).setText("ناهار & چای");

        main.findViewById(R.id.btn_sendPayLink).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // what the link's reader gets back
        Uri shared = Uri.parse(link);
        // The receiver goes into the link in sign-up's stored form, +98 followed by the number
        // without its leading 0, while the QR data's MerchantID keeps the local form ME.
        assertEquals(link, J09to13Path.stored(ME), shared.getQueryParameter("ReceiverID"));
        assertEquals(link, "250000", shared.getQueryParameter("Amount"));
        // The description contains an ampersand and spaces, so it comes back whole only if the
        // link escapes them in its query.
        assertEquals(link, "ناهار & چای", shared.getQueryParameter("Description"));

        main.findViewById(R.id.qr_generator).performClick();
        Host.settle();
        assertEquals(View.GONE, main.findViewById(R.id.scrollview).getVisibility());
        String code = read(((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable()).getBitmap());
        // backend.iceData returns the data held under the scanned code, parsed here as JSON with
        // MerchantID and Amount fields.
        JsonObject data = JsonParser.parseString(backend.iceData(code)).getAsJsonObject();
        assertEquals(ME, data.get("MerchantID").getAsString());
        assertEquals("250000", data.get("Amount").getAsString());

        // the picture goes out as a file:// Uri, which Android 7 and later refuse from apps that
        // target 24 (N) or later
        assertTrue(main.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        main.findViewById(R.id.qrcode_framelayout).findViewById(R.id.btn_sendmoney_qr).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file is barcode.png in the app's cache directory, found through the Uri's
        // path.
        assertEquals(new File(main.getCacheDir(), "barcode.png"), picture);
        byte[] png = Files.readAllBytes(picture.toPath());
        assertEquals(code, read(BitmapFactory.decodeByteArray(png, 0, png.length)));

        main.findViewById(R.id.btn_back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.qrcode_framelayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollview).getVisibility());
        // Going back also clears the amount field.
        assertEquals("", ((EditText) main.findViewById(R.id.value_charge)).getText().toString());
    }
}
