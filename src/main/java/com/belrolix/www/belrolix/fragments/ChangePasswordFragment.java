/*
 * Lets a member change the sign-in email and password, and links to the other account screens
 * through a bottom navigation bar. onCreateView binds the four fields, wires the button and the
 * bar, then calls LoadAccountDetails, whose member-info reply fills both email fields. The button
 * checks the fields in order and, only when none is blank, sends a ChangePasswordRequest for the
 * session's member ID on the shared queue, then shows the server's verdict in a dialog. The views
 * bound in onCreateView are shared by the click handler and both reply listeners, so they must be
 * bound before either request is sent.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.belrolix.www.belrolix.request.ChangePasswordRequest;
import com.belrolix.www.belrolix.request.MemberInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
    // declare objects
    View rootView;

    /**
     * The account screens share this bar; this screen marks its own tab as selected.
     */
    BottomNavigationView bottomNavView;

    /**
     * All four values are sent exactly as typed; trimming is used only to test for blanks.
     */
    EditText etxtCurrentEmailAddress;
    EditText etxtCurrentPassword;
    EditText etxtNewEmailAddress;
    EditText etxtNewPassword;

    Button btnChangePassword;

    /**
     * Each handled tab replaces the fragment container with a new screen and pushes the change
     * onto the back stack, so Back returns here. Any other id, this screen's own tab included,
     * changes nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    FragmentManager fragManager = getFragmentManager();

                    switch (item.getItemId()) {
                        case R.id.navMyDashboard:
                            fragManager.beginTransaction()
                                    .replace(R.id.fragment_container, new DashboardFragment())
                                    .addToBackStack(null)
                                    .commit();

                            break;
                        case R.id.navMyOrders:
                            fragManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyOrderFragment())
                                    .addToBackStack(null)
                                    .commit();

                            break;
                        case R.id.navMyAddresses:
                            fragManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyAddressesFragment())
                                    .addToBackStack(null)
                                    .commit();

                            break;
                        case R.id.navMyProfile:
                            fragManager.beginTransaction()
                                    .replace(R.id.fragment_container, new MyProfileFragment())
                                    .addToBackStack(null)
                                    .commit();

                            break;
                    }
                    // Returning true for every id, handled or not, keeps the tapped item shown as
                    // selected.
                    return true;
                }
            };

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = LayoutInflater.inflate(R.layout.fragment_change_password, container, false);
        getActivity().setTitle("Change Password");

        // initialize objects
        etxtCurrentEmailAddress = rootView.findViewById(R.id.etxtCurrentEmailAddress);
        etxtCurrentPassword = rootView.findViewById(R.id.etxtCurrentPassword);
        etxtNewEmailAddress = rootView.findViewById(R.id.etxtNewEmailAddress);
        etxtNewPassword = rootView.findViewById(R.id.etxtNewPassword);

        btnChangePassword = rootView.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Read at tap time, so they include whatever LoadAccountDetails has written into
                // the email fields.
                String strCurrentEmailAddress = etxtCurrentEmailAddress.getText().toString();
                String strCurrentPassword = etxtCurrentPassword.getText().toString();

                String strNewEmailAddress = etxtNewEmailAddress.getText().toString();
                String strNewPassword = etxtNewPassword.getText().toString();

                // Checks run in field order and stop at the first blank one, showing one dialog; a
                // value of only spaces counts as blank.
                if(strCurrentEmailAddress.trim().equals("")) {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your current email address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                } else if (strCurrentPassword.trim().equals("")) {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your current password.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                } else if (strNewEmailAddress.trim().equals("")) {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your new email address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                } else if (strNewPassword.trim().equals("")) {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your new password.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                } else {
                    // Raised only once all four checks pass; the listener hides it on every reply
                    // it receives.
                    GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Updating Your Account ...", true);

                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            GlobalResources.HideDialogLoader();

                            try {
                                JSONObject updateAccountResponse = new JSONObject(response);
                                String strUpdateAccountResponse = updateAccountResponse.getString("Response");
                                String strUpdateAccountResponseMessage = updateAccountResponse.getString("ResponseMessage");

                                // On success the fields keep their values and the screen stays
                                // put; only a dialog confirms the change.
                                if(strUpdateAccountResponse.equals("Success")) {

                                    new AlertDialog.Builder(rootView.getContext())
                                            .setMessage("Your account has been updated successfully.")
                                            .setNegativeButton("Ok", null)
                                            .create()
                                            .show();

                                }
                                else {

                                    new AlertDialog.Builder(rootView.getContext())
                                            .setMessage(strUpdateAccountResponseMessage)
                                            .setNegativeButton("Ok", null)
                                            .create()
                                            .show();

                                }
                            }
                            catch (JSONException e) {
                                GlobalResources.HideDialogLoader();
                                e.printStackTrace();
                                GlobalResources.ShowRequestError(rootView.getContext());
                            }
                        }
                    };

                    // One request carries the session's member ID and all four typed values. No
                    // retry policy is set here, so the request's own retry settings apply.
                    ChangePasswordRequest UpdatePasswordRequest = new ChangePasswordRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID), strCurrentEmailAddress, strCurrentPassword, strNewEmailAddress, strNewPassword, responseListener);
                    RequestQueue requestQueue = GlobalResources.getRequestQueue(rootView.getContext());
                    requestQueue.add(UpdatePasswordRequest);
                }
            }
        });

        // The listener is set before setSelectedItemId, which also reports the selection to it;
        // navChangePassword has no case in the switch, so this only highlights the tab and
        // replaces nothing.
        bottomNavView = rootView.findViewById(R.id.DashboardBottomNav);
        bottomNavView.setOnNavigationItemSelectedListener(navListener);
        bottomNavView.setSelectedItemId(R.id.navChangePassword);

        // Runs after the fields are bound, because its reply writes into the email fields.
        LoadAccountDetails();

        return rootView;
    }

    /**
     * Fetches member info for the session's member ID and puts the returned EmailAddress into both
     * the current and new email fields, so a user who changes only the password can leave both
     * emails as they are.
     */
    private void LoadAccountDetails() {

        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ...", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");

                    if(strResponse.equals("Success")) {
                        // EmailAddress is required on success; without it a JSONException leads to
                        // the generic error dialog and the fields stay empty.
                        String EmailAddress = jsonResponse.getString("EmailAddress");

                        etxtCurrentEmailAddress.setText(EmailAddress);
                        etxtNewEmailAddress.setText(EmailAddress);
                    }
                    else {

                        // On failure both email fields stay as they were, and the server's message
                        // is shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        AlertDialog alertDialog = builder.setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create();
                        alertDialog.show();

                    }
                }
                catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        MemberInfoRequest getInfo = new MemberInfoRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID),  responseListener);
        // Timeout comes from GlobalResources.REQUEST_TIMEOUT; the retry count and backoff
        // multiplier are Volley's defaults.
        getInfo.setRetryPolicy(new DefaultRetryPolicy(
                GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(getInfo);

    }
}
