/*
 * Tests the checkout screen end to end against the test backend. Most tests run through
 * checkOutTwoKilosOfLiempo or through addToCart and openCheckout. A member with a saved address is
 * signed in, a cart line is added straight through GlobalResources.AddToCart, and the cart's Check
 * out is tapped until CheckOutFragment shows the prefilled first name. Fields and spinners are
 * then set with type and select, and tap returns the message of the alert that Proceed brings up,
 * which is SUCCESS when the order is placed. backend.setting changes a CutOffHour value before
 * sending, which decides whether the advance-order question is asked.
 */
package com.belrolix.www.belrolix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrolix.www.belrolix.fragments.CartFragment;
import com.belrolix.www.belrolix.fragments.CheckOutFragment;
import com.belrolix.www.belrolix.fragments.HomeFragment;
import com.belrolix.www.belrolix.model.CartItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends BackendTestBase {

    /**
     * The whole text of the alert for a placed order. Tests compare it in full.
     */
    private static final String SUCCESS = "Thank you for your business. We have sent you a copy of your order to your email address."
            + " Our customer representative will contact you soon to verify your order.";

    @Test
    public void memberChecksOutTheGroceryCartByCashOnDelivery() throws Exception {
        // A cut-off hour of 24 keeps this order from being asked about as an advance order. With
        // 0, as in advanceOrderIsAskedAfterTheCutOffAndResent, the question comes up.
        backend.setting("CutOffHour.2", "24");
        signInNewMember();
        // addToCart takes a supplier product id, a measurement id and a quantity. Here the
        // quantity 4.0 gives the subtotal of Php 1,040.00 checked below.
        addToCart(201, 9, 4.0);
        openCheckout();

        // The amounts work out as 1,040.00 + 60.00 - 20.80 = 1,079.20.
        assertShows("Ana", "Cruz", "12 Rizal St", "Bucana, Talomo District",
                "Deliver on next operation day", "Php 1,040.00", "Php 60.00", "Php 20.80", "Php 1,079.20",
                "Please note that the minimum purchase for Barangay Bucana, Talomo District is Php 800.00");
        // getPosition gives -1 for a label the adapter lacks, so this new member is offered no
        // Terms.
        assertEquals(-1, adapter(R.id.spnrModeOfPayment).getPosition("Terms"));
        select(R.id.spnrDeliveryType, "Express Delivery (same day delivery)");
        // Express delivery raises the fee from 60.00 to 150.00, so the total becomes 1,040.00 +
        // 150.00 - 20.80 = 1,169.20.
        assertShows("Php 150.00", "Php 1,169.20");
        select(R.id.spnrModeOfPayment, "Cash on Delivery");
        // Cash on Delivery needs an expected payment amount; without one,
        // fieldChecksStopTheOrderBeforeItIsSent shows the order is refused.
        type(R.id.etxtExpectedPaymentAmount, "1200");
        assertEquals(SUCCESS, tap(R.id.btnProceed));
        closeSuccess();
        assertTrue(shownFragment() instanceof HomeFragment);
        // A placed order empties the cart, so the badge is no longer shown.
        assertFalse(home.findViewById(R.id.txtCartCountBadge).isShown());
    }

    @Test
    public void eachPlainModeOfPaymentPlacesTheOrder() throws Exception {
        backend.setting("CutOffHour.1", "24");
        signInNewMember();
        // Each pair is a mode's label and the id name of the amount field it needs, or null when
        // it needs none. The id is found by name with getIdentifier.
        String[][] modes = {{"Bank Transfer", "etxtTransferredAmount"}, {"RCBC Cash Express", null}, {"GCash", "etxtGCashPaymentAmount"}};
        for (String[] mode : modes) {
            // The line is added again in each round because the previous order emptied the cart.
            addToCart(101, 1, 2.0);
            openCheckout();
            select(R.id.spnrModeOfPayment, mode[0]);
            if (mode[1] != null) {
                type(home.getResources().getIdentifier(mode[1], "id", home.getPackageName()), "690");
            }
            // The mode's label is the assertion message, so a failure names the mode.
            assertEquals(mode[0], SUCCESS, tap(R.id.btnProceed));
            closeSuccess();
        }
    }

    /** Back while the order is sent: the order still confirms, and its Ok leaves the user where they went. */
    @Test
    public void anOrderSentBeforeLeavingCheckoutStillConfirms() throws Exception {
        checkOutTwoKilosOfLiempo();
        select(R.id.spnrModeOfPayment, "Cash on Delivery");
        type(R.id.etxtExpectedPaymentAmount, "1000");
        home.findViewById(R.id.btnProceed).performClick();
        // Back comes before the looper runs, so the order's answer arrives after the screen has
        // already changed.
        home.onBackPressed();
        waitFor(() -> SUCCESS.equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Ok on the late success alert leaves the cart shown, where Back went, not the home screen
        // that closeSuccess expects.
        assertTrue(shownFragment() instanceof CartFragment);
    }

    @Test
    public void termsPaysTheOrderOfAMemberWithTermDays() throws Exception {
        backend.setting("CutOffHour.3", "24");
        // This member has term days, so Terms is offered and shows 30 Days.
        signIn("buyer@example.com", "corp1234");
        addToCart(301, 10, 1.0);
        openCheckout();
        select(R.id.spnrModeOfPayment, "Terms");
        assertShows("30 Days");
        assertEquals(SUCCESS, tap(R.id.btnProceed));
    }

    @Test
    public void eWalletBalanceIsVerifiedAndPaysTheOrder() throws Exception {
        checkOutTwoKilosOfLiempo();
        select(R.id.spnrModeOfPayment, "E-Wallet Payment");
        type(R.id.etxtEWalletUsername, "ana.wallet");
        type(R.id.etxtEWalletUserPassword, "secret");

        // Verify is refused until addWalletAccount creates a wallet with these credentials and a
        // balance of 1000, after which the balance shows and pays the order.
        click(R.id.txtVerifyEWallet);
        assertShows("Invalid e-wallet username or password.");
        backend.addWalletAccount("Example Wallet Partner", "ana.wallet", "secret", 1000);
        click(R.id.txtVerifyEWallet);
        assertShows("E-Wallet Balance : 1000.00");
        assertEquals(SUCCESS, tap(R.id.btnProceed));
    }

    @Test
    public void payPalPaymentIsMadeBeforeTheOrderIsResent() throws Exception {
        checkOutTwoKilosOfLiempo();
        select(R.id.spnrModeOfPayment, "Paypal");

        ShadowActivity.IntentForResult payPal = proceedToPayPal();
        // A cancelled result sends no order, so the bayong still holds the line and Proceed can
        // start the payment again.
        shadowOf(home).receiveResult(payPal.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        payPal = proceedToPayPal(); // cancelled: the order was not sent, the bayong still holds it

        // The backend marks this payment id as paid before the confirmation is delivered, so the
        // resent order finds it.
        backend.markPaypalPaid("PAY-TEST-7171");
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        // The constructors are reached through getDeclaredConstructor and made accessible, so the
        // proof and the confirmation can be built with the payment id inside.
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        PaymentConfirmation paid = confirmation.newInstance("mock", null, proof.newInstance("approved", "PAY-TEST-7171", "", "sale", ""));
        Dialog before = ShadowDialog.getLatestDialog();
        // Delivering RESULT_OK with the confirmation extra to the same request is what resends the
        // order.
        shadowOf(home).receiveResult(payPal.intent, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, paid));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(SUCCESS, dialogMessage());
    }

    @Test
    public void advanceOrderIsAskedAfterTheCutOffAndResent() throws Exception {
        checkOutTwoKilosOfLiempo();
        // The cut-off is set to 0 after the screen has opened, so only the check at Proceed meets
        // it.
        backend.setting("CutOffHour.1", "0");
        select(R.id.spnrModeOfPayment, "Cash on Delivery");
        type(R.id.etxtExpectedPaymentAmount, "700");

        String ask = "Orders to Davao - Wet Market placed from 0:00 onwards are delivered on the next operation day."
                + " Do you want to place this as an advance order?";
        assertEquals(ask, tap(R.id.btnProceed));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ask, tap(R.id.btnProceed));
        Dialog before = ShadowDialog.getLatestDialog();
        ((AlertDialog) before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(SUCCESS, dialogMessage());
    }

    @Test
    public void fieldChecksStopTheOrderBeforeItIsSent() throws Exception {
        checkOutTwoKilosOfLiempo();
        int[] fields = {R.id.etxtFirstName, R.id.etxtLastName, R.id.etxtMobileNo, R.id.etxtEmail, R.id.etxtShipAddress};
        String[] messages = {"Please enter your first name.", "Please enter your last name.", "Please enter your mobile number.",
                "Please enter your email address.", "Please enter your shipping address."};
        for (int i = 0; i < fields.length; i++) {
            EditText field = home.findViewById(fields[i]);
            String value = field.getText().toString();
            // A single space is refused like an empty field, and each value is restored so that
            // only one field is blank at a time.
            field.setText(" ");
            assertEquals(messages[i], tap(R.id.btnProceed));
            field.setText(value);
        }
        // The empty label is the blank barangay choice.
        select(R.id.spnrBarangay, "");
        assertEquals("Please select your barangay address.", tap(R.id.btnProceed));
        select(R.id.spnrBarangay, "Bucana, Talomo District");
        String[][] modes = {{"Cash on Delivery", "Please enter expected payment amount."},
                {"Bank Transfer", "Please enter transferred amount."}, {"GCash", "Please enter GCash payment amount."}};
        for (String[] mode : modes) {
            // Each mode is refused for its own missing amount field.
            select(R.id.spnrModeOfPayment, mode[0]);
            assertEquals(mode[1], tap(R.id.btnProceed));
        }
    }

    @Test
    public void serverRefusesAnOrderBelowTheBarangayMinimumOrWithAnUnknownVoucher() throws Exception {
        checkOutTwoKilosOfLiempo();
        select(R.id.spnrModeOfPayment, "RCBC Cash Express");

        select(R.id.spnrBarangay, "Toril Proper, Toril District");
        // Here the fee is 100.00, so the total is 640.00 + 100.00 = 740.00, below the barangay's
        // 1,000.00 minimum.
        assertShows("Php 100.00", "Php 740.00",
                "Please note that the minimum purchase for Barangay Toril Proper, Toril District is Php 1,000.00");
        // The server's refusal writes the amount without a thousands separator.
        assertEquals("The minimum purchase for Barangay Toril Proper, Toril District is Php 1000.00.", tap(R.id.btnProceed));
        select(R.id.spnrBarangay, "Bucana, Talomo District");

        type(R.id.etxtGiftCertificateCode, "GC-NONE");
        // An unknown code is refused both by Verify and again at Proceed.
        assertEquals("Invalid gift certificate code.", tap(R.id.txtVerifyVoucher));
        assertEquals("Invalid gift certificate code.", tap(R.id.btnProceed));
        type(R.id.etxtGiftCertificateCode, "GC-100");
        click(R.id.txtVerifyVoucher);
        // A verified code lowers the shown total to Php 590.00.
        assertShows("Php 590.00");
        assertEquals(SUCCESS, tap(R.id.btnProceed));
    }

    @Test
    public void proceedAfterTheDetailsFailedToLoadAsksForTheBarangay() throws Exception {
        signInNewMember();
        addToCart(101, 1, 2.0);
        // The backend's next answer for the checkout details is null, so tapping Check out ends in
        // the error alert.
        backend.answerNext("/get-checkout-details-mobile", null);
        home.findViewById(R.id.imgMenuCart).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_container).findViewById(R.id.btnCheckOut) != null);
        assertEquals("Server responded with an error response while performing the request.", tap(R.id.btnCheckOut));

        type(R.id.etxtFirstName, "Ana");
        type(R.id.etxtLastName, "Cruz");
        type(R.id.etxtMobileNo, "0917-000-0000");
        type(R.id.etxtEmail, "ana@example.com");
        type(R.id.etxtShipAddress, "12 Rizal St");
        // Typed fields can't make up for the barangay list that never loaded, so Proceed still
        // asks for the barangay.
        assertEquals("Please select your barangay address.", tap(R.id.btnProceed));
    }

    @Test
    public void leavingCheckoutBeforeItsDetailsArriveShowsTheCart() throws Exception {
        signInNewMember();
        addToCart(101, 1, 2.0);
        home.findViewById(R.id.imgMenuCart).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_container).findViewById(R.id.btnCheckOut) != null);
        home.findViewById(R.id.fragment_container).findViewById(R.id.btnCheckOut).performClick();
        home.getSupportFragmentManager().executePendingTransactions(); // checkout opens and asks for its details
        home.onBackPressed();
        // Right after Back, the latest dialog is the loader for the details request, still open.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        waitFor(() -> !loader.isShowing()); // the details arrive
        // Once the details arrive, the cart stays shown and checkout doesn't come back.
        assertTrue(shownFragment() instanceof CartFragment);
    }

    private void checkOutTwoKilosOfLiempo() throws Exception {
        // The cut-off of 24 is set before the cart is filled, so no test using this setup gets the
        // advance-order question unless it changes the setting.
        backend.setting("CutOffHour.1", "24");
        signInNewMember();
        addToCart(101, 1, 2.0);
        openCheckout();
    }

    private void closeSuccess() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ok on the success alert returns to HomeFragment.
        waitFor(() -> shownFragment() instanceof HomeFragment);
    }

    private void assertShows(String... texts) throws Exception {
        // The wait comes first so the texts can arrive. The assertion then prints every shown text
        // when one is missing.
        waitFor(() -> visibleTexts(home.findViewById(R.id.fragment_container)).containsAll(List.of(texts)));
        List<String> shown = visibleTexts(home.findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
    }

    private ShadowActivity.IntentForResult proceedToPayPal() throws Exception {
        // Each call to getNextStartedActivityForResult removes one recorded start, so the loop
        // empties the list.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // skips the starts made before this step, such as the relaunch of Home at sign-in
        }
        click(R.id.btnProceed);
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so any bits set above the code
        // don't matter.
        assertEquals(7171, started.requestCode & 0xffff);
        return started;
    }

    private void addToCart(int supplierProductId, int measurementId, double qty) throws Exception {
        // The CartItem is built in the test and handed to GlobalResources.AddToCart, skipping the
        // store screens. The wait ends when the badge shows.
        CartItem item = new CartItem("");
        item.setSupplierProductID(supplierProductId);
        item.setMeasurementID(measurementId);
        item.setQty(qty);
        item.setRemarks("");
        GlobalResources.AddToCart(home, home, item);
        waitFor(() -> home.findViewById(R.id.txtCartCountBadge).isShown());
    }

    /** Opens the cart from the toolbar and taps its Check out. */
    private void openCheckout() throws Exception {
        home.findViewById(R.id.imgMenuCart).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_container).findViewById(R.id.btnCheckOut) != null);
        click(R.id.btnCheckOut);
        // The first name must be filled too, because the screen's fields come from its details
        // request and are empty before it answers.
        waitFor(() -> shownFragment() instanceof CheckOutFragment && ((EditText) home.findViewById(R.id.etxtFirstName)).length() > 0);
    }

    @SuppressWarnings("unchecked")
    private ArrayAdapter<String> adapter(int spinnerId) {
        return (ArrayAdapter<String>) ((Spinner) home.findViewById(spinnerId)).getAdapter();
    }

    private void select(int spinnerId, String label) throws Exception {
        ((Spinner) home.findViewById(spinnerId)).setSelection(adapter(spinnerId).getPosition(label));
        waitFor(() -> true);
    }
}
