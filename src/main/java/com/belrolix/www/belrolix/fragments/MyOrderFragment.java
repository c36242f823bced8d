/*
 * Lists the member's orders page by page in a one-column grid. onCreateView resets the list and
 * page number, binds an adapter over gridOrderList and requests page 1. A scroll listener requests
 * the next page when the list can no longer scroll down. Each response turns the OrderList JSON
 * into OrderList rows appended to the same gridOrderList. A page-1 response then rebuilds the
 * layout manager and adapter, while later pages only notify the existing adapter, and an empty
 * first page shows a single no-record row.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.adapter.ViewAdapter;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.NoRecordfound;
import com.belrolix.www.belrolix.model.OrderList;
import com.belrolix.www.belrolix.request.OrderListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment{
    View rootView;
    BottomNavigationView bottomNavView;

    private GridLayoutManager grdLayout;
    private ViewAdapter myAdapter;
    private RecyclerView recyclerMyOrderView;
    /**
     * Shared backing list. The adapter holds it and each response appends to it, so rows from
     * earlier pages stay in place as new ones arrive.
     */
    private List<GridProduct> gridOrderList = new ArrayList<>();
    /**
     * A single column, passed to both the layout manager and the adapter.
     */
    private int intGridSpanCount = 1;
    /**
     * The page the next GetOrderList call requests. It starts at 1 and only grows, by one for each
     * load-more.
     */
    private int intPageNo = 1;
    /**
     * A latch that lets a stay at the bottom of the list request just one new page. It clears once
     * the list can scroll down again.
     */
    private boolean blnLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_orders, container, false);
        getActivity().setTitle("My Orders");
        // Replaced on each view creation, so a recreated view (such as after Back from an order's
        // details) starts again from an empty list and page 1.
        gridOrderList = new ArrayList<>();
        intPageNo = 1;

        recyclerMyOrderView = rootView.findViewById(R.id.recyclerMyOrderView);
        gridOrderList.clear();
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        // This adapter shows an empty list until page 1 arrives, and LoadList then swaps in a
        // fresh one over the same list.
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridOrderList, grdLayout, intGridSpanCount);

        recyclerMyOrderView.setLayoutManager(grdLayout);
        recyclerMyOrderView.setAdapter(myAdapter);
        // Page 1 is requested here, before the scroll listener exists, so only user scrolling
        // starts later pages.
        GetOrderList();
        recyclerMyOrderView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom of the list. Example: page 1 shows
                // its rows and the user flings to the end; the latch is false, so it turns true,
                // intPageNo becomes 2 and page 2 is requested. Further state changes while still
                // at the bottom do nothing until the user scrolls up and the else branch clears
                // the latch.
                if (!recyclerView.canScrollVertically(1)) {
                    if(blnLoadMore == false){
                        blnLoadMore = true;
                        intPageNo = intPageNo + 1;
                        GetOrderList();
                    }
                } else {
                    blnLoadMore = false;
                }
            }
        });

        bottomNavView = rootView.findViewById(R.id.DashboardBottomNav);
        bottomNavView.setOnNavigationItemSelectedListener(navListener);
        bottomNavView.setSelectedItemId(R.id.navMyOrders);
        return rootView;
    }

    //Navigation
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each choice replaces the shared container with a new fragment on the back stack.
            // This fragment's own item has no case, so the setSelectedItemId call in onCreateView
            // commits nothing.
            FragmentManager fm = getFragmentManager();
            switch (item.getItemId()){
                case R.id.navMyProfile:
                    fm.beginTransaction().replace(R.id.fragment_container, new MyProfileFragment()).addToBackStack( null ).commit();
                    break;
                case R.id.navMyDashboard:
                    fm.beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).addToBackStack( null ).commit();
                    break;
                case R.id.navMyAddresses:
                    fm.beginTransaction().replace(R.id.fragment_container, new MyAddressesFragment()).addToBackStack( null ).commit();
                    break;
                case R.id.navChangePassword:
                    fm.beginTransaction().replace(R.id.fragment_container, new ChangePasswordFragment()).addToBackStack( null ).commit();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Requests page intPageNo, passing empty strings as the two middle arguments. The page number
     * is read when the request is built, so it must be raised before this call.
     */
    private void GetOrderList(){
        //Requests
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before parsing, so it closes for both success and failure
                // replies.
                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");
                    if (strResponse.equals("Success")) {
                        JSONObject jsonObject;
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("OrderList"));
                        // Rows are appended in the order the server sends them, after any rows
                        // already in the list.
                        for (int x = 0; x < jsonArray.length(); x++) {
                            jsonObject = jsonArray.getJSONObject(x);
                            // The row's values are taken from these JSON fields. Integer.parseInt
                            // throws NumberFormatException on a non-numeric SalesID or CustomerID,
                            // and that exception is not caught by the JSONException handler.
                            // PreparedByID may be null until the order is prepared, so optInt
                            // reads it, as 0 then.
                            OrderList item = new OrderList("");
                            item.setSalesID(Integer.parseInt(jsonObject.getString("SalesID")));
                            item.setSalesNo(jsonObject.getString("SalesNo"));
                            item.setOrderDateTime(jsonObject.getString("OrderDateTime"));
                            item.setSalesDateTime(jsonObject.getString("SalesDateTime"));
                            item.setOrderDateTime(jsonObject.getString("OrderDateTime"));
                            item.setPONo(jsonObject.getString("PONo"));
                            item.setCustomerID(Integer.parseInt(jsonObject.getString("CustomerID")));
                            item.setCustomerNo(jsonObject.getString("CustomerNo"));
                            item.setCustomerName(jsonObject.getString("CustomerName"));
                            item.setCustomerEmailAddress(jsonObject.getString("CustomerEmailAddress"));
                            item.setCustomerTelNo(jsonObject.getString("CustomerTelNo"));
                            item.setCustomerMobileNo(jsonObject.getString("CustomerMobileNo"));
                            item.setShipAddress(jsonObject.getString("ShipAddress"));
                            item.setShipCity(jsonObject.getString("ShipCity"));
                            item.setShipZipCode(jsonObject.getString("ShipZipCode"));
                            item.setShipStateProvince(jsonObject.getString("ShipStateProvince"));
                            item.setShipCountry(jsonObject.getString("ShipCountry"));
                            item.setShipOtherDetails(jsonObject.getString("ShipOtherDetails"));

                            item.setBillAddress(jsonObject.getString("BillAddress"));
                            item.setBillCity(jsonObject.getString("BillCity"));
                            item.setBillZipCode(jsonObject.getString("BillZipCode"));
                            item.setBillStateProvince(jsonObject.getString("BillStateProvince"));
                            item.setBillCountry(jsonObject.getString("BillCountry"));
                            item.setBillOtherDetails(jsonObject.getString("BillOtherDetails"));
                            // getDouble also accepts numeric strings. A missing or non-numeric
                            // amount throws JSONException, which ends the loop and leaves any rows
                            // already added in gridOrderList.
                            item.setShippingCharges(jsonObject.getDouble("ShippingCharges"));
                            item.setTotalAmountDue(jsonObject.getDouble("TotalAmountDue"));
                            item.setTotal(jsonObject.getDouble("Total"));
                            item.setRemarks(jsonObject.getString("Remarks"));
                            item.setOtherInstructions(jsonObject.getString("OtherInstructions"));
                            item.setStatus(jsonObject.getString("Status"));
                            if(Integer.parseInt(jsonObject.getString("CustomerID")) == 1){
                                item.setPaid(true);
                            }else{
                                item.setPaid(false);
                            }

                            item.setPreparedByID(jsonObject.optInt("PreparedByID"));
                            item.setPreparedBy(jsonObject.getString("PreparedBy"));
                            // The assignment compiles only because OrderList is a GridProduct, the
                            // element type of the adapter's list.
                            GridProduct partitem = item;
                            gridOrderList.add(partitem);
                        }
                        // Only an empty first page adds the no-record row. An empty later page
                        // adds nothing, so scrolling past the last order leaves the list
                        // unchanged.
                        if(jsonArray.length() <= 0) {
                            if(intPageNo == 1) {
                                NoRecordfound item = new NoRecordfound("Sorry. No record found.");
                                GridProduct partitem = item;
                                gridOrderList.add(partitem);
                            }
                        }
                        // Page 1 rebuilds the layout manager and adapter over the same list. Later
                        // pages keep the current adapter and only tell it the data changed.
                        if(intPageNo == 1) {
                            LoadList();
                        }else{
                            myAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A non-Success reply shows the server's message, and nothing is added to
                        // the list for that page.
                        AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
                        alert.setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null);
                        AlertDialog ad = alert.create();
                        ad.show();
                    }

                } catch (JSONException e) {
                    // Reached for non-JSON replies or missing keys; the generic request error is
                    // shown.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };
        OrderListRequest myorderRequest = new OrderListRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID), "", "", intPageNo, responseListener);
        // The timeout comes from GlobalResources.REQUEST_TIMEOUT, in milliseconds, with Volley's
        // default retry count and backoff multiplier.
        myorderRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(myorderRequest);
    }

    /**
     * Builds a new layout manager and adapter over gridOrderList and attaches both to the
     * recycler. GetOrderList calls it only for page-1 responses.
     */
    private void LoadList(){
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(getActivity(), rootView.getContext(), gridOrderList, grdLayout, intGridSpanCount);

        recyclerMyOrderView.setLayoutManager(grdLayout);
        recyclerMyOrderView.setAdapter(myAdapter);
    }
}
