/*
 * Drives Home's account screens through Robolectric against the test backend: registering, signing
 * in, resetting a password, signing out, the dashboard, the profile, addresses and changing the
 * password. Each test starts from launchHome or signIn and acts on views inside fragment_container
 * with type, click and tapBottomBar. It then runs the main looper with waitFor until the server's
 * answer shows as a toast, a dialog or another fragment. Signing in and signing out make the app
 * start a new Home, so relaunchHome must run before the session, the header or the drawer is read
 * again. The tests whose names end in LeftBeforeItsAnswer press Back while a request is out and
 * check that its late answer doesn't bring the left screen back.
 */
package com.belrolix.www.belrolix;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrolix.www.belrolix.activity.Home;
import com.belrolix.www.belrolix.fragments.ChangePasswordFragment;
import com.belrolix.www.belrolix.fragments.DashboardFragment;
import com.belrolix.www.belrolix.fragments.ForgotPasswordFragment;
import com.belrolix.www.belrolix.fragments.MyAddressesFragment;
import com.belrolix.www.belrolix.fragments.MyOrderFragment;
import com.belrolix.www.belrolix.fragments.MyProfileFragment;
import com.belrolix.www.belrolix.fragments.RegisterFragment;
import com.belrolix.www.belrolix.fragments.SignInFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, sign in, forgot password, sign out, dashboard, profile, addresses, password. */
public class AccountTest extends BackendTestBase {

    @Test
    public void registerFromTheGuestBarThenTheSameEmailIsRefused() throws Exception {
        // register gives a fresh email built from the first name and System.nanoTime, so repeated
        // runs against the same backend don't collide, and it returns only once SignInFragment is
        // shown.
        String email = register("Ana", "pass1234");

        // The toast is read from Robolectric's shadow, which keeps the latest toast shown during
        // this test.
        assertEquals("Your registration was successful. You may now sign in.", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment() instanceof SignInFragment);

        // The same email is sent a second time: the refusal comes back as a dialog and the app
        // stays on RegisterFragment.
        click(R.id.txtRegister);
        fillRegistration("Ana", email, "pass1234");
        click(R.id.btnRegister);
        assertDialog("The email address " + email + " is already registered.");
        assertTrue(shownFragment() instanceof RegisterFragment);
    }

    @Test
    public void registerLeftBeforeItsAnswer() throws Exception {
        launchHome();
        tapBottomBar(R.id.HomeBottomNav, R.id.navRegister);
        // A unique email keeps this registration from being refused as a duplicate, so leaving
        // early is the only thing tested.
        fillRegistration("Dan", "dan" + System.nanoTime() + "@example.com", "pass1234");
        leaveBeforeTheAnswer(() -> home.findViewById(R.id.btnRegister).performClick());
        // After Back, the answer that arrives late must not put RegisterFragment back in the
        // container.
        assertFalse(shownFragment() instanceof RegisterFragment);
    }

    @Test
    public void signInStoresTheSessionAndShowsTheMemberHeader() throws Exception {
        launchHome();
        tapBottomBar(R.id.HomeBottomNav, R.id.navSignIn);
        submitSignIn("juan@example.com", "juan1234");
        // A successful sign-in makes the app start a new Home. waitFor polls until that start is
        // recorded, and relaunchHome then builds it, because only the new Home shows the member
        // header.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        relaunchHome();

        // Session values are read through GlobalResources with the relaunched Home as the context.
        assertTrue(session(GlobalResources.MEMBER_IS_LOGGEDIN));
        assertEquals("1", GlobalResources.getSessionString(home, GlobalResources.MEMBER_ID));
        assertEquals("Regular", GlobalResources.getSessionString(home, GlobalResources.MEMBER_TYPE));
        // visibleTexts skips views that aren't VISIBLE, so this checks the header as a person sees
        // it.
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Welcome", "Juan", "3.5 Star Member")));
        assertEquals(View.VISIBLE, navHeader().findViewById(R.id.imgStar35).getVisibility());
        assertTrue(drawerMenu().findItem(R.id.nav_my_profile).isVisible());
        // A signed-in member no longer sees the guest bottom bar on Home.
        assertEquals(View.GONE, home.findViewById(R.id.HomeBottomNav).getVisibility());
    }

