/*
 * Sends a contact message built from four text fields. Tapping Send shows a loader, reads the
 * fields and posts a ContactUsRequest on the shared Volley queue. The reply listener hides the
 * loader and shows either a success dialog, whose OK opens HomeFragment, or the server's message.
 * The fields are not checked here, so blank values go to the server and its reply decides the
 * outcome.
 */
package com.belrolix.www.belrolix.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.request.ContactUsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {
    // declare objects
    View rootView;

    Button btnSend;

    EditText etxtFirstName;
    EditText etxtLastName;
    EditText etxtEmailAddress;
    EditText etxtMessage;

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = LayoutInflater.inflate(R.layout.fragment_contact_us, container, false);
        getActivity().setTitle("Contact Us");

        // initialize objects
        etxtFirstName = rootView.findViewById(R.id.etxtFirstName);
        etxtLastName = rootView.findViewById(R.id.etxtLastName);
        etxtEmailAddress = rootView.findViewById(R.id.etxtEmailAddress);
        etxtMessage = rootView.findViewById(R.id.etxtMessage);

        btnSend = rootView.findViewById(R.id.btnSend);
        // Every tap sends a new request, and the loader is raised before the fields are read.
        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Sending Your Message ...", true);

                String strFirstName = etxtFirstName.getText().toString();
                String strLastName = etxtLastName.getText().toString();
                String strEmailAddress = etxtEmailAddress.getText().toString();
                String strMessage = etxtMessage.getText().toString();

                // Built anew on each tap; the listener reads rootView at reply time for its
                // dialogs.
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hidden before parsing, so a reply that cannot be read still clears the
                        // loader.
                        GlobalResources.HideDialogLoader();

                        try {
                            JSONObject ContactUsResponse = new JSONObject(response);
                            String strContactUsResponse = ContactUsResponse.getString("Response");
                            String strContactUsResponseMessage = ContactUsResponse.getString("ResponseMessage");

                            // Response must equal Success exactly; any other value shows
                            // ResponseMessage and leaves the form as typed.
                            if(strContactUsResponse.equals("Success")) {

                                // Only this dialog's OK button leaves the form; dismissing the
                                // dialog in another way, such as with Back, keeps the user on it.
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage("Your message has been sent successfully.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Stays on the screen the user went to meanwhile.
                                                        if (!isAdded()) return;
                                                        // The home screen replaces the form and the change
                                                        // goes onto the back stack, so Back returns to
                                                        // Contact Us.
                                                        getFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.fragment_container, new HomeFragment())
                                                                .addToBackStack(null)
                                                                .commit();
                                                    }
                                                })
                                        .create()
                                        .show();

                            }
                            else {

                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(strContactUsResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();

                            }
                        }
                        catch (JSONException e) {
                            // Reached when the reply is not JSON or lacks Response or
                            // ResponseMessage; the user gets the generic request error and the
                            // form keeps its text.
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            GlobalResources.ShowRequestError(rootView.getContext());
                        }
                    }
                };

                // The four values go to the server untrimmed and unchecked, exactly as typed.
                ContactUsRequest contactUsRequest = new ContactUsRequest(rootView.getContext(), strFirstName, strLastName, strEmailAddress, strMessage, responseListener);
                // Timeout comes from GlobalResources.REQUEST_TIMEOUT; the retry count and backoff
                // multiplier are Volley's defaults.
                contactUsRequest.setRetryPolicy(new DefaultRetryPolicy(
                        GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = GlobalResources.getRequestQueue(rootView.getContext());
                requestQueue.add(contactUsRequest);
            }
        });

        return rootView;
    }
}
