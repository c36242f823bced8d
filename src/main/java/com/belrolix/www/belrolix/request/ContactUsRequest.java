/*
 * Posts a contact message to /do-send-message-mobile as a Volley POST string request, with first
 * name, last name, email address and message text alongside the app type, version and key. No
 * customer or member identifier is sent. The constructor builds the form map and getParams returns
 * it when Volley encodes the body. The listener receives the response string. On failure, the
 * inline error listener hides the loader, sets GlobalResources.REQUEST_ERROR to true and shows an
 * alert worded by error class.
 */
package com.belrolix.www.belrolix.request;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrolix.www.belrolix.GlobalResources;

import java.util.HashMap;
import java.util.Map;

public class ContactUsRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-send-message-mobile";
    private Map<String, String> params;

    /**
     * cTxt is final so the anonymous listener can capture it, and it must be able to display an
     * AlertDialog.
     */
    public ContactUsRequest(final Context cTxt, String FirstName, String LastName, String EmailAddress, String Message, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // For example, a request that gets no reply in time arrives as TimeoutError and
                // shows the connectivity message.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (volleyError instanceof AuthFailureError) {
                    errorMessage = "There was an authentication failure while performing the request.";
                } else if (volleyError instanceof ServerError) {
                    errorMessage = "Server responded with an error response while performing the request.";
                } else if (volleyError instanceof NetworkError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (volleyError instanceof ParseError) {
                    errorMessage = "Something went wrong while performing the request. Please try again.";
                } else {
                    errorMessage = "Something went wrong while performing the request. Please try again.";
                }

                // The alert has only an "Ok" button with a null listener, which just closes it.
                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Clears the flag that the error listener sets, so it is false when this request starts.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("FirstName", FirstName);
        params.put("LastName", LastName);
        params.put("EmailAddress", EmailAddress);
        // The message text is form-encoded by Volley as given, and it must be non-null like every
        // other value.
        params.put("Message", Message);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
