/*
 * Feeds a spinner or list with one row per entry in flags, each row pairing the image flags[i]
 * with the label countryLanguages[i]. The row count comes from flags, so countryLanguages needs at
 * least as many entries.
 */
package ir.pelletia.kipo.presenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.pelletia.kipo.R;

public class CustomAdapter extends BaseAdapter {

    String[] countryLanguages;
    int[] flags;
    LayoutInflater inflter;
    Context context;

    public CustomAdapter(Context applicationContext, int[] flags, String[] countryLanguages) {

        this.context = applicationContext;
        this.flags = flags;
        this.countryLanguages = countryLanguages;


        inflter = (LayoutInflater.from(applicationContext));

    }

    @Override
    public int getCount() {
        return flags.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers must map a position to flags or countryLanguages
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup parentView) {

        // A new row is inflated on every call and the view passed in is never reused.
        view = inflter.inflate(R.layout.spinner_lan_item, null);

        ImageView imgflag = view.findViewById(R.id.img_flag_item);
        TextView textView = view.findViewById(R.id.txt_name_language);

        imgflag.setImageResource(flags[i]);
        textView.setText(countryLanguages[i]);


        return view;
    }
}
