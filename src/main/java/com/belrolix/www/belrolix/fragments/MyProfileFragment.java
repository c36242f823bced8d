/*
 * Shows the signed-in member's profile in editable fields, fills them from the server when the
 * view is created, and sends the edited values back when Update is tapped. Both calls use the
 * shared Volley queue and the member ID read from the session. Each one shows a loading dialog
 * first and hides it when the reply arrives. A successful save also writes the new first name and
 * a first-plus-last full name into the session. The bottom navigation bar swaps this fragment for
 * another one in the activity's fragment container and keeps this one on the back stack.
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
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.request.MemberInfoRequest;
import com.belrolix.www.belrolix.request.SaveProfileRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment {

    /**
     * Kept as a field so the click and network listeners, which run after onCreateView returns,
     * can still reach a Context through it.
     */
    View rootView;
    BottomNavigationView bottomNavView;
    EditText etxtFirstName,
            etxtLastName,
            etxtMiddleName,
            etxtTelNo,
            etxtMobileNo,
            etxtEmail;

    Button btnUpdate;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        getActivity().setTitle("My Profile");

        etxtFirstName   = rootView.findViewById(R.id.etxtFirstName);
        etxtLastName    = rootView.findViewById(R.id.etxtLastName);
        etxtMiddleName  = rootView.findViewById(R.id.etxtMiddleName);
        etxtTelNo       = rootView.findViewById(R.id.etxtTelNo);
        etxtMobileNo    = rootView.findViewById(R.id.etxtMobileNo);
        etxtEmail       = rootView.findViewById(R.id.etxtEmail);

        btnUpdate = rootView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loader is shown before the fields are read; the response listener hides it,
                // or SaveProfileRequest's own error listener when no answer comes.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "",  "Updating Profile ...", true);

                // The texts are copied into locals at tap time, so on success the session is
                // updated with what was sent, even if the user edits the fields while the request
                // is in flight.
                String strFirstName = etxtFirstName.getText().toString();
                String strLastName = etxtLastName.getText().toString();
                String strMiddleName = etxtMiddleName.getText().toString();
                String strTelNo = etxtTelNo.getText().toString();
                String strMobileNo = etxtMobileNo.getText().toString();
                String strEmail = etxtEmail.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        GlobalResources.HideDialogLoader();

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Both keys must be present even on success; if either is missing,
                            // getString throws and the reply is handled as a request error below.
                            String Response = jsonResponse.getString("Response");
                            String ResponseMessage = jsonResponse.getString("ResponseMessage");

                            // Only the exact text "Success" counts; any other value shows the
                            // server's ResponseMessage as it is.
                            if (Response.equals("Success")) {

                                // Set session for Full Name and First Name
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_FULLNAME, strFirstName + " " + strLastName);
                                // The full name stored just above leaves out the middle name:
                                // first "Ana" and last "Cruz" are stored as "Ana Cruz".
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_FIRST_NAME, strFirstName);

                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage("Your profile has been updated successfully.")
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }
                        } catch (JSONException e) {

                            // Reached only after the loader was already hidden above; the user is
                            // told that the reply could not be read.
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            GlobalResources.ShowRequestError(rootView.getContext());

                        }
                    }
                };

                // The member ID comes from the session, not from a field, so the update targets
                // the account stored there; the listener built above is passed in and runs when
                // the reply arrives.
                SaveProfileRequest saveProfileRequest = new SaveProfileRequest(rootView.getContext(),
                        GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID),
                        strFirstName,
                        strLastName,
                        strMiddleName,
                        strTelNo,
                        strMobileNo,
                        strEmail,
                        responseListener);

                // The timeout is the app-wide REQUEST_TIMEOUT, while the retry count and backoff
                // factor stay at Volley's defaults; the load request below gets the same policy.
                saveProfileRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Every request goes on the app's one shared queue.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(saveProfileRequest);
            }
        });

        bottomNavView = rootView.findViewById(R.id.DashboardBottomNav);
        bottomNavView.setOnNavigationItemSelectedListener(navListener);
        // The listener is attached first, but its switch has no case for navMyProfile, so this
        // call only highlights the profile tab and replaces no fragment.
        bottomNavView.setSelectedItemId(R.id.navMyProfile);

        // Runs on every view creation, so coming back here from the back stack reloads the fields
        // from the server and overwrites any unsaved edits once the reply lands.
        LoadMemberDetails();

        return rootView;
    }

    /**
     * Fetches the member's record by the session member ID and, on success, copies each server
     * value into its EditText; on a non-success reply the fields keep what they held and the
     * server's message is shown.
     */
    private void LoadMemberDetails() {

        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ...", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();

                try {
                    JSONObject object = new JSONObject(response);
                    String Response = object.getString("Response");
                    String ResponseMessage = object.getString("ResponseMessage");

                    if (Response.equals("Success")) {
                        // Each of the six keys must be present; a missing one throws partway
                        // through, leaving the earlier fields filled and the later ones unchanged
                        // before the request error is shown.
                        etxtFirstName.setText(object.getString("FirstName"));
                        etxtLastName.setText(object.getString("LastName"));
                        etxtMiddleName.setText(object.getString("MiddleName"));
                        etxtTelNo.setText(object.getString("TelNo"));
                        etxtMobileNo.setText(object.getString("MobileNo"));
                        etxtEmail.setText(object.getString("EmailAddress"));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(ResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {

                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());

                }
            }
        };

        MemberInfoRequest memberInfoRequest = new MemberInfoRequest(rootView.getContext(),
                GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID),
                responseListener);
        memberInfoRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(memberInfoRequest);

    }

    /**
     * Each handled item replaces the contents of fragment_container with a new fragment instance
     * and adds the swap to the back stack, so Back returns to this profile screen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentManager fm = getFragmentManager();
            switch(item.getItemId()) {
                case R.id.navMyDashboard:
                    fm.beginTransaction().replace(R.id.fragment_container,
                            new DashboardFragment()).addToBackStack(null).commit();
                    break;
                case R.id.navMyOrders:
                    fm.beginTransaction().replace(R.id.fragment_container,
                            new MyOrderFragment()).addToBackStack(null).commit();
                    break;
                case R.id.navMyAddresses:
                    fm.beginTransaction().replace(R.id.fragment_container,
                            new MyAddressesFragment()).addToBackStack(null).commit();
                    break;
                case R.id.navChangePassword:
                    fm.beginTransaction().replace(R.id.fragment_container,
                            new ChangePasswordFragment()).addToBackStack(null).commit();
                    break;
            }

            // Returning true for every item, including ones with no case, lets the bar mark the
            // tapped item as selected.
            return true;
        }
    };

}
