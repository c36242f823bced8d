/*
 * Drives a checkout screen: it loads the member's contact, shipping, cart, barangay,
 * payment-method and bank data from the server, lets the user adjust them, and posts the order.
 * onCreateView binds the views, shows or hides them by login state, wires the listeners, and
 * starts LoadMemberDetails, whose reply fills the spinners; their selection listeners then
 * recompute shipping and the grand total from fields shared across the class. Proceed runs
 * doCheckOutOrder, which validates input, sends a CheckoutRequest and branches on the reply:
 * finish, offer an advance order and resend, or hand off to the PayPal SDK, whose result returns
 * through onActivityResult and triggers a second submission carrying the payment reference.
 */
package com.belrolix.www.belrolix.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.config.Config;
import com.belrolix.www.belrolix.request.CheckoutRequest;
import com.belrolix.www.belrolix.request.EWalletRequest;
import com.belrolix.www.belrolix.request.GiftCertificateRequest;
import com.belrolix.www.belrolix.request.LoadCheckOutDetailsRequest;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose working state lives in fields rather than method arguments: the JSON lists from
 * the server, the current payment code and bank, and the money amounts that the listeners combine
 * into GrandTotal. Views are looked up once in onCreateView and reused by the later callbacks and
 * request replies.
 */
public class CheckOutFragment extends Fragment {
    /**
     * Payment-specific labels and notes; each group is made visible by the mode-of-payment
     * listener only while its own method code is selected, and hidden again when another method is
     * chosen.
     */
    TextView txtEWalletTypeLabel,txtRCBCCE1,txtRCBCCE2,txtRCBCCE3,txtRCBCCE4,txtRCBCCE5,txtRCBCCE6,txtRCBCCE7;
    TextView txtTermsNote1,txtTermsNote2,txtTermsNote3,txtGCashNote1,txtGCashNote2,txtPaypalNotes;
    TextView txtPaymentMethod,txtExpectedPaymentAmountLabel,txtBankTransferBankLabel,txtBankTransferredAmountLabel;
    TextView txtBankAccountName,txtBankAccountNo,txtBankTransferNote,txtEWalletNote,txtGCashPaymentAmountLabel;
    TextView txtEWalletUsername,txtEWalletUserPassword,txtEWalletAmount,txtVerifyEWallet;
    TextView txtAccountDetails,txtFirstNameLabel,txtLastNameLabel,txtMiddleNameLabel,txtShipTo,txtShipToContactNo,txtContactDetails;
    TextView txtTelNoLabel,txtMobileNoLabel,txtEmailAddressLabel,txtShippingAddress,txtShipAddressLabel;
    TextView txtShipBarangayLabel,txtShipCityLabel,txtShipStateProvinceLabel,txtShipZipCodeLabel,txtShipCountryLabel,txtShipOtherDetailsLabel,txtPONoLabel,txtDeliveryTypeLabel,txtOtherInstructions;
    TextView txtTotalAmountDue,txtTotalDelivery,txtGiftCertificateAmount,txtDiscount,txtGrandTotal,txtMinimumPurchaseNote;
    TextView txtGiftCertificate,txtVerifyVoucher;
    ImageView imgRCBCCE1,imgRCBCCE2,imgRCBCCE3,imgGCashPayment,imgPaypalPayment;
    /**
     * Input fields for the order; doCheckOutOrder reads their text at submit time, and
     * LoadMemberDetails pre-fills the account and shipping ones from the member record returned by
     * the server.
     */
    EditText etxtFirstName,etxtLastName,etxtMiddleName,etxtTelNo,etxtMobileNo,etxtEmail,etxtShipTo,etxtShiptoContactNo,etxtShipAddress,etxtShipCity,etxtShipProvince,etxtShipZipCode,etxtShipCountry,etxtShipOtherDetails,etxtPONo,etxtOtherInstructions,etxtGiftCertificateCode,etxtExpectedPaymentAmount,etxtTransferredAmount,etxtEWalletUsername,etxtEWalletUserPassword,etxtGCashPaymentAmount;
    /**
     * The spinners hold only display text; each selection listener finds the matching JSON record
     * by comparing that text with fields of each record in the parallel JSONArray below.
     */
    Spinner spnrBarangay,spnrModeOfPayment,spnrDeliveryType,spnrBankTransferBank,spnrEWalletType;
    Button btnProceed,btnCancel;

    /**
     * Inflated layout, kept so the request callbacks and dialogs can use its context after
     * onCreateView has returned.
     */
    View rootView;
    String strCartJSON;

    /**
     * Display strings for spnrBarangay, each built as "Barangay, District" with an empty first
     * entry; BList holds the matching records that carry the rates and CoverageID.
     */
    ArrayList<String> bList = new ArrayList<String>();
    JSONArray BList = new JSONArray();
    /**
     * Coverage ID of the chosen barangay, sent as the shipping barangay in the checkout request;
     * the barangay listener sets it to "0" when the selection matches no record.
     */
    String strCoverageAreaID = "0";
    /**
     * The two delivery labels; the text "Deliver on next operation day" is compared literally in
     * the listeners and in doCheckOutOrder to pick the standard rate and delivery type "0".
     */
    ArrayList<String> deliverytypeList = new ArrayList<String>();
    JSONArray DeliveryTypeList = new JSONArray();

    /**
     * Mode-of-payment display names for the spinner, with MOPList holding the records that map
     * each name to its short Code.
     */
    ArrayList<String> mopList = new ArrayList<String>();
    JSONArray MOPList = new JSONArray();
    /**
     * Current mode-of-payment code (for example "COD", "BT", "EWP", "Terms" or "Paypal"); it
     * decides which payment widgets show, which amounts are validated and what is sent. Its
     * starting value "BT" makes LoadMemberDetails preselect the method with that code.
     */
    String strMOP = "BT";
    /**
     * Bank names for the transfer spinner and the records carrying BankAbrv, AccountNo and
     * AccountName.
     */
    ArrayList<String> bankList = new ArrayList<String>();
    JSONArray BankList = new JSONArray();
    /**
     * Code, account number and account name of the chosen transfer bank; doCheckOutOrder sends
     * them only when strMOP is "BT". The starting code decides which bank LoadMemberDetails
     * preselects.
     */
    String strBankCode = "BDO";
    String strBankAccountNo = "0000-0000-0000";
    String strBankAccountName = "EXAMPLE FRESH GOODS TRADING";
    /**
     * Cart lines from the server; used to sum TotalAmountDue for the current store and to build
     * the PayPal item list.
     */
    JSONArray BayongList = new JSONArray();

    /**
     * E-wallet type names for spnrEWalletType, with EWalletList holding their records.
     */
    ArrayList<String> ewalletList = new ArrayList<String>();
    JSONArray EWalletList = new JSONArray();
    /**
     * Term days from the member record, passed with each checkout request and shown in the terms
     * note; a value of "" or "0" keeps the "Terms" method out of the list.
     */
    String strTermDays = "0";

    /**
     * Per-barangay rates filled by the barangay listener: the wet-market pair applies when the
     * store ID is "1", the grocery trio when it is "2", where the delivery type picks the standard
     * or express charge.
     */
    Double WetMarketMinimumPurchase = 0.00;
    Double WetMarketShippingCharges = 0.00;
    Double GroceryMinimumPurchase = 0.00;
    Double GroceryShippingCharges = 0.00;
    Double GroceryExpressShippingCharges = 0.00;
    /**
     * Money figures combined as GrandTotal = TotalAmountDue + ShippingCharges -
     * GiftCertificateAmount - Discount, for example 1000 + 50 - 100 - 20 = 930. The listeners that
     * change one of these terms recompute the total and redraw it.
     */
    Double TotalAmountDue = 0.00;
    Double ShippingCharges = 0.00;
    Double GiftCertificateAmount = 0.00;
    Double Discount = 0.00;
    Double GrandTotal = 0.00;
    Double MinimumPurchase = 600.00;
    String strGCashNote1 = "";
    String strGCashNote2 = "";
    String strPaypalNotes = "";
    /**
     * PayPal surcharge as text, replaced by the server's PaypalCharges; it becomes an extra PayPal
     * item when above zero and is sent with the order only for the "Paypal" method, otherwise
     * "0.00" goes out.
     */
    String strPaypalCharges = "0.00";
    /**
     * PayPal payment ID and full confirmation JSON, filled by onActivityResult and cleared by each
     * Proceed tap so a new order starts without them.
     */
    String strPaypalPaymentRefID = "";
    String strPaypalPaymentFullResponse = "";
    /**
     * Guard against double submission: set when doCheckOutOrder starts, and cleared again whenever
     * validation fails or the server reply leaves the order open.
     */
    Boolean blnISCheckOut = false;
    /**
     * "1" once the user has accepted the server's advance-order prompt; kept in a field so the
     * resubmission after PayPal reuses the same choice.
     */
    String strIsAdvanceOrder = "0";

