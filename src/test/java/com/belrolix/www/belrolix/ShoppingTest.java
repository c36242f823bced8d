/*
 * Tests of browsing the wet market, grocery and LPG stores: their groups and drawer items,
 * choosing an LPG delivery area, brand and category paging, toolbar search, product details,
 * adding to the bayong, and screens closed while a request is still open. After a store is chosen
 * the tests call relaunchHome and then read that store's groups from the list. Static
 * GlobalResources fields such as CURRENT_MARKET_STORE and CURRENT_DELIVERY_BARANGAY_ID carry the
 * choice between steps.
 */
package com.belrolix.www.belrolix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrolix.www.belrolix.fragments.CartFragment;
import com.belrolix.www.belrolix.fragments.ProductDetailFragment;
import com.belrolix.www.belrolix.fragments.SignInFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three stores, a category or brand, search, product details, add to bayong. */
public class ShoppingTest extends BackendTestBase {

    /**
     * Shown as a row of the product list when a search finds nothing.
     */
    private static final String NO_MATCH = "Sorry. We could not find any matches on your search term.";

    @Test
    public void wetMarketFromItsCardShowsItsFiveGroups() throws Exception {
        launchHome();
        // Row 0 of the landing is the greeting, so row 1 is the wet market card and row 3, used
        // further down, is LPG.
        row(R.id.recyclerView, 1).findViewById(R.id.imgMarket).performClick();
        relaunchHome();

        List<String> texts = listTexts(R.id.recyclerView);
        assertTrue(texts.containsAll(Arrays.asList(GlobalResources.CATEGORY_MEAT, GlobalResources.CATEGORY_SEAFOODS,
                GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES, GlobalResources.CATEGORY_HALAL, GlobalResources.CATEGORY_OTHERS)));
        // One "Show more" per group gives 5, and the 22 "Add To Bayong" buttons are the products
        // the backend returns across those groups.
        assertEquals(5, Collections.frequency(texts, "Show more"));
        assertEquals(22, Collections.frequency(texts, "Add To Bayong"));
        // Halal is a wet-market item and Pet Care a grocery item, so each store shows only its
        // own.
        assertTrue(drawer().findItem(R.id.nav_halal).isVisible());
        assertFalse(drawer().findItem(R.id.nav_pet_care).isVisible());

        // Leaving the store stops the thread that turns its slider, shown again at the top.
        row(R.id.recyclerView, 0);
        // java.util.Timer names its threads "Timer-N" by default, so counting them shows whether
        // the slider's timer thread was stopped.
        long timers = timerThreads();
        openDrawerItem(R.id.nav_meat_section);
        waitFor(() -> timerThreads() < timers);
        // Exactly one thread ends: the timer of the store that was left.
        assertEquals(timers - 1, timerThreads());
    }

