/*
 * Builds one server request per method and hands it to a new RestService.sendWithDefaultHttpClient
 * for sending. Nearly every method fills a RequestModel with the caller's raw data, the order ID
 * as decimal text, a command sign that differs per method, and a profile whose HID and SID are
 * read from static fields of other classes at the moment of the call. Some methods also attach a
 * SessionModel, with an ID taken from MainActivity or left empty, and the rest send none. No
 * method returns a result, and any exception thrown while the request is built or handed off is
 * logged under the tag TCP and dropped. SignUpInitiate is the only method that writes shared
 * state: it creates RestService.softwareID when that is empty and copies it into
 * SplashActivity.sidshare, which most later methods send as the SID.
 */
package ir.pelletia.kipo.presenter;

import android.util.Log;

import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ProfileModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.SessionModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.LoginActivity;
import ir.pelletia.kipo.view.activity.MagicMessage;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;

import java.util.UUID;

/**
 * The class declares no fields, so an instance carries no state of its own. LoanGetOne is the only
 * instance method, and every other method is static, so only LoanGetOne needs a ServicePresenter
 * object.
 */
public class ServicePresenter {

    /**
     * Because this method is not static, callers must create a ServicePresenter first. It sends
     * the sign Loan@Loan/Providers/GetOne with no session attached, so the server receives only
     * the profile's HID and SID alongside the raw data.
     */
    public void LoanGetOne(RawDataModel rawDataModel, int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setRawData(rawDataModel);
            // The order ID is sent as its decimal text, so 42 becomes "42" and -1 becomes "-1".
            // Nothing else in this class reads it.
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            // The sign string, together with the choice of session, is what sets one method's
            // request apart from another's. Adding a new call here means copying a method and
            // changing this string and the session lines.
            command.setSign("Loan@Loan/Providers/GetOne");
            ProfileModel profile = new ProfileModel();
            // MobileMain and sidshare are read at this moment and not cached. Whatever they hold
            // when the method runs is what gets sent, so they must be set before the first call.
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            // A new sender object is created for every request. This method gives its caller
            // nothing back about the outcome of the send.
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            // Any exception raised in the try block, including one from execute, is only logged.
            // The caller cannot tell from this method that the request was not sent.
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Same steps as LoanGetOne, but the method is static and sends the sign Configs@Configs, again
     * with no session.
     */
    public static void Configs(RawDataModel rawDataModel, int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setRawData(rawDataModel);
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("Configs@Configs");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends the sign CRM@CRM/Terminals/Property/Set with no session, so only the profile's HID and
     * SID travel with the raw data.
     */
    public static void OneSignal(RawDataModel rawDataModel, int orderID){
        try {

            RequestModel request = new RequestModel();
            request.setOrderID((String.valueOf(orderID)));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/Terminals/Property/Set");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * The first registration step. Unlike most methods here, the HID comes from
     * LoginActivity.phonenumber, so that field must be filled before this call. The method also
     * creates the software ID that later requests reuse as their SID.
     */
    public static void SignUpInitiate(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setRawData(rawDataModel);
            ProfileModel profile = new ProfileModel();
            profile.setHID(LoginActivity.phonenumber);
            request.setOrderID(String.valueOf(orderID));
            // compareTo returns 0 only for an equal string, so a new UUID is made only while
            // softwareID is empty, and a second call keeps the first ID. If softwareID is null,
            // compareTo throws, the catch below logs it, and no request is sent.
            if(RestService.softwareID.compareTo("") == 0)
                RestService.softwareID = UUID.randomUUID().toString();

            // Copying the ID into sidshare makes every later method that reads
            // SplashActivity.sidshare send this same value as its SID; a generated UUID string has
            // 36 characters.
            SplashActivity.sidshare = RestService.softwareID;
            profile.setSID(RestService.softwareID);
            request.setProfile(profile);
            // An empty SessionModel, with no ID set, is attached to the request.
            SessionModel session = new SessionModel();
            request.setSession(session);
            CommandModel command = new CommandModel();
            command.setSign("Identity@Registration/Initiate");
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Wallet@mWallet/Recharge is the only sign sent with the session ID from
     * MainActivity.sesssion, a different field from the MainActivity.sid that the other
     * session-bearing calls use.
     */
    public static void Recharge(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            SessionModel session = new SessionModel();
            request.setSession(session);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Recharge");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            // The session built here is the one carrying MainActivity.sesssion, and it is set
            // after the empty session created above.
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sesssion);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Wallet@mWallet/Balance with the session ID from MainActivity.sid. GetProfile,
     * SetProfile, Confirm, PayPass, CheckContact, Execute, Statement, Points, GetVouchers,
     * Getloyalty, ExecuteVoucher and GetCharitys build the same profile and session and differ
     * from this method only in the sign.
     */
    public static void Balance(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Balance");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * The second registration step. Its SID comes directly from RestService.softwareID, which
     * within this class only SignUpInitiate fills, so if it is called first, it sends whatever
     * softwareID already holds.
     */
    public static void SignUpComplete(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            ProfileModel profile = new ProfileModel();
            // As in SignUpInitiate, the HID is taken from LoginActivity.phonenumber rather than
            // MainActivity.MobileMain.
            profile.setHID(LoginActivity.phonenumber);
            profile.setSID(RestService.softwareID);
            request.setProfile(profile);
            CommandModel command = new CommandModel();
            command.setSign("Identity@Registration/Complete");
            // An empty session with no ID, the same as in SignUpInitiate.
            SessionModel s = new SessionModel();
            request.setSession(s);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends CRM@CRM/GetProfile with the session ID from MainActivity.sid. It sets the session
     * before the SID, but it ends up with the same parts as Balance.
     */
    public static void GetProfile(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/GetProfile");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Builds the same request as GetProfile under the sign CRM@CRM/SetProfile, so any values to
     * store can only travel in rawDataModel.
     */
    public static void SetProfile(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/SetProfile");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Wallet@mWallet/Transfer/Confirm with the session ID from MainActivity.sid.
     * sendmoneyconfirm below sends the same sign and profile but no session.
     */
    public static void Confirm(RawDataModel rawDataModel, int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Confirm");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends the sign Identity@AAA/ChangePassword with the session ID from MainActivity.sid. The
     * caller's own data reaches the request only through rawDataModel.
     */
    public static void PayPass(RawDataModel rawDataModel, int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Identity@AAA/ChangePassword");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends CRM@Contacts/Check with the session ID from MainActivity.sid and the usual profile.
     */
    public static void CheckContact(RawDataModel rawDataModel, int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("CRM@Contacts/Check");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Wallet@mWallet/Transfer/Execute with the session ID from MainActivity.sid.
     * sendmoneyexecute below sends the same sign and profile without a session.
     */
    public static void Execute(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Execute");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Wallet@mWallet/Statement with the session ID from MainActivity.sid.
     */
    public static void Statement(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Unlike Statement, the paging sign Wallet@mWallet/Statement/Wallet/Paging goes out with no
     * session, so only the profile's HID and SID travel with the raw data.
     */
    public static void StatementPaging(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Wallet/Paging");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * This is the only method whose profile comes from MagicMessage.hID and MagicMessage.sID
     * rather than MobileMain and sidshare, so those two fields must be set before calling. The
     * session ID still comes from MainActivity.sid.
     */
    public static void Messages(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Messaging@Messaging/Inbox/GetAll");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MagicMessage.hID);
            profile.setSID(MagicMessage.sID);
            request.setProfile(profile);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Wallet@mWallet/Statement/Points with the session ID from MainActivity.sid.
     */
    public static void Points(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Points");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Like StatementPaging, it sends the paging sign Wallet@mWallet/Statement/Points/Paging with
     * no session, which sets it apart from Points above.
     */
    public static void PointsPaging(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Points/Paging");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BS@BS/Voucher/GetAll with the session ID from MainActivity.sid. It attaches the
     * command before the profile and session, but the resulting request has the same parts as
     * Balance.
     */
    public static void GetVouchers(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Voucher/GetAll");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Loyalty@Loyalty/GetAll with the session ID from MainActivity.sid, built in the same
     * order as GetVouchers.
     */
    public static void Getloyalty(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("Loyalty@Loyalty/GetAll");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BS@BS/Voucher/Execute with the session ID from MainActivity.sid.
     */
    public static void ExecuteVoucher(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Voucher/Execute");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BS@BS/Billing/Execute with no session, so the request carries only the profile, the
     * command, the order ID and the raw data.
     */
    public static void ExecuteBill(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            request.setRawData(rawDataModel);
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Billing/Execute");
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            request.setCommand(command);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BS@BS/Charity/GetAll with the session ID from MainActivity.sid. ExecuteCharity below
     * sends BS@BS/Charity/Execute without a session.
     */
    public static void GetCharitys(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            CommandModel command = new CommandModel();
            request.setOrderID(String.valueOf(orderID));
            command.setSign("BS@BS/Charity/GetAll");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            SessionModel s = new SessionModel();
            s.setID(MainActivity.sid);
            request.setSession(s);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends PG@Staging/PG/Initiate with no session. Inquery uses the matching
     * PG@Staging/PG/Inquery sign with the same profile-only shape.
     */
    public static void GateWay(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("PG@Staging/PG/Initiate");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BG@Staging/BG/Initiate with no session, built the same way as GateWay.
     */
    public static void Bills(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("BG@Staging/BG/Initiate");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends PG@Staging/PG/Inquery with no session and the usual MobileMain and sidshare profile.
     */
    public static void Inquery(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("PG@Staging/PG/Inquery");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Only the raw data is set on the request here; no command sign, profile or session is added
     * before it is handed to the sender.
     */
    public static void WalletRecharge(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setRawData(rawDataModel);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Same sign as Confirm, Wallet@mWallet/Transfer/Confirm, but the request carries no session.
     */
    public static void sendmoneyconfirm(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Confirm");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Same sign as Execute, Wallet@mWallet/Transfer/Execute, but the request carries no session.
     */
    public static void sendmoneyexecute(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Execute");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends Marketing@Marketing/MLM/GetUrl with no session and the usual profile.
     */
    public static void GetUrl(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("Marketing@Marketing/MLM/GetUrl");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends BS@BS/Charity/Execute with no session, unlike GetCharitys, which attaches
     * MainActivity.sid.
     */
    public static void ExecuteCharity(RawDataModel rawDataModel,int orderID){
        try {
            RequestModel request = new RequestModel();
            request.setOrderID(String.valueOf(orderID));
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Charity/Execute");
            request.setRawData(rawDataModel);
            request.setCommand(command);
            ProfileModel profile = new ProfileModel();
            profile.setHID(MainActivity.MobileMain);
            profile.setSID(SplashActivity.sidshare);
            request.setProfile(profile);
            new RestService.sendWithDefaultHttpClient().execute(request);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

}