    public CheckOutFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views, starts with the account, shipping and total views hidden, then either swaps
     * in SignInFragment for a guest or reveals them for a logged-in member. Listeners are attached
     * before LoadMemberDetails is called, so the spinners it fills later already have their
     * handlers when the selections fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        getActivity().setTitle("Checkout");

        txtAccountDetails = rootView.findViewById(R.id.txtAccountDetails);
        txtFirstNameLabel = rootView.findViewById(R.id.txtFirstNameLabel);
        txtLastNameLabel = rootView.findViewById(R.id.txtLastNameLabel);
        txtMiddleNameLabel = rootView.findViewById(R.id.txtMiddleNameLabel);
        txtContactDetails = rootView.findViewById(R.id.txtContactDetails);
        txtTelNoLabel = rootView.findViewById(R.id.txtTelNoLabel);
        txtMobileNoLabel = rootView.findViewById(R.id.txtMobileNoLabel);
        txtEmailAddressLabel = rootView.findViewById(R.id.txtEmailAddressLabel);
        txtShipTo = rootView.findViewById(R.id.txtShipTo);
        txtShipToContactNo = rootView.findViewById(R.id.txtShipToContactNo);
        txtShippingAddress = rootView.findViewById(R.id.txtShippingAddress);
        txtShipAddressLabel = rootView.findViewById(R.id.txtShipAddressLabel);
        txtShipBarangayLabel = rootView.findViewById(R.id.txtShipBarangayLabel);
        txtShipCityLabel = rootView.findViewById(R.id.txtShipCityLabel);
        txtShipStateProvinceLabel = rootView.findViewById(R.id.txtShipStateProvinceLabel);
        txtShipZipCodeLabel = rootView.findViewById(R.id.txtShipZipCodeLabel);
        txtShipCountryLabel = rootView.findViewById(R.id.txtShipCountryLabel);
        txtShipOtherDetailsLabel = rootView.findViewById(R.id.txtShipOtherDetailsLabel);
        txtPONoLabel = rootView.findViewById(R.id.txtPONoLabel);
        txtDeliveryTypeLabel = rootView.findViewById(R.id.txtDeliveryTypeLabel);
        txtOtherInstructions = rootView.findViewById(R.id.txtOtherInstructions);
        txtTotalAmountDue = rootView.findViewById(R.id.txtTotalAmountDue);
        txtTotalDelivery = rootView.findViewById(R.id.txtTotalDelivery);
        txtGiftCertificateAmount = rootView.findViewById(R.id.txtGiftCertificateAmount);
        txtDiscount = rootView.findViewById(R.id.txtDiscount);
        txtGrandTotal = rootView.findViewById(R.id.txtGrandTotal);
        txtMinimumPurchaseNote = rootView.findViewById(R.id.txtMinimumPurchaseNote);
        txtGiftCertificate = rootView.findViewById(R.id.txtGiftCertificate);
        txtVerifyVoucher = rootView.findViewById(R.id.txtVerifyVoucher);

        txtPaymentMethod = rootView.findViewById(R.id.txtPaymentMethod);



        etxtFirstName = rootView.findViewById(R.id.etxtFirstName);
        etxtLastName = rootView.findViewById(R.id.etxtLastName);
        etxtMiddleName = rootView.findViewById(R.id.etxtMiddleName);
        etxtTelNo = rootView.findViewById(R.id.etxtTelNo);
        etxtMobileNo = rootView.findViewById(R.id.etxtMobileNo);
        etxtEmail = rootView.findViewById(R.id.etxtEmail);
        etxtShipTo = rootView.findViewById(R.id.etxtShipTo);
        etxtShiptoContactNo = rootView.findViewById(R.id.etxtShiptoContactNo);
        etxtShipAddress = rootView.findViewById(R.id.etxtShipAddress);
        spnrBarangay = rootView.findViewById(R.id.spnrBarangay);
        etxtShipCity = rootView.findViewById(R.id.etxtShipCity);
        etxtShipProvince = rootView.findViewById(R.id.etxtShipProvince);
        etxtShipZipCode = rootView.findViewById(R.id.etxtShipZipCode);
        etxtShipCountry = rootView.findViewById(R.id.etxtShipCountry);
        etxtShipOtherDetails = rootView.findViewById(R.id.etxtShipOtherDetails);
        etxtGiftCertificateCode = rootView.findViewById(R.id.etxtGiftCertificateCode);
        spnrModeOfPayment = rootView.findViewById(R.id.spnrModeOfPayment);
        etxtPONo = rootView.findViewById(R.id.etxtPONo);
        spnrDeliveryType = rootView.findViewById(R.id.spnrDeliveryType);
        etxtOtherInstructions = rootView.findViewById(R.id.etxtOtherInstructions);

        //mode of payment - cod
        txtExpectedPaymentAmountLabel = rootView.findViewById(R.id.txtExpectedPaymentAmountLabel);
        etxtExpectedPaymentAmount = rootView.findViewById(R.id.etxtExpectedPaymentAmount);
        //mode of payment - bank transfer
        txtBankTransferBankLabel = rootView.findViewById(R.id.txtBankTransferBankLabel);
        spnrBankTransferBank = rootView.findViewById(R.id.spnrBankTransferBank);
        txtBankAccountName = rootView.findViewById(R.id.txtBankAccountName);
        txtBankAccountNo = rootView.findViewById(R.id.txtBankAccountNo);
        txtBankTransferredAmountLabel = rootView.findViewById(R.id.txtBankTransferredAmountLabel);
        etxtTransferredAmount = rootView.findViewById(R.id.etxtTransferredAmount);
        txtBankTransferNote = rootView.findViewById(R.id.txtBankTransferNote);
        //mode of payment - e-wallet
        txtEWalletTypeLabel = rootView.findViewById(R.id.txtEWalletTypeLabel);
        spnrEWalletType = rootView.findViewById(R.id.spnrEWalletType);
        txtEWalletNote = rootView.findViewById(R.id.txtEWalletNote);
        txtEWalletUsername = rootView.findViewById(R.id.txtEWalletUsername);
        etxtEWalletUsername = rootView.findViewById(R.id.etxtEWalletUsername);
        txtEWalletUserPassword = rootView.findViewById(R.id.txtEWalletUserPassword);
        etxtEWalletUserPassword = rootView.findViewById(R.id.etxtEWalletUserPassword);
        txtEWalletAmount = rootView.findViewById(R.id.txtEWalletAmount);
        txtVerifyEWallet = rootView.findViewById(R.id.txtVerifyEWallet);
        //mode of payment - rcbc
        txtRCBCCE1 = rootView.findViewById(R.id.txtRCBCCE1);
        txtRCBCCE2 = rootView.findViewById(R.id.txtRCBCCE2);
        txtRCBCCE3 = rootView.findViewById(R.id.txtRCBCCE3);
        txtRCBCCE4 = rootView.findViewById(R.id.txtRCBCCE4);
        txtRCBCCE5 = rootView.findViewById(R.id.txtRCBCCE5);
        txtRCBCCE6 = rootView.findViewById(R.id.txtRCBCCE6);
        txtRCBCCE7 = rootView.findViewById(R.id.txtRCBCCE7);
        imgRCBCCE1 = rootView.findViewById(R.id.imgRCBCCE1);
        imgRCBCCE2 = rootView.findViewById(R.id.imgRCBCCE2);
        imgRCBCCE3 = rootView.findViewById(R.id.imgRCBCCE3);
        //mode of payment - terms
        txtTermsNote1 = rootView.findViewById(R.id.txtTermsNote1);
        txtTermsNote2 = rootView.findViewById(R.id.txtTermsNote2);
        txtTermsNote3 = rootView.findViewById(R.id.txtTermsNote3);
        //mode of payment - gcash
        imgGCashPayment = rootView.findViewById(R.id.imgGCashPayment);
        txtGCashNote1 = rootView.findViewById(R.id.txtGCashNote1);
        txtGCashNote2 = rootView.findViewById(R.id.txtGCashNote2);
        txtGCashPaymentAmountLabel = rootView.findViewById(R.id.txtGCashPaymentAmountLabel);
        etxtGCashPaymentAmount = rootView.findViewById(R.id.etxtGCashPaymentAmount);
        //mode of payment - paypal
        imgPaypalPayment = rootView.findViewById(R.id.imgPaypalPayment);
        txtPaypalNotes = rootView.findViewById(R.id.txtPaypalNotes);

