/*
 * Builds the home screen's store picker. A header and two fixed store tiles go into a list shown
 * through a grid RecyclerView. A barangay request then fetches the member's cart count, star rank
 * and coverage areas, and on success adds a third, LPG delivery tile. Every outcome of that
 * request calls LoadList once: success, a non-success reply, a parse failure or a network error.
 * LoadList attaches a fresh layout manager and adapter and makes the list visible. A global layout
 * listener recomputes the column count from the view's width. The sign-in and register bar is
 * hidden when the session says the member is logged in.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.Barangay;
import com.belrolix.www.belrolix.model.GridMarketStore;
import com.belrolix.www.belrolix.model.GridMarketStoreHeader;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.request.BarangayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private GridLayoutManager grdLayout;
    private ViewAdapter myAdapter;
    /**
     * The adapter holds this same list, so tiles appended later appear once LoadList attaches a
     * new adapter over it.
     */
    private List<GridProduct> gridProductList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Starts at 1 and is updated by calculateSize. LoadList reads it when it builds its layout
     * manager.
     */
    private int intGridSpanCount = 1;
    /**
     * A width in dp, converted to pixels before it divides the view's width.
     */
    private static final int sColumnWidth = 500;

    View rootView;
    BottomNavigationView bottomNavView;

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    FragmentManager fragmentManager = getFragmentManager();
                    switch (item.getItemId()) {
                        case R.id.navSignIn:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new SignInFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                        case R.id.navRegister:
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, new RegisterFragment())
                                    .addToBackStack(null)
                                    .commit();
                            break;
                    }
                    return true;
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().setTitle("Palengke Boy");
        // A new list on each view creation, so a recreated view does not keep tiles from an
        // earlier one.
        gridProductList = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Kept hidden until LoadList runs so the list is not shown before the third store arrives
        // or its request has failed.
        recyclerView.setVisibility(View.INVISIBLE);

        // This fires on every layout pass and is not removed, so the span count follows width
        // changes such as rotation.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateSize();
                    }
                });

        // These shared GlobalResources fields are set to empty each time the home view is created.
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_BRAND = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";

        gridProductList.clear();
        // The adapter is attached before the tiles are added and no change is signalled. The list
        // stays invisible until LoadList attaches a new adapter that renders every tile added by
        // then.
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);

        // The order in the list is the header, the wet-market tile, the grocery tile, and then,
        // only after a successful request, the LPG tile.
        GridMarketStoreHeader gridMarketStoreHeader = new GridMarketStoreHeader("How can we help you today?");
        gridMarketStoreHeader.setHeaderDetail("--- Please select a store ---");
        gridProductList.add(gridMarketStoreHeader);

        GridMarketStore gridMarketStore = new GridMarketStore("");
        gridMarketStore.setMarketStore(GlobalResources.DAVAO_WET_MARKET_STORE);
        gridMarketStore.setMarketStoreDescription("Enjoy fresh market products delivered right into your doorstep.");
        gridMarketStore.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/pboy_wetmarket.png");
        gridProductList.add(gridMarketStore);

        GridMarketStore gridGroceryStore = new GridMarketStore("");
        gridGroceryStore.setMarketStore(GlobalResources.DAVAO_GROCERY_STORE);
        gridGroceryStore.setMarketStoreDescription("Grocery shopping made fast and easy!");
        gridGroceryStore.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/pboy_grocery.png");
        gridProductList.add(gridGroceryStore);

        // The request runs asynchronously, so its response arrives after this method has returned
        // the view.
        GetBarangayList();

        bottomNavView = rootView.findViewById(R.id.HomeBottomNav);
        bottomNavView.setOnNavigationItemSelectedListener(navListener);

        // Only a logged-in member loses the bottom bar; otherwise it offers sign-in and register.
        if (GlobalResources.getSessionBoolean(getContext(), GlobalResources.MEMBER_IS_LOGGEDIN)) {
            bottomNavView.setVisibility(View.GONE);
        } else {
            bottomNavView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void calculateSize() {
        int width = recyclerView.getWidth();
        // For example, if 500 dp converts to 1000 px, a width of 1080 gives floor(1.08) = 1 column
        // and a width of 2200 gives 2.
        int NoOfCol = (int) Math
                .floor(width / GlobalResources.convertDPToPixels(sColumnWidth));

        // Before the first layout the width can be 0, which would give 0 columns; at least one
        // column is kept.
        if (NoOfCol <= 0)
            NoOfCol = 1;

        intGridSpanCount = NoOfCol;

        // The span count changes only when a layout manager is attached; otherwise only the field
        // is updated.
        if ((GridLayoutManager) recyclerView.getLayoutManager() != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(intGridSpanCount);
        }
    }

    private void GetBarangayList() {
        // Filled while the reply is parsed and attached to the LPG tile, so that tile carries the
        // coverage areas.
        final ArrayList<Barangay> barangayList = new ArrayList<>();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the screen was left or closed is not shown.
                if (!isAdded()) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");

                    if (strResponse.equals("Success")) {
                        // All three keys must be present in a success reply; a missing one throws
                        // and skips the third store, so the catch shows only the two fixed stores.
                        String strCartCount = jsonResponse.getString("CartCount");
                        String strStarRank = jsonResponse.getString("StarRank");
                        String strStarRankLabel = jsonResponse.getString("StarRankLabel");

                        // The star rank and its label are saved to session storage only on a
                        // success reply.
                        GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_STAR_RANK, strStarRank);
                        GlobalResources.setSessionString(rootView.getContext(), GlobalResources.MEMBER_STAR_RANK_LABEL, strStarRankLabel);

                        // The array is parsed from the string form of the BarangayList value.
                        JSONArray jsonBarangayList = new JSONArray(jsonResponse.getString("BarangayList"));

                        // An empty array still adds the LPG tile, with an empty barangay list.
                        if (jsonBarangayList.length() > 0) {
                            for (int intArrayCtr = 0; intArrayCtr < jsonBarangayList.length(); intArrayCtr++) {
                                JSONObject jsonBarangay = jsonBarangayList.getJSONObject(intArrayCtr);

                                // CoverageID is read as a string and parsed with Integer.parseInt;
                                // MinimumPurchase is read directly as a number.
                                Integer intCoverageID = Integer.parseInt(jsonBarangay.getString("CoverageID"));
                                String strBarangay = jsonBarangay.getString("Barangay");
                                String strDistrict = jsonBarangay.getString("District");
                                Double dblMinPurchase = jsonBarangay.getDouble("MinimumPurchase");

                                Barangay barangay = new Barangay(intCoverageID, strBarangay, strDistrict, dblMinPurchase);
                                barangayList.add(barangay);
                            }
                        }

                        GridMarketStore gridLPGDeliveryStore = new GridMarketStore("");
                        gridLPGDeliveryStore.setMarketStore(GlobalResources.DAVAO_LPG_DELIVERY);
                        gridLPGDeliveryStore.setMarketStoreDescription("Timely delivery of safe, reliable, economic and efficient LPG to every home. ");
                        gridLPGDeliveryStore.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/pboy_lpgdelivery.png");
                        gridLPGDeliveryStore.setBarangayList(barangayList);
                        gridProductList.add(gridLPGDeliveryStore);

                        // The badge lives in the activity's toolbar, not in this fragment's
                        // layout.
                        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                        final TextView txtCartCountBadge = toolbar.findViewById(R.id.txtCartCountBadge);

                        // Only the exact string "0" hides the badge; any other value is shown as
                        // sent.
                        if (strCartCount.equals("0")) {
                            txtCartCountBadge.setVisibility(View.GONE);
                        } else {
                            txtCartCountBadge.setVisibility(View.VISIBLE);
                        }

                        txtCartCountBadge.setText(strCartCount);

                        // display the full list
                        LoadList();
                    } else {
                        // On a non-success reply the server's message is shown. No LPG tile is
                        // added, and the badge and star rank are left as they were.
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create().show();
                        // The two fixed stores can still be chosen.
                        LoadList();
                    }
                } catch (JSONException e) {
                    // Every JSONException source comes before the LPG tile is appended, so after
                    // an error the list holds only the header and the two fixed stores.
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                    LoadList();
                }
            }
        };

        // The member id comes from session storage. The anonymous subclass adds list loading to
        // the request class's error delivery.
        BarangayRequest request = new BarangayRequest(getContext(), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.MEMBER_ID), responseListener) {
            // After the request class has told of a failed request, the two fixed stores are shown.
            @Override
            public void deliverError(VolleyError error) {
                // The parent's error handling runs first, and the list is loaded afterwards only
                // if the fragment is still attached.
                super.deliverError(error);
                if (isAdded()) LoadList();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The same shared queue as the other requests, with the app's timeout set above.
        RequestQueue queue = GlobalResources.getRequestQueue(getContext());
        queue.add(request);
    }

    /**
     * A new layout manager is built with the current span count, and a new adapter is built over
     * the same list. Swapping in the adapter makes the RecyclerView render every tile added so
     * far; only then is the list made visible.
     */
    private void LoadList() {
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridProductList, grdLayout, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayout);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
