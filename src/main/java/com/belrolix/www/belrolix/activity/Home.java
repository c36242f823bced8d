/*
 * Runs the app's storefront shell: a toolbar, a navigation drawer and one fragment container whose
 * content changes when the user taps drawer items, header links, the search box or the cart icon.
 * The current store, category, brand and search text live in static GlobalResources fields.
 * Handlers set these fields before replacing the fragment, so the next screen finds them already
 * updated. Changing store, going home, signing out or confirming an LPG delivery area sets those
 * fields, starts a new Home and finishes this one, because only onCreate picks the root fragment
 * and the drawer items to show. The LPG entry first fetches the member's barangays with Volley and
 * then shows a dialog that records the chosen delivery area. A static count of live instances
 * keeps the PayPal service running while any Home exists.
 */
package com.belrolix.www.belrolix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.config.Config;
import com.belrolix.www.belrolix.fragments.CartFragment;
import com.belrolix.www.belrolix.fragments.ChangePasswordFragment;
import com.belrolix.www.belrolix.fragments.ContactUsFragment;
import com.belrolix.www.belrolix.fragments.DashboardFragment;
import com.belrolix.www.belrolix.fragments.GroceryFragment;
import com.belrolix.www.belrolix.fragments.HomeFragment;
import com.belrolix.www.belrolix.fragments.LPGDeliveryFragment;
import com.belrolix.www.belrolix.fragments.MyAddressesFragment;
import com.belrolix.www.belrolix.fragments.MyOrderFragment;
import com.belrolix.www.belrolix.fragments.MyProfileFragment;
import com.belrolix.www.belrolix.fragments.ProductByGroupFragment;
import com.belrolix.www.belrolix.fragments.RegisterFragment;
import com.belrolix.www.belrolix.fragments.SettingsFragment;
import com.belrolix.www.belrolix.fragments.SignInFragment;
import com.belrolix.www.belrolix.fragments.TrackOrderFragment;
import com.belrolix.www.belrolix.fragments.WetMarketFragment;
import com.belrolix.www.belrolix.model.Barangay;
import com.belrolix.www.belrolix.request.BarangayRequest;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, so every drawer tap reaches onNavigationItemSelected once
 * onCreate registers this activity on the NavigationView.
 */
