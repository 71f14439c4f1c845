/*
 * Shows internet packets from an array of CategorysModel, each card with its formatted price plus
 * the rial string, a SIM-type label and a description. A tap copies the packet's price, name and
 * description into this class's static fields and its sign into BuyInternetActivity. It also tints
 * the confirm button by the phone field's length, passes the description to the InternetListener,
 * enables the button and redraws every row, so the other screen reads the chosen packet from these
 * statics.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.view.activity.BuyInternetActivity;
import ir.pelletia.kipo.view.widgets.AutoFitTxtView;
import ir.pelletia.kipo.view.widgets.Ripple;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Class for Internet Packets Adapter
 */

public class InternetAdapter extends RecyclerView.Adapter<InternetAdapter.MyViewHolder> {
    /**
     * Static fields shared by every instance that hold the last tapped packet; they stay null or 0
     * until the first tap.
     */
    public static Double cost;
    public static String name, description, st_cost;
    public static int amount;
    InternetListener internetListener;
    private CategorysModel[] categorysList;
    /**
     * Row chosen by the last tap, compared with each bound position to set the selected state;
     * NO_POSITION at start means no row is selected.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    public Context context;

    public InternetAdapter(Context context, CategorysModel[] itemList, InternetListener internetListener) {
        this.context = context;
        this.categorysList = itemList;
        this.internetListener = internetListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_internet, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.itemView.setSelected(selectedPos == position);
        CategorysModel item = categorysList[position];


        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setGroupingSeparator(',');
        unusualSymbols.setDecimalSeparator(',');
        // The leading space is printed as is and fractions are dropped by rounding, so 20000
        // becomes " 20,000".
        String pattern = " #,###";
        DecimalFormat myFormatter = new DecimalFormat(pattern, unusualSymbols);
        String out = myFormatter.format(item.getUnitPrice());


        Ripple.setBackground(context, holder.cardView, false);

        // Any exception while setting the label is only logged, and cost and description are still
        // set below.
        try {
            // Sim types 1001, 1 and 0 are shown as prepaid, 2 as postpaid and 3 as home. Any other
            // value leaves the label empty.
            holder.txt_sym_type.setText("");
            if (item.getSimType() == 1001 || item.getSimType() == 1 || item.getSimType() == 0) {
                holder.txt_sym_type.setText(R.string.prePaid);
            }
            if (item.getSimType() == 2) {
                holder.txt_sym_type.setText(R.string.postPaid_sim);
            }
            if (item.getSimType() == 3) {
                holder.txt_sym_type.setText(R.string.home);
            }

        } catch (Throwable e) {
            Log.d("", "filterNet: " + e.toString());
        }

        holder.txt_cost.setText(String.valueOf(out + context.getString(R.string.rls)));
        holder.txt_description.setText(item.getDescription());


    }

    @Override
    public int getItemCount() {
        return categorysList.length;
    }

    public interface InternetListener {
        void onItemClick(String detail);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TxtView txt_cost, txt_sym_type;
        private AutoFitTxtView txt_description;
        private LinearLayout cardView;

        MyViewHolder(View itemView) {
            super(itemView);
            // Each new holder replaces the adapter's context with its row's context, used for
            // strings and drawables.
            context = itemView.getContext();

            txt_cost = itemView.findViewById(R.id.txt_internet_cost);
            txt_sym_type = itemView.findViewById(R.id.txt_sym_type);
            txt_description = itemView.findViewById(R.id.txt_internet_title);
            cardView = itemView.findViewById(R.id.card_internet);

            cardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap before the list is laid out again after a refresh has no row to read.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    selectedPos = getLayoutPosition();

                    CategorysModel categorysModel = categorysList[getAdapterPosition()];


                    // intValue drops the fraction toward zero, so a unit price of 12345.9 gives
                    // amount 12345 while cost keeps 12345.9.
                    amount = categorysModel.getUnitPrice().intValue();
                    name = categorysModel.getName();
                    description = categorysModel.getDescription();
                    cost = categorysModel.getUnitPrice();
                    BuyInternetActivity.internetsign = categorysModel.getSign();
                    // Taken from the card's text, so it holds the leading space, grouping commas
                    // and rial suffix rather than a plain number.
                    st_cost = txt_cost.getText().toString();
                    // Only the button background follows the 11-character rule here; further down
                    // the button is enabled whatever the phone length.
                    if (BuyInternetActivity.edt_phonenumber.getText().toString().length() == 11) {
                        BuyInternetActivity.btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.rec_button));
                    } else {
                        BuyInternetActivity.btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.rec_button_gray));
                    }


                    // The listener receives only the description; the packet's other values are in
                    // the statics set above.
                    internetListener.onItemClick(categorysList[getAdapterPosition()].getDescription());
                    BuyInternetActivity.btn_confirm.setEnabled(true);
                    // Rebinding all rows moves the selected state to the tapped row.
                    notifyDataSetChanged();

                }
            });
        }
    }


}