        btnProceed = rootView.findViewById(R.id.btnProceed);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        // A guest sees none of these fields; only the logged-in branch below turns them back on.
        txtAccountDetails.setVisibility(View.GONE);
        txtFirstNameLabel.setVisibility(View.GONE);
        txtLastNameLabel.setVisibility(View.GONE);
        txtMiddleNameLabel.setVisibility(View.GONE);
        txtContactDetails.setVisibility(View.GONE);
        txtTelNoLabel.setVisibility(View.GONE);
        txtMobileNoLabel.setVisibility(View.GONE);
        txtEmailAddressLabel.setVisibility(View.GONE);
        txtShipTo.setVisibility(View.GONE);
        txtShipToContactNo.setVisibility(View.GONE);
        txtShippingAddress.setVisibility(View.GONE);
        txtShipAddressLabel.setVisibility(View.GONE);
        txtShipBarangayLabel.setVisibility(View.GONE);
        txtShipCityLabel.setVisibility(View.GONE);
        txtShipStateProvinceLabel.setVisibility(View.GONE);
        txtShipZipCodeLabel.setVisibility(View.GONE);
        txtShipCountryLabel.setVisibility(View.GONE);
        txtShipOtherDetailsLabel.setVisibility(View.GONE);
        txtPONoLabel.setVisibility(View.GONE);
        txtDeliveryTypeLabel.setVisibility(View.GONE);
        txtShipOtherDetailsLabel.setVisibility(View.GONE);
        txtTotalAmountDue.setVisibility(View.GONE);
        txtTotalDelivery.setVisibility(View.GONE);
        txtGiftCertificateAmount.setVisibility(View.GONE);
        txtDiscount.setVisibility(View.GONE);
        txtGrandTotal.setVisibility(View.GONE);
        txtMinimumPurchaseNote.setVisibility(View.GONE);
        txtShipTo.setVisibility(View.GONE);
        txtShipToContactNo.setVisibility(View.GONE);
        txtGiftCertificate.setVisibility(View.GONE);
        txtVerifyVoucher.setVisibility(View.GONE);

        txtPaymentMethod.setVisibility(View.GONE);

        etxtFirstName.setVisibility(View.GONE);
        etxtLastName.setVisibility(View.GONE);
        etxtMiddleName.setVisibility(View.GONE);
        etxtTelNo.setVisibility(View.GONE);
        etxtMobileNo.setVisibility(View.GONE);
        etxtEmail.setVisibility(View.GONE);
        etxtShipAddress.setVisibility(View.GONE);
        spnrBarangay.setVisibility(View.GONE);
        etxtShipTo.setVisibility(View.GONE);
        etxtShiptoContactNo.setVisibility(View.GONE);
        etxtShipCity.setVisibility(View.GONE);
        etxtShipProvince.setVisibility(View.GONE);
        etxtShipZipCode.setVisibility(View.GONE);
        etxtShipCountry.setVisibility(View.GONE);
        etxtShipOtherDetails.setVisibility(View.GONE);
        etxtPONo.setVisibility(View.GONE);
        spnrDeliveryType.setVisibility(View.GONE);
        etxtOtherInstructions.setVisibility(View.GONE);
        etxtGiftCertificateCode.setVisibility(View.GONE);
        spnrModeOfPayment.setVisibility(View.GONE);

