/*
 * Shows charities from an array of ItemModel as cards with a round icon and a name, and lets the
 * user pick one. Each bind decodes the icon from Base64, falling back to the ic_care drawable, and
 * colors the row by whether it is the selected one. A tap stores the position in selectedPos,
 * writes the charity's name and number into CharityActivity's static fields, enables or greys the
 * confirm button by the amount field's length, and redraws all rows.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.view.activity.CharityActivity;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

public class CharityAdapter extends RecyclerView.Adapter<CharityAdapter.MyViewHolder> {

    /**
     * Row chosen by the last tap; it starts at NO_POSITION, so every row begins in dark gray.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public Context context;
    private ItemModel[] itemModelList;

    public CharityAdapter(Context context, ItemModel[] itemss) {
        this.context = context;
        this.itemModelList = itemss;
    }

    @Override
    public CharityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.charity_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return itemModelList.length;
    }

    @Override

    public void onBindViewHolder(final MyViewHolder holder, int position) {

        ItemModel charity = itemModelList[position];

        // The icon is decoded from Base64 on every bind and nothing is cached, so scrolling
        // decodes the same bytes again.
        byte[] itemiamge = Base64.decode(charity.getIconImage(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(itemiamge, 0, itemiamge.length);

        // decodeByteArray returns null when the bytes are not a supported image, so such rows show
        // the ic_care drawable instead.
        if (bitmap != null) {
            holder.img_charity.setImageBitmap(bitmap);
        } else {
            holder.img_charity.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_care));
        }

        // Only the row at selectedPos gets the colorKipo border and title; every other row is
        // reset to dark gray, which also clears colors left on a recycled holder.
        if (selectedPos == position) {
            holder.img_charity.setBorderColor(context.getResources().getColor(R.color.colorKipo));
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.colorKipo));
        } else {
            holder.img_charity.setBorderColor(context.getResources().getColor(R.color.dark_gray));
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }

        holder.txt_title.setText(charity.getName());


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TxtView txt_title;
        LinearLayout card_charity;
        CircleImageView img_charity;

        MButton button;

        public MyViewHolder(View view) {
            super(view);
            // Each new holder replaces the adapter's context with its row's context, used for
            // resources in bind and in the tap handler.
            context = itemView.getContext();

            txt_title = view.findViewById(R.id.txt_charity_title);
            card_charity = view.findViewById(R.id.charitycard);
            img_charity = view.findViewById(R.id.img_charity);

            card_charity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap before the list is laid out again after a refresh has no row to read.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPos = getLayoutPosition();
                    // The shown text is the help_to string followed by the charity name with its
                    // surrounding spaces trimmed.
                    CharityActivity.txt_showCompany.setText(context.getString(R.string.help_to) + itemModelList[getAdapterPosition()].getName().trim());
                    // The tapped charity's number is kept in CharityActivity's static providerKy.
                    CharityActivity.providerKy = itemModelList[getAdapterPosition()].getNumber();

                    // Confirm becomes clickable when the amount field holds at least 2 characters:
                    // "5" leaves it gray and unclickable, "50" enables it.
                    if (CharityActivity.edt_value.getText().toString().length() >= 2) {
                        CharityActivity.btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.rec_button));
                        CharityActivity.btn_confirm.setClickable(true);
                    } else {
                        CharityActivity.btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.rec_button_gray));
                        CharityActivity.btn_confirm.setClickable(false);
                    }

                    // Rebinding all rows moves the highlight from the previous selection to the
                    // tapped row.
                    notifyDataSetChanged();

                }
            });


            button = view.findViewById(R.id.btn_charity_pay);


        }
    }
}
