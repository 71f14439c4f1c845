/*
 * Binds a list of ItemModel transactions into point cards, each showing an icon chosen by
 * transaction type, a grouped amount, a Persian-calendar date and an hour:minute time. It also
 * asks a listener for more rows as scrolling nears the end of the list. The constructor attaches
 * the scroll listener only when the RecyclerView already has a LinearLayoutManager, so the layout
 * manager must be set before the adapter is built. Once onLoadMore fires, the loading flag blocks
 * further calls until the caller calls setLoaded. Each item's description is JSON parsed with Gson
 * into DescriptionModel twice: once at bind time to pick the icon, and again on tap so showMSG can
 * pick a dialog title.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.presenter.OnLoadMoreListener;
import ir.pelletia.kipo.view.widgets.ConvertDate;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormatSymbols;
import java.util.List;

public class PointMoreListenerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * getItemViewType returns VIEW_ITEM for non-null entries and VIEW_PROG for null ones, while
     * onCreateViewHolder inflates points_card for either type.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * With a threshold of 10 and 30 items, loading starts once the last visible position reaches
     * 20, because 30 <= 20 + 10.
     */
    private int visibleThreshold = 10;
    /**
     * Refreshed from the layout manager on each scroll event. The previous values are kept if the
     * manager is null.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load is triggered and cleared only by setLoaded, so at most one
     * onLoadMore call is outstanding at a time.
     */
    private boolean loading;
    private Gson gson = new Gson();
    /**
     * A single field shared by every bind and every tap, and overwritten each time. It carries no
     * per-row state between calls.
     */
    private DescriptionModel description;
    private OnLoadMoreListener onLoadMoreListener;
    private List<ItemModel> itemModelList;

    public PointMoreListenerAdapter(Context context, List<ItemModel> itemModelList,
            RecyclerView reCyView) {
        this.itemModelList = itemModelList;
        this.context = context;

        // The empty catch swallows any failure here, for example a null reCyView, and the adapter
        // then runs without load-more.
        try {
            if (reCyView.getLayoutManager() instanceof LinearLayoutManager) {
                reCyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();

                        if (linearLayoutManager != null) {
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        // The !loading check stops every scroll pixel from re-firing the request
                        // while the previous page is still being fetched.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so setLoaded is still
                            // needed before another trigger can happen.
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
        // A null entry is treated as a progress placeholder row.
        return itemModelList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.points_card, parent, false);

        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StudentViewHolder) {
            ItemModel itemModel = itemModelList.get(position);

            StudentViewHolder studentViewHolder = (StudentViewHolder) viewHolder;
            studentViewHolder.txt_amount.setText(itemModel.getName());
            studentViewHolder.itemModel = itemModel;
            // Reset first, so a description parsed for a previously bound row cannot decide this
            // row's icon.
            description = null;
            try {
                // Descriptions equal to "donation" are not parsed and leave description null. A
                // null description string or malformed JSON throws, the exception is swallowed,
                // and description again stays null.
                if (itemModel != null && !itemModel.getDescription().equals("donation")) {
                    description = gson
                            .fromJson(itemModelList.get(position).getDescription(),
                                    new TypeToken<DescriptionModel>() {
                                    }.getType());
                }
            } catch (Exception e) {

            }
            try {
                // When description is null, this call throws and the catch below sets the default
                // transfer icon. Matching is case sensitive, which is why both
                // "BS/Payment/execute" and "BS/Payment/Execute" map to the bag icon.
                switch (description.getTransactionType()) {
                    case "BS/Voucher/Execute/charge":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.vouchericon);
                        break;

                    case "BS/Billing/Execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.billingicon);
                        break;

                    case "BS/Voucher/Execute/internet":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.iconinternet);
                        break;
                    case "BS/Charity/Execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.charity);
                        break;
                    case "BS/Voucher/Execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.vouchericon);
                        break;
                    case "mWallet/Transfer/Execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.transfermoneyicon);
                        break;
                    case "BS/Payment/execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.bag);
                        break;
                    case "BS/Payment/Execute":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.bag);
                        break;


                    case "mWallet/IG/Recharge":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.addicon);
                        break;

                    case "Marketing/MLM/Linker":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.inviteicon);
                        break;
                    case "Marketing":
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.inviteicon);
                        break;
                    default:
                        studentViewHolder.img_icon
                                .setImageResource(R.drawable.transfermoneyicon);
                        break;
                }
            } catch (Exception e) {
                studentViewHolder.img_icon.setImageResource(R.drawable.transfermoneyicon);
            }


            // committedAt must have the form YYYY-MM-DDTHH:MM..., meaning a date part split on "-"
            // and a time part after "T" split on ":". A value without "T" or with fewer parts
            // throws here uncaught.
            String[] splitDate = itemModel.getCommittedAt().split("T");
            String[] date = splitDate[0].split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            // The leading space is literal and the comma groups by thousands: 1234567 becomes "
            // 1,234,567". The pattern has no fraction digits, so fractions are rounded away under
            // DecimalFormat's default HALF_EVEN mode, for example 1500.6 becomes " 1,501".
            String pattern = " #,###";
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(',');
            symbols.setDecimalSeparator(',');
            java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat(pattern, symbols);

            // Replaces the name text set on the same view earlier in this bind.
            studentViewHolder.txt_amount.setText(decimalFormat.format(itemModel.getChangeAmount()));
            ConvertDate convertDate = new ConvertDate();
            // Converts the parsed Gregorian year, month and day. The card then shows the
            // converter's string form.
            convertDate.GregorianToPersian(year, month, day);
            studentViewHolder.txt_date.setText(convertDate.toString());

            // Only hour and minute are shown. Seconds and anything after them are dropped, so
            // "HH:MM:SS" becomes "HH:MM".
            String[] time = splitDate[1].split(":");

            studentViewHolder.txt_time.setText(time[0] + ":" + time[1]);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The caller must call this after appending a page of items, or scrolling will never request
     * another page.
     */
    public void setLoaded() {
        loading = false;
    }

          @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        protected ProgressViewHolder() {
            super(null);
        }
    }

    /**
     * Holds the card's views. Its click handler re-reads the item at the holder's current adapter
     * position, not at the position used when it was bound.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_icon;
        ItemModel itemModel;
        TxtView txt_amount;
        TxtView txt_date;
        CardView cardView;
        TxtView txt_time;

        StudentViewHolder(View itemview) {
            super(itemview);
            img_icon = (ImageView) itemview.findViewById(R.id.img_icon);
            txt_amount = (TxtView) itemview.findViewById(R.id.txt_amount_stateCard);
            txt_date = (TxtView) itemview.findViewById(R.id.txt_date_StateCard);
            cardView = itemview.findViewById(R.id.card_points);
            txt_time = (TxtView) itemview.findViewById(R.id.txt_time);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure lands in the catch: a position of -1 after removal, unparsable
                    // JSON, or a null transaction type inside showMSG. In each case a no-data
                    // dialog is shown with an empty amount and an empty description.
                    try {
                        description = gson
                                .fromJson(itemModelList.get(getAdapterPosition()).getDescription(),
                                        new TypeToken<DescriptionModel>() {
                                        }.getType());
                        showMSG(description);
                    } catch (Exception e) {
                        Log.d("server-", "points Description: " + getAdapterPosition() + e);
                        CustomDialogs.ShowPointDescription(context, context
                                .getString(R.string.no_data_system), "", "");
                    }
                }
            });
        }
    }

    /**
     * The amount text comes from points when present, otherwise from amount, otherwise it stays
     * empty. The transaction type picks a fixed dialog title, and the shaba transfer prefixes the
     * amount with "IR". A type with no case here, such as lowercase "BS/Payment/execute", opens no
     * dialog. A null type throws back to the click handler.
     */
    private void showMSG(DescriptionModel description) {
        String points = "";
        if (description.getPoints() != null) {
            points = description.getPoints();
        } else if (description.getAmount() != null) {
            points = description.getAmount();
        }
        switch (description.getTransactionType()) {
            case "Transfer/Execute":
                CustomDialogs.ShowPointDescription(context,
                        ("انتقال وجه کیف پول"), points, description.getDescription());
                break;

            case "BS/Voucher/Execute/charge":
                CustomDialogs.ShowPointDescription(context, ("خرید شارژ"), points,
                        description.getDescription());
                break;

            case "BS/Voucher/Execute/internet":
                CustomDialogs.ShowPointDescription(context, ("خرید اینترنت"), points,
                        description.getDescription());
                break;

            case "BS/Voucher/Execute":
                CustomDialogs.ShowPointDescription(context, ("خرید شارژ / اینترنت"), points,
                        description.getDescription());
                break;

            case "BS/Charity/Execute":
                CustomDialogs.ShowPointDescription(context, ("کمک به خیریه"), points,
                        description.getDescription());
                break;

            case "mWallet/Transfer/Execute":
                CustomDialogs.ShowPointDescription(context, ("انتقال وجه کیف پول"), points,
                        description.getDescription());
                break;
            case "BS/Payment/Execute":
                CustomDialogs.ShowPointDescription(context, ("خرید "), points,
                        description.getDescription());
                break;
            case "mWallet/IG/Recharge":
                CustomDialogs.ShowPointDescription(context, ("افزایش اعتبار کیف پول"), points,
                        description.getDescription());
                break;

            case "Transfer/Execute/shaba":
                CustomDialogs.ShowPointDescription(context, ("انتقال وجه شبا"), "IR" + points,
                        description.getDescription());
                break;
            case "BS/Billing/Execute":
                CustomDialogs.ShowPointDescription(context, ("پرداخت قبض"), points,
                        description.getDescription());
                break;
            case "Marketing/MLM/Linker":
                CustomDialogs.ShowPointDescription(context, ("دعوت از دوستان"), points,
                        description.getDescription());
                break;
            case "Marketing":
                CustomDialogs.ShowPointDescription(context, ("دعوت از دوستان"), points,
                        description.getDescription());
                break;
        }
    }


}
