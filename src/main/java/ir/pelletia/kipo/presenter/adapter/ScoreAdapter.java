/*
 * Shows a list of score-earning services in a RecyclerView, one card per ItemModel from a fixed
 * array. onCreateViewHolder inflates the score_card layout, and MyViewHolder looks up its icon,
 * two text views and clickable container. onBindViewHolder fills them with the points plus a
 * localized suffix, the item's name, and an icon picked by service ID. Tapping a card starts the
 * activity matched to that same service ID, except the payment service, which is handed back to
 * the host through ScoreListener. Every new holder reassigns the adapter's context field, which is
 * then used for strings, drawables and starting activities.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.view.activity.BillsActivity;
import ir.pelletia.kipo.view.activity.BuyChargeActivity;
import ir.pelletia.kipo.view.activity.BuyInternetActivity;
import ir.pelletia.kipo.view.activity.CharityActivity;
import ir.pelletia.kipo.view.activity.EditProfileActivity;
import ir.pelletia.kipo.view.activity.InvitationActivity;
import ir.pelletia.kipo.view.activity.TransferActivity;
import ir.pelletia.kipo.view.activity.WalletRechargeActivity;
import ir.pelletia.kipo.view.widgets.TxtView;

/**
 * Reads rows straight from the array reference passed to the constructor, without copying it.
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.MyViewHolder> {

    private ItemModel[] itemModelList;
    /**
     * Public, and reassigned by MyViewHolder's constructor to the inflated view's context, so once
     * a holder exists it is the RecyclerView's context rather than necessarily the one given to
     * the constructor.
     */
    public Context context;
    /**
     * Called only for the payment service ID, and nothing else here touches it.
     */
    private ScoreListener scoreListener;

    public ScoreAdapter(Context context, ItemModel[] itemModels, ScoreListener scoreListener) {
        this.context = context;
        this.itemModelList = itemModels;
        this.scoreListener = scoreListener;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view itself; parent is
        // still passed so the card's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position stays within 0..length-1 as long as getItemCount reports the length of this
        // same array.
        final ItemModel itemModel = itemModelList[position];
        // For an item with 50 points the title reads "50" followed directly by the text of
        // R.string.point, with no space added here.
        holder.txt_title.setText(String.valueOf(itemModel.getPoints()) + context.getString(R.string.point));
        holder.txt_msg.setText(itemModel.getName());
        // getServiceID must not be null, because a switch on a null String throws
        // NullPointerException. An ID matching no case sets no drawable, so the ImageView is left
        // as it was.
        switch (itemModel.getServiceID()) {
            case "BS/Voucher/Execute":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_charge));
                break;
            case "BS/Voucher/Execute/Internet":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_internet));
                break;
            case "BS/Billing/Execute":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bill));
                break;
            case "Marketing/MLM/Linker":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_invitescore));
                break;
            case "BS/Charity/Execute":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_charity));
                break;
            case "mWallet/Recharge":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cardsocre));
                break;
            case "mWallet/Transfer/Execute":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mwallet));
                break;
            case "CRM/SetProfile":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profilescore));
                break;
            case "BS/Payment/Execute":
                holder.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bagscore));
                break;
        }

        // A new listener is set on every bind and captures this position's itemModel, so a
        // recycled card acts on the item it currently shows. Matching is exact and case-sensitive,
        // and an unknown ID makes the tap do nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (itemModel.getServiceID()) {
                    case "BS/Voucher/Execute":
                        context.startActivity(new Intent(context, BuyChargeActivity.class));
                        break;
                    case "BS/Voucher/Execute/Internet":
                        context.startActivity(new Intent(context, BuyInternetActivity.class));
                        break;
                    case "BS/Billing/Execute":
                        context.startActivity(new Intent(context, BillsActivity.class));
                        break;
                    case "Marketing/MLM/Linker":
                        context.startActivity(new Intent(context, InvitationActivity.class));
                        break;
                    case "BS/Charity/Execute":
                        context.startActivity(new Intent(context, CharityActivity.class));
                        break;
                    case "mWallet/Recharge":
                        context.startActivity(new Intent(context, WalletRechargeActivity.class));
                        break;
                    case "mWallet/Transfer/Execute":
                        context.startActivity(new Intent(context, TransferActivity.class));
                        break;
                    case "CRM/SetProfile":
                        context.startActivity(new Intent(context, EditProfileActivity.class));
                        break;
                    // This ID opens no activity here; the host decides what happens, so
                    // scoreListener must be non-null whenever such an item can be tapped.
                    case "BS/Payment/Execute":
                        scoreListener.click();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor was given a null array.
        return itemModelList.length;
    }

    /**
     * Non-static inner class, so its constructor can write the adapter's context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_icon;
        public TxtView txt_title, txt_msg;
        LinearLayout cardView;

        MyViewHolder(View view) {
            super(view);
            // Runs once per inflated card and before any bind of it, so context is set by the time
            // onBindViewHolder reads it.
            context = itemView.getContext();
            img_icon = itemView.findViewById(R.id.img_scores);
            txt_title = itemView.findViewById(R.id.txt_scores_title);
            txt_msg = itemView.findViewById(R.id.txt_scores_msg);
            cardView = itemView.findViewById(R.id.scorecard);
        }
    }

    /**
     * Lets the hosting screen handle a tap on the payment service item; click takes no arguments,
     * so the host is not told which row was tapped.
     */
    public interface ScoreListener {
        void click();
    }
}
