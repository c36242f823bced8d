/*
 * Sends an add-to-cart call to the /do-add-to-bayong-mobile endpoint as a Volley POST string
 * request. The constructor builds one map of form fields: the app type, version and key from
 * GlobalResources, plus the customer, supplier product, measurement, quantity and remarks. Volley
 * reads that map through getParams when it encodes the body. A response string goes straight to
 * the caller's listener. A failure runs the inline error listener, which hides the loader, sets
 * GlobalResources.REQUEST_ERROR to true and shows an alert whose text depends on the Volley error
 * type.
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

public class AddToCartRequest extends StringRequest {
    /**
     * Concatenated once, when the class is initialized, so every instance posts to the same
     * address.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-add-to-bayong-mobile";
    private Map<String, String> params;

    /**
     * cTxt is final because the anonymous error listener captures it. It must be able to host a
     * dialog, for example an Activity, or show() fails.
     */
    public AddToCartRequest(final Context cTxt, String CustomerID, String SupplierProductID, String MeasurementID, String Qty, String Remarks, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // before the general NetworkError branch. Here both branches produce the same
                // text.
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

                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Runs after super(), so constructing this request clears a true left by an earlier
        // failure. The flag turns true again only when an error listener runs.
        GlobalResources.REQUEST_ERROR = false;

        // Every value must be non-null, because Volley fails when it form-encodes a null value
        // returned by getParams.
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("CustomerID", CustomerID);
        params.put("SupplierProductID", SupplierProductID);
        params.put("MeasurementID", MeasurementID);
        params.put("Qty", Qty);
        params.put("Remarks", Remarks);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
