/*
 * Shows a screen whose only button opens RegisterEventActivity. The fragment holds no state and
 * does no other work.
 */
package ir.pelletia.kipo.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.activity.RegisterEventActivity;
import ir.pelletia.kipo.view.widgets.MButton;

public class TransferTimeFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_transfertime, container, false);

        MButton mButton = (MButton) view.findViewById(R.id.btn_add_event);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity from the hosting activity.
                Intent intent = new Intent(getActivity(), RegisterEventActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
