/*
 * Drives one bill payment end to end through the bills screen against the test backend: a scanned
 * barcode fills the two id fields, confirming fetches the bill sheet, its execute button pays, and
 * the status button reads the payment back. Each click that reaches the backend is followed by
 * Host.settle() so the reply is handled before the next assertion. The backend's own statement,
 * balance, points and paid-bill records are then checked against what the dialogs show.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static ir.pelletia.kipo.jobs.J16to21Path.dialog;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the wallet's bill tile opens BillsActivity; the camera's scanner view hands a bill barcode
 * to its handler, which fills the bill and payment ids; BS/Billing/GetInfo gives the sheet with
 * provider, amount and its words; BS/Billing/Execute the receipt; BS/Billing/Inquery the status
 * with the payment's date and time.
 */
@RunWith(RobolectricTestRunner.class)
public class J20BillsTest {
    private static final String MOBILE = "09122000020";

    @Test
    public void paysAScannedBillAndShowsItsStatus() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        Backend backend = J16to21Path.backend;
        Activity bills = J16to21Path.open(main, R.id.lyt_payBills);

        ((ZXingScannerView.ResultHandler) bills).handleResult(new Result("9876543210120" + "0000004580123", null, null, BarcodeFormat.CODE_128));
        // The 26-character barcode splits in half: the first 13 characters are the bill id, and
        // the last 13, "0000004580123", lose their leading zeros to give the payment id "4580123".
        assertEquals("9876543210120", ((EditText) bills.findViewById(R.id.edt_idBill)).getText().toString());
        assertEquals("4580123", ((EditText) bills.findViewById(R.id.edt_idPay)).getText().toString());
        bills.findViewById(R.id.btn_confirmBills).performClick();
        Host.settle();

        Dialog sheet = dialog();
        assertEquals("برق", ((TextView) sheet.findViewById(R.id.txt_organBill_name)).getText().toString());
        // The sheet shows 45,000 rials, and the words below name a tenth of it in toman, 4,500;
        // paying it must take the wallet from 100000 down to 55000.
        assertEquals(" ۴۵,۰۰۰ ریال", ((TextView) sheet.findViewById(R.id.txt_bs_bill_payementAmount)).getText().toString());
        assertEquals("چهار هزار و پانصد تومان", ((TextView) sheet.findViewById(R.id.txt_bs_amountName)).getText().toString());
        assertEquals(R.drawable.rec_button, shadowOf(sheet.findViewById(R.id.btn_bill_execute).getBackground()).getCreatedFromResId());
        sheet.findViewById(R.id.btn_bill_execute).performClick();
        Host.settle();

        Backend.Row row = backend.statement(MOBILE).get(0);
        assertEquals("قبض با موفقیت پرداخت شد\nشماره پیگیری: " + row.serialNumber, dialogText());
        assertEquals(55000, backend.balance(MOBILE));
        assertEquals(10, backend.points(MOBILE));
        assertTrue(backend.billPaid("9876543210120", "4580123"));

        bills.findViewById(R.id.btn_stateBills).performClick();
        Host.settle();
        String status = dialogText();
        // The status must quote the receipt's serial number and, as its date, the first ten
        // characters of the row's commit time; the (?s) flag on the next line lets .* cross line
        // breaks, so only the trailing hh:mm:ss time is pinned there.
        assertTrue(status, status.startsWith("شماره پیگیری: " + row.serialNumber + "\nزمان پرداخت قبض:\nتاریخ: " + row.committedAt.substring(0, 10) + "\n"));
        assertTrue(status, status.matches("(?s).*\nساعت: \\d\\d:\\d\\d:\\d\\d"));
    }
}
