package ir.pelletia.kipo.view.widgets;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The app's own QR payload is the Base64 (UTF-8) text of "target-_amount[-_...]".
 */
public class EncryptionHelper {

    private static final String SEPARATOR = "-_";

    /**
     * Returns the payload. Text that is not Base64, or that does not decode to fields split by
     * "-_", throws IllegalArgumentException: it was not made by the app.
     */
    public static String decode(String text) {
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        String payload = new String(bytes, Charset.forName("UTF-8"));
        // The decoder skips characters outside the alphabet, so the text must also be exactly
        // what encoding the payload gives back.
        if (!Base64.encodeToString(bytes, Base64.NO_WRAP).equals(text.replaceAll("\\s", "")) || !payload.contains(SEPARATOR))
            throw new IllegalArgumentException("not an app QR code");
        return payload;
    }
}
