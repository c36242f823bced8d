/*
 * Fetches delivery barangays from /get-lpg-delivery-barangay-mobile with a Volley POST string
 * request whose body carries the app type, version and key plus a single member identifier.
 * Parameters are collected in the constructor and returned unchanged by getParams when Volley
 * builds the body. Responses reach the caller's listener. Errors hide the loader, set
 * GlobalResources.REQUEST_ERROR to true and pop up an alert whose wording comes from the Volley
 * error class.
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

public class BarangayRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-lpg-delivery-barangay-mobile";
    private Map<String, String> params;

    /**
     * cTxt is captured by the anonymous error listener, so it is final. Passing a non-Activity
     * context would make the alert's show() fail.
     */
    public BarangayRequest(final Context cTxt, String MemberID, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // The branches are checked top to bottom, so a NoConnectionError matches here
                // before the NetworkError branch, which is its superclass.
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

                // The "Ok" button has a null listener, so tapping it only dismisses the alert.
                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Clears the shared flag for this new request. Only an error listener sets it back to
        // true.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        // The MemberID argument is posted under the CustomerID key.
        params.put("CustomerID", MemberID);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
