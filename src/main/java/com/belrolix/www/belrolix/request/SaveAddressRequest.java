/*
 * Builds a Volley form POST that sends a customer's address to the address-update endpoint, using
 * one set of inputs for both the shipping and the billing fields. The constructor fills a
 * parameter map, Volley reads it through getParams when it encodes the request body, and the
 * caller's listener receives the raw response string. On failure an inline error listener hides
 * the shared loader dialog, sets the static GlobalResources.REQUEST_ERROR flag and shows an alert.
 * The constructor clears that same flag, so its value reflects whichever request was last built or
 * last failed.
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

public class SaveAddressRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-update-member-address-mobile";
    /**
     * Holds the form fields built once in the constructor; because it is a HashMap, the encoded
     * body does not keep the order in which fields were put.
     */
    private Map<String, String> params;

    public SaveAddressRequest(final Context context, String customerID, String address, String barangay, String city, String stateProvince, String zipCode, String country,
                              String otherDetails, Response.Listener<String> listener) {
        // Volley calls this listener instead of the success listener on any failure; the captured
        // context is used only to build the alert, so it must still be able to show a dialog when
        // the error arrives.
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;
                String message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                // NoConnectionError is a NetworkError subclass, so it is caught here before the
                // later NetworkError branch; both branches end with the connection message.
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
                    // Anything not matched above, such as a ParseError, gets the generic message.
                    message = "Something went wrong while performing the request. Please try again.";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Runs during construction, before the request is queued, so a flag left true by an
        // earlier failure is cleared as soon as the next request is created.
        GlobalResources.REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        params.put("CustomerID", customerID);
        params.put("ShipAddress", address);
        params.put("ShipBarangay", barangay);
        params.put("ShipCity", city);
        params.put("ShipStateProvince", stateProvince);
        params.put("ShipZipCode", zipCode);
        params.put("ShipCountry", country);
        params.put("ShipOtherDetails", otherDetails);
        // The same address, city, state, zip, country and other details are repeated under Bill
        // keys, so a city value "Springfield" ends up in both ShipCity and BillCity; barangay is
        // sent only as ShipBarangay.
        params.put("BillAddress", address);
        params.put("BillCity", city);
        params.put("BillStateProvince", stateProvince);
        params.put("BillZipCode", zipCode);
        params.put("BillCountry", country);
        params.put("BillOtherDetails", otherDetails);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the same map on every call, so Volley encodes whatever it holds at the moment
        // the body is built.
        return params;
    }
}
