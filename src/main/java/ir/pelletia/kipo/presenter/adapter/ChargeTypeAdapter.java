/*
 * Lists charge types from a list of CategorysModel, showing each item's description and enabling
 * or greying its text by the item's checked flag. A tap passes the tapped item's description to
 * the ChargeTypeListener and then redraws every row. No selection index is kept here, so what a
 * tap changes is left to the listener.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.view.widgets.Ripple;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.List;

public class ChargeTypeAdapter extends RecyclerView.Adapter<ChargeTypeAdapter.MyViewHolder> {
    private ChargeTypeListener chargeListener;
    public Context context;
    private List<CategorysModel> categorysList;


    public ChargeTypeAdapter(Context context, List<CategorysModel> itemList, ChargeTypeListener chargeListener) {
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
    public void onBindViewHolder(@NonNull ChargeTypeAdapter.MyViewHolder holder, final int position) {
        // Bound positions are never NO_POSITION, so this always clears the selected state of a
        // recycled row.
        holder.itemView.setSelected(RecyclerView.NO_POSITION == position);
        // Positions index the list as it was passed in, so a caller that changes that list must
        // notify the adapter before the next bind.
        final CategorysModel item = categorysList.get(position);


        holder.txt_value.setText(item.getDescription());


        // Unchecked items get a disabled text view with lighter text; a disabled view does not
        // perform clicks, so only checked items reach the click listener below.
        if (item.isChecked()) {
            holder.txt_value.setEnabled(true);
            holder.txt_value.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.txt_value.setEnabled(false);
            holder.txt_value.setTextColor(Color.parseColor("#757575"));

        }

        Ripple.setBackground(context, holder.card, false);


    }

    @Override
    public int getItemCount() {
        return categorysList.size();
    }

    public interface ChargeTypeListener {
        void onTypeClick(String detail);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TxtView txt_value;
        LinearLayout card;

        MyViewHolder(View itemView) {
            super(itemView);
            // Each new holder overwrites the adapter's context with its row's context, and
            // onBindViewHolder passes that context to Ripple.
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

                    CategorysModel categorysModel = categorysList.get(getAdapterPosition());

                    // Only the description is passed, so the listener can tell items apart only by
                    // that text; two items with the same description look the same to it.
                    chargeListener.onTypeClick(categorysModel.getDescription());
                    // Redraws every row so that any change the listener made to the list or to the
                    // checked flags is shown.
                    notifyDataSetChanged();

                }
            });
        }
    }


}
