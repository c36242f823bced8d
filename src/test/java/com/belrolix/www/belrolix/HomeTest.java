package com.belrolix.www.belrolix;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.belrolix.www.belrolix.fragments.HomeFragment;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends BackendTestBase {

    @Test
    public void guestLandsOnTheStoresWithTheStoreEntriesOnly() throws Exception {
        launchHome();
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(listTexts(R.id.recyclerView).containsAll(Arrays.asList("How can we help you today?",
                GlobalResources.DAVAO_WET_MARKET_STORE, GlobalResources.DAVAO_GROCERY_STORE, GlobalResources.DAVAO_LPG_DELIVERY)));
        assertEquals(View.GONE, badge().getVisibility());
        assertTrue(visibleTexts(home.findViewById(R.id.HomeBottomNav)).containsAll(Arrays.asList("Sign in", "Register")));
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Sign in", "Register")));
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_wet_market).isVisible());
        assertTrue(menu.findItem(R.id.nav_grocery).isVisible());
        assertTrue(menu.findItem(R.id.nav_lpg_delivery).isVisible());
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

    @Test
    public void memberSeesTheMemberEntries() throws Exception {
        signIn("juan@example.com", "juan1234");
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_sign_out).isVisible());
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Welcome", "Juan", "3.5 Star Member")));
        assertEquals(View.VISIBLE, navHeader().findViewById(R.id.imgStar35).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.HomeBottomNav).getVisibility());
    }
}
