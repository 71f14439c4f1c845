/*
 * Checks the JSON text that DescriptionModel and IceModel build: the keys and their order, the
 * values, and that Gson reads each text back into the same model. The description texts take their
 * Source from the static MainActivity.MobileMain, so each description test sets it first. Typed
 * notes and bill ids carrying quotes, backslashes and a line break must survive the round trip
 * unchanged.
 */
package ir.pelletia.kipo.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * The JSON texts the app writes by hand: a payment's Description (read back from statements) and
 * the ICE payload behind a receive QR (read back by the scanner).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * Gson's JsonObject keeps keys in insertion order, so this list shows the order in which the
     * text was written.
     */
    private static List<String> keys(JsonObject o) {
        return new ArrayList<>(o.keySet());
    }

    @Test
    public void descriptionCarriesTheOwnLocalNumberAndReadsBack() {
        // Source is the local form of this number: "+989121234567" becomes "09121234567".
        MainActivity.MobileMain = "+989121234567";
        DescriptionModel model = new DescriptionModel();

        String text = model.FillDescription("09350000000", "5,000", "Transfer", "rent");
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        assertEquals(List.of("Source", "Target", "Amount", "TransactionType", "Description"), keys(json));
        assertEquals("09121234567", json.get("Source").getAsString());
        assertEquals("5,000", json.get("Amount").getAsString());

        // The arguments run target, amount, type, description, billing id, payment id, as the
        // reads below show; the description comes before the two ids.
        String bill = model.FillBillDescription("Bill", "120000", "Billing", "water", "1234567890123", "12000160");
        DescriptionModel read = new Gson().fromJson(bill, DescriptionModel.class);
        assertEquals("09121234567", read.getSource());
        assertEquals("Bill", read.getTarget());
        assertEquals("120000", read.getAmount());
        assertEquals("Billing", read.getTransactionType());
        assertEquals("1234567890123", read.getBillingID());
        assertEquals("12000160", read.getPaymentID());
        assertEquals("water", read.getDescription());
        // PayOrReceive must read back as an empty string, not null.
        assertEquals("", read.getPayOrReceive());
    }

    @Test
    public void typedQuotesBackslashesAndLineBreaksReadBackAsTyped() {
        MainActivity.MobileMain = "+989121234567";
        DescriptionModel model = new DescriptionModel();
        // One string needing all three JSON escapes: a quote, a backslash and a line break.
        String typed = "rent for \"May\", C:\\home\nsecond line";

        // a transfer note as typed: the same five keys, the note kept whole
        JsonObject json = JsonParser.parseString(model.FillDescription("09350000000", "5,000", "Transfer", typed)).getAsJsonObject();
        assertEquals(List.of("Source", "Target", "Amount", "TransactionType", "Description"), keys(json));
        assertEquals("5,000", json.get("Amount").getAsString());
        assertEquals(typed, json.get("Description").getAsString());
        // Pins the exact text: no spaces, keys in order, and the Persian target written as is
        // rather than escaped.
        assertEquals("{\"Source\":\"09121234567\",\"Target\":\"کیف پول\",\"Amount\":\"5,000\",\"TransactionType\":\"Transfer\",\"Description\":\"x\"}",
                model.FillDescription("کیف پول", "5,000", "Transfer", "x"));

        // a bill whose name and entered ids carry a quote or a backslash
        DescriptionModel bill = new Gson().fromJson(model.FillBillDescription("Bill \"A\"", "120000", "Billing", typed, "12\\34", "56\"78"), DescriptionModel.class);
        assertEquals("Bill \"A\"", bill.getTarget());
        assertEquals("120000", bill.getAmount());
        assertEquals("12\\34", bill.getBillingID());
        assertEquals("56\"78", bill.getPaymentID());
        assertEquals(typed, bill.getDescription());
    }

    @Test
    public void icePayloadPutsEachArgumentUnderItsOwnKey() {
        // The argument order differs from the key order: amount is second here but third in the
        // text, and type is fifth here but last.
        String text = new IceModel().FillIceModel("09121234567", "50000", "R1", "N1", "outward", "IRR", "mobile");
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        assertEquals(List.of("MerchantID", "ReferenceID", "Amount", "NotifyID", "Currency", "TouchPoint", "Type"), keys(json));

        IceModel read = new Gson().fromJson(text, IceModel.class);
        assertEquals("09121234567", read.getMerchantID());
        assertEquals("50000", read.getAmount());
        assertEquals("R1", read.getReferenceID());
        assertEquals("N1", read.getNotifyID());
        assertEquals("outward", read.getType());
        assertEquals("IRR", read.getCurrency());
        assertEquals("mobile", read.getTouchPoint());
    }
}
