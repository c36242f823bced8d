/*
 * Builds a Volley form POST to the /do-update-bayong-mobile endpoint carrying a customer ID,
 * product and measurement IDs, a quantity and remarks, and passes the raw response string to the
 * caller's listener. The constructor fills the parameter map that getParams returns to Volley for
 * the form body. On failure the inline listener hides the shared loader, sets
 * GlobalResources.REQUEST_ERROR and shows an alert chosen by error type. The constructor clears
 * that static flag again.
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

public class UpdateCartRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-update-bayong-mobile";
    private Map<String, String> params;

    public UpdateCartRequest(final Context context, String customerID, String supplierProductID, String measurementID, String qty, String remarks,
                             Response.Listener<String> listener) {
        // The captured context is used only to build the alert shown from this listener.
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;
                String message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                // NoConnectionError is a NetworkError subclass, so it is caught here first; the
                // plain NetworkError branch below also keeps the connection message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof AuthFailureError) {
                    message = "There was an authentication failure while performing the request.";
                } else if (error instanceof ServerError) {
                    message = "Server responded with an error response while performing the request.";
                } else if (error instanceof NetworkError) {
                    // other network failures keep the connection message
                } else {
                    message = "Something went wrong while performing the request. Please try again.";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Clearing the flag at construction means a later check reflects this request rather than
        // an earlier failure.
        GlobalResources.REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        params.put("CustomerID", customerID);
        params.put("SupplierProductID", supplierProductID);
        params.put("MeasurementID", measurementID);
        // The quantity arrives as a String and is sent unparsed; no numeric check is made here, so
        // "3" is sent as the text 3.
        params.put("Qty", qty);
        params.put("Remarks", remarks);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the map built in the constructor, which Volley encodes into the POST body.
        return params;
    }
}
