/*
 * Shows a grid of LPG delivery products fetched from the server, grouped under one header per
 * brand below a slider row. onCreateView builds a hidden RecyclerView with a one-column grid,
 * shows a loader and sends a single request. The listener in GetProductList parses the reply into
 * gridProductList and calls LoadList only when a success reply parses to the end; LoadList
 * rebuilds the grid and makes it visible. A global layout listener calls calculateSize to fit the
 * column count to the view's width, and intGridSpanCount carries that count into the grid that
 * LoadList builds. A success reply also updates the cart count badge in the host activity's
 * toolbar.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.GridProductHeader;
import com.belrolix.www.belrolix.model.GridProductItem;
import com.belrolix.www.belrolix.model.GridSlider;
import com.belrolix.www.belrolix.request.AllProductRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are set in onCreateView and then read by the response listener, calculateSize
 * and LoadList, so none of those may run before the view has been created.
 */
public class LPGDeliveryFragment extends Fragment {

    /**
     * Target column width in dp. calculateSize divides the list's width in pixels by this width
     * converted to pixels to get the number of columns.
     */
    private static final int sColumnWidth = 160;
    /**
     * The inflated layout. It is also the source of the Context used for the grid, dialogs, the
     * session lookup and the request queue.
     */
    View rootView;
    /**
     * The one list of rows: the slider first, then a header and its items for each nonempty brand
     * array. Each ViewAdapter built here is handed this same list, and the reply appends to it in
     * place.
     */
    private List<GridProduct> gridProductList = new ArrayList<>();
    private ViewAdapter myAdapter;
    private GridLayoutManager grdLayout;
    private RecyclerView recyclerView;
    /**
     * Column count used whenever a grid manager is built. It starts at 1, and calculateSize never
     * stores a value below 1.
     */
    private int intGridSpanCount = 1;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All
     * setup is done in onCreateView.
     */
    public LPGDeliveryFragment() {}

