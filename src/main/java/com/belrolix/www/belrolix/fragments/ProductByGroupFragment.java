/*
 * Shows a paged grid of products for the current category, brand and search text, loaded from a
 * server through Volley. onCreateView builds the grid with a GridSlider entry at position 0 and
 * requests page 1. A scroll listener then requests the next page when the list reaches its bottom,
 * the last page was full and no request is pending. GetProductList picks a store id and market
 * type from the current market store and sends the request. Its listener parses each product into
 * a GridProductItem appended to the shared gridProductList. The first response rebuilds the grid
 * through LoadList and later pages only notify the adapter, while a layout listener keeps the
 * column count matched to the view width.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.GridProductItem;
import com.belrolix.www.belrolix.model.GridSlider;
import com.belrolix.www.belrolix.model.NoRecordfound;
import com.belrolix.www.belrolix.request.ProductRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductByGroupFragment extends Fragment {
    /**
     * Column width in dp; calculateSize converts it to pixels to derive how many columns fit.
     */
    private static final int sColumnWidth = 160;
    View rootView;
    private RecyclerView recyclerProductsView;
    private List<GridProduct> gridProductList = new ArrayList<>();
    private GridLayoutManager grdLayout ;
    private ViewAdapter myAdapter;
    /**
     * Starts at one column and is replaced by calculateSize once the view has a measured width.
     */
    private int intGridSpanCount =1;
    private int intPageNo = 1;
    /**
     * Set on each successful response; true only when that page returned at least LIMIT_PER_LOAD
     * products, which is taken to mean more may follow.
     */
    private boolean blnLoadMore = false;
    /**
     * Blocks a second request while one is in flight; it is reset only in the Success branch of
     * the response listener.
     */
    private boolean blnIsLoading = false;
    /**
     * Tells the response listener whether to append to the existing adapter (true) or rebuild the
     * grid with LoadList (false).
     */
    private boolean blnIsRecAdditional = false;
    public ProductByGroupFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_product_by_group, container, false);
        // The screen title is the category held in global state, the same value sent with the
        // request.
        getActivity().setTitle(GlobalResources.CURRENT_CATEGORY);

        gridProductList = new ArrayList<>();
        recyclerProductsView = rootView.findViewById(R.id.recyclerProductsView);
        // Kept hidden until the first response runs LoadList, which makes it visible.
        recyclerProductsView.setVisibility(View.INVISIBLE);
        // Runs on every layout pass, so the column count follows width changes such as rotation.
        recyclerProductsView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateSize();
                    }
                });
        gridProductList.clear();

        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        // The adapter holds this same list instance, so products appended later show up after a
        // notify or rebuild.
        myAdapter = new ViewAdapter(getActivity(),rootView.getContext(),gridProductList, grdLayout,intGridSpanCount);
        recyclerProductsView.setLayoutManager(grdLayout);
        recyclerProductsView.setAdapter(myAdapter);

        // Added before any product so the slider always sits at position 0.
        GridSlider oSlider = new GridSlider("");
        gridProductList.add(oSlider);

        blnIsRecAdditional = false;
        // A view made again after Back starts from the first page.
        intPageNo = 1;
        // Set before the call so the scroll listener cannot start a parallel request for page 1.
        blnIsLoading = true;
        GetProductList();
        recyclerProductsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returning false means the list is at its bottom edge.
                if (!recyclerProductsView.canScrollVertically(1)) {
                    if (blnLoadMore ){
                        // Example: page 1 returns LIMIT_PER_LOAD products, so blnLoadMore is true;
                        // reaching the bottom moves to page 2 and marks the response as an append.
                        if ( !blnIsLoading ){
                            intPageNo++;
                            blnIsLoading = true;
                            blnIsRecAdditional = true;
                            GetProductList();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Example: if the view is 1080 px wide and 160 dp converts to 480 px, 1080 / 480 gives 2
     * columns by integer division. Before layout the width is 0, which yields 0 and is raised to
     * 1.
     */
    private void calculateSize() {
        int viewWidth = recyclerProductsView.getWidth();
        int columnWidthPx = (int) GlobalResources.convertDPToPixels(sColumnWidth);
        int spanCount = (int) Math.floor(viewWidth / columnWidthPx);
        if ( spanCount <= 0 ){
            spanCount = 1;
        }
        intGridSpanCount = spanCount;
        // Reads whichever layout manager is current, since LoadList replaces it; the stored
        // intGridSpanCount also carries into that replacement.
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerProductsView.getLayoutManager();
        if ( gridLayoutManager != null ){
            gridLayoutManager.setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Shows a loader, builds the response listener, chooses store and market type, and queues a
     * request for the page in intPageNo.
     */
    private void GetProductList(){
        GlobalResources.ShowDialogLoader(rootView.getContext(), "","Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first so every outcome below, including the server error dialog, runs
                // without the loader.
                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing Response or ResponseMessage key throws JSONException and lands in
                    // the catch below.
                    String sResponse = jsonResponse.getString("Response");
                    String sResponseMessage = jsonResponse.getString("ResponseMessage");
                    if ( sResponse.equals("Success")) {
                        // ProductList is read as a string and then parsed as a JSON array.
                        JSONArray json = new JSONArray(jsonResponse.getString("ProductList"));
                        // Example: with a limit of 20, a page of 20 products keeps paging on and a
                        // page of 7 turns it off.
                        if ( json.length() > 0 && json.length() >= GlobalResources.LIMIT_PER_LOAD ){
                            blnLoadMore = true;
                        }else{
                            blnLoadMore = false;
                        }
                        for(int i=0; i<json.length(); i++){
                            JSONObject jsonObj = json.getJSONObject(i);
                            GridProductItem oProduct = new GridProductItem("Product");
                            String sDescription = "";
                            String sSpecification = "";
                            // Description and Specification are optional: a missing key keeps the
                            // empty string. Html.fromHtml strips markup to plain text.
                            try{ sDescription =  Html.fromHtml(jsonObj.getString("Description")).toString();	}catch (Exception err){}
                            try{ sSpecification =  Html.fromHtml(jsonObj.getString("Specification")).toString();	}catch (Exception err){}
                            // These ids come as strings and are parsed to int; the other fields
                            // below are required, and a missing key throws JSONException.
                            oProduct.setSupplierProductID( Integer.parseInt( jsonObj.getString("SupplierProductID") ) );
                            oProduct.setSupplierID( Integer.parseInt( jsonObj.getString("SupplierID") ) );
                            oProduct.setProductID( Integer.parseInt( jsonObj.getString("ProductID") ) );
                            oProduct.setProductNo(jsonObj.getString("ProductCode"));
                            oProduct.setProductName(jsonObj.getString("ProductName"));
                            oProduct.setBrand(jsonObj.getString("Brand"));
                            oProduct.setBrandAlias(jsonObj.getString("AliasBrand"));
                            oProduct.setSupplier(jsonObj.getString("BusinessName"));
                            oProduct.setSupplierAlias( jsonObj.getString("SupplierAliasName")  );
                            oProduct.setCategory(jsonObj.getString("CategoryGroup"));
                            oProduct.setSubCategory(jsonObj.getString("Category"));
                            oProduct.setMeasurementID(jsonObj.getInt("MeasurementID"));
                            oProduct.setStatus(jsonObj.getString("SupplierProductStatus"));
                            oProduct.setMeasurement(jsonObj.getString("MeasurementAbrv"));
                            oProduct.setPrice(jsonObj.getDouble("SellingPrice"));
                            oProduct.setSupplierPrice( jsonObj.getDouble("SupplierPrice")  );
                            oProduct.setCorporatePrice( jsonObj.getDouble("CorporatePrice")  );
                            oProduct.setQty(jsonObj.getDouble("Qty"));
                            oProduct.setInstruction(jsonObj.getString("Instruction"));
                            oProduct.setStatus(jsonObj.getString("SupplierProductStatus"));

                            // Each product carries up to four measurement variants, the first
                            // unsuffixed and the rest suffixed 2 to 4, each with its own unit,
                            // status, prices, quantity and instruction.
                            oProduct.setMeasurementID2(jsonObj.getInt("MeasurementID2"));
                            oProduct.setStatus2(jsonObj.getString("SupplierProductStatus2"));
                            oProduct.setMeasurement2(jsonObj.getString("MeasurementAbrv2"));
                            oProduct.setPrice2( jsonObj.getDouble("SellingPrice2")  );
                            oProduct.setSupplierPrice2( jsonObj.getDouble("SupplierPrice2")  );
                            oProduct.setCorporatePrice2( jsonObj.getDouble("CorporatePrice2")  );
                            oProduct.setQty2(jsonObj.getDouble("Qty2"));
                            oProduct.setInstruction2(jsonObj.getString("Instruction2"));
                            oProduct.setStatus2(jsonObj.getString("SupplierProductStatus2"));

                            oProduct.setMeasurementID3(jsonObj.getInt("MeasurementID3"));
                            oProduct.setStatus3(jsonObj.getString("SupplierProductStatus3"));
                            oProduct.setMeasurement3(jsonObj.getString("MeasurementAbrv3"));
                            oProduct.setPrice3( jsonObj.getDouble("SellingPrice3")  );
                            oProduct.setSupplierPrice3( jsonObj.getDouble("SupplierPrice3")  );
                            oProduct.setCorporatePrice3( jsonObj.getDouble("CorporatePrice3")  );
                            oProduct.setQty3(jsonObj.getDouble("Qty3"));
                            oProduct.setInstruction3(jsonObj.getString("Instruction3"));
                            oProduct.setStatus3(jsonObj.getString("SupplierProductStatus3"));

                            oProduct.setMeasurementID4(jsonObj.getInt("MeasurementID4"));
                            oProduct.setStatus4(jsonObj.getString("SupplierProductStatus4"));
                            oProduct.setMeasurement4(jsonObj.getString("MeasurementAbrv4"));
                            oProduct.setPrice4( jsonObj.getDouble("SellingPrice4")  );
                            oProduct.setSupplierPrice4( jsonObj.getDouble("SupplierPrice4")  );
                            oProduct.setCorporatePrice4( jsonObj.getDouble("CorporatePrice4")  );
                            oProduct.setQty4(jsonObj.getDouble("Qty4"));
                            oProduct.setInstruction4(jsonObj.getString("Instruction4"));
                            oProduct.setStatus4(jsonObj.getString("SupplierProductStatus4"));
                            oProduct.setDescription(sDescription);
                            oProduct.setSpecifications(sSpecification);
                            // Example: ProductID 57 gives SITE_BASE_URL +
                            // /public/img/products/57/57-1-300x300.jpg.
                            oProduct.setImageURL( GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonObj.getString("ProductID") + "/"  + jsonObj.getString("ProductID") + "-1-300x300.jpg");

                            gridProductList.add(oProduct);
                        }
                        // The placeholder is shown only for an empty first page; an empty later
                        // page just stops paging because blnLoadMore is now false.
                        if (json.length() <= 0 && intPageNo == 1){
                            NoRecordfound oNoRecord = new NoRecordfound("Sorry. We could not find any matches on your search term.");
                            gridProductList.add(oNoRecord);
                        }
                        // The first response for this view rebuilds the grid; later pages only
                        // refresh the existing adapter.
                        if (blnIsRecAdditional){
                            myAdapter.notifyDataSetChanged();
                        }else{
                            LoadList();
                        }
                        // Clearing both flags here lets the next bottom scroll request another
                        // page.
                        blnIsLoading = false;
                        blnIsRecAdditional = false;
                    }else{
                        // A non-Success reply shows the server's own message in a dialog with a
                        // single Ok button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(sResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    // Malformed JSON shows the app's generic request error instead of a message
                    // from the server.
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };
        // Defaults to the wet market when CURRENT_MARKET_STORE matches none of the three known
        // stores.
        String sStoreHeaderID = GlobalResources.DAVAO_WET_MARKET_STORE_ID;
        String sMarketType = GlobalResources.MARKET_TYPE_WET_MARKET;
        if ( GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_WET_MARKET_STORE)) {
            sStoreHeaderID = GlobalResources.DAVAO_WET_MARKET_STORE_ID;
            sMarketType = GlobalResources.MARKET_TYPE_WET_MARKET;
        }else if ( GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_GROCERY_STORE) ) {
            sStoreHeaderID = GlobalResources.DAVAO_GROCERY_STORE_ID;
            sMarketType = GlobalResources.MARKET_TYPE_GROCERY;
        }else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY )) {
            sStoreHeaderID = GlobalResources.DAVAO_LPG_DELIVERY_ID;
            sMarketType = GlobalResources.MARKET_TYPE_LPG_DELIVERY;
        }
        // The request carries the store, market type, delivery barangay, member id from the
        // session, category, brand, search text and page number; one parameter is sent empty.
        ProductRequest sRequest = new ProductRequest(rootView.getContext(), sStoreHeaderID, sMarketType , GlobalResources.CURRENT_DELIVERY_BARANGAY_ID, GlobalResources.getSessionString( rootView.getContext(), GlobalResources.MEMBER_ID) ,GlobalResources.CURRENT_CATEGORY, "", GlobalResources.CURRENT_BRAND, GlobalResources.CURRENT_SEARCHTEXT, intPageNo, responseListener);
        int socketTimeOut = GlobalResources.REQUEST_TIMEOUT;
        // Uses the app's timeout with Volley's default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sRequest.setRetryPolicy(policy);
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext() );
        queue.add(sRequest);

    }

    /**
     * Adds nothing to the bundle; paging state lives only in fields, so a recreated view starts
     * over.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Creates a new layout manager and adapter with the latest span count, so a column count
     * computed by calculateSize is applied. Both are stored in the fields that later notifies and
     * calculateSize use, and the list is then made visible.
     */
    private void LoadList(){
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(),rootView.getContext(),gridProductList, grdLayout,intGridSpanCount);
        recyclerProductsView.setLayoutManager(grdLayout);
        recyclerProductsView.setAdapter(myAdapter);
        recyclerProductsView.setVisibility(View.VISIBLE);
    }

}
