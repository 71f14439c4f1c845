/*
 * Shows a wallet transaction statement as RecyclerView cards and asks for more rows as the user
 * nears the end of the list. The constructor attaches a scroll listener that calls
 * OnLoadMoreListener once and then sets a loading flag; the caller must call setLoaded after
 * appending rows before the next request can fire. onBindViewHolder fills each card with a
 * converted date, a grouped amount, a pay or receive arrow and an icon chosen from the transaction
 * type parsed out of the item's JSON description. Tapping a card parses that JSON again into the
 * shared description field and opens a detail dialog whose title is chosen by showMSG.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.presenter.OnLoadMoreListener;
import ir.pelletia.kipo.view.widgets.ConvertDate;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders are handled as RecyclerView.ViewHolder and cast
 * by instanceof checks during binding.
 */
public class TransactionMoreListenerAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns VIEW_ITEM for a non-null list entry and VIEW_PROG for a null one.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private List<ItemModel> itemModelList;
    public Context context;
    /**
     * Set by the scroll listener when it requests more rows and cleared only by setLoaded, so at
     * most one request is outstanding at a time.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Shared by every row and by the click handlers, so each use overwrites the value left by the
     * last bind or tap.
     */
    private DescriptionModel description;
    private Gson gson = new Gson();
    /**
     * Refreshed from the layout manager on every scroll event and then read by the load-more
     * check.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of rows before the end at which more data is requested.
     */
    private int visibleThreshold = 10;

    /**
     * Holds the caller's list itself rather than a copy, so rows the caller appends become visible
     * once it notifies the adapter.
     */
    public TransactionMoreListenerAdapter(final Context context, List<ItemModel> itemModelList,final  RecyclerView recyclerView) {
        this.itemModelList = itemModelList;
        this.context=context;
        // Any exception while registering the listener is swallowed, which leaves the list without
        // load-more paging.
        try {
            // GridLayoutManager extends LinearLayoutManager, so grids pass this check; any other
            // layout manager gets no scroll listener.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        }


                        // Example: with 30 items and row 20 as the last visible position, 30 <= 20
                        // + 10 holds, so more rows are requested; the flag then blocks repeats
                        // until setLoaded.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // The flag is set even when no listener is registered, so with no
                            // listener the check stops passing until setLoaded is called.
                            loading = true;
                        }
                    }

                });
            }
        } catch (Exception e) {


        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemModelList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Both view types inflate the same statement card and get a StudentViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_card, parent, false);



        return new StudentViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {


        // Rows built by onCreateViewHolder are StudentViewHolder, so they take this branch.
        if (viewHolder instanceof StudentViewHolder) {
            ItemModel itemModel = itemModelList.get(position);


            ((StudentViewHolder) viewHolder).txt_amount.setText(itemModel.getName());


            description = null;
            try {
                if (itemModel!=null && !itemModel.getDescription().equals("donation")) {
                    // The parsed result goes into the adapter-wide description field, cleared
                    // above for each row. Any parse exception is swallowed, so the icon switch
                    // below then reads null and shows the transfer icon.
                    description = gson.fromJson(itemModel.getDescription(), new TypeToken<DescriptionModel>() {
                    }.getType());

                }
            } catch (Exception e) {


            }


            // Keeps the part of the timestamp before "T" and splits it on "-" into year, month and
            // day strings; a timestamp with no "T" is still split as a whole.
            final String[] dateParts = itemModel.getCommittedAt().split("T")[0].split("-");

            // On API 21 and above the row gets the theme's selectable item background, which gives
            // touch feedback.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Do something for lollipop and above versions

                int[] attrs = new int[]{R.attr.selectableItemBackground};
                TypedArray typedArray = context.obtainStyledAttributes(attrs);
                // Returns 0 if the theme does not resolve the attribute, and setBackgroundResource
                // with 0 clears the background.
                int backgroundResource = typedArray.getResourceId(0, 0);
                ((StudentViewHolder) viewHolder).linearLayout.setBackgroundResource(backgroundResource);


            }


            ConvertDate date = new ConvertDate();

            // A part that is not a whole number throws NumberFormatException; nothing in this
            // method catches it.
            int year = Integer.parseInt(dateParts[0]);
            int month = Integer.parseInt(dateParts[1]);
            int day = Integer.parseInt(dateParts[2]);
            // The converted year, month and day come from ConvertDate, and its toString is the
            // text shown as the row date.
            date.GregorianToPersian(year, month, day);

            ((StudentViewHolder) viewHolder).txt_date.setText(date.toString());


            // Comma is set as both grouping and decimal separator; the pattern has no fraction
            // digits, so the amount shows as a whole number with no decimal separator.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();

            otherSymbols.setGroupingSeparator(',');
            otherSymbols.setDecimalSeparator(',');

            DecimalFormat formatter = new DecimalFormat(" #,###", otherSymbols);

            // Example: 1234567 formats as " 1,234,567", and trimming plus removing spaces leaves
            // "1,234,567"; a negative amount keeps its minus sign, which is read further down.
            final String amount = String.valueOf(formatter.format(itemModel.getChangeAmount())).trim().replaceAll(" ", "");

            try {


                // When description is null, switching on it throws, and the catch below sets the
                // transfer icon; a type that matches no case gets the same icon through default.
                switch (description.getTransactionType()) {

                    case "BS/Voucher/Execute/charge":
                        Log.d("server-",description.getTransactionType()+ " : "+position );
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.vouchericon);


                        break;


                    case "BS/Voucher/Execute/internet":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.iconinternet);


                        break;


                    case "BS/Charity/Execute":
                        Log.d("server-",description.getTransactionType()+ " : "+position );
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.charity);


                        break;

                    case "mWallet/Transfer/Execute":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.transfermoneyicon);


                        break;


                    // String switch cases are case-sensitive, so both spellings of the payment
                    // type are listed and both show the bag icon.
                    case "BS/Payment/execute":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.bag);


                        break;
                    case "BS/Payment/Execute":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.bag);


                        break;
                    case "mWallet/Recharge":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.addicon);


                        break;

                    case "Transfer/Execute":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.transfermoneyicon);


                        break;

                    case "BS/Billing/Execute":
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.billingicon);


                        break;
                    // Both marketing types share the invite icon.
                    case "Marketing/MLM/Linker":

                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.inviteicon);


                        break;
                    case "Marketing":

                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.inviteicon);


                        break;


                    default:
                        ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.transfermoneyicon);


                        break;


                }


            } catch (Exception e) {

                ((StudentViewHolder) viewHolder).img_type.setImageResource(R.drawable.transfermoneyicon);


            }

            // Both the ASCII hyphen and the Unicode minus sign are checked, so the sign is found
            // whichever character the formatter wrote.
            if (amount.contains("-") || amount.contains("−")) {
                ((StudentViewHolder) viewHolder).txt_state.setText(context.getString(R.string.paye));
                ((StudentViewHolder) viewHolder).img_state.setImageResource(R.drawable.ic_uparrow);

            } else {
                ((StudentViewHolder) viewHolder).txt_state.setText(R.string.recieve);
                ((StudentViewHolder) viewHolder).img_state.setImageResource(R.drawable.ic_downarrow);

            }

            ((StudentViewHolder) viewHolder).txt_amount.setText(amount.replace("-", "").replaceAll("−", ""));


        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }


    }

    /**
     * Must be called once the requested rows have been added; until then the scroll listener makes
     * no further requests.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Counts null placeholder entries too, since they are elements of the same list.
     */
    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    /**
     * May be set after construction, because the scroll listener reads this field on every scroll
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }



    /**
     * Opens the detail dialog with a title chosen by transaction type and the fields of the parsed
     * description; a type that matches no case opens no dialog. The shaba case puts "IR" in front
     * of the target, and case-sensitive matching is why both payment spellings are listed.
     */
    private void showMSG(final DescriptionModel description, final String serial, String time, String date) {
        switch (description.getTransactionType()) {


            case "Transfer/Execute":


                CustomDialogs.ShowDetailDialog(context, "انتقال وجه کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;


            case "BS/Voucher/Execute/charge":


                CustomDialogs.ShowDetailDialog(context, "خرید شارژ", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);
                break;


            case "BS/Voucher/Execute/internet":


                CustomDialogs.ShowDetailDialog(context, "خرید اینترنت", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);
                break;


            case "BS/Charity/Execute":


                CustomDialogs.ShowDetailDialog(context, "کمک به خیریه", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);
                break;


            case "mWallet/Transfer/Execute":


                CustomDialogs.ShowDetailDialog(context, "انتقال وجه کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;


            case "BS/Payment/Execute":
                CustomDialogs.ShowDetailDialog(context, "خرید", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);
                break;
            case "BS/Payment/execute":
                CustomDialogs.ShowDetailDialog(context, "خرید", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);
                break;

            case "mWallet/Recharge":


                CustomDialogs.ShowDetailDialog(context, "افزایش اعتبار کیف پول", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;

            case "Transfer/Execute/shaba":


                CustomDialogs.ShowDetailDialog(context, "انتقال وجه شبا", "IR" + description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;

            case "BS/Billing/Execute":


                CustomDialogs.ShowDetailDialog(context, "پرداخت قبض", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;
            case "Marketing/MLM/Linker":


                CustomDialogs.ShowDetailDialog(context, "دعوت از دوستان", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;
            case "Marketing":


                CustomDialogs.ShowDetailDialog(context, "دعوت از دوستان", description.getTarget(), description.getAmount(), description.getDescription(), description.getPayOrReceive(), serial, time, date);

                break;


        }
    }


    /**
     * Holder type that the else branch of onBindViewHolder casts to; it carries only a progress
     * bar reference.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;


        protected ProgressViewHolder() {
            super(null);

        }
    }

    /**
     * An inner class rather than a static one, so its click handler can read the adapter's list,
     * Gson, context and shared description.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {

        TxtView txt_amount;
        TxtView txt_date;
        CardView cardView;
        LinearLayout linearLayout;

        TxtView txt_state;
        ImageView img_state;
        ImageView img_type;


        /**
         * Looks up every card view once, so binding only sets their contents.
         */
        StudentViewHolder(View v) {
            super(v);


            linearLayout = v.findViewById(R.id.linear_statemnt);
            txt_amount = v.findViewById(R.id.txt_amount_stateCard);
            txt_date = v.findViewById(R.id.txt_date_StateCard);
            cardView = v.findViewById(R.id.card);
            txt_state = v.findViewById(R.id.txt_state);
            img_state = v.findViewById(R.id.img_state);
            img_type = v.findViewById(R.id.img_typeStatement);


            // Reads the row through getAdapterPosition at tap time, so the row tapped is the one
            // at that position when the tap happens, not when the holder was bound.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        // Parses the tapped row's description again and overwrites the shared
                        // field, because its current value may come from whatever row was bound
                        // last.
                        description = gson.fromJson(itemModelList.get(getAdapterPosition()).getDescription(), new TypeToken<DescriptionModel>() {
                        }.getType());
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();

                        otherSymbols.setGroupingSeparator(',');
                        otherSymbols.setDecimalSeparator(',');

                        DecimalFormat formatter = new DecimalFormat(" #,###", otherSymbols);

                        // Formats the amount as binding does and passes it through
                        // ConvertNumber.ChangeFAtoEN; spaces are not removed here because only the
                        // minus check below uses it.
                        final String amount = String.valueOf(ConvertNumber.ChangeFAtoEN(formatter.format(itemModelList.get(getAdapterPosition()).getChangeAmount()))).trim();


                        // A negative amount labels the other party with the target string, and any
                        // other amount labels it with the source string.
                        if (amount.contains("-") || amount.contains("−")) {
                            description.setPayOrReceive(context.getString(R.string.target));

                        } else {


                            description.setPayOrReceive(context.getString(R.string.source));

                        }


                        // Passes the raw committedAt timestamp as the time and the converted date
                        // already shown on the card as the date.
                        showMSG(description, itemModelList.get(getAdapterPosition()).getSerialNumber(), itemModelList.get(getAdapterPosition()).getCommittedAt(), StudentViewHolder.this.txt_date.getText().toString());
                    } catch (Exception e) {
                        // Any failure while parsing, formatting or showing the dialog, including a
                        // null description, falls back to a dialog titled with the no-data string
                        // and mostly empty fields.
                        CustomDialogs.ShowDetailDialog(context, context.getString(R.string.no_data_system), "", "", "", "", "", context.getString(R.string.target), "");

                    }


                }
            });

        }
    }
}
