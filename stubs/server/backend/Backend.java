/*
 * Stand-in for the wallet backend the app talks to (tests and the start only; see
 * shared/notes/backend.md). One POST endpoint at url() takes the app's request envelope and answers
 * in the shape ResponseModel reads. Users, wallets, points, orders, bills and receipts are kept in
 * memory; the catalogues come from catalogue.json beside this class. The SMS gateway (SmsOutbox)
 * and the bank's payment page (Bank) are stand-ins inside it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    /** One statement row, as Statement/Wallet/Paging and Statement/Points/Paging send it. */
    public static class Row {
        public final String name;
        public final String description;
        public final String committedAt;
        public final long changeAmount;
        public final String serialNumber;

        Row(String name, String description, long changeAmount, String serialNumber) {
            this.name = name;
            this.description = description;
            this.committedAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            this.changeAmount = changeAmount;
            this.serialNumber = serialNumber;
        }
    }

    static class User {
        final String mobile;
        long balance;
        long points;
        String password;
        boolean profilePointsGiven;
        final Map<String, String> profile = new LinkedHashMap<>();
        final List<Row> statement = new ArrayList<>();
        final List<Row> pointRows = new ArrayList<>();
        final List<String> inbox = new ArrayList<>();

        User(String mobile) {
            this.mobile = mobile;
            for (String field : PROFILE_FIELDS) {
                profile.put(field, "");
            }
        }
    }

    /** The reply being built for one request. */
    static class Reply {
        String outcome = "0000";
        String inquest = "";
        final JsonObject raw = new JsonObject();

        Reply fail(String outcome, String inquest) {
            this.outcome = outcome;
            this.inquest = inquest;
            return this;
        }
    }

    static final String[] PROFILE_FIELDS = {"NameFrst", "NameLast", "EmailAddress", "Username", "NationalID", "IBAN", "IconImage"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject catalogue;
    private final SmsOutbox sms = new SmsOutbox();
    private final Bank bank = new Bank();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> iceCodes = new HashMap<>();
    private final Map<String, String[]> paidBills = new HashMap<>();
    private final Map<String, Long> loansRemained = new HashMap<>();
    private final Map<String, String> terminalProperties = new HashMap<>();
    private final Map<String, String> failing = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private long receipts = 100000000L;

    private Backend() throws IOException {
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement provider : catalogue.getAsJsonArray("loanProviders")) {
            for (JsonElement loan : provider.getAsJsonObject().getAsJsonArray("loans")) {
                loansRemained.put(str(loan.getAsJsonObject(), "LoanNumber"), loan.getAsJsonObject().get("RemainedAmount").getAsLong());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/V1.0/processors/json/", this::onCommand);
        server.createContext("/bank/pay", this::onBankPage);
    }

    /** Starts a new backend with empty state on 127.0.0.1 at a free port. */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for RestService.serverRESTUrl. */
    public String url() {
        return baseUrl() + "/V1.0/processors/json/";
    }

    public SmsOutbox sms() {
        return sms;
    }

    public Bank bank() {
        return bank;
    }

    // ---------------------------------------------------------------- state for tests

    /** Key of a mobile number: its last ten digits, so 09…, 98… and +98… are one person. */
    public static String key(String mobile) {
        StringBuilder digits = new StringBuilder();
        for (char c : String.valueOf(mobile).toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(Character.forDigit(Character.digit(c, 10), 10));
            }
        }
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits.toString();
    }

    /** Registers a user (as a completed sign-up would) with a name and a balance; an existing one keeps its state. */
    public synchronized void addUser(String mobile, String nameFrst, String nameLast, long balance) {
        User user = createUser(mobile);
        user.profile.put("NameFrst", nameFrst);
        user.profile.put("NameLast", nameLast);
        user.balance = balance;
    }

    public synchronized boolean isUser(String mobile) {
        return users.containsKey(key(mobile));
    }

    public synchronized long balance(String mobile) {
        return user(mobile).balance;
    }

    public synchronized void setBalance(String mobile, long balance) {
        user(mobile).balance = balance;
    }

    /** RawData of every request with this sign (without its Prefix@), as the app sent it, oldest first. */
    public synchronized List<JsonObject> requests(String sign) {
        List<JsonObject> raws = new ArrayList<>();
        for (JsonObject request : requests) {
            String s = str(obj(request, "Command"), "Sign");
            if (s.substring(s.indexOf('@') + 1).equals(sign)) {
                raws.add(obj(request, "RawData"));
            }
        }
        return raws;
    }

    /** The next request with this sign (without its Prefix@) is answered with this outcome, as when the server can't serve it. */
    public synchronized void failNext(String sign, String outcome) {
        failing.put(sign, outcome);
    }

    public synchronized void setPoints(String mobile, long points) {
        user(mobile).points = points;
    }

    public synchronized long points(String mobile) {
        return user(mobile).points;
    }

    /** Wallet statement rows, newest first. */
    public synchronized List<Row> statement(String mobile) {
        return new ArrayList<>(user(mobile).statement);
    }

    /** Points statement rows, newest first. */
    public synchronized List<Row> pointRows(String mobile) {
        return new ArrayList<>(user(mobile).pointRows);
    }

    /** Inbox messages, newest first. */
    public synchronized List<String> inbox(String mobile) {
        return new ArrayList<>(user(mobile).inbox);
    }

    /** NameFrst, NameLast, EmailAddress, Username, NationalID, IBAN, IconImage ("" when unset). */
    public synchronized Map<String, String> profile(String mobile) {
        return new LinkedHashMap<>(user(mobile).profile);
    }

    /** The payment password, null while none was set. */
    public synchronized String password(String mobile) {
        return user(mobile).password;
    }

    /** The user's last session ID handed out by Registration/Complete, or null. */
    public synchronized String session(String mobile) {
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(key(mobile))) {
                return s.getKey();
            }
        }
        return null;
    }

    public synchronized long loanRemaining(String loanNumber) {
        return loansRemained.get(loanNumber);
    }

    public synchronized boolean billPaid(String billingId, String paymentId) {
        return paidBills.containsKey(billingId + "/" + paymentId);
    }

    /** The IceModel JSON stored under a code made by ICE/IC/Create/Simplex, or null. */
    public synchronized String iceData(String code) {
        return iceCodes.get(code);
    }

    private User user(String mobile) {
        User user = users.get(key(mobile));
        if (user == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        return user;
    }

    private User createUser(String mobile) {
        return users.computeIfAbsent(key(mobile), k -> new User("0" + k));
    }

    // ---------------------------------------------------------------- HTTP

    private void onCommand(HttpExchange exchange) throws IOException {
        String sign = "";
        Reply reply = new Reply();
        JsonObject request = null;
        try {
            request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject command = obj(request, "Command");
            sign = command == null ? "" : str(command, "Sign");
            sign = sign.substring(sign.indexOf('@') + 1);
            JsonObject raw = obj(request, "RawData");
            JsonObject profile = obj(request, "Profile");
            synchronized (this) {
                requests.add(request);
                if (failing.containsKey(sign)) {
                    reply.fail(failing.remove(sign), "Unavailable");
                } else {
                    handle(sign, raw == null ? new JsonObject() : raw, profile == null ? "" : str(profile, "HID"), str(request, "OrderID"), reply);
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply().fail("02", "BadRequest");
        }
        JsonObject out = new JsonObject();
        out.addProperty("OrderID", request == null ? "" : str(request, "OrderID"));
        out.addProperty("Outcome", reply.outcome);
        out.addProperty("Inquest", reply.inquest);
        JsonObject command = new JsonObject();
        command.addProperty("Sign", sign);
        out.add("Command", command);
        out.add("RawData", reply.raw);
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(out), null);
    }

    private void onBankPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String order = query != null && query.startsWith("order=") ? query.substring(6) : "";
        Object[] page = bank.page(order);
        send(exchange, (Integer) page[0], "text/html; charset=utf-8", (String) page[2], (String) page[1]);
    }

    private static void send(HttpExchange exchange, int status, String type, String body, String location) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- commands

    private void handle(String sign, JsonObject raw, String hid, String orderId, Reply reply) {
        String mobile = first(str(raw, "MobileNumber"), hid);
        switch (sign) {
            case "Registration/Initiate": {
                if (key(mobile).length() != 10) {
                    reply.fail("0098", "InvalidMobileNumber");
                    break;
                }
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                pendingCodes.put(key(mobile), code);
                sms.send(mobile, code);
                break;
            }
            case "Registration/Complete": {
                String code = pendingCodes.get(key(mobile));
                boolean right = code != null && code.equals(str(raw, "Ticket"));
                reply.raw.addProperty("Authorized", right);
                if (right) {
                    pendingCodes.remove(key(mobile));
                    createUser(mobile);
                    String session = UUID.randomUUID().toString();
                    sessions.put(session, key(mobile));
                    reply.raw.addProperty("ID", session);
                }
                break;
            }
            case "Configs":
                reply.raw.addProperty("BSVoucherUpdatedAt", str(catalogue, "voucherUpdatedAt"));
                reply.raw.addProperty("BSCharityUpdatedAt", str(catalogue, "charityUpdatedAt"));
                break;
            case "CRM/Terminals/Property/Set":
                terminalProperties.put(key(hid) + "/" + str(raw, "Key"), str(raw, "Value"));
                break;
            case "CRM/GetProfile":
                if (known(mobile, reply)) {
                    getProfile(users.get(key(mobile)), reply);
                }
                break;
            case "CRM/SetProfile":
                if (known(mobile, reply)) {
                    User user = users.get(key(mobile));
                    for (String field : PROFILE_FIELDS) {
                        if (raw.has(field) && !raw.get(field).isJsonNull()) {
                            user.profile.put(field, raw.get(field).getAsString());
                        }
                    }
                    if (!user.profilePointsGiven) {
                        user.profilePointsGiven = true;
                        earn(user, "CRM/SetProfile", normalize("", mobile, user.mobile, 0, "CRM/SetProfile", "تکمیل پروفایل"), nextReceipt());
                    }
                }
                break;
            case "AAA/ChangePassword": {
                String who = first(str(raw, "UserSign"), hid);
                if (!known(who, reply)) {
                    break;
                }
                User user = users.get(key(who));
                if (str(raw, "Password").isEmpty()) {
                    reply.fail("0098", "EmptyPassword");
                } else if (user.password != null && !user.password.equals(str(raw, "Pazzword"))) {
                    reply.fail("0098", "WrongPassword");
                } else {
                    user.password = str(raw, "Password");
                }
                break;
            }
            case "mWallet/Balance":
                if (known(mobile, reply)) {
                    reply.raw.addProperty("WalletAmount", users.get(key(mobile)).balance);
                    reply.raw.addProperty("PointsAmount", users.get(key(mobile)).points);
                }
                break;
            case "mWallet/Transfer/Confirm": {
                User payee = users.get(key(str(raw, "MobileNumber")));
                if (payee == null) {
                    reply.fail("0098", "UserNotFound");
                } else {
                    reply.raw.addProperty("NameFrst", payee.profile.get("NameFrst"));
                    reply.raw.addProperty("NameLast", payee.profile.get("NameLast"));
                }
                break;
            }
            case "mWallet/Transfer/Execute":
                transfer(first(str(raw, "SourceID"), hid), raw, reply);
                break;
            case "BS/Payment/Execute":
                payMerchant(mobile, raw, reply);
                break;
            case "ICE/IC/Create/Simplex": {
                if (str(raw, "Data").isEmpty()) {
                    reply.fail("0098", "NoData");
                    break;
                }
                String code = "ICE:" + Long.toHexString(random.nextLong()).toUpperCase() + ":" + (iceCodes.size() + 1);
                iceCodes.put(code, str(raw, "Data"));
                reply.raw.addProperty("Code", code);
                break;
            }
            case "ICE/IC/Digest/Image":
                if (str(raw, "Code").isEmpty()) {
                    reply.fail("0098", "NoCode");
                } else {
                    reply.raw.addProperty("Image", qrPng(str(raw, "Code")));
                }
                break;
            case "ICE/IC/Digest/Data": {
                String code = str(raw, "Code").trim();
                if (iceCodes.containsKey(code)) {
                    JsonObject stored = JsonParser.parseString(iceCodes.get(code)).getAsJsonObject();
                    JsonObject data = new JsonObject();
                    for (String field : new String[]{"MerchantID", "ReferenceID", "Amount", "NotifyID", "Currency", "TouchPoint", "Type"}) {
                        data.addProperty(field, str(stored, field));
                    }
                    reply.raw.addProperty("Data", GSON.toJson(data));
                } else if (code.startsWith("http")) {
                    reply.raw.addProperty("Data", code);
                } else {
                    reply.fail("0098", "CodeNotFound");
                }
                break;
            }
            case "mWallet/Statement/Wallet/Paging":
            case "mWallet/Statement/Points/Paging":
                if (known(mobile, reply)) {
                    User user = users.get(key(mobile));
                    page(sign.contains("Points") ? user.pointRows : user.statement, raw, reply);
                }
                break;
            case "Loyalty/GetAll": {
                JsonArray items = new JsonArray();
                for (JsonElement service : catalogue.getAsJsonArray("services")) {
                    JsonObject s = service.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("Name", str(s, "Name"));
                    item.addProperty("ServiceID", str(s, "ServiceID"));
                    item.addProperty("Points", s.get("Points").getAsInt());
                    items.add(item);
                }
                reply.raw.add("Items", items);
                if (users.containsKey(key(mobile))) {
                    reply.raw.addProperty("PointsAmount", users.get(key(mobile)).points);
                }
                break;
            }
            case "Messaging/Inbox/GetAll": {
                JsonArray items = new JsonArray();
                if (known(mobile, reply)) {
                    List<String> inbox = users.get(key(mobile)).inbox;
                    for (int i = 0; i < inbox.size(); i++) {
                        JsonObject item = new JsonObject();
                        item.addProperty("Id", inbox.size() - i);
                        item.addProperty("Data", inbox.get(i));
                        items.add(item);
                    }
                }
                reply.raw.add("Items", items);
                break;
            }
            case "Contacts/Check": {
                JsonArray numbers = new JsonArray();
                if (raw.has("Numbers")) {
                    for (JsonElement number : raw.getAsJsonArray("Numbers")) {
                        if (!number.isJsonNull() && key(number.getAsString()).length() == 10 && users.containsKey(key(number.getAsString()))) {
                            numbers.add(number.getAsString());
                        }
                    }
                }
                reply.raw.add("Numbers", numbers);
                break;
            }
            case "Marketing/MLM/GetUrl":
                if (known(mobile, reply)) {
                    reply.raw.addProperty("Url", str(catalogue, "inviteBase") + users.get(key(mobile)).mobile);
                }
                break;
            case "BS/Voucher/GetAll": {
                JsonArray items = new JsonArray();
                for (JsonElement operator : catalogue.getAsJsonArray("operators")) {
                    items.add(operator.deepCopy());
                }
                reply.raw.add("Items", items);
                break;
            }
            case "BS/Voucher/Execute":
                buyVoucher(mobile, raw, reply);
                break;
            case "BS/Charity/GetAll": {
                JsonArray items = new JsonArray();
                for (JsonElement charity : catalogue.getAsJsonArray("charities")) {
                    items.add(charity.deepCopy());
                }
                reply.raw.add("Items", items);
                break;
            }
            case "BS/Charity/Execute": {
                JsonObject charity = find(catalogue.getAsJsonArray("charities"), "Number", str(raw, "ProviderKy"));
                if (charity == null) {
                    reply.fail("0098", "CharityNotFound");
                } else if (known(mobile, reply)) {
                    String description = normalize(str(raw, "Description"), mobile, str(charity, "Name"), num(raw, "Amount"), "BS/Charity/Execute", str(charity, "Name"));
                    debit(users.get(key(mobile)), num(raw, "Amount"), "BS/Charity/Execute", description, str(charity, "Name"), reply);
                }
                break;
            }
            case "BS/Billing/GetInfo": {
                String[] bill = bill(raw, reply);
                if (bill != null) {
                    reply.raw.addProperty("Amount", Long.parseLong(bill[1]));
                    reply.raw.addProperty("ProviderName", bill[0]);
                    reply.raw.addProperty("ProviderIcon", "");
                }
                break;
            }
            case "BS/Billing/Execute":
                payBill(mobile, raw, reply);
                break;
            case "BS/Billing/Inquery": {
                String[] paid = paidBills.get(str(raw, "BillingID") + "/" + str(raw, "PaymentID"));
                if (paid == null) {
                    reply.fail("0098", "BillNotPaid");
                } else {
                    reply.raw.addProperty("ReceiptID", paid[0]);
                    reply.raw.addProperty("PaymentAt", paid[1]);
                }
                break;
            }
            case "Loan/Providers/GetAll": {
                JsonArray items = new JsonArray();
                for (JsonElement provider : catalogue.getAsJsonArray("loanProviders")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Name", str(provider.getAsJsonObject(), "Name"));
                    items.add(item);
                }
                reply.raw.add("Items", items);
                break;
            }
            case "Loan/Providers/GetOne": {
                JsonObject[] found = loan(raw, reply);
                if (found != null) {
                    reply.raw.addProperty("Name", str(found[0], "Name"));
                    reply.raw.addProperty("OwnerName", str(found[1], "OwnerName"));
                    reply.raw.addProperty("LoanNumber", str(found[1], "LoanNumber"));
                    reply.raw.addProperty("RemainedAmount", loansRemained.get(str(found[1], "LoanNumber")));
                }
                break;
            }
            case "Loan/Payment/Execute": {
                JsonObject[] found = loan(raw, reply);
                if (found == null || !known(mobile, reply)) {
                    break;
                }
                String number = str(found[1], "LoanNumber");
                long amount = num(raw, "Amount");
                if (amount > loansRemained.get(number)) {
                    reply.fail("0098", "AmountOverRemained");
                    break;
                }
                String description = normalize("", mobile, number, amount, "Loan/Payment/Execute", "پرداخت قسط " + str(found[0], "Name"));
                if (debit(users.get(key(mobile)), amount, "Loan/Payment/Execute", description, "پرداخت تسهیلات", reply)) {
                    loansRemained.put(number, loansRemained.get(number) - amount);
                    reply.raw.addProperty("RemainedAmount", loansRemained.get(number));
                }
                break;
            }
            case "Staging/PG/Initiate": {
                long amount = num(raw, "Amount");
                if (!known(mobile, reply)) {
                    break;
                }
                if (amount <= 0 || orderId.isEmpty()) {
                    reply.fail("02", amount <= 0 ? "InvalidAmount" : "NoOrderID");
                    break;
                }
                synchronized (bank) {
                    bank.orders.put(orderId, new Bank.Order(orderId, key(mobile), amount, first(str(raw, "Action"), "mWallet/Recharge"), str(raw, "Description")));
                }
                reply.raw.addProperty("OrderID", orderId);
                reply.raw.addProperty("ForewardUrl", baseUrl() + "/bank/pay?order=" + orderId);
                break;
            }
            case "Staging/PG/Inquery":
                inquery(str(raw, "OrderID"), reply);
                break;
            default:
                reply.fail("02", "UnknownCommand");
        }
    }

    private boolean known(String mobile, Reply reply) {
        if (users.containsKey(key(mobile))) {
            return true;
        }
        reply.fail("02", "UserNotFound");
        return false;
    }

    private void getProfile(User user, Reply reply) {
        for (String field : PROFILE_FIELDS) {
            reply.raw.addProperty(field, user.profile.get(field));
        }
        boolean nationalValid = nationalIdValid(user.profile.get("NationalID"));
        reply.raw.addProperty("IsNameFrstValid", nationalValid && !user.profile.get("NameFrst").isEmpty());
        reply.raw.addProperty("IsNameLastValid", nationalValid && !user.profile.get("NameLast").isEmpty());
        reply.raw.addProperty("IsNationalIDValid", nationalValid);
        reply.raw.addProperty("IsIbanValid", ibanValid(user.profile.get("IBAN")));
    }

    private void transfer(String source, JsonObject raw, Reply reply) {
        if (!known(source, reply)) {
            return;
        }
        User from = users.get(key(source));
        String target = str(raw, "TargetID");
        long amount = num(raw, "Amount");
        boolean iban = target.toUpperCase().startsWith("IR") && target.length() == 26;
        User to = iban ? null : users.get(key(target));
        if (!iban && to == null) {
            reply.fail("02", "TargetNotFound");
            return;
        }
        if (to == from) {
            reply.fail("02", "SourceIsTarget");
            return;
        }
        String description = normalize(str(raw, "Description"), source, target, amount, "mWallet/Transfer/Execute", "انتقال وجه");
        if (debit(from, amount, "mWallet/Transfer/Execute", description, "انتقال وجه", reply) && to != null) {
            credit(to, from, amount, description, reply.raw.get("ReceiptID").getAsString());
        }
    }

    private void payMerchant(String payer, JsonObject raw, Reply reply) {
        if (!known(payer, reply)) {
            return;
        }
        User merchant = users.get(key(str(raw, "MerchantKy")));
        User user = users.get(key(payer));
        long amount = num(raw, "Amount");
        String description = normalize(str(raw, "Description"), payer, str(raw, "MerchantKy"), amount, "BS/Payment/Execute", "پرداخت به فروشگاه");
        if (merchant == null) {
            reply.fail("02", "MerchantNotFound");
        } else if (merchant == user) {
            reply.fail("02", "SourceIsTarget");
        } else if ("inward".equalsIgnoreCase(str(raw, "Type"))) {
            if (debit(merchant, amount, "BS/Payment/Execute", description, "پرداخت", reply)) {
                credit(user, merchant, amount, description, reply.raw.get("ReceiptID").getAsString());
            }
        } else if (debit(user, amount, "BS/Payment/Execute", description, "پرداخت به فروشگاه", reply)) {
            credit(merchant, user, amount, description, reply.raw.get("ReceiptID").getAsString());
        }
    }

    private void buyVoucher(String mobile, JsonObject raw, Reply reply) {
        JsonObject operator = find(catalogue.getAsJsonArray("operators"), "Sign", str(raw, "ProviderKy"));
        JsonObject category = operator == null ? null : find(operator.getAsJsonArray("Categorys"), "Sign", str(raw, "CategoryKy"));
        String msisdn = str(raw, "MSISDN");
        if (category == null) {
            reply.fail("0098", "CategoryNotFound");
        } else if (key(msisdn).length() != 10 || !key(msisdn).startsWith("9")) {
            reply.fail("0098", "InvalidMSISDN");
        } else if (known(mobile, reply)) {
            String service = category.get("ServiceKind").getAsInt() == 2 ? "BS/Voucher/Execute/Internet" : "BS/Voucher/Execute";
            long price = category.get("UnitPrice").getAsLong();
            String name = service.endsWith("Internet") ? str(operator, "Name") + " " + str(category, "Description") : str(category, "Description");
            debit(users.get(key(mobile)), price, service, normalize(str(raw, "Description"), mobile, msisdn, price, service, name), name, reply);
        }
    }

    private void payBill(String mobile, JsonObject raw, Reply reply) {
        String[] bill = bill(raw, reply);
        String id = str(raw, "BillingID") + "/" + str(raw, "PaymentID");
        if (bill == null || !known(mobile, reply)) {
            return;
        }
        if (paidBills.containsKey(id)) {
            reply.fail("02", "BillAlreadyPaid");
        } else if (num(raw, "Amount") != Long.parseLong(bill[1])) {
            reply.fail("0098", "AmountMismatch");
        } else {
            String description = normalize(str(raw, "Description"), mobile, str(raw, "BillingID"), Long.parseLong(bill[1]), "BS/Billing/Execute", "قبض " + bill[0]);
            if (debit(users.get(key(mobile)), Long.parseLong(bill[1]), "BS/Billing/Execute", description, "پرداخت قبض " + bill[0], reply)) {
                String paidAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
                paidBills.put(id, new String[]{reply.raw.get("ReceiptID").getAsString(), paidAt});
            }
        }
    }

    private void inquery(String orderId, Reply reply) {
        Bank.Order order;
        synchronized (bank) {
            order = bank.orders.get(orderId);
            if (order == null) {
                reply.fail("02", "TransactionNotFound");
                return;
            }
            if (order.paid && !order.credited) {
                order.credited = true;
                User user = users.get(order.user);
                String receipt = nextReceipt();
                user.balance += order.amount;
                String description = normalize(order.description, user.mobile, "کیف پول", order.amount, order.action, "افزایش موجودی کیف پول");
                user.statement.add(0, new Row("افزایش موجودی کیف پول", description, order.amount, receipt));
                earn(user, order.action, description, receipt);
            }
        }
        reply.raw.addProperty("IsCompleted", order.paid);
        reply.raw.addProperty("OrderID", order.id);
        reply.raw.addProperty("Amount", order.amount);
    }

    // ---------------------------------------------------------------- money and points

    /** Takes amount from the user's wallet with a statement row and the service's points; false (and 0098) when it can't. */
    private boolean debit(User user, long amount, String service, String description, String name, Reply reply) {
        if (amount <= 0) {
            reply.fail("0098", "InvalidAmount");
            return false;
        }
        if (user.balance < amount) {
            reply.fail("0098", "InsufficientBalance");
            return false;
        }
        String receipt = nextReceipt();
        user.balance -= amount;
        user.statement.add(0, new Row(name, description, -amount, receipt));
        earn(user, service, description, receipt);
        reply.raw.addProperty("ReceiptID", receipt);
        return true;
    }

    private void credit(User to, User from, long amount, String description, String receipt) {
        to.balance += amount;
        to.statement.add(0, new Row("دریافت وجه", description, amount, receipt));
        String sender = (from.profile.get("NameFrst") + " " + from.profile.get("NameLast")).trim();
        to.inbox.add(0, "مبلغ " + String.format(Locale.US, "%,d", amount) + " ریال از " + (sender.isEmpty() ? "" : sender + " ") + from.mobile
                + " به کیف پول شما واریز شد. کد رهگیری: " + receipt);
    }

    /** Adds the points the service earns, with a points statement row. */
    private void earn(User user, String service, String description, String serial) {
        JsonObject s = find(catalogue.getAsJsonArray("services"), "ServiceID", service);
        if (s == null || s.get("Points").getAsLong() == 0) {
            return;
        }
        long points = s.get("Points").getAsLong();
        user.points += points;
        JsonObject d = JsonParser.parseString(description).getAsJsonObject();
        d.addProperty("Points", String.valueOf(points));
        user.pointRows.add(0, new Row(str(s, "Name"), GSON.toJson(d), points, serial));
    }

    private String nextReceipt() {
        return String.valueOf(++receipts);
    }

    /**
     * The Description JSON as the request carried it, its TransactionType without "Prefix@"; a request
     * without one (or with text that isn't JSON) gets one made of these values.
     */
    private static String normalize(String carried, String source, String target, long amount, String type, String text) {
        JsonObject d;
        try {
            d = JsonParser.parseString(carried).getAsJsonObject();
        } catch (RuntimeException e) {
            d = new JsonObject();
            d.addProperty("Source", "0" + key(source));
            d.addProperty("Target", target);
            d.addProperty("Amount", String.valueOf(amount));
            d.addProperty("TransactionType", type);
            d.addProperty("Description", carried == null || carried.isEmpty() ? text : carried);
        }
        String carriedType = first(str(d, "TransactionType"), type);
        d.addProperty("TransactionType", carriedType.substring(carriedType.indexOf('@') + 1));
        return GSON.toJson(d);
    }

    private static void page(List<Row> rows, JsonObject raw, Reply reply) {
        int size = raw.has("ItemCount") ? raw.get("ItemCount").getAsInt() : 10;
        int index = raw.has("PageIndex") ? raw.get("PageIndex").getAsInt() : 0;
        JsonArray items = new JsonArray();
        for (int i = index * size; i < rows.size() && i < (index + 1) * size; i++) {
            Row row = rows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("Name", row.name);
            item.addProperty("Description", row.description);
            item.addProperty("CommittedAt", row.committedAt);
            item.addProperty("ChangeAmount", row.changeAmount);
            item.addProperty("SerialNumber", row.serialNumber);
            items.add(item);
        }
        reply.raw.add("Items", items);
        reply.raw.addProperty("PageIndex", index);
        reply.raw.addProperty("PageCount", (rows.size() + size - 1) / size);
    }

    // ---------------------------------------------------------------- bills, loans

    /** {provider name, amount in rials} from the bill ids, or null (and 0098) for bad ids. */
    private String[] bill(JsonObject raw, Reply reply) {
        String billingId = str(raw, "BillingID");
        String paymentId = str(raw, "PaymentID");
        JsonObject kinds = catalogue.getAsJsonObject("billKinds");
        if (billingId.matches("\\d{6,13}") && paymentId.matches("\\d{6,13}")) {
            String kind = billingId.substring(billingId.length() - 2, billingId.length() - 1);
            long amount = Long.parseLong(paymentId.substring(0, paymentId.length() - 5)) * 1000;
            if (kinds.has(kind) && amount > 0) {
                return new String[]{kinds.get(kind).getAsString(), String.valueOf(amount)};
            }
        }
        reply.fail("0098", "InvalidBill");
        return null;
    }

    /** {provider, loan} for ProviderKy (1-based position) and LoanNumber, or null (and 0098). */
    private JsonObject[] loan(JsonObject raw, Reply reply) {
        JsonArray providers = catalogue.getAsJsonArray("loanProviders");
        String ky = str(raw, "ProviderKy");
        if (ky.matches("\\d+") && Integer.parseInt(ky) >= 1 && Integer.parseInt(ky) <= providers.size()) {
            JsonObject provider = providers.get(Integer.parseInt(ky) - 1).getAsJsonObject();
            JsonObject loan = find(provider.getAsJsonArray("loans"), "LoanNumber", str(raw, "LoanNumber"));
            if (loan != null) {
                return new JsonObject[]{provider, loan};
            }
        }
        reply.fail("0098", "LoanNotFound");
        return null;
    }

    // ---------------------------------------------------------------- checks and helpers

    static boolean nationalIdValid(String id) {
        if (!id.matches("\\d{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (10 - i);
        }
        int r = sum % 11;
        int check = id.charAt(9) - '0';
        return r < 2 ? check == r : check == 11 - r;
    }

    static boolean ibanValid(String iban) {
        if (!iban.matches("IR\\d{24}")) {
            return false;
        }
        return new BigInteger(iban.substring(4) + "1827" + iban.substring(2, 4)).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static String qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject obj(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonObject() ? o.getAsJsonObject(field) : null;
    }

    /** The field as a string, "" when absent or null. */
    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }
}
