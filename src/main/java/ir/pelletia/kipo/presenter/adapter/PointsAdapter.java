/*
 * Renders a fixed array of ItemModel transactions into point cards with no paging and no tap
 * handling. Each bind parses the item's date, parses the description JSON with Gson to choose an
 * icon by transaction type, formats the amount with comma grouping, and converts the date to the
 * Persian calendar. It then shows the hour:minute time and plays a fade-in animation on the card.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.DescriptionModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.view.widgets.ConvertDate;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.MyViewHolder> {

    private ItemModel[] itemModelList;
    private Gson gson = new Gson();
    public Context context;
    /**
     * Shared across binds and reset at the start of each one, so it never carries one row's type
     * into another row.
     */
    private DescriptionModel description;

    public PointsAdapter(Context context, ItemModel[] itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }


    public static ArrayList<String> statemenList = new ArrayList<>();


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.points_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemModel itemModel = itemModelList[position];
        // Date parsing runs before anything is set on the holder, so a committedAt without "T" or
        // three dash-separated parts throws before the card is filled.
        String[] splitDate = itemModel.getCommittedAt().split("T");
        String[] date = splitDate[0].split("-");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        // Cleared so that a failed or skipped parse below leaves null rather than the previous
        // row's result.
        description = null;
        try {

            // A null description or one equal to "donation" is not parsed. Malformed JSON throws
            // into the empty catch, and description stays null in all these cases.
            if (itemModelList[position].getDescription() != null && !itemModelList[position].getDescription().equals("donation")) {
                description = gson.fromJson(itemModelList[position].getDescription(), new TypeToken<DescriptionModel>() {
                }.getType());

            }
        } catch (Exception e) {

        }
        try {
            // A null description or a null transaction type throws here, and the catch falls back
            // to the transfer icon, the same icon as the default case.
            switch (description.getTransactionType()) {
                case "BS/Voucher/Execute/charge":
                    holder.img_icon.setImageResource(R.drawable.vouchericon);
                    break;

                case "BS/Billing/Execute":
                    holder.img_icon.setImageResource(R.drawable.billingicon);
                    break;
                case "BS/Voucher/Execute/internet":
                    holder.img_icon.setImageResource(R.drawable.iconinternet);
                    break;
                case "BS/Charity/Execute":
                    holder.img_icon.setImageResource(R.drawable.charity);
                    break;
                case "BS/Voucher/Execute":
                    holder.img_icon.setImageResource(R.drawable.vouchericon);
                    break;
                case "mWallet/Transfer/Execute":
                    holder.img_icon.setImageResource(R.drawable.transfermoneyicon);
                    break;
                case "BS/Payment/execute":
                    holder.img_icon.setImageResource(R.drawable.bag);
                    break;
                case "BS/Payment/Execute":
                    holder.img_icon.setImageResource(R.drawable.bag);
                    break;
                case "mWallet/IG/Recharge":
                    holder.img_icon.setImageResource(R.drawable.addicon);
                    break;
                case "Marketing/MLM/Linker":
                    holder.img_icon.setImageResource(R.drawable.inviteicon);
                    break;
                case "Marketing":
                    holder.img_icon.setImageResource(R.drawable.inviteicon);
                    break;
                default:
                    holder.img_icon.setImageResource(R.drawable.transfermoneyicon);
                    break;
            }
        } catch (Exception e) {
            holder.img_icon.setImageResource(R.drawable.transfermoneyicon);
        }

        // Runs on every bind, so recycled cards fade in again each time they scroll back into
        // view.
        YoYo.with(Techniques.FadeIn).playOn(holder.cardView);
        // The pattern keeps a literal leading space and groups thousands with commas, and
        // fractions are rounded away: 25000 becomes " 25,000".
        String pattern = " #,###";
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator(',');
        java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat(pattern, symbols);
        holder.txt_amount.setText(decimalFormat.format(itemModel.getChangeAmount()));
        ConvertDate convertDate = new ConvertDate();

        convertDate.GregorianToPersian(year, month, day);
        holder.txt_date.setText(convertDate.toString());
        // Only hour and minute are kept from the time part after "T"; seconds and anything after
        // them are dropped.
        String[] time = splitDate[1].split(":");

        holder.txt_time.setText(time[0] + ":" + time[1]);
    }

    @Override
    public int getItemCount() {
        return itemModelList.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_icon;
        TxtView txt_amount;
        TxtView txt_date;
        CardView cardView;
        TxtView txt_time;

        MyViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's public context with this holder's view context each time a
            // holder is created.
            context = itemView.getContext();
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            txt_amount = (TxtView) itemView.findViewById(R.id.txt_amount_stateCard);
            txt_date = (TxtView) itemView.findViewById(R.id.txt_date_StateCard);
            cardView = itemView.findViewById(R.id.card_points);
            txt_time = (TxtView) itemView.findViewById(R.id.txt_time);
        }
    }


}
