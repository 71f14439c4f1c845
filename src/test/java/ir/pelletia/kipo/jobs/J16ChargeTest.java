package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.widgets.CustomDialogs;

import static ir.pelletia.kipo.jobs.J16to21Path.dialog;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static ir.pelletia.kipo.jobs.J16to21Path.row;
import static ir.pelletia.kipo.jobs.J16to21Path.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J16: the wallet's top-up tile opens BuyChargeActivity. The catalogue (BS/Voucher/GetAll) is
 * fetched once and kept in the local database; operator, type and amount are picked, the own-number
 * switch fills the number, the warning is confirmed and BS/Voucher/Execute gives the receipt. A
 * second visit works from the cache, and refuses a number that isn't 11 digits from 09.
 */
@RunWith(RobolectricTestRunner.class)
public class J16ChargeTest {
    private static final String MOBILE = "09121600016";

    /**
     * Picks MCI and the amount at this position of its sheet (the type sheet's first entry once),
     * each row tapped twice at once, the second time before its list is laid out again.
     */
    private static void choose(Activity charge, boolean type, int amount) {
        charge.findViewById(R.id.img_buycharge_code_mci).performClick();
        if (type) {
            charge.findViewById(R.id.txt_charge_type).performClick();
            tapTwice(row((RecyclerView) dialog().findViewById(R.id.rv_voucher), 0).findViewById(R.id.txt_buycharge_value));
        }
        charge.findViewById(R.id.txt_charge_amount).performClick();
        tapTwice(row((RecyclerView) dialog().findViewById(R.id.rv_voucher), amount).findViewById(R.id.txt_buycharge_value));
        Host.settle();
    }

    private static void tapTwice(View view) {
        view.performClick();
        view.performClick();
    }

    @Test
    public void buysTopUpForOwnNumberThenRefusesBadNumbers() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        Backend backend = J16to21Path.backend;
        Activity charge = J16to21Path.open(main, R.id.lyt_voucher);
        assertEquals(1, sent("BS/Voucher/GetAll").size());
        assertFalse("nothing chosen yet", charge.findViewById(R.id.btn_buycharge_code).isClickable());

        choose(charge, true, 1);
        ((Switch) charge.findViewById(R.id.switch_Bcharge)).setChecked(true);
        assertEquals(MOBILE, ((EditText) charge.findViewById(R.id.edittxt_buycharge_code_phonenumber)).getText().toString());
        charge.findViewById(R.id.btn_buycharge_code).performClick();
        Host.settle();
        assertTrue(dialogText(), dialogText().contains("همراه اول برای شماره 09121600016 به مبلغ  ۲۰,۰۰۰ ریال"));
        dialog().findViewById(R.id.btn_confirm_dialog).performClick();
        Host.settle();

        Backend.Row row = backend.statement(MOBILE).get(0);
        assertTrue(dialogText(), dialogText().startsWith("شارژ شماره 09121600016 با موفقیت انجام شد"));
        assertTrue(dialogText(), dialogText().contains("شماره پیگیری: " + row.serialNumber));
        assertEquals(80000, backend.balance(MOBILE));
        assertEquals(-20000, row.changeAmount);
        assertEquals(10, backend.points(MOBILE));
        // the statement adapters read this TransactionType; the app now sends it so, without "BS@"
        assertEquals("BS/Voucher/Execute/charge", J16to21Path.sentTransactionType("BS/Voucher/Execute"));
        assertTrue(row.description, row.description.contains("\"TransactionType\":\"BS/Voucher/Execute/charge\""));

        Activity again = J16to21Path.open(main, R.id.lyt_voucher);
        assertEquals(1, sent("BS/Voucher/GetAll").size());
        choose(again, false, 0);
        EditText number = (EditText) again.findViewById(R.id.edittxt_buycharge_code_phonenumber);
        number.setText("0912160001");
        assertFalse(again.findViewById(R.id.btn_buycharge_code).isClickable());
        number.setText("08121600016");
        again.findViewById(R.id.btn_buycharge_code).performClick();
        Host.settle();
        assertEquals("شماره موبایل نامعتبر است", String.valueOf(number.getError()));
        assertEquals(1, sent("BS/Voucher/Execute").size());
        assertEquals(80000, backend.balance(MOBILE));
    }

    @Test
    public void catalogueErrorClosesTheLoadingDialog() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        J16to21Path.backend.failNext("BS/Voucher/GetAll", "0098");
        J16to21Path.open(main, R.id.lyt_voucher);
        assertFalse(CustomDialogs.loadingDialog.isShowing());
        assertTrue(dialogText(), dialogText().contains("0098"));
    }
}
