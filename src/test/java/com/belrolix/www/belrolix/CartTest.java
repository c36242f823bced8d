/*
 * Tests the bayong opened from the toolbar against the test backend. Each test signs in a new
 * member with signInNewMember, and addFromStore fills the cart: it opens a store from the drawer,
 * relaunches Home, taps btnViewDetails on a row and btnProceed in the dialog that comes up, then
 * waits until the toolbar badge shows the expected count. The cart is read with listTexts and row,
 * which scroll the RecyclerView so each row is bound before its texts are taken.
 */
package com.belrolix.www.belrolix;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.belrolix.www.belrolix.fragments.CheckOutFragment;
import com.belrolix.www.belrolix.fragments.ProductByGroupFragment;
import com.belrolix.www.belrolix.fragments.SignInFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bayong (cart) from the toolbar, and changing or removing its lines. */
public class CartTest extends BackendTestBase {

    @Test
    public void cartGroupsTheLinesByStoreWithTotalsThenContinuesOrChecksOut() throws Exception {
        signInNewMember();
        // The second store's product goes into its own group, and the badge count of 2 spans both
        // stores.
        addFromStore(R.id.nav_wet_market, 2, "1");
        addFromStore(R.id.nav_grocery, 2, "2");
        home.findViewById(R.id.imgMenuCart).performClick();

        // listTexts reads the rows top to bottom, so the expected list also checks the order: for
        // each store, its header, its line, then its total and its two buttons.
        List<String> cart = listTexts(R.id.recyclerCartView);
        assertEquals(Arrays.asList(GlobalResources.DAVAO_WET_MARKET_STORE, "Pork Liempo", "Product No. : WM-0001", "Brand : Local",
                "by Bankerohan Meat Traders", "1.00 x Php 320.00 per kg", "Php 320.00", "Grand total", "Php 320.00",
                "Continue shopping", "Check out", GlobalResources.DAVAO_GROCERY_STORE, "Well-milled Rice 5 kg", "Product No. : GR-0001",
                "Brand : Example Rice", "by Example Grocery Distributors", "1.00 x Php 260.00 per bag", "Php 260.00", "Grand total",
                "Php 260.00", "Continue shopping", "Check out"), cart);

        // Rows 0, 1 and 2 are the first store's header, line and footer, so row 2 holds its
        // Continue shopping, which leads to ProductByGroupFragment.
        row(R.id.recyclerCartView, 2).findViewById(R.id.btnContinueShopping).performClick();
        waitFor(() -> shownFragment() instanceof ProductByGroupFragment);
        assertTrue(shownFragment() instanceof ProductByGroupFragment);

        home.findViewById(R.id.imgMenuCart).performClick();
        waitForText("Check out");
        // Row 5 is the second store's footer, after its header at row 3 and its line at row 4.
        row(R.id.recyclerCartView, 5).findViewById(R.id.btnCheckOut).performClick();
        waitFor(() -> shownFragment() instanceof CheckOutFragment);
        // Checking out from a store's footer makes that store the current market store.
        assertEquals(GlobalResources.DAVAO_GROCERY_STORE, GlobalResources.CURRENT_MARKET_STORE);
    }

    @Test
    public void emptyCartSendsAGuestToSignInAndTellsAMemberItIsEmpty() throws Exception {
        launchHome();
        home.findViewById(R.id.imgMenuCart).performClick();
        // An empty cart still has a row 1 with a Check out button. For a guest it leads to
        // sign-in.
        assertTrue(listTexts(R.id.recyclerCartView).contains("Your bayong is empty."));
        row(R.id.recyclerCartView, 1).findViewById(R.id.btnCheckOut).performClick();
        waitFor(() -> shownFragment() instanceof SignInFragment);
        assertTrue(shownFragment() instanceof SignInFragment);

        signInNewMember();
        home.findViewById(R.id.imgMenuCart).performClick();
        waitForText("Your bayong is empty.");
        row(R.id.recyclerCartView, 1).findViewById(R.id.btnCheckOut).performClick();
        // For a member, the same tap shows the empty-cart dialog at once, so the dialog is read
        // without waiting for a request.
        assertEquals("Sorry. Your cart is empty.", dialogMessage());
    }

    @Test
    public void aLineIsChangedFromItsDetailsAndRemovedThroughItsDeleteIcon() throws Exception {
        signInNewMember();
        // NetworkDispatcher threads are counted before any cart request, so the end of the test
        // can show that no further queue was started.
        long dispatchers = networkDispatchers();
        addFromStore(R.id.nav_wet_market, 2, "1");
        // Row 3 is a second product from the same store, which takes the badge to 2.
        row(R.id.recyclerView, 3).findViewById(R.id.btnViewDetails).performClick();
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        waitFor(() -> "2".contentEquals(badge().getText()));
        home.findViewById(R.id.txtCartCountBadge).performClick();

        // Tapping the line at row 1 opens its details with the quantity 1.00 and a button reading
        // Update My Bayong.
        row(R.id.recyclerCartView, 1).performClick();
        View details = row(R.id.recyclerProductsDetailsView, 0);
        assertTrue(visibleTexts(details).containsAll(Arrays.asList("Pork Liempo", "1.00", "Update My Bayong")));
        // btnAdd raises the quantity from 1.00 to 2.00. The badge stays at 2 because it counts
        // lines, not quantity.
        details.findViewById(R.id.btnAdd).performClick();
        details.findViewById(R.id.btnAddToBayong).performClick();
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        waitForText("2.00 x Php 320.00 per kg");
        assertEquals("2", badge().getText().toString());

        // Row 2 is the second line, the one checked as gone below.
        row(R.id.recyclerCartView, 2).findViewById(R.id.imgDelete).performClick();
        assertEquals("Are your sure you want to remove this item?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".contentEquals(badge().getText()));
        List<String> cart = listTexts(R.id.recyclerCartView);
        assertTrue(cart.contains("Pork Liempo"));
        assertFalse(cart.contains("Pork Kasim"));
        // The remaining line now totals 2.00 x 320.00 = 640.00.
        assertTrue(cart.contains("Php 640.00"));
        // Adding, changing and removing share the app's one request queue and its threads.
        assertEquals(dispatchers, networkDispatchers());
    }

    private static long networkDispatchers() {
        // Each Volley request queue runs NetworkDispatcher threads, so counting the live ones
        // shows whether a new queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** Opens a store from the drawer and adds the product at a row to the bayong through its button. */
    private void addFromStore(int storeEntry, int position, String count) throws Exception {
        openDrawerItem(storeEntry);
        // Opening a store from the drawer makes the app start a new Home, which relaunchHome
        // builds, so the store list is looked up in that Home.
        relaunchHome();
        row(R.id.recyclerView, position).findViewById(R.id.btnViewDetails).performClick();
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        // The badge holds a CharSequence, so the expected count is compared as text with
        // contentEquals.
        waitFor(() -> count.contentEquals(badge().getText()));
    }
}
