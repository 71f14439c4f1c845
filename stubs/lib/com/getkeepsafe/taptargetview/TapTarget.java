// Stand-in for com.getkeepsafe.taptargetview.TapTarget (TapTargetView), which no registry serves in a
// support-library build. Holds what one step of a TapTargetSequence shows: the view, its title and looks.
package com.getkeepsafe.taptargetview;

import android.graphics.Typeface;
import android.view.View;

public class TapTarget {

    final View view;
    final CharSequence title;
    boolean cancelable;
    Typeface titleTypeface;
    int outerCircleColorRes;
    boolean transparentTarget;

    private TapTarget(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }

    public static TapTarget forView(View view, String title) {
        return new TapTarget(view, title);
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TapTarget titleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        return this;
    }

    /** Takes a colour resource id. */
    public TapTarget outerCircleColor(int colorRes) {
        this.outerCircleColorRes = colorRes;
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        this.transparentTarget = transparent;
        return this;
    }
}
