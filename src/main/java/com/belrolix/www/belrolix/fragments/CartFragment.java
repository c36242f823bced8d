/*
 * Shows the cart for the member ID saved in the session as a single-column list grouped by store.
 * onCreateView attaches an adapter over an empty list and calls GetCartList, which sends the cart
 * request on the shared Volley queue. The reply listener turns the store and product arrays into
 * header, item and button rows in gridCartList, then calls LoadList to attach a new adapter over
 * the filled list. The listener and LoadList share gridCartList, rootView and recyclerCartView,
 * and LoadList must run only after every row has been added.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.CartButton;
import com.belrolix.www.belrolix.model.CartHeader;
import com.belrolix.www.belrolix.model.CartItem;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.NoRecordfound;
import com.belrolix.www.belrolix.request.GetCartRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment {
    // declare objects
    View rootView;

    private GridLayoutManager grdLayout;
    /**
     * The rows in display order: for each store with products a header, its items, then a button
     * row; or, for an empty cart, one placeholder and one empty button row.
     */
    private List<GridProduct> gridCartList = new ArrayList<>();
    private ViewAdapter myAdapter;

    /**
     * One column, so each row spans the full width; the same count goes to both the layout manager
     * and the adapter.
     */
    private int intGridSpanCount = 1;

    private RecyclerView recyclerCartView;

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = LayoutInflater.inflate(R.layout.fragment_cart, container, false);
        getActivity().setTitle("Cart");

        // Re-created on every onCreateView, so a view rebuilt from the back stack starts without
        // the rows of the earlier view.
        gridCartList = new ArrayList<>();

        recyclerCartView = rootView.findViewById(R.id.recyclerCartView);
        gridCartList.clear();

        // An adapter over the still-empty list is attached at once, so the RecyclerView has one
        // while the request is in flight.
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridCartList, grdLayout, intGridSpanCount);
        recyclerCartView.setLayoutManager(grdLayout);
        recyclerCartView.setAdapter(myAdapter);

        // The call returns at once; rows appear only when the reply arrives and LoadList runs.
        GetCartList();

        return rootView;
    }

    /**
     * Fetches the cart for the session's member ID and fills gridCartList from the reply; nothing
     * is returned, and all the work happens in the listener, which Volley calls on the main
     * thread.
     */
    private void GetCartList()
    {
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();
                // A reply that comes after the screen was left or closed is not shown.
                if (!isAdded()) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Response and ResponseMessage are both required; if either is missing, a
                    // JSONException ends in the generic request-error dialog.
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");

                    if(strResponse.equals("Success")) {
                        // getString returns an array value as its JSON text, so these parse
                        // whether the server nests the arrays or sends them as strings.
                        JSONArray storeList = new JSONArray(jsonResponse.getString("MyBayongMarketStores"));
                        JSONArray productList = new JSONArray(jsonResponse.getString("MyBayongList"));

                        // An empty product list yields one placeholder row and an empty button
                        // row (so Check out can send a guest to sign in or say the cart is
                        // empty), and the store loop is skipped.
                        if(productList.length() <= 0) {
                            NoRecordfound norecords = new NoRecordfound("Your bayong is empty.");
                            gridCartList.add(norecords);
                            CartButton emptyCartButton = new CartButton("");
                            emptyCartButton.setTotalCartCount(0);
                            emptyCartButton.setTotalAmountDue(0.00D);
                            gridCartList.add(emptyCartButton);
                        }
                        else {

                            // Stores come out in the server's order. A product whose MarketStoreID
                            // matches no store is never shown, because products are only reached
                            // through a store.
                            for(int i = 0; i < storeList.length(); i++) {
                                JSONObject storeItem = storeList.getJSONObject(i);

                                Boolean blnDisplayStore = false;

                                // IDs arrive as text and are parsed to numbers for comparison with
                                // each product's store ID.
                                Integer MarketStoreID = Integer.parseInt(storeItem.getString("MarketStoreID"));
                                String  MarketStore = storeItem.getString("MarketStore");
                                String MarketType = storeItem.getString("MarketType");
                                // Shipping and discount are only carried to this store's button
                                // row; they are not added into TotalAmountDue here.
                                Double ShippingCharges = storeItem.getDouble("ShippingCharges");
                                Double Discount = storeItem.getDouble("Discount");

                                // Per-store totals, reset for each store, so each button row sums
                                // only its own products.
                                Double TotalAmountDue = 0.00D;
                                Integer TotalCartCount = 0;

                                // First pass only checks whether any product belongs to this
                                // store, so a store with nothing in the cart gets no header and no
                                // button row.
                                for (int j = 0; j < productList.length(); j++) {
                                    JSONObject productItem = productList.getJSONObject(j);
                                    int iStoreID = Integer.parseInt(productItem.getString("MarketStoreID"));

                                    // int compared with Integer unboxes, so this compares values;
                                    // if both sides were Integer, == would compare references and
                                    // fail for larger IDs.
                                    if (iStoreID == MarketStoreID) {
                                        blnDisplayStore = true;
                                    }
                                }

                                if(blnDisplayStore) {
                                    CartHeader CartHeader = new CartHeader(MarketStore);
                                    gridCartList.add(CartHeader);

                                    // Second pass adds this store's products in list order, right
                                    // after its header.
                                    for (int j = 0; j < productList.length(); j++) {
                                        JSONObject productItem = productList.getJSONObject(j);

                                        int productStoreID = Integer.parseInt(productItem.getString("MarketStoreID"));
                                        if (productStoreID == MarketStoreID) {

                                            String description = "";
                                            try {
                                                // Description and Specification may hold HTML;
                                                // fromHtml reduces it to plain text, and a missing
                                                // or unreadable value becomes an empty string
                                                // instead of failing the whole reply.
                                                Spanned spanDescription = Html.fromHtml(productItem.getString("Description"));
                                                description = spanDescription.toString();
                                            }
                                            catch (Exception eDescription) {
                                                description = "";
                                            }

                                            String specifications = "";
                                            try {
                                                Spanned spanSpecifications = Html.fromHtml(productItem.getString("Specification"));
                                                specifications = spanSpecifications.toString();
                                            }
                                            catch (Exception eSpecifications) {
                                                specifications = "";
                                            }

                                            CartItem myCart = new CartItem("");
                                            // All other fields are required; a missing key throws
                                            // JSONException, which abandons the whole reply and
                                            // skips LoadList.
                                            myCart.setSupplierProductID(Integer.parseInt(productItem.getString("SupplierProductID")));
                                            myCart.setSupplierID(Integer.parseInt(productItem.getString("SupplierID")));

                                            myCart.setProductID(Integer.parseInt(productItem.getString("ProductID")));
                                            myCart.setProductNo(productItem.getString("ProductCode"));
                                            myCart.setProductName(productItem.getString("ProductName"));

                                            myCart.setBrand(productItem.getString("Brand"));
                                            myCart.setBrandAlias(productItem.getString("AliasBrand"));

                                            myCart.setSupplier(productItem.getString("BusinessName"));
                                            myCart.setSupplierAliasName(productItem.getString("SupplierAliasName"));

                                            myCart.setCategory(productItem.getString("CategoryGroup"));
                                            myCart.setSubCategory(productItem.getString("Category"));

                                            myCart.setMeasurementID(Integer.parseInt(productItem.getString("MeasurementID")));
                                            myCart.setMeasurement(productItem.getString("MeasurementAbrv"));

                                            myCart.setQty(productItem.getDouble("Qty"));

                                            myCart.setPrice(productItem.getDouble("SellingPrice"));
                                            myCart.setSupplierPrice(productItem.getDouble("SupplierPrice"));
                                            myCart.setCorporatePrice(productItem.getDouble("CorporatePrice"));

                                            myCart.setRemarks(productItem.getString("Remarks"));
                                            myCart.setDescription(description);
                                            myCart.setSpecifications(specifications);

                                            // Built from the product ID alone; for ProductID "42"
                                            // this gives SITE_BASE_URL +
                                            // "/public/img/products/42/42-1-300x300.jpg".
                                            String ImageURL = GlobalResources.SITE_BASE_URL + "/public/img/products/" + productItem.getString("ProductID") + "/" + productItem.getString("ProductID") + "-1-300x300.jpg";
                                            myCart.setImageURL(ImageURL);

                                            Double SalesPrice = 0.00d;

                                            // The member type is read from the session for each
                                            // product; corporate members are priced at
                                            // CorporatePrice, everyone else at SellingPrice.
                                            String strMemberType = GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_TYPE);

                                            if (strMemberType.equals(GlobalResources.MEMBER_TYPE_CORPORATE)) {
                                                SalesPrice = myCart.getCorporatePrice();
                                            } else {
                                                SalesPrice = myCart.getPrice();
                                            }

                                            Double Qty = productItem.getDouble("Qty");
                                            // For example, a price of 150.00 and a Qty of 2 add
                                            // 300.00 to the store's total.
                                            Double dSubTotal = SalesPrice * Qty;

                                            TotalAmountDue += dSubTotal;
                                            // Counts product lines, not units: two units of one
                                            // product add 1.
                                            TotalCartCount += 1;

                                            gridCartList.add(myCart);
                                        }

                                    }

                                    // Closes the store's group with its ID, name, type, line
                                    // count, amount due, shipping and discount, all read from this
                                    // store's entry and the products summed above.
                                    CartButton CartButton = new CartButton("");
                                    CartButton.setMarketStoreID(MarketStoreID);
                                    CartButton.setMarketStore(MarketStore);
                                    CartButton.setMarketType(MarketType);
                                    CartButton.setTotalCartCount(TotalCartCount);
                                    CartButton.setTotalAmountDue(TotalAmountDue);
                                    CartButton.setShippingCharges(ShippingCharges);
                                    CartButton.setDiscount(Discount);

                                    gridCartList.add(CartButton);
                                }

                            }

                        }

                        // Reached for both the empty and the filled cart, once all rows are in
                        // place.
                        LoadList();
                    }
                    else {

                        // On a non-success reply no rows are added and LoadList is not called, so
                        // the empty adapter from onCreateView stays; only the server's message is
                        // shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        AlertDialog alertDialog = builder.setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create();
                        alertDialog.show();

                    }
                }
                catch (JSONException e) {
                    // A parse failure partway through the rows also skips LoadList, and the user
                    // sees the generic request error.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        // The member ID is read from the session at send time.
        GetCartRequest getCartRequest = new GetCartRequest(rootView.getContext(), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.MEMBER_ID),  responseListener);
        // Timeout comes from GlobalResources.REQUEST_TIMEOUT; the retry count and backoff
        // multiplier are Volley's defaults.
        getCartRequest.setRetryPolicy(new DefaultRetryPolicy(
                GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(getCartRequest);
    }

    /**
     * Swaps in a fresh layout manager and an adapter over the filled gridCartList, so the
     * RecyclerView drops its old views and binds every row again.
     */
    private void LoadList() {
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridCartList, grdLayout, intGridSpanCount);
        recyclerCartView.setLayoutManager(grdLayout);
        recyclerCartView.setAdapter(myAdapter);
    }

}