    @Test
    public void groceryFromTheDrawerShowsItsFourGroups() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_grocery);
        relaunchHome();

        List<String> texts = listTexts(R.id.recyclerView);
        assertTrue(texts.containsAll(Arrays.asList(GlobalResources.CATEGORY_FOOD_BEVERAGES_COOKING,
                GlobalResources.CATEGORY_PERSONAL_CARE_LAUNDRY, GlobalResources.CATEGORY_PET_CARE, GlobalResources.CATEGORY_GROCERY_OTHERS)));
        assertEquals(4, Collections.frequency(texts, "Show more"));
        assertTrue(texts.contains("Adult Dog Food 1 kg"));
        assertTrue(drawer().findItem(R.id.nav_pet_care).isVisible());
        assertFalse(drawer().findItem(R.id.nav_halal).isVisible());
    }

    /** Also: a brand's "Show more" lists that brand, and the wet market afterwards is not filtered by it. */
    @Test
    public void lpgAsksForTheDeliveryAreaFromTheDrawerAndTheCard() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_lpg_delivery);
        // The area dialog is shown after a request, so this waits until it is up.
        Dialog area = deliveryArea();
        area.findViewById(R.id.btnProceed).performClick();
        // Proceed without a barangay shows a toast and keeps the dialog open.
        assertEquals("Please select barangay.", ShadowToast.getTextOfLatestToast());
        assertTrue(area.isShowing());
        area.findViewById(R.id.btnCancel).performClick();

        row(R.id.recyclerView, 3).findViewById(R.id.txtMarket).performClick();
        area = deliveryArea();
        ((Spinner) area.findViewById(R.id.spnrBarangay)).setSelection(3);
        // An already-true condition gives the spinner's pending selection a pass before Proceed is
        // pressed.
        waitFor(() -> true);
        area.findViewById(R.id.btnProceed).performClick();
        relaunchHome();

        List<String> texts = listTexts(R.id.recyclerView);
        assertEquals(4, Collections.frequency(texts, "Show more"));
        assertTrue(texts.containsAll(Arrays.asList(GlobalResources.BRAND_LPG_PETRONAS_PHOENIX, GlobalResources.BRAND_LPG_PRYCEGAS,
                GlobalResources.BRAND_LPG_PETRON_GASUL, GlobalResources.BRAND_LPG_SOLANE)));
        // Spinner position 3 maps to barangay ID "3", kept in the static field.
        assertEquals("3", GlobalResources.CURRENT_DELIVERY_BARANGAY_ID);
        assertTrue(drawer().findItem(R.id.nav_solane).isVisible());

        // Row 4 is the Prycegas group, so its "Show more" lists only the two Pryce Gas products.
        row(R.id.recyclerView, 4).findViewById(R.id.txtShowMore).performClick();
        assertEquals(Arrays.asList("Pryce Gas 11 kg", "Pryce Gas 2.7 kg"), productNames());

        openDrawerItem(R.id.nav_wet_market);
        relaunchHome();
        openDrawerItem(R.id.nav_halal);
        // Halal in the wet market lists halal products only, so the earlier Pryce Gas brand filter
        // was not carried over.
        assertEquals(Arrays.asList("Halal Beef Cubes", "Halal Whole Chicken"), productNames());
    }

    @Test
    public void categoryLoadsTheNextPageAtTheBottomAndStopsAfterAShortPage() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_wet_market);
        relaunchHome();
        openDrawerItem(R.id.nav_meat_section);
        assertEquals(10, productNames().size());

        RecyclerView list = shownList(R.id.recyclerProductsView);
        scrollToBottom(list);
        // The adapter holds one row more than the named products: 13 rows carry 12 products, ten
        // from page one and two from page two.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Chicken Liver", productNames().get(11));

        ProgressDialog loader = GlobalResources.loaderDialog;
        scrollToBottom(list);
        // Page two brought 2 items, fewer than 10, so a further scroll to the bottom opens no new
        // loader and adds nothing.
        assertSame(loader, GlobalResources.loaderDialog);
        assertEquals(12, productNames().size());

        // Back from a product's details lists the first page again.
        List<String> firstPage = productNames().subList(0, 10);
        row(R.id.recyclerProductsView, 1).findViewById(R.id.gridProductCardView).performClick();
        waitFor(() -> shownFragment() instanceof ProductDetailFragment);
        home.onBackPressed();
        // Coming back from details resets the list to the first ten names, dropping the second
        // page.
        assertEquals(firstPage, productNames());
    }

    @Test
    public void searchFromTheToolbarFiltersByTheTextOrSaysNothingMatches() throws Exception {
        launchHome();
        search("chicken");
        // Search covers every store; Halal Whole Chicken comes from the halal group.
        assertEquals(Arrays.asList("Whole Chicken", "Chicken Breast", "Chicken Wings", "Chicken Liver", "Halal Whole Chicken"),
                productNames());

        search("durian");
        assertTrue(listTexts(R.id.recyclerProductsView).contains(NO_MATCH));
    }

    @Test
    public void viewDetailsShowsMeasurementsPricesAndQuantity() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_wet_market);
        relaunchHome();
        // Row 3 of the wet market screen is the Pork Kasim card.
        row(R.id.recyclerView, 3).findViewById(R.id.gridProductCardView).performClick();

        View details = row(R.id.recyclerProductsDetailsView, 0);
        assertTrue(visibleTexts(details).containsAll(Arrays.asList("Pork Kasim", "Product No. : WM-0002", "Brand : Local Farm",
                "by Stall 12 Meats", "Php 290.00 / kg", "1.00", "Add To Bayong", "Pork shoulder for adobo and stews.")));
        Spinner measurements = details.findViewById(R.id.spnrMeasurement);
        // Two measurements, per kg and per half kg; position 1 is the half kg at Php 150.00.
        assertEquals(2, measurements.getCount());
        assertEquals("Php 150.00 / 1/2 kg", measurements.getItemAtPosition(1));
        details.findViewById(R.id.btnAdd).performClick();
        details.findViewById(R.id.btnAdd).performClick();
        details.findViewById(R.id.btnMinus).performClick();
        // Starting at 1.00, +1 +1 −1 gives 2.00.
        assertEquals("2.00", ((TextView) details.findViewById(R.id.etxtQty)).getText().toString());
        assertTrue(listTexts(R.id.recyclerProductsDetailsView).containsAll(Arrays.asList("Related Products", "Pork Liempo")));

        // The details show even when the related products are refused.
        home.onBackPressed();
        // The related-products request is refused, so the details list keeps only its first row,
        // as checked below.
        backend.answerNext("/get-supplier-product-mobile", "{\"Response\":\"Failed\",\"ResponseMessage\":\"Please try again later.\"}");
        row(R.id.recyclerView, 2).findViewById(R.id.gridProductCardView).performClick();
        assertTrue(visibleTexts(row(R.id.recyclerProductsDetailsView, 0)).contains("Pork Liempo"));
        assertTrue(home.findViewById(R.id.recyclerProductsDetailsView).isShown());
        assertEquals(1, shownList(R.id.recyclerProductsDetailsView).getAdapter().getItemCount());
    }

    @Test
    public void guestIsSentToSignInFromAProductAndFromItsDetails() throws Exception {
        launchHome();
        openDrawerItem(R.id.nav_wet_market);
        relaunchHome();
        // A guest pressing a card's button is sent to Sign In rather than to an add dialog.
        row(R.id.recyclerView, 2).findViewById(R.id.btnViewDetails).performClick();
        waitFor(() -> shownFragment() instanceof SignInFragment);
        assertTrue(shownFragment() instanceof SignInFragment);

        home.onBackPressed();
        row(R.id.recyclerView, 2).findViewById(R.id.gridProductCardView).performClick();
        // From the details too, Add To Bayong sends a guest to Sign In.
        row(R.id.recyclerProductsDetailsView, 0).findViewById(R.id.btnAddToBayong).performClick();
        waitFor(() -> shownFragment() instanceof SignInFragment);
        assertTrue(shownFragment() instanceof SignInFragment);
    }

    /** Also: a quantity the server refuses shows its message and changes nothing. */
    @Test
    public void memberAddsToTheBayongFromAProductAndFromItsDetails() throws Exception {
        signInNewMember();
        openDrawerItem(R.id.nav_wet_market);
        relaunchHome();
        // For a member the card's button opens an instructions dialog with the price and
        // preparation text; Proceed adds one item.
        row(R.id.recyclerView, 2).findViewById(R.id.btnViewDetails).performClick();
        waitFor(() -> true);
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(instructions.getWindow().getDecorView()).containsAll(Arrays.asList("Php 320.00 / kg", "Cut into slices")));
        instructions.findViewById(R.id.btnProceed).performClick();
        waitFor(() -> "1".contentEquals(badge().getText()));
        assertEquals("Added to bayong successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, badge().getVisibility());

        row(R.id.recyclerView, 3).findViewById(R.id.gridProductCardView).performClick();
        View details = row(R.id.recyclerProductsDetailsView, 0);
        // Minus from 1.00 gives 0.00; the server refuses that quantity, and the badge stays at 1.
        details.findViewById(R.id.btnMinus).performClick();
        details.findViewById(R.id.btnAddToBayong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        waitFor(() -> "Please enter a valid quantity.".equals(dialogMessage()));
        assertEquals("Please enter a valid quantity.", dialogMessage());
        assertEquals("1", badge().getText().toString());

        // From 0.00, two presses give 2.00; the add opens the cart and the badge goes to 2, with
        // 2.00 x Php 290.00.
        details.findViewById(R.id.btnAdd).performClick();
        details.findViewById(R.id.btnAdd).performClick();
        details.findViewById(R.id.btnAddToBayong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        waitFor(() -> shownFragment() instanceof CartFragment && "2".contentEquals(badge().getText()));
        assertTrue(listTexts(R.id.recyclerCartView).contains("2.00 x Php 290.00 per kg"));

        launchHome();
        // The count comes back after a fresh launch, so it is read from the backend and not kept
        // only in the screen.
        waitFor(() -> "2".contentEquals(badge().getText()));
        assertEquals(View.VISIBLE, badge().getVisibility());
    }

    /** The landing, the three stores and a member's cart, each closed before its answer comes. */
    @Test
    public void aScreenClosedBeforeItsAnswerComesDoesNotCrash() throws Exception {
        // "" stands for the landing; each store value picks which screen Home loads, and each
        // launch is closed before its answer.
        for (String store : Arrays.asList("", GlobalResources.DAVAO_WET_MARKET_STORE, GlobalResources.DAVAO_GROCERY_STORE,
                GlobalResources.DAVAO_LPG_DELIVERY)) {
            GlobalResources.CURRENT_MARKET_STORE = store;
            closeBeforeTheAnswer(this::launchHome);
        }
        signInNewMember();
        // One bayong line put in straight at the backend gives the cart screen something to ask
        // for.
        post("/do-add-to-bayong-mobile", "CustomerID=" + GlobalResources.getSessionString(home, GlobalResources.MEMBER_ID)
                + "&SupplierProductID=101&MeasurementID=1&Qty=1&Remarks=");
        // Waits until the landing's own requests are answered so that the listener below counts
        // only the cart's request.
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);
        closeBeforeTheAnswer(() -> {
            home.findViewById(R.id.imgMenuCart).performClick();
            // executePendingTransactions makes the cart fragment start now, inside the Callable,
            // so its request is already out before Home closes.
            return home.getSupportFragmentManager().executePendingTransactions();
        });
    }

    /** Opens a screen, closes Home before the screen's answer has come, and lets the answer come. */
    private void closeBeforeTheAnswer(Callable<?> open) throws Exception {
        // A one-element array serves as a counter the listener lambda can change.
        int[] answered = {0};
        // Volley calls this listener once for each finished request on the app's shared queue.
        GlobalResources.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(request -> answered[0]++);
        open.call();
        // Nothing may have finished yet, or the screen would not be closing before its answer.
        assertEquals(0, answered[0]);
        // Drives Home through pause, stop and destroy while the request is still out.
        controller.pause().stop().destroy();
        waitFor(() -> answered[0] > 0);
        // Exactly one request finished, and it arrived after Home was destroyed without crashing
        // the test.
        assertEquals(1, answered[0]);
    }

    private static long timerThreads() {
        // Counts the live threads whose names start with "Timer-".
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    private Dialog deliveryArea() throws Exception {
        // Waits for the latest dialog to exist and be showing, then returns it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The names of the products the shown product list holds, top to bottom. */
    private List<String> productNames() throws Exception {
        List<String> texts = listTexts(R.id.recyclerProductsView);
        List<String> names = new ArrayList<>();
        // A product's name is the text right before its "Brand : " line, so scanning starts at
        // index 1 and takes the entry before each match.
        for (int i = 1; i < texts.size(); i++) {
            if (texts.get(i).startsWith("Brand : ")) {
                names.add(texts.get(i - 1));
            }
        }
        return names;
    }

    private void search(String text) throws Exception {
        // Expands the toolbar search item and submits the text, as pressing search would.
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btnSearch);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        waitFor(() -> true);
    }

    /** Swipes the list down to its end, as a person reaching the bottom does. */
    private void scrollToBottom(RecyclerView list) throws Exception {
        // Jumping to the top first makes the smooth scroll cover the whole list, so the bottom is
        // reached by scrolling and the next page request fires.
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Three seconds of main-looper time let the scroll animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> true);
    }

    private Menu drawer() {
        // The drawer's menu, whose items each store shows or hides.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }
}
