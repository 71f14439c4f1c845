/*
 * Shows charge packets from an array of CategorysModel as cards, each labelled with its unit price
 * formatted with comma grouping and followed by the rial string. A tap on a card records it as
 * selected and copies its sign and name into BuyChargeActivity's static fields. It also keeps the
 * formatted price in the static prezzo, greys or enables the buy button by the phone field's
 * length, hands the price to the ChargeListener and redraws every row. The tap handler reads and
 * writes BuyChargeActivity's static views, so that screen must have set them before a card is
 * tapped.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.view.activity.BuyChargeActivity;
import ir.pelletia.kipo.view.widgets.Ripple;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Class for Charge Packets Adapter
 */

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.MyViewHolder> {
    public Context context;
    ChargeListener chargeListener;

    /**
     * Static, so it is shared by every instance: it holds the formatted price of the last tapped
     * packet and stays null until the first tap.
     */
    public static String prezzo;
    private CategorysModel[] categorysList;
    /**
     * Index of the tapped row; it starts at NO_POSITION, so no row is shown selected until a tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public ChargeAdapter(Context context, CategorysModel[] itemList, ChargeListener chargeListener) {
        this.context = context;
        this.categorysList = itemList;
        this.chargeListener = chargeListener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chargelist_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setSelected(selectedPos == position);
        final CategorysModel item = categorysList[position];

        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setGroupingSeparator(',');
        unusualSymbols.setDecimalSeparator(',');
        // The leading space in the pattern is printed as is and no fraction digits are kept, so a
        // unit price of 20000 becomes " 20,000" and 1500.4 becomes " 1,500".
        String pattern = " #,###";
        DecimalFormat myFormatter = new DecimalFormat(pattern, unusualSymbols);
        String out = myFormatter.format(item.getUnitPrice());

        holder.txt_value.setText(String.valueOf(out + context.getString(R.string.rls)));
        Ripple.setBackground(context, holder.card, false);

    }

    @Override
    public int getItemCount() {
        return categorysList.length;
    }

    public interface ChargeListener {
        void onItemClick(String detail);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TxtView txt_value;
        LinearLayout card;

        MyViewHolder(View itemView) {
            super(itemView);
            // Each new holder replaces the adapter's context with its own row's context, which is
            // then used for strings and drawables.
            context = itemView.getContext();
            txt_value = itemView.findViewById(R.id.txt_buycharge_value);
            card = itemView.findViewById(R.id.card_charge);

            txt_value.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap before the list is laid out again after a refresh has no row to read.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    selectedPos = getLayoutPosition();

                    BuyChargeActivity.amount_charge = "";


                    CategorysModel categorysModel = categorysList[getAdapterPosition()];


                    // The buy button is clickable only when the phone field holds exactly 11
                    // characters; with 10 or 12 it stays gray and unclickable even though a packet
                    // is now chosen.
                    if (BuyChargeActivity.edt_phonenumber.getText().toString().length() == 11) {
                        BuyChargeActivity.btn_buycharge_code.setBackground(context.getResources().getDrawable(R.drawable.rec_button));
                        BuyChargeActivity.btn_buycharge_code.setClickable(true);
                    } else {
                        BuyChargeActivity.btn_buycharge_code.setBackground(context.getResources().getDrawable(R.drawable.rec_button_gray));
                        BuyChargeActivity.btn_buycharge_code.setClickable(false);

                    }


                    DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
                    unusualSymbols.setGroupingSeparator(',');
                    unusualSymbols.setDecimalSeparator(',');
                    String pattern = " #,###";
                    DecimalFormat myFormatter = new DecimalFormat(pattern, unusualSymbols);

                    BuyChargeActivity.sign = categorysModel.getSign();
                    // Same format as in onBindViewHolder, so prezzo equals the card's price text
                    // without the rial suffix.
                    prezzo = myFormatter.format(categorysModel.getUnitPrice());
                    BuyChargeActivity.amount_charge = categorysModel.getName();

                    // The listener gets the formatted string, leading space included, not the
                    // numeric price.
                    chargeListener.onItemClick(prezzo);

                    // Rebinding all rows lets onBindViewHolder clear the previous row's selected
                    // state and set the new one from selectedPos.
                    notifyDataSetChanged();

                }
            });
        }
    }


}
