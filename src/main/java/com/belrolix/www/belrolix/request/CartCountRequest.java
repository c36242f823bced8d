/*
 * Asks /get-bayong-count-mobile for a customer's cart count via a Volley POST string request,
 * sending the customer ID with the app type, version and key. The constructor prepares the form
 * map and getParams returns it when Volley encodes the body. The raw response string is passed to
 * the caller's listener. On failure, the inline listener hides the loader, sets the shared
 * REQUEST_ERROR flag and shows an alert picked by the Volley error type.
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

public class CartCountRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-bayong-count-mobile";
    private Map<String, String> params;

    /**
     * cTxt must be final for the anonymous listener to use it, and must be able to host a dialog.
     */
    public CartCountRequest(final Context cTxt, String customerID, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // Timeouts and missing connections share the connectivity message. The
                // NetworkError branch further down catches the remaining network failures with the
                // same text.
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

                // With Volley's default main-thread delivery, the alert can be built and shown
                // directly from this callback.
                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Resets the flag that the error listener raises, so it starts false for this request.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        // A null customerID would put a null value in the map, which Volley cannot form-encode.
        params.put("CustomerID", customerID);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
