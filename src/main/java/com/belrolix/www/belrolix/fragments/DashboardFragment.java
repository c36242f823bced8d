/*
 * Shows the signed-in member's dashboard. It inflates the layout, greets the member by the first
 * name read from session storage, and wires a bottom navigation bar whose items each swap a
 * different member screen into the activity's fragment container. Each swap is a replace that is
 * added to the back stack, so Back returns to the dashboard. The listener is attached before the
 * dashboard item is marked selected.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;

public class DashboardFragment extends Fragment {
    View rootView;
    TextView txtWelcome;
    BottomNavigationView bottomNavView;

    /**
     * Four item ids each replace the container's content with a new instance of their screen and
     * push the transaction on the back stack. Any other id, the dashboard item included, matches
     * no case and does nothing, but true is still returned so the bar shows that item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // The manager is fetched when the item is tapped, not when the listener object
                    // is created while the fragment is being constructed.
                    FragmentManager fragmentManager = getFragmentManager();
                    switch (item.getItemId()) {
                        case R.id.navChangePassword:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new ChangePasswordFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                        case R.id.navMyOrders:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyOrderFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                        case R.id.navMyProfile:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyProfileFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                        case R.id.navMyAddresses:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyAddressesFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                    }
                    return true;
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        getActivity().setTitle("Member's Dashboard");

        txtWelcome = rootView.findViewById(R.id.txtWelcome);
        txtWelcome.setText("Welcome " + GlobalResources.getSessionString(rootView.getContext(),
                GlobalResources.MEMBER_FIRST_NAME) + "!");

        bottomNavView = rootView.findViewById(R.id.DashboardBottomNav);
        bottomNavView.setOnNavigationItemSelectedListener(navListener);
        // This only highlights the dashboard entry. If the listener runs for this id, no case
        // matches and no transaction is made, so this screen stays in place.
        bottomNavView.setSelectedItemId(R.id.navMyDashboard);

        return rootView;
    }

}
