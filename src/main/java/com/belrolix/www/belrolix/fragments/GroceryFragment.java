/*
 * Shows the grocery market as a sectioned grid of products that the server returns in one request.
 * onCreateView hides an empty RecyclerView, attaches a grid layout and adapter to it, adds a
 * slider entry at the head of the shared gridProductList, shows a loading dialog and calls
 * GetProductList, which puts an AllProductRequest on the shared Volley queue. When the reply
 * reports success, the listener appends a header entry and then one item per product for each
 * non-empty category array. It then updates the cart badge in the activity's toolbar and calls
 * LoadList, which binds a fresh layout manager and adapter to the filled list and makes it
 * visible. A global-layout listener keeps the column count matched to the list's width, and
 * LoadList reads that same count.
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
 * The view and the list outlive onCreateView because the reply arrives asynchronously.
 * gridProductList is the one list handed to both adapters, so entries the reply appends land in
 * the list the view is bound to.
 */
public class GroceryFragment extends Fragment {

    /**
     * Kept so the response listener and LoadList can still reach the inflated layout and its
     * context after onCreateView has returned.
     */
    View rootView;

    //Store our view for MyAdapter use
    private RecyclerView recyclerView;

    // Default Grid Settings
    private static final int sColumnWidth = 160;
    /**
     * Column count, 1 until calculateSize runs after the first layout pass. LoadList reads it
     * again, so the rebuilt grid starts with the last computed value rather than 1.
     */
    private int intGridSpanCount =1;

    //Create the list of grid
    private List<GridProduct> gridProductList = new ArrayList<>();

    // Grid Layout Manager
    private GridLayoutManager grdLayout;
    /**
     * Replaced by LoadList together with grdLayout. The first instance is bound only while the
     * list is still hidden and holds just the slider entry.
     */
    private ViewAdapter myAdapter;

