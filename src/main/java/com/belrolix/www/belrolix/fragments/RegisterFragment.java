/*
 * Shows a registration form and sends its eight field values in a RegisterRequest through the
 * shared request queue when Register is pressed. On a "Success" response it toasts the server's
 * message and swaps in SignInFragment; any other response shows the message in a dialog. Cancel
 * swaps to SignInFragment without sending anything.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.request.RegisterRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    View rootView;
    EditText etxtFirstName, etxtLastName, etxtMiddleName, etxtTelNo, etxtMobileNo, etxtEmail, etxtPassword, etxtConfirmPassword;
    Button btnRegister, btnCancel;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        getActivity().setTitle("Registration Form");

        etxtFirstName = rootView.findViewById(R.id.etxtFirstName);
        etxtLastName = rootView.findViewById(R.id.etxtLastName);
        etxtMiddleName = rootView.findViewById(R.id.etxtMiddleName);
        etxtTelNo = rootView.findViewById(R.id.etxtTelNo);
        etxtMobileNo = rootView.findViewById(R.id.etxtMobileNo);
        etxtEmail = rootView.findViewById(R.id.etxtEmail);
        etxtPassword = rootView.findViewById(R.id.etxtPassword);
        etxtConfirmPassword = rootView.findViewById(R.id.etxtConfirmPassword);
        btnRegister = rootView.findViewById(R.id.btnRegister);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        // Each click reads the current field text and queues its own request.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Show Dialog Loader
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Please wait ...", true);

                // Fields are sent as typed, with no trimming or checks in this fragment, so empty
                // fields or a mismatched confirmation reach the request unchanged.
                String strFirstName = etxtFirstName.getText().toString();
                String strLastName = etxtLastName.getText().toString();
                String strMiddleName = etxtMiddleName.getText().toString();
                String strTelNo = etxtTelNo.getText().toString();
                String strMobileNo = etxtMobileNo.getText().toString();
                String strEmail = etxtEmail.getText().toString();
                String strPassword = etxtPassword.getText().toString();
                String strConfirmPassword = etxtConfirmPassword.getText().toString();


                Response.Listener<String> responseListener = new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        //Hide Dialog Loader
                        GlobalResources.HideDialogLoader();
                        // The loader is hidden before this check so it does not stay up when the
                        // response arrives after the fragment is detached; the return then avoids
                        // touching rootView and the fragment manager.
                        if (!isAdded()) return;

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            // A missing Response or ResponseMessage key throws JSONException and
                            // takes the catch path.
                            String strResponse = jsonResponse.getString("Response");
                            String strMessage = jsonResponse.getString("ResponseMessage");

                            if (strResponse.equals("Success")){
                                Toast.makeText(rootView.getContext(), strMessage, Toast.LENGTH_LONG).show();
                                // addToBackStack(null) lets Back return from sign-in to this form.
                                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SignInFragment()).addToBackStack(null).commit();

                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(strMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }

                        } catch (JSONException e) {
                            // A malformed response is logged and reported to the user.
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            GlobalResources.ShowRequestError(rootView.getContext());
                        }

                    }

                };

                // Argument order must match RegisterRequest: first, last and middle name,
                // telephone, mobile, email, password, confirmation, then the listener.
                RegisterRequest addRequest = new RegisterRequest(rootView.getContext(), strFirstName, strLastName, strMiddleName, strTelNo, strMobileNo, strEmail, strPassword, strConfirmPassword, responseListener);
                // REQUEST_TIMEOUT is the initial timeout, with Volley's default retry count and
                // backoff multiplier.
                addRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(addRequest);

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing and swaps to sign-in the same way a successful registration does,
                // including the back-stack entry.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SignInFragment()).addToBackStack(null).commit();
            }

        });

        return rootView;
    }

}
