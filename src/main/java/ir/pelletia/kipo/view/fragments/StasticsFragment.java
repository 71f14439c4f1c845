/*
 * Displays the fragment_stastics layout with no behavior of its own, inflating it without
 * attaching it to the container, which the fragment manager does.
 */
package ir.pelletia.kipo.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.pelletia.kipo.R;

public class StasticsFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stastics, container, false);
    }
}
