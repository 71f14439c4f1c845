/*
 * Checks how RawDataJsonAdapter writes a RawDataModel: only filled-in fields, under their wire
 * names and in the adapter's own key order. It also checks that reading gets past keys the reader
 * does not take. Each case serializes through write and compares the list of keys, so both which
 * keys appear and their order are asserted.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ir.pelletia.kipo.model.RawDataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RawData goes out with only what was filled in: empty texts, nulls and zero numbers stay out. */
public class RawDataJsonAdapterTest {

    private static JsonObject write(RawDataModel model) {
        // A fresh Gson with only this adapter registered, re-parsed into a JsonObject whose key
        // set keeps the order the keys were written in.
        String json = new GsonBuilder().registerTypeAdapter(RawDataModel.class, new RawDataJsonAdapter())
                .create().toJson(model);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void emptyNullAndZeroValuesAreLeftOutAndTheRestKeepTheirWireNames() {
        // An untouched model writes an empty object, so every default counts as unset.
        assertEquals(0, write(new RawDataModel()).size());

        // a payment without a scanned QR: the QR fields stay empty, as SendMoneyFragment sends them
        RawDataModel payment = new RawDataModel();
        payment.setMobileNumber("09121234567");
        // The empty texts, the nulls and the zero RemainedAmount set here must all be dropped.
        payment.setMerchantKy("");
        payment.setReferenceID("");
        payment.setCode("");
        payment.setNationalCode(null);
        payment.setIsReregister(null);
        payment.setRemainedAmount(0);
        payment.setAmount(50000);
        payment.setDescription("{\"Source\":\"09121234567\"}");
        JsonObject json = write(payment);
        // Description is set last yet comes out first, so the key order is the adapter's and not
        // the order of the setters.
        assertEquals(List.of("Description", "MobileNumber", "Amount"), new ArrayList<>(json.keySet()));
        // Amount must go out as a JSON number, not a string.
        assertTrue(json.get("Amount").getAsJsonPrimitive().isNumber());
        assertEquals(50000, json.get("Amount").getAsLong());
        assertEquals("{\"Source\":\"09121234567\"}", json.get("Description").getAsString());

        RawDataModel named = new RawDataModel();
        named.setBs64("aW1n");
        named.setUserSign("u1");
        named.setName("Ali");
        named.setRemainedAmount(7);
        named.setItem(new String[0]);
        json = write(named);
        // RemainedAmount 7 appears where 0 was dropped above, the items go out as Numbers even
        // when the array is empty, and name stays lower-case.
        assertEquals(List.of("BS64", "UserSign", "RemainedAmount", "Numbers", "name"), new ArrayList<>(json.keySet()));
        assertEquals(0, json.getAsJsonArray("Numbers").size());
    }

    @Test
    public void aNullTextIsLeftOutAndReadingPassesKeysItDoesNotRead() {
        // a shop QR without a TouchPoint leaves it null
        RawDataModel payment = new RawDataModel();
        payment.setTouchPoint(null);
        payment.setMobileNumber("09121234567");
        assertEquals(List.of("MobileNumber"), new ArrayList<>(write(payment).keySet()));

        RawDataModel read = new GsonBuilder().registerTypeAdapter(RawDataModel.class, new RawDataJsonAdapter()).create()
                .fromJson("{\"Code\":\"c1\",\"Type\":\"outward\",\"Items\":[{\"Id\":1}],\"Amount\":5000,\"MobileNumber\":\"0912\"}", RawDataModel.class);
        assertEquals(5000, read.getAmount());
        assertEquals("0912", read.getMobileNumber());
        // Code is one of the keys the reader passes over, so getCode gives "" rather than "c1".
        assertEquals("", read.getCode());
    }
}
