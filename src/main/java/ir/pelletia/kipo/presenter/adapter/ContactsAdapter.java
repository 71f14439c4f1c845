/*
 * Shows contacts from a list, marks Kipo users with their own badge, and narrows the rows by name
 * or number through getFilter. A tap on a row stores its number in the static number field, closes
 * ContactActivity, and writes the number into a phone or code field of another screen chosen by
 * BuyChargeActivity.chargeedt. contactVOList keeps the full list while contactListFiltered is what
 * the rows show; only publishResults swaps the shown list and redraws.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.model.ContactModel;
import ir.pelletia.kipo.view.activity.BuyChargeActivity;
import ir.pelletia.kipo.view.activity.BuyInternetActivity;
import ir.pelletia.kipo.view.activity.ContactActivity;
import ir.pelletia.kipo.view.fragments.SendMoneyFragment;
import ir.pelletia.kipo.view.fragments.ShopFragment;
import ir.pelletia.kipo.view.widgets.ConvertNumber;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements Filterable {

    /**
     * Static, shared by every instance: the last picked contact number, with spaces removed.
     */
    public static String number;
    private ContactsAdapterListener listener;
    private List<ContactModel> contactVOList;
    private List<ContactModel> contactListFiltered;
    private Context mContext;


    public ContactsAdapter(List<ContactModel> contactVOList, Context mContext, ContactsAdapterListener listener) {
        this.contactVOList = contactVOList;
        this.mContext = mContext;
        // Both fields start as the same list object, and an empty query hands that object back as
        // the shown list.
        contactListFiltered = contactVOList;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.contact_card, null);
        return new ContactViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Positions index contactListFiltered, so after filtering they refer to the narrowed list,
        // not the full one.
        final ContactModel contact = contactListFiltered.get(position);

        // Kipo users show the img_kipo badge in place of the contact image, with one text color;
        // other contacts show the contact image with another. Both branches set every one of these
        // views, so a recycled row carries nothing over.
        if (contact.isIskipoUser()) {
            holder.tvPhoneNumber.setTextColor(Color.parseColor("#757575"));
            holder.tvContactName.setTextColor(Color.parseColor("#757575"));
            holder.img_kipo.setVisibility(View.VISIBLE);
            holder.ivContactImage.setVisibility(View.GONE);


        } else {
            holder.tvPhoneNumber.setTextColor(Color.parseColor("#cccccc"));
            holder.tvContactName.setTextColor(Color.parseColor("#cccccc"));
            holder.ivContactImage.setVisibility(View.VISIBLE);
            holder.img_kipo.setVisibility(View.GONE);

        }

        holder.tvContactName.setText(contact.getContactName());
        holder.tvPhoneNumber.setText(contact.getContactNumber());


        // A new listener is attached on each bind and captures that bind's contact, so a tap acts
        // on the contact the row currently shows.
        holder.rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((contact.getContactNumber().trim().replaceAll(" ", "")) != null) {
                    // Spaces are removed from anywhere in the number, not just its ends, so a
                    // number stored with grouped digits becomes one unbroken run before the "+98"
                    // check.
                    number = contact.getContactNumber().trim().replaceAll(" ", "");

                    // ContactActivity's static ac_contact must be set. finish only schedules the
                    // close, so the writes below still reach the other screens' fields.
                    ContactActivity.ac_contact.finish();

                    // BuyChargeActivity.chargeedt picks the destination: 1 the charge phone field,
                    // 2 the internet phone field, 3 the send-money phone field, 4 the shop target
                    // code. Any other value closes the contacts screen and writes nothing.
                    if (BuyChargeActivity.chargeedt == 1) {
                        // Only a number starting with "+98" goes through
                        // ConvertNumber.SwitchNumber; any other form, such as one starting with 0,
                        // is written unchanged. Each branch below follows the same rule.
                        if (number.startsWith("+98")) {
                            BuyChargeActivity.edt_phonenumber.setText(ConvertNumber.SwitchNumber(number));

                        } else {
                            BuyChargeActivity.edt_phonenumber.setText(number);

                        }

                    } else if (BuyChargeActivity.chargeedt == 2) {
                        if (number.startsWith("+98")) {
                            BuyInternetActivity.edt_phonenumber.setText(ConvertNumber.SwitchNumber(number));
                        } else {
                            BuyInternetActivity.edt_phonenumber.setText(number);

                        }

                    } else if (BuyChargeActivity.chargeedt == 3) {
                        if (number.startsWith("+98")) {
                            SendMoneyFragment.edt_phonenumber.setText(ConvertNumber.SwitchNumber(number));
                        } else {
                            SendMoneyFragment.edt_phonenumber.setText(number);

                        }

                    } else if (BuyChargeActivity.chargeedt == 4) {

                        if (number.startsWith("+98")) {
                            ShopFragment.edt_targetCode.setText(ConvertNumber.SwitchNumber(number));

                        } else {
                            ShopFragment.edt_targetCode.setText(number);

                        }

                    }
                }
            }
        });


    }

//    filters contacts by name or number

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Runs on Filter's worker thread. Persian digits in the query are turned into
                // English ones; if the conversion throws, the raw query is used.
                String charString = charSequence.toString();
                try {
                    charString = ConvertNumber.ChangeFAtoEN(charString);
                } catch (Exception e) {
                }

                // An empty query restores the full list. The list shown is replaced only in
                // publishResults, on the main thread.
                List<ContactModel> listFiltered;
                if (charString.isEmpty()) {
                    listFiltered = contactVOList;

                } else {
                    List<ContactModel> filteredList = new ArrayList<>();
                    for (ContactModel row : contactVOList) {

                        // Names match case-insensitively anywhere in the text. Numbers are matched
                        // against the raw query with spaces kept, so "1234" does not match a
                        // number stored as "12 34".
                        if (row.getContactName().toLowerCase().contains(charString.toLowerCase()) || row.getContactNumber().contains(charString)) {
                            filteredList.add(row);

                        }
                    }

                    listFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Because an empty query returns contactVOList itself, this cast needs the
                // constructor's list to be an ArrayList.
                contactListFiltered = (ArrayList<ContactModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter the row count drops to the number of matches.
        return contactListFiltered.size();
    }

    public interface ContactsAdapterListener {
        void onContactSelected(ContactModel contactModel);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContactImage, img_kipo;
        RelativeLayout rl_contact;
        TextView tvContactName, tvPhoneNumber;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivContactImage = itemView.findViewById(R.id.img_contact_card);
            tvContactName = itemView.findViewById(R.id.tvContactName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            rl_contact = itemView.findViewById(R.id.relative_contact);
            img_kipo = itemView.findViewById(R.id.img_contact_cardkipo);

        }
    }


}
