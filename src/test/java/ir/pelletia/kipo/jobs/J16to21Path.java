package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;
import ir.pelletia.kipo.presenter.rest.Host;


/**
 * The way into the service jobs J16-J21 for their tests: a signed-up user (the stand-in knows
 * them, "kipoinfo" holds what sign-up stores: the number with its country code +98, the device id
 * and the session) starts the app from its launcher; the splash opens the main screen, whose
 * wallet tab loads the balance, and a tile opens the service. The stand-in keeps what the app
 * sent.
 */
final class J16to21Path {
    static Backend backend;

    private J16to21Path() {
    }

    /** Registers the user in a fresh stand-in and on the phone, starts the app and returns the main screen. */
    static Activity mainScreen(String mobile, long balance) {
        Activity main = J09to13Path.mainScreen(mobile, balance);
        backend = J09to13Path.backend;
        return main;
    }

    /** Taps a tile of the main screen and returns the screen it opens. */
    static Activity open(Activity main, int tile) {
        main.findViewById(tile).performClick();
        return Host.next(main);
    }

    /** RawData of every request the app sent with this sign (without its Prefix@), oldest first. */
    static List<JsonObject> sent(String sign) {
        return backend.requests(sign);
    }

    /** The TransactionType in the Description JSON of the last request with this sign, as the app sent it. */
    static String sentTransactionType(String sign) {
        List<JsonObject> raws = sent(sign);
        JsonObject raw = raws.get(raws.size() - 1);
        return JsonParser.parseString(raw.get("Description").getAsString()).getAsJsonObject().get("TransactionType").getAsString();
    }

    /** The latest dialog (or sheet), which must be showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog;
    }

    /** The view of a list's row at this adapter position, after the list is laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
