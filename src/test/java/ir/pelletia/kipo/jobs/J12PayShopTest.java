/*
 * Pays a shop from the main screen's shop tab for a user holding 100,000. Typing a number into
 * edt_targetcodeShop looks the merchant up and shows its name in txt_name_show, and btn_execute
 * pays the typed amount. Each lookup and payment needs Host.settle before its result is read. The
 * first payment is 75,000. The second first checks that the button stays unclickable while a newly
 * typed number is not yet looked up, then pays "7.500".
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;

import static ir.pelletia.kipo.jobs.J09to13Path.backend;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: pay a shop from the main screen's shop tab (ShopFragment); an unknown merchant is not found. */
@RunWith(RobolectricTestRunner.class)
public class J12PayShopTest {
    private static final String ME = "09121210001";
    private static final String SHOP = "09121210002";

    @Test
    public void paysAShopAndFindsNoUnknownOne() {
        Activity main = J09to13Path.mainScreen(ME, 100_000L);
        backend.addUser(SHOP, "فروشگاه", "مهر", 0);
        main.findViewById(R.id.tab_shop).performClick();
        Host.settle();
        TextView name = main.findViewById(R.id.txt_name_show);

        ((EditText) main.findViewById(R.id.edt_targetcodeShop)).setText("09121219999");
        Host.settle();
        // An unknown number shows the not-found text in the name field.
        assertEquals("کاربری یافت نشد", name.getText().toString());

        ((EditText) main.findViewById(R.id.edt_targetcodeShop)).setText(SHOP);
        Host.settle();
        assertEquals("فروشگاه مهر", name.getText().toString());
        ((EditText) main.findViewById(R.id.edt_amountTransfer_shop)).setText("75000");
        Host.settle();
        assertTrue(main.findViewById(R.id.btn_execute).isClickable());
        main.findViewById(R.id.btn_execute).performClick();
        Host.settle();
        assertTrue(dialogText(), dialogText().startsWith("عملیات با موفقیت انجام شد\nکد رهگیری : 1"));
        // 100,000 less 75,000 leaves 25,000 for ME and gives 75,000 to the shop.
        assertEquals(25_000L, backend.balance(ME));
        assertEquals(75_000L, backend.balance(SHOP));

        // another number in place of the found one: no payment until it is found in turn
        ((EditText) main.findViewById(R.id.edt_targetcodeShop)).setText(SHOP);
        Host.settle();
        ((EditText) main.findViewById(R.id.edt_targetcodeShop)).setText("09121219999");
        ((EditText) main.findViewById(R.id.edt_amountTransfer_shop)).setText("7.500");
        // This is checked before settling: the new number has not been looked up yet, so the
        // button must not be clickable.
        assertFalse(main.findViewById(R.id.btn_execute).isClickable());
        Host.settle();

        // an amount grouped with a dot pays as the balance check read it
        ((EditText) main.findViewById(R.id.edt_targetcodeShop)).setText(SHOP);
        Host.settle();
        main.findViewById(R.id.btn_execute).performClick();
        Host.settle();
        // "7.500" is paid as 7,500: ME falls from 25,000 to 17,500 and the shop rises from 75,000
        // to 82,500.
        assertEquals(17_500L, backend.balance(ME));
        assertEquals(82_500L, backend.balance(SHOP));
    }
}
