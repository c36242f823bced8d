/*
 * Tests of order history, order tracking, Contact Us and Settings. Orders are placed by posting
 * straight to the backend through placeOrders, and the screens that read them back are then
 * checked. Order history pages ten at a time, and scrolling to the end loads the next page.
 * Tracking answers are either real or scripted with backend.answerNext.
 */
package com.belrolix.www.belrolix;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrolix.www.belrolix.fragments.HomeFragment;
import com.belrolix.www.belrolix.fragments.TrackOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends BackendTestBase {

    @Test
    public void orderHistoryPagesAndShowsAnOrdersLinesAndTotals() throws Exception {
        signInNewMember();
        // Eleven orders make two pages: ten on the first page, and the eleventh after scrolling.
        List<String> orders = placeOrders(GlobalResources.getSessionString(home, GlobalResources.MEMBER_ID), 11);
        // History lists the newest first, so orders.get(10) heads the first page, and the oldest,
        // orders.get(0), ends up at adapter position 10.
        String newest = "Order No. " + orders.get(10);

        openDrawerItem(R.id.nav_order_history);
        waitForText(newest);
        RecyclerView list = home.findViewById(R.id.recyclerMyOrderView);
        assertEquals(10, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(9);
        // Lets the smooth scroll run for two seconds so the list reaches its end and asks for page
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, list.getAdapter().getItemCount());

        list.scrollToPosition(10);
        // Rows that are off screen have no view holder, so this waits until row 10 is bound before
        // clicking it.
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        waitForText("Pork Liempo");
        List<String> texts = visibleTexts(home.findViewById(R.id.fragment_container));
        // Each order holds 2 kg at Php 320.00, so 2 × 320 = 640.00, and 640.00 plus 50.00 gives
        // the 690.00 shown.
        assertTrue(texts.toString(), texts.containsAll(List.of("Order No. " + orders.get(0), "Status : Pending",
                "Pork Liempo", "2.00 x Php 320.00 per kg", "Php 640.00", "Php 50.00", "Php 690.00")));

        home.onBackPressed();
        waitForText(newest);
        assertTrue(visibleTexts(home.findViewById(R.id.fragment_container)).contains(newest));
    }

    @Test
    public void guestTracksAnOrderByItsNumber() throws Exception {
        // The nanoTime suffix gives each run a new email, so registration does not hit an account
        // left over from an earlier run.
        String email = "t" + System.nanoTime() + "@example.com";
        post("/do-customer-registration-mobile", "FirstName=Tess&LastName=Ramos&EmailAddress=" + email + "&Password=pw&ConfirmPassword=pw");
        // Login happens only at the backend to get a MemberID, so the app stays a guest for the
        // tracking below.
        String order = placeOrders(new JSONObject(post("/do-login-customer-mobile", "email=" + email + "&password=pw")).getString("MemberID"), 1).get(0);
        launchHome();
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_track_order).isVisible());

        openDrawerItem(R.id.nav_track_order);
        type(R.id.etxtOrderNo, "SO-999999");
        // An unknown number yields the not-found message, and after OK the track screen stays
        // open.
        assertEquals("Sorry. We could not find order number SO-999999.", tap(R.id.btnTrackYourOrder));
        click(R.id.btnOk);
        assertTrue(shownFragment() instanceof TrackOrderFragment);

        type(R.id.etxtOrderNo, order);
        click(R.id.btnTrackYourOrder);
        TextView received = home.findViewById(R.id.txtTrack1Details);
        // The received time starts with its year ("20…"), so this waits until the time, not a
        // placeholder, is shown, then checks the yyyy-MM-dd HH:mm:ss form.
        waitFor(() -> received.getText().toString().startsWith("20"));
        assertTrue(received.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Pending", ((TextView) home.findViewById(R.id.txtTrack2Details)).getText().toString());
    }

    @Test
    public void anOrderNotYetPreparedIsListed() throws Exception {
        signInNewMember();
        String memberId = GlobalResources.getSessionString(home, GlobalResources.MEMBER_ID);
        String order = "Order No. " + placeOrders(memberId, 1).get(0);
        JSONObject answer = new JSONObject(post("/get-order-list-by-customer-mobile", "CustomerID=" + memberId + "&PageNo=1"));
        // OrderList is a JSON array sent as a string inside the JSON answer, so it is parsed here
        // and written back with toString.
        JSONArray rows = new JSONArray(answer.getString("OrderList"));
        rows.getJSONObject(0).put("PreparedByID", JSONObject.NULL);
        // Only the next list request gets the copy with PreparedByID set to null; the screen must
        // still list that order.
        backend.answerNext("/get-order-list-by-customer-mobile", answer.put("OrderList", rows.toString()).toString());

        openDrawerItem(R.id.nav_order_history);
        waitForText(order);
        assertTrue(visibleTexts(home.findViewById(R.id.fragment_container)).contains(order));
    }

    @Test
    public void trackingShowsEachStageWithItsOwnTime() throws Exception {
        // Three stages with different times; the checks below expect stage 2 in txtTrack2Details
        // and stage 3 in txtTrack3Details.
        String[] times = {"2026-12-01 08:00:00", "2026-12-01 09:30:00", "2026-12-01 11:15:00"};
        JSONArray steps = new JSONArray();
        for (int i = 0; i < times.length; i++) {
            steps.put(new JSONObject().put("SortNo", String.valueOf(i + 1)).put("Status", "Stage " + (i + 1)).put("LoggedDateTime", times[i]));
        }
        backend.answerNext("/do-track-order", new JSONObject().put("Response", "Success").put("ResponseMessage", "")
                .put("OrderTrackInfo", steps.toString()).toString());
        launchHome();
        openDrawerItem(R.id.nav_track_order);
        type(R.id.etxtOrderNo, "SO-000001");
        click(R.id.btnTrackYourOrder);
        TextView confirmed = home.findViewById(R.id.txtTrack2Details);
        waitFor(() -> confirmed.getText().toString().equals(times[1]));
        assertEquals(times[1], confirmed.getText().toString());
        assertEquals(times[2], ((TextView) home.findViewById(R.id.txtTrack3Details)).getText().toString());
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_contact_us);
        type(R.id.etxtFirstName, "Tess");
        type(R.id.etxtLastName, "Ramos");
        type(R.id.etxtEmailAddress, "tess@example.com");
        // First, last name and email are filled but the message is empty, so sending stops at the
        // message check.
        assertEquals("Please enter your message.", tap(R.id.btnSend));

        type(R.id.etxtMessage, "Do you deliver on Sundays?");
        assertEquals("Your message has been sent successfully.", tap(R.id.btnSend));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the sent-message dialog returns to the landing.
        waitFor(() -> shownFragment() instanceof HomeFragment);
        assertTrue(shownFragment() instanceof HomeFragment);
    }

    @Test
    public void settingsShowsTheVersion() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_settings);
        assertTrue(visibleTexts(home.findViewById(R.id.fragment_container)).contains("Version 1.23"));
    }

    /** Places orders of 2 kg of Pork Liempo for the member straight at the backend; returns their numbers, oldest first. */
    private static List<String> placeOrders(String memberId, int count) throws Exception {
        // Each pass posts one add-to-bayong of 2 units of product 101 in measurement 1, then a
        // checkout with fixed buyer and shipping fields. The SalesNo from each checkout is
        // collected in placement order.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            post("/do-add-to-bayong-mobile", "CustomerID=" + memberId + "&SupplierProductID=101&MeasurementID=1&Qty=2");
            numbers.add(new JSONObject(post("/do-checkout-order-mobile", "MemberID=" + memberId + "&MarketStoreID=1&FirstName=Ana"
                    + "&LastName=Cruz&MobileNo=0917&EmailAddress=ana@example.com&ShipAddress=12 Rizal St&ShipBarangay=1"
                    + "&PType=RCBC-CE&IsAdvanceOrder=1")).getString("SalesNo"));
        }
        return numbers;
    }
}
