/*
 * Bound Android service that sends app requests as JSON over HTTP to one backend URL and returns
 * the parsed replies to registered clients as Messenger messages. Each static builder method fills
 * a RequestModel with raw data, an order ID and a command sign, plus, for most of them, a profile
 * and session read from static fields of the activities. It then starts a
 * sendWithDefaultHttpClient task. That task posts the request on a background thread, parses the
 * reply into a ResponseModel and sends it as MSG_SET_VALUE to every client in the static mClients
 * list, or buffers it in msgModel while no client is registered. Clients bind, then send
 * MSG_REGISTER_CLIENT with their own Messenger in replyTo; mClients also serves as the lock for
 * itself and for msgModel.
 */
package ir.pelletia.kipo.presenter.rest;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.SingleClientConnManager;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ProfileModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.model.SessionModel;
import ir.pelletia.kipo.model.VersionModel;
import ir.pelletia.kipo.view.activity.LoginActivity;
import ir.pelletia.kipo.view.activity.MagicMessage;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * The lifecycle callbacks do nothing and the shared state is static. The client list, the buffered
 * replies and the request settings therefore belong to the process, not to one service instance,
 * and survive an unbind.
 */
public class RestService extends Service {

    /**
     * Binder endpoint returned by onBind. Its Handler is created without a Looper argument, so
     * incoming messages run on the thread that constructs the service, which for an Android
     * service is the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Reply targets of registered clients, in registration order. Worker threads and the handler
     * synchronize on this list before reading it or msgModel.
     */
    static ArrayList<Messenger> mClients = new ArrayList<>();
    /**
     * Receives arg2 of each register message, appended alongside the client's Messenger.
     */
    static ArrayList<Integer> mClientsID = new ArrayList<>();
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    /**
     * Used in both directions: as an incoming code that sets mValue, and as the code of outgoing
     * replies, whose obj is a ResponseModel.
     */
    public static final int MSG_SET_VALUE = 3;
    /**
     * Holds arg1 of the last incoming MSG_SET_VALUE.
     */
    int mValue = 0;

    /**
     * Assigned from outside this class. context is the one the error dialogs in sendRequest and
     * onPostExecute are shown with.
     */
    public static Activity activity;
    public static SharedPreferences sharedPreferences;
    public static Context context;
    /**
     * Replaced with a newly built client on every sendRequest call, so it holds the client of the
     * most recent request.
     */
    public static HttpClient httpclient;
    /**
     * Set by SignUpInitiate the first time it runs in the process and reused by SignUpComplete.
     */
    public static String softwareID = "";
    /**
     * Overwritten by sendRequest with the mobile number from each request's raw data.
     */
    public static String hardwareID = "";
    /**
     * IP, OS and SC are sent as HTTP headers on every POST. HEADER_AI goes into the request body
     * as the version's AID.
     */
    public static String HEADER_IP = "127.0.0.1";
    public static String HEADER_OS = "Android";
    public static String HEADER_AI = "YOUR_APP_ID";
    public static String HEADER_SD = "";
    public static String HEADER_SC = "false";
    /**
     * Copied once, when this class is initialized. Later assignments to LoginActivity.phonenumber
     * do not change it.
     */
    public static String phone = LoginActivity.phonenumber;
    /**
     * Target of every request. An "https" prefix makes sendRequest build an SSL scheme registry
     * before it creates the client.
     */
    public static String serverRESTUrl = "https://backend.wallet.example:8091/V1.0/processors/json/";

    /**
     * Replies that arrived while mClients was empty. The list is created on the first such reply
     * and emptied by the next registration, always under the mClients lock.
     */
    static List<ResponseModel> msgModel;

    /**
     * Nothing is set up here. The static fields are initialized when the class loads, and the
     * handler when the instance is constructed.
     */
    @Override
    public void onCreate() {
    }

