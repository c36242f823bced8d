/*
 * Holds the app's shared state and helpers. These are mutable static selections and constants, a
 * session store backed by SharedPreferences, dp/pixel conversion, one progress dialog and one
 * lazily created Volley queue, plus the three cart calls. Each cart call builds a request from the
 * member ID in the session and the item's IDs, then queues it with a 5000 ms initial timeout. Its
 * listener parses the JSON reply and either updates the toolbar's cart badge or shows the server's
 * message. Update and remove also swap a new CartFragment into fragment_container on success, and
 * any parse failure goes through ShowRequestError, which first hides the shared loader.
 */
package com.belrolix.www.belrolix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belrolix.www.belrolix.fragments.CartFragment;
import com.belrolix.www.belrolix.model.CartItem;
import com.belrolix.www.belrolix.request.AddToCartRequest;
import com.belrolix.www.belrolix.request.RemoveCartRequest;
import com.belrolix.www.belrolix.request.UpdateCartRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalResources {

    public static boolean REQUEST_ERROR = false;
    public static String APP_TYPE = "ANDROID";
    /**
     * Kept as its own literal rather than read from BuildConfig.VERSION_NAME, so the two values
     * are set independently.
     */
    public static String APP_VERSION = "1.23";
    public static String APP_KEY = "YOUR_APP_KEY";

    public static String SITE_BASE_URL = "https://www.market-app.example";

    /**
     * The CURRENT_ selections are plain static fields, not saved in the session, so they last only
     * as long as the process. Names start empty and IDs start at "0".
     */
    public static String CURRENT_BRAND = "";
    public static String CURRENT_CATEGORY = "";
    public static String CURRENT_SUB_CATEGORY = "";
    public static String CURRENT_SEARCHTEXT = "";
    public static String CURRENT_MARKET_STORE = "";
    public static String CURRENT_MARKET_STORE_ID = "0";
    public static String CURRENT_MARKET_TYPE = "";
    /**
     * The city name and its ID are separate fields, so setting one leaves the other unchanged;
     * here the name starts filled while the ID is "0".
     */
    public static String CURRENT_DELIVERY_CITY = "Davao City";
    public static String CURRENT_DELIVERY_CITY_ID = "0";
    public static String CURRENT_DELIVERY_BARANGAY = "";
    public static String CURRENT_DELIVERY_BARANGAY_ID = "0";

    public static String BRAND_LPG_PRYCEGAS = "Pryce Gas";
    public static String BRAND_LPG_PETRON_GASUL = "Petron Gasul";
    public static String BRAND_LPG_PETRONAS_PHOENIX = "Petronas/Phoenix";
    public static String BRAND_LPG_SOLANE = "Solane";

    public static String CATEGORY_LPG = "LPG";
    public static String CATEGORY_MEAT = "Meat Section";
    public static String CATEGORY_SEAFOODS = "Seafoods Section";
    public static String CATEGORY_HALAL = "Halal Section";
    public static String CATEGORY_FRUITS_VEGGIES_SPICES = "Fruits, Vegetables & Spices Section";
    public static String CATEGORY_FOOD_BEVERAGES_COOKING = "Food, Beverages and Cooking";
    public static String CATEGORY_PERSONAL_CARE_LAUNDRY = "Personal Care and Laundry";
    public static String CATEGORY_PET_CARE = "Pet Care";
    public static String CATEGORY_GROCERY_OTHERS = "Other Grocery Products";
    public static String CATEGORY_OTHERS = "Others";

    public static String DAVAO_WET_MARKET_STORE = "Davao - Wet Market";
    public static String DAVAO_GROCERY_STORE = "Davao - Grocery Store";
    public static String DAVAO_LPG_DELIVERY = "Davao - LPG Store";

    /**
     * These IDs pair with the store labels above by name only ("1" wet market, "2" grocery, "3"
     * LPG) and are held as strings.
     */
    public static String DAVAO_WET_MARKET_STORE_ID = "1";
    public static String DAVAO_GROCERY_STORE_ID = "2";
    public static String DAVAO_LPG_DELIVERY_ID = "3";

    public static String MARKET_TYPE_WET_MARKET = "Wet Market";
    public static String MARKET_TYPE_GROCERY = "Grocery";
    public static String MARKET_TYPE_LPG_DELIVERY = "LPG Delivery";

    /**
     * This is the preferences file name used by every session getter and setter, and ClearSession
     * empties this whole file.
     */
    public static String SHARED_PREF_KEY = "Data";
    /**
     * The cart methods read the member's ID under this key and send it with each request.
     */
    public static String MEMBER_ID = "MemberID";
    public static String MEMBER_NO = "MemberNo";
    public static String MEMBER_TYPE = "MemberType";
    public static String MEMBER_TYPE_CORPORATE = "Corporate";
    public static String MEMBER_FULLNAME = "MemberFullName";
    public static String MEMBER_FIRST_NAME = "FirstName";
    public static String MEMBER_MIDDLENAME = "MiddleName";
    public static String MEMBER_LASTNAME = "LastName";
    public static String MEMBER_EMAIL = "MemberEmail";
    public static String MEMBER_MOBILENO = "MemberMobileNo";
    public static String MEMBER_TELNO = "MemberTelNo";
    public static String MEMBER_SHIPADDRESS = "MemberShipAddress";
    public static String MEMBER_BILLADDRESS = "MemberBillAddress";
    public static String MEMBER_IS_LOGGEDIN = "MemberLoggedIn";
    public static String MEMBER_STAR_RANK = "StarRank";
    public static String MEMBER_STAR_RANK_LABEL = "StarRankLabel";

    /**
     * The cart requests use this, in milliseconds, as the initial timeout of their
     * DefaultRetryPolicy.
     */
    public static int REQUEST_TIMEOUT = 5000;
    public static int LIMIT_PER_LOAD = 10;

    /**
     * Only setSessionString and setSessionBoolean assign this field; the getters and the int
     * setter use locals, so it holds whichever preferences object those two fetched last.
     */
    public static SharedPreferences sharedPref;
    /**
     * One dialog shared across screens. HideDialogLoader dismisses it but never nulls it, so this
     * keeps pointing at the last dialog shown.
     */
    public static ProgressDialog loaderDialog;
    public static RequestQueue requestQueue;

    /**
     * commit() writes synchronously on the calling thread, and its success flag is ignored.
     */
    public static void setSessionString(Context context, String key, String value) {
        sharedPref = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" when the key was never stored, so a member ID read before login is sent as an
     * empty string.
     */
    public static String getSessionString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * The Integer is unboxed for putInt, so passing null throws NullPointerException;
     * setSessionBoolean behaves the same for a null Boolean.
     */
    public static void setSessionInt(Context context, String key, Integer value) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key yields 0, which cannot be told apart from a stored 0.
     */
    public static Integer getSessionInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void setSessionBoolean(Context context, String key, Boolean value) {
        sharedPref = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getSessionBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * This removes every key in the file, not only the member ones, and writes synchronously.
     */
    public static void ClearSession(Context context){
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /**
     * Scales dp by densityDpi/160 from the system display metrics and rounds to a whole number.
     * For example, 10 dp at 480 dpi gives 10 × 3 = 30.0.
     */
    public static float convertDPToPixels(int dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float floatDpi = metrics.densityDpi;
        return Math.round(dp * (floatDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * This is the inverse of convertDPToPixels and is also rounded. For example, 45 px at 480 dpi
     * gives 45 / 3 = 15.0, and 44 px gives 14.67, which rounds to 15.0.
     */
    public static float convertPixelsToDp(float px){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float floatDpi = metrics.densityDpi;
        return Math.round(px / (floatDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * While the current dialog is showing, the call does nothing, so the new title, message and
     * context are ignored. If there is no dialog, or it was dismissed, a new one is shown and
     * replaces the reference.
     */
    public static void ShowDialogLoader(Context context, String title, String message, boolean cancelable){
        if (loaderDialog != null){
            if (loaderDialog.isShowing()) {

            } else {
                loaderDialog = ProgressDialog.show(context, title, message, cancelable);
            }
        }else{
            loaderDialog = ProgressDialog.show(context, title, message, cancelable);
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed, so callers can invoke this even when no
     * loader is up or its window has gone.
     */
    public static void HideDialogLoader(){
        try {
            if (loaderDialog != null) {
                if (loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * The one request queue of the app, started on first use with the application context, so
     * every request shares its dispatcher threads.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the long-lived queue holds no reference to the
            // activity that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Hides the loader and tells the user that the server's answer could not be read, in the
     * words that the request classes use for a failed request.
     */
    public static void ShowRequestError(Context context) {
        // The loader is hidden first so a spinner started for the request does not stay over the
        // error alert.
        HideDialogLoader();
        new AlertDialog.Builder(context).setMessage("Something went wrong while performing the request. Please try again.")
                .setNegativeButton("Ok", null).create().show();
    }

    /***
     * Trigger the add to cart request
     * @param act Main activity component
     * @param context Main context
     * @param cartItem Cart Item to be added
     */
    public static void AddToCart(final Activity act, final Context context, final CartItem cartItem){
        // Volley delivers this callback on the main thread, which is why the listener can touch
        // the toolbar views directly.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // All three keys are read before the status is checked. A reply missing any of
                    // them, even a failure reply, throws and shows the generic error instead of
                    // the server's message.
                    String status = jsonResponse.getString("Response");
                    String statusMessage = jsonResponse.getString("ResponseMessage");
                    String cartItemsCount = jsonResponse.getString("CartCount");

                    // The status must match "Success" exactly, including case; any other value
                    // shows ResponseMessage in an alert.
                    if (status.equals("Success")){
                        //update the bayong count
                        Toolbar toolbar = act.findViewById(R.id.toolbar);
                        // The activity must contain the toolbar and its badge view; if either
                        // lookup returns null, the next call throws NullPointerException.
                        TextView txtCartCount = toolbar.findViewById(R.id.txtCartCountBadge);

                        // This is a string comparison: only "0" hides the badge. For example, "3"
                        // makes it visible and shows "3", while "00" would still show it.
                        if (cartItemsCount.equals("0")){
                            txtCartCount.setVisibility(View.GONE);
                        }else {
                            txtCartCount.setVisibility(View.VISIBLE);
                        }

                        txtCartCount.setText(cartItemsCount);
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(statusMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowRequestError(context);
                }
            }
        };

        // toString() is called on the supplier product ID, measurement ID and quantity, so all
        // three getters must return non-null values. Remarks are passed through as they are.
        AddToCartRequest addToCartRequest = new AddToCartRequest(context, getSessionString(context, GlobalResources.MEMBER_ID),
                cartItem.getSupplierProductID().toString(), cartItem.getMeasurementID().toString(),
                cartItem.getQty().toString(), cartItem.getRemarks(), responseListener);
        // The retry policy starts with REQUEST_TIMEOUT as the initial timeout and uses Volley's
        // default retry count and backoff multiplier.
        addToCartRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = getRequestQueue(context);
        queue.add(addToCartRequest);
    }

    /***
     * Trigger the update cart request
     * @param act Main activity component
     * @param context Main context
     * @param cartItem Cart Item to be updated
     */
    public static void UpdateCart(final Activity act, final Context context, final CartItem cartItem){
        // The reply is parsed exactly as in AddToCart, with the same three required keys and badge
        // rules.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("Response");
                    String statusMessage = jsonResponse.getString("ResponseMessage");
                    String cartItemsCount = jsonResponse.getString("CartCount");

                    if (status.equals("Success")){
                        //update the bayong count
                        Toolbar toolbar = act.findViewById(R.id.toolbar);
                        TextView txtCartCount = toolbar.findViewById(R.id.txtCartCountBadge);

                        if (cartItemsCount.equals("0")){
                            txtCartCount.setVisibility(View.GONE);
                        }else {
                            txtCartCount.setVisibility(View.VISIBLE);
                        }

                        txtCartCount.setText(cartItemsCount);


                        //Reload the cart fragment
                        Fragment frag = new CartFragment();
                        // The cast requires act to be an AppCompatActivity; any other Activity
                        // throws ClassCastException here.
                        AppCompatActivity activity = (AppCompatActivity) act;
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Replacing the container with a new CartFragment instance drops the
                        // current one, so the cart screen is rebuilt after the change.
                        ft.replace(R.id.fragment_container, frag);
                        // commit() schedules the transaction rather than running it at once.
                        ft.commit();

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(statusMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowRequestError(context);
                }
            }
        };

        UpdateCartRequest updateCartRequest = new UpdateCartRequest(context, getSessionString(context, GlobalResources.MEMBER_ID),
                cartItem.getSupplierProductID().toString(), cartItem.getMeasurementID().toString(),
                cartItem.getQty().toString(), cartItem.getRemarks(), responseListener);
        updateCartRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = getRequestQueue(context);
        queue.add(updateCartRequest);
    }

    /***
     * Trigger the Remove Cart Request
     * @param act Main Activity component
     * @param context Main context
     * @param cartItem Cart Item to be removed
     */
    public static void RemoveCartItem(final Activity act, final Context context, final CartItem cartItem){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("Response");
                    String statusMessage = jsonResponse.getString("ResponseMessage");
                    // The remove response carries the count under "BayongCount", whereas add and
                    // update read "CartCount"; a missing key throws JSONException, so the badge is
                    // left as it was and the request error is shown.
                    String cartItemsCount = jsonResponse.getString("BayongCount");

                    if (status.equals("Success")){
                        //update the bayong count
                        Toolbar toolbar = act.findViewById(R.id.toolbar);
                        TextView txtCartCount = toolbar.findViewById(R.id.txtCartCountBadge);

                        if (cartItemsCount.equals("0")){
                            txtCartCount.setVisibility(View.GONE);
                        }else {
                            txtCartCount.setVisibility(View.VISIBLE);
                        }

                        txtCartCount.setText(cartItemsCount);


                        //Reload the cart fragment
                        Fragment frag = new CartFragment();
                        AppCompatActivity activity = (AppCompatActivity) act;
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, frag);
                        ft.commit();

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(statusMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowRequestError(context);
                }
            }
        };

        // A removal sends only the member, product and measurement IDs; quantity and remarks are
        // not part of this request.
        RemoveCartRequest removeCartRequest = new RemoveCartRequest(context, getSessionString(context, GlobalResources.MEMBER_ID),
                cartItem.getSupplierProductID().toString(), cartItem.getMeasurementID().toString(), responseListener);
        removeCartRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = getRequestQueue(context);
        queue.add(removeCartRequest);
    }
}
