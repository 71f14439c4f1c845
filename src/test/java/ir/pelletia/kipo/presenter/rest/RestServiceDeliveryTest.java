/*
 * Checks how RestService hands replies to registered clients. Replies that arrive before any
 * client registers are kept and handed to the first one that does, and later replies go to every
 * registered client. A failed reply shows a no-connection dialog only when a client is bound.
 * Host.start gives each test a fresh backend and static state, requests run on Host's executor,
 * and Host.settle drives the main looper until they are answered and delivered. answerWith swaps
 * the backend for a local server with a fixed reply to produce failures.
 */
package ir.pelletia.kipo.presenter.rest;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.ServicePresenter;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How replies reach the screens: kept while no screen is bound and handed to the first one that
 * binds; a reply the app cannot use tells the bound screen there was no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class RestServiceDeliveryTest {

    /**
     * Set only by answerWith, and stopped after each test so its port does not stay open into the
     * next.
     */
    private HttpServer server;

    /** A signed-up app: the profile every request carries. */
    private static void start() {
        Host.start();
        // Host.start does not touch these two, so each test sets the profile values itself after
        // calling it.
        MainActivity.MobileMain = "+989120000011";
        SplashActivity.sidshare = "rules-device";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Binds as the screens do and registers a client that collects what it is sent. */
    private static List<ResponseModel> bindClient() {
        // Filled on the main looper; only MSG_SET_VALUE messages are kept, each carrying a
        // ResponseModel.
        final List<ResponseModel> received = new ArrayList<>();
        final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RestService.MSG_SET_VALUE) {
                    received.add((ResponseModel) msg.obj);
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Host routes this bind to its forwarding messenger, which registers a client with
        // RestService once, however often it is bound.
        app.bindService(new Intent(app, RestService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                    msg.replyTo = client;
                    new Messenger(service).send(msg);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the connection callback and the registration, so replies that were already waiting
        // are in the list on return.
        Host.settle();
        return received;
    }

    /** Points RestService at a server that answers every request with this status and body. */
    private void answerWith(int status, String body) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer takes to mean no response
            // body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        RestService.serverRESTUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/V1.0/processors/json/";
    }

    private static String noConnectionShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is still reported after it is dismissed, so isShowing tells a fresh
        // dialog apart from the one the previous check dismissed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String text = ((TextView) dialog.findViewById(R.id.dialogmsg)).getText().toString();
        dialog.dismiss();
        return text;
    }

    @Test
    public void repliesWaitForTheFirstBoundScreenThenGoStraightToIt() {
        start();
        // Two requests go out before any client registers, and both replies are held until one
        // does.
        RestService.Configs(new RawDataModel(), 1000001);
        RestService.LoanGetAll(new RawDataModel(), 1000002);
        Host.settle();

        List<ResponseModel> received = bindClient();
        // Both held replies arrive in the order the requests were sent.
        assertEquals(2, received.size());
        assertEquals("0000", received.get(0).getOutcome());
        assertEquals("Configs", received.get(0).getCommand().getSign());
        assertEquals("Loan/Providers/GetAll", received.get(1).getCommand().getSign());

        // the queue was emptied: a second screen gets nothing old, new replies go to both
        List<ResponseModel> second = bindClient();
        assertEquals(0, second.size());
        // A reply sent after both clients bound reaches each of them: 2 plus 1 makes 3 for the
        // first, and 1 for the second.
        RestService.Configs(new RawDataModel(), 1000003);
        Host.settle();
        assertEquals(3, received.size());
        assertEquals(1, second.size());
    }

    @Test
    public void unusableRepliesShowNoConnectionOnlyToABoundScreen() throws Exception {
        start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Dialogs are shown on this context, and a plain activity is enough for that.
        RestService.context = screen;
        String noConnection = "ارتباط با مرکز برقرار نشد";

        // no screen bound: a failed reply is neither shown nor kept
        answerWith(500, "{\"Outcome\":\"0000\"}");
        RestService.Configs(new RawDataModel(), 1000011);
        Host.settle();
        assertNull(noConnectionShown());

        List<ResponseModel> received = bindClient();
        // The reply that failed before binding was not kept for the new client.
        assertEquals(0, received.size());

        RestService.Configs(new RawDataModel(), 1000012);
        Host.settle();
        assertEquals(noConnection, noConnectionShown());

        // A 200 whose body is not JSON, then the literal null, then a stopped server each count as
        // no connection.
        answerWith(200, "<html>Bad Gateway</html>");
        RestService.Configs(new RawDataModel(), 1000013);
        Host.settle();
        assertEquals(noConnection, noConnectionShown());

        answerWith(200, "null");
        RestService.Configs(new RawDataModel(), 1000014);
        Host.settle();
        assertEquals(noConnection, noConnectionShown());

        server.stop(0);
        RestService.Configs(new RawDataModel(), 1000015);
        Host.settle();
        assertEquals(noConnection, noConnectionShown());

        assertEquals(0, received.size());
        // None of the failures reached the client or waits in RestService's queue.
        assertTrue(RestService.msgModel == null || RestService.msgModel.isEmpty());

        // the same request answered properly reaches the screen with no dialog
        RestService.serverRESTUrl = Host.backend.url();
        RestService.Configs(new RawDataModel(), 1000016);
        Host.settle();
        assertNull(noConnectionShown());
        assertEquals(1, received.size());
    }

    @Test
    public void aBillsInitiateReplyCarriesItsOrderId() {
        start();
        List<ResponseModel> received = bindClient();
        // The same Bills request is made once through ServicePresenter and once through
        // RestService. Each reply must carry its own order id, in call order.
        ServicePresenter.Bills(new RawDataModel(), 1000021);
        RestService.Bills(new RawDataModel(), 1000022);
        Host.settle();
        assertEquals(2, received.size());
        assertEquals("1000021", received.get(0).getOrderID());
        assertEquals("1000022", received.get(1).getOrderID());
    }
}
