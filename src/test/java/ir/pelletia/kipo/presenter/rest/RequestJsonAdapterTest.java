/*
 * Checks the request envelope RequestJsonAdapter writes: top-level keys in a fixed order, each
 * section reduced to its set fields, and a missing session left out. Only RequestJsonAdapter is
 * registered in write, so the nested Command, Session, Profile, Version and RawData shapes
 * asserted here are produced through it. The last test registers every section adapter and reads
 * documents that carry keys none of them take.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ir.pelletia.kipo.model.CardModel;
import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ProfileModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.SessionModel;
import ir.pelletia.kipo.model.VersionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The request envelope as RestService writes it, key by key, against the backend's wire format. */
public class RequestJsonAdapterTest {

    private static JsonObject write(RequestModel model) {
        String json = new GsonBuilder().registerTypeAdapter(RequestModel.class, new RequestJsonAdapter())
                .create().toJson(model);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Collects keys in entrySet order, which Gson's JsonObject keeps as insertion order, so
     * comparing lists checks the order the adapter wrote them in.
     */
    private static List<String> keys(JsonObject o) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> e : o.entrySet()) {
            keys.add(e.getKey());
        }
        return keys;
    }

    @Test
    public void statementPageIsWrittenWithEveryNestedAdapter() {
        // Fills every section so that all the nested writers run in one request.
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
        // An empty SID is dropped, leaving HID as Profile's only key.
        profile.setSID("");
        request.setProfile(profile);
        VersionModel version = new VersionModel();
        version.setAID("YOUR_APP_ID");
        request.setVersion(version);
        RawDataModel raw = new RawDataModel();
        raw.setMobileNumber("09121234567");
        raw.setPageIndex(2);
        // PageCount 10 goes out under the name ItemCount, as asserted below.
        raw.setPageCount(10);
        raw.setItem(new String[]{"0912", "0935"});
        request.setRawData(raw);

        JsonObject json = write(request);

        // OrderID is set first but written fifth, so the top-level order is the adapter's own.
        assertEquals(List.of("Command", "Session", "Profile", "OrderAt", "OrderID", "Version", "RawData"), keys(json));
        assertEquals("Wallet@mWallet/Statement/Wallet/Paging", json.getAsJsonObject("Command").get("Sign").getAsString());
        assertEquals(List.of("Sign"), keys(json.getAsJsonObject("Command")));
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
        // Index 1 of Numbers is the second of the two items set above.
        assertEquals("0935", rawJson.getAsJsonArray("Numbers").get(1).getAsString());
    }

    @Test
    public void firstPageWithoutSessionLeavesOutSessionAndZeroes() {
        // With no session set, the whole Session key is absent, while a Profile whose HID and SID
        // are both empty still appears as an empty object.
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
        // No session ID shows up at the top level either.
        assertFalse(json.has("ID"));
        assertEquals(0, json.getAsJsonObject("Profile").size());
        assertEquals(List.of("MobileNumber"), keys(json.getAsJsonObject("RawData")));
    }

    @Test
    public void unsetSignAndIdsAreLeftOut() {
        RequestModel request = new RequestModel();
        // A CommandModel with no sign still writes a Command key, but as an empty object.
        request.setCommand(new CommandModel());
        ProfileModel profile = new ProfileModel();
        profile.setHID(null);
        profile.setSID("sid-1");
        request.setProfile(profile);
        request.setRawData(new RawDataModel());

        JsonObject json = write(request);
        assertEquals(0, json.getAsJsonObject("Command").size());
        assertEquals(List.of("SID"), keys(json.getAsJsonObject("Profile")));

        // The same request is written again after the change, so write reads the profile's current
        // state each time.
        profile.setHID("09121234567");
        profile.setSID(null);
        assertEquals(List.of("HID"), keys(write(request).getAsJsonObject("Profile")));
    }

    @Test
    public void sectionsReadPastKeysTheyDoNotKnow() {
        // Each section adapter is registered so the reads below go through it. The documents add
        // keys that no adapter reads, including nested objects and numbers.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CommandModel.class, new CommandJsonAdapter())
                .registerTypeAdapter(SessionModel.class, new SessionJsonAdapter())
                .registerTypeAdapter(ProfileModel.class, new ProfileJsonAdapter())
                .registerTypeAdapter(VersionModel.class, new VersionJsonAdapter())
                .registerTypeAdapter(CardModel.class, new CardJsonAdapter())
                .registerTypeAdapter(RequestModel.class, new RequestJsonAdapter())
                .create();

        // Id, a number the command reader does not take, must not stop it from reaching Sign.
        assertEquals("Configs", gson.fromJson("{\"Id\":3,\"Sign\":\"Configs\"}", CommandModel.class).getSign());
        assertEquals("s-42", gson.fromJson("{\"ExpiresAt\":\"2026\",\"ID\":\"s-42\"}", SessionModel.class).getID());
        ProfileModel profile = gson.fromJson("{\"HID\":\"0912\",\"Name\":{\"First\":\"Ali\"},\"SID\":\"d1\"}", ProfileModel.class);
        assertEquals("0912", profile.getHID());
        assertEquals("d1", profile.getSID());
        assertEquals("YOUR_APP_ID", gson.fromJson("{\"Build\":12,\"AID\":\"YOUR_APP_ID\"}", VersionModel.class).getAID());
        // Only PAN, PIN and EXD are checked; Name and Ky are still in the document and must be
        // passed over.
        CardModel card = gson.fromJson("{\"PAN\":\"6037\",\"Name\":\"Melli\",\"PIN\":\"1234\",\"Ky\":\"k1\",\"EXD\":\"0312\"}", CardModel.class);
        assertEquals("6037", card.getPAN());
        assertEquals("1234", card.getPIN());
        assertEquals("0312", card.getEXD());
        // Command arrives here as a string that holds the JSON object, and is still read into a
        // CommandModel with its sign.
        RequestModel request = gson.fromJson("{\"Session\":{\"ID\":\"s\"},\"Command\":\"{\\\"Sign\\\":\\\"Configs\\\"}\",\"Version\":{\"AID\":\"a\"}}", RequestModel.class);
        assertEquals("Configs", request.getCommand().getSign());
        // RawData is absent from the document, so it stays null.
        assertNull(request.getRawData());
    }
}
