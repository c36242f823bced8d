/*
 * Builds a Volley form POST that sends an order number to the /do-track-order endpoint and passes
 * the raw response string to the caller's listener. The constructor fills the parameter map
 * returned by getParams, which Volley encodes as the form body. On failure the inline listener
 * hides the shared loader, sets GlobalResources.REQUEST_ERROR and shows an alert chosen by error
 * type, and the constructor resets that static flag.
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

public class TrackOrderRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-track-order";
    private Map<String,String> params;

    public TrackOrderRequest(final Context context, String orderNo, Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is dismissed first so the alert is not left behind it.
                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;
                String message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                // NoConnectionError extends NetworkError, so it is matched here before the plain
                // NetworkError branch; both show the connection message.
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
                    // Errors of any other type, such as a ParseError, fall through to this generic
                    // text.
                    message = "Something went wrong while performing the request. Please try again.";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Each new request clears the shared flag, so a failure from an earlier request no longer
        // shows once this one is built.
        GlobalResources.REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        // The order number is the only field specific to this request; it is passed through as
        // given, so an empty string is still sent.
        params.put("OrderNo", orderNo);
    }

    @Override
    public Map<String, String> getParams() {
        // Volley reads this map when it builds the form-encoded POST body.
        return params;
    }
}
