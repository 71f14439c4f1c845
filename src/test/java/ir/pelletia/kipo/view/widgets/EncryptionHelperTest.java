/*
 * Encodes payloads with Android's Base64 and checks what EncryptionHelper.decode does with them.
 * It gives back the app's own "-_"-separated text whether or not the encoding wraps lines. It
 * throws IllegalArgumentException for a URL, a shop code, bare digits, Base64 of unrelated text,
 * and Base64-like text with characters outside the alphabet.
 */
package ir.pelletia.kipo.view.widgets;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The scanner fills the form itself only for the app's own QR text; anything else must throw so
 * that it goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionHelperTest {

    private static String encode(String payload, int flags) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags);
    }

    /**
     * Passes only when decode throws IllegalArgumentException; any other exception escapes and
     * fails the test.
     */
    private static void assertForeign(String text) {
        try {
            EncryptionHelper.decode(text);
            fail("decoded foreign text: " + text);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void ownPayloadDecodesAndForeignTextThrows() {
        assertEquals("09121234567-_50000", EncryptionHelper.decode(encode("09121234567-_50000", Base64.NO_WRAP)));
        // DEFAULT wraps lines and ends the text with a newline, which decode must accept.
        assertEquals("09121234567-_50000-_شارژ", EncryptionHelper.decode(encode("09121234567-_50000-_شارژ", Base64.DEFAULT)));

        assertForeign("https://pay.example/qr?id=42");
        assertForeign("Shop1A2B3C4D5E6F7G8H");
        assertForeign("12345678");
        assertForeign(encode("hello world", Base64.NO_WRAP));
        assertForeign("MDkxMjEyMzQ1NjctXzUwMDAw!!");
    }
}
