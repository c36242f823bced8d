/*
 * Robolectric tests of the Home screen's landing: what a guest and a member see, what Back does,
 * and how the store list reacts when the barangay list request fails. Each test launches Home and
 * waits for a known text before it reads the view tree. backend.answerNext scripts the next answer
 * for one path, so it has to come before the launch that sends that request.
 */
package com.belrolix.www.belrolix;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.belrolix.www.belrolix.fragments.HomeFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends BackendTestBase {

    @Test
    public void guestLandsOnTheStoresWithTheStoreEntriesOnly() throws Exception {
        launchHome();
        // The LPG entry appears only once the barangay list has arrived, as the failure test below
        // shows, so waiting for it means the list is complete.
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(listTexts(R.id.recyclerView).containsAll(Arrays.asList("How can we help you today?",
                GlobalResources.DAVAO_WET_MARKET_STORE, GlobalResources.DAVAO_GROCERY_STORE, GlobalResources.DAVAO_LPG_DELIVERY)));
        // A guest has no bayong, so the cart count badge stays hidden.
        assertEquals(View.GONE, badge().getVisibility());
        assertTrue(visibleTexts(home.findViewById(R.id.HomeBottomNav)).containsAll(Arrays.asList("Sign in", "Register")));
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Sign in", "Register")));
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_wet_market).isVisible());
        assertTrue(menu.findItem(R.id.nav_grocery).isVisible());
        assertTrue(menu.findItem(R.id.nav_lpg_delivery).isVisible());
        // The meat section and the member items stay hidden on a guest's landing; only the three
        // store entries show.
        assertFalse(menu.findItem(R.id.nav_meat_section).isVisible());
        assertFalse(menu.findItem(R.id.nav_my_profile).isVisible());
        assertFalse(menu.findItem(R.id.nav_sign_out).isVisible());
    }

    @Test
    public void backOnTheLandingLeavesTheApp() throws Exception {
        launchHome();
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Refused, then failed: the barangay list does not come, and the two stores that need none are offered. */
    @Test
    public void theWetMarketAndGroceryShowWhenTheBarangayListDoesNotCome() throws Exception {
        // A refused answer carries its own message, which reaches the dialog unchanged, and the
        // LPG entry is dropped.
        backend.answerNext("/get-lpg-delivery-barangay-mobile", "{\"Response\":\"Failed\",\"ResponseMessage\":\"Please try again later.\"}");
        launchHome();
        List<String> texts = listTexts(R.id.recyclerView);
        assertTrue(texts.containsAll(Arrays.asList(GlobalResources.DAVAO_WET_MARKET_STORE, GlobalResources.DAVAO_GROCERY_STORE)));
        assertFalse(texts.contains(GlobalResources.DAVAO_LPG_DELIVERY));
        assertTrue(home.findViewById(R.id.recyclerView).isShown());
        assertEquals("Please try again later.", dialogMessage());

        // With a null answer the test expects the generic server-error text rather than a message
        // from the body.
        backend.answerNext("/get-lpg-delivery-barangay-mobile", null);
        launchHome();
        assertTrue(listTexts(R.id.recyclerView).containsAll(Arrays.asList(GlobalResources.DAVAO_WET_MARKET_STORE, GlobalResources.DAVAO_GROCERY_STORE)));
        assertTrue(home.findViewById(R.id.recyclerView).isShown());
        assertEquals("Server responded with an error response while performing the request.", dialogMessage());
    }

    @Test
    public void memberSeesTheMemberEntries() throws Exception {
        // The expected header below (name Juan, 3.5 Star Member and its star image) depends on the
        // backend's record for this account.
        signIn("juan@example.com", "juan1234");
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_sign_out).isVisible());
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Welcome", "Juan", "3.5 Star Member")));
        assertEquals(View.VISIBLE, navHeader().findViewById(R.id.imgStar35).getVisibility());
        // Members get no Sign in / Register bottom bar.
        assertEquals(View.GONE, home.findViewById(R.id.HomeBottomNav).getVisibility());
    }
}
