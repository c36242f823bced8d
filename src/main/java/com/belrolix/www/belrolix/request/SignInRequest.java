/*
 * Builds a Volley form POST that sends an email and password to the customer login endpoint and
 * passes the raw response string to the caller's listener. The constructor fills the parameter map
 * that getParams hands to Volley for the form body. On failure the inline listener hides the
 * shared loader, marks the static REQUEST_ERROR flag and shows an alert chosen by error type.
 */
package com.belrolix.www.belrolix.request;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrolix.www.belrolix.GlobalResources;

import java.util.HashMap;
import java.util.Map;

public class SignInRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-login-customer-mobile";
    private Map<String, String> params;

    public SignInRequest(final Context context, String email, String password, Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Set to true here and back to false in the constructor, so the flag only reports
                // whether the latest request sharing it failed.
                GlobalResources.REQUEST_ERROR = true;
                String message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                // NoConnectionError is a subclass of NetworkError and is matched here first; both
                // branches end with the same connection message.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                }
                else if(error instanceof AuthFailureError) {
                    message = "There was an authentication failure while performing the request.";
                }
                else if (error instanceof ServerError) {
                    message = "Server responded with an error response while performing the request.";
                }
                else if (error instanceof NetworkError) {
                    // other network failures keep the connection message
                }
                else {
                    message = "Something went wrong while performing the request. Please try again.";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Cleared before the request is queued, so the flag no longer shows a failure left by an
        // earlier request.
        GlobalResources.REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        // These keys are lowercase, unlike the capitalised keys of the other requests, and both
        // values are sent exactly as passed in.
        params.put("email", email);
        params.put("password", password);
    }

    @Override
    public Map<String, String> getParams() {
        // Volley form-encodes the returned map into the POST body.
        return params;
    }
}
