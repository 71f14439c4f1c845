/*
 * Renders wallet statement entries as cards and opens a detail dialog when one is tapped.
 * onBindViewHolder splits each entry's committedAt into year, month and day for a ConvertDate
 * conversion, formats changeAmount with comma grouping, and uses its sign to choose a pay or
 * receive label and arrow. It also parses the JSON description with Gson to pick a type icon. The
 * click handler, set once per holder, re-reads the row at its current adapter position, parses the
 * description again, labels it source or target by sign and passes it to showMSG, which picks a
 * dialog title by transaction type. The itemModel and description fields are overwritten per bind
 * and per click, and each holder reassigns the shared context.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.view.widgets.ConvertDate;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class StatementsAdapter extends RecyclerView.Adapter<StatementsAdapter.MyViewHolder> {
    /**
     * Reassigned by each MyViewHolder constructor to the inflated view's context; bind and click
     * use it for resources, styled attributes and dialogs.
     */
    public Context context;
    private ItemModel[] itemModelList;
    /**
     * Scratch field for the row being bound, read only inside the same onBindViewHolder call.
     */
    private ItemModel itemModel;
    /**
     * Shared between binding and clicks: onBindViewHolder sets it from the row's JSON or to null,
     * and a click overwrites it before showMSG reads it.
     */
    private DescriptionModel description;

    /**
     * One Gson instance is reused for every parse, both in bind and in click.
     */
    private Gson gson = new Gson();

    public StatementsAdapter(Context context, ItemModel[] itemModels) {
        this.context = context;
        this.itemModelList = itemModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // description is one field shared by all rows, so it is cleared for each row. It is only
        // set when this row's JSON is non-null, not "donation", and parses. Otherwise it stays
        // null, and parse errors are dropped silently.
        itemModel = itemModelList[position];
        description = null;
        try {
            if (itemModelList[position].getDescription() != null && !itemModelList[position].getDescription().equals("donation")) {
                description = gson.fromJson(itemModelList[position].getDescription(), new TypeToken<DescriptionModel>() {
                }.getType());
            }
        } catch (Exception e) {

        }
        // committedAt is expected as a date, a 'T', then a time; the part before 'T', split on
        // '-', gives year, month and day. A value with fewer than three dash-separated parts, or
        // non-numeric parts, throws out of onBindViewHolder, since nothing here catches it.
        String[] date = itemModel.getCommittedAt().split("T");
        final String[] dateParts = date[0].split("-");
        // On API 21 and up the row gets the theme's selectableItemBackground for touch feedback;
        // getResourceId returns 0 when the theme lacks the attribute, and setBackgroundResource(0)
        // then clears the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = context.obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            holder.linearLayout.setBackgroundResource(backgroundResource);
        }
        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int day = Integer.parseInt(dateParts[2]);
        ConvertDate convertDate = new ConvertDate();
        // ConvertDate gets the three parsed integers; its toString() is what the row shows, and
        // later what a click passes to showMSG as datetime.
        convertDate.GregorianToPersian(year, month, day);
        holder.txt_date.setText(convertDate.toString());
        // Both separators are ',', but the pattern has no fraction digits, so the decimal
        // separator never appears. The remaining symbols follow the default locale, which is why
        // both '-' and '−' are checked for the minus sign below.
        DecimalFormatSymbols separators = new DecimalFormatSymbols();
        separators.setGroupingSeparator(',');
        separators.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat(" #,###", separators);
        // The pattern's leading space is a literal prefix, and for a negative amount the implicit
        // negative pattern puts the minus sign before it. Trimming and removing spaces turns -2500
        // into "-2,500" and 1500 into "1,500".
        final String resault = String.valueOf(format.format(itemModel.getChangeAmount())).trim().replaceAll(" ", "");
        try {
            // When this row has no parsed description, description is null. The resulting
            // exception is caught and gives the same transfer icon as the default branch.
            switch (description.getTransactionType()) {
                // Icons follow the transaction type inside the description JSON; both marketing
                // types share the invite icon, and any type without a case, such as
                // "Transfer/Execute/shaba", falls to the default transfer icon.
                case "mWallet/Recharge":
                    holder.img_type.setImageResource(R.drawable.addicon);
                    break;
                case "Marketing":
                    holder.img_type.setImageResource(R.drawable.inviteicon);
                    break;
                case "Marketing/MLM/Linker":
                    holder.img_type.setImageResource(R.drawable.inviteicon);
                    break;
                case "BS/Voucher/Execute/internet":
                    holder.img_type.setImageResource(R.drawable.iconinternet);
                    break;
                case "BS/Voucher/Execute/charge":
                    Log.d("server-", description.getTransactionType() + " : " + position);
                    holder.img_type.setImageResource(R.drawable.vouchericon);
                    break;
                case "BS/Charity/Execute":
                    Log.d("server-", description.getTransactionType() + " : " + position);
                    holder.img_type.setImageResource(R.drawable.charity);
                    break;
                case "BS/Billing/Execute":
                    holder.img_type.setImageResource(R.drawable.billingicon);
                    break;
                // String switches compare with equals, so the lowercase and capitalized payment
                // spellings each need their own case; both show the bag icon.
                case "BS/Payment/execute":
                    holder.img_type.setImageResource(R.drawable.bag);
                    break;
                case "BS/Payment/Execute":
                    holder.img_type.setImageResource(R.drawable.bag);
                    break;
                case "mWallet/Transfer/Execute":
                    holder.img_type.setImageResource(R.drawable.transfermoneyicon);
                    break;
                case "Transfer/Execute":
                    holder.img_type.setImageResource(R.drawable.transfermoneyicon);
                    break;
                default:
                    holder.img_type.setImageResource(R.drawable.transfermoneyicon);
                    break;
            }
        } catch (Exception e) {
            holder.img_type.setImageResource(R.drawable.transfermoneyicon);
        }
        // Any minus sign selects the pay label and up arrow; zero and positive amounts get the
        // receive label and down arrow.
        if (resault.contains("-") || resault.contains("−")) {
            holder.txt_state.setText(context.getString(R.string.paye));
            holder.img_state.setImageResource(R.drawable.ic_uparrow);
        } else {
            holder.txt_state.setText(R.string.recieve);
            holder.img_state.setImageResource(R.drawable.ic_downarrow);
        }
        // Both minus forms are removed so only the magnitude shows; "-2,500" becomes "2,500"
        // followed by the R.string.rls text.
        String amount = resault.replace("-", "");
        holder.txt_amount.setText(amount.replaceAll("−", "") + context.getString(R.string.rls));
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null array.
        return itemModelList.length;
    }

    public static ArrayList<String> statemenList = new ArrayList<>();

    /**
     * Non-static inner class: it writes the adapter's context and reads itemModelList, description
     * and gson directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TxtView txt_amount, txt_date, txt_state;
        CardView cardView;
        ImageView img_state, img_type;
        LinearLayout linearLayout;


        MyViewHolder(View view) {
            super(view);
            // Runs before any bind of this holder, so context is ready when onBindViewHolder uses
            // it.
            context = itemView.getContext();
            linearLayout = view.findViewById(R.id.linear_statemnt);
            txt_amount = view.findViewById(R.id.txt_amount_stateCard);
            txt_date = view.findViewById(R.id.txt_date_StateCard);
            cardView = view.findViewById(R.id.card);
            txt_state = view.findViewById(R.id.txt_state);
            img_state = view.findViewById(R.id.img_state);
            img_type = view.findViewById(R.id.img_typeStatement);
            // The listener is attached once per holder, so it finds its row with
            // getAdapterPosition() at tap time rather than a bound position. If that returns
            // NO_POSITION (-1), the array access throws and the catch shows the fallback dialog.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String englishAmount = null;
                    try {
                        // The JSON is parsed again rather than reusing the shared field, which may
                        // hold another row's value by now. A null description makes fromJson
                        // return null, so setPayOrReceive throws and the fallback dialog appears;
                        // JSON that does not fit DescriptionModel ends there too.
                        description = gson.fromJson(itemModelList[getAdapterPosition()].getDescription(), new TypeToken<DescriptionModel>() {
                        }.getType());
                        DecimalFormatSymbols separators = new DecimalFormatSymbols();
                        separators.setGroupingSeparator(',');
                        separators.setDecimalSeparator(',');
                        DecimalFormat format = new DecimalFormat(" #,###", separators);
                        // Formatted as in bind but without removing spaces, then passed through
                        // ConvertNumber.ChangeFAtoEN; the sign test below only needs the minus
                        // sign to survive.
                        String amount = format.format(itemModelList[getAdapterPosition()].getChangeAmount());
                        englishAmount = ConvertNumber.ChangeFAtoEN(amount);
                        String resault = String.valueOf(englishAmount).trim();
                        // A negative amount labels the other party as target, otherwise as source;
                        // the label is stored on the parsed model for showMSG to display.
                        if (resault.contains("-") || resault.contains("−")) {
                            description.setPayOrReceive(context.getString(R.string.target));
                        } else {
                            description.setPayOrReceive(context.getString(R.string.source));
                        }
                        // showMSG gets the serial number, the raw committedAt string as time, and
                        // the converted date already shown in txt_date as datetime.
                        showMSG(description, itemModelList[getAdapterPosition()].getSerialNumber(), itemModelList[getAdapterPosition()].getCommittedAt(), txt_date.getText().toString());
                    } catch (Exception e) {
                        // Any exception from position lookup, parsing, formatting or showMSG lands
                        // here and shows the no_data_system message with empty detail fields.
                        CustomDialogs.ShowDetailDialog(context, context.getString(R.string.no_data_system), "", "", "", "", "", context.getString(R.string.target), "");
                    }

                }
            });
        }
    }

    /**
     * Picks a fixed title per transaction type and passes the model's target, amount, description
     * and pay/receive label through. A type with no case shows no dialog, and a null type throws
     * NullPointerException back into the click handler's catch.
     */
    private void showMSG(final DescriptionModel description, String serial, String time, String datetime) {
        switch (description.getTransactionType()) {
            case "Marketing":
                // Titles are literal strings rather than resources, so they do not change with the
                // app's locale.
                CustomDialogs.ShowDetailDialog(context, "دعوت از دوستان", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            // Several types share a title: both marketing types, both payment spellings, and the
            // two wallet transfer types.
            case "Marketing/MLM/Linker":
                CustomDialogs.ShowDetailDialog(context, "دعوت از دوستان", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Voucher/Execute/internet":
                CustomDialogs.ShowDetailDialog(context, "خرید اینترنت", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Voucher/Execute/charge":
                CustomDialogs.ShowDetailDialog(context, "خرید شارژ", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Charity/Execute":
                CustomDialogs.ShowDetailDialog(context, "کمک به خیریه", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "mWallet/Transfer/Execute":
                CustomDialogs.ShowDetailDialog(context, "انتقال وجه کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Payment/execute":
                CustomDialogs.ShowDetailDialog(context, "خرید", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Payment/Execute":
                CustomDialogs.ShowDetailDialog(context, "خرید", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "mWallet/Recharge":
                CustomDialogs.ShowDetailDialog(context, "افزایش اعتبار کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "Transfer/Execute/shaba":
                // This is the only case that alters a field before display: "IR" is prepended to
                // the target.
                CustomDialogs.ShowDetailDialog(context, "انتقال وجه شبا", "IR" + description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "BS/Billing/Execute":
                CustomDialogs.ShowDetailDialog(context, "پرداخت قبض", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
            case "Transfer/Execute":
                CustomDialogs.ShowDetailDialog(context, "انتقال وجه کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, datetime);
                break;
        }
    }

}
