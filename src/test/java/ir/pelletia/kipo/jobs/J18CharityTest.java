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
import ir.pelletia.kipo.view.activity.CharityActivity;

import static ir.pelletia.kipo.jobs.J16to21Path.dialog;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static ir.pelletia.kipo.jobs.J16to21Path.row;
import static ir.pelletia.kipo.jobs.J16to21Path.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J18: the wallet's charity tile opens CharityActivity: BS/Charity/GetAll lists the charities, one
 * is picked, the amount shows in words in toman, the warning is confirmed and BS/Charity/Execute
 * gives the receipt; an amount over the balance gives less_money.
 */
@RunWith(RobolectricTestRunner.class)
public class J18CharityTest {
    private static final String MOBILE = "09121800018";

    @Test
    public void donatesThenRefusesMoreThanTheBalance() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        Backend backend = J16to21Path.backend;
        Activity charity = J16to21Path.open(main, R.id.lyt_charity);
        RecyclerView list = (RecyclerView) charity.findViewById(R.id.charity_recyler);
        assertEquals(3, list.getAdapter().getItemCount());

        View card = row(list, 1).findViewById(R.id.charitycard);
        card.performClick();
        // a quick second tap, before the list is laid out again, changes nothing
        card.performClick();
        assertEquals("کمک به محک", ((TextView) charity.findViewById(R.id.company_show)).getText().toString());
        // the cards carry a view with the pay button's id too; the screen's own button is the one it kept
        View pay = CharityActivity.btn_confirm;
        EditText amount = (EditText) charity.findViewById(R.id.value_charity);
        amount.setText("25000");
        assertEquals("دو هزار و پانصد تومان", ((TextView) charity.findViewById(R.id.value_show)).getText().toString());
        pay.performClick();
        Host.settle();
        assertTrue(dialogText(), dialogText().startsWith("شما درحال کمک به محک"));
        dialog().findViewById(R.id.btn_confirm_dialog).performClick();
        Host.settle();

        Backend.Row row = backend.statement(MOBILE).get(0);
        assertEquals("عملیات با موفقیت انجام شد. شماره پیگیری: " + row.serialNumber, dialogText());
        assertEquals(75000, backend.balance(MOBILE));
        assertEquals(-25000, row.changeAmount);
        assertEquals(25, backend.points(MOBILE));
        assertEquals("702", sent("BS/Charity/Execute").get(0).get("ProviderKy").getAsString());

        row(list, 0).findViewById(R.id.charitycard).performClick();
        amount.setText("150000");
        pay.performClick();
        Host.settle();
        assertEquals("موجودی کیف پول شما کافی نیست", dialogText());
        assertEquals(1, sent("BS/Charity/Execute").size());
    }
}
