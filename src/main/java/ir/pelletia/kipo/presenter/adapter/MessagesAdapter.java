/*
 * Shows a fixed array of ItemModel entries as cards, one card per array element, with each item's
 * data text in the card title. Tapping a card opens a centred info dialog holding that same text.
 * Each view holder, when created, replaces the adapter's context with its own view's context, and
 * the click listener uses whatever context is current at the moment of the tap.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its length on every call, so a null array
     * fails on the first count.
     */
    private ItemModel[] itemModelList;

    public Context context;

    public MessagesAdapter(Context context, ItemModel[] itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }


    public static ArrayList<String> statemenList = new ArrayList<>();


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Declared final so the anonymous click listener can capture it. Every bind installs a new
        // listener, so a recycled card always opens the dialog for the item it currently shows.
        final ItemModel itemModel = itemModelList[position];
        holder.txt_title.setText(itemModel.getData());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
  CustomDialogs.ShowInfoDialog(context,itemModel.getData(), Gravity.CENTER);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemModelList.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TxtView txt_title;
        TxtView txt_content;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's shared public context field, so later dialogs use the
            // context of the most recently created holder's view.
            context = itemView.getContext();
            txt_title = (TxtView) itemView.findViewById(R.id.txt_title);
            txt_content = (TxtView) itemView.findViewById(R.id.txt_content);
            cardView = (CardView) itemView.findViewById(R.id.card);
        }
    }

}