    @Test
    public void signInLeftBeforeItsAnswer() throws Exception {
        // openSignInFromTheHeader launches a guest Home first, so this test begins signed out.
        openSignInFromTheHeader();
        type(R.id.etxtEmail, "juan@example.com");
        type(R.id.etxtPassword, "juan1234");
        leaveBeforeTheAnswer(() -> home.findViewById(R.id.btnSignIn).performClick());
        assertFalse(shownFragment() instanceof SignInFragment);
    }

    @Test
    public void forgotPasswordFromTheSignInLink() throws Exception {
        openSignInFromTheHeader();
        click(R.id.txtForgotPassword);
        assertTrue(shownFragment() instanceof ForgotPasswordFragment);

        // An email the backend doesn't know is refused first, and the same screen then takes the
        // second attempt.
        type(R.id.etxtEmail, "nobody@example.com");
        click(R.id.btnSubmit);
        assertDialog("The email address is not registered.");

        type(R.id.etxtEmail, "juan@example.com");
        click(R.id.btnSubmit);
        assertDialog("We have sent the instructions to reset your password to juan@example.com.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Ok on the success alert leads back to SignInFragment, and waitFor lets that fragment
        // transaction run.
        waitFor(() -> shownFragment() instanceof SignInFragment);
        assertTrue(shownFragment() instanceof SignInFragment);
    }

    @Test
    public void forgotPasswordLeftBeforeItsAnswer() throws Exception {
        openSignInFromTheHeader();
        click(R.id.txtForgotPassword);
        type(R.id.etxtEmail, "juan@example.com");
        leaveBeforeTheAnswer(() -> home.findViewById(R.id.btnSubmit).performClick());
        // Ok on an alert that the late answer brings up.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // waitFor with a condition that is always true idles the main looper once, so the
        // transaction queued by that Ok runs before the check.
        waitFor(() -> true);
        assertFalse(shownFragment() instanceof ForgotPasswordFragment);
    }

    @Test
    public void signOutFromTheDrawerMakesHomeAGuestsAgain() throws Exception {
        // signIn returns the Home shown after signing in. It is kept so the test can check that
        // signing out finishes it.
        Home member = signIn("buyer@example.com", "corp1234");
        openDrawerItem(R.id.nav_sign_out);
        relaunchHome();

        assertTrue("Back must not show the member's Home", member.isFinishing());
        assertFalse(session(GlobalResources.MEMBER_IS_LOGGEDIN));
        assertTrue(visibleTexts(navHeader()).containsAll(Arrays.asList("Sign in", "Register")));
        assertFalse(visibleTexts(navHeader()).contains("Welcome"));
        // The drawer's sign-out entry is hidden for a guest.
        assertFalse(drawerMenu().findItem(R.id.nav_sign_out).isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.HomeBottomNav).getVisibility());
    }

    @Test
    public void dashboardFromTheHeaderOpensEachAccountScreen() throws Exception {
        signIn("juan@example.com", "juan1234");
        // The welcome text in the drawer header opens the dashboard.
        navHeader().findViewById(R.id.txtWelcome).performClick();
        waitFor(() -> shownFragment() instanceof DashboardFragment);
        assertTrue(visibleTexts(shownFragment().getView()).contains("Welcome Juan!"));

        // items and screens are parallel arrays: the bar entry at index i must open the fragment
        // at index i. For example, index 2, navMyOrders, must show MyOrderFragment.
        int[] items = {R.id.navMyProfile, R.id.navMyAddresses, R.id.navMyOrders, R.id.navChangePassword};
        Class<?>[] screens = {MyProfileFragment.class, MyAddressesFragment.class, MyOrderFragment.class, ChangePasswordFragment.class};
        for (int i = 0; i < items.length; i++) {
            tapBottomBar(R.id.DashboardBottomNav, items[i]);
            assertEquals(screens[i], shownFragment().getClass());
            // Each round goes back to the dashboard first, because the tapped bar is
            // DashboardBottomNav and it has to be shown again.
            tapBottomBar(R.id.DashboardBottomNav, R.id.navMyDashboard);
            assertTrue(shownFragment() instanceof DashboardFragment);
        }
    }

