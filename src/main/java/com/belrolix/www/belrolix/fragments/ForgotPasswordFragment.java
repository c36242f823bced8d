/*
 * Lets a user ask for a password reset by email. Submit shows a loader and sends the typed address
 * as a reset request on the shared queue, using the app's timeout. The server's message is then
 * shown in a dialog. On a success reply, confirming that dialog moves to sign-in; on any other
 * reply the dialog just closes. Cancel goes straight to sign-in. The loader is one dialog held by
 * GlobalResources, so each path that shows it must also hide it.
 */
package com.belrolix.www.belrolix.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.belrolix.www.belrolix.request.ResetPasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment {
    View rootView;
    Button btnSubmit, btnCancel;
    EditText etxtEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        getActivity().setTitle("Forgot Password");

        etxtEmail = rootView.findViewById(R.id.etxtEmail);

        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the request is queued and must be hidden on every
                // response path; a network error never reaches this listener, and
                // ResetPasswordRequest's own error listener hides the loader then.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Requesting reset password ...", true);
                // The address is sent exactly as typed, with no trimming or empty check in this
                // fragment.
                String strEmail = etxtEmail.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GlobalResources.HideDialogLoader();
                        // The loader is hidden before this check, so it does not stay up after the
                        // fragment is detached. Past this point the code needs the fragment's
                        // views and fragment manager, which a detached fragment cannot use.
                        if (!isAdded()) return;

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Both keys are required; if either is missing getString throws and
                            // the catch hides the loader and tells the user.
                            String strResponse = jsonResponse.getString("Response");
                            String strResponseMessage = jsonResponse.getString("ResponseMessage");

                            // Only the exact string "Success" counts as success. Any other value,
                            // including a different case, takes the else branch and shows the
                            // message with a plain Ok button.
                            if (strResponse.equals("Success")) {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(strResponseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Tapping Ok replaces this form with sign-in on the
                                                // back stack, so Back from sign-in returns to the
                                                // reset form.
                                                FragmentManager fragmentManager = getFragmentManager();

                                                fragmentManager.beginTransaction()
                                                        .replace(R.id.fragment_container, new SignInFragment())
                                                        .addToBackStack(null)
                                                        .commit();
                                            }

                                        })
                                        .create().show();
                            } else {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(strResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create().show();
                            }
                        } catch (JSONException e) {
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            GlobalResources.ShowRequestError(rootView.getContext());
                        }
                    }
                };

                ResetPasswordRequest request = new ResetPasswordRequest(rootView.getContext(), strEmail, responseListener);
                // The timeout comes from GlobalResources; the retry count and backoff multiplier
                // are Volley's defaults.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Every request goes on the app's one shared queue.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(request);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes the same transaction as the success dialog, with no request sent.
                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new SignInFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return rootView;
    }

}
