package ir.pelletia.kipo.presenter.rest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ProfileModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.SessionModel;
import ir.pelletia.kipo.model.VersionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The request envelope as RestService writes it, key by key, against the backend's wire format. */
public class RequestJsonAdapterTest {

    private static JsonObject write(RequestModel model) {
        String json = new GsonBuilder().registerTypeAdapter(RequestModel.class, new RequestJsonAdapter())
                .create().toJson(model);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static List<String> keys(JsonObject o) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> e : o.entrySet()) {
            keys.add(e.getKey());
        }
        return keys;
    }

    @Test
    public void statementPageIsWrittenWithEveryNestedAdapter() {
        RequestModel request = new RequestModel();
        request.setOrderID("1000007");
        request.setOrderAt("20261216120000");
        CommandModel command = new CommandModel();
        command.setSign("Wallet@mWallet/Statement/Wallet/Paging");
        request.setCommand(command);
        SessionModel session = new SessionModel();
        session.setID("s-42");
        request.setSession(session);
        ProfileModel profile = new ProfileModel();
        profile.setHID("09121234567");
        profile.setSID("");
        request.setProfile(profile);
        VersionModel version = new VersionModel();
        version.setAID("YOUR_APP_ID");
        request.setVersion(version);
        RawDataModel raw = new RawDataModel();
        raw.setMobileNumber("09121234567");
        raw.setPageIndex(2);
        raw.setPageCount(10);
        raw.setItem(new String[]{"0912", "0935"});
        request.setRawData(raw);

        JsonObject json = write(request);

        assertEquals(List.of("Command", "Session", "Profile", "OrderAt", "OrderID", "Version", "RawData"), keys(json));
        assertEquals("Wallet@mWallet/Statement/Wallet/Paging", json.getAsJsonObject("Command").get("Sign").getAsString());
        assertEquals(0, json.getAsJsonObject("Command").get("Id").getAsInt());
        assertEquals("s-42", json.getAsJsonObject("Session").get("ID").getAsString());
        assertEquals(List.of("HID"), keys(json.getAsJsonObject("Profile")));
        assertEquals("09121234567", json.getAsJsonObject("Profile").get("HID").getAsString());
        assertEquals("20261216120000", json.get("OrderAt").getAsString());
        assertEquals("1000007", json.get("OrderID").getAsString());
        assertEquals("YOUR_APP_ID", json.getAsJsonObject("Version").get("AID").getAsString());
        JsonObject rawJson = json.getAsJsonObject("RawData");
        assertEquals(List.of("ItemCount", "PageIndex", "Numbers", "MobileNumber"), keys(rawJson));
        assertEquals(10, rawJson.get("ItemCount").getAsInt());
        assertEquals(2, rawJson.get("PageIndex").getAsInt());
        assertEquals("0935", rawJson.getAsJsonArray("Numbers").get(1).getAsString());
    }

    @Test
    public void firstPageWithoutSessionLeavesOutSessionAndZeroes() {
        RequestModel request = new RequestModel();
        request.setOrderID("1000001");
        CommandModel command = new CommandModel();
        command.setSign("Identity@Registration/Initiate");
        request.setCommand(command);
        ProfileModel profile = new ProfileModel();
        profile.setHID("");
        profile.setSID("");
        request.setProfile(profile);
        RawDataModel raw = new RawDataModel();
        raw.setMobileNumber("989121234567");
        request.setRawData(raw);

        JsonObject json = write(request);

        assertFalse(json.has("Session"));
        assertFalse(json.has("ID"));
        assertEquals(0, json.getAsJsonObject("Profile").size());
        assertEquals(List.of("MobileNumber"), keys(json.getAsJsonObject("RawData")));
    }
}