    @Test
    public void myProfileIsFilledSavedAndSeenAgain() throws Exception {
        // A freshly registered member is used, so the profile starts from the registration values
        // and the edits touch no other test's member.
        String email = register("Ana", "pass1234");
        signIn(email, "pass1234");
        openDrawerItem(R.id.nav_my_profile);
        // The profile is loaded from the server, so the test waits until the first name field
        // shows the registered value.
        waitFor(() -> text(R.id.etxtFirstName).equals("Ana"));
        assertEquals(email, text(R.id.etxtEmail));

        type(R.id.etxtFirstName, "Anita");
        type(R.id.etxtMobileNo, "0917-555-0101");
        click(R.id.btnUpdate);
        assertDialog("Your profile has been updated successfully.");
        // Saving also writes the new first name into the session.
        assertEquals("Anita", GlobalResources.getSessionString(home, GlobalResources.MEMBER_FIRST_NAME));

        // Opening the profile again reloads it from the server, which shows that the change was
        // stored and not just left in the fields.
        openDrawerItem(R.id.nav_my_profile);
        waitFor(() -> text(R.id.etxtFirstName).equals("Anita"));
        assertEquals("Anita", text(R.id.etxtFirstName));
        assertEquals("0917-555-0101", text(R.id.etxtMobileNo));
    }

    @Test
    public void myAddressesChecksTheFieldsAndShowsTheSavedBarangay() throws Exception {
        String email = register("Ben", "pass1234");
        signIn(email, "pass1234");
        openDrawerItem(R.id.nav_my_address);
        // The barangay spinner gets its adapter only when the address request answers. A new
        // member has no barangay yet, so the empty entry is selected.
        waitFor(() -> barangays().getAdapter() != null);
        assertEquals("", barangays().getSelectedItem());

        // The fields are checked in order, the shipping address before the barangay, and each
        // refusal is a dialog shown without a request.
        click(R.id.btnUpdate);
        assertDialog("Please enter your shipping address.");
        type(R.id.etxtShipAddress, "12 Sample Street");
        click(R.id.btnUpdate);
        assertDialog("Please select your barangay address.");

        // The barangay is chosen by its position in the served list. The reload below checks that
        // the label at that position comes back as the saved one.
        barangays().setSelection(3);
        // Idling the looper once lets the selection settle before Update is tapped.
        waitFor(() -> true);
        click(R.id.btnUpdate);
        assertDialog("Your address has been updated successfully.");

        openDrawerItem(R.id.nav_my_address);
        waitFor(() -> barangays().getAdapter() != null);
        assertEquals("12 Sample Street", text(R.id.etxtShipAddress));
        assertEquals("Agdao Proper, Agdao District", barangays().getSelectedItem());
    }

    @Test
    public void myAddressesLeftBeforeItsAnswer() throws Exception {
        signIn("juan@example.com", "juan1234");
        leaveBeforeTheAnswer(() -> {
            // The drawer entry and the pending fragment transaction run inside the request step,
            // so the address request is already out when Back is pressed.
            drawerMenu().performIdentifierAction(R.id.nav_my_address, 0);
            home.getSupportFragmentManager().executePendingTransactions();
        });
        assertFalse(shownFragment() instanceof MyAddressesFragment);
    }

