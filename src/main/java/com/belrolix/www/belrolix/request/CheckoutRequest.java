/*
 * Places an order through /do-checkout-order-mobile with a Volley POST string request. The body
 * carries the store, the buyer's identity and contacts, the shipping address, order notes, and
 * payment details for bank transfer, e-wallet, PayPal and GCash, along with the app type, version
 * and key. The constructor copies every argument into a single form map, adds a fixed empty
 * Remarks field, and getParams returns that map when Volley encodes the body. The response string
 * goes to the caller's listener. A failure hides the loader, sets GlobalResources.REQUEST_ERROR to
 * true and shows an alert chosen by Volley error type.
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

public class CheckoutRequest extends StringRequest {
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-checkout-order-mobile";
    private Map<String, String> params;


    /**
     * The constructor takes 36 String values besides cTxt and listener, so the compiler cannot
     * catch two arguments in swapped positions. Callers must match this order exactly. Amounts and
     * flags such as IsExpressDelivery, ExpectedPaymentAmount and TermDays arrive as strings and
     * are sent verbatim, with no parsing or validation here.
     */
    public CheckoutRequest(final Context cTxt, String MarketStoreID, String MemberID, String FirstName, String LastName, String MiddleName, String TelNo, String MobileNo, String EmailAddress, String ShipTo, String ShipToContactNo, String ShipAddress, String ShipBarangay, String ShipCity, String ShipStateProvince, String ShipZipCode, String ShipCountry, String ShipOtherDetails, String PONo, String OtherInstructions, String GiftCertificateCode, String IsExpressDelivery, String PType, String ExpectedPaymentAmount, String Bank, String BankAccountName, String BankAccountNo, String TransferredAmount, String EWalletType, String EWalletUsername, String EWalletUserPassword, String TermDays, String IsAdvanceOrder, String PaypalCharges, String PaypalPaymentRefID, String PaypalPaymentFullResponse, String GCashPaymentAmount, Response.Listener<String> listener) {
        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";

                GlobalResources.HideDialogLoader();

                GlobalResources.REQUEST_ERROR = true;

                // A timeout or missing connection is checked before the broader NetworkError
                // branch, which is its superclass, though both show the same text.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (volleyError instanceof AuthFailureError) {
                    // Volley raises AuthFailureError for 401 and 403 replies. Other error statuses
                    // come through as ServerError below.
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

                // cTxt must be an Activity or another context that can host a dialog, or show()
                // fails.
                AlertDialog.Builder err = new AlertDialog.Builder(cTxt);

                err.setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Constructing a checkout clears the shared flag, and only an error listener sets it back
        // to true.
        GlobalResources.REQUEST_ERROR = false;

        // HashMap does not keep insertion order, so the fields appear in the encoded body in hash
        // order, not the order of these puts.
        params = new HashMap<>();
        params.put("APP_TYPE", GlobalResources.APP_TYPE);
        params.put("ANDROID_APP_VERSION", GlobalResources.APP_VERSION);
        params.put("ANDROID_APP_KEY", GlobalResources.APP_KEY);

        params.put("MarketStoreID", MarketStoreID);
        params.put("MemberID", MemberID);
        params.put("FirstName", FirstName);
        params.put("LastName", LastName);
        params.put("MiddleName", MiddleName);
        params.put("TelNo", TelNo);
        params.put("MobileNo", MobileNo);
        params.put("EmailAddress", EmailAddress);
        params.put("ShipTo", ShipTo);
        params.put("ShipToContactNo", ShipToContactNo);
        params.put("ShipAddress", ShipAddress);
        params.put("ShipBarangay", ShipBarangay);
        params.put("ShipCity", ShipCity);
        params.put("ShipStateProvince", ShipStateProvince);
        params.put("ShipZipCode", ShipZipCode);
        params.put("ShipCountry", ShipCountry);
        params.put("ShipOtherDetails", ShipOtherDetails);
        params.put("PONo", PONo);
        params.put("OtherInstructions", OtherInstructions);
        params.put("GiftCertificateCode", GiftCertificateCode);
        params.put("IsExpressDelivery", IsExpressDelivery);
        params.put("PType", PType);
        params.put("ExpectedPaymentAmount", ExpectedPaymentAmount);
        params.put("Bank", Bank);
        // The map holds 40 entries: 3 app fields, the 36 arguments and Remarks. Each key is
        // distinct, so no put overwrites another.
        params.put("BankAccountNo", BankAccountNo);
        params.put("BankAccountName", BankAccountName);
        params.put("TransferredAmount", TransferredAmount);
        params.put("EWalletType", EWalletType);
        params.put("EWalletUsername", EWalletUsername);
        params.put("EWalletUserPassword", EWalletUserPassword);
        params.put("TermDays", TermDays);
        // Remarks is not a constructor argument and is always sent as an empty string.
        params.put("Remarks", "");
        params.put("IsAdvanceOrder", IsAdvanceOrder);
        params.put("PaypalCharges", PaypalCharges);
        params.put("PaypalPaymentRefID", PaypalPaymentRefID);
        params.put("PaypalPaymentFullResponse", PaypalPaymentFullResponse);
        // Every argument must be non-null, since Volley fails when form-encoding a null value. An
        // empty string is sent as an empty field.
        params.put("GCashPaymentAmount", GCashPaymentAmount);

    }

    @Override
    public Map<String, String> getParams() {
        // Returns the same map on every call, so Volley encodes exactly what the constructor
        // stored.
        return params;
    }
}
