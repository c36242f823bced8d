package com.belrolix.www.belrolix;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolix.www.belrolix.activity.Home;
import com.belrolix.www.belrolix.fragments.SignInFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StoreBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement of stubs/ once, points GlobalResources.SITE_BASE_URL at it before
 * any request class loads, and launches Home as the app's launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    /**
     * This is static, so one backend serves every test in the JVM and its data builds up from test
     * to test.
     */
    protected static StoreBackend backend;
    protected Home home;
    protected ActivityController<Home> controller;

    @Before
    public void startBackend() {
        if (backend == null) {
            // Port 0 takes any free port, and url() carries the port that was chosen.
            backend = StoreBackend.start(0);
            GlobalResources.SITE_BASE_URL = backend.url();
        }
        // These statics hold the current store, category, brand and search. Clearing them keeps
        // one test's browsing out of the next test.
        GlobalResources.CURRENT_MARKET_STORE = "";
        GlobalResources.CURRENT_CATEGORY = "";
        GlobalResources.CURRENT_BRAND = "";
        GlobalResources.CURRENT_SEARCHTEXT = "";
    }

    protected Home launchHome() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    /** Starts the Home that the app asked for, as Android would after a relaunch. */
    protected Home relaunchHome() {
        Application app = RuntimeEnvironment.getApplication();
        // This takes the pending start away, so each relaunch needs a start of its own.
        return launch(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The first frame, which builds the toolbar's menu, is drawn before the screen's first request
     * goes out, as on a device, where no answer comes back within a frame.
     */
    private Home launch(Intent intent) {
        controller = Robolectric.buildActivity(Home.class, intent).create().visible();
        // Idles between the first frame and the rest of the lifecycle, so the menu exists before
        // any request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home = controller.start().postCreate(null).resume().get();
        return home;
    }

    /** Signs in through the drawer header's link, as a person does, and takes the relaunched Home. */
    protected Home signIn(String email, String password) throws Exception {
        openSignInFromTheHeader();
        submitSignIn(email, password);
        // A successful sign-in shows up as a started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return relaunchHome();
    }

    protected void openSignInFromTheHeader() throws Exception {
        launchHome();
        navHeader().findViewById(R.id.txtSignIn).performClick();
        waitFor(() -> shownFragment() instanceof SignInFragment);
    }

    protected void submitSignIn(String email, String password) throws Exception {
        type(R.id.etxtEmail, email);
        type(R.id.etxtPassword, password);
        click(R.id.btnSignIn);
    }

    /** Registers a new member at the backend, saves a Bucana address, and signs in as that member. */
    protected Home signInNewMember() throws Exception {
        // A new address on every call keeps the registration from being refused as a duplicate.
        String email = "m" + System.nanoTime() + "@example.com";
        post("/do-customer-registration-mobile", "FirstName=Ana&LastName=Cruz&MobileNo=0917-000-0000&EmailAddress=" + email + "&Password=pw&ConfirmPassword=pw");
        signIn(email, "pw");
        // The address needs the member ID, which exists only in the session after sign-in.
        post("/do-update-member-address-mobile", "CustomerID=" + GlobalResources.getSessionString(home, GlobalResources.MEMBER_ID) + "&ShipAddress=12 Rizal St&ShipBarangay=1&ShipCity=Davao City");
        return home;
    }

    /** Posts a form to the backend directly, to set up data; returns its answer. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        // Only spaces are encoded, so form values must not contain '&', '=' or '+'.
        c.getOutputStream().write(form.replace(" ", "+").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits until the screen's list has its answer: it is shown and has rows (the cart's is shown empty first). */
    protected RecyclerView shownList(int listId) throws Exception {
        waitFor(() -> {
            RecyclerView list = home.findViewById(listId);
            // If the list has no rows the wait runs the full 10 s. The cart avoids this by showing
            // an "empty" row.
            return list != null && list.isShown() && list.getAdapter().getItemCount() > 0;
        });
        return home.findViewById(listId);
    }

    /** The list's row at a position, scrolled into view as a person scrolls to it. */
    protected View row(int listId, int position) throws Exception {
        RecyclerView list = shownList(listId);
        list.scrollToPosition(position);
        // Rows off screen have no view holder until the scroll has been laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of the shown list, top to bottom, scrolling through it. */
    protected List<String> listTexts(int listId) throws Exception {
        List<String> texts = new ArrayList<>();
        // The row count is read once, before the scrolling starts.
        int rows = shownList(listId).getAdapter().getItemCount();
        for (int i = 0; i < rows; i++) {
            texts.addAll(visibleTexts(row(listId, i)));
        }
        return texts;
    }

    /** The toolbar's bayong badge. */
    protected TextView badge() {
        return home.findViewById(R.id.txtCartCountBadge);
    }

    protected View navHeader() {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** Taps a drawer entry: the menu hands it to Home's listener, as NavigationView does. */
    protected void openDrawerItem(int id) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idles once so the fragment change from the menu action runs.
        waitFor(() -> true);
    }

    protected Fragment shownFragment() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void type(int id, String text) {
        ((EditText) home.findViewById(R.id.fragment_container).findViewById(id)).setText(text);
    }

    protected void click(int id) throws Exception {
        home.findViewById(R.id.fragment_container).findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Taps the view and returns the message of the alert that it brings up (null if none comes). */
    protected String tap(int id) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        click(id);
        // If no new alert comes within 10 s, the latest dialog is still the earlier one and null
        // is returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ShadowDialog.getLatestDialog() == before ? null : dialogMessage();
    }

    /** The message of the dialog shown last, such as the server's answer. */
    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must have a message view, or the cast fails.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper, where Volley answers, until the condition holds or 10 s pass. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A timeout does not fail here. The caller's next assertion reports it.
        long end = System.currentTimeMillis() + 10000;
        // Idles before the first check, so work that is already posted counts.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < end) {
            // The sleep leaves time for Volley's network threads to post their answers to the main
            // looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void waitForText(String text) throws Exception {
        waitFor(() -> visibleTexts(home.getWindow().getDecorView()).contains(text));
    }

    /** The texts that a person sees: every shown TextView's text, top to bottom. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // An empty TextView adds nothing. A TextView's children are not visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
