package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.activity.WalletRechargeActivity;

/**
 * The app's shared dialogs, built like its own (Theme_Design_Light_BottomSheetDialog window,
 * full width, centred). Texts come from the arguments.
 */
public class CustomDialogs {

    /**
     * The last loading and VPN dialogs shown, so callers can close or check them.
     */
    public static Dialog loadingDialog, vpnDialog;

    /**
     * Message dialogs take a type: 1 adds a button that opens WalletRechargeActivity (callers pass
     * it with less_money); 0 has the close button only.
     */
    private static final int TYPE_RECHARGE = 1;

    private static Dialog NewDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /** Each of the buttons closes the dialog. */
    private static void CloseOn(final Dialog dialog, View... buttons) {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        };
        for (View button : buttons)
            button.setOnClickListener(close);
    }

    public static void ShowLoadingDialog(Context context) {
        loadingDialog = NewDialog(context, R.layout.loading_dialog);
        ImageView img = (ImageView) loadingDialog.findViewById(R.id.loading_dialog);
        img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
        TxtView dialogmsg = (TxtView) loadingDialog.findViewById(R.id.dialogmsg);
        dialogmsg.setText(R.string.recieve_data);
        loadingDialog.show();
    }

    /**
     * Icon, message and a close button; type 1 adds the wallet recharge button.
     */
    private static Dialog ShowMessageDialog(final Context context, String msg, int icon, int type) {
        final Dialog dialog = NewDialog(context, R.layout.dialog_message);
        ImageView dialogpic = (ImageView) dialog.findViewById(R.id.dialogpic);
        TxtView dialogmsg = (TxtView) dialog.findViewById(R.id.dialogmsg);
        MButton confirm = (MButton) dialog.findViewById(R.id.btn_confirm_dialog);
        MButton recharge = (MButton) dialog.findViewById(R.id.btn_recharge_dialog);
        dialogpic.setImageResource(icon);
        dialogmsg.setText(msg);
        CloseOn(dialog, confirm);
        if (type == TYPE_RECHARGE) {
            recharge.setVisibility(View.VISIBLE);
            recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    context.startActivity(new Intent(context, WalletRechargeActivity.class));
                }
            });
        }
        dialog.show();
        return dialog;
    }

    public static void ShowErrorDialog(Context context, String msg, int type) {
        ShowMessageDialog(context, msg, R.drawable.error_result, type);
    }

    public static void ShowConfirmDialog(Context context, String msg, int type) {
        ShowMessageDialog(context, msg, R.drawable.success_result, type);
    }

    /**
     * Success of a payment, with the pay arrow fading in when money left the wallet (outward) and
     * the receive arrow when it came in.
     */
    public static void ShowConfirmDialogAnim(Context context, String msg, boolean outward) {
        Dialog dialog = ShowMessageDialog(context, msg, outward ? R.drawable.ic_uparrow : R.drawable.ic_downarrow, 0);
        dialog.findViewById(R.id.dialogpic).startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade));
    }

    public static void ShowCharityDialog(Context context, String msg) {
        ShowMessageDialog(context, msg, R.drawable.ic_charity, 0);
    }

    /**
     * Guide texts (spanned titles and lines), scrolled when long.
     */
    public static void ShowDialog(Context context, CharSequence msg) {
        ShowTextDialog(context, msg, Gravity.START);
    }

    public static void ShowInfoDialog(Context context, String msg, int gravity) {
        ShowTextDialog(context, msg, gravity);
    }

    private static void ShowTextDialog(Context context, CharSequence msg, int gravity) {
        final Dialog dialog = NewDialog(context, R.layout.dialog_info);
        TxtView dialogmsg = (TxtView) dialog.findViewById(R.id.dialogmsg);
        MButton button = (MButton) dialog.findViewById(R.id.dialog_button);
        dialogmsg.setGravity(gravity);
        dialogmsg.setText(msg);
        CloseOn(dialog, button);
        dialog.show();
    }

    /**
     * The warning layout's two buttons both close it.
     */
    public static void ShowWarningDialog(Context context, String msg) {
        final Dialog dialog = NewDialog(context, R.layout.dialog_warning);
        TxtView dialogmsg = (TxtView) dialog.findViewById(R.id.dialog_msg);
        MButton confirm = (MButton) dialog.findViewById(R.id.btn_confirm_dialog);
        MButton cancel = (MButton) dialog.findViewById(R.id.btn_cancel_dialog);
        dialogmsg.setText(msg);
        CloseOn(dialog, confirm, cancel);
        dialog.show();
    }

    /**
     * No network. Retry closes it and checks again, which shows it anew while still offline.
     */
    public static void ShowNetworkDialog(final Activity activity) {
        final Dialog dialog = NewDialog(activity, R.layout.dialog_network);
        TxtView dialogmsg = (TxtView) dialog.findViewById(R.id.dialogmsg);
        MButton button = (MButton) dialog.findViewById(R.id.dialog_button);
        dialogmsg.setText(R.string.no_connection);
        button.setText(R.string.again);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CheckNetwork.isInternetAvailable(activity);
            }
        });
        dialog.show();
    }

    /**
     * Asks to turn the VPN off; its text is in the layout.
     */
    public static void ShowVpnDialog(Activity activity) {
        vpnDialog = NewDialog(activity, R.layout.dialog_vpn);
        MButton button = (MButton) vpnDialog.findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpnDialog.cancel();
            }
        });
        vpnDialog.show();
    }

    /**
     * A statement row: payOrReceive is the label of the other party (target or source), time the
     * committedAt text (only its clock, hh:mm, is shown) and date the Persian date of the row.
     * Empty values leave their line out.
     */
    public static void ShowDetailDialog(Context context, String title, String target, String amount, String description, String payOrReceive, String serial, String time, String date) {
        final Dialog dialog = NewDialog(context, R.layout.dialog_detail);
        ((TxtView) dialog.findViewById(R.id.txt_detail_title)).setText(title);
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_target), payOrReceive.isEmpty() ? "" : payOrReceive + ": ", target, "");
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_amount), context.getString(R.string.amounte), amount, context.getString(R.string.rls));
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_description), "", description, "");
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_serial), context.getString(R.string.tracking_number), serial, "");
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_date), context.getString(R.string.date), date, "");
        String[] dateTime = time.split("T");
        String clock = dateTime[dateTime.length - 1];
        SetLine((TxtView) dialog.findViewById(R.id.txt_detail_time), context.getString(R.string.time), clock.length() > 5 ? clock.substring(0, 5) : clock, "");
        CloseOn(dialog, dialog.findViewById(R.id.dialog_button));
        dialog.show();
    }

    /**
     * A points row: its title, the points and the description.
     */
    public static void ShowPointDescription(Context context, String title, String points, String description) {
        final Dialog dialog = NewDialog(context, R.layout.dialog_point);
        ((TxtView) dialog.findViewById(R.id.txt_point_title)).setText(title);
        SetLine((TxtView) dialog.findViewById(R.id.txt_point_points), "", points, context.getString(R.string.point));
        SetLine((TxtView) dialog.findViewById(R.id.txt_point_description), "", description, "");
        CloseOn(dialog, dialog.findViewById(R.id.dialog_button));
        dialog.show();
    }

    private static void SetLine(TxtView line, String label, String value, String suffix) {
        if (value == null || value.isEmpty())
            line.setVisibility(View.GONE);
        else
            line.setText(label + value + suffix);
    }
}
