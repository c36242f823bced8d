/*
 * Lets the user type an order number and opens the tracking detail screen for it. The number
 * travels only through the detail fragment's arguments, under the key "OrderNo" that
 * TrackOrderDetailFragment reads.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrolix.www.belrolix.R;

public class TrackOrderFragment extends Fragment {
    View rootView;

    EditText etxtOrderNo;
    Button btnTrackYourOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_your_order, container, false);

        getActivity().setTitle("Track Your Order");

        etxtOrderNo = rootView.findViewById(R.id.etxtOrderNo);
        btnTrackYourOrder = rootView.findViewById(R.id.btnTrackYourOrder);

        btnTrackYourOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken as typed, with no trimming and no empty check. An empty field passes an
                // empty order number to the detail screen, which still sends its request.
                String OrderNo = etxtOrderNo.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("OrderNo", OrderNo);
                Fragment trackYourOrderDetailFragment = new TrackOrderDetailFragment();
                trackYourOrderDetailFragment.setArguments(bundle);
                // Pushed on the back stack, so Back from the detail screen returns to this search
                // form.
                android.support.v4.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, trackYourOrderDetailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }
}
