/*
 * Shows the wet market catalogue as a scrolling grid. onCreateView builds a RecyclerView whose
 * list holds only a slider entry, opens a loading dialog and starts one network request through
 * GetProductList. When the reply arrives, the Volley listener turns each of its five product
 * arrays (meat, seafoods, fruits and vegetables, halal, others) into a header plus product items
 * appended to the shared gridProductList, updates the toolbar cart badge, and calls LoadList to
 * rebuild the grid and make it visible. Separately, a global layout listener calls calculateSize,
 * which derives the column count from the view's width and stores it in intGridSpanCount for every
 * GridLayoutManager created afterwards.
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

// This frag will list all the products from "Wet Market " category
public class WetMarketFragment extends Fragment {

    /**
     * Grid that shows the slider, headers and products; it is found in onCreateView, measured by
     * calculateSize, and kept invisible until LoadList runs after a successful reply.
     */
    private RecyclerView recyclerView;
    /**
     * Layout manager currently attached to recyclerView; onCreateView creates one and LoadList
     * replaces it with a new one built from the latest intGridSpanCount.
     */
    private GridLayoutManager grdLayout;

    /**
     * Adapter over gridProductList; it is created in onCreateView and created again in LoadList,
     * each time with the same grdLayout and span count that are attached to the grid.
     */
    private ViewAdapter myAdapter;
    /**
     * Root view kept as a field because the response listener and LoadList run later, after
     * onCreateView has returned, and take their Context from it.
     */
    View rootView;

    /**
     * Backing list read by the adapter: index 0 holds the GridSlider, then each non-empty category
     * adds one GridProductHeader followed by its GridProductItem entries. Only the response
     * listener appends to it, and each onCreateView starts a new list so a recreated view does not
     * show the products of an earlier one.
     */
    private List<GridProduct> gridProductList = new ArrayList<>();

    /**
     * Column count; it starts at 1 so the first GridLayoutManager is valid before any width is
     * known, and calculateSize overwrites it with a value that is never below 1.
     */
    private int intGridSpanCount = 1;
    /**
     * Wanted width of one column; calculateSize converts it with GlobalResources.convertDPToPixels
     * and divides the grid's width by the result.
     */
    private static final int sColumnWidth = 160;

    /**
     * Inflates the layout, shows a grid that holds only the slider, and starts the product
     * request; the returned view is on screen well before any product data exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_wetmarket, container, false);

        // Change Page Title
        getActivity().setTitle("Palengke Boy - Wet Market");

        // Initialize gridProductList
        gridProductList = new ArrayList<GridProduct>();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // INVISIBLE rather than GONE keeps the RecyclerView in the layout, so it is still measured
        // and calculateSize gets its real width while the products are loading.
        recyclerView.setVisibility(View.INVISIBLE);
        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        // The listener is called on every global layout pass of this view tree, not just the first
        // one, so the column count follows any later change of the grid's width for as long as the
        // view exists.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Calculate Size;
                calculateSize();
            }
        });

        // These static fields are shared through GlobalResources; opening this screen empties both
        // of them.
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";
        gridProductList.clear();
        // Created with the span count known so far: 1 on a first open, or whatever calculateSize
        // left earlier. calculateSize later updates this same manager in place once the width is
        // measured.
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        //Initialize myAdapter
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);

        // Added first so the slider sits at position 0, above every category header; until the
        // reply is parsed it is the only entry in the list.
        GridSlider allSlider = new GridSlider("");
        gridProductList.add(allSlider);

        // Load Products
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        // GetProductList only queues the request and returns at once; the loader opened just above
        // is hidden later inside the response listener.
        GetProductList();

        return rootView;
    }

    /**
     * Derives the column count from the grid's width: a width of 1080 px with a column that
     * converts to 480 px gives 1080 / 480 = 2.25, floored to 2 columns. Before the first layout
     * the width is 0, which gives 0 and is raised to 1 below.
     */
    private void calculateSize(){
        // The cast to int truncates toward zero; for the positive widths seen after layout this is
        // the same as the floor.
        int widthDivider = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));

        intGridSpanCount = widthDivider;
        // A grid narrower than one column, or one not yet measured, yields 0 columns, and
        // GridLayoutManager rejects a span count below 1 with an IllegalArgumentException, so 1 is
        // the minimum.
        if(intGridSpanCount<=0){
            intGridSpanCount = 1;
        }

        // Changes the manager that is already attached, so the current grid reflows without a new
        // adapter; intGridSpanCount also feeds the next manager that LoadList creates.
        if((GridLayoutManager)recyclerView.getLayoutManager()!=null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Builds the product request with a listener that fills gridProductList, sets its timeout and
     * adds it to the queue. The method returns before any reply, and all list and view changes
     * happen later in onResponse.
     */
    private void GetProductList(){

        // Volley delivers this callback on the main thread with the raw body of a reply, which is
        // why the list and views can be changed directly inside it.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before the response is parsed, so it closes on success, on
                // a server-side failure and on a JSON parse error alike. A failed request is
                // handled by AllProductRequest's own error listener, which hides it too.
                GlobalResources.HideDialogLoader();
                // A reply that comes after the screen was left or closed is not shown.
                if (!isAdded()) return;
                // Parsing stops at the first JSONException anywhere in this block; items already
                // appended stay in gridProductList but are never shown, because LoadList is only
                // reached at the end of the success path.
                try {
                    // The envelope fields Response, ResponseMessage and CartCount must all be
                    // present. If any one is missing, getString throws JSONException, the catch
                    // below tells the user, and the list stays hidden.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Compared below with exactly "Success"; any other value, even one that
                    // differs only in case, is handled as a failure.
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");
                    // CartCount is kept as a string because it is written straight into the
                    // badge's text below.
                    String strCartCount = jsonResponse.getString("CartCount");

                    if (strResponse.equals("Success")) {
                        // The five arrays are read in a fixed order, and that order sets the order
                        // of sections in the grid. Android's getString returns an array value as
                        // its JSON text, which new JSONArray then parses again; a missing key
                        // throws JSONException and ends parsing.
                        JSONArray jsonProductArray = new JSONArray(jsonResponse.getString("MeatProductList"));
                        // An empty array adds nothing, not even a header. Example: 2 meat items, 0
                        // seafoods, 1 vegetable item and no halal or others give slider, meat
                        // header, 2 items, vegetable header, 1 item, six entries in all.
                        if(jsonProductArray.length() > 0){
                            //Header
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_MEAT);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < jsonProductArray.length(); i++) {
                                JSONObject jsonProduct = jsonProductArray.getJSONObject(i);

                                // Every item in every section is created with the same "Product"
                                // argument.
                                GridProductItem gridProduct = new GridProductItem("Product");

                                String strProdDescription = "", strProdSpecifications = "";
                                // Description and Specification are optional: Html.fromHtml turns
                                // their HTML into plain text, and a missing key or any other
                                // failure leaves an empty string instead of ending the parse.
                                try {
                                    strProdDescription = Html.fromHtml(jsonProduct.getString("Description")).toString();
                                }catch (Exception ex){
                                    strProdDescription = "";
                                }
                                try {
                                    strProdSpecifications = Html.fromHtml(jsonProduct.getString("Specification")).toString();
                                }catch (Exception ex){
                                    strProdSpecifications = "";
                                }

                                // These three IDs are read as strings and parsed with
                                // Integer.parseInt, so each must hold a plain decimal integer such
                                // as "42"; the MeasurementID fields below use getInt, which
                                // accepts a number or a numeric string.
                                gridProduct.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                                gridProduct.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                                gridProduct.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                                // Every field from here to the image URL is required: getString,
                                // getInt and getDouble each throw JSONException when the key is
                                // missing, and that abandons the whole reply.
                                gridProduct.setProductNo(jsonProduct.getString("ProductCode"));
                                gridProduct.setProductName(jsonProduct.getString("ProductName"));
                                gridProduct.setBrand(jsonProduct.getString("Brand"));
                                gridProduct.setBrandAlias(jsonProduct.getString("AliasBrand"));
                                gridProduct.setSupplier(jsonProduct.getString("BusinessName"));
                                gridProduct.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                                gridProduct.setCategory(jsonProduct.getString("CategoryGroup"));
                                gridProduct.setSubCategory(jsonProduct.getString("Category"));

                                // Parameters for Level1
                                gridProduct.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));
                                gridProduct.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                                // Prices and quantities are read with getDouble, so a numeric
                                // string such as "12.50" is accepted as well as a JSON number.
                                gridProduct.setPrice(jsonProduct.getDouble("SellingPrice"));
                                gridProduct.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                                gridProduct.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                                gridProduct.setQty(jsonProduct.getDouble("Qty"));
                                gridProduct.setInstruction(jsonProduct.getString("Instruction"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));

                                // Parameters for Level2
                                gridProduct.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                                gridProduct.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                                gridProduct.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                                gridProduct.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                                gridProduct.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                                gridProduct.setQty2(jsonProduct.getDouble("Qty2"));
                                gridProduct.setInstruction2(jsonProduct.getString("Instruction2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                                // Parameters for Level3
                                gridProduct.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                                gridProduct.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                                gridProduct.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                                gridProduct.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                                gridProduct.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                                gridProduct.setQty3(jsonProduct.getDouble("Qty3"));
                                gridProduct.setInstruction3(jsonProduct.getString("Instruction3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                                // Parameters for Level4
                                gridProduct.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                                gridProduct.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                                gridProduct.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                                gridProduct.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                                gridProduct.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                                gridProduct.setQty4(jsonProduct.getDouble("Qty4"));
                                gridProduct.setInstruction4(jsonProduct.getString("Instruction4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                                // The plain text worked out at the top of the loop is only stored
                                // now, after all the required fields have been read.
                                gridProduct.setDescription(strProdDescription);
                                gridProduct.setSpecifications(strProdSpecifications);

                                // The image path is built from the raw ProductID string, used
                                // twice: a ProductID of 42 gives SITE_BASE_URL +
                                // "/public/img/products/42/42-1-300x300.jpg".
                                gridProduct.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");

                                // Items follow their header in the order the server sent them; no
                                // sorting or de-duplication takes place.
                                gridProductList.add(gridProduct);
                            }
                        }

                        // Second section: the per-product mapping is the same as for meat, and
                        // only the key SeafoodsProductList and the header constant differ. It is
                        // read whether or not the meat array was empty.
                        jsonProductArray = new JSONArray(jsonResponse.getString("SeafoodsProductList"));
                        if(jsonProductArray.length() > 0){
                            //Header
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_SEAFOODS);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < jsonProductArray.length(); i++) {
                                // getJSONObject throws JSONException if an element of the array is
                                // not an object, which ends the parse like a missing key.
                                JSONObject jsonProduct = jsonProductArray.getJSONObject(i);

                                GridProductItem gridProduct = new GridProductItem("Product");

                                String strProdDescription = "", strProdSpecifications = "";
                                try {
                                    strProdDescription = Html.fromHtml(jsonProduct.getString("Description")).toString();
                                }catch (Exception ex){
                                    strProdDescription = "";
                                }
                                try {
                                    strProdSpecifications = Html.fromHtml(jsonProduct.getString("Specification")).toString();
                                }catch (Exception ex){
                                    strProdSpecifications = "";
                                }

                                // A value such as "12.0" or an empty string fails Integer.parseInt
                                // here; the integer form is needed for all three IDs.
                                gridProduct.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                                gridProduct.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                                gridProduct.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                                gridProduct.setProductNo(jsonProduct.getString("ProductCode"));
                                gridProduct.setProductName(jsonProduct.getString("ProductName"));
                                gridProduct.setBrand(jsonProduct.getString("Brand"));
                                gridProduct.setBrandAlias(jsonProduct.getString("AliasBrand"));
                                gridProduct.setSupplier(jsonProduct.getString("BusinessName"));
                                gridProduct.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                                gridProduct.setCategory(jsonProduct.getString("CategoryGroup"));
                                gridProduct.setSubCategory(jsonProduct.getString("Category"));

                                // Parameters for Level1
                                gridProduct.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));
                                gridProduct.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                                gridProduct.setPrice(jsonProduct.getDouble("SellingPrice"));
                                gridProduct.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                                gridProduct.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                                gridProduct.setQty(jsonProduct.getDouble("Qty"));
                                gridProduct.setInstruction(jsonProduct.getString("Instruction"));
                                // The SupplierProductStatus field for each level is read twice,
                                // once before and once after the prices; both reads take the same
                                // key.
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));

                                // Parameters for Level2
                                gridProduct.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                                gridProduct.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                                gridProduct.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                                gridProduct.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                                gridProduct.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                                gridProduct.setQty2(jsonProduct.getDouble("Qty2"));
                                gridProduct.setInstruction2(jsonProduct.getString("Instruction2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                                // Parameters for Level3
                                gridProduct.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                                gridProduct.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                                gridProduct.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                                gridProduct.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                                gridProduct.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                                gridProduct.setQty3(jsonProduct.getDouble("Qty3"));
                                gridProduct.setInstruction3(jsonProduct.getString("Instruction3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                                // Parameters for Level4
                                gridProduct.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                                gridProduct.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                                gridProduct.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                                gridProduct.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                                gridProduct.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                                gridProduct.setQty4(jsonProduct.getDouble("Qty4"));
                                gridProduct.setInstruction4(jsonProduct.getString("Instruction4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                                gridProduct.setDescription(strProdDescription);
                                gridProduct.setSpecifications(strProdSpecifications);

                                // Same path pattern as the meat section, so images for all
                                // sections come from one folder per ProductID.
                                gridProduct.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");

                                gridProductList.add(gridProduct);
                            }
                        }

                        // Third section, keyed VegeProductList and headed by
                        // GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES; the loop body matches
                        // the sections above field for field.
                        jsonProductArray = new JSONArray(jsonResponse.getString("VegeProductList"));
                        if(jsonProductArray.length() > 0){
                            //Header
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < jsonProductArray.length(); i++) {
                                JSONObject jsonProduct = jsonProductArray.getJSONObject(i);

                                GridProductItem gridProduct = new GridProductItem("Product");

                                String strProdDescription = "", strProdSpecifications = "";
                                try {
                                    // As in the other sections, a failure here only blanks the
                                    // description and the product is still added.
                                    strProdDescription = Html.fromHtml(jsonProduct.getString("Description")).toString();
                                }catch (Exception ex){
                                    strProdDescription = "";
                                }
                                try {
                                    strProdSpecifications = Html.fromHtml(jsonProduct.getString("Specification")).toString();
                                }catch (Exception ex){
                                    strProdSpecifications = "";
                                }

                                gridProduct.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                                gridProduct.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                                // ProductID is parsed here for the int field, while the image URL
                                // below reuses the original string value.
                                gridProduct.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                                gridProduct.setProductNo(jsonProduct.getString("ProductCode"));
                                gridProduct.setProductName(jsonProduct.getString("ProductName"));
                                gridProduct.setBrand(jsonProduct.getString("Brand"));
                                gridProduct.setBrandAlias(jsonProduct.getString("AliasBrand"));
                                gridProduct.setSupplier(jsonProduct.getString("BusinessName"));
                                gridProduct.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                                gridProduct.setCategory(jsonProduct.getString("CategoryGroup"));
                                gridProduct.setSubCategory(jsonProduct.getString("Category"));

                                // Parameters for Level1
                                gridProduct.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));
                                gridProduct.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                                gridProduct.setPrice(jsonProduct.getDouble("SellingPrice"));
                                gridProduct.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                                gridProduct.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                                gridProduct.setQty(jsonProduct.getDouble("Qty"));
                                gridProduct.setInstruction(jsonProduct.getString("Instruction"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));

                                // Parameters for Level2
                                gridProduct.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                                gridProduct.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                                gridProduct.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                                gridProduct.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                                gridProduct.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                                gridProduct.setQty2(jsonProduct.getDouble("Qty2"));
                                gridProduct.setInstruction2(jsonProduct.getString("Instruction2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                                // Parameters for Level3
                                gridProduct.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                                gridProduct.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                                gridProduct.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                                gridProduct.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                                gridProduct.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                                gridProduct.setQty3(jsonProduct.getDouble("Qty3"));
                                gridProduct.setInstruction3(jsonProduct.getString("Instruction3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                                // Parameters for Level4
                                gridProduct.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                                gridProduct.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                                gridProduct.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                                gridProduct.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                                gridProduct.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                                gridProduct.setQty4(jsonProduct.getDouble("Qty4"));
                                gridProduct.setInstruction4(jsonProduct.getString("Instruction4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                                gridProduct.setDescription(strProdDescription);
                                gridProduct.setSpecifications(strProdSpecifications);

                                // Image path from ProductID, as in the other sections.
                                gridProduct.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");

                                gridProductList.add(gridProduct);
                            }
                        }

                        // Fourth section, keyed HalalProductList with the
                        // GlobalResources.CATEGORY_HALAL header; it is placed after the vegetable
                        // entries in the grid.
                        jsonProductArray = new JSONArray(jsonResponse.getString("HalalProductList"));
                        if(jsonProductArray.length() > 0){
                            //Header
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_HALAL);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < jsonProductArray.length(); i++) {
                                JSONObject jsonProduct = jsonProductArray.getJSONObject(i);

                                GridProductItem gridProduct = new GridProductItem("Product");

                                String strProdDescription = "", strProdSpecifications = "";
                                try {
                                    strProdDescription = Html.fromHtml(jsonProduct.getString("Description")).toString();
                                }catch (Exception ex){
                                    strProdDescription = "";
                                }
                                try {
                                    // Specification gets the same fallback to an empty string as
                                    // Description.
                                    strProdSpecifications = Html.fromHtml(jsonProduct.getString("Specification")).toString();
                                }catch (Exception ex){
                                    strProdSpecifications = "";
                                }

                                gridProduct.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                                gridProduct.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                                // The same integer rule for the three IDs holds here as in the
                                // first section.
                                gridProduct.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                                gridProduct.setProductNo(jsonProduct.getString("ProductCode"));
                                gridProduct.setProductName(jsonProduct.getString("ProductName"));
                                gridProduct.setBrand(jsonProduct.getString("Brand"));
                                gridProduct.setBrandAlias(jsonProduct.getString("AliasBrand"));
                                gridProduct.setSupplier(jsonProduct.getString("BusinessName"));
                                gridProduct.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                                gridProduct.setCategory(jsonProduct.getString("CategoryGroup"));
                                gridProduct.setSubCategory(jsonProduct.getString("Category"));

                                // Parameters for Level1
                                gridProduct.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));
                                gridProduct.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                                gridProduct.setPrice(jsonProduct.getDouble("SellingPrice"));
                                gridProduct.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                                gridProduct.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                                gridProduct.setQty(jsonProduct.getDouble("Qty"));
                                gridProduct.setInstruction(jsonProduct.getString("Instruction"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));

                                // Parameters for Level2
                                gridProduct.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                                gridProduct.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                                gridProduct.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                                gridProduct.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                                gridProduct.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                                gridProduct.setQty2(jsonProduct.getDouble("Qty2"));
                                gridProduct.setInstruction2(jsonProduct.getString("Instruction2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                                // Parameters for Level3
                                gridProduct.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                                gridProduct.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                                gridProduct.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                                gridProduct.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                                gridProduct.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                                gridProduct.setQty3(jsonProduct.getDouble("Qty3"));
                                gridProduct.setInstruction3(jsonProduct.getString("Instruction3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                                // Parameters for Level4
                                gridProduct.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                                gridProduct.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                                gridProduct.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                                gridProduct.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                                gridProduct.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                                gridProduct.setQty4(jsonProduct.getDouble("Qty4"));
                                gridProduct.setInstruction4(jsonProduct.getString("Instruction4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                                gridProduct.setDescription(strProdDescription);
                                gridProduct.setSpecifications(strProdSpecifications);

                                // Image path from ProductID, as in the other sections.
                                gridProduct.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");

                                gridProductList.add(gridProduct);
                            }
                        }

                        // Fifth and last section, keyed OthersProductList with the
                        // GlobalResources.CATEGORY_OTHERS header; once it is parsed the list is
                        // complete and only the badge and the grid remain to be updated.
                        jsonProductArray = new JSONArray(jsonResponse.getString("OthersProductList"));
                        if(jsonProductArray.length() > 0){
                            //Header
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_OTHERS);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < jsonProductArray.length(); i++) {
                                JSONObject jsonProduct = jsonProductArray.getJSONObject(i);

                                GridProductItem gridProduct = new GridProductItem("Product");

                                String strProdDescription = "", strProdSpecifications = "";
                                try {
                                    strProdDescription = Html.fromHtml(jsonProduct.getString("Description")).toString();
                                }catch (Exception ex){
                                    strProdDescription = "";
                                }
                                try {
                                    strProdSpecifications = Html.fromHtml(jsonProduct.getString("Specification")).toString();
                                }catch (Exception ex){
                                    strProdSpecifications = "";
                                }

                                gridProduct.setSupplierProductID(Integer.parseInt(jsonProduct.getString("SupplierProductID")));
                                gridProduct.setSupplierID(Integer.parseInt(jsonProduct.getString("SupplierID")));
                                // The same integer rule for the three IDs holds here as in the
                                // first section.
                                gridProduct.setProductID(Integer.parseInt(jsonProduct.getString("ProductID")));
                                gridProduct.setProductNo(jsonProduct.getString("ProductCode"));
                                gridProduct.setProductName(jsonProduct.getString("ProductName"));
                                gridProduct.setBrand(jsonProduct.getString("Brand"));
                                gridProduct.setBrandAlias(jsonProduct.getString("AliasBrand"));
                                gridProduct.setSupplier(jsonProduct.getString("BusinessName"));
                                gridProduct.setSupplierAlias(jsonProduct.getString("SupplierAliasName"));
                                gridProduct.setCategory(jsonProduct.getString("CategoryGroup"));
                                gridProduct.setSubCategory(jsonProduct.getString("Category"));

                                // Parameters for Level1
                                gridProduct.setMeasurementID(jsonProduct.getInt("MeasurementID"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));
                                gridProduct.setMeasurement(jsonProduct.getString("MeasurementAbrv"));
                                gridProduct.setPrice(jsonProduct.getDouble("SellingPrice"));
                                gridProduct.setSupplierPrice(jsonProduct.getDouble("SupplierPrice"));
                                gridProduct.setCorporatePrice(jsonProduct.getDouble("CorporatePrice"));
                                gridProduct.setQty(jsonProduct.getDouble("Qty"));
                                gridProduct.setInstruction(jsonProduct.getString("Instruction"));
                                gridProduct.setStatus(jsonProduct.getString("SupplierProductStatus"));

                                // Parameters for Level2
                                gridProduct.setMeasurementID2(jsonProduct.getInt("MeasurementID2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));
                                gridProduct.setMeasurement2(jsonProduct.getString("MeasurementAbrv2"));
                                gridProduct.setPrice2(jsonProduct.getDouble("SellingPrice2"));
                                gridProduct.setSupplierPrice2(jsonProduct.getDouble("SupplierPrice2"));
                                gridProduct.setCorporatePrice2(jsonProduct.getDouble("CorporatePrice2"));
                                gridProduct.setQty2(jsonProduct.getDouble("Qty2"));
                                gridProduct.setInstruction2(jsonProduct.getString("Instruction2"));
                                gridProduct.setStatus2(jsonProduct.getString("SupplierProductStatus2"));

                                // Parameters for Level3
                                gridProduct.setMeasurementID3(jsonProduct.getInt("MeasurementID3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));
                                gridProduct.setMeasurement3(jsonProduct.getString("MeasurementAbrv3"));
                                gridProduct.setPrice3(jsonProduct.getDouble("SellingPrice3"));
                                gridProduct.setSupplierPrice3(jsonProduct.getDouble("SupplierPrice3"));
                                gridProduct.setCorporatePrice3(jsonProduct.getDouble("CorporatePrice3"));
                                gridProduct.setQty3(jsonProduct.getDouble("Qty3"));
                                gridProduct.setInstruction3(jsonProduct.getString("Instruction3"));
                                gridProduct.setStatus3(jsonProduct.getString("SupplierProductStatus3"));

                                // Parameters for Level4
                                gridProduct.setMeasurementID4(jsonProduct.getInt("MeasurementID4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));
                                gridProduct.setMeasurement4(jsonProduct.getString("MeasurementAbrv4"));
                                gridProduct.setPrice4(jsonProduct.getDouble("SellingPrice4"));
                                gridProduct.setSupplierPrice4(jsonProduct.getDouble("SupplierPrice4"));
                                gridProduct.setCorporatePrice4(jsonProduct.getDouble("CorporatePrice4"));
                                gridProduct.setQty4(jsonProduct.getDouble("Qty4"));
                                gridProduct.setInstruction4(jsonProduct.getString("Instruction4"));
                                gridProduct.setStatus4(jsonProduct.getString("SupplierProductStatus4"));

                                gridProduct.setDescription(strProdDescription);
                                gridProduct.setSpecifications(strProdSpecifications);

                                // Image path from ProductID, as in the other sections.
                                gridProduct.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonProduct.getString("ProductID") + "/" + jsonProduct.getString("ProductID") + "-1-300x300.jpg");

                                gridProductList.add(gridProduct);
                            }
                        }

                        // The badge is part of the activity's toolbar, outside this fragment's
                        // view, so it is found through getActivity(); the isAdded check at the top
                        // of onResponse means the activity is present at this point.
                        TextView txtCartCount = ((Toolbar) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.txtCartCountBadge);
                        // Compared as text: exactly "0" hides the badge, and any other value, for
                        // example "3", shows it. The text is written in both cases.
                        if(strCartCount.equals("0")){
                            txtCartCount.setVisibility(View.GONE);
                        }else{
                            txtCartCount.setVisibility(View.VISIBLE);
                        }
                        txtCartCount.setText(strCartCount);

                        // Reached only after all five arrays were parsed without error, so the
                        // grid never shows a partial catalogue; it uses the span count that
                        // calculateSize last worked out.
                        LoadList();
                    }else{
                        // A reply whose Response is not "Success" shows the server's
                        // ResponseMessage; the Ok button has no listener and only closes the
                        // dialog. The grid stays invisible with just the slider in its list.
                        new AlertDialog.Builder(rootView.getContext()).setMessage(strResponseMessage).setNegativeButton("Ok", null).create().show();
                    }
                }catch (JSONException e) {
                    // The list stays invisible, and the user is told that the answer could not be
                    // read.
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        // The request is given the Context, the member ID read from the session through
        // GlobalResources.getSessionString, the store ID and market type constants, "0", and the
        // listener built above.
        AllProductRequest allProductRequest = new AllProductRequest(rootView.getContext(),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.MEMBER_ID),
                GlobalResources.DAVAO_WET_MARKET_STORE_ID,
                GlobalResources.MARKET_TYPE_WET_MARKET,
                "0",
                responseListener);
        // DefaultRetryPolicy takes its initial timeout in milliseconds from
        // GlobalResources.REQUEST_TIMEOUT, with Volley's default retry count and backoff
        // multiplier, so a slow request can be sent again before it finally fails.
        allProductRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        // Adding the request to the queue starts it; the reply arrives later and asynchronously in
        // responseListener.
        queue.add(allProductRequest);
    }

    /**
     * Builds a new layout manager and adapter over the same gridProductList with the current
     * intGridSpanCount, attaches them, and shows the grid. Only the success path of onResponse
     * calls it, once per reply.
     */
    private void LoadList(){
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        //Initialize myAdapter
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        // A new adapter makes the grid bind every entry again, including the products appended
        // since the first adapter was set in onCreateView.
        recyclerView.setAdapter(myAdapter);

        // Visible the recyclerView
        recyclerView.setVisibility(View.VISIBLE);
    }
}
