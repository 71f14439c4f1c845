/*
 * Buys a weekly internet package for another number through the internet screen: the catalogue is
 * fetched once, an operator, a period and the single package for that period are picked, the
 * warning is confirmed, and the receipt, balance, points and the request the app sent are checked.
 * A second test makes the catalogue request fail and checks that the loading dialog closes and
 * that the error code is shown. Both tests start from J16to21Path.mainScreen, which puts a new
 * backend in the static J16to21Path.backend. The sent helper reads that backend, so the request
 * counts include only what the current test sent.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * J17: the wallet's internet tile opens BuyInternetActivity: catalogue, operator, period, package
 * and number, the warning confirmed, BS/Voucher/Execute gives the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class J17InternetTest {
    /**
     * The buyer, who starts with 100,000 rials.
     */
    private static final String MOBILE = "09121700017";
    /**
     * A different number, so the MSISDN sent must be the typed one, not the buyer's.
     */
    private static final String FRIEND = "09351700017";

    @Test
    public void buysWeeklyPackageForAnotherNumber() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        Backend backend = J16to21Path.backend;
        Activity internet = J16to21Path.open(main, R.id.lyt_internet);
        // Opening the screen sends exactly one catalogue request.
        assertEquals(1, sent("BS/Voucher/GetAll").size());
        ((EditText) internet.findViewById(R.id.edt_buynet_phonenumber)).setText(FRIEND);
        // With only a number typed, the confirm button stays disabled until a period and a package
        // are picked.
        assertFalse("no operator or package yet", internet.findViewById(R.id.btn_confrim_operator).isEnabled());

        internet.findViewById(R.id.img_buycharge_code_mci).performClick();
        internet.findViewById(R.id.txt_choose_duration).performClick();
        // Position 1 selects the second period in the sheet, the weekly period that the chosen
        // package's text names.
        row((RecyclerView) dialog().findViewById(R.id.rv_voucher), 1).findViewById(R.id.txt_buycharge_value).performClick();
        internet.findViewById(R.id.txt_choose_package).performClick();
        RecyclerView packages = (RecyclerView) dialog().findViewById(R.id.rv_voucher);
        // For MCI and that period, the catalogue gives exactly one package.
        assertEquals(1, packages.getAdapter().getItemCount());
        View card = row(packages, 0).findViewById(R.id.card_internet);
        card.performClick();
        // a quick second tap, before the list is laid out again, changes nothing
        card.performClick();
        TextView chosen = (TextView) internet.findViewById(R.id.txt_choose_package);
        assertEquals("۲ گیگابایت هفتگی", chosen.getText().toString());
        // The button is enabled only after the number, the period and the package are all set.
        assertTrue("number, period and package chosen", internet.findViewById(R.id.btn_confrim_operator).isEnabled());
        ((EditText) internet.findViewById(R.id.edt_buynet_phonenumber)).setText(FRIEND);
        internet.findViewById(R.id.btn_confrim_operator).performClick();
        Host.settle();
        // The warning dialog names the target number before anything is charged.
        assertTrue(dialogText(), dialogText().contains(FRIEND));
        dialog().findViewById(R.id.btn_confirm_dialog).performClick();
        Host.settle();

        Backend.Row row = backend.statement(MOBILE).get(0);
        assertTrue(dialogText(), dialogText().startsWith("بسته اینترنت شماره " + FRIEND + " با موفقیت فعال شد"));
        assertTrue(dialogText(), dialogText().contains("شماره پیگیری: " + row.serialNumber));
        // 100,000 minus the package price of 60,000 leaves 40,000; the statement row records the
        // same amount as -60,000.
        assertEquals(40000, backend.balance(MOBILE));
        assertEquals(-60000, row.changeAmount);
        assertEquals(15, backend.points(MOBILE));
        // The number is sent in international form: the leading 0 of 09351700017 is dropped and
        // +98 is put in front, giving +989351700017.
        assertEquals("+989351700017", sent("BS/Voucher/Execute").get(0).get("MSISDN").getAsString());
        // the package box is the selected package the description names, and the TransactionType
        // is the one the statement adapters read
        assertTrue(row.description, row.description.contains("\"Description\":\"۲ گیگابایت هفتگی\""));
        // The statement adapters sort rows by this type, so it must carry the internet suffix.
        assertEquals("BS/Voucher/Execute/internet", J16to21Path.sentTransactionType("BS/Voucher/Execute"));
        // After the purchase, the package box no longer shows the package that was bought.
        assertEquals("انتخاب بسته", chosen.getText().toString());
    }

    @Test
    public void catalogueErrorClosesTheLoadingDialog() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        // Only the next catalogue request fails, with the error code 0098.
        J16to21Path.backend.failNext("BS/Voucher/GetAll", "0098");
        J16to21Path.open(main, R.id.lyt_internet);
        // The loading dialog must not stay open after the failure, and the error dialog must show
        // the code.
        assertFalse(CustomDialogs.loadingDialog.isShowing());
        assertTrue(dialogText(), dialogText().contains("0098"));
    }
}
