package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;

import static ir.pelletia.kipo.jobs.J16to21Path.dialog;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static ir.pelletia.kipo.jobs.J16to21Path.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the wallet's loan tile opens PaymentFacilityActivity: Loan/Providers/GetAll fills the
 * spinner, the 21-digit loan number (masked in groups) gives the Loan/Providers/GetOne sheet, and
 * Loan/Payment/Execute pays the remaining amount: receipt, wallet debited, the loan's remaining
 * amount drops.
 */
@RunWith(RobolectricTestRunner.class)
public class J21LoanTest {
    private static final String MOBILE = "09122100021";
    private static final String LOAN = "100200300400500600702";

    @Test
    public void repaysALoan() {
        Activity main = J16to21Path.mainScreen(MOBILE, 1000000);
        Backend backend = J16to21Path.backend;
        Activity facility = J16to21Path.open(main, R.id.lyt_faciltiy);
        Spinner providers = (Spinner) facility.findViewById(R.id.spin_organ);
        assertEquals(4, providers.getCount());
        assertEquals("بانک ملی", providers.getItemAtPosition(1));

        providers.setSelection(1);
        Host.settle();
        EditText number = (EditText) facility.findViewById(R.id.edt_facilityNumber);
        number.setText(LOAN);
        assertEquals("100 200 300 400 500 600 702", number.getText().toString());
        assertTrue(facility.findViewById(R.id.btn_facility_confirm).isEnabled());
        facility.findViewById(R.id.btn_facility_confirm).performClick();
        Host.settle();

        Dialog sheet = dialog();
        assertEquals("بانک ملی", ((TextView) sheet.findViewById(R.id.txt_organ_name)).getText().toString());
        assertEquals("مریم احمدی", ((TextView) sheet.findViewById(R.id.txt_facilty_nameFamily)).getText().toString());
        assertEquals(" ۸۰۰٬۰۰۰ ریال", ((TextView) sheet.findViewById(R.id.txt_remainAmount)).getText().toString());
        assertEquals("هشتاد هزار تومان", ((TextView) sheet.findViewById(R.id.txt_facilty_amountName)).getText().toString());
        // numbers read left to right in the Persian sheet; the pay button has the enabled look
        for (int id : new int[]{R.id.txt_facilty_number, R.id.txt_facilty_Paymentname})
            assertEquals(View.TEXT_DIRECTION_LTR, sheet.findViewById(id).getTextDirection());
        assertEquals(R.drawable.rec_button, shadowOf(sheet.findViewById(R.id.btn_facility_execute).getBackground()).getCreatedFromResId());
        sheet.findViewById(R.id.btn_facility_execute).performClick();
        Host.settle();

        Backend.Row row = backend.statement(MOBILE).get(0);
        assertEquals("پرداخت با موفقیت انجام شد\nشماره پیگیری: " + row.serialNumber, dialogText());
        // GetOne and Execute both get the loan number without the mask's spaces
        assertEquals(LOAN, sent("Loan/Providers/GetOne").get(0).get("LoanNumber").getAsString());
        assertEquals(LOAN, sent("Loan/Payment/Execute").get(0).get("LoanNumber").getAsString());
        assertEquals(0, backend.loanRemaining(LOAN));
        assertEquals(200000, backend.balance(MOBILE));
        assertEquals(-800000, row.changeAmount);

        // a remaining amount beyond the int range in rials is written out in words all the same
        providers.setSelection(3);
        Host.settle();
        number.setText("300400500600700800902");
        facility.findViewById(R.id.btn_facility_confirm).performClick();
        Host.settle();
        assertEquals("پانصد میلیون تومان", ((TextView) dialog().findViewById(R.id.txt_facilty_amountName)).getText().toString());
    }
}
