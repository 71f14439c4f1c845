package ir.pelletia.kipo.presenter.rest;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SplashActivity;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the tests and the start: what Android does around the app. A fresh process
 * (RestService's client list empty, the app's static state as first loaded), the stand-in backend
 * behind RestService.serverRESTUrl, RestService bound to the screens that bind it, and each
 * started activity launched.
 */
public final class Host {
    public static Backend backend;
    private static final AtomicInteger pending = new AtomicInteger();
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();
    private static final Queue<Runnable> waiting = new ConcurrentLinkedQueue<>();

    private Host() {
    }

    public static Backend start() {
        if (backend != null) {
            backend.stop();
        }
        backend = Backend.start();
        RestService.serverRESTUrl = backend.url();
        RestService.mClients.clear();
        RestService.mClientsID.clear();
        RestService.msgModel = null;
        SplashActivity.needCheckWallet = true;
        SplashActivity.needCheckProfile = true;
        WalletMainFragment.valuable = null;
        MainActivity.voucherUpdated = null;
        MainActivity.charityUpdated = null;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            waiting.add(task);
        });
        bindOnce();
        return backend;
    }

    /**
     * Android calls a ServiceConnection's onServiceConnected once while it is bound, however often
     * the screen binds it again; Robolectric calls it on every bindService. So, as on Android, a
     * screen that binds twice registers with RestService once.
     */
    private static void bindOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final Messenger rest = new Messenger(Robolectric.buildService(RestService.class).create().get()
                .onBind(new Intent(app, RestService.class)));
        final Set<Messenger> registered = new HashSet<>();
        Messenger once = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RestService.MSG_REGISTER_CLIENT && !registered.add(msg.replyTo)) {
                    return;
                }
                if (msg.what == RestService.MSG_UNREGISTER_CLIENT) {
                    registered.remove(msg.replyTo);
                }
                try {
                    rest.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RestService.class), once.getBinder());
    }

    /** Runs the main looper until every request has been answered and handled. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            send();
            if (pending.get() == 0 && main.isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("requests still pending");
    }

    /**
     * Sends the requests made so far, after the main thread has run what it had queued (bindService
     * callbacks register the screens first), as on a device where the network is slower than that.
     */
    private static void send() {
        for (Runnable task = waiting.poll(); task != null; task = waiting.poll()) {
            Runnable request = task;
            serial.execute(() -> {
                try {
                    request.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /** Lets time pass on the main looper (timers, delayed posts), then settles. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Starts the activity an intent resolves to, as Android does, and settles. */
    public static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity that {@code from} started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** The texts a person sees on the screen, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
