/*
 * Loads one product's detail from /get-product-detail-mobile with a Volley POST string request,
 * sending the customer and supplier product IDs beside the app type, version and key. The
 * parameter map is filled once in the constructor and handed to Volley by getParams. Successful
 * responses reach only the caller's listener. Failures hide the loader, set
 * GlobalResources.REQUEST_ERROR to true and show an alert whose message depends on which Volley
 * error subclass arrived.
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

public class CartItemDetailRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-product-detail-mobile";
    private Map<String, String> params;

    /**
     * cTxt is final because the anonymous error listener captures it, and it needs to be a context
     * that can show an AlertDialog.
     */
    public CartItemDetailRequest(final Context cTxt, String customerID, String supplierProductID, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (volleyError instanceof AuthFailureError) {
                    errorMessage = "There was an authentication failure while performing the request.";
                } else if (volleyError instanceof ServerError) {
                    // Volley reports 5xx replies as ServerError, and in current Volley ClientError
                    // extends it, so most 4xx replies other than 401 and 403 also land here.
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

        // Setting the flag after super() means a new request starts with it cleared, whatever an
        // earlier request left.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("CustomerID", customerID);
        // Both IDs are required as non-null strings, since Volley rejects null values while
        // encoding the body.
        params.put("SupplierProductID", supplierProductID);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
