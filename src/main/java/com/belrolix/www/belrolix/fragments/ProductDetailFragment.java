/*
 * Shows one product's details followed by a grid of related products in a single RecyclerView.
 * onCreateView fills a ProductDetail from the "ProductData" string array in the arguments, puts it
 * first in gridProductList and calls GetRelatedProducts. That method sends a Volley request for
 * products in the same category and appends a header and one item per result to the same list. The
 * list stays invisible until LoadList builds a fresh GridLayoutManager and ViewAdapter over it,
 * which happens when the request succeeds, fails or returns unreadable JSON. calculateSize runs on
 * every layout pass and keeps the span count matched to the view's width.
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
import com.android.volley.VolleyError;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.GridProductHeader;
import com.belrolix.www.belrolix.model.GridProductItem;
import com.belrolix.www.belrolix.model.Product;
import com.belrolix.www.belrolix.model.ProductDetail;
import com.belrolix.www.belrolix.request.ProductRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerProductsDetailsView;
    private GridLayoutManager grdLayout;
    private ViewAdapter myAdapter;
    private Product product = new Product();
    /**
     * Shared by the adapter and both request paths: index 0 holds the product's own detail, then,
     * after a successful response, one header and the related items in response order.
     */
    private List<GridProduct> gridProductList = new ArrayList<>();

    private static final int sColumnWidth = 160;              // The preferred column width (in dp).
    /**
     * Starts at 1 so the first layout manager shows one column; calculateSize overwrites it, and
     * LoadList reads the latest value when it builds the new layout manager and adapter.
     */
    private int intGridSpanCount = 1;

    private int CurrentSupplierProductID = 0;
    /**
     * Category of the shown product (array index 8), sent with the related-products request; stays
     * empty when the fragment has no arguments.
     */
    private String RelatedProductCategory = "";

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_product_details, container, false);
        getActivity().setTitle("Product Details");

        // A new list is made for each view creation, so coming back to this fragment from the back
        // stack starts from an empty list instead of repeating the earlier items.
        gridProductList = new ArrayList<>();

        recyclerProductsDetailsView = rootView.findViewById(R.id.recyclerProductsDetailsView);
        // Kept hidden until LoadList runs, so nothing shows while the related-products request is
        // pending.
        recyclerProductsDetailsView.setVisibility(View.INVISIBLE);
        // The listener is never removed, so calculateSize runs after every layout pass, including
        // the ones that follow LoadList's new layout manager.
        recyclerProductsDetailsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calculateSize();
            }
        });

        //Clear Content of the List
        gridProductList.clear();

        // This first manager and adapter only serve while the view is hidden; LoadList replaces
        // both.
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);

        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerProductsDetailsView.setLayoutManager(grdLayout);
        recyclerProductsDetailsView.setAdapter(myAdapter);

        //Empty product details
        String ImageURL = "";
        int ProductID = 0;
        String ProductName = "";
        Double Quantity = (double) 0;
        Double SellingPrice = (double) 0;
        String ProductNo = "";
        String Brand = "";
        String Supplier = "";
        String Category = "";
        String SubCategory = "";
        int MeasurementIDN = 0;
        String Measurement = "";
        Double SupplierPrice = (double) 0;
        String Instruction = "";
        String Status = "";

        int MeasurementID2 = 0;
        String Measurement2 = "";
        Double SupplierPrice2 = (double) 0;
        Double SellingPrice2 = (double) 0;
        Double Quantity2 = (double) 0;
        String Instruction2 = "";
        String Status2 = "";

        int MeasurementID3 = 0;
        String Measurement3 = "";
        Double SupplierPrice3 = (double) 0;
        Double SellingPrice3 = (double) 0;
        Double Quantity3 = (double) 0;
        String Instruction3 = "";
        String Status3 = "";

        int MeasurementID4 = 0;
        String Measurement4 = "";
        Double SupplierPrice4 = (double) 0;
        Double SellingPrice4 = (double) 0;
        Double Quantity4 = (double) 0;
        String Instruction4 = "";
        String Status4 = "";

        int SelectedMeasurementID = 0;

        String Description = "";
        String Specifications = "";

        //Add Product
        ProductDetail prodItem = new ProductDetail("");
        // Every field is first filled with the empty defaults above, so with no arguments the
        // detail row carries blank text and zero amounts; the bundle branch below overwrites each
        // one.
        prodItem.setProductID(ProductID);
        prodItem.setImageURL(ImageURL);
        prodItem.setProductName(ProductName);
        prodItem.setProductNo(ProductNo);
        prodItem.setBrand(Brand);
        prodItem.setBrandAlias("");
        prodItem.setSupplier(Supplier);
        prodItem.setSupplierAlias("");
        prodItem.setCategory(Category);
        prodItem.setSubCategory(SubCategory);
        prodItem.setMeasurementID(MeasurementIDN);
        prodItem.setMeasurement(Measurement);
        prodItem.setQty(Quantity);
        prodItem.setPrice(SellingPrice);
        prodItem.setSupplierPrice(SupplierPrice);
        prodItem.setCorporatePrice((double) 0);
        prodItem.setInstruction(Instruction);
        prodItem.setStatus(Status);

        prodItem.setMeasurementID2(MeasurementID2);
        prodItem.setMeasurement2(Measurement2);
        prodItem.setQty2(Quantity2);
        prodItem.setPrice2(SellingPrice2);
        prodItem.setSupplierPrice2(SupplierPrice2);
        prodItem.setCorporatePrice2((double) 0);
        prodItem.setInstruction2(Instruction2);
        prodItem.setStatus2(Status2);

        prodItem.setMeasurementID3(MeasurementID3);
        prodItem.setMeasurement3(Measurement3);
        prodItem.setQty3(Quantity3);
        prodItem.setPrice3(SellingPrice3);
        prodItem.setSupplierPrice3(SupplierPrice3);
        prodItem.setCorporatePrice3((double) 0);
        prodItem.setInstruction3(Instruction3);
        prodItem.setStatus3(Status3);

        prodItem.setMeasurementID4(MeasurementID4);
        prodItem.setMeasurement4(Measurement4);
        prodItem.setQty4(Quantity4);
        prodItem.setPrice4(SellingPrice4);
        prodItem.setSupplierPrice4(SupplierPrice4);
        prodItem.setCorporatePrice4((double) 0);
        prodItem.setInstruction4(Instruction4);
        prodItem.setStatus4(Status4);

        prodItem.setSelectedMeasurementID(SelectedMeasurementID);

        prodItem.setDescription(Description);
        prodItem.setSpecifications(Specifications);

        RelatedProductCategory = "";

        Bundle bundle = getArguments();
        if (bundle != null) {

            // The array must hold at least 47 entries, since indices 0 to 46 are read below; a
            // missing key or a shorter array throws out of onCreateView.
            String[] strProductData = bundle.getStringArray("ProductData");

            Description = "";
            try {
                // Html.fromHtml strips the markup, so "<b>Fresh</b>" becomes "Fresh"; any
                // exception while converting leaves the text empty instead of stopping the screen.
                Description = Html.fromHtml(strProductData[10]).toString();
            } catch (Exception e) {

            }
            Specifications = "";
            try {
                Specifications = Html.fromHtml(strProductData[11]).toString();
            } catch (Exception e) {

            }

            // The numeric entries are parsed without a try block, so each must hold number text;
            // "abc" at index 39 would throw NumberFormatException out of onCreateView.
            prodItem.setSelectedMeasurementID(Integer.parseInt(strProductData[39]));

            // Layout of the array: 0 to 9 hold ID, image URL, name, number, brand, brand alias,
            // supplier, supplier alias, category and subcategory; 13 and 14 the supplier and
            // supplier-product IDs; then four blocks of six, one per measurement (15-20, 21-26,
            // 27-32, 33-38), each ordered ID, measurement, supplier price, selling price,
            // corporate price, status; 39 is the selected measurement and 40-43 the four
            // instructions.
            prodItem.setProductID(Integer.parseInt(strProductData[0]));
            prodItem.setImageURL(strProductData[1]);
            prodItem.setProductName(strProductData[2]);
            prodItem.setProductNo(strProductData[3]);
            prodItem.setBrand(strProductData[4]);
            prodItem.setBrandAlias(strProductData[5]);
            prodItem.setSupplier(strProductData[6]);
            prodItem.setSupplierAlias(strProductData[7]);
            prodItem.setCategory(strProductData[8]);
            prodItem.setSubCategory(strProductData[9]);
            prodItem.setMeasurementID(Integer.parseInt(strProductData[15]));
            prodItem.setMeasurement(strProductData[16]);
            // Selling price sits after supplier price in each block, so index 18 goes to setPrice
            // and 17 to setSupplierPrice.
            prodItem.setPrice(Double.parseDouble(strProductData[18]));
            prodItem.setSupplierPrice(Double.parseDouble(strProductData[17]));
            prodItem.setCorporatePrice(Double.parseDouble(strProductData[19]));
            prodItem.setInstruction(strProductData[40]);
            prodItem.setStatus(strProductData[20]);

            // The first quantity is kept as sent: the detail row shows 1 for zero itself and
            // offers "Add To Bayong" rather than "Update My Bayong" while it is zero. Quantities
            // 2, 3 and 4 at indices 44, 45 and 46 of zero or less are stored as 1.
            prodItem.setQty(Double.parseDouble(strProductData[12]));

            prodItem.setMeasurementID2(Integer.parseInt(strProductData[21]));
            prodItem.setMeasurement2(strProductData[22]);
            prodItem.setPrice2(Double.parseDouble(strProductData[24]));
            prodItem.setSupplierPrice2(Double.parseDouble(strProductData[23]));
            prodItem.setCorporatePrice2(Double.parseDouble(strProductData[25]));
            prodItem.setInstruction2(strProductData[41]);
            prodItem.setStatus2(strProductData[26]);

            if (Double.parseDouble(strProductData[44]) > 0) {
                prodItem.setQty2(Double.parseDouble(strProductData[44]));
            } else { prodItem.setQty2((double) 1); }

            prodItem.setMeasurementID3(Integer.parseInt(strProductData[27]));
            prodItem.setMeasurement3(strProductData[28]);
            prodItem.setPrice3(Double.parseDouble(strProductData[30]));
            prodItem.setSupplierPrice3(Double.parseDouble(strProductData[29]));
            prodItem.setCorporatePrice3(Double.parseDouble(strProductData[31]));
            prodItem.setInstruction3(strProductData[42]);
            prodItem.setStatus3(strProductData[32]);

            if (Double.parseDouble(strProductData[45]) > 0) {
                prodItem.setQty3(Double.parseDouble(strProductData[45]));
            } else { prodItem.setQty3((double) 1); }

            prodItem.setMeasurementID4(Integer.parseInt(strProductData[33]));
            prodItem.setMeasurement4(strProductData[34]);
            prodItem.setPrice4(Double.parseDouble(strProductData[36]));
            prodItem.setSupplierPrice4(Double.parseDouble(strProductData[35]));
            prodItem.setCorporatePrice4(Double.parseDouble(strProductData[37]));
            prodItem.setInstruction4(strProductData[43]);
            prodItem.setStatus4(strProductData[38]);

            if (Double.parseDouble(strProductData[46]) > 0) {
                prodItem.setQty4(Double.parseDouble(strProductData[46]));
            } else { prodItem.setQty4((double) 1); }

            prodItem.setDescription(Description);
            prodItem.setSpecifications(Specifications);

            prodItem.setSupplierID(Integer.parseInt(strProductData[13]));
            prodItem.setSupplierProductID(Integer.parseInt(strProductData[14]));

            CurrentSupplierProductID = Integer.parseInt(strProductData[14]);
            // Stored here because GetRelatedProducts reads it after this block to ask for products
            // of the same category.
            RelatedProductCategory = strProductData[8];
        }

        // Added before the request is sent, so the detail item stays at index 0 and every related
        // entry goes after it.
        gridProductList.add(prodItem);

        GetRelatedProducts();

        return rootView;
    }

    /**
     * Divides the view's width by the pixel size of 160 dp: a 1080-pixel-wide view on a screen
     * where 160 dp is 480 pixels gives 1080 / 480 = 2.25, floored to 2 columns. It changes only
     * the span count of the current layout manager; the adapter keeps the count it was built with
     * until LoadList builds a new one.
     */
    private void calculateSize() {
        // Calculate the expected size of each grid item.
        intGridSpanCount = (int) Math.floor(recyclerProductsDetailsView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));

        // If the number of columns is at least 1, set the spanCount of the GridLayoutManager to be equal to the number of columns.
        // Else, set the span count to 1, so that the thumbnail doesn't disappear entirely.
        if (intGridSpanCount <= 0) {
            intGridSpanCount = 1;
        }

        // The cast relies on onCreateView and LoadList installing only GridLayoutManager
        // instances.
        if ((GridLayoutManager) recyclerProductsDetailsView.getLayoutManager() != null) {
            ((GridLayoutManager) recyclerProductsDetailsView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Each call sends one request on the shared queue. Items are appended to gridProductList, so
     * calling this again would add another header and repeat the related products.
     */
    private void GetRelatedProducts() {
        // Shown before the request is queued and hidden at the start of onResponse.
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();

                try {

                    // A missing Response or ResponseMessage key throws JSONException and takes the
                    // catch path below.
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strMessage = jsonResponse.getString("ResponseMessage");

                    // Any other value shows ResponseMessage in a dialog, and the list is shown with
                    // the product's own details only.
                    if (strResponse.equals("Success")) {
                        // strMessage is reused to hold the ProductList text; org.json's getString
                        // returns the value as text even when it is an array, and JSONArray parses
                        // that text back.
                        strMessage = jsonResponse.getString("ProductList");

                        JSONArray jsonRelatedProducts = new JSONArray(strMessage);

                        // The header is added for every Success response, so an empty ProductList
                        // shows "Related Products" with nothing under it.
                        GridProductHeader relatedproductsHeader = new GridProductHeader("Related Products");
                        gridProductList.add(relatedproductsHeader);

                        for (int i = 0; i < jsonRelatedProducts.length(); i++) {
                            JSONObject jsonProduct = jsonRelatedProducts.getJSONObject(i);

                            GridProductItem prodItem = new GridProductItem("Product");
                            // The IDs arrive as text and go through Integer.parseInt, while
                            // MeasurementID below uses getInt, which also accepts numeric strings.
                            prodItem.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                            prodItem.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                            prodItem.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                            prodItem.setProductNo(jsonProduct.getString("ProductCode"));
                            prodItem.setProductName(jsonProduct.getString("ProductName"));
                            prodItem.setBrand(jsonProduct.getString("Brand"));
                            prodItem.setBrandAlias(jsonProduct.getString("AliasBrand"));
                            prodItem.setSupplier(jsonProduct.getString("SupplierAliasName"));
                            prodItem.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                            prodItem.setCategory(jsonProduct.getString("CategoryGroup"));
                            prodItem.setSubCategory(jsonProduct.getString("Category"));
                            prodItem.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                            prodItem.setStatus(jsonProduct.getString("SupplierProductStatus"));
                            prodItem.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                            prodItem.setPrice(jsonProduct.getDouble("SellingPrice"));
                            prodItem.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                            prodItem.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                            prodItem.setQty(jsonProduct.getDouble("Qty"));
                            prodItem.setInstruction(jsonProduct.getString("Instruction"));
                            prodItem.setStatus(jsonProduct.getString("SupplierProductStatus"));

                            prodItem.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                            prodItem.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                            prodItem.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                            prodItem.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                            prodItem.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                            prodItem.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                            prodItem.setQty2(jsonProduct.getDouble("Qty2"));
                            prodItem.setInstruction2(jsonProduct.getString("Instruction2"));
                            prodItem.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                            prodItem.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                            prodItem.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                            prodItem.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                            prodItem.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                            prodItem.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                            prodItem.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                            prodItem.setQty3(jsonProduct.getDouble("Qty3"));
                            prodItem.setInstruction3(jsonProduct.getString("Instruction3"));
                            prodItem.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                            prodItem.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                            prodItem.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                            prodItem.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                            prodItem.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                            prodItem.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                            prodItem.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                            prodItem.setQty4(jsonProduct.getDouble("Qty4"));
                            prodItem.setInstruction4(jsonProduct.getString("Instruction4"));
                            prodItem.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                            prodItem.setDescription(jsonProduct.getString("Description"));
                            prodItem.setSpecifications(jsonProduct.getString("Specification"));
                            // The image path depends only on ProductID: for ProductID 42 it is
                            // SITE_BASE_URL followed by /public/img/products/42/42-1-300x300.jpg.
                            prodItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");
                            gridProductList.add(prodItem);

                        }

                        // Built only after the loop, so the grid appears once with every related
                        // item in place.
                        LoadList();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                        LoadList();
                    }

                } catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    // Items appended before the failing entry stay in the list, so LoadList shows
                    // the detail row, the header and however many products were parsed.
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                    LoadList();
                }

            }

        };

        // Starts from the wet-market store and type, so a CURRENT_MARKET_STORE matching none of
        // the three names still sends the wet-market values.
        String strCurrentMarketStoreID = GlobalResources.DAVAO_WET_MARKET_STORE_ID;
        String strMarketType = GlobalResources.MARKET_TYPE_WET_MARKET;
        if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_WET_MARKET_STORE)){
            strCurrentMarketStoreID = GlobalResources.DAVAO_WET_MARKET_STORE_ID;
            strMarketType = GlobalResources.MARKET_TYPE_WET_MARKET;
        }else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_GROCERY_STORE)){
            strCurrentMarketStoreID = GlobalResources.DAVAO_GROCERY_STORE_ID;
            strMarketType = GlobalResources.MARKET_TYPE_GROCERY;
        }else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY)){
            strCurrentMarketStoreID = GlobalResources.DAVAO_LPG_DELIVERY_ID;
            strMarketType = GlobalResources.MARKET_TYPE_LPG_DELIVERY;
        }

        // Besides the store, market type, delivery barangay and member ID from the session, the
        // request carries RelatedProductCategory and CURRENT_BRAND, with empty strings in two
        // other slots and 1 in the tenth.
        ProductRequest relatedProductsRequest = new ProductRequest(rootView.getContext(), strCurrentMarketStoreID, strMarketType,GlobalResources.CURRENT_DELIVERY_BARANGAY_ID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.MEMBER_ID),
                RelatedProductCategory, "", GlobalResources.CURRENT_BRAND , "", 1, responseListener) {
            // After the request class has told of a failed request, the product's own details
            // are shown.
            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
                // isAdded() skips the rebuild when the fragment is no longer attached, where
                // getActivity() would hand the adapter null.
                if (isAdded()) LoadList();
            }
        };
        // REQUEST_TIMEOUT is the initial timeout, with Volley's default retry count and backoff
        // multiplier.
        relatedProductsRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(relatedProductsRequest);

    }

    /**
     * Replaces the manager and adapter rather than notifying the old adapter, so the new ones pick
     * up the latest span count from calculateSize and every item now in gridProductList; it then
     * makes the view visible.
     */
    private void LoadList() {

        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerProductsDetailsView.setLayoutManager(grdLayout);
        recyclerProductsDetailsView.setAdapter(myAdapter);
        recyclerProductsDetailsView.setVisibility(View.VISIBLE);

    }

}
