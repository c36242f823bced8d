/*
 * Submits a credential change to /do-change-member-password-mobile as a Volley POST string
 * request. The body carries the customer ID, the current email and password, and the new email and
 * password, along with the app type, version and key. All five values are built into one form map
 * in the constructor and returned by getParams when Volley encodes the body. The caller's listener
 * gets the response string. On error, the anonymous listener hides the loader, raises
 * REQUEST_ERROR and shows an alert matched to the error class.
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

public class ChangePasswordRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-change-member-password-mobile";
    private Map<String, String> params;

    /**
     * All five value arguments are Strings, so passing two of them in swapped positions still
     * compiles. Callers must follow this exact order.
     */
    public ChangePasswordRequest(final Context cTxt, String CustomerID, String CurrentEmailAddress, String CurrentPassword, String NewEmailAddress, String NewPassword, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // A TimeoutError or NoConnectionError gives the connectivity text, and so does any
                // other NetworkError.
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

                // cTxt, captured from the constructor, must be able to host a dialog for this
                // alert to appear.
                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Cleared before the map is built, so a later error listener run is the only thing that
        // makes it true again.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("CustomerID", CustomerID);
        params.put("CurrentEmailAddress", CurrentEmailAddress);
        params.put("CurrentPassword", CurrentPassword);
        params.put("NewEmailAddress", NewEmailAddress);
        // Every field is sent even when its value is an empty string. A null value instead would
        // make Volley fail while encoding.
        params.put("NewPassword", NewPassword);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