    /**
     * Builds the view, an empty one-column grid and the slider row, then starts the load and
     * returns the view at once. The products arrive later through the listener in GetProductList,
     * which fills gridProductList and calls LoadList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lpg_delivery, container, false);
        getActivity().setTitle("Palengke Boy - LPG Delivery");

        // A fresh list is made each time the view is created, so rows from an earlier view of the
        // same fragment instance are not carried over.
        gridProductList = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // INVISIBLE rather than GONE keeps the view in layout, so it gets a real width that
        // calculateSize can measure while the data loads. LoadList is the only place that makes it
        // visible.
        recyclerView.setVisibility(View.INVISIBLE);
        // The listener is added to the view tree's observer and never removed, so calculateSize
        // runs after every layout pass and the column count follows any later change in width.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateSize();
                    }
                });

        // Clears the category and search text kept in shared static fields before this screen
        // loads its own list.
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";
        gridProductList.clear();

        // A first grid built with the current span count, so the RecyclerView has a manager and
        // adapter while the request is pending. LoadList replaces both once the data arrives.
        grdLayout = new GridLayoutManager(rootView.getContext(),intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);

        // The slider row is always at index 0. It is added to the empty list before the request is
        // sent, so every header and item from the reply comes after it.
        GridSlider slider = new GridSlider("");
        gridProductList.add(slider);

        // The loader stays on screen until onResponse hides it as its first step.
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        // Sends the request. Nothing here waits for the reply.
        GetProductList();

        return rootView;
    }

    /**
     * Sets the grid's column count from the view's width. For example, a 1080 px width with 160 dp
     * converting to 480 px gives 2 columns. Before the first layout the width is 0, so the count
     * comes out as 0 and is raised to 1. The result is stored in intGridSpanCount so that LoadList
     * builds its new grid with it.
     */
    private void calculateSize(){
        int columnCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));
        intGridSpanCount = columnCount;
        if(intGridSpanCount <= 0){
            intGridSpanCount = 1;
        }

        // Only the grid currently attached to the list is changed here. Grids built later take the
        // count from intGridSpanCount.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if(gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Sends one product request and handles the reply in the listener below. That listener ends in
     * one of three ways: LoadList on a success reply, a dialog with the server's message on any
     * other status, or the request error when parsing fails.
     */
    private void GetProductList() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The loader is hidden before the isAdded check, so it is dismissed even when the
                // reply is dropped.
                GlobalResources.HideDialogLoader();
                // A reply that comes after the screen was left or closed is not shown.
                if (!isAdded()) return;
                try {
                    // A missing or mistyped key anywhere outside the Description and Specification
                    // blocks throws JSONException, and that ends parsing at the outer catch.
                    // Entries already added stay in gridProductList, but LoadList is not called,
                    // so the list stays hidden and the catch tells the user.
                    JSONObject jsonResponse = new JSONObject(response);
                    // All three keys are read before the status is checked. A reply that lacks
                    // CartCount therefore goes to the catch, even when it carries a failure
                    // message.
                    String strResponse= jsonResponse.getString("Response");
                    String strResponseMessage= jsonResponse.getString("ResponseMessage");
                    String strCartCount= jsonResponse.getString("CartCount");
                    // Only the exact, case-sensitive text Success counts. Any other value shows
                    // ResponseMessage in a dialog instead.
                    if (strResponse.equals("Success")) {
                        //PetronasPhoenix List
                        JSONArray JSONPhoenixList = new JSONArray(jsonResponse.getString("PetronasPhoenixList"));
                        // An empty brand array adds neither a header nor items, so no empty
                        // section appears in the grid.
                        if (JSONPhoenixList.length() > 0) {
                            // The header row comes before its brand's items, and the brands are
                            // read in a fixed order, so each section is a header followed by its
                            // products.
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.BRAND_LPG_PETRONAS_PHOENIX);
                            gridProductList.add(gridProductHeader);
                            // Each element becomes one product row, appended in the array's order
                            // right after its header.
                            for (int a = 0; a < JSONPhoenixList.length(); a++) {
                                JSONObject itemJson = JSONPhoenixList.getJSONObject(a);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                // Description and Specification are optional. If either key is
                                // missing, or fromHtml fails, its value stays empty and parsing
                                // goes on. fromHtml turns the markup into plain text, so tags are
                                // not shown on the item.
                                String strDesc = "";
                                try {
                                    strDesc = Html.fromHtml(itemJson.getString("Description")).toString();
                                } catch (Exception e) {

                                }
                                String strSpecification = "";
                                try {
                                    strSpecification = Html.fromHtml(itemJson.getString("Specification")).toString();
                                } catch (Exception e) {

                                }


                                // These three IDs are read as text and parsed to int. A value that
                                // is not a whole number throws NumberFormatException, which is not
                                // a JSONException and so is not handled by the catch below.
                                gridProductItem.setSupplierProductID(Integer.parseInt(itemJson.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(itemJson.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(itemJson.getString("ProductID")));

                                // Every key from here on is required. A missing key throws
                                // JSONException and stops the whole reply, not just this item.
                                gridProductItem.setProductNo(itemJson.getString("ProductCode"));
                                gridProductItem.setProductName(itemJson.getString("ProductName"));
                                gridProductItem.setBrand(itemJson.getString("Brand"));
                                gridProductItem.setBrandAlias(itemJson.getString("AliasBrand"));
                                gridProductItem.setSupplier(itemJson.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(itemJson.getString("SupplierAliasName"));
                                gridProductItem.setCategory(itemJson.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(itemJson.getString("Category"));

                                // The first of four measurement slots, each with an ID, status,
                                // unit abbreviation, three prices, a quantity and an instruction.
                                // getInt and getDouble also accept numbers that arrive as numeric
                                // strings.
                                gridProductItem.setMeasurementID(itemJson.getInt("MeasurementID"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(itemJson.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(itemJson.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(itemJson.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(itemJson.getDouble("CorporatePrice"));
                                gridProductItem.setQty(itemJson.getDouble("Qty"));
                                gridProductItem.setInstruction(itemJson.getString("Instruction"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));


                                // Slot 2 reads the same keys as slot 1 with the suffix 2. Slots 3
                                // and 4 follow the same pattern.
                                gridProductItem.setMeasurementID2(itemJson.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(itemJson.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(itemJson.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(itemJson.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(itemJson.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(itemJson.getDouble("Qty2"));
                                gridProductItem.setInstruction2(itemJson.getString("Instruction2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(itemJson.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(itemJson.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(itemJson.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(itemJson.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(itemJson.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(itemJson.getDouble("Qty3"));
                                gridProductItem.setInstruction3(itemJson.getString("Instruction3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(itemJson.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(itemJson.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(itemJson.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(itemJson.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(itemJson.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(itemJson.getDouble("Qty4"));
                                gridProductItem.setInstruction4(itemJson.getString("Instruction4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDesc);
                                gridProductItem.setSpecifications(strSpecification);
                                // The image URL is built from the base URL and ProductID, used
                                // twice. For example, ProductID 57 gives SITE_BASE_URL +
                                // /public/img/products/57/57-1-300x300.jpg.
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + itemJson.getString("ProductID") + "/" + itemJson.getString("ProductID") + "-1-300x300.jpg");
                                gridProductList.add(gridProductItem);
                            }
                        }

                        //PRYCEGAS
                        JSONArray JSONPryceGasList = new JSONArray(jsonResponse.getString("PryceGasList"));
                        if (JSONPryceGasList.length() > 0) {
                            // The header takes its label from a GlobalResources constant, not from
                            // the reply.
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.BRAND_LPG_PRYCEGAS);
                            gridProductList.add(gridProductHeader);
                            for (int a = 0; a < JSONPryceGasList.length(); a++) {
                                JSONObject itemJson = JSONPryceGasList.getJSONObject(a);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDesc = "";
                                try {
                                    strDesc = Html.fromHtml(itemJson.getString("Description")).toString();
                                } catch (Exception e) {

                                }
                                String strSpecification = "";
                                try {
                                    strSpecification = Html.fromHtml(itemJson.getString("Specification")).toString();
                                } catch (Exception e) {

                                }


                                // Same parsing, the same optional and required keys, and the same
                                // error paths as in the first block.
                                gridProductItem.setSupplierProductID(Integer.parseInt(itemJson.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(itemJson.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(itemJson.getString("ProductID")));

                                gridProductItem.setProductNo(itemJson.getString("ProductCode"));
                                gridProductItem.setProductName(itemJson.getString("ProductName"));
                                gridProductItem.setBrand(itemJson.getString("Brand"));
                                gridProductItem.setBrandAlias(itemJson.getString("AliasBrand"));
                                gridProductItem.setSupplier(itemJson.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(itemJson.getString("SupplierAliasName"));
                                gridProductItem.setCategory(itemJson.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(itemJson.getString("Category"));

                                gridProductItem.setMeasurementID(itemJson.getInt("MeasurementID"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(itemJson.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(itemJson.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(itemJson.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(itemJson.getDouble("CorporatePrice"));
                                gridProductItem.setQty(itemJson.getDouble("Qty"));
                                gridProductItem.setInstruction(itemJson.getString("Instruction"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));


                                gridProductItem.setMeasurementID2(itemJson.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(itemJson.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(itemJson.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(itemJson.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(itemJson.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(itemJson.getDouble("Qty2"));
                                gridProductItem.setInstruction2(itemJson.getString("Instruction2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(itemJson.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(itemJson.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(itemJson.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(itemJson.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(itemJson.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(itemJson.getDouble("Qty3"));
                                gridProductItem.setInstruction3(itemJson.getString("Instruction3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(itemJson.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(itemJson.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(itemJson.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(itemJson.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(itemJson.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(itemJson.getDouble("Qty4"));
                                gridProductItem.setInstruction4(itemJson.getString("Instruction4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDesc);
                                gridProductItem.setSpecifications(strSpecification);
                                // Same image URL pattern as in the first block.
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + itemJson.getString("ProductID") + "/" + itemJson.getString("ProductID") + "-1-300x300.jpg");
                                gridProductList.add(gridProductItem);
                            }
                        }

                        //PetronGasulList
                        JSONArray JSONPetronGasulList = new JSONArray(jsonResponse.getString("PetronGasulList"));
                        if (JSONPetronGasulList.length() > 0) {
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.BRAND_LPG_PETRON_GASUL);
                            gridProductList.add(gridProductHeader);
                            for (int a = 0; a < JSONPetronGasulList.length(); a++) {
                                JSONObject itemJson = JSONPetronGasulList.getJSONObject(a);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDesc = "";
                                try {
                                    strDesc = Html.fromHtml(itemJson.getString("Description")).toString();
                                } catch (Exception e) {

                                }
                                String strSpecification = "";
                                try {
                                    strSpecification = Html.fromHtml(itemJson.getString("Specification")).toString();
                                } catch (Exception e) {

                                }


                                // A non-integer ID here also escapes the catch below, as in the
                                // first block.
                                gridProductItem.setSupplierProductID(Integer.parseInt(itemJson.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(itemJson.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(itemJson.getString("ProductID")));

                                gridProductItem.setProductNo(itemJson.getString("ProductCode"));
                                gridProductItem.setProductName(itemJson.getString("ProductName"));
                                gridProductItem.setBrand(itemJson.getString("Brand"));
                                gridProductItem.setBrandAlias(itemJson.getString("AliasBrand"));
                                gridProductItem.setSupplier(itemJson.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(itemJson.getString("SupplierAliasName"));
                                gridProductItem.setCategory(itemJson.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(itemJson.getString("Category"));

                                gridProductItem.setMeasurementID(itemJson.getInt("MeasurementID"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(itemJson.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(itemJson.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(itemJson.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(itemJson.getDouble("CorporatePrice"));
                                gridProductItem.setQty(itemJson.getDouble("Qty"));
                                gridProductItem.setInstruction(itemJson.getString("Instruction"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));


                                gridProductItem.setMeasurementID2(itemJson.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(itemJson.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(itemJson.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(itemJson.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(itemJson.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(itemJson.getDouble("Qty2"));
                                gridProductItem.setInstruction2(itemJson.getString("Instruction2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(itemJson.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(itemJson.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(itemJson.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(itemJson.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(itemJson.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(itemJson.getDouble("Qty3"));
                                gridProductItem.setInstruction3(itemJson.getString("Instruction3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(itemJson.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(itemJson.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(itemJson.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(itemJson.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(itemJson.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(itemJson.getDouble("Qty4"));
                                gridProductItem.setInstruction4(itemJson.getString("Instruction4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDesc);
                                gridProductItem.setSpecifications(strSpecification);
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + itemJson.getString("ProductID") + "/" + itemJson.getString("ProductID") + "-1-300x300.jpg");
                                gridProductList.add(gridProductItem);
                            }
                        }

                        //Solane
                        JSONArray JSONSolaneList = new JSONArray(jsonResponse.getString("SolaneList"));
                        if (JSONSolaneList.length() > 0) {
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.BRAND_LPG_SOLANE);
                            gridProductList.add(gridProductHeader);
                            for (int a = 0; a < JSONSolaneList.length(); a++) {
                                JSONObject itemJson = JSONSolaneList.getJSONObject(a);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDesc = "";
                                try {
                                    strDesc = Html.fromHtml(itemJson.getString("Description")).toString();
                                } catch (Exception e) {

                                }
                                String strSpecification = "";
                                try {
                                    strSpecification = Html.fromHtml(itemJson.getString("Specification")).toString();
                                } catch (Exception e) {

                                }


                                // Same parsing and error paths as in the first block.
                                gridProductItem.setSupplierProductID(Integer.parseInt(itemJson.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(itemJson.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(itemJson.getString("ProductID")));

                                gridProductItem.setProductNo(itemJson.getString("ProductCode"));
                                gridProductItem.setProductName(itemJson.getString("ProductName"));
                                gridProductItem.setBrand(itemJson.getString("Brand"));
                                gridProductItem.setBrandAlias(itemJson.getString("AliasBrand"));
                                gridProductItem.setSupplier(itemJson.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(itemJson.getString("SupplierAliasName"));
                                gridProductItem.setCategory(itemJson.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(itemJson.getString("Category"));

                                gridProductItem.setMeasurementID(itemJson.getInt("MeasurementID"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(itemJson.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(itemJson.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(itemJson.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(itemJson.getDouble("CorporatePrice"));
                                gridProductItem.setQty(itemJson.getDouble("Qty"));
                                gridProductItem.setInstruction(itemJson.getString("Instruction"));
                                gridProductItem.setStatus(itemJson.getString("SupplierProductStatus"));


                                gridProductItem.setMeasurementID2(itemJson.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(itemJson.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(itemJson.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(itemJson.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(itemJson.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(itemJson.getDouble("Qty2"));
                                gridProductItem.setInstruction2(itemJson.getString("Instruction2"));
                                gridProductItem.setStatus2(itemJson.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(itemJson.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(itemJson.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(itemJson.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(itemJson.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(itemJson.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(itemJson.getDouble("Qty3"));
                                gridProductItem.setInstruction3(itemJson.getString("Instruction3"));
                                gridProductItem.setStatus3(itemJson.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(itemJson.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(itemJson.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(itemJson.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(itemJson.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(itemJson.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(itemJson.getDouble("Qty4"));
                                gridProductItem.setInstruction4(itemJson.getString("Instruction4"));
                                gridProductItem.setStatus4(itemJson.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDesc);
                                gridProductItem.setSpecifications(strSpecification);
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + itemJson.getString("ProductID") + "/" + itemJson.getString("ProductID") + "-1-300x300.jpg");
                                gridProductList.add(gridProductItem);
                            }
                        }

                        // The cart badge lives in the host activity's toolbar, which this fragment
                        // reaches through getActivity. The badge is updated only on a success
                        // reply whose four arrays all parsed.
                        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                        TextView txtCartCountBadge = toolbar.findViewById(R.id.txtCartCountBadge);
                        // Only the exact text 0 hides the badge. Any other value shows it, and its
                        // text is set in both cases.
                        if (strCartCount.equals("0")){
                            txtCartCountBadge.setVisibility(View.GONE);
                        }else{
                            txtCartCountBadge.setVisibility(View.VISIBLE);
                        }
                        txtCartCountBadge.setText(strCartCount);
                        // Called only after all four arrays have parsed, so the slider, headers
                        // and items appear together.
                        LoadList();
                    } else {
                        // On a non-success status the server's message is shown and the grid stays
                        // hidden, holding only the slider row.
                        AlertDialog alertDialog = new AlertDialog.Builder(rootView.getContext()).setMessage(strResponseMessage).setNegativeButton("Ok", null).create();
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    // The list stays invisible, and the user is told that the answer could not be
                    // read.
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }


            }
        };
        // The request carries the member ID from the session, the LPG delivery ID, the LPG market
        // type and CURRENT_DELIVERY_BARANGAY_ID. The list therefore matches the area ID as it
        // stands when this call is made.
        AllProductRequest allProductRequest= new AllProductRequest(rootView.getContext(),GlobalResources.getSessionString(rootView.getContext(),GlobalResources.MEMBER_ID),GlobalResources.DAVAO_LPG_DELIVERY_ID,GlobalResources.MARKET_TYPE_LPG_DELIVERY,GlobalResources.CURRENT_DELIVERY_BARANGAY_ID,responseListener);
        // Volley reads REQUEST_TIMEOUT in milliseconds. Its default of one retry with a backoff
        // multiplier of 1 doubles the timeout for that retry. For example, 10000 ms gives 10 s for
        // the first try and 20 s for the retry.
        allProductRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(allProductRequest);
    }

    /**
     * Builds a new grid manager with the latest intGridSpanCount and a new ViewAdapter over the
     * filled gridProductList, replacing the pair set in onCreateView. Later layout passes keep
     * adjusting the column count through calculateSize.
     */
    private void LoadList() {
        grdLayout = new GridLayoutManager(rootView.getContext(),intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);
        // This is the only place the list becomes visible. Any path that does not reach the end of
        // a success reply leaves it hidden.
        recyclerView.setVisibility(View.VISIBLE);
    }

}
