package com.belrolix.www.belrolix;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.belrolix.www.belrolix.fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends BackendTestBase {

    @Test
    public void guestLandsOnTheStoresWithTheStoreEntriesOnly() throws Exception {
        launchHome();
        waitForText(GlobalResources.DAVAO_LPG_DELIVERY);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_wet_market).isVisible());
        assertTrue(menu.findItem(R.id.nav_grocery).isVisible());
        assertTrue(menu.findItem(R.id.nav_lpg_delivery).isVisible());
        assertFalse(menu.findItem(R.id.nav_my_profile).isVisible());
        assertFalse(menu.findItem(R.id.nav_sign_out).isVisible());
    }

    @Test
    public void memberSeesTheMemberEntries() throws Exception {
        signIn("juan@example.com", "juan1234");

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_sign_out).isVisible());
        assertTrue(visibleTexts(navHeader()).contains("Welcome"));
    }
}
