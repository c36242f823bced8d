/*
 * Shows the tracking progress of one order as six fixed rows, one per step. The order number
 * arrives in the arguments under "OrderNo". onCreateView binds every row's image, title and detail
 * views, then GetOrderTrack sends TrackOrderRequest on the shared queue. On a "Success" reply,
 * each OrderTrackInfo entry lights up the row whose number equals its SortNo: it sets the step
 * image, puts LoggedDateTime in the detail text and darkens both texts. An empty list hides all
 * rows and shows the not-found text instead. The Ok button opens a fresh search screen.
 */
package com.belrolix.www.belrolix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.request.TrackOrderRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderDetailFragment extends Fragment {
    View rootView;

    /**
     * Row n (1 to 6) is made of layoutTrackn, imgTrackn, txtTrackn and txtTracknDetails;
     * GetOrderTrack picks the row by SortNo.
     */
    ImageView imgTrack1, imgTrack2, imgTrack3, imgTrack4, imgTrack5, imgTrack6;
    TextView txtNotFound, txtTrack1, txtTrack1Details, txtTrack2, txtTrack2Details,
            txtTrack3, txtTrack3Details, txtTrack4, txtTrack4Details, txtTrack5,
            txtTrack5Details, txtTrack6, txtTrack6Details;
    Button btnOk;
    RelativeLayout layoutTrack1, layoutTrack2, layoutTrack3, layoutTrack4, layoutTrack5, layoutTrack6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_your_order_details, container, false);

        getActivity().setTitle("Track Your Order");

        // Stays the empty string when the fragment has no arguments, and the request is then sent
        // with that empty order number.
        String OrderNo = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            OrderNo = bundle.getString("OrderNo");
        }

        layoutTrack1 = rootView.findViewById(R.id.layoutTrack1);
        layoutTrack2 = rootView.findViewById(R.id.layoutTrack2);
        layoutTrack3 = rootView.findViewById(R.id.layoutTrack3);
        layoutTrack4 = rootView.findViewById(R.id.layoutTrack4);
        layoutTrack5 = rootView.findViewById(R.id.layoutTrack5);
        layoutTrack6 = rootView.findViewById(R.id.layoutTrack6);

        imgTrack1 = rootView.findViewById(R.id.imgTrack1);
        imgTrack2 = rootView.findViewById(R.id.imgTrack2);
        imgTrack3 = rootView.findViewById(R.id.imgTrack3);
        imgTrack4 = rootView.findViewById(R.id.imgTrack4);
        imgTrack5 = rootView.findViewById(R.id.imgTrack5);
        imgTrack6 = rootView.findViewById(R.id.imgTrack6);

        txtNotFound = rootView.findViewById(R.id.txtNotFound);

        txtTrack1 = rootView.findViewById(R.id.txtTrack1);
        txtTrack1Details = rootView.findViewById(R.id.txtTrack1Details);
        txtTrack2 = rootView.findViewById(R.id.txtTrack2);
        txtTrack2Details = rootView.findViewById(R.id.txtTrack2Details);
        txtTrack3 = rootView.findViewById(R.id.txtTrack3);
        txtTrack3Details = rootView.findViewById(R.id.txtTrack3Details);
        txtTrack4 = rootView.findViewById(R.id.txtTrack4);
        txtTrack4Details = rootView.findViewById(R.id.txtTrack4Details);
        txtTrack5 = rootView.findViewById(R.id.txtTrack5);
        txtTrack5Details = rootView.findViewById(R.id.txtTrack5Details);
        txtTrack6 = rootView.findViewById(R.id.txtTrack6);
        txtTrack6Details = rootView.findViewById(R.id.txtTrack6Details);

        btnOk = rootView.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ok builds a new search screen instead of popping the back stack, and it pushes
                // this screen on the stack. Back from the search screen therefore rebuilds this
                // view, which runs onCreateView and fetches the tracking again.
                Fragment TrackOrderFragment = new TrackOrderFragment();
                android.support.v4.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, TrackOrderFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Every onCreateView call sends a new request, including when the view is rebuilt after
        // Back.
        GetOrderTrack(OrderNo);
        return rootView;
    }

    /**
     * Shows the loader, sends OrderNo through TrackOrderRequest and fills the rows from the reply.
     * Row visibility and styling change only inside the listener, which Volley calls on the main
     * thread.
     */
    private void GetOrderTrack(final String OrderNo) {
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden first, so every branch below, including the dialog and the
                // catch, runs without it.
                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String Response = jsonResponse.getString("Response");
                    String ResponseMessage = jsonResponse.getString("ResponseMessage");

                    // Only an exact "Success" reads the track list. Any other Response shows
                    // ResponseMessage in a dialog and leaves the rows as the layout drew them.
                    if (Response.equals("Success")) {
                        // OrderTrackInfo is read as text and then parsed as an array. If it is
                        // missing or is not array text, JSONException sends control to the catch.
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("OrderTrackInfo"));

                        // length() is never negative, so this is the empty-list case: no step has
                        // been logged, and the notice replaces all six rows.
                        if (jsonArray.length() <= 0) {
                            layoutTrack1.setVisibility(View.GONE);
                            layoutTrack2.setVisibility(View.GONE);
                            layoutTrack3.setVisibility(View.GONE);
                            layoutTrack4.setVisibility(View.GONE);
                            layoutTrack5.setVisibility(View.GONE);
                            layoutTrack6.setVisibility(View.GONE);
                            txtNotFound.setVisibility(View.VISIBLE);
                        } else {
                            // With at least one entry, all six rows are shown, not just the logged
                            // ones. Rows with no entry keep their look from the layout, so reached
                            // steps stand out from pending ones.
                            layoutTrack1.setVisibility(View.VISIBLE);
                            layoutTrack2.setVisibility(View.VISIBLE);
                            layoutTrack3.setVisibility(View.VISIBLE);
                            layoutTrack4.setVisibility(View.VISIBLE);
                            layoutTrack5.setVisibility(View.VISIBLE);
                            layoutTrack6.setVisibility(View.VISIBLE);
                            txtNotFound.setVisibility(View.GONE);

                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject object = jsonArray.getJSONObject(x);

                                // SortNo comes as text and chooses the row. For example, entries
                                // with SortNo "1" and "3" fill rows 1 and 3 and leave rows 2, 4, 5
                                // and 6 untouched. A value outside 1 to 6 matches no branch and is
                                // skipped.
                                int SortNo = Integer.parseInt(object.getString("SortNo"));
                                String LoggedDateTime = object.getString("LoggedDateTime");

                                // Each branch does the same four steps for its row: the step
                                // image, LoggedDateTime as the detail text, and dark grey rgb(24,
                                // 24, 24) for both title and detail. Entries may come in any
                                // order. A repeated SortNo rewrites the same row, so the later
                                // entry's time is the one shown.
                                if (SortNo == 1) {
                                    imgTrack1.setImageResource(R.drawable.track_order_1);
                                    txtTrack1Details.setText(LoggedDateTime);
                                    txtTrack1.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack1Details.setTextColor(Color.rgb(24, 24, 24));
                                } else if (SortNo == 2) {
                                    imgTrack2.setImageResource(R.drawable.track_order_2);
                                    txtTrack2Details.setText(LoggedDateTime);
                                    txtTrack2.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack2Details.setTextColor(Color.rgb(24, 24, 24));
                                } else if (SortNo == 3) {
                                    imgTrack3.setImageResource(R.drawable.track_order_3);
                                    txtTrack3.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack3Details.setText(LoggedDateTime);
                                    txtTrack3Details.setTextColor(Color.rgb(24, 24, 24));
                                } else if (SortNo == 4) {
                                    imgTrack4.setImageResource(R.drawable.track_order_4);
                                    txtTrack4Details.setText(LoggedDateTime);
                                    txtTrack4.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack4Details.setTextColor(Color.rgb(24, 24, 24));
                                } else if (SortNo == 5) {
                                    imgTrack5.setImageResource(R.drawable.track_order_5);
                                    txtTrack5Details.setText(LoggedDateTime);
                                    txtTrack5.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack5Details.setTextColor(Color.rgb(24, 24, 24));
                                } else if (SortNo == 6) {
                                    imgTrack6.setImageResource(R.drawable.track_order_6);
                                    txtTrack6Details.setText(LoggedDateTime);
                                    txtTrack6.setTextColor(Color.rgb(24, 24, 24));
                                    txtTrack6Details.setTextColor(Color.rgb(24, 24, 24));
                                }
                            }
                        }
                    } else {
                        // The dialog's Ok only closes it; the detail screen stays open.
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(ResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    // Any JSON parse failure in the reply ends here with the generic request
                    // error.
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        TrackOrderRequest trackOrderRequest = new TrackOrderRequest(rootView.getContext(), OrderNo, responseListener);
        // One retry from Volley's defaults, and the backoff multiplier of 1 makes the retry wait
        // twice the first timeout.
        trackOrderRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(trackOrderRequest);
    }
}