public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field because the header click handlers, onNavigationItemSelected and
     * onBackPressed all close or query the drawer after onCreate has returned.
     */
    private DrawerLayout drawer;

    // Homes alive now. A relaunch creates the new Home before the old one is destroyed.
    private static int liveHomes = 0;

    /**
     * Assigned in onCreateOptionsMenu and read inside the query listener set up there, so it is
     * null until the toolbar menu has been inflated.
     */
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because every lookup searches
        // inside activity_home.
        setContentView(R.layout.activity_home);

        // The PayPal service is started with the app's configuration for as long as a Home lives.
        // onDestroy of the last Home alive stops it.
        liveHomes++;
        Intent intent = new Intent(this, PayPalService.class);

        // The configuration from Config rides along as an extra. startService on a service that is
        // already running delivers the intent again and does not create a second service instance.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Config.configPaypal);

        startService(intent);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what routes onCreateOptionsMenu's search and cart
        // items into it.
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The toggle ties the toolbar's drawer icon to the drawer. The two strings describe the
        // open and close actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current open or closed state, which may have
        // been restored from saved state.
        toggle.syncState();

        // Only a fresh start picks a root fragment. After a configuration change the fragment
        // manager restores the previous fragment itself, and replacing it here would discard what
        // the user was viewing.
        if (savedInstanceState == null) {

            // An empty store means the landing page, and each of the three known store values
            // picks its own root fragment. A value matching none of the four leaves the container
            // empty. None of these root fragments is added to the back stack, so Back from them
            // leaves the activity.
            if (GlobalResources.CURRENT_MARKET_STORE.equals("")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commit();

                // Only the landing-page case marks a drawer item as checked.
                navigationView.setCheckedItem(R.id.nav_home);

            } else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_WET_MARKET_STORE)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new WetMarketFragment()).commit();
            } else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_GROCERY_STORE)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new GroceryFragment()).commit();
            }  else if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LPGDeliveryFragment()).commit();
            }
        }


        // The drawer header holds the sign-in and register links, the welcome text, the sign-out
        // link and nine star icons with a label. Index 0 is its first header view.
        final View headerView = navigationView.getHeaderView(0);

        final ImageView imgStar1 = headerView.findViewById(R.id.imgStar1);
        final ImageView imgStar15 = headerView.findViewById(R.id.imgStar15);
        final ImageView imgStar2 = headerView.findViewById(R.id.imgStar2);
        final ImageView imgStar25 = headerView.findViewById(R.id.imgStar25);
        final ImageView imgStar3 = headerView.findViewById(R.id.imgStar3);
        final ImageView imgStar35 = headerView.findViewById(R.id.imgStar35);
        final ImageView imgStar4 = headerView.findViewById(R.id.imgStar4);
        final ImageView imgStar45 = headerView.findViewById(R.id.imgStar45);
        final ImageView imgStar5 = headerView.findViewById(R.id.imgStar5);
        final TextView txtStarLabel = headerView.findViewById(R.id.txtStarLabel);
        final ImageView imgUser = headerView.findViewById(R.id.imgUser);

        final TextView txtSignIn = headerView.findViewById(R.id.txtSignIn);
        final TextView txtRegister = headerView.findViewById(R.id.txtRegister);
        final TextView txtWelcome = headerView.findViewById(R.id.txtWelcome);
        final TextView txtWelcomeName = headerView.findViewById(R.id.txtWelcomeName);
        final TextView txtSignOut = headerView.findViewById(R.id.txtSignOut);

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header links push their screen onto the back stack, so Back returns to the store
                // page, and then close the drawer so the new screen is visible.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SignInFragment()).addToBackStack(null).commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new RegisterFragment()).addToBackStack(null).commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });

        txtWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The welcome word and the member's name both lead to the same dashboard screen.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).addToBackStack(null).commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });

        txtWelcomeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).addToBackStack(null).commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });

        txtSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes logged-out default values before ClearSession. The new Home then reads
                // MEMBER_IS_LOGGEDIN in onCreate and rebuilds the header and menu for a guest.
                GlobalResources.setSessionBoolean(getApplicationContext(), GlobalResources.MEMBER_IS_LOGGEDIN, false);
                GlobalResources.setSessionString(getApplicationContext(), GlobalResources.MEMBER_ID, "0");
                GlobalResources.setSessionString(getApplicationContext(), GlobalResources.MEMBER_TYPE, "Regular");

                GlobalResources.ClearSession(getApplicationContext());

                Intent intent = new Intent(getApplicationContext(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Relaunch Home, and close this one so Back does not show the member's screen
                startActivity(intent);
                finish();

            }

        });


        // All nine star icons and the label start hidden, so after the rank check below at most
        // one icon shows. A guest never gets past this point with any of them visible.
        imgStar1.setVisibility(View.GONE);
        imgStar15.setVisibility(View.GONE);
        imgStar2.setVisibility(View.GONE);
        imgStar25.setVisibility(View.GONE);
        imgStar3.setVisibility(View.GONE);
        imgStar35.setVisibility(View.GONE);
        imgStar4.setVisibility(View.GONE);
        imgStar45.setVisibility(View.GONE);
        imgStar5.setVisibility(View.GONE);
        txtStarLabel.setVisibility(View.GONE);

        // The member branch reads the rank, label and first name from the session. The guest
        // branch only switches which links show.
        if (GlobalResources.getSessionBoolean(getApplicationContext(),GlobalResources.MEMBER_IS_LOGGEDIN)) {
            String memSessionStarRank = GlobalResources.getSessionString(getApplicationContext(), GlobalResources.MEMBER_STAR_RANK);
            // Defaults to 0.0 when no rank is stored. That value lies below every range, so no
            // star shows and the label stays hidden, although it still receives text below.
            Double memStarRank = 0.0;

            if (!memSessionStarRank.equals("")) {
                // The stored rank is text and is parsed as a double. A stored value that is not a
                // number makes Double.valueOf throw NumberFormatException here.
                memStarRank = Double.valueOf(memSessionStarRank);
            }

            // Ranks map to half-star steps, each including its lower bound and excluding its upper
            // one. For example, 3.7 fails every earlier test, passes 3.5 <= r < 4 and shows
            // imgStar35 with the label. A rank of 5 or more shows imgStar5, and anything below 1
            // shows no icon.
            if ((1 <= memStarRank) && (memStarRank < 1.5)) {
                imgStar1.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((1.5 <= memStarRank) && (memStarRank < 2)) {
                imgStar15.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((2 <= memStarRank) && (memStarRank < 2.5)) {
                imgStar2.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((2.5 <= memStarRank) && (memStarRank < 3)) {
                imgStar25.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((3 <= memStarRank) && (memStarRank < 3.5)) {
                imgStar3.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((3.5 <= memStarRank) && (memStarRank < 4)) {
                imgStar35.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((4 <= memStarRank) && (memStarRank < 4.5)) {
                imgStar4.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if ((4.5 <= memStarRank) && (memStarRank < 5)) {
                imgStar45.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            } else if (5 <= memStarRank) {
                imgStar5.setVisibility(View.VISIBLE);
                txtStarLabel.setVisibility(View.VISIBLE);
            }

            // The label text comes from its own session key, not from the numeric rank, so it is
            // set even when no icon is visible.
            txtStarLabel.setText(GlobalResources.getSessionString(getApplicationContext(), GlobalResources.MEMBER_STAR_RANK_LABEL));

            String memSessionFirstName = GlobalResources.getSessionString(getApplicationContext(), GlobalResources.MEMBER_FIRST_NAME);

            // For a member the sign-in and register links hide and the welcome pair shows.
            // txtSignOut stays hidden in both branches, so members sign out through the drawer's
            // sign-out item.
            txtWelcome.setText("Welcome");
            txtWelcomeName.setText(memSessionFirstName);

            txtWelcome.setVisibility(View.VISIBLE);
            txtWelcomeName.setVisibility(View.VISIBLE);
            txtSignOut.setVisibility(View.GONE);
            txtSignIn.setVisibility(View.GONE);
            txtRegister.setVisibility(View.GONE);

        } else {

            // A guest sees only the sign-in and register links.
            txtSignIn.setVisibility(View.VISIBLE);
            txtRegister.setVisibility(View.VISIBLE);
            txtWelcome.setVisibility(View.GONE);
            txtWelcomeName.setVisibility(View.GONE);
            txtSignOut.setVisibility(View.GONE);

        }

        // Drawer visibility is rebuilt in full on every create. The three store entries always
        // show, every section and brand item is first hidden, and then only the current store's
        // group is shown.
        Menu menu = navigationView.getMenu();

        menu.findItem(R.id.nav_wet_market).setVisible(true);
        menu.findItem(R.id.nav_grocery).setVisible(true);
        menu.findItem(R.id.nav_lpg_delivery).setVisible(true);

        menu.findItem(R.id.nav_meat_section).setVisible(false);
        menu.findItem(R.id.nav_seafoods_section).setVisible(false);
        menu.findItem(R.id.nav_fruit_veg_section).setVisible(false);
        menu.findItem(R.id.nav_halal).setVisible(false);
        menu.findItem(R.id.nav_others).setVisible(false);

        menu.findItem(R.id.nav_food_beverages_cooking).setVisible(false);
        menu.findItem(R.id.nav_personal_care_laundry).setVisible(false);
        menu.findItem(R.id.nav_pet_care).setVisible(false);
        menu.findItem(R.id.nav_grocery_others).setVisible(false);

        menu.findItem(R.id.nav_petronas_phoenix).setVisible(false);
        menu.findItem(R.id.nav_petron_gasul).setVisible(false);
        menu.findItem(R.id.nav_pryce_gas).setVisible(false);
        menu.findItem(R.id.nav_solane).setVisible(false);

        // Example: with CURRENT_MARKET_STORE equal to the grocery store, only the four grocery
        // sections become visible. An empty store, the landing page, shows no section items at
        // all.
        if(GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_WET_MARKET_STORE)) {

            menu.findItem(R.id.nav_meat_section).setVisible(true);
            menu.findItem(R.id.nav_seafoods_section).setVisible(true);
            menu.findItem(R.id.nav_fruit_veg_section).setVisible(true);
            menu.findItem(R.id.nav_halal).setVisible(true);
            menu.findItem(R.id.nav_others).setVisible(true);

        } else if(GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_GROCERY_STORE)) {

            menu.findItem(R.id.nav_food_beverages_cooking).setVisible(true);
            menu.findItem(R.id.nav_personal_care_laundry).setVisible(true);
            menu.findItem(R.id.nav_pet_care).setVisible(true);
            menu.findItem(R.id.nav_grocery_others).setVisible(true);

        } else if(GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY)) {

            menu.findItem(R.id.nav_petronas_phoenix).setVisible(true);
            menu.findItem(R.id.nav_petron_gasul).setVisible(true);
            menu.findItem(R.id.nav_pryce_gas).setVisible(true);
            menu.findItem(R.id.nav_solane).setVisible(true);
        }

        // The account items follow the same session flag that chose the header layout above.
        if (GlobalResources.getSessionBoolean(getApplicationContext(),GlobalResources.MEMBER_IS_LOGGEDIN)) {
            menu.findItem(R.id.nav_my_profile).setVisible(true);
            menu.findItem(R.id.nav_my_address).setVisible(true);
            menu.findItem(R.id.nav_order_history).setVisible(true);
            menu.findItem(R.id.nav_change_password).setVisible(true);
            menu.findItem(R.id.nav_sign_out).setVisible(true);

        } else {
            menu.findItem(R.id.nav_my_profile).setVisible(false);
            menu.findItem(R.id.nav_my_address).setVisible(false);
            menu.findItem(R.id.nav_order_history).setVisible(false);
            menu.findItem(R.id.nav_change_password).setVisible(false);
            menu.findItem(R.id.nav_sign_out).setVisible(false);

        }

    }

    @Override
    protected void onDestroy() {
        // Decrements first and stops the service only when the count reaches zero. During a
        // relaunch the count goes from 1 to 2 when the new Home is created and back to 1 here, so
        // the service keeps running.
        if (--liveHomes == 0) {
            stopService(new Intent(this, PayPalService.class));
        }
        // The superclass call comes last, after the service decision, matching the order of the
        // cleanup.
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating toolbar_menu supplies the search action and the cart item that are looked up
        // next.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        final MenuItem mySearchActionMenuItem = menu.findItem(R.id.btnSearch);
        final MenuItem cartItem = menu.findItem(R.id.mnuCart);

        searchView = (SearchView) mySearchActionMenuItem.getActionView();
        // Walks the SearchView's child views so its query text is drawn in white against the
        // toolbar.
        changeSearchViewTextColor(searchView);

        // The query field inside the SearchView gets the app's white font colour for its hint as
        // well.
        EditText searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setHintTextColor(getResources().getColor(R.color.colorWhiteFont));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Collapses the search field back to its icon before the results screen appears.
                if(!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                // The submitted text goes into the shared static field before the fragment switch,
                // the same way drawer items pass category and brand. Store and category are left
                // as they are.
                GlobalResources.CURRENT_SEARCHTEXT = s;

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                mySearchActionMenuItem.collapseActionView();

                // Returning false leaves the SearchView free to run its own default submit
                // handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing does nothing on its own; only submitting a query opens results.
                return false;
            }
        });


        // The cart item uses a custom action layout holding an icon and a count badge. The icon,
        // the badge and the menu item each get a listener, and all three open the cart the same
        // way.
        FrameLayout rootView = (FrameLayout) MenuItemCompat.getActionView(cartItem);
        ImageView cartImage = rootView.findViewById(R.id.imgMenuCart);

        TextView txtCartCountBadge = rootView.findViewById(R.id.txtCartCountBadge);

        txtCartCountBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadCartFragment();
            }
        });

        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadCartFragment();
            }
        });

        cartItem.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                LoadCartFragment();
                return true;
            }
        });


        // Returning true makes the toolbar show the inflated menu.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Built up front but used only by the cases that relaunch Home: home, the two stores and
        // sign-out.
        Intent intent = new Intent(getApplicationContext(), Home.class);

        switch (item.getItemId()) {
            case R.id.nav_home:
            {
                // Clears store, category and search text; unlike the store cases, it leaves
                // CURRENT_BRAND as it was.
                GlobalResources.CURRENT_MARKET_STORE = "";
                GlobalResources.CURRENT_CATEGORY = "";
                GlobalResources.CURRENT_SEARCHTEXT = "";

                // The activity is started from the application context, which is not an activity
                // and so needs FLAG_ACTIVITY_NEW_TASK. finish then closes this Home so that only
                // the new one remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                finish();

                break;
            }

            case R.id.nav_wet_market: {

                // Choosing a store clears category, brand and search text, so the relaunched Home
                // opens the store's root fragment with no filter.
                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                GlobalResources.CURRENT_CATEGORY = "";
                GlobalResources.CURRENT_BRAND = "";
                GlobalResources.CURRENT_SEARCHTEXT = "";

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                finish();

                break;
            }

            case R.id.nav_meat_section: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                // Section items keep this Home and swap only the fragment. The store is set again
                // in case the section is chosen while another store's fields are current.
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_MEAT;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_seafoods_section: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_SEAFOODS;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_fruit_veg_section: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_halal: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_HALAL;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_others: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_OTHERS;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_grocery: {

                // Same pattern as the wet market, with the grocery store's root fragment and
                // sections.
                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                GlobalResources.CURRENT_CATEGORY = "";
                GlobalResources.CURRENT_BRAND = "";
                GlobalResources.CURRENT_SEARCHTEXT = "";

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                finish();

                break;
            }

            case R.id.nav_food_beverages_cooking: {

                // Grocery sections differ from one another only in the category constant they set.
                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_FOOD_BEVERAGES_COOKING;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_personal_care_laundry: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_PERSONAL_CARE_LAUNDRY;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_pet_care: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_PET_CARE;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_grocery_others: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_GROCERY_OTHERS;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_lpg_delivery: {

                // Does not switch store here. The store changes and Home relaunches only after a
                // barangay is confirmed in PromptDeliveryArea.
                SelectDeliveryArea();

                break;
            }

            case R.id.nav_petronas_phoenix: {

                // Brand items fix the store to LPG delivery and the category to CATEGORY_LPG, then
                // set the brand that the product list screen is opened for.
                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                GlobalResources.CURRENT_BRAND = GlobalResources.BRAND_LPG_PETRONAS_PHOENIX;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_petron_gasul: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                GlobalResources.CURRENT_BRAND = GlobalResources.BRAND_LPG_PETRON_GASUL;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_pryce_gas: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                GlobalResources.CURRENT_BRAND = GlobalResources.BRAND_LPG_PRYCEGAS;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_solane: {

                GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                GlobalResources.CURRENT_BRAND = GlobalResources.BRAND_LPG_SOLANE;
                GlobalResources.CURRENT_SEARCHTEXT = "";

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProductByGroupFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_my_profile: {

                // Account and info screens leave the store, category, brand and search fields
                // untouched, so Back returns to the same product view.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyProfileFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_my_address: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyAddressesFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_contact_us: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ContactUsFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_change_password: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ChangePasswordFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_settings: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_order_history: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyOrderFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_track_order: {

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackOrderFragment()).addToBackStack(null).commit();

                break;
            }

            case R.id.nav_sign_out: {

                // Same logged-out reset as the header's sign-out link. The relaunched Home then
                // builds its guest header and menu from the cleared session.
                GlobalResources.setSessionBoolean(getApplicationContext(), GlobalResources.MEMBER_IS_LOGGEDIN, false);
                GlobalResources.setSessionString(getApplicationContext(), GlobalResources.MEMBER_ID, "0");
                GlobalResources.setSessionString(getApplicationContext(), GlobalResources.MEMBER_TYPE, "Regular");

                GlobalResources.ClearSession(getApplicationContext());

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Relaunch Home, and close this one so Back does not show the member's screen
                startActivity(intent);
                finish();

                break;
            }
        }

        // Runs after every case, including those that have just called finish.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true shows the tapped item as selected.
        return true;
    }


    @Override
    public void onBackPressed() {
        // The count comes from getFragmentManager's back stack and is read before the drawer
        // check, although it matters only when the drawer is closed.
        int count = getFragmentManager().getBackStackEntryCount();

        // An open drawer takes the Back press first. Otherwise one back stack entry is popped, and
        // with none left the default Back closes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (count == 0) {
                super.onBackPressed();
            } else if (count >= 1) {
                getFragmentManager().popBackStack();
            }
        }
    }

    private void changeSearchViewTextColor(View view) {

        // Depth-first walk. A TextView is recoloured and its search stops there. A ViewGroup has
        // each child visited. Null and any other view are skipped.
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    private void LoadCartFragment() {
        // Clears category and search text before opening the cart, but leaves store and brand in
        // place.
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CartFragment()).addToBackStack(null).commit();
    }

    /**
     * Fetches the member's barangay list and hands it to PromptDeliveryArea from the response
     * callback. Nothing is shown until the request returns.
     */
    private void SelectDeliveryArea() {

        // Filled inside the listener and passed on whole. It is final so the anonymous listener
        // can add to it.
        final ArrayList<Barangay> barangayList = new ArrayList<>();

        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // getString throws JSONException if either key is missing, which sends control
                    // to the catch below.
                    final String status = jsonResponse.getString("Response");
                    final String statusMessage = jsonResponse.getString("ResponseMessage");

                    if (status.equals("Success")) {

                        // BarangayList arrives as a string that itself holds a JSON array, so it
                        // is parsed a second time.
                        final JSONArray BarangayList = new JSONArray(jsonResponse.getString("BarangayList"));

                        // An empty list opens no dialog and shows no message.
                        if (BarangayList.length() > 0) {
                            for (int ctr = 0; ctr < BarangayList.length(); ctr++) {
                                JSONObject item = BarangayList.getJSONObject(ctr);

                                // CoverageID is read as text and parsed to an Integer, while
                                // MinimumPurchase is read directly as a number.
                                Integer coverageID = Integer.parseInt(item.getString("CoverageID"));
                                String barangay = item.getString("Barangay");
                                String district = item.getString("District");
                                Double minimumPurchase = item.getDouble("MinimumPurchase");

                                Barangay objBarangay = new Barangay(coverageID, barangay, district, minimumPurchase);

                                barangayList.add(objBarangay);
                            }

                            PromptDeliveryArea(barangayList);
                        }
                    } else {
                        // Any status other than Success shows the server's ResponseMessage in a
                        // dialog with one Ok button and no action.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);

                        builder.setMessage(statusMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON prints the stack trace and passes this activity to
                    // GlobalResources.ShowRequestError.
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(Home.this);
                }
            }
        };

        // Start getting Location List

        BarangayRequest barangayRequest = new BarangayRequest(Home.this, GlobalResources.getSessionString(getApplicationContext(), GlobalResources.MEMBER_ID), responseListener);

        // Uses the app-wide REQUEST_TIMEOUT with Volley's default retry count and backoff
        // multiplier.
        barangayRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(getApplicationContext());

        // Adding the request to the queue sends it in the background. Volley calls
        // responseListener back on the main thread, so the dialog can be built there.
        queue.add(barangayRequest);

        // End getting Location List

    }

    /**
     * Builds a dialog with a city spinner and a barangay spinner. Their selections write straight
     * into the GlobalResources delivery fields, and Proceed reads those fields back.
     */
    private void PromptDeliveryArea(final ArrayList<Barangay> barangayList) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);

        // Inflated with a null parent because the dialog supplies its own container once setView
        // is called.
        View alertViewDeliveryLocation = LayoutInflater.from(this).inflate(R.layout.alert_delivery_location, null);

        Spinner spnrCity = alertViewDeliveryLocation.findViewById(R.id.spnrCity);
        Spinner spnrBarangay = alertViewDeliveryLocation.findViewById(R.id.spnrBarangay);

        Button btnProceed = alertViewDeliveryLocation.findViewById(R.id.btnProceed);
        Button btnCancel = alertViewDeliveryLocation.findViewById(R.id.btnCancel);

        ArrayList<String> cityList = new ArrayList<>();
        // The city spinner offers one fixed city.
        cityList.add("Davao City");

        ArrayAdapter<String> cityListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_measurment_layout, cityList);
        cityListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCity.setAdapter(cityListAdapter);

        // Preselects the stored city by matching its text against the adapter's entries.
        spnrCity.setSelection(cityListAdapter.getPosition(GlobalResources.CURRENT_DELIVERY_CITY));

        ArrayList<String> barangayListString = new ArrayList<>();
        // A blank first row lets the spinner start with no barangay chosen. Each real row reads
        // "Barangay, District"; for example, barangay X in district Y shows as "X, Y".
        barangayListString.add("");
        for (int row = 0; row < barangayList.size(); row++) {
            barangayListString.add(barangayList.get(row).getBarangay() + ", " + barangayList.get(row).getDistrict());
        }

        ArrayAdapter<String> barangayListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_measurment_layout, barangayListString);
        barangayListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrBarangay.setAdapter(barangayListAdapter);

        // Resetting the id to "0" and the name to blank each time the dialog opens selects the
        // blank row, so the user has to choose again before Proceed accepts.
        GlobalResources.CURRENT_DELIVERY_BARANGAY_ID = "0";
        GlobalResources.CURRENT_DELIVERY_BARANGAY = "";

        spnrBarangay.setSelection(barangayListAdapter.getPosition(GlobalResources.CURRENT_DELIVERY_BARANGAY));

        alertDialogBuilder.setView(alertViewDeliveryLocation);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        spnrCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every city selection stores the same fixed city id along with the chosen city
                // name.
                GlobalResources.CURRENT_DELIVERY_CITY_ID = "445";
                GlobalResources.CURRENT_DELIVERY_CITY = spnrCity.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrBarangay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label back to a coverage id by rebuilding each "Barangay,
                // District" string and comparing it. If two entries share a label, the later one's
                // id is kept. The blank row matches no entry.
                GlobalResources.CURRENT_DELIVERY_BARANGAY = spnrBarangay.getSelectedItem().toString();

                for (int ctr = 0; ctr < barangayList.size(); ctr++) {
                    if ((barangayList.get(ctr).getBarangay() + ", " + barangayList.get(ctr).getDistrict()).equals(GlobalResources.CURRENT_DELIVERY_BARANGAY)) {
                        GlobalResources.CURRENT_DELIVERY_BARANGAY_ID = barangayList.get(ctr).getCoverageID().toString();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed needs a coverage id other than blank or "0". Otherwise it only shows a
                // toast and keeps the dialog open.
                if (GlobalResources.CURRENT_DELIVERY_BARANGAY_ID.equals("") || GlobalResources.CURRENT_DELIVERY_BARANGAY_ID.equals("0")) {
                    Toast.makeText(getApplicationContext(), "Please select barangay.", Toast.LENGTH_LONG).show();
                } else {

                    // With an area chosen, it switches to the LPG store with no brand. The
                    // relaunched Home then shows LPGDeliveryFragment and the four brand items in
                    // the drawer.
                    GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                    GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                    GlobalResources.CURRENT_BRAND = "";
                    GlobalResources.CURRENT_SEARCHTEXT = "";

                    Intent intent = new Intent(getApplicationContext(), Home.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Relaunch Home
                    getApplicationContext().startActivity(intent);
                    finish();

                    // Dismissed after finish. finish only schedules the activity's destruction, so
                    // the dialog is still attached when it is dismissed.
                    alertDialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. The store stays unchanged, and the delivery
                // fields keep whatever the spinners last wrote.
                alertDialog.dismiss();
            }
        });

        // Shown only after both spinners and both buttons have their listeners.
        alertDialog.show();
    }
}
