/*
 * Signs a member in. The button sends the typed email and password through SignInRequest on the
 * shared Volley queue, and the JSON reply decides what happens next. If Response is "Success", the
 * member's ID, names, type and star rank go into GlobalResources session storage, the session is
 * marked logged in, Home opens and the host activity finishes. Any other Response shows
 * ResponseMessage in a dialog. The two text links swap this fragment for registration or password
 * recovery in the same container.
 */
package com.belrolix.www.belrolix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.activity.Home;
import com.belrolix.www.belrolix.request.SignInRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends Fragment {

    /**
     * Kept as a field so the click and response callbacks can still reach a Context after
     * onCreateView returns.
     */
    View rootView;

    EditText etxtEmail, etxtPassword;
    Button btnSignIn;
    TextView txtRegister, txtForgotPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signin, container, false);

        getActivity().setTitle("Member's Sign In");

        etxtEmail = rootView.findViewById(R.id.etxtEmail);
        etxtPassword = rootView.findViewById(R.id.etxtPassword);
        btnSignIn = rootView.findViewById(R.id.btnSignIn);
        txtRegister = rootView.findViewById(R.id.txtRegister);
        txtForgotPassword = rootView.findViewById(R.id.txtForgotPassword);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown before the request is queued, so each response path must
                // hide it; a network error with no response is hidden and reported by
                // SignInRequest's own error listener.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Signing In ...", true);

                // Both fields are read once, at click time, and sent as typed. Nothing here checks
                // for empty input, so an empty field reaches SignInRequest as an empty string.
                final String Email = etxtEmail.getText().toString();
                final String Password = etxtPassword.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GlobalResources.HideDialogLoader();
                        // A reply can arrive after the fragment has left its activity.
                        // getActivity() then returns null, and the success path's finish() would
                        // fail. So once the loader is hidden, the reply is dropped.
                        if (!isAdded()) return;
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getString throws JSONException when "Response" or "ResponseMessage"
                            // is missing, which drops into the catch and tells the user.
                            String Response = jsonResponse.getString("Response");
                            String ResponseMessage = jsonResponse.getString("ResponseMessage");

                            // Only the exact, case-sensitive text "Success" counts; any other
                            // value, such as "success", takes the dialog branch.
                            if (Response.equals("Success")) {
                                // Every one of these reply fields is required: a missing one makes
                                // getString throw and sends control to the catch below.
                                GlobalResources.setSessionBoolean(rootView.getContext(), GlobalResources.MEMBER_IS_LOGGEDIN, true);
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_ID, jsonResponse.getString("MemberID"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_FULLNAME, jsonResponse.getString("MemberFullName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_FIRST_NAME, jsonResponse.getString("FirstName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_TYPE, jsonResponse.getString("MemberType"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_STAR_RANK, jsonResponse.getString("StarRank"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_STAR_RANK_LABEL, jsonResponse.getString("StarRankLabel"));


                                Intent intent = new Intent(rootView.getContext(), Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                rootView.getContext().startActivity(intent);
                                // The guest's Home is closed, so Back does not show it again.
                                getActivity().finish();

                            } else {

                                // The Ok button has no listener, so it only closes the dialog; the
                                // user stays here with the typed fields still filled in.
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }

                        } catch (JSONException e) {
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            // A body that is not JSON, or that lacks a required field, ends here
                            // with the generic request error instead of a server message.
                            GlobalResources.ShowRequestError(rootView.getContext());
                        }
                    }
                };

                SignInRequest signInRequest = new SignInRequest(rootView.getContext(), Email, Password, responseListener);
                // Volley's defaults give one retry, and the backoff multiplier of 1 doubles the
                // wait for it. With a timeout T, the first try waits T and the retry waits 2T.
                signInRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Every request goes on the app's one shared queue.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(signInRequest);
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                // Register replaces sign-in in fragment_container and is pushed on the back stack,
                // so Back returns to this form.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new RegisterFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                // Same pattern as Register, for password recovery.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new ForgotPasswordFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
        return rootView;
    }
}