    /**
     * Builds the screen in a fixed order: hide the list, register the layout listener, reset the
     * global filters, bind the grid to the still-empty list, add the slider, and only then send
     * the request. Because of this order, every entry from the reply is appended after the slider.
     * The method returns the inflated root, and the products arrive later through GetProductList's
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grocery,container,false);
        getActivity().setTitle("Palengke Boy - Grocery");

        // A new list for each view creation, so entries from an earlier reply are not carried into
        // the new adapter.
        gridProductList =  new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Kept hidden until LoadList binds the filled list, so the user sees only the loader in
        // the meantime.
        recyclerView.setVisibility(View.INVISIBLE);
        // Recompute the span count whenever the list is laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout of the view tree, not only the first, so any later
                // change in the list's width recomputes the column count.
                calculateSize();
            }
        });

        // Resets the app-wide category and search text held in GlobalResources to empty strings
        // whenever this screen's view is created.
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";

        // The list is still empty at this point. Clearing it here ensures the slider added below
        // sits at index 0 of the list the adapter sees.
        gridProductList.clear();

        // The grid starts with one column because the list has not been measured yet. The layout
        // listener adjusts the count after the first layout pass.
        grdLayout = new GridLayoutManager(rootView.getContext(),intGridSpanCount);
        // The adapter receives the layout manager and span count as well as the list, so it is
        // rebuilt whenever those are replaced in LoadList.
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);


        // Built with an empty string and added first, so it stays ahead of every category header
        // and product in the grid.
        GridSlider gridSlider = new GridSlider("");
        gridProductList.add(gridSlider);

        // The loader is hidden at the start of onResponse, or by AllProductRequest's own error
        // listener when the request fails.
        GlobalResources.ShowDialogLoader(rootView.getContext(), "","Loading ....",true);
        // Called only after the loader is shown and the slider added, so the reply's entries
        // follow the slider in the list.
        GetProductList();

        return rootView;
    }

    /**
     * Divides the list's current pixel width by the 160 dp column width converted to pixels and
     * rounds down, with a minimum of 1. Example: a 1080 px list with 160 dp converting to 420 px
     * gives 1080 / 420 = 2.57, so 2 columns. A 300 px list, or a width of 0 before measuring,
     * gives 0, which is raised to 1. The result is stored in intGridSpanCount and pushed to
     * whichever GridLayoutManager the list currently holds.
     */
    private void calculateSize(){
        intGridSpanCount = (int) Math.floor(recyclerView.getWidth()/ GlobalResources.convertDPToPixels(sColumnWidth));
        // Zero columns must not reach setSpanCount, because GridLayoutManager rejects a span count
        // below 1 with an IllegalArgumentException.
        if(intGridSpanCount < 1){
            intGridSpanCount = 1;
        }

        // Reading the manager from the view, rather than from a stored reference, means the newest
        // manager set by onCreateView or LoadList is the one updated.
        if((GridLayoutManager) recyclerView.getLayoutManager() != null){
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Builds the listener that turns the reply into grid entries, then sends one
     * AllProductRequest. The request carries the member id from the session, the store and grocery
     * market-type constants from GlobalResources, and "0". The method returns at once, and all
     * list building happens later in onResponse on the main thread, where Volley delivers
     * responses.
     */
    private void GetProductList(){

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Hidden before any other check, so the loader goes away even when the fragment
                // has been detached or the body cannot be parsed.
                GlobalResources.HideDialogLoader();
                // A reply that comes after the screen was left or closed is not shown.
                if (!isAdded()) return;

                try {
                    // A body that is not a JSON object, or that lacks any of the three keys read
                    // next, throws JSONException and ends in the catch at the bottom.
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");
                    // CartCount is read before the status is checked. A failure reply without this
                    // key therefore shows the generic request error instead of its own
                    // ResponseMessage.
                    String strCartCount = jsonResponse.getString("CartCount");

                    // Only the exact string Success counts as success. Any other value shows
                    // ResponseMessage in a dialog and leaves the list hidden.
                    if (strResponse.equals("Success"))
                    {

                        // getString coerces the value to text and new JSONArray parses it again,
                        // so this accepts the category whether the server sends a real array or a
                        // string containing one.
                        JSONArray itemListJSON = new JSONArray(jsonResponse.getString("FoodBeveragesCookingProductList"));

                        // An empty category adds nothing, not even its header, so a header only
                        // ever appears directly above at least one product.
                        if(itemListJSON.length() > 0){
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_FOOD_BEVERAGES_COOKING);
                            gridProductList.add(gridProductHeader);
                            // Products are appended in the reply's order, right after their
                            // header. The four arrays are processed in the fixed order
                            // FoodBeveragesCookingProductList, PersonalCareLaundryList,
                            // PetCareProductsList, OtherGroceryProductsList.
                            for (int i = 0; i < itemListJSON.length(); i++) {

                                JSONObject productJSON = itemListJSON.getJSONObject(i);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                // Description and Specification may contain HTML markup, which
                                // Html.fromHtml reduces to plain text. If the key is missing or
                                // the conversion fails, the field stays an empty string and the
                                // product is still added.
                                String strDescription = "";
                                try{
                                    strDescription = Html.fromHtml(productJSON.getString("Description")).toString();
                                }catch (Exception e){
                                }

                                String strSpecification = "";
                                try{
                                    strSpecification = Html.fromHtml(productJSON.getString("Specification")).toString();
                                }catch (Exception e){
                                }

                                // These three ids arrive as strings and are parsed with
                                // Integer.parseInt, so each must be a decimal integer within int
                                // range.
                                gridProductItem.setSupplierProductID(Integer.parseInt(productJSON.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(productJSON.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(productJSON.getString("ProductID")));
                                gridProductItem.setProductNo(productJSON.getString("ProductCode"));
                                gridProductItem.setProductName(productJSON.getString("ProductName"));
                                gridProductItem.setBrand(productJSON.getString("Brand"));
                                gridProductItem.setBrandAlias(productJSON.getString("AliasBrand"));
                                gridProductItem.setSupplier(productJSON.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(productJSON.getString("SupplierAliasName"));
                                gridProductItem.setCategory(productJSON.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(productJSON.getString("Category"));
                                // getInt also accepts a numeric string, so MeasurementID may come
                                // as either a number or text.
                                gridProductItem.setMeasurementID(productJSON.getInt("MeasurementID"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(productJSON.getString("MeasurementAbrv"));
                                // The three prices and Qty are read as doubles. getDouble accepts
                                // numbers or numeric strings and throws JSONException when the key
                                // is missing.
                                gridProductItem.setPrice(productJSON.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(productJSON.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(productJSON.getDouble("CorporatePrice"));
                                gridProductItem.setQty(productJSON.getDouble("Qty"));
                                gridProductItem.setInstruction(productJSON.getString("Instruction"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));

                                // The same block repeats for the suffixes 2, 3 and 4. Every
                                // product must carry all four sets of keys, or the first missing
                                // key throws and the rest of the reply is abandoned, with the list
                                // left hidden.
                                gridProductItem.setMeasurementID2(productJSON.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(productJSON.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(productJSON.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(productJSON.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(productJSON.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(productJSON.getDouble("Qty2"));
                                gridProductItem.setInstruction2(productJSON.getString("Instruction2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(productJSON.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(productJSON.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(productJSON.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(productJSON.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(productJSON.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(productJSON.getDouble("Qty3"));
                                gridProductItem.setInstruction3(productJSON.getString("Instruction3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(productJSON.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(productJSON.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(productJSON.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(productJSON.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(productJSON.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(productJSON.getDouble("Qty4"));
                                gridProductItem.setInstruction4(productJSON.getString("Instruction4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));

                                // The plain-text description and specification are set last, after
                                // all required keys have been read successfully.
                                gridProductItem.setDescription(strDescription);
                                gridProductItem.setSpecifications(strSpecification);

                                // The image address is built from the site base URL and the
                                // product id, which is used both as the folder and as the
                                // file-name prefix. For ProductID 57, the path ends in
                                // /public/img/products/57/57-1-300x300.jpg.
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/"+
                                        productJSON.getString("ProductID")+ "/" + productJSON.getString("ProductID") + "-1-300x300.jpg");

                                //Adding the item to array
                                gridProductList.add(gridProductItem);
                            }
                        }

                        // The second category uses the same mapping as the first. Any change to
                        // the keys read must be made in all four loops to keep the item fields
                        // consistent.
                        itemListJSON  = new JSONArray(jsonResponse.getString("PersonalCareLaundryList"));
                        // As with the first category, the header is added only when the array has
                        // at least one product.
                        if(itemListJSON.length() > 0){
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_PERSONAL_CARE_LAUNDRY);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < itemListJSON.length(); i++) {

                                JSONObject productJSON = itemListJSON.getJSONObject(i);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDescription = "";
                                try{
                                    strDescription = Html.fromHtml(productJSON.getString("Description")).toString();
                                }catch (Exception e){
                                }

                                String strSpecification = "";
                                try{
                                    strSpecification = Html.fromHtml(productJSON.getString("Specification")).toString();
                                }catch (Exception e){
                                }

                                // Same id parsing as above; a non-integer string here also stops
                                // the rest of the reply from being loaded.
                                gridProductItem.setSupplierProductID(Integer.parseInt(productJSON.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(productJSON.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(productJSON.getString("ProductID")));
                                gridProductItem.setProductNo(productJSON.getString("ProductCode"));
                                gridProductItem.setProductName(productJSON.getString("ProductName"));
                                gridProductItem.setBrand(productJSON.getString("Brand"));
                                gridProductItem.setBrandAlias(productJSON.getString("AliasBrand"));
                                gridProductItem.setSupplier(productJSON.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(productJSON.getString("SupplierAliasName"));
                                gridProductItem.setCategory(productJSON.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(productJSON.getString("Category"));
                                gridProductItem.setMeasurementID(productJSON.getInt("MeasurementID"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(productJSON.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(productJSON.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(productJSON.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(productJSON.getDouble("CorporatePrice"));
                                gridProductItem.setQty(productJSON.getDouble("Qty"));
                                gridProductItem.setInstruction(productJSON.getString("Instruction"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));

                                gridProductItem.setMeasurementID2(productJSON.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(productJSON.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(productJSON.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(productJSON.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(productJSON.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(productJSON.getDouble("Qty2"));
                                gridProductItem.setInstruction2(productJSON.getString("Instruction2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(productJSON.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(productJSON.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(productJSON.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(productJSON.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(productJSON.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(productJSON.getDouble("Qty3"));
                                gridProductItem.setInstruction3(productJSON.getString("Instruction3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(productJSON.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(productJSON.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(productJSON.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(productJSON.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(productJSON.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(productJSON.getDouble("Qty4"));
                                gridProductItem.setInstruction4(productJSON.getString("Instruction4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDescription);
                                gridProductItem.setSpecifications(strSpecification);

                                // Same image path rule: the ProductID is used as both the folder
                                // and the file-name prefix.
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/"+
                                        productJSON.getString("ProductID")+ "/" + productJSON.getString("ProductID") + "-1-300x300.jpg");

                                //Adding the item to array
                                gridProductList.add(gridProductItem);
                            }
                        }

                        // Third category; entries follow whatever the first two categories
                        // appended.
                        itemListJSON  = new JSONArray(jsonResponse.getString("PetCareProductsList"));
                        if(itemListJSON.length() > 0){
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_PET_CARE);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < itemListJSON.length(); i++) {

                                JSONObject productJSON = itemListJSON.getJSONObject(i);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDescription = "";
                                try{
                                    strDescription = Html.fromHtml(productJSON.getString("Description")).toString();
                                }catch (Exception e){
                                }

                                String strSpecification = "";
                                try{
                                    strSpecification = Html.fromHtml(productJSON.getString("Specification")).toString();
                                }catch (Exception e){
                                }

                                // The ids must again be integer strings, and every key from the
                                // first loop is required here too.
                                gridProductItem.setSupplierProductID(Integer.parseInt(productJSON.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(productJSON.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(productJSON.getString("ProductID")));
                                gridProductItem.setProductNo(productJSON.getString("ProductCode"));
                                gridProductItem.setProductName(productJSON.getString("ProductName"));
                                gridProductItem.setBrand(productJSON.getString("Brand"));
                                gridProductItem.setBrandAlias(productJSON.getString("AliasBrand"));
                                gridProductItem.setSupplier(productJSON.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(productJSON.getString("SupplierAliasName"));
                                gridProductItem.setCategory(productJSON.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(productJSON.getString("Category"));
                                gridProductItem.setMeasurementID(productJSON.getInt("MeasurementID"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(productJSON.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(productJSON.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(productJSON.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(productJSON.getDouble("CorporatePrice"));
                                gridProductItem.setQty(productJSON.getDouble("Qty"));
                                gridProductItem.setInstruction(productJSON.getString("Instruction"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));

                                gridProductItem.setMeasurementID2(productJSON.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(productJSON.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(productJSON.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(productJSON.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(productJSON.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(productJSON.getDouble("Qty2"));
                                gridProductItem.setInstruction2(productJSON.getString("Instruction2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(productJSON.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(productJSON.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(productJSON.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(productJSON.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(productJSON.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(productJSON.getDouble("Qty3"));
                                gridProductItem.setInstruction3(productJSON.getString("Instruction3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(productJSON.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(productJSON.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(productJSON.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(productJSON.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(productJSON.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(productJSON.getDouble("Qty4"));
                                gridProductItem.setInstruction4(productJSON.getString("Instruction4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDescription);
                                gridProductItem.setSpecifications(strSpecification);

                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/"+
                                        productJSON.getString("ProductID")+ "/" + productJSON.getString("ProductID") + "-1-300x300.jpg");

                                //Adding the item to array
                                gridProductList.add(gridProductItem);
                            }
                        }

                        // Last category. Its entries end the list, and LoadList runs after it.
                        itemListJSON  = new JSONArray(jsonResponse.getString("OtherGroceryProductsList"));
                        if(itemListJSON.length() > 0){
                            GridProductHeader gridProductHeader = new GridProductHeader(GlobalResources.CATEGORY_GROCERY_OTHERS);
                            gridProductList.add(gridProductHeader);
                            for (int i = 0; i < itemListJSON.length(); i++) {

                                JSONObject productJSON = itemListJSON.getJSONObject(i);
                                GridProductItem gridProductItem = new GridProductItem("Product");

                                String strDescription = "";
                                try{
                                    strDescription = Html.fromHtml(productJSON.getString("Description")).toString();
                                }catch (Exception e){
                                }

                                String strSpecification = "";
                                try{
                                    strSpecification = Html.fromHtml(productJSON.getString("Specification")).toString();
                                }catch (Exception e){
                                }

                                // Same required keys and int parsing as in the other three loops.
                                gridProductItem.setSupplierProductID(Integer.parseInt(productJSON.getString("SupplierProductID")));
                                gridProductItem.setSupplierID(Integer.parseInt(productJSON.getString("SupplierID")));
                                gridProductItem.setProductID(Integer.parseInt(productJSON.getString("ProductID")));
                                gridProductItem.setProductNo(productJSON.getString("ProductCode"));
                                gridProductItem.setProductName(productJSON.getString("ProductName"));
                                gridProductItem.setBrand(productJSON.getString("Brand"));
                                gridProductItem.setBrandAlias(productJSON.getString("AliasBrand"));
                                gridProductItem.setSupplier(productJSON.getString("BusinessName"));
                                gridProductItem.setSupplierAlias(productJSON.getString("SupplierAliasName"));
                                gridProductItem.setCategory(productJSON.getString("CategoryGroup"));
                                gridProductItem.setSubCategory(productJSON.getString("Category"));
                                gridProductItem.setMeasurementID(productJSON.getInt("MeasurementID"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));
                                gridProductItem.setMeasurement(productJSON.getString("MeasurementAbrv"));
                                gridProductItem.setPrice(productJSON.getDouble("SellingPrice"));
                                gridProductItem.setSupplierPrice(productJSON.getDouble("SupplierPrice"));
                                gridProductItem.setCorporatePrice(productJSON.getDouble("CorporatePrice"));
                                gridProductItem.setQty(productJSON.getDouble("Qty"));
                                gridProductItem.setInstruction(productJSON.getString("Instruction"));
                                gridProductItem.setStatus(productJSON.getString("SupplierProductStatus"));

                                gridProductItem.setMeasurementID2(productJSON.getInt("MeasurementID2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));
                                gridProductItem.setMeasurement2(productJSON.getString("MeasurementAbrv2"));
                                gridProductItem.setPrice2(productJSON.getDouble("SellingPrice2"));
                                gridProductItem.setSupplierPrice2(productJSON.getDouble("SupplierPrice2"));
                                gridProductItem.setCorporatePrice2(productJSON.getDouble("CorporatePrice2"));
                                gridProductItem.setQty2(productJSON.getDouble("Qty2"));
                                gridProductItem.setInstruction2(productJSON.getString("Instruction2"));
                                gridProductItem.setStatus2(productJSON.getString("SupplierProductStatus2"));

                                gridProductItem.setMeasurementID3(productJSON.getInt("MeasurementID3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));
                                gridProductItem.setMeasurement3(productJSON.getString("MeasurementAbrv3"));
                                gridProductItem.setPrice3(productJSON.getDouble("SellingPrice3"));
                                gridProductItem.setSupplierPrice3(productJSON.getDouble("SupplierPrice3"));
                                gridProductItem.setCorporatePrice3(productJSON.getDouble("CorporatePrice3"));
                                gridProductItem.setQty3(productJSON.getDouble("Qty3"));
                                gridProductItem.setInstruction3(productJSON.getString("Instruction3"));
                                gridProductItem.setStatus3(productJSON.getString("SupplierProductStatus3"));

                                gridProductItem.setMeasurementID4(productJSON.getInt("MeasurementID4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));
                                gridProductItem.setMeasurement4(productJSON.getString("MeasurementAbrv4"));
                                gridProductItem.setPrice4(productJSON.getDouble("SellingPrice4"));
                                gridProductItem.setSupplierPrice4(productJSON.getDouble("SupplierPrice4"));
                                gridProductItem.setCorporatePrice4(productJSON.getDouble("CorporatePrice4"));
                                gridProductItem.setQty4(productJSON.getDouble("Qty4"));
                                gridProductItem.setInstruction4(productJSON.getString("Instruction4"));
                                gridProductItem.setStatus4(productJSON.getString("SupplierProductStatus4"));

                                gridProductItem.setDescription(strDescription);
                                gridProductItem.setSpecifications(strSpecification);

                                // Same image URL pattern as in the other categories.
                                gridProductItem.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/"+
                                        productJSON.getString("ProductID")+ "/" + productJSON.getString("ProductID") + "-1-300x300.jpg");

                                //Adding the item to array
                                gridProductList.add(gridProductItem);
                            }
                        }

                        // The badge lives in the activity's toolbar, not in this fragment's view,
                        // so it is looked up through getActivity().
                        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                        TextView txtCountBadge = toolbar.findViewById(R.id.txtCartCountBadge);
                        // Only the exact string "0" hides the badge. Any other value, including
                        // "00", shows it, and the text is set in both cases.
                        if(strCartCount.equals("0")){
                            txtCountBadge.setVisibility(View.GONE);
                        }else{
                            txtCountBadge.setVisibility(View.VISIBLE);
                        }
                        txtCountBadge.setText(strCartCount);

                        // Reached only after all four arrays have parsed without error, so a
                        // partly filled list is never bound or shown.
                        LoadList();

                    } else {
                        // Shows the server's own message. The loader is already hidden and the
                        // list stays invisible behind the dialog.
                        new AlertDialog.Builder(rootView.getContext()).setMessage(strResponseMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException ex) {
                    // The list stays invisible, and the user is told that the answer could not be
                    // read.
                    ex.printStackTrace();
                    // Any entries appended before the failure remain in gridProductList, but no
                    // adapter is rebuilt and the list is not made visible.
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        // The response listener is the only callback passed here. The loader is hidden on failure
        // by the request class's own error listener.
        AllProductRequest gRequest = new AllProductRequest(rootView.getContext(), GlobalResources.getSessionString(rootView.getContext(),GlobalResources.MEMBER_ID), GlobalResources.DAVAO_GROCERY_STORE_ID, GlobalResources.MARKET_TYPE_GROCERY, "0", responseListener);
        // The timeout comes from GlobalResources, and Volley's defaults give 1 retry with a
        // backoff multiplier of 1. A request that times out is sent again once, with each attempt
        // waiting REQUEST_TIMEOUT.
        gRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        // Adding the request to the queue starts it. The listener above runs later, after
        // onCreateView has already returned the view.
        queue.add(gRequest);
    }

    /**
     * Replaces the layout manager and adapter with new ones over the same gridProductList rather
     * than notifying the old adapter, using the span count calculateSize last computed. Because
     * the layout listener reads the manager from the view, later width changes keep adjusting this
     * new manager.
     */
    private void LoadList(){
        grdLayout = new GridLayoutManager(rootView.getContext(),intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);
        // Made visible last, so the list first appears already bound to its final adapter with
        // every category filled in.
        recyclerView.setVisibility(View.VISIBLE);
    }
}
