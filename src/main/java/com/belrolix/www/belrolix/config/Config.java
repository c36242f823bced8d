/*
 * Holds the PayPal settings the app shares: one static PayPalConfiguration bound to the production
 * environment and production client ID, plus the request code and success result for matching
 * PayPal results.
 */
package com.belrolix.www.belrolix.config;

import android.app.Activity;

import com.paypal.android.sdk.payments.PayPalConfiguration;

public class Config {

    public final static String PAYPAL_SANDBOX_CLIENT_ID = "YOUR_PAYPAL_SANDBOX_CLIENT_ID";
    public final static String PAYPAL_PROD_CLIENT_ID = "YOUR_PAYPAL_PROD_CLIENT_ID";

    public static PayPalConfiguration configPaypal = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId(PAYPAL_PROD_CLIENT_ID);

    public final static int PAYPAL_RESULT_OK = Activity.RESULT_OK;
    public final static int PAYPAL_REQUEST_CODE = 7171;
}
