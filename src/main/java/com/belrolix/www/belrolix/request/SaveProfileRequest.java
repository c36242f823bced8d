/*
 * Builds a Volley form POST that sends a customer's name, phone numbers and email to the
 * profile-update endpoint. The constructor fills a parameter map that Volley reads through
 * getParams when it encodes the body, and the response string goes to the caller's listener. On
 * failure the inline error listener hides the shared loader, sets GlobalResources.REQUEST_ERROR
 * and shows an alert whose text depends on the error type. The constructor resets that static flag
 * to false.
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

public class SaveProfileRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-update-member-profile-mobile";
    /**
     * Built once in the constructor and returned unchanged by getParams.
     */
    private Map<String,String> params;

    public SaveProfileRequest(final Context context, String customerID, String firstName, String lastName, String middleName, String telNo, String mobileNo, String email,
                              Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is hidden before the alert is built, so it does not stay on screen
                // behind the message.
                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;
                String message = "There was a problem connecting to the server. Please check your internet connection and try again.";
                // NoConnectionError extends NetworkError, so testing it here keeps it out of the
                // later NetworkError branch; either way the connection message is shown.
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
                    message = "Something went wrong while performing the request. Please try again.";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Clearing the shared flag at construction means a failure from an earlier request no
        // longer shows once this one is created.
        GlobalResources.REQUEST_ERROR = false;
        params = new HashMap<>();
        // The three app fields lead every request of this kind; the profile values follow as
        // given, with the email sent under the EmailAddress key.
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);
        params.put("CustomerID", customerID);
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        params.put("MiddleName", middleName);
        params.put("TelNo", telNo);
        params.put("MobileNo", mobileNo);
        params.put("EmailAddress", email);
    }

    @Override
    public Map<String, String> getParams() {
        // Volley calls this when building the POST body and form-encodes each key and value.
        return params;
    }
}