    /**
     * The Intent is not inspected: every binding receives the same Messenger binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {

    }


    /**
     * Handles the three control codes in the order they arrive, one at a time. Register and
     * unregister take the same lock as the background tasks.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the operation. Other message fields are read only for the codes
            // that need them.
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // The same lock as the worker threads that add to msgModel and read mClients.
                    synchronized (mClients) {
                        // ArrayList.add does not reject duplicates. A Messenger registered twice
                        // receives each broadcast reply twice until it is removed.
                        mClients.add(msg.replyTo);
                        mClientsID.add(msg.arg2);
                        // deliver responses that arrived while no client was registered
                        if (mClients.size() > 0 && msgModel != null) {
                            // Buffered replies go only to index 0, the oldest registered client,
                            // which may not be the one registering now. A RemoteException skips
                            // that reply and the loop goes on to the next one.
                            for (ResponseModel ms : msgModel) {
                                try {

                                    mClients.get(0).send(Message.obtain(null, RestService.MSG_SET_VALUE, 0, 0, ms));

                                } catch (RemoteException e) {
                                }
                            }
                            // Cleared after the loop whether or not each send succeeded, so every
                            // buffered reply is attempted once.
                            msgModel.clear();
                        }
                    }
                    break;
                case MSG_UNREGISTER_CLIENT:
                    synchronized (mClients) {
                        // Messenger equality compares the underlying binders, so the Messenger
                        // from a later message of the same client matches its entry. If it is not
                        // found, nothing changes.
                        mClients.remove(msg.replyTo);
                    }
                    break;
                case MSG_SET_VALUE:
                    // Only arg1 is kept; obj and arg2 of this message are ignored.
                    mValue = msg.arg1;
                    break;
                default:
                    // Unknown codes are passed to the Handler default, which does nothing with
                    // them.
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * One task per request: only params[0] is read. doInBackground delivers the reply itself, from
     * the worker thread. onPostExecute only shows error UI on the main thread.
     */
    public static class sendWithDefaultHttpClient extends AsyncTask<RequestModel, Integer, ResponseModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseModel doInBackground(RequestModel... params) {
            ResponseModel response = null;
            try {
                // sendRequest always returns a ResponseModel, but it comes back empty after a
                // transport failure, a non-200 status, an empty body or a parse error. It can also
                // return null when Gson yields null for the body.
                response = sendRequest(params[0]);

                // A reply without an outcome, which includes the empty model from a failed send,
                // is neither sent nor buffered. onPostExecute reports it as a failed connection
                // instead.
                if (response != null && response.getOutcome() != null) {

                    // Held across both the emptiness check and the add. Otherwise a client could
                    // register and flush msgModel in between, and the reply would stay buffered
                    // with a client present.
                    synchronized (mClients) {
                        // With no client to deliver to, the reply is kept for the next
                        // MSG_REGISTER_CLIENT.
                        if (mClients.size() == 0) {
                            if (msgModel == null) {
                                msgModel = new ArrayList<ResponseModel>();
                            }
                            msgModel.add(response);
                        } else {
                            // Sends from the last client to the first. The same ResponseModel
                            // object goes to each one. A failing client is skipped, so one dead
                            // Messenger does not stop delivery to the others.
                            for (int i = mClients.size() - 1; i >= 0; i--) {
                                try {

                                    mClients.get(i).send(Message.obtain(null, RestService.MSG_SET_VALUE, 0, 0, response));

                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Anything thrown here, including exceptions escaping sendRequest's own handlers,
                // makes the task return null. onPostExecute then handles it in its outer catch.
                e.printStackTrace();
            }
            // This is sendRequest's result when it returned normally, even an empty model, and
            // null when an exception was caught above.
            return response;
        }

        /**
         * Mutates args before sending: it sets the version and the order timestamp on the caller's
         * model. It then builds a client with 120 second timeouts, posts args as JSON with fixed
         * headers and parses the body of a 200 reply. Every handled failure is logged and ends at
         * the final return with the empty model created first.
         */
        private ResponseModel sendRequest(RequestModel args) {
            ResponseModel response = new ResponseModel();
            // getRawData() is called before the try. A request without raw data throws a
            // NullPointerException here, outside the handlers below, and doInBackground then
            // returns null.
            hardwareID = args.getRawData().getMobileNumber();
            VersionModel version = new VersionModel();
            // The AID comes from the static HEADER_AI. Any version already set on args is
            // replaced.
            version.setAID(RestService.HEADER_AI);
            args.setVersion(version);


            // Both formats use the default locale, so the digits they produce follow the device's
            // locale. The ChangeFAtoEN call below normalizes them.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            // Date and time each read the clock separately. Concatenated and stripped of
            // separators they form a 14 character yyyyMMddHHmmss value.
            String date = format.format(GregorianCalendar.getInstance().getTime());
            SimpleDateFormat timefarmat = new SimpleDateFormat("HH:mm:ss");
            String time = timefarmat.format(GregorianCalendar.getInstance().getTime());

            // order timestamp without separators, with Latin digits
            args.setOrderAt(ConvertNumber.ChangeFAtoEN((date + time).replaceAll(":", "").replaceAll("-", "").replaceAll("/", "")));

            // Only the URL is logged here. The request itself is logged later, by its length
            // alone.
            Log.d("server-", "urlrest: " + serverRESTUrl);
            String output = null;


            try {
                // Plain http falls through to a default client without a custom scheme registry.
                if (serverRESTUrl.startsWith("https")) {
                    // Passing null key and trust managers to init makes the context use the
                    // platform's default managers.
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, null, new SecureRandom());

                    SSLSocketFactory sf = new SSLSocketFactory(sslContext);

                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    // Port 8091 is this scheme's default port, which HttpClient uses when a URL
                    // names none.
                    Scheme scheme = new Scheme("https", 8091, sf);
                    schemeRegistry.register(scheme);
                    // The single-connection manager lets only one connection at a time use this
                    // scheme registry.
                    SingleClientConnManager mgr = new SingleClientConnManager(schemeRegistry);

                    RestService.httpclient = new DefaultHttpClient(mgr);

                } else {
                    RestService.httpclient = new DefaultHttpClient();
                }

                // Parameters are read from the client just built and then adjusted in place.
                HttpParams httpParams = RestService.httpclient.getParams();
                // The value is in milliseconds: 120000 ms is 120 seconds for connecting and for
                // each wait on socket data.
                httpParams.setParameter("http.connection.timeout", 120000);
                httpParams.setParameter("http.socket.timeout", 120000);
                // The connection manager timeout limits the wait for a free connection. It is
                // passed as a long because HttpClient reads that parameter as a long.
                httpParams.setParameter("http.conn-manager.timeout", (long) 120000);

                // The client used by execute below is a new default client built from these
                // parameters.
                RestService.httpclient = new DefaultHttpClient(httpParams);


                //making POST request.
                HttpPost post = new HttpPost(serverRESTUrl);
                StringEntity se = null;
                // RequestJsonAdapter is registered for RequestModel, so the adapter, not plain
                // field reflection, decides the JSON shape of the whole request.
                Gson gsonSender = new GsonBuilder()
                        .registerTypeAdapter(RequestModel.class, new RequestJsonAdapter()).create();

                // Serializes after the version and order time have been set, so both are part of
                // the body.
                String json = gsonSender.toJson(args);

                // The body is encoded as UTF-8 to match the charset declared in the Content-Type
                // header below.
                se = new StringEntity(json, "UTF-8");


                // Only the length is logged, not the JSON, which carries profile and session
                // fields.
                Log.d("server-", "request length: " + json.length());
                //sending string entity in the http post

                se.setContentType("application/json");
                post.setEntity(se);
                //setting header of the POST request
                post.addHeader("accept", "application/json");
                // The JSON type is declared twice, once on the entity and once as an explicit
                // header.
                post.addHeader("Content-Type", "application/json;charset=UTF-8");
                post.addHeader("IP", RestService.HEADER_IP);
                post.addHeader("SC", RestService.HEADER_SC);
                // SK is sent on every request with an empty value.
                post.addHeader("SK", "");
                post.addHeader("OS", RestService.HEADER_OS);
                // A blocking network call on the task's worker thread. Connection failures and
                // timeouts surface as IOException subtypes and land in the catches below.
                HttpResponse httpResponse = RestService.httpclient.execute(post);
                HttpEntity resEntity = httpResponse.getEntity();

                // The status is read before the body. Only status 200 leads to the body being
                // read.
                final int status = httpResponse.getStatusLine().getStatusCode();
                // Any other code, including other 2xx codes, leaves the empty model in place.
                if (status == 200) {

                    // The body is decoded as UTF-8 regardless of any charset the server declares.
                    output = EntityUtils.toString(resEntity, "UTF-8");
                    Log.d("server-", " Response length: " + output.length());

                    //Here we are using gson library to parse the json which we recieved in response
                    if (!output.equals("")) {
                        try {
                            // Plain Gson with no adapter. JSON fields that match no ResponseModel
                            // field are ignored.
                            response = new Gson().fromJson(output, ResponseModel.class);


                        } catch (Exception e) {
                            // A parse failure is only logged. The empty model from the start is
                            // returned.
                            Log.d("server-", "responseModelError: " + e);
                        }
                    }

                } else {
                    // Only the numeric status goes to Crashlytics. The body of a failed reply is
                    // never read.
                    Crashlytics.log(String.valueOf(status));
                }
            } catch (final ClientProtocolException e) {
                // This catch must come before the IOException catch because
                // ClientProtocolException is a subclass of IOException, and Java rejects a
                // narrower catch after a broader one.
                Crashlytics.log("Rest Service " + e);
                String fe = null;
                try {
                    fe = e.toString();
                    // The dialog is cancelled only if it is showing. If loadingDialog is null, the
                    // NullPointerException is swallowed by the catch below.
                    if (CustomDialogs.loadingDialog.isShowing()) {
                        CustomDialogs.loadingDialog.cancel();
                    }
                } catch (Exception ex) {

                }

                // fe stays null when toString failed, and the log line then reads "Response:null".
                Log.e("Fabric", "Response:" + fe);

            } catch (final IOException e) {
                // Covers connection refusals and the 120 second timeouts set above.
                Crashlytics.log("Rest Service " + e);
                String fe = null;
                try {
                    fe = e.toString();
                    Log.e("Fabric", "Response:" + fe);

                    // Same cleanup as the protocol case, but the error is logged inside the try,
                    // before the dialog is touched.
                    if (CustomDialogs.loadingDialog.isShowing()) {
                        CustomDialogs.loadingDialog.cancel();
                    }


                } catch (Exception ex) {


                }


            } catch (final Throwable e) {
                // Catches everything else, including the checked exceptions from SSLContext setup
                // and any runtime exception from building or serializing the request.
                Crashlytics.log("Rest Service " + e);

                try {
                    // Unlike the IOException path, this one also shows a fixed error dialog built
                    // with the static context.
                    CustomDialogs.loadingDialog.dismiss();
                    CustomDialogs.ShowErrorDialog(context, "نتیجه نا مشخص ، عدم دریافت نتیجه از مرکز", 0);
                } catch (Exception ex) {
                    // Runs when the dismiss or the first dialog throws. The same steps are tried
                    // in the opposite order; if this throws too, the exception leaves sendRequest
                    // and doInBackground returns null.
                    CustomDialogs.ShowErrorDialog(context, "نتیجه نا مشخص ، عدم دریافت نتیجه از مرکز", 0);
                    CustomDialogs.loadingDialog.dismiss();
                }

                // The exception text is logged after the dialog attempts, whichever of them
                // succeeded.
                Log.e("server-", "Response:" + e.toString());

            }
            // Reached after every handled failure and after success. The caller tells the two
            // apart only by whether the outcome is null.
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the main thread with doInBackground's result. Errors are shown only while at
         * least one client is registered. With no clients, nothing is shown and nothing was
         * buffered. A null result throws on getOutcome and goes to the outer catch, which repeats
         * the same steps.
         */
        @Override
        protected void onPostExecute(ResponseModel responseModel) {
            try {
                // A non-null outcome means the reply was already delivered or buffered, so nothing
                // more is done here.
                if (responseModel.getOutcome() == null) {
                    try {

                        if (mClients.size() > 0) {

                            // The fragment's dialog is dismissed before the error is shown. If the
                            // dismiss throws, for example because that dialog is null, the catch
                            // below shows the error without dismissing.
                            WalletMainFragment.loadingDialog.dismiss();

                            CustomDialogs.ShowErrorDialog(context, "ارتباط با مرکز برقرار نشد", 0);
                        }

                    } catch (Exception e) {
                        try {
                            if (mClients.size() > 0) {

                                CustomDialogs.ShowErrorDialog(context, "ارتباط با مرکز برقرار نشد", 0);
                            }
                        } catch (Exception ignored) {
                        }

                    }
                }

            } catch (Exception e1) {
                // Reached mainly when responseModel is null because doInBackground caught an
                // exception.
                try {
                    if (mClients.size() > 0) {

                        WalletMainFragment.loadingDialog.dismiss();

                        CustomDialogs.ShowErrorDialog(context, "ارتباط با مرکز برقرار نشد", 0);
                    }

                } catch (Exception e) {
                    try {
                        if (mClients.size() > 0) {

                            CustomDialogs.ShowErrorDialog(context, "ارتباط با مرکز برقرار نشد", 0);
                        }
                    } catch (Exception ignored) {
                    }

                }

            }

            // Called on every path, after any error UI.
            super.onPostExecute(responseModel);
        }
    }


    /**
     * Payment request. The profile comes from MainActivity.MobileMain and SplashActivity.sidshare,
     * and the session ID from MainActivity.sid. The order ID is the decimal text of OrderID, so 42
     * becomes "42". Like every builder below, it returns as soon as the task starts; the reply
     * arrives later as a MSG_SET_VALUE message.
     */
    public static void Payment(RawDataModel Model, int OrderID) {
        try {


            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));
            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            // The sign string is sent unchanged and selects the backend operation, so a typo
            // reaches the server as a different command.
            command.setSign("BS@BS/Payment/Execute");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);


            SessionModel Sess = new SessionModel();
            Sess.setID(MainActivity.sid);
            // The session is set before the profile and command. The order of setters does not
            // matter, since all of them run before the task starts.
            RequestModels.setSession(Sess);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            // AsyncTask.execute must be called on the main thread and uses AsyncTask's serial
            // executor, so requests started this way go out one at a time, in call order.
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            // Any exception while building the request or starting the task is only logged. The
            // caller gets no signal that the request was dropped.
            Log.e("TCP", "C: Error", e);
        }
    }


