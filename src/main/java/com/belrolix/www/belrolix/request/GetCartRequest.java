/*
 * Builds a Volley POST that sends the app type, version and key plus one customer ID to the
 * get-customer-cart-mobile endpoint, and passes the raw reply string to the caller's listener. The
 * constructor fills the form map and clears GlobalResources.REQUEST_ERROR. The inline error
 * listener sets that flag again, calls HideDialogLoader and shows an alert. Volley reads the map
 * through getParams when it encodes the body.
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

public class GetCartRequest extends StringRequest
{
    /**
     * Built once when the class is initialised, so it uses whatever SITE_BASE_URL holds at that
     * moment.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-customer-cart-mobile";
    private Map<String, String> params;

    public GetCartRequest(Context cTxt, String customerId, Response.Listener<String> listener)
    {
        // The super call must come first, so params is still null here. That causes no problem,
        // because Volley only calls getParams later, after the map has been filled below.
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                String errMsg = "";

                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;

                // In Volley NoConnectionError extends NetworkError, so it has to be tested before
                // the NetworkError branch; here both end in the same connection message.
                if(error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    errMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";
                }
                else if(error instanceof AuthFailureError)
                {
                    errMsg = "There was an authentication failure while performing the request.";
                }
                else if(error instanceof ServerError)
                {
                    errMsg = "Server responded with an error response while performing the request.";
                }
                else if(error instanceof NetworkError)
                {
                    errMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";
                }
                else
                {
                    errMsg = "Something went wrong while performing the request. Please try again.";
                }

                AlertDialog.Builder errSend = new AlertDialog.Builder(cTxt)
                        .setMessage(errMsg)
                        .setNegativeButton("Ok", null);

                AlertDialog errAD = errSend.create();
                errAD.show();
            }
        });

        this.params = new HashMap<String, String>();

        GlobalResources.REQUEST_ERROR = false;

        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        // HashMap permits null values, so a null customerId is stored as null and not rejected
        // here.
        params.put("CustomerID", customerId);
    }

    @Override
    public Map<String, String> getParams()
    {
        return this.params;
    }
}
