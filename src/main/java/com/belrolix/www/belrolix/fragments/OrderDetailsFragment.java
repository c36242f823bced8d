/*
 * Shows one order as a single-column list with a header row, one row per ordered item and a footer
 * with the totals. The header is built from the order fields passed in the fragment arguments and
 * goes into the list when the view is created. The reply listener then appends the item rows, or a
 * no-record message when the server returns none, and the footer. After that, LoadList rebuilds
 * the adapter over the same list. The sales ID and the three totals are read from the arguments
 * into fields so the request and the footer can use them later.
 */
package com.belrolix.www.belrolix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.belrolix.www.belrolix.model.OrderDetail;
import com.belrolix.www.belrolix.model.OrderDetailFooter;
import com.belrolix.www.belrolix.model.OrderItem;
import com.belrolix.www.belrolix.request.OrderInfoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment {

    View rootView;
    private RecyclerView recyclerOrderItemView;
    private GridLayoutManager grdLayout;
    private ViewAdapter myAdapter;
    /**
     * Holds rows of different model types in display order, all typed as GridProduct, and is
     * shared by reference with whichever ViewAdapter is current.
     */
    private List<GridProduct> gridOrderItemList = new ArrayList<>();
    /**
     * A span count of 1 gives one row per line; the same value goes to both the layout manager and
     * the adapter.
     */
    private int intGridSpanCount = 1;

    /**
     * Stays 0 when the fragment has no arguments, and the order request is then sent with the ID
     * "0".
     */
    private int intSalesID = 0;
    /**
     * Set from the arguments in onCreateView and read only when the footer is built in the reply
     * listener.
     */
    private double dblTotalAmountDue = 0, dblShippingCharges = 0, dblTotal = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        getActivity().setTitle("Order Details");

        // A fresh list for each view creation, since onCreateView can run again on the same
        // fragment instance; reusing the old list would append a second set of header, item and
        // footer rows.
        gridOrderItemList = new ArrayList<>();
        gridOrderItemList.clear();
        recyclerOrderItemView = rootView.findViewById(R.id.recyclerOrderItemView);
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        // This first adapter shows only the header until the reply arrives; LoadList later
        // replaces it.
        myAdapter = new ViewAdapter(
                getActivity(),
                rootView.getContext(),
                gridOrderItemList,
                grdLayout,
                intGridSpanCount
        );
        recyclerOrderItemView.setLayoutManager(grdLayout);
        recyclerOrderItemView.setAdapter(myAdapter);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The array is read by fixed positions and must hold at least 32 strings, since index
            // 31 is the highest read; positions 2, 4, 5, 25 and 27 to 29 are not used here. Index
            // 0 must be integer text and indexes 22 to 24 decimal text, or parsing throws.
            String[] OrderData = bundle.getStringArray("OrderData");
            intSalesID = Integer.parseInt(OrderData[0]);

            dblTotalAmountDue = Double.parseDouble(OrderData[23]);
            dblShippingCharges = Double.parseDouble(OrderData[22]);
            dblTotal = Double.parseDouble(OrderData[24]);

            OrderDetail orderDetail = new OrderDetail("");
            orderDetail.setSalesID(Integer.parseInt(OrderData[0]));
            orderDetail.setSalesNo(OrderData[1]);
            orderDetail.setOrderDateTime(OrderData[3]);
            orderDetail.setStatus(OrderData[26]);

            orderDetail.setCustomerName(OrderData[6]);
            orderDetail.setCustomerTelNo(OrderData[8]);
            orderDetail.setCustomerMobileNo(OrderData[9]);
            orderDetail.setCustomerEmailAddress(OrderData[7]);

            orderDetail.setShipAddress(OrderData[10]);
            orderDetail.setShipCity(OrderData[11]);
            orderDetail.setShipStateProvince(OrderData[13]);
            orderDetail.setShipZipCode(OrderData[12]);
            orderDetail.setShipCountry(OrderData[14]);
            orderDetail.setShipOtherDetails(OrderData[15]);

            orderDetail.setBillAddress(OrderData[16]);
            orderDetail.setBillCity(OrderData[17]);
            orderDetail.setBillStateProvince(OrderData[19]);
            orderDetail.setBillZipCode(OrderData[18]);
            orderDetail.setBillCountry(OrderData[20]);
            orderDetail.setBillOtherDetails(OrderData[21]);

            orderDetail.setPONo(OrderData[30]);
            orderDetail.setOtherInstructions(OrderData[31]);

            // Added first, so the header is row 0, ahead of any item rows appended later.
            gridOrderItemList.add(orderDetail);
        }

        GetOrderItemList();

        return rootView;
    }

    /**
     * Requests the items of the order identified by intSalesID and appends them after the header;
     * the loader is shown before the request is queued and hidden as soon as any reply arrives.
     */
    private void GetOrderItemList() {

        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();

                try {
                    JSONObject object = new JSONObject(response);
                    String Response = object.getString("Response");
                    String ResponseMessage = object.getString("ResponseMessage");

                    if (Response.equals("Success")) {

                        // The value is read with getString and parsed again, so it is accepted
                        // whether the server sends a nested JSON array or a string holding one.
                        JSONArray array = new JSONArray(object.getString("OrderInfoItem"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json_data = array.getJSONObject(i);
                            OrderItem orderItem = new OrderItem("");
                            orderItem.setProductName(json_data.getString("ProductName"));
                            orderItem.setProductNo(json_data.getString("ProductNo"));
                            orderItem.setBrand(json_data.getString("Brand"));
                            orderItem.setSupplier(json_data.getString("SupplierAliasName"));
                            // Qty and Price arrive as text and must be numeric, as they are parsed
                            // to double here.
                            orderItem.setQty(Double.parseDouble(json_data.getString("Qty")));
                            orderItem.setPrice(Double.parseDouble(json_data.getString("Price")));
                            orderItem.setMeasurement(json_data.getString("UnitMeasure"));
                            orderItem.setRemarks(json_data.getString("Remarks"));
                            // The image path repeats the product ID: ProductID "57" gives
                            // SITE_BASE_URL + "/public/img/products/57/57-1-300x300.jpg".
                            orderItem.setImageURL(
                                    GlobalResources.SITE_BASE_URL +
                                            "/public/img/products/" +
                                            json_data.getString("ProductID") +
                                            "/" +
                                            json_data.getString("ProductID") +
                                            "-1-300x300.jpg");
                            gridOrderItemList.add(orderItem);
                        }

                        // Only an empty array adds the message row, so the list then reads header,
                        // message, footer.
                        if (array.length() <= 0) {
                            NoRecordfound Message = new NoRecordfound("Sorry. No order item found.");
                            gridOrderItemList.add(Message);
                        }

                        // The footer is appended after the items and uses the totals passed in the
                        // arguments, not totals computed from the returned items.
                        OrderDetailFooter orderDetailFooter = new OrderDetailFooter("");
                        orderDetailFooter.setTotalAmountDue(dblTotalAmountDue);
                        orderDetailFooter.setShippingCharges(dblShippingCharges);
                        orderDetailFooter.setTotal(dblTotal);
                        gridOrderItemList.add(orderDetailFooter);

                        // Called only on success; on a non-success reply or a parse error,
                        // LoadList is not called and the first adapter is never told about any
                        // rows added.
                        LoadList();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(ResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {

                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        OrderInfoRequest orderInfoRequest = new OrderInfoRequest(rootView.getContext(),
                String.valueOf(intSalesID),
                responseListener);
        orderInfoRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(orderInfoRequest);
    }

    private void LoadList() {
        // Builds a new layout manager and adapter over the same list and attaches both, so the
        // RecyclerView redraws from scratch with every row now in the list rather than being
        // notified of the inserted ones.
        grdLayout = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        myAdapter = new ViewAdapter(
                getActivity(),
                rootView.getContext(),
                gridOrderItemList,
                grdLayout,
                intGridSpanCount
        );
        recyclerOrderItemView.setLayoutManager(grdLayout);
        recyclerOrderItemView.setAdapter(myAdapter);
    }

}