    /**
     * Creates a Simplex item: a profile from MainActivity.MobileMain and SplashActivity.sidshare,
     * and no session object at all.
     */
    public static void Simplex(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Create/Simplex");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            // Same serial dispatch as every builder here; the reply reaches clients through
            // doInBackground's broadcast.
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * SingleUse variant of the create command. It sets the same fields as Simplex: profile, no
     * session.
     */
    public static void SingleUse(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Create/SingleUse");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Countable variant of the create command, with profile only and no session.
     */
    public static void Countable(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Create/Countable");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * ExpiresAt variant of the create command, with profile only and no session.
     */
    public static void ExpiresAt(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Create/ExpiresAt");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Complex variant of the create command, with profile only and no session.
     */
    public static void Complex(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Create/Complex");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Change command, with the same profile-only shape as the create builders above it.
     */
    public static void Change(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Change");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Digest of data, with profile only. The data to digest travels in Model.
     */
    public static void Data(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Digest/Data");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Digest of an image, with profile only. The image content travels in Model.
     */
    public static void Image(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("ICE@ICE/IC/Digest/Image");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Encode command, with profile only and no session.
     */
    public static void Encode(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("Security@Security/Encode");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Decode command, the counterpart of Encode, with the same fields.
     */
    public static void Decode(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("Security@Security/Decode");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Loan payment request. Unlike Payment, it carries no session, only the profile.
     */
    public static void LoanGetExecute(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("Loan@Loan/Payment/Execute");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);

            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Bill info request, with profile only.
     */
    public static void BillGetInfo(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Billing/GetInfo");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Billing execute request with profile only. ExecuteBill sends the same sign with the same
     * fields.
     */
    public static void BillExecute(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Billing/Execute");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Bill inquiry request, with profile only.
     */
    public static void BillInquery(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Billing/Inquery");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);

            RequestModels.setCommand(command);
            new sendWithDefaultHttpClient().execute(RequestModels);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }



    /**
     * Requests one loan provider, with profile only.
     */
    public static void LoanGetOne(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("Loan@Loan/Providers/GetOne");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Requests all loan providers, with profile only.
     */
    public static void LoanGetAll(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));
            CommandModel command = new CommandModel();
            command.setSign("Loan@Loan/Providers/GetAll");
            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Configuration request, whose sign has no path segment after the "@". Profile only.
     */
    public static void Configs(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setRawData(Model);
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("Configs@Configs");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Sets a terminal property, with profile only. The property itself travels in Model.
     */
    public static void OneSignal(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/Terminals/Property/Set");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * First registration step. It runs before login state exists, so the hardware ID comes from
     * LoginActivity.phonenumber instead of MainActivity.MobileMain, and the session is an empty
     * SessionModel with no ID.
     */
    public static void SignUpInitiate(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);

            ProfileModel pro = new ProfileModel();
            pro.setHID(LoginActivity.phonenumber);

            RequestModels.setOrderID(String.valueOf(OrderID));

            // generate a software ID once per process
            if (softwareID.compareTo("") == 0)
                softwareID = UUID.randomUUID().toString();

            // Publishes the ID, so later builders that read SplashActivity.sidshare send the same
            // software ID as this registration.
            SplashActivity.sidshare = softwareID;

            pro.setSID(softwareID);
            RequestModels.setProfile(pro);
            SessionModel session = new SessionModel();

            // An empty session object is still attached, so the request carries a session with no
            // ID rather than none.
            RequestModels.setSession(session);

            CommandModel command = new CommandModel();

            command.setSign("Identity@Registration/Initiate");



            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Recharge request. The session ID comes from MainActivity.sesssion, not from MainActivity.sid
     * as in the other session-carrying builders.
     */
    public static void Recharge(RawDataModel Model, int OrderID) {
        try {

            RequestModel RequestModels = new RequestModel();

            RequestModels.setOrderID(String.valueOf(OrderID));
            RequestModels.setRawData(Model);
            SessionModel session = new SessionModel();

            // Replaced further down by the session that carries an ID. Only the second setSession
            // call takes effect.
            RequestModels.setSession(session);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Recharge");


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);


            SessionModel Sess = new SessionModel();
            // The field read here is sesssion, a different static field from the sid the other
            // builders use.
            Sess.setID(MainActivity.sesssion);
            RequestModels.setSession(Sess);

            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Balance query, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void Balance(RawDataModel Model, int OrderID) {
        try {

            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));
            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Balance");


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel Sess = new SessionModel();
            Sess.setID(MainActivity.sid);

            RequestModels.setSession(Sess);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Second registration step. Like SignUpInitiate, it uses LoginActivity.phonenumber and an
     * empty session.
     */
    public static void SignUpComplete(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            ProfileModel pro = new ProfileModel();
            pro.setHID(LoginActivity.phonenumber);
            // Reads softwareID from this class rather than SplashActivity.sidshare. It matches the
            // initiate request only if SignUpInitiate ran earlier in the same process.
            pro.setSID(softwareID);

            RequestModels.setProfile(pro);
            CommandModel command = new CommandModel();

            command.setSign("Identity@Registration/Complete");


            SessionModel session = new SessionModel();

            RequestModels.setSession(session);

            RequestModels.setCommand(command);


            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Profile fetch, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void GetProfile(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setOrderID(String.valueOf(OrderID));
            RequestModels.setRawData(Model);

            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/GetProfile");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            // The SID is set after the session has been attached, which has no effect on the
            // outcome since nothing is sent before execute.
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Profile update, with the same profile and session sources as GetProfile. The new values
     * travel in Model.
     */
    public static void SetProfile(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("CRM@CRM/SetProfile");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }


    }


    /**
     * Transfer confirmation with a session ID. sendmoneyconfirm sends the same sign without a
     * session.
     */
    public static void Confirm(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Confirm");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);


            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);


            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }


    }


    /**
     * Password change. It carries the session from MainActivity.sid alongside the profile.
     */
    public static void PayPass(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Identity@AAA/ChangePassword");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }

    }


    /**
     * Contact check, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void CheckContact(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("CRM@Contacts/Check");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }


    }


    /**
     * Transfer execution with a session ID. sendmoneyexecute sends the same sign without a
     * session.
     */
    public static void Execute(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Transfer/Execute");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }


    }


    /**
     * Wallet statement, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void Statement(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }


    }


    /**
     * Paged wallet statement. Unlike Statement, it attaches no session.
     */
    public static void StatementPaging(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Wallet/Paging");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Inbox fetch. The profile IDs come from MagicMessage.hID and MagicMessage.sID instead of
     * MainActivity and SplashActivity, while the session still uses MainActivity.sid.
     */
    public static void Messages(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Messaging@Messaging/Inbox/GetAll");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MagicMessage.hID);
            pro.setSID(MagicMessage.sID);
            RequestModels.setProfile(pro);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Points statement, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void Points(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Points");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Paged points statement. Unlike Points, it attaches no session.
     */
    public static void PointsPaging(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("Wallet@mWallet/Statement/Points/Paging");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);
            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);
        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Voucher list, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void GetVouchers(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Voucher/GetAll");


            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);


            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setProfile(pro);
            RequestModels.setSession(session);
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Loyalty list, with the same profile and session sources as GetVouchers.
     */
    public static void Getloyalty(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();
            command.setSign("Loyalty@Loyalty/GetAll");


            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);


            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setProfile(pro);
            RequestModels.setSession(session);
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Voucher execution, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void ExecuteVoucher(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();
            command.setSign("BS@BS/Voucher/Execute");

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);

            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Same sign and the same profile-only fields as BillExecute, so both builders produce
     * identical requests apart from their arguments.
     */
    public static void ExecuteBill(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            RequestModels.setRawData(Model);
            CommandModel command = new CommandModel();

            command.setSign("BS@BS/Billing/Execute");


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);

            RequestModels.setCommand(command);

            new sendWithDefaultHttpClient().execute(RequestModels);


        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Charity list, with profile plus a session whose ID is MainActivity.sid.
     */
    public static void GetCharitys(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            CommandModel command = new CommandModel();
            RequestModels.setOrderID(String.valueOf(OrderID));
            command.setSign("BS@BS/Charity/GetAll");


            RequestModels.setRawData(Model);

            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            SessionModel session = new SessionModel();
            session.setID(MainActivity.sid);
            RequestModels.setSession(session);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Payment gateway initiation, with profile only and no session.
     */
    public static void GateWay(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();

            command.setSign("PG@Staging/PG/Initiate");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Bill gateway initiation, with the same profile-only shape as GateWay.
     */
    public static void Bills(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();
            command.setSign("BG@Staging/BG/Initiate");


            RequestModels.setRawData(Model);

            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);

            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Payment gateway inquiry, with the same fields as GateWay.
     */
    public static void Inquery(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();

            command.setSign("PG@Staging/PG/Inquery");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }


    /**
     * Only the raw data is set. The version and order time are still added by sendRequest, but
     * there is no command, profile, session or OrderID.
     */
    public static void WalletRecharge(RawDataModel Model, int OrderID) {
        // OrderID is accepted but not read. The request goes out with only its raw data plus what
        // sendRequest adds.
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setRawData(Model);
            new sendWithDefaultHttpClient().execute(RequestModels);

        } catch (Exception e) {

            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Transfer confirmation without a session: the same sign as Confirm, with profile only.
     */
    public static void sendmoneyconfirm(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();

            command.setSign("Wallet@mWallet/Transfer/Confirm");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);


        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }

    }

    /**
     * Transfer execution without a session: the same sign as Execute, with profile only.
     */
    public static void sendmoneyexecute(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();

            command.setSign("Wallet@mWallet/Transfer/Execute");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Fetches a URL from the backend, with profile only. The URL comes back in the ResponseModel
     * broadcast to clients.
     */
    public static void GetUrl(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();
            RequestModels.setOrderID(String.valueOf(OrderID));


            CommandModel command = new CommandModel();

            command.setSign("Marketing@Marketing/MLM/GetUrl");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);


            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);


            new sendWithDefaultHttpClient().execute(RequestModels);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }

    /**
     * Charity payment execution, with profile only, unlike GetCharitys, which also sends a
     * session.
     */
    public static void ExecuteCharity(RawDataModel Model, int OrderID) {
        try {
            RequestModel RequestModels = new RequestModel();

            RequestModels.setOrderID(String.valueOf(OrderID));

            CommandModel command = new CommandModel();

            command.setSign("BS@BS/Charity/Execute");

            RequestModels.setRawData(Model);
            RequestModels.setCommand(command);

            ProfileModel pro = new ProfileModel();
            pro.setHID(MainActivity.MobileMain);
            pro.setSID(SplashActivity.sidshare);
            RequestModels.setProfile(pro);

            new sendWithDefaultHttpClient().execute(RequestModels);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);

        }
    }



}
