/*
 * Shows the settings screen, sets the activity title and fills one label with "Version " followed
 * by GlobalResources.APP_VERSION.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;

public class SettingsFragment extends Fragment {
    View rootView;
    TextView txtVersion;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        getActivity().setTitle("Settings");

        txtVersion = rootView.findViewById(R.id.txtVersion);
        // The text is set once in onCreateView, so a later change to APP_VERSION shows only after
        // the view is rebuilt.
        txtVersion.setText("Version " + GlobalResources.APP_VERSION);

        return rootView;
    }
}
