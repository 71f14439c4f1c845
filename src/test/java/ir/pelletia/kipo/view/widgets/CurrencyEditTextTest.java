/*
 * Builds an activity holding two CurrencyEditText fields, so focus can be moved away from the
 * first. It then drives the first field by inserting keys at the cursor and by calling setText.
 * The checks show that commas appear only while the field has focus, and that the cursor ends
 * after the last digit. They also show that a deletion regroups the digits, that Persian digits
 * become Latin, and that input stops at 11 characters.
 */
package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The amount field groups the digits as they are typed, only while it has focus. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyEditTextTest {

    /**
     * Inserts one character at a time at the cursor, so whatever reacts to edits runs once per
     * key.
     */
    private static void type(CurrencyEditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
        }
    }

    @Test
    public void typingGroupsDigitsWhileFocusedAndDeletingRegroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        CurrencyEditText field = new CurrencyEditText(activity);
        CurrencyEditText other = new CurrencyEditText(activity);
        layout.addView(field);
        layout.addView(other);
        activity.setContentView(layout);

        field.setText("1234567");
        assertEquals("1234567", field.getText().toString());

        field.setText("");
        field.requestFocus();
        type(field, "1234567");
        assertEquals("1,234,567", field.getText().toString());
        // "1,234,567" has 9 characters, so the cursor sits after the last digit, past both commas.
        assertEquals(9, field.getSelectionEnd());

        // Removing the final 7 leaves six digits, which are regrouped as 123,456.
        field.getText().delete(8, 9);
        assertEquals("123,456", field.getText().toString());

        field.setText("۲۵۰۰۰");
        assertEquals("25,000", field.getText().toString());

        // nine digits fill the 11 characters the field allows; a tenth key is refused
        field.setText("");
        type(field, "9876543210");
        assertEquals("987,654,321", field.getText().toString());

        other.requestFocus();
        assertEquals("987,654,321", field.getText().toString());
        // Once focus has left the field, new text is shown without grouping.
        field.setText("5000");
        assertEquals("5000", field.getText().toString());
    }
}
