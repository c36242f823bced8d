/*
 * Shows and edits the member's shipping address. When the view is created it loads the saved
 * address and the barangay list from the server. It fills the text fields, builds the barangay
 * spinner with a blank first entry and preselects the saved barangay. The spinner's selection
 * listener keeps strCoverageAreaID in step with the chosen entry by matching its "Barangay,
 * District" text against BList. The Update button sends that ID, with the text fields, in a save
 * request. Until the load response fills BList and the spinner, no selection can map to an ID, so
 * the ID stays "0".
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.request.MemberInfoRequest;
import com.belrolix.www.belrolix.request.SaveAddressRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressesFragment extends Fragment {
    View rootView;
    EditText etxtShipAddress, etxtShipCity, etxtShipProvince, etxtShipCountry, etxtShipZipCode, etxtShipOtherDetails;
    BottomNavigationView bottomNavView;
    Spinner spnrShipBarangay;

    /**
     * Spinner labels in display order. Index 0 is always the blank entry, then one "Barangay,
     * District" string per BList element, so label i+1 belongs to BList element i.
     */
    ArrayList<String> bList = new ArrayList<>();
    /**
     * Raw barangay records from the last member-info response. Each record needs Barangay,
     * District and CoverageID keys, and both the selection listener and the load handler read it.
     */
    JSONArray BList = new JSONArray();
    Button btnUpdate;
    /**
     * Coverage ID sent by the save request, kept as a string, where "0" means no barangay matched.
     * It is seeded from ShipBarangayID on load and recomputed on every spinner selection.
     */
    String strCoverageAreaID = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_addresses, container, false);
        getActivity().setTitle("My Address");

        etxtShipAddress = rootView.findViewById(R.id.etxtShipAddress);
        spnrShipBarangay = rootView.findViewById(R.id.spnrShipBarangay);
        etxtShipCity = rootView.findViewById(R.id.etxtShipCity);
        etxtShipProvince = rootView.findViewById(R.id.etxtShipProvince);
        etxtShipZipCode = rootView.findViewById(R.id.etxtShipZipCode);
        etxtShipCountry = rootView.findViewById(R.id.etxtShipCountry);
        etxtShipOtherDetails = rootView.findViewById(R.id.etxtShipOtherDetails);
        btnUpdate = rootView.findViewById(R.id.btnUpdate);
        // Fires when the user picks an entry and also after setSelection in the load response, so
        // the preselected barangay's ID is recomputed here as well.
        spnrShipBarangay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    JSONObject tmpJSON;
                    // The reset comes first so that the blank entry, or a label with no match,
                    // yields "0" rather than the previous choice. The loop does not stop at a
                    // match, so if two records build the same label, the later record's CoverageID
                    // wins.
                    strCoverageAreaID = "0";
                    for(int x=0; x < BList.length(); x++) {
                        tmpJSON = BList.getJSONObject(x);
                        String strbrgyName = tmpJSON.getString("Barangay") + ", " + tmpJSON.getString("District");
                        if(strbrgyName.equals(spnrShipBarangay.getSelectedItem().toString())){
                            strCoverageAreaID = String.valueOf(tmpJSON.getInt("CoverageID"));
                        }
                    }
                } catch (JSONException e) {
                    // A record missing any of the three keys ends the scan early, and the ID keeps
                    // whatever it held when the exception was thrown: the reset "0" or an earlier
                    // match.
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strShipAddress = etxtShipAddress.getText().toString();
                // getSelectedItem is null while no adapter is set (the address load has not
                // answered or failed), which counts as no barangay chosen.
                final String strShipBarangay = spnrShipBarangay.getSelectedItem() == null ? "" : spnrShipBarangay.getSelectedItem().toString();
                final String strShipCity = etxtShipCity.getText().toString();
                final String strShipProvince = etxtShipProvince.getText().toString();
                final String strShipZipCode = etxtShipZipCode.getText().toString();
                final String strShipCountry = etxtShipCountry.getText().toString();
                final String strShipOtherDetails = etxtShipOtherDetails.getText().toString();
                // The checks run in order and stop at the first failure, showing a single alert.
                // No request is sent until the address text is non-blank and a non-blank barangay
                // label is chosen; the blank first spinner entry fails the second check.
                if(strShipAddress.trim().equals("")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                    alert.setMessage("Please enter your shipping address.")
                            .setNegativeButton("Ok", null);
                    alert.create().show();
                }else if(strShipBarangay.trim().equals("")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                    alert.setMessage("Please select your barangay address.")
                            .setNegativeButton("Ok", null);
                    alert.create().show();
                }else{
                    //Requests
                    GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Updating Address ...", true);
                    // The loader shown just above is hidden as the first step of the response,
                    // before parsing, so it closes whatever the reply holds.
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            GlobalResources.HideDialogLoader();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String strResponse = jsonObject.getString("Response");
                                String strResponseMessage = jsonObject.getString("ResponseMessage");
                                // Only the exact string "Success" counts. Any other Response value
                                // shows the server's ResponseMessage instead.
                                if (strResponse.equals("Success")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                                    alert.setMessage("Your address has been updated successfully.")
                                            .setNegativeButton("Ok", null);
                                    alert.create().show();

                                } else {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                                    alert.setMessage(strResponseMessage)
                                            .setNegativeButton("Ok", null);
                                    AlertDialog ad = alert.create();
                                    ad.show();
                                }

                            } catch (JSONException e) {
                                // Reached when the reply is not JSON or lacks Response or
                                // ResponseMessage; the user then sees the generic request error.
                                GlobalResources.HideDialogLoader();
                                e.printStackTrace();
                                GlobalResources.ShowRequestError(rootView.getContext());
                            }
                        }
                    };
                    // The request carries strCoverageAreaID, not the barangay label, so the server
                    // receives whatever the selection listener last matched. The spinner label is
                    // only used for the check above, and the member ID comes from the session
                    // store.
                    SaveAddressRequest saveAddressRequest = new SaveAddressRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID), strShipAddress, strCoverageAreaID, strShipCity, strShipProvince, strShipZipCode, strShipCountry, strShipOtherDetails, responseListener);
                    // Every request goes on the app's one shared queue.
                    RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                    queue.add(saveAddressRequest);
                }
            }
        });

        bottomNavView = rootView.findViewById(R.id.DashboardBottomNav);
        // The listener must be attached before setSelectedItemId. That call reaches navListener
        // with this fragment's own item, which has no case in the switch and so commits no
        // transaction.
        bottomNavView.setOnNavigationItemSelectedListener(navListener);
        bottomNavView.setSelectedItemId(R.id.navMyAddresses);

        // Runs after every view is bound, because the response writes into the fields and the
        // spinner found above.
        LoadAddressDetails();

        return rootView;
    }

    //Navigation
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each choice replaces the shared container with a new fragment and pushes the swap
            // onto the back stack, so Back returns here. Returning true marks the tapped item as
            // selected, even in the default case.
            FragmentManager fm = getFragmentManager();
           switch (item.getItemId()){
               case R.id.navMyProfile:
                   fm.beginTransaction().replace(R.id.fragment_container, new MyProfileFragment()).addToBackStack( null ).commit();
                   break;
               case R.id.navMyDashboard:
                   fm.beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).addToBackStack( null ).commit();
                   break;
               case R.id.navMyOrders:
                   fm.beginTransaction().replace(R.id.fragment_container, new MyOrderFragment()).addToBackStack( null ).commit();
                   break;
               case R.id.navChangePassword:
                   fm.beginTransaction().replace(R.id.fragment_container, new ChangePasswordFragment()).addToBackStack( null ).commit();
                   break;
               default:
                   break;
           }
            return true;
        }
    };

    /**
     * Fetches the member record once per view creation. The response prefills the address fields,
     * rebuilds both barangay lists and selects the saved barangay.
     */
    private void LoadAddressDetails(){
        //Requests
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GlobalResources.HideDialogLoader();
                // The reply can arrive after the fragment has left its activity, when
                // getActivity() used for the adapter below would be null. The handler stops here,
                // after the loader is already hidden.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponse = jsonObject.getString("Response");
                    String strResponseMessage = jsonObject.getString("ResponseMessage");
                    if (strResponse.equals("Success")) {
                        etxtShipAddress.setText(jsonObject.getString("ShipAddress"));
                        etxtShipOtherDetails.setText(jsonObject.getString("ShipOtherDetails"));

                        String strBarangay = "";
                        // Seeded from the saved record before the spinner has an adapter. The
                        // setSelection call below then recomputes it through the selection
                        // listener.
                        strCoverageAreaID = jsonObject.getString("ShipBarangayID");

                        BList = new JSONArray(jsonObject.getString("BarangayList"));
                        bList = new ArrayList<String>();
                        // The blank first label lets the spinner show no barangay, and it is the
                        // value the Update check rejects.
                        bList.add("");
                        for(int i=0; i < BList.length(); i++){
                            JSONObject tmpJSON = BList.getJSONObject(i);
                            bList.add(tmpJSON.getString("Barangay") + ", " + tmpJSON.getString("District"));
                            // Compared as strings, so a CoverageID of 12 matches a ShipBarangayID
                            // of "12". Only a match sets strBarangay.
                            if(strCoverageAreaID.equals(tmpJSON.getString("CoverageID"))){
                                strBarangay = tmpJSON.getString("Barangay") + ", " + tmpJSON.getString("District");
                            }
                        }

                        ArrayAdapter<String> adapterSource = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bList);
                        adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrShipBarangay.setAdapter(adapterSource);
                        // If nothing matched, strBarangay stays "" and getPosition finds the blank
                        // entry at index 0. For example, with labels ["", "A, X", "B, Y"] and the
                        // saved ID matching B, the index is 2.
                        int indexBRGY = adapterSource.getPosition(strBarangay);
                        spnrShipBarangay.setSelection(indexBRGY);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                        alert.setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null);
                        AlertDialog ad = alert.create();
                        ad.show();
                    }

                } catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };
        MemberInfoRequest memberInfoRequest = new MemberInfoRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID), responseListener);
        // The timeout comes from GlobalResources.REQUEST_TIMEOUT, in milliseconds, with Volley's
        // default retry count and backoff multiplier.
        memberInfoRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(memberInfoRequest);
    }
}