    @Test
    public void myAddressesUpdateAfterAFailedLoadAsksForTheBarangay() throws Exception {
        signIn("juan@example.com", "juan1234");
        // The backend's next answer for the customer-info path is set to null, and the screen
        // reports it with the error dialog asserted below.
        backend.answerNext("/get-customer-info-mobile", null);
        openDrawerItem(R.id.nav_my_address);
        assertDialog("Server responded with an error response while performing the request.");

        // Even with a shipping address typed, the barangay check still refuses, since the failed
        // load left no barangay chosen.
        type(R.id.etxtShipAddress, "12 Sample Street");
        click(R.id.btnUpdate);
        assertDialog("Please select your barangay address.");
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLongerDoes() throws Exception {
        String email = register("Cora", "old12345");
        signIn(email, "old12345");
        openDrawerItem(R.id.nav_change_password);
        // Once its request answers, the change-password screen fills both the current email and
        // the new email with the member's email.
        waitFor(() -> text(R.id.etxtCurrentEmailAddress).equals(email));
        assertEquals(email, text(R.id.etxtNewEmailAddress));

        click(R.id.btnChangePassword);
        assertDialog("Please enter your current password.");
        // A refused field check leaves no loader dialog showing.
        assertFalse(GlobalResources.loaderDialog.isShowing());

        // A wrong current password passes the local checks and is refused by the server.
        type(R.id.etxtCurrentPassword, "wrong123");
        type(R.id.etxtNewPassword, "new12345");
        click(R.id.btnChangePassword);
        assertDialog("Your current password is incorrect.");

        type(R.id.etxtCurrentPassword, "old12345");
        click(R.id.btnChangePassword);
        assertDialog("Your account has been updated successfully.");

        openDrawerItem(R.id.nav_sign_out);
        relaunchHome();
        openSignInFromTheHeader();
        // After signing out, the old password is tried on a fresh guest Home.
        submitSignIn(email, "old12345");
        assertDialog("Invalid email address or password.");
        // A refused sign-in starts no new Home, so no started activity is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(session(GlobalResources.MEMBER_IS_LOGGEDIN));

        // The new password works, which shows that the change was stored on the server.
        signIn(email, "new12345");
        assertTrue(session(GlobalResources.MEMBER_IS_LOGGEDIN));
    }

    /** Registers a new member from the guest bottom bar and returns the email. */
    private String register(String firstName, String password) throws Exception {
        // For example, "Ana" gives an address that starts with "ana", followed by the nanosecond
        // count.
        String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
        launchHome();
        tapBottomBar(R.id.HomeBottomNav, R.id.navRegister);
        fillRegistration(firstName, email, password);
        click(R.id.btnRegister);
        // Registration succeeds only when the app moves to SignInFragment, so the wait ends there.
        waitFor(() -> shownFragment() instanceof SignInFragment);
        return email;
    }

    /**
     * Sends the screen's request and leaves the screen with Back before the answer comes (the Back
     * that first closes the loader is left out, so the loader shows until the answer), then waits for it.
     */
    private void leaveBeforeTheAnswer(Runnable request) throws Exception {
        // Waits first for any loader left from the previous step to close, so the loader seen
        // after the request belongs to this request. loaderDialog stays null until the app first
        // shows one.
        waitFor(() -> GlobalResources.loaderDialog == null || !GlobalResources.loaderDialog.isShowing());
        request.run();
        home.onBackPressed();
        // The loader closes once the late answer is handled, so the caller's checks see the state
        // after that answer.
        waitFor(() -> !GlobalResources.loaderDialog.isShowing());
    }

    /** Waits for the dialog that the action or the server's answer shows. */
    private void assertDialog(String message) throws Exception {
        // waitFor gives up after its timeout, so if the message never appears, the assertEquals
        // fails and shows the message that was actually there.
        waitFor(() -> message.equals(dialogMessage()));
        assertEquals(message, dialogMessage());
    }

    /**
     * The last name and mobile number are fixed, and the password is typed twice so the confirm
     * check passes.
     */
    private void fillRegistration(String firstName, String email, String password) {
        type(R.id.etxtFirstName, firstName);
        type(R.id.etxtLastName, "Reyes");
        type(R.id.etxtMobileNo, "0917-555-0100");
        type(R.id.etxtEmail, email);
        type(R.id.etxtPassword, password);
        type(R.id.etxtConfirmPassword, password);
    }

    private void tapBottomBar(int bar, int item) throws Exception {
        // The bar is looked up inside fragment_container because each bar belongs to the shown
        // fragment: HomeBottomNav on Home's screen, DashboardBottomNav on the dashboard.
        home.findViewById(R.id.fragment_container).findViewById(bar).findViewById(item).performClick();
        waitFor(() -> true);
    }

    private String text(int id) {
        // The lookup is limited to fragment_container, so the id must belong to the shown
        // fragment.
        return ((EditText) home.findViewById(R.id.fragment_container).findViewById(id)).getText().toString();
    }

    private Spinner barangays() {
        return home.findViewById(R.id.fragment_container).findViewById(R.id.spnrShipBarangay);
    }

    private Menu drawerMenu() {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private boolean session(String key) {
        return GlobalResources.getSessionBoolean(home, key);
    }
}
