/*
 * Checks sending money from the SendMoneyFragment inside the transfer screen. openSendMoney signs
 * ME in with a chosen balance through J09to13Path, adds PAYEE with nothing, opens the transfer
 * screen and keeps the fragment's view in send. type and confirm both act on that view and settle
 * afterwards, so each name lookup and each transfer finishes before the next step. Balances are
 * read back from backend.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.fragments.SendMoneyFragment;

import static ir.pelletia.kipo.jobs.J09to13Path.backend;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: send money from TransferActivity's SendMoneyFragment, to a phone and to an IBAN, and its errors. */
@RunWith(RobolectricTestRunner.class)
public class J10SendMoneyTest {
    private static final String ME = "09121010001";
    private static final String PAYEE = "09121010002";
    private View send;

    private void openSendMoney(long balance) {
        Activity main = J09to13Path.mainScreen(ME, balance);
        backend.addUser(PAYEE, "رضا", "احمدی", 0);
        main.findViewById(R.id.lyt_transferr).performClick();
        AppCompatActivity transfer = (AppCompatActivity) Host.next(main);
        // send keeps the view of the last SendMoneyFragment found; if none is attached it stays
        // null and the helpers fail.
        for (Fragment fragment : transfer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SendMoneyFragment) {
                send = fragment.getView();
            }
        }
    }

    private void type(int id, String text) {
        ((EditText) send.findViewById(id)).setText(text);
        Host.settle();
    }

    private void confirm() {
        // A complete form must make the confirm button clickable, so this check fails before the
        // click instead of the click silently doing nothing.
        assertTrue(send.findViewById(R.id.btn_confirm).isClickable());
        send.findViewById(R.id.btn_confirm).performClick();
        Host.settle();
    }

    @Test
    public void sendsToAPhoneAndToAnIban() {
        openSendMoney(500_000_000L);

        type(R.id.edt_phonenumber, PAYEE);
        assertEquals("رضا احمدی", ((TextView) send.findViewById(R.id.txt_name)).getText().toString());
        type(R.id.value_charge, "123456789");
        confirm();
        assertTrue(dialogText(), dialogText().startsWith("انتقال وجه با موفقیت انجام شد"));
        assertEquals(123_456_789L, backend.balance(PAYEE));
        // 500,000,000 less 123,456,789 leaves 376,543,211 for ME.
        assertEquals(500_000_000L - 123_456_789L, backend.balance(ME));

        // A 24-digit number in the phone field is taken as an IBAN, which shows the name field
        // edt_namfa for the account holder.
        type(R.id.edt_phonenumber, "820540102680020817909002");
        assertEquals(View.VISIBLE, send.findViewById(R.id.edt_namfa).getVisibility());
        type(R.id.edt_namfa, "علی رضایی");
        type(R.id.value_charge, "20000001");
        confirm();
        assertTrue(dialogText(), dialogText().startsWith("انتقال وجه با موفقیت انجام شد"));
        assertEquals(500_000_000L - 123_456_789L - 20_000_001L, backend.balance(ME));
        // The IBAN transfer takes 20,000,001 from ME, leaving 356,543,210, and does not change
        // PAYEE's balance.
        assertEquals(123_456_789L, backend.balance(PAYEE));
    }

    @Test
    public void ownNumberAndLowBalanceAreRefused() {
        openSendMoney(200_000L);

        type(R.id.edt_phonenumber, ME);
        type(R.id.value_charge, "5000");
        confirm();
        // Sending to one's own number is refused as an error on the phone field, not in a dialog.
        assertEquals("به شماره خودتان نمی توانید انتقال دهید", ((EditText) send.findViewById(R.id.edt_phonenumber)).getError().toString().trim());

        type(R.id.edt_phonenumber, PAYEE);
        type(R.id.value_charge, "300000");
        confirm();
        assertEquals("موجودی کیف پول شما کافی نیست", dialogText());
        // 300,000 is more than the 200,000 balance, so a dialog refuses the transfer and neither
        // balance moves.
        assertEquals(200_000L, backend.balance(ME));
        assertEquals(0L, backend.balance(PAYEE));

        // the backend does not answer: this screen says so
        type(R.id.value_charge, "5000");
        // Stopping the backend before confirming makes the request fail, and the screen shows its
        // connection error dialog.
        backend.stop();
        confirm();
        assertEquals("ارتباط با مرکز برقرار نشد", dialogText());
    }
}