        // Reset together with the new view so the freshly built screen accepts a submission.
        blnISCheckOut = false;
        btnProceed.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        // The login flag is read from session storage; a guest's screen is replaced by
        // SignInFragment, and the transaction is added to the back stack.
        if(!GlobalResources.getSessionBoolean(getContext(),GlobalResources.MEMBER_IS_LOGGEDIN)){
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,new SignInFragment())
                    .addToBackStack(null)
                    .commit();
        }else{
            txtAccountDetails.setVisibility(View.VISIBLE);
            txtFirstNameLabel.setVisibility(View.VISIBLE);
            txtLastNameLabel.setVisibility(View.VISIBLE);
            txtMiddleNameLabel.setVisibility(View.VISIBLE);
            txtContactDetails.setVisibility(View.VISIBLE);
            txtTelNoLabel.setVisibility(View.VISIBLE);
            txtMobileNoLabel.setVisibility(View.VISIBLE);
            txtEmailAddressLabel.setVisibility(View.VISIBLE);
            txtShipTo.setVisibility(View.VISIBLE);
            txtShipToContactNo.setVisibility(View.VISIBLE);
            txtShippingAddress.setVisibility(View.VISIBLE);
            txtShipAddressLabel.setVisibility(View.VISIBLE);
            txtShipBarangayLabel.setVisibility(View.VISIBLE);
            txtShipCityLabel.setVisibility(View.VISIBLE);
            txtShipStateProvinceLabel.setVisibility(View.VISIBLE);
            txtShipZipCodeLabel.setVisibility(View.VISIBLE);
            txtShipCountryLabel.setVisibility(View.VISIBLE);
            txtShipOtherDetailsLabel.setVisibility(View.VISIBLE);
            txtPONoLabel.setVisibility(View.VISIBLE);
            txtShipOtherDetailsLabel.setVisibility(View.VISIBLE);
            txtTotalAmountDue.setVisibility(View.VISIBLE);
            txtTotalDelivery.setVisibility(View.VISIBLE);
            txtGiftCertificateAmount.setVisibility(View.VISIBLE);
            txtDiscount.setVisibility(View.VISIBLE);
            txtGrandTotal.setVisibility(View.VISIBLE);
            txtMinimumPurchaseNote.setVisibility(View.VISIBLE);
            txtGiftCertificate.setVisibility(View.VISIBLE);
            txtVerifyVoucher.setVisibility(View.VISIBLE);

            txtPaymentMethod.setVisibility(View.VISIBLE);

            etxtFirstName.setVisibility(View.VISIBLE);
            etxtLastName.setVisibility(View.VISIBLE);
            etxtMiddleName.setVisibility(View.VISIBLE);
            etxtTelNo.setVisibility(View.VISIBLE);
            etxtMobileNo.setVisibility(View.VISIBLE);
            etxtEmail.setVisibility(View.VISIBLE);
            etxtShipTo.setVisibility(View.VISIBLE);
            etxtShiptoContactNo.setVisibility(View.VISIBLE);
            etxtShipAddress.setVisibility(View.VISIBLE);
            spnrBarangay.setVisibility(View.VISIBLE);
            etxtShipCity.setVisibility(View.VISIBLE);
            etxtShipProvince.setVisibility(View.VISIBLE);
            etxtShipZipCode.setVisibility(View.VISIBLE);
            etxtShipCountry.setVisibility(View.VISIBLE);
            etxtShipOtherDetails.setVisibility(View.VISIBLE);
            etxtPONo.setVisibility(View.VISIBLE);
            etxtOtherInstructions.setVisibility(View.VISIBLE);
            etxtGiftCertificateCode.setVisibility(View.VISIBLE);
            spnrModeOfPayment.setVisibility(View.VISIBLE);

            btnProceed.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);

            // Only store "2" shows the delivery type, since its shipping has separate standard and
            // express rates; other stores keep the label and spinner hidden.
            if(GlobalResources.CURRENT_MARKET_STORE_ID.equals("2")){
                txtDeliveryTypeLabel.setVisibility(View.VISIBLE);
                spnrDeliveryType.setVisibility(View.VISIBLE);
            }
        }

        // Recomputes rates when a barangay is chosen, including when LoadMemberDetails selects the
        // saved one. The five rates are zeroed and strCoverageAreaID reset first, so a selection
        // with no record, such as the blank first entry, leaves the rates at zero and the ID at
        // "0"; ShippingCharges and the grand total then keep their previous values.
        spnrBarangay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                WetMarketMinimumPurchase = 0.00;
                WetMarketShippingCharges = 0.00;
                GroceryMinimumPurchase = 0.00;
                GroceryShippingCharges = 0.00;
                GroceryExpressShippingCharges = 0.00;
                try{
                    strCoverageAreaID = "0";
                    // Matches by rebuilding each record's "Barangay, District" label; if two
                    // records give the same label, the later record's values win because the loop
                    // does not stop.
                    for(int i=0;i < BList.length();i++){
                        JSONObject record = BList.getJSONObject(i);
                        String strBarangayAddress = record.getString("Barangay") + ", " + record.getString("District");
                        if(strBarangayAddress.equals(spnrBarangay.getSelectedItem().toString())) {
                            WetMarketMinimumPurchase = record.getDouble("MinimumPurchase");
                            WetMarketShippingCharges = record.getDouble("DeliveryCharge");
                            GroceryMinimumPurchase = record.getDouble("GroceryMinimumPurchase");
                            GroceryShippingCharges = record.getDouble("GroceryDeliveryCharge");
                            GroceryExpressShippingCharges = record.getDouble("GroceryExpDeliveryCharge");

                            // The pattern groups thousands and keeps two decimals, so 1500 shows
                            // as "1,500.00" and 0.5 as "0.50".
                            NumberFormat formatter = new DecimalFormat("#,##0.00");

                            // Store "1" uses the wet-market rates; store "2" uses the grocery
                            // rates for the delivery type shown; any other store leaves
                            // MinimumPurchase and ShippingCharges unchanged.
                            if(GlobalResources.CURRENT_MARKET_STORE_ID.equals("1")){
                                txtMinimumPurchaseNote.setText("Please note that the minimum purchase for Barangay " + strBarangayAddress + " is Php " + formatter.format(WetMarketMinimumPurchase));
                                MinimumPurchase = WetMarketMinimumPurchase;
                                ShippingCharges = WetMarketShippingCharges;
                            }else if(GlobalResources.CURRENT_MARKET_STORE_ID.equals("2")){
                                txtMinimumPurchaseNote.setText("Please note that the minimum purchase for Barangay " + strBarangayAddress + " is Php " + formatter.format(GroceryMinimumPurchase));
                                MinimumPurchase = GroceryMinimumPurchase;
                                // Reads the delivery spinner's selection, so its adapter has to be
                                // in place before a barangay is selected.
                                if(spnrDeliveryType.getSelectedItem().toString().equals("Deliver on next operation day")){
                                    ShippingCharges = GroceryShippingCharges;
                                }else{
                                    ShippingCharges = GroceryExpressShippingCharges;
                                }
                            }
                            // The coverage ID is read as an int and kept as text for the request.
                            strCoverageAreaID = String.valueOf(record.getInt("CoverageID"));
                            // Example: cart 1000.00, grocery standard rate 80.00, voucher 100.00
                            // and discount 0 give 1000 + 80 - 100 - 0 = 980.00, drawn as "Php
                            // 980.00".
                            GrandTotal = TotalAmountDue + ShippingCharges - GiftCertificateAmount - Discount;

                            // A zero or negative charge is drawn as "Free" instead of an amount.
                            txtTotalDelivery.setText(ShippingCharges>0? "Php " + formatter.format(ShippingCharges) : "Free");
                            txtGrandTotal.setText("Php " + formatter.format(GrandTotal));
                        }
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching the delivery type swaps ShippingCharges between the grocery standard and
        // express rates of the current barangay, then redraws the delivery fee and grand total. It
        // reads only the grocery rates, and it also fires when LoadMemberDetails sets this
        // spinner's adapter and selection.
        spnrDeliveryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spnrDeliveryType.getSelectedItem().toString().equals("Deliver on next operation day")){
                    ShippingCharges = GroceryShippingCharges;
                }else{
                    ShippingCharges = GroceryExpressShippingCharges;
                }
                NumberFormat formatter = new DecimalFormat("#,##0.00");
                GrandTotal = TotalAmountDue + ShippingCharges - GiftCertificateAmount - Discount;
                txtTotalDelivery.setText(ShippingCharges>0? "Php " + formatter.format(ShippingCharges) : "Free");
                txtGrandTotal.setText("Php " + formatter.format(GrandTotal));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the chosen display name back to its Code in MOPList, stores it in strMOP, hides the
        // payment-specific widgets and then shows only the group for that code. strMOP is cleared
        // first, so a name with no record leaves it "" and the widgets as they were; a matched
        // code outside the listed branches ends with every group hidden.
        spnrModeOfPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    strMOP = "";
                    for(int i=0;i < MOPList.length();i++){
                        JSONObject record = MOPList.getJSONObject(i);
                        String strMOPText = record.getString("ModeOfPayment");
                        // Matches on display text, so two methods sharing a name would resolve to
                        // the later record's code.
                        if(strMOPText.equals(spnrModeOfPayment.getSelectedItem().toString())) {
                            strMOP = record.getString("Code");

                            // Hiding every group before showing one keeps only the current
                            // method's widgets on screen when the user switches methods.
                            txtExpectedPaymentAmountLabel.setVisibility(View.GONE);
                            etxtExpectedPaymentAmount.setVisibility(View.GONE);
                            txtBankTransferBankLabel.setVisibility(View.GONE);
                            spnrBankTransferBank.setVisibility(View.GONE);
                            txtBankTransferredAmountLabel.setVisibility(View.GONE);
                            etxtTransferredAmount.setVisibility(View.GONE);
                            txtBankAccountName.setVisibility(View.GONE);
                            txtBankAccountNo.setVisibility(View.GONE);
                            txtBankTransferNote.setVisibility(View.GONE);
                            txtEWalletTypeLabel.setVisibility(View.GONE);
                            spnrEWalletType.setVisibility(View.GONE);
                            txtEWalletNote.setVisibility(View.GONE);
                            txtEWalletUsername.setVisibility(View.GONE);
                            etxtEWalletUsername.setVisibility(View.GONE);
                            txtEWalletUserPassword.setVisibility(View.GONE);
                            etxtEWalletUserPassword.setVisibility(View.GONE);
                            txtEWalletAmount.setVisibility(View.GONE);
                            txtVerifyEWallet.setVisibility(View.GONE);
                            txtTermsNote1.setVisibility(View.GONE);
                            txtTermsNote2.setVisibility(View.GONE);
                            txtTermsNote3.setVisibility(View.GONE);
                            txtRCBCCE1.setVisibility(View.GONE);
                            txtRCBCCE2.setVisibility(View.GONE);
                            txtRCBCCE3.setVisibility(View.GONE);
                            txtRCBCCE4.setVisibility(View.GONE);
                            txtRCBCCE5.setVisibility(View.GONE);
                            txtRCBCCE6.setVisibility(View.GONE);
                            txtRCBCCE7.setVisibility(View.GONE);
                            imgRCBCCE1.setVisibility(View.GONE);
                            imgRCBCCE2.setVisibility(View.GONE);
                            imgRCBCCE3.setVisibility(View.GONE);
                            imgGCashPayment.setVisibility(View.GONE);
                            txtGCashNote1.setVisibility(View.GONE);
                            txtGCashNote2.setVisibility(View.GONE);
                            txtGCashPaymentAmountLabel.setVisibility(View.GONE);
                            etxtGCashPaymentAmount.setVisibility(View.GONE);
                            imgPaypalPayment.setVisibility(View.GONE);
                            txtPaypalNotes.setVisibility(View.GONE);

                            if(strMOP.equals("COD")){
                                txtExpectedPaymentAmountLabel.setVisibility(View.VISIBLE);
                                etxtExpectedPaymentAmount.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("BT")){
                                txtBankTransferBankLabel.setVisibility(View.VISIBLE);
                                spnrBankTransferBank.setVisibility(View.VISIBLE);
                                txtBankTransferredAmountLabel.setVisibility(View.VISIBLE);
                                etxtTransferredAmount.setVisibility(View.VISIBLE);
                                txtBankAccountName.setVisibility(View.VISIBLE);
                                txtBankAccountNo.setVisibility(View.VISIBLE);
                                txtBankTransferNote.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("EWP")){
                                txtEWalletTypeLabel.setVisibility(View.VISIBLE);
                                spnrEWalletType.setVisibility(View.VISIBLE);
                                txtEWalletNote.setVisibility(View.VISIBLE);
                                txtEWalletUsername.setVisibility(View.VISIBLE);
                                etxtEWalletUsername.setVisibility(View.VISIBLE);
                                txtEWalletUserPassword.setVisibility(View.VISIBLE);
                                etxtEWalletUserPassword.setVisibility(View.VISIBLE);
                                txtEWalletAmount.setVisibility(View.VISIBLE);
                                txtVerifyEWallet.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("RCBC-CE")){
                                txtRCBCCE1.setVisibility(View.VISIBLE);
                                txtRCBCCE2.setVisibility(View.VISIBLE);
                                txtRCBCCE3.setVisibility(View.VISIBLE);
                                txtRCBCCE4.setVisibility(View.VISIBLE);
                                txtRCBCCE5.setVisibility(View.VISIBLE);
                                txtRCBCCE6.setVisibility(View.VISIBLE);
                                txtRCBCCE7.setVisibility(View.VISIBLE);
                                imgRCBCCE1.setVisibility(View.VISIBLE);
                                imgRCBCCE2.setVisibility(View.VISIBLE);
                                imgRCBCCE3.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("Terms")){
                                txtTermsNote1.setVisibility(View.VISIBLE);
                                txtTermsNote2.setVisibility(View.VISIBLE);
                                txtTermsNote3.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("GCash")){
                                imgGCashPayment.setVisibility(View.VISIBLE);
                                txtGCashNote1.setVisibility(View.VISIBLE);
                                txtGCashNote2.setVisibility(View.VISIBLE);
                                txtGCashPaymentAmountLabel.setVisibility(View.VISIBLE);
                                etxtGCashPaymentAmount.setVisibility(View.VISIBLE);
                            }else if(strMOP.equals("Paypal")){
                                imgPaypalPayment.setVisibility(View.VISIBLE);
                                txtPaypalNotes.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Looks up the chosen bank name in BankList and copies its code, account number and
        // account name into the fields doCheckOutOrder sends, also showing the account details
        // under the spinner. strBankCode is cleared first, so an unmatched name fails the bank
        // check at submit when the method is "BT".
        spnrBankTransferBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    strBankCode = "";
                    for(int i=0;i < BankList.length();i++){
                        JSONObject record = BankList.getJSONObject(i);
                        String strBankName = record.getString("Bank");
                        // Same text matching as the other spinners; bank names have to be distinct
                        // for the right account to be picked.
                        if(strBankName.equals(spnrBankTransferBank.getSelectedItem().toString())) {
                            strBankCode = record.getString("BankAbrv");
                            strBankAccountNo = record.getString("AccountNo");
                            strBankAccountName = record.getString("AccountName");
                            txtBankAccountName.setText("Account Name : " + record.getString("AccountName"));
                            txtBankAccountNo.setText("Account No. : " + record.getString("AccountNo"));
                        }
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each link only starts a server check; its result is applied later in that request's
        // callback.
        txtVerifyVoucher.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                doVerifyVoucher();
            }
        });

        txtVerifyEWallet.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                doVerifyEWallet();
            }
        });

        // Each Proceed tap starts a normal, non-advance order with no PayPal data; the
        // advance-order and PayPal paths re-enter doCheckOutOrder directly rather than through
        // this button.
        btnProceed.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                strPaypalPaymentRefID = "";
                strPaypalPaymentFullResponse = "";
                strIsAdvanceOrder = "0";
                doCheckOutOrder(strIsAdvanceOrder);
            }
        });

        // Cancel returns to the cart by pushing a new CartFragment rather than popping the back
        // stack.
        btnCancel.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,new CartFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Runs on each view creation; the listeners above are already attached when the reply
        // fills the spinners.
        LoadMemberDetails();

        return rootView;
    }

    /**
     * Checks a gift certificate code with the server and applies the returned amount to the grand
     * total. A blank code only shows a prompt and sends no request.
     */
    private void doVerifyVoucher() {
        String code = etxtGiftCertificateCode.getText().toString();

        // trim() makes a code of only spaces count as empty; the code sent to the server is the
        // untrimmed text.
        if(code.trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setMessage("Please enter your gift certificate code.")
                    .setNegativeButton("Ok", null)
                    .create()
                    .show();
        }else{
            GlobalResources.ShowDialogLoader(rootView.getContext(),"","Verifying ....",true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loader is hidden before parsing, so a malformed reply still clears it.
                    GlobalResources.HideDialogLoader();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String strResponse = jsonResponse.getString("Response");
                        String strResponseMessage = jsonResponse.getString("ResponseMessage");
                        // An empty ResponseMessage means the voucher is accepted. Any message
                        // means it is not: the message is shown, and the voucher amount goes back
                        // to zero before the total is recomputed.
                        if(strResponseMessage.equals("")){
                            // The amount label is parsed directly into GiftCertificateAmount and
                            // shown as returned, without the "Php " prefix the other totals carry.
                            String VoucherResponse = jsonResponse.getString("VoucherAmountLabel");
                            GiftCertificateAmount = Double.valueOf(VoucherResponse);
                            txtGiftCertificateAmount.setText(VoucherResponse);
                        } else{
                            // A rejected code also wipes the amount of an earlier accepted
                            // voucher.
                            GiftCertificateAmount = Double.valueOf(0.00);
                            txtGiftCertificateAmount.setText("0.00");
                            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(strResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                        // Runs for accepted and rejected vouchers alike; for example 1000 + 50 -
                        // 200 - 0 = 850.00 after a 200 voucher, or 1050.00 once a rejection has
                        // reset the amount to zero.
                        GrandTotal = TotalAmountDue + ShippingCharges - GiftCertificateAmount - Discount;

                        NumberFormat formatter = new DecimalFormat("#,##0.00");
                        txtGrandTotal.setText("Php " + formatter.format(GrandTotal));
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks Response or ResponseMessage, lands
                        // here because getString throws on a missing key; the shared request-error
                        // message is shown.
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                        GlobalResources.ShowRequestError(rootView.getContext());
                    }
                }
            };

            // Timeout is GlobalResources.REQUEST_TIMEOUT in milliseconds, with Volley's default
            // retry count and backoff multiplier; the other requests here use the same policy.
            GiftCertificateRequest giftcertificateRequest = new GiftCertificateRequest(rootView.getContext(), code, responseListener);
            giftcertificateRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Every request goes on the app's one shared queue.
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(giftcertificateRequest);
        }
    }

    /**
     * Checks e-wallet credentials with the server and writes the reported balance, or the server's
     * message, into txtEWalletAmount. Username is checked before password, so only the first
     * missing one is reported, and nothing is sent unless both are non-blank.
     */
    private void doVerifyEWallet() {
        String username = etxtEWalletUsername.getText().toString();
        String password = etxtEWalletUserPassword.getText().toString();

        if(username.trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setMessage("Please enter username.")
                    .setNegativeButton("Ok", null)
                    .create()
                    .show();
        }else if(password.trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setMessage("Please enter password.")
                    .setNegativeButton("Ok", null)
                    .create()
                    .show();
        }else {
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Verifying ....", true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    GlobalResources.HideDialogLoader();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String strResponse = jsonResponse.getString("Response");
                        String strResponseMessage = jsonResponse.getString("ResponseMessage");
                        if (strResponseMessage.equals("")) {
                            String ewalletAmount = jsonResponse.getString("EwalletAmount");
                            // The balance is only displayed; nothing from it is stored or fed into
                            // the totals.
                            txtEWalletAmount.setText("E-Wallet Balance : " + ewalletAmount);
                        } else {
                            txtEWalletAmount.setText(strResponseMessage);
                        }
                    } catch (JSONException e) {
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                        GlobalResources.ShowRequestError(rootView.getContext());
                    }
                }
            };

            // The second argument is a fixed access-account label, the same one doCheckOutOrder
            // sends as ewalletaccessaccount.
            EWalletRequest eWalletRequest = new EWalletRequest(rootView.getContext(), "Example Wallet Partner", username, password, responseListener);
            eWalletRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(eWalletRequest);
        }
    }

    /**
     * Validates the form and posts the order; isAdvanceOrder is "0" for a normal order and "1"
     * after the user agrees to an advance order. A call made while blnISCheckOut is set does
     * nothing, so repeated taps during a request send one order. Checks run in a fixed order and
     * stop at the first failure, which shows a dialog and clears the flag.
     */
    private void doCheckOutOrder(String isAdvanceOrder){
        if(!blnISCheckOut) {
            blnISCheckOut = true;
            String marketstoreid = GlobalResources.CURRENT_MARKET_STORE_ID;
            // Member ID comes from session storage under the same key LoadMemberDetails sends.
            String memberid = GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID);
            String firstname = etxtFirstName.getText().toString();
            String lastname = etxtLastName.getText().toString();
            String middlename = etxtMiddleName.getText().toString();
            String telno = etxtTelNo.getText().toString();
            String mobileno = etxtMobileNo.getText().toString();
            String emailaddress = etxtEmail.getText().toString();
            String shipto = etxtShipTo.getText().toString();
            String shiptocontactno = etxtShiptoContactNo.getText().toString();
            String shipaddress = etxtShipAddress.getText().toString();
            // Until the details have loaded the spinners are empty, which counts as no barangay.
            String shipbarangay = spnrBarangay.getSelectedItem() == null ? "" : spnrBarangay.getSelectedItem().toString();
            String shipcity = etxtShipCity.getText().toString();
            String shipprovince = etxtShipProvince.getText().toString();
            String shipzipcode = etxtShipZipCode.getText().toString();
            String shipcountry = etxtShipCountry.getText().toString();
            String shipotherdetails = etxtShipOtherDetails.getText().toString();
            String ponumber = etxtPONo.getText().toString();
            String otherinstructions = etxtOtherInstructions.getText().toString();
            String giftcertificatecode = etxtGiftCertificateCode.getText().toString();
            String deliverytypeid = "";

            // The amount fields are read for every method and sent as typed; only the method in
            // strMOP gets its amount checked.
            String expectedpaymentamount = etxtExpectedPaymentAmount.getText().toString();
            String bankcode = "";
            String bankaccountno = "";
            String bankaccountname = "";
            // Bank details go out only for bank transfer; for other methods the three bank values
            // stay empty strings.
            if(strMOP.equals("BT")) {
                bankcode = strBankCode;
                bankaccountno = strBankAccountNo;
                bankaccountname = strBankAccountName;
            }
            String transferredamount = etxtTransferredAmount.getText().toString();
            String ewalletaccessaccount = "Example Wallet Partner";
            String ewalletusername = etxtEWalletUsername.getText().toString();
            String ewalletpassword = etxtEWalletUserPassword.getText().toString();
            String gcashpaymentamount = etxtGCashPaymentAmount.getText().toString();

            // String.valueOf turns a missing selection into "null", so an unset spinner counts as
            // express and sends type "1"; only the exact standard label sends "0".
            if(String.valueOf(spnrDeliveryType.getSelectedItem()).equals("Deliver on next operation day")) {
                deliverytypeid = "0";
            }else{
                deliverytypeid = "1";
            }

            // Order of checks: first name, last name, mobile, email, shipping address and
            // barangay, then the amount or bank fields the chosen method needs. Telephone, middle
            // name and the remaining fields may be left blank.
            if (firstname.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter your first name.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (lastname.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter your last name.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (mobileno.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter your mobile number.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (emailaddress.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter your email address.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (shipaddress.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter your shipping address.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (shipbarangay.trim().equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please select your barangay address.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (strMOP.equals("COD") && expectedpaymentamount.equals("")) {
                // These method-specific checks test for an exactly empty string, unlike the
                // trimmed checks above.
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter expected payment amount.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (strMOP.equals("BT") && bankcode.equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please select the bank account where you transfer your payment.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (strMOP.equals("BT") && transferredamount.equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter transferred amount.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else if (strMOP.equals("GCash") && gcashpaymentamount.equals("")) {
                blnISCheckOut = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Please enter GCash payment amount.")
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            } else {
                // The flag stays set while the request is in flight.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

                // The reply's Response field picks the outcome: "Success" completes the order,
                // "Ask Advance Order" offers to resend as an advance order, "Paypal Valid" starts
                // the PayPal payment, and anything else shows ResponseMessage. Every outcome
                // except "Success" clears blnISCheckOut.
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GlobalResources.HideDialogLoader();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String strResponse = jsonResponse.getString("Response");
                            String strResponseMessage = jsonResponse.getString("ResponseMessage");
                            if (strResponse.equals("Success")) {
                                // The flag is left set after success, so Proceed sends no second
                                // order from this screen; the dialog's Ok leads on to the home
                                // screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage("Thank you for your business. We have sent you a copy of your order to your email address. Our customer representative will contact you soon to verify your order.")
                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears the cart badge in the activity toolbar,
                                                // then returns to the home screen, unless the
                                                // user has left checkout meanwhile.
                                                if (!isAdded()) return;
                                                // The badge lives in the activity's toolbar, outside
                                                // this fragment's own view, so it is reached through
                                                // getActivity().
                                                TextView txtCartItemsBadge = ((Toolbar) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.txtCartCountBadge);
                                                txtCartItemsBadge.setVisibility(View.GONE);
                                                txtCartItemsBadge.setText("");
                                                getFragmentManager().beginTransaction()
                                                        .replace(R.id.fragment_container, new HomeFragment())
                                                        .addToBackStack(null)
                                                        .commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else if (strResponse.equals("Ask Advance Order")) {
                                // Cleared first so the resubmission from the Ok button can pass
                                // the guard; Cancel leaves the order unsent.
                                blnISCheckOut = false;
                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(strResponseMessage)
                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Set in the field as well as passed, so the later
                                                // PayPal resubmission from onActivityResult keeps
                                                // the advance choice.
                                                strIsAdvanceOrder = "1";
                                                doCheckOutOrder(strIsAdvanceOrder);
                                            }
                                        })
                                        .setNegativeButton("Cancel",null)
                                        .create()
                                        .show();
                            } else if (strResponse.equals("Paypal Valid")) {
                                // Cleared so onActivityResult can call doCheckOutOrder again once
                                // PayPal confirms payment.
                                blnISCheckOut = false;
                                // A user who has left checkout is not sent to pay.
                                if (!isAdded()) return;
                                // Builds one PayPal item per BayongList record, priced with
                                // CorporatePrice or SellingPrice by member type. Each BigDecimal
                                // is built from the double's text, so 12.5 becomes exactly 12.5
                                // rather than a long binary expansion.
                                List<PayPalItem> m_aItems = new ArrayList<>();
                                for(int i=0;i < BayongList.length();i++){
                                    JSONObject record = BayongList.getJSONObject(i);
                                    String strProductCode = record.getString("ProductCode");
                                    String strProductName = record.getString("ProductName");
                                    Integer intQuantity = record.getInt("Qty");
                                    Double dbPrice = 0.00;
                                    String memberType = GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_TYPE);
                                    if (memberType.equals(GlobalResources.MEMBER_TYPE_CORPORATE)) {
                                        dbPrice = record.getDouble("CorporatePrice");
                                    } else {
                                        dbPrice = record.getDouble("SellingPrice");
                                    }

                                    // Prices are in PHP and the product code becomes the item's
                                    // SKU.
                                    PayPalItem item_ = new PayPalItem(strProductName, intQuantity, new BigDecimal(String.valueOf(dbPrice)), "PHP", strProductCode);
                                    m_aItems.add(item_);
                                }
                                // The surcharge becomes one more item only when positive; "35.00"
                                // adds an item priced 35.0 at quantity 1, while "0.00" adds none.
                                if (Double.valueOf(strPaypalCharges) > 0.00) {
                                    PayPalItem item_ = new PayPalItem("Paypal Charges", 1, new BigDecimal(String.valueOf(Double.valueOf(strPaypalCharges))), "PHP","Paypal");
                                    m_aItems.add(item_);
                                }
                                // getItemTotal sums quantity × price over the array to give the
                                // subtotal.
                                PayPalItem[] items = m_aItems.toArray(new PayPalItem[m_aItems.size()]);
                                // Details carry ShippingCharges as shipping, the item sum as
                                // subtotal and zero tax.
                                PayPalPaymentDetails details = new PayPalPaymentDetails(new BigDecimal(String.valueOf(ShippingCharges)), PayPalItem.getItemTotal(items), new BigDecimal(0));

                                // Payment amount is cart total plus shipping plus surcharge, for
                                // example 1000 + 50 + 35 = 1085.
                                Double m_dbTotalPayable = TotalAmountDue + ShippingCharges + Double.valueOf(strPaypalCharges);
                                String strDescription = "EXAMPLE FRESH GOODS TRADING";
                                PayPalPayment singleItemPayment = new PayPalPayment(new BigDecimal(String.valueOf(m_dbTotalPayable)), "PHP", strDescription, "sale");

                                singleItemPayment.items(items);
                                singleItemPayment.paymentDetails(details);
                                // The configuration from Config and the payment object are passed
                                // to PaymentActivity under literal extra-key strings.
                                Intent intent = new Intent(rootView.getContext(), PaymentActivity.class);
                                intent.putExtra("com.paypal.android.sdk.paypalConfiguration", Config.configPaypal);

                                intent.putExtra("com.paypal.android.sdk.payment", singleItemPayment);

                                // onActivityResult checks for the same request code.
                                startActivityForResult(intent, Config.PAYPAL_REQUEST_CODE);
                            } else {
                                blnISCheckOut = false;
                                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(strResponseMessage)
                                        .setPositiveButton("Ok", null)
                                        .create()
                                        .show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply also clears the flag so the user can try again.
                            blnISCheckOut = false;
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                            GlobalResources.ShowRequestError(rootView.getContext());
                        }
                    }
                };

                CheckoutRequest checkoutRequest = new CheckoutRequest(rootView.getContext(), marketstoreid, memberid, firstname, lastname, middlename, telno, mobileno, emailaddress, shipto, shiptocontactno, shipaddress, strCoverageAreaID, shipcity, shipprovince, shipzipcode, shipcountry, shipotherdetails, ponumber, otherinstructions, giftcertificatecode, deliverytypeid, strMOP, expectedpaymentamount, bankcode, bankaccountname, bankaccountno, transferredamount, ewalletaccessaccount, ewalletusername, ewalletpassword, strTermDays, isAdvanceOrder, strMOP.equals("Paypal") ? strPaypalCharges : "0.00", strMOP.equals("Paypal") ? strPaypalPaymentRefID : "", strMOP.equals("Paypal") ? strPaypalPaymentFullResponse : "", gcashpaymentamount, responseListener);
                checkoutRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(checkoutRequest);
            }
        }
    }

    /**
     * Handles the PayPal result. On RESULT_OK with a confirmation, it keeps the full confirmation
     * JSON and its response id as the payment reference, then resubmits the order with the same
     * advance flag so the server receives the payment details. A missing id skips the
     * resubmission, and a cancelled result or another request code shows nothing.
     */
    @Override
    public void onActivityResult(int intRequestCode, int intResultCode, Intent data) {
        if(intRequestCode == Config.PAYPAL_REQUEST_CODE){
            if (intResultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    strPaypalPaymentFullResponse = confirm.toJSONObject().toString();
                    JSONObject jsonobj = confirm.toJSONObject();
                    // An empty confirmation object is not resubmitted.
                    if(jsonobj.length() > 0){
                        try {
                            // The payment reference is the id inside the confirmation's "response"
                            // object; a missing key throws and the order is not resent.
                            strPaypalPaymentRefID = jsonobj.getJSONObject("response").getString("id");
                            doCheckOutOrder(strIsAdvanceOrder);
                        }catch(JSONException ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }else if (intResultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                // PayPal reported invalid payment or configuration extras
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setMessage("Unable to process your payment.")
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Loads the member, cart and lookup lists for the current store and fills the whole form from
     * one reply. Order inside the callback matters: adapters and selections are set as the data
     * arrives, and each selection later fires its listener, which reads the fields set around it.
     */
    private void LoadMemberDetails(){
        GlobalResources.ShowDialogLoader(rootView.getContext(),"","Loading ...",true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GlobalResources.HideDialogLoader();
                // A reply that arrives after the fragment has been detached is dropped; the
                // adapters below need getActivity().
                if (!isAdded()) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse = jsonResponse.getString("Response");
                    String strResponseMessage = jsonResponse.getString("ResponseMessage");
                    if(strResponse.equals("Success")){
                        // Ship-to defaults to "FirstName LastName" and the contact to
                        // "TelNo/MobileNo", so telephone "123" and mobile "456" give "123/456".
                        etxtFirstName.setText(jsonResponse.getString("FirstName"));
                        etxtLastName.setText(jsonResponse.getString("LastName"));
                        etxtMiddleName.setText(jsonResponse.getString("MiddleName"));
                        etxtTelNo.setText(jsonResponse.getString("TelNo"));
                        etxtMobileNo.setText(jsonResponse.getString("MobileNo"));
                        etxtEmail.setText(jsonResponse.getString("EmailAddress"));
                        etxtShipTo.setText(jsonResponse.getString("FirstName") + " " + jsonResponse.getString("LastName"));
                        etxtShiptoContactNo.setText(jsonResponse.getString("TelNo") + "/" + jsonResponse.getString("MobileNo"));
                        etxtShipAddress.setText(jsonResponse.getString("ShipAddress"));
                        etxtShipOtherDetails.setText(jsonResponse.getString("ShipOtherDetails"));

                        // The saved ShipBarangayID is compared as text with each record's
                        // CoverageID to find the barangay to preselect.
                        strCoverageAreaID = jsonResponse.getString("ShipBarangayID");
                        BList = new JSONArray(jsonResponse.getString("BarangayList"));
                        bList = new ArrayList<String>();
                        String strSelectedBarangay = "";
                        // The blank first entry lets the list show no choice; when no CoverageID
                        // matches, strSelectedBarangay stays "" and getPosition("") returns 0, the
                        // blank entry, which doCheckOutOrder then rejects as no barangay.
                        bList.add("");
                        for(int i=0;i < BList.length();i++){
                            JSONObject record = BList.getJSONObject(i);
                            bList.add(record.getString("Barangay") + ", " + record.getString("District"));
                            if(strCoverageAreaID.equals(record.getString("CoverageID"))){
                                strSelectedBarangay = record.getString("Barangay") + ", " + record.getString("District");
                            }
                        }
                        // Adapter order follows bList, so spinner positions line up with the
                        // labels, including the blank first entry.
                        ArrayAdapter<String> barangayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,bList);
                        barangayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrBarangay.setAdapter(barangayAdapter);
                        // The position is taken now but applied only after the delivery adapter is
                        // set below.
                        int intssbposition = barangayAdapter.getPosition(strSelectedBarangay);

                        deliverytypeList = new ArrayList<String>();
                        deliverytypeList.add("Deliver on next operation day");
                        deliverytypeList.add("Express Delivery (same day delivery)");
                        ArrayAdapter<String> deliverytypeAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,deliverytypeList);
                        deliverytypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrDeliveryType.setAdapter(deliverytypeAdapter);
                        // Standard delivery is preselected.
                        int intpodtposition = deliverytypeAdapter.getPosition("Deliver on next operation day");
                        spnrDeliveryType.setSelection(intpodtposition);
                        // Selected once the delivery types are in, because the barangay listener
                        // reads the chosen delivery type.
                        spnrBarangay.setSelection(intssbposition);

                        // Fallback label used when no listed method's Code equals strMOP.
                        String strSelectedMOP = "Bank Transfer";

                        // Top-level rates from the reply; the barangay listener replaces them with
                        // the chosen record's rates when its selection fires.
                        WetMarketMinimumPurchase = jsonResponse.getDouble("WetMarketMinimumPurchase");
                        WetMarketShippingCharges = jsonResponse.getDouble("WetMarketShippingCharges");
                        GroceryMinimumPurchase = jsonResponse.getDouble("GroceryMinimumPurchase");
                        GroceryShippingCharges = jsonResponse.getDouble("GroceryShippingCharges");
                        GroceryExpressShippingCharges = jsonResponse.getDouble("GroceryExpressShippingCharges");

                        // Starting shipping fee, shown until a listener recalculates it.
                        ShippingCharges = jsonResponse.getDouble("TotalDeliveryCharges");
                        GiftCertificateAmount = 0.00;
                        Discount = jsonResponse.getDouble("Discount");

                        // Sums quantity × unit price over the cart lines of the current store
                        // only, using CorporatePrice for corporate members and SellingPrice
                        // otherwise; for example 3 × 12.50 + 2 × 40.00 = 117.50.
                        TotalAmountDue = 0.00;
                        BayongList = new JSONArray(jsonResponse.getString("MyBayongList"));
                        for(int i=0;i < BayongList.length();i++){
                            JSONObject record = BayongList.getJSONObject(i);
                            // Both IDs are parsed as integers, so "02" and "2" compare equal.
                            if(Integer.parseInt(record.getString("MarketStoreID")) == Integer.parseInt(GlobalResources.CURRENT_MARKET_STORE_ID)){
                                Double dbRetailUnitPrice = 0.00;
                                String memberType = GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_TYPE);
                                if (memberType.equals(GlobalResources.MEMBER_TYPE_CORPORATE)) {
                                    dbRetailUnitPrice = record.getDouble("CorporatePrice");
                                } else {
                                    dbRetailUnitPrice = record.getDouble("SellingPrice");
                                }
                                // Quantity is read as a double, so a fractional quantity such as
                                // 1.5 is summed as given.
                                TotalAmountDue = TotalAmountDue + (record.getDouble("Qty") * dbRetailUnitPrice);
                            }
                        }

                        // Rounds the total to two decimals by formatting and reparsing: 66.666
                        // formats as "66.67" and becomes 66.67; "1,234.50" becomes 1234.50 once
                        // the grouping comma is removed.
                        NumberFormat formatter = new DecimalFormat("#,##0.00");
                        String strFormattedTAD = formatter.format(TotalAmountDue);
                        TotalAmountDue = Double.valueOf(strFormattedTAD.replace(",",""));
                        // Example: 117.50 + 50.00 - 0 - 10.00 = 157.50.
                        GrandTotal = TotalAmountDue + ShippingCharges - GiftCertificateAmount - Discount;
                        txtTotalAmountDue.setText("Php " + formatter.format(TotalAmountDue));
                        txtTotalDelivery.setText(ShippingCharges>0? "Php " + formatter.format(ShippingCharges) : "Free");
                        txtGiftCertificateAmount.setText("Php 0.00");
                        txtDiscount.setText("Php " + formatter.format(Discount));

                        txtGrandTotal.setText("Php " + formatter.format(GrandTotal));

                        // Generic note; the barangay listener replaces it with the barangay's own
                        // minimum for stores "1" and "2".
                        txtMinimumPurchaseNote.setText("Please note that the minimum purchase is Php 600.00");
                        // The store ID is parsed as an int, so only store 3 hides the note.
                        if(Integer.parseInt(GlobalResources.CURRENT_MARKET_STORE_ID) == 3){
                            txtMinimumPurchaseNote.setVisibility(View.GONE);
                        }else{
                            txtMinimumPurchaseNote.setVisibility(View.VISIBLE);
                        }

                        // Builds the method list; "Terms" is left out unless TermDays is neither
                        // "" nor "0". The entry whose Code equals strMOP becomes the preselection,
                        // so the Terms entry can be preselected only when it is listed.
                        MOPList = new JSONArray(jsonResponse.getString("ModeOfPaymentList"));
                        mopList = new ArrayList<String>();
                        for(int i=0;i < MOPList.length();i++){
                            JSONObject record = MOPList.getJSONObject(i);
                            String strMOPText = record.getString("ModeOfPayment");
                            if(strMOPText.equals("Terms")){
                                if(!jsonResponse.getString("TermDays").equals("") && !jsonResponse.getString("TermDays").equals("0")) {
                                    mopList.add(record.getString("ModeOfPayment"));
                                    if(strMOP.equals(record.getString("Code"))) {
                                        strSelectedMOP = record.getString("ModeOfPayment");
                                    }
                                }
                            }else{
                                mopList.add(record.getString("ModeOfPayment"));
                                if(strMOP.equals(record.getString("Code"))) {
                                    strSelectedMOP = record.getString("ModeOfPayment");
                                }
                            }
                        }
                        ArrayAdapter<String> mopAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,mopList);
                        mopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrModeOfPayment.setAdapter(mopAdapter);
                        int intmopposition = mopAdapter.getPosition(strSelectedMOP);
                        spnrModeOfPayment.setSelection(intmopposition);

                        // Preselects the bank whose BankAbrv equals strBankCode.
                        BankList = new JSONArray(jsonResponse.getString("BankTransferList"));
                        bankList = new ArrayList<String>();
                        String strBankName = "";
                        for(int i=0;i < BankList.length();i++){
                            JSONObject record = BankList.getJSONObject(i);
                            bankList.add(record.getString("Bank"));
                            if(strBankCode.equals(record.getString("BankAbrv"))) {
                                strBankName = record.getString("Bank");
                            }
                        }
                        ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,bankList);
                        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrBankTransferBank.setAdapter(bankAdapter);
                        int intbankposition = bankAdapter.getPosition(strBankName);
                        spnrBankTransferBank.setSelection(intbankposition);

                        EWalletList = new JSONArray(jsonResponse.getString("EWalletTypeList"));
                        ewalletList = new ArrayList<String>();
                        String strEWalletType = "";
                        // strEWalletType ends as the last listed type, so the last entry is the
                        // one preselected.
                        for(int i=0;i < EWalletList.length();i++){
                            JSONObject record = EWalletList.getJSONObject(i);
                            ewalletList.add(record.getString("Type"));
                            strEWalletType = record.getString("Type");
                        }
                        ArrayAdapter<String> eWalletAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,ewalletList);
                        eWalletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrEWalletType.setAdapter(eWalletAdapter);
                        int inteWalletposition = eWalletAdapter.getPosition(strEWalletType);
                        spnrEWalletType.setSelection(inteWalletposition);

                        // Stored for the terms note and the checkout request; for example "30"
                        // shows as "30 Days".
                        strTermDays = jsonResponse.getString("TermDays");
                        txtTermsNote2.setText(strTermDays + " Days");

                        strGCashNote1 = jsonResponse.getString("GCashNote1");
                        strGCashNote2 = jsonResponse.getString("GCashNote2");
                        txtGCashNote1.setText(strGCashNote1);
                        txtGCashNote2.setText(strGCashNote2);

                        // strPaywalCharges has to parse as a number, because the PayPal path calls
                        // Double.valueOf on it.
                        strPaypalCharges = jsonResponse.getString("PaypalCharges");
                        strPaypalNotes = jsonResponse.getString("ModeOfPaymentPaypalNotes");
                        txtPaypalNotes.setText(strPaypalNotes);
                    }else {
                        // A non-"Success" reply shows ResponseMessage and leaves the fields
                        // unfilled and the spinners without adapters.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    // Also reached when an expected key is missing, since getString and getDouble
                    // throw JSONException; fields set before that key keep their new values.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(rootView.getContext());
                }
            }
        };

        // The request takes GlobalResources.CURRENT_MARKET_STORE rather than
        // CURRENT_MARKET_STORE_ID, plus the member ID from session storage.
        LoadCheckOutDetailsRequest loadcheckoutdetailsRequest = new LoadCheckOutDetailsRequest (rootView.getContext(),GlobalResources.CURRENT_MARKET_STORE, GlobalResources.getSessionString(getContext(), GlobalResources.MEMBER_ID), responseListener);
        loadcheckoutdetailsRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(loadcheckoutdetailsRequest);
    }
}
