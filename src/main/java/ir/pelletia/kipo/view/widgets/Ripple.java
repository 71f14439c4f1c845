package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;

import ir.pelletia.kipo.R;

public class Ripple {

    /**
     * Gives the view the theme's selectable (ripple) background, as MainActivity.RippleBackground
     * does: the borderless one when borderless is true. Older versions keep the layout background.
     */
    public static void setBackground(Context context, View view, boolean borderless) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] attrs = new int[]{borderless ? R.attr.selectableItemBackgroundBorderless : R.attr.selectableItemBackground};
            TypedArray ta = context.obtainStyledAttributes(attrs);
            int backgroundResource = ta.getResourceId(0, 0);
            ta.recycle();
            view.setBackgroundResource(backgroundResource);
        }
    }
}
