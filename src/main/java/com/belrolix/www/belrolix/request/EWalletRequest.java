/*
 * Checks e-wallet credentials against /do-verify-ewallet-mobile with a Volley POST string request,
 * sending the wallet type, username and password with the app type, version and key. The
 * constructor fills the parameter map and getParams returns it when Volley builds the body. The
 * caller's listener gets the response string. On error, the anonymous listener hides the loader,
 * raises the shared REQUEST_ERROR flag and shows an alert whose wording depends on the Volley
 * error subclass.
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

public class EWalletRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-verify-ewallet-mobile";
    private Map<String, String> params;

    /**
     * cTxt is captured by the error listener, so it is final, and it must be a context that can
     * host a dialog.
     */
    public EWalletRequest(final Context cTxt, String EWalletType, String Username, String UserPassword, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // Checked before NetworkError because NoConnectionError is its subclass. Both
                // branches produce the connectivity text.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (volleyError instanceof AuthFailureError) {
                    errorMessage = "There was an authentication failure while performing the request.";
                } else if (volleyError instanceof ServerError) {
                    // An HTTP error status from the endpoint, such as 500, arrives as ServerError
                    // and produces this message.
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

        // Resets the shared flag on construction. Only an error listener run sets it back to true.
        GlobalResources.REQUEST_ERROR = false;

        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        // All three values must be non-null, since Volley cannot form-encode a null value returned
        // by getParams.
        params.put("EWalletType", EWalletType);
        params.put("Username", Username);
        params.put("UserPassword", UserPassword);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
