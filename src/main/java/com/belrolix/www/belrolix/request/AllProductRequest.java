/*
 * Requests the product list from /get-all-product-mobile as a Volley POST string request, with the
 * customer, market store, market type and delivery barangay as form fields next to the app type,
 * version and key. The constructor fills the parameter map once, and getParams hands that same map
 * to Volley when the body is encoded. Success goes only to the caller's listener. On error, the
 * anonymous listener hides the loader, raises the shared REQUEST_ERROR flag and shows a one-button
 * alert chosen by error class.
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

public class AllProductRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-all-product-mobile";
    private Map<String, String> params;

    /**
     * cTxt has to be final so the error listener can capture it, and it must be a context that can
     * display an AlertDialog.
     */
    public AllProductRequest(final Context cTxt, String customerID, String marketStoreID, String marketType, String deliveryLocationBarangayID, Response.Listener<String> listener) {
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
                    // For example, an HTTP 500 reply reaches this branch as a ServerError, while a
                    // 401 or 403 is caught earlier as AuthFailureError.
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

        // Resetting here means the flag describes requests built after this point, not earlier
        // failures.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("CustomerID", customerID);
        params.put("MarketStoreID", marketStoreID);
        params.put("MarketType", marketType);
        // Keys are sent exactly as written, so each must match the field name the endpoint reads.
        params.put("DeliveryLocaionBarangayID", deliveryLocationBarangayID);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the map built in the constructor, which Volley encodes as UTF-8 form data by
        // default.
        return params;
    }
}
