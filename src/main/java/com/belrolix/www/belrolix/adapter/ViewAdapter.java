/*
 * Binds one mixed list of GridProduct rows to a RecyclerView grid: group headers and footers, a
 * home slider, product tiles, a product detail view, cart rows, a cart button row, order lists and
 * details, market store cards and a no-record row. Each row's getType value chooses the layout in
 * onCreateViewHolder, the casts and binding in onBindViewHolder, and the span in the lookup set by
 * the constructor, so those three places must stay in step. Click handlers write the shared static
 * selection fields in GlobalResources (store, category, brand, search text, delivery area) and
 * then either swap the fragment in R.id.fragment_container or restart Home. Cart changes pass
 * through an instructions dialog (AddToCart, UpdateCart) before being handed to GlobalResources.
 * ViewDetails fetches a product with a Volley request and opens ProductDetailFragment with a
 * positional string array, while ViewOrder opens OrderDetailsFragment from data already in the
 * row.
 */
package com.belrolix.www.belrolix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.activity.Home;
import com.belrolix.www.belrolix.fragments.CheckOutFragment;
import com.belrolix.www.belrolix.fragments.MyOrderFragment;
import com.belrolix.www.belrolix.fragments.OrderDetailsFragment;
import com.belrolix.www.belrolix.fragments.ProductByGroupFragment;
import com.belrolix.www.belrolix.fragments.ProductDetailFragment;
import com.belrolix.www.belrolix.fragments.SignInFragment;
import com.belrolix.www.belrolix.model.Barangay;
import com.belrolix.www.belrolix.model.CartButton;
import com.belrolix.www.belrolix.model.CartItem;
import com.belrolix.www.belrolix.model.GridMarketStore;
import com.belrolix.www.belrolix.model.GridMarketStoreHeader;
import com.belrolix.www.belrolix.model.GridProduct;
import com.belrolix.www.belrolix.model.GridProductFooter;
import com.belrolix.www.belrolix.model.GridProductItem;
import com.belrolix.www.belrolix.model.NoRecordfound;
import com.belrolix.www.belrolix.model.OrderDetail;
import com.belrolix.www.belrolix.model.OrderDetailFooter;
import com.belrolix.www.belrolix.model.OrderItem;
import com.belrolix.www.belrolix.model.OrderList;
import com.belrolix.www.belrolix.model.ProductDetail;
import com.belrolix.www.belrolix.request.CartItemDetailRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's list rather than a copy and reads pData by index on every call,
 * in getItemViewType, the span lookup, binding and some click handlers. Any change to that list
 * must therefore be followed by a RecyclerView notify call before the view asks for a position
 * again, or a stale index can point at the wrong row or past the end.
 */
public class ViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GridProduct> pData;
    /**
     * context inflates layouts, loads images, reads session values and builds dialogs; activity is
     * cast to AppCompatActivity for every fragment transaction, so it must be one, and it also
     * supplies runOnUiThread for the slider and finish when Home is restarted.
     */
    private Context context;
    private Activity activity;
    /**
     * Column count of the grid, fixed at construction: full-width rows span all of it, and a value
     * above 3 also picks the taller slider height when the slider is bound.
     */
    private int intSpanSize;
    /**
     * One Glide option set shared by all product, order and store images: centre-crop, with the
     * same loading shape shown both while the image loads and when it fails.
     */
    RequestOptions option = new RequestOptions().centerCrop().placeholder(R.drawable.loading_shape).error(R.drawable.loading_shape);
    /**
     * Passes each listed type constant through unchanged and reports any other value as
     * SLIDER_TYPE. onBindViewHolder tests getType again instead of the view type, so a new type
     * needs a branch here, in onCreateViewHolder, in the span lookup and in binding, or the holder
     * cast in binding will not match the holder that was created.
     */
    @Override
    public int getItemViewType(int position) {
        if(pData.get(position).getType() == GridProduct.HEADER_TYPE)
            return GridProduct.HEADER_TYPE;
        else if(pData.get(position).getType() == GridProduct.ITEM_TYPE)
            return GridProduct.ITEM_TYPE;
        else if(pData.get(position).getType() == GridProduct.ITEM_DETAIL_TYPE)//Product Detail
            return GridProduct.ITEM_DETAIL_TYPE;
        else if(pData.get(position).getType() == GridProduct.NO_RECORD_FOUND)//No Record Found
            return GridProduct.NO_RECORD_FOUND;
        else if(pData.get(position).getType() == GridProduct.CART_ITEM)//Cart Item
            return GridProduct.CART_ITEM;
        else if(pData.get(position).getType() == GridProduct.CART_BUTTON)//Cart Buttons
            return GridProduct.CART_BUTTON;
        else if(pData.get(position).getType() == GridProduct.ORDER_LIST)//Order List
            return GridProduct.ORDER_LIST;
        else if(pData.get(position).getType() == GridProduct.ORDER_ITEM_TYPE)//Order Items
            return GridProduct.ORDER_ITEM_TYPE;
        else if(pData.get(position).getType() == GridProduct.ORDER_DETAILS)//Order Details
            return GridProduct.ORDER_DETAILS;
        else if(pData.get(position).getType() == GridProduct.ORDER_DETAILS_FOOTER)//Order Details Footer
            return GridProduct.ORDER_DETAILS_FOOTER;
        else if(pData.get(position).getType() == GridProduct.FOOTER_TYPE)//Group Footer
            return GridProduct.FOOTER_TYPE;
        else if(pData.get(position).getType() == GridProduct.MARKET_STORE)//Market Store
            return GridProduct.MARKET_STORE;
        else if(pData.get(position).getType() == GridProduct.CART_HEADER)//Cart Header
            return GridProduct.CART_HEADER;
        else if(pData.get(position).getType() == GridProduct.MARKET_STORE_HEADER)//Market Store Header
            return GridProduct.MARKET_STORE_HEADER;
        else
            return GridProduct.SLIDER_TYPE;
    }

    /**
     * Installs a span lookup on the given GridLayoutManager, so the adapter must be built with the
     * same manager the RecyclerView uses; a different manager would leave the real one with one
     * cell per row. The lookup reads pData at call time, so it follows later changes to the list.
     */
    public  ViewAdapter(Activity activity, Context context, List<GridProduct> data, GridLayoutManager grid, int spanSize) {
        this.activity = activity;
        this.context = context;
        this.pData = data;
        this.intSpanSize = spanSize;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
           @Override
           public int getSpanSize(int pos){
               // Every type listed here takes the whole row, intSpanSize cells; product tiles,
               // whose type is not listed, take a single cell. With a span of 2, for example, a
               // group header fills both columns and the tiles under it sit two to a row until the
               // next full-width row.
               if(pData.get(pos).getType() == GridProduct.HEADER_TYPE || pData.get(pos).getType() == GridProduct.SLIDER_TYPE || pData.get(pos).getType() == GridProduct.ITEM_DETAIL_TYPE
                  || pData.get(pos).getType() == GridProduct.NO_RECORD_FOUND || pData.get(pos).getType() == GridProduct.CART_ITEM || pData.get(pos).getType() == GridProduct.CART_BUTTON
                  || pData.get(pos).getType() == GridProduct.ORDER_LIST || pData.get(pos).getType() == GridProduct.ORDER_ITEM_TYPE || pData.get(pos).getType() == GridProduct.ORDER_DETAILS
                  || pData.get(pos).getType() == GridProduct.ORDER_DETAILS_FOOTER || pData.get(pos).getType() == GridProduct.FOOTER_TYPE || pData.get(pos).getType() == GridProduct.MARKET_STORE
                  || pData.get(pos).getType() == GridProduct.CART_HEADER || pData.get(pos).getType() == GridProduct.MARKET_STORE_HEADER)
                   return intSpanSize;
               else
                   return 1;
           }
        });
    }

    /**
     * Each branch inflates its layout into parent without attaching it, so RecyclerView can attach
     * it and the layout keeps the parent's layout params; the holder then caches its child views
     * once by ID.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == GridProduct.HEADER_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.group_header, parent, false);
            holder = new GroupHeaderViewHolder(v);
        } else if(viewType == GridProduct.SLIDER_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.home_view_pager, parent, false);
            holder = new SliderViewHolder(v);
            //Auto-play slider
            if(GlobalResources.CURRENT_CATEGORY.equals("")) {
                final ViewPager viewPager = ((SliderViewHolder) holder).viewPager;
                // The timer runs only while the slider is on the window, so a screen that is left
                // or closed stops its thread.
                viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    // A fresh Timer is made on every attach and cancelled on detach, because a
                    // cancelled java.util.Timer cannot take new tasks; reusing one timer would
                    // throw on the second attach.
                    Timer timer;

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        timer = new Timer();
                        // The first advance comes 2000 ms after the slider shows, then one every
                        // 4000 ms at a fixed rate.
                        timer.scheduleAtFixedRate(new SliderTask(viewPager), 2000, 4000);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        timer.cancel();
                    }
                });
            }
        } else if (viewType == GridProduct.ITEM_DETAIL_TYPE){ //Product Detail
            View v = LayoutInflater.from(context).inflate(R.layout.product_details, parent, false);
            holder = new ProductDetailViewHolder(v);
        } else if (viewType == GridProduct.NO_RECORD_FOUND){ //No Record Found
            View v = LayoutInflater.from(context).inflate(R.layout.no_record_found, parent, false);
            holder = new NoMatchesFoundViewHolder(v);
        } else if (viewType == GridProduct.CART_ITEM){ //Cart Item
            View v = LayoutInflater.from(context).inflate(R.layout.cart_details, parent, false);
            holder = new CartItemViewHolder(v);
        } else if (viewType == GridProduct.CART_BUTTON){ //Cart Buttons
            View v = LayoutInflater.from(context).inflate(R.layout.cart_details_buttons, parent, false);
            holder = new CartButtonViewHolder(v);
        } else if (viewType == GridProduct.ORDER_LIST){ //Order List
            View v = LayoutInflater.from(context).inflate(R.layout.order_list_details, parent, false);
            holder = new OrderListViewHolder(v);
        } else if (viewType == GridProduct.ORDER_ITEM_TYPE){ //Order Items
            View v = LayoutInflater.from(context).inflate(R.layout.order_item_details, parent, false);
            holder = new OrderItemViewHolder(v);
        } else if (viewType == GridProduct.ORDER_DETAILS){ //Order Details
            View v = LayoutInflater.from(context).inflate(R.layout.order_details, parent, false);
            holder = new OrderDetailsViewHolder(v);
        } else if (viewType == GridProduct.ORDER_DETAILS_FOOTER){ //Order Details Footer
            View v = LayoutInflater.from(context).inflate(R.layout.order_details_footer, parent, false);
            holder = new OrderDetailsFooterViewHolder(v);
        } else if(viewType == GridProduct.FOOTER_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.group_footer, parent, false);
            holder = new GroupFooterViewHolder(v);
        } else if(viewType == GridProduct.MARKET_STORE) {
            View v = LayoutInflater.from(context).inflate(R.layout.home_market_store, parent, false);
            holder = new MarketStoreViewHolder(v);
        } else if (viewType == GridProduct.CART_HEADER){ //Cart Header
            View v = LayoutInflater.from(context).inflate(R.layout.cart_detail_header, parent, false);
            holder = new CartHeaderViewHolder(v);
        } else if (viewType == GridProduct.MARKET_STORE_HEADER){ //Market Store Header
            View v = LayoutInflater.from(context).inflate(R.layout.home_market_store_header, parent, false);
            holder = new MarketStoreHeaderViewHolder (v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            holder = new ProductViewHolder(v);
        }
        return holder;
    }

    /**
     * Branches on the row's getType, casts the row and the holder to the matching classes, fills
     * the views and sets fresh listeners. Listeners are replaced on every bind, so a recycled
     * holder drops the handlers of its previous row, but each new handler captures the row object
     * bound at that moment.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(pData.get(position).getType() == GridProduct.HEADER_TYPE) {
            final GroupHeaderViewHolder vHolder = (GroupHeaderViewHolder) holder;
            //Set background color based on category
            if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_MEAT))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorMeatSection);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_SEAFOODS))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorSeafoodsSection);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorFruitsVegSpiceSection);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_HALAL))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorHalalSection);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_OTHERS))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorOthers);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_FOOD_BEVERAGES_COOKING))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorFoodBeveragesCooking);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_PERSONAL_CARE_LAUNDRY))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorPersonalCareLaundry);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_PET_CARE))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorPetCare);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_GROCERY_OTHERS))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorGroceryOthers);

            else if(pData.get(position).getHeaderText().equals(GlobalResources.BRAND_LPG_PETRONAS_PHOENIX))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorPetronasPhoenix);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.BRAND_LPG_PETRON_GASUL))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorPetronGasul);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.BRAND_LPG_PRYCEGAS))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorPryceGas);
            else if(pData.get(position).getHeaderText().equals(GlobalResources.BRAND_LPG_SOLANE))
                vHolder.txtGroupHeader.setBackgroundResource(R.color.colorSolane);

            vHolder.txtGroupHeader.setText(pData.get(position).getHeaderText());
            vHolder.txtGroupHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category is read back from the header's shown text, not from the row
                    // object, so whatever text was set at bind time becomes CURRENT_CATEGORY.
                    GlobalResources.CURRENT_CATEGORY = vHolder.txtGroupHeader.getText().toString();
                    // The LPG store's groups are brands: they are handed on as CURRENT_BRAND in
                    // the LPG category, as the drawer's brand entries do.
                    if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY)) {
                        GlobalResources.CURRENT_BRAND = GlobalResources.CURRENT_CATEGORY;
                        GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                    }
                    // The search text is reset to empty before the group screen opens, so an
                    // earlier search string is not carried along with the new category.
                    GlobalResources.CURRENT_SEARCHTEXT = "";
                    Fragment fragment = new ProductByGroupFragment();
                    // The group screen replaces the content of R.id.fragment_container and the
                    // transaction goes on the back stack with no name, so Back returns to this
                    // list.
                    FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            // Show more repeats the header tap exactly, including the brand mapping for the LPG
            // store, so both ways into the group screen set the same globals.
            vHolder.txtShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalResources.CURRENT_CATEGORY = vHolder.txtGroupHeader.getText().toString();
                    if (GlobalResources.CURRENT_MARKET_STORE.equals(GlobalResources.DAVAO_LPG_DELIVERY)) {
                        GlobalResources.CURRENT_BRAND = GlobalResources.CURRENT_CATEGORY;
                        GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                    }
                    GlobalResources.CURRENT_SEARCHTEXT = "";
                    Fragment fragment = new ProductByGroupFragment();
                    FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

        } else if(pData.get(position).getType() == GridProduct.SLIDER_TYPE) {
            // A new HomeViewPagerAdapter is set on every bind, so a recycled slider always starts
            // from a fresh adapter.
            HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(context);
            SliderViewHolder vHolder = (SliderViewHolder) holder;
            vHolder.viewPager.setAdapter(adapter);
            // The container height is set in dp converted to pixels by GlobalResources: 280 dp
            // when the grid has more than 3 columns, 189 dp otherwise, so a span of 4 gives the
            // taller pager and a span of 2 the shorter one.
            if(intSpanSize > 3) {
                int pixels = (int) GlobalResources.convertDPToPixels(280);
                vHolder.viewPagerHomeContainer.getLayoutParams().height = pixels;
            }
            else {
                int pixels = (int) GlobalResources.convertDPToPixels(189);
                vHolder.viewPagerHomeContainer.getLayoutParams().height = pixels;
            }
        } else if(pData.get(position).getType() == GridProduct.ITEM_DETAIL_TYPE) { //Product Detail
            // The detail row is a ProductDetail with up to four measurement slots, each with its
            // own ID, name, prices, status, quantity and instruction, plus one selected
            // measurement ID shared by the spinner and the buttons.
            final ProductDetail itemDetail = (ProductDetail) pData.get(position);
            final ProductDetailViewHolder vHolder = (ProductDetailViewHolder) holder;
            vHolder.txtProductName.setText(itemDetail.getProductName());
            vHolder.txtProductNo.setText("Product No. : " + itemDetail.getProductNo());
            vHolder.txtBrand.setText("Brand : " + itemDetail.getBrandAlias());
            vHolder.txtSupplier.setText("by " + itemDetail.getSupplierAlias());
            // Grouping with two decimals: 1234.5 formats as "1,234.50" and 3 as "3.00". Prices in
            // labels and quantities in the box all use this pattern, which is why text read back
            // is stripped of commas before parsing.
            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");

            // The quantity box shows the cart quantity stored for the selected measurement's slot,
            // with 0 or less shown as 1. For example, with slot 2 selected and getQty2() at 3 the
            // box reads "3.00", and at 0 it reads "1.00".
            if(itemDetail.getSelectedMeasurementID() == itemDetail.getMeasurementID())
                vHolder.etxtQty.setText(formatter.format(itemDetail.getQty() > 0 ? itemDetail.getQty() : 1));
            if(itemDetail.getSelectedMeasurementID() == itemDetail.getMeasurementID2())
                vHolder.etxtQty.setText(formatter.format(itemDetail.getQty2()> 0 ? itemDetail.getQty2() : 1));
            if(itemDetail.getSelectedMeasurementID() == itemDetail.getMeasurementID3())
                vHolder.etxtQty.setText(formatter.format(itemDetail.getQty3()> 0 ? itemDetail.getQty3() : 1));
            if(itemDetail.getSelectedMeasurementID() == itemDetail.getMeasurementID4())
                vHolder.etxtQty.setText(formatter.format(itemDetail.getQty4() > 0 ? itemDetail.getQty4() : 1));
            // Done on the soft keyboard, or an Enter key event, only hides the keyboard and
            // returns true to mark the action handled; the typed quantity is read later when a
            // button is pressed, not here.
            vHolder.etxtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vHolder.etxtQty.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });

            //Populate Measurement Spinner
            ArrayList measurementList = new ArrayList();
            String selectedPrice = "";
            if (itemDetail.getStatus().equals("Available")) {
                Double price = 0.00;
                // Corporate members see the corporate price and everyone else the regular price;
                // the same choice is made wherever a label is built in this class, which keeps
                // labels comparable as plain strings.
                if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = itemDetail.getCorporatePrice();
                else
                    price = itemDetail.getPrice();

                measurementList.add("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement());
                //Get Default selected measurement
                if (itemDetail.getMeasurementID() == itemDetail.getSelectedMeasurementID())
                    selectedPrice = "Php " + formatter.format(price) + " / " + itemDetail.getMeasurement();
            }
            if (itemDetail.getStatus2().equals("Available")) {
                Double price = 0.00;
                if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = itemDetail.getCorporatePrice2();
                else
                    price = itemDetail.getPrice2();

                measurementList.add("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement2());
                //Get Default selected measurement
                if (itemDetail.getMeasurementID2() == itemDetail.getSelectedMeasurementID())
                    selectedPrice = "Php " + formatter.format(price) + " / " + itemDetail.getMeasurement2();
            }
            if (itemDetail.getStatus3().equals("Available")) {
                Double price = 0.00;
                if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = itemDetail.getCorporatePrice3();
                else
                    price = itemDetail.getPrice3();

                measurementList.add("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement3());
                //Get Default selected measurement
                if (itemDetail.getMeasurementID3() == itemDetail.getSelectedMeasurementID())
                    selectedPrice = "Php " + formatter.format(price) + " / " + itemDetail.getMeasurement3();
            }
            if (itemDetail.getStatus4().equals("Available")) {
                Double price = 0.00;
                if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = itemDetail.getCorporatePrice4();
                else
                    price = itemDetail.getPrice4();

                measurementList.add("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement4());
                if (itemDetail.getMeasurementID4() == itemDetail.getSelectedMeasurementID())
                    selectedPrice = "Php " + formatter.format(price) + " / " + itemDetail.getMeasurement4();
            }

            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_measurement_layout_detail, measurementList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vHolder.spnrMeasurement.setAdapter(adapter);
            // The spinner is preselected by finding the label string in the adapter, so the
            // preselection depends on the label being built exactly as it was for the list.
            int spinnerPosition = adapter.getPosition(selectedPrice);
            vHolder.spnrMeasurement.setSelection(spinnerPosition);
            Glide.with(context).load(itemDetail.getImageURL()).apply(option).into(vHolder.imgProduct);
            // On each selection the chosen label is compared with every available slot's label,
            // rebuilt the same way, and the matching slot's ID is stored as the selected
            // measurement on the row object itself; the Add/Update button reads that value. If two
            // slots had identical labels, both would match and the later slot's ID would be kept.
            vHolder.spnrMeasurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedPrice = vHolder.spnrMeasurement.getSelectedItem().toString();
                    if (itemDetail.getStatus().equals("Available")) {
                        Double price = 0.00;
                        if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = itemDetail.getCorporatePrice();
                        else
                            price = itemDetail.getPrice();
                        if (selectedPrice.equals("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement()))
                            itemDetail.setSelectedMeasurementID(itemDetail.getMeasurementID());
                    }
                    if (itemDetail.getStatus2().equals("Available")) {
                        Double price = 0.00;
                        if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = itemDetail.getCorporatePrice2();
                        else
                            price = itemDetail.getPrice2();
                        if (selectedPrice.equals("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement2()))
                            itemDetail.setSelectedMeasurementID(itemDetail.getMeasurementID2());
                    }
                    if (itemDetail.getStatus3().equals("Available")) {
                        Double price = 0.00;
                        if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = itemDetail.getCorporatePrice3();
                        else
                            price = itemDetail.getPrice3();
                        if (selectedPrice.equals("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement3()))
                            itemDetail.setSelectedMeasurementID(itemDetail.getMeasurementID3());
                    }
                    if (itemDetail.getStatus4().equals("Available")) {
                        Double price = 0.00;
                        if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = itemDetail.getCorporatePrice4();
                        else
                            price = itemDetail.getPrice4();
                        if (selectedPrice.equals("Php " + formatter.format(price) + " / " + itemDetail.getMeasurement4()))
                            itemDetail.setSelectedMeasurementID(itemDetail.getMeasurementID4());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The button text depends only on the first slot's quantity: above 0 reads "Update My
            // Bayong", otherwise "Add To Bayong".
            String buttonText = itemDetail.getQty() > 0 ? "Update My Bayong" : "Add To Bayong";
            vHolder.btnAddToBayong.setText(buttonText);
            vHolder.btnAddToBayong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Double Qty = 0.00;
                    try {
                        // The box shows text formatted with grouping, such as "1,234.00", so the
                        // commas are dropped before parsing. Non-numeric text falls back to 1.
                        Qty = Double.parseDouble(String.valueOf(vHolder.etxtQty.getText()).replace(",", ""));
                    } catch (NumberFormatException e) {
                        Qty = 1.00;
                    }

                    // Signed-out users are sent to SignInFragment instead of the cart dialog; the
                    // same sign-in check runs again inside UpdateCart.
                    if (!GlobalResources.getSessionBoolean(context, GlobalResources.MEMBER_IS_LOGGEDIN)) {
                        Fragment fragment = new SignInFragment();
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        // The cart item gets the product fields first, then the measurement,
                        // prices and instruction of the slot whose ID equals the selected
                        // measurement. When no slot matches, those fields keep whatever the
                        // CartItem constructor gave them.
                        CartItem cItem = new CartItem("");
                        cItem.setSupplierProductID(itemDetail.getSupplierProductID());
                        cItem.setSupplierID(itemDetail.getSupplierID());
                        cItem.setProductID(itemDetail.getProductID());
                        cItem.setProductName(itemDetail.getProductName());
                        cItem.setProductNo(itemDetail.getProductNo());
                        cItem.setBrand(itemDetail.getBrand());
                        cItem.setSupplier(itemDetail.getSupplier());
                        cItem.setCategory(itemDetail.getCategory());
                        cItem.setSubCategory(itemDetail.getSubCategory());
                        cItem.setQty(Qty);

                        // Slots are tried in order 1 to 4 with equals, so the first slot whose ID
                        // matches the selection supplies the measurement data.
                        if (itemDetail.getSelectedMeasurementID().equals(itemDetail.getMeasurementID())) {
                            cItem.setMeasurementID(itemDetail.getSelectedMeasurementID());
                            cItem.setMeasurement(itemDetail.getMeasurement());
                            cItem.setSupplierPrice(itemDetail.getSupplierPrice());
                            cItem.setPrice(itemDetail.getPrice());
                            cItem.setCorporatePrice(itemDetail.getCorporatePrice());
                            cItem.setRemarks(itemDetail.getInstruction());
                        } else if (itemDetail.getSelectedMeasurementID().equals(itemDetail.getMeasurementID2())) {
                            cItem.setMeasurementID(itemDetail.getSelectedMeasurementID());
                            cItem.setMeasurement(itemDetail.getMeasurement2());
                            cItem.setSupplierPrice(itemDetail.getSupplierPrice2());
                            cItem.setPrice(itemDetail.getPrice2());
                            cItem.setCorporatePrice(itemDetail.getCorporatePrice2());
                            cItem.setRemarks(itemDetail.getInstruction2());
                        } else if (itemDetail.getSelectedMeasurementID().equals(itemDetail.getMeasurementID3())) {
                            cItem.setMeasurementID(itemDetail.getSelectedMeasurementID());
                            cItem.setMeasurement(itemDetail.getMeasurement3());
                            cItem.setSupplierPrice(itemDetail.getSupplierPrice3());
                            cItem.setPrice(itemDetail.getPrice3());
                            cItem.setCorporatePrice(itemDetail.getCorporatePrice3());
                            cItem.setRemarks(itemDetail.getInstruction3());
                        } else if (itemDetail.getSelectedMeasurementID().equals(itemDetail.getMeasurementID4())) {
                            cItem.setMeasurementID(itemDetail.getSelectedMeasurementID());
                            cItem.setMeasurement(itemDetail.getMeasurement4());
                            cItem.setSupplierPrice(itemDetail.getSupplierPrice4());
                            cItem.setPrice(itemDetail.getPrice4());
                            cItem.setCorporatePrice(itemDetail.getCorporatePrice4());
                            cItem.setRemarks(itemDetail.getInstruction4());
                        }

                        cItem.setImageURL(itemDetail.getImageURL());
                        cItem.setDescription(itemDetail.getDescription());
                        cItem.setSpecifications(itemDetail.getSpecifications());
                        // UpdateCart first shows the measurement and instructions dialog; the item
                        // reaches GlobalResources.UpdateCart only when Proceed is pressed there.
                        UpdateCart(cItem, itemDetail);
                    }
                }
            });
            //Display description
            vHolder.txtDescription.setText(itemDetail.getDescription());
            //Display specification
            vHolder.txtSpecifications.setText(itemDetail.getSpecifications());

            //Minus Button
            vHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus parses the box the same way as the add button, falls back to 1 on bad
                    // text, subtracts one and clamps at zero. "2.50" becomes "1.50", "0.40"
                    // becomes "0.00", and text that does not parse becomes "0.00".
                    Double Qty = 0.00;
                    try {
                        Qty = Double.parseDouble(String.valueOf(vHolder.etxtQty.getText()).replace(",", ""));
                    } catch (NumberFormatException e) {
                        Qty = 1.00;
                    }
                    Qty = Qty - 1;
                    if(Qty <= 0)
                        Qty = 0.00;
                    java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
                    vHolder.etxtQty.setText(formatter.format(Qty));
                }
            });

            //Add Button
            vHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus falls back to 0 on bad text, so an unreadable box becomes "1.00", and
                    // "1,234.00" becomes "1,235.00"; there is no upper bound.
                    Double Qty = 0.00;
                    try {
                        Qty = Double.parseDouble(String.valueOf(vHolder.etxtQty.getText()).replace(",", ""));
                    } catch (NumberFormatException e) {
                        Qty = 0.00;
                    }
                    Qty = Qty + 1;
                    java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
                    vHolder.etxtQty.setText(formatter.format(Qty));
                }
            });
        } else if(pData.get(position).getType() == GridProduct.CART_ITEM) { //Cart Items
            // A cart line holds one measurement with its price pair, quantity and remarks, unlike
            // the four-slot product rows.
            final CartItem item = (CartItem) pData.get(position);
            CartItemViewHolder vHolder = (CartItemViewHolder) holder;
            vHolder.txtProductName.setText(item.getProductName());
            vHolder.txtProductNo.setText("Product No. : " + item.getProductNo());
            vHolder.txtBrand.setText("Brand : " + item.getBrand());
            vHolder.txtSupplier.setText("by " + item.getSupplier());

            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
            // The unit price follows the member type. The price line reads quantity, unit price
            // and measurement, and the subtotal is quantity times that price, so 2.5 at 120.00 per
            // kg shows "2.50 x Php 120.00 per kg" and "Php 300.00".
            Double cartPrice = 0.00;
            if (GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
               cartPrice =  item.getCorporatePrice();
            else
                cartPrice = item.getPrice();

            vHolder.txtPrice.setText(formatter.format(item.getQty()) + " x Php " + formatter.format(cartPrice) + " per " + item.getMeasurement());
            vHolder.txtSubTotal.setText("Php " + formatter.format(item.getQty() * cartPrice));
            Glide.with(context).load(item.getImageURL()).apply(option).into(vHolder.imgProduct);
            // Tapping a cart line opens product details through ViewDetails with IsCart true. The
            // GridProductItem built here carries only the cart line's measurement, in slot 1;
            // slots 2 to 4 get ID 0, quantity 0.00 and empty instructions, and ViewDetails takes
            // the slot data from the server reply instead.
            vHolder.gridCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridProductItem pItem = new GridProductItem("");
                    pItem.setSupplierProductID(item.getSupplierProductID());
                    pItem.setSupplierID(item.getSupplierID());
                    pItem.setProductID(item.getProductID());
                    pItem.setProductName(item.getProductName());
                    pItem.setProductNo(item.getProductNo());
                    pItem.setBrand(item.getBrand());
                    pItem.setSupplier(item.getSupplier());
                    pItem.setCategory(item.getCategory());
                    pItem.setSubCategory(item.getSubCategory());
                    pItem.setSupplierPrice(item.getSupplierPrice());
                    pItem.setCorporatePrice(item.getCorporatePrice());
                    pItem.setPrice(item.getPrice());
                    // The selected measurement is the cart line's own, and ViewDetails keeps it
                    // unless the server's cart list names another measurement for the same
                    // supplier product.
                    pItem.setSelectedMeasurementID(item.getMeasurementID());
                    pItem.setMeasurementID(item.getMeasurementID());
                    pItem.setMeasurement(item.getMeasurement());
                    pItem.setImageURL(item.getImageURL());
                    pItem.setDescription(item.getDescription());
                    pItem.setSpecifications(item.getSpecifications());
                    pItem.setQty(item.getQty());
                    pItem.setInstruction(item.getRemarks());
                    pItem.setMeasurementID2(0);
                    pItem.setMeasurementID3(0);
                    pItem.setMeasurementID4(0);
                    pItem.setQty2(0.00);
                    pItem.setQty3(0.00);
                    pItem.setQty4(0.00);
                    pItem.setInstruction2("");
                    pItem.setInstruction3("");
                    pItem.setInstruction4("");
                    ViewDetails(true, pItem);
                }
            });

            // Deleting asks for confirmation first; No has a null listener and only closes the
            // dialog, and Yes builds a copy of the line and passes it to
            // GlobalResources.RemoveCartItem.
            vHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage("Are your sure you want to remove this item?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CartItem citem = new CartItem("");
                            citem.setSupplierProductID(item.getSupplierProductID());
                            citem.setSupplierID(item.getSupplierID());
                            citem.setProductID(item.getProductID());
                            citem.setProductName(item.getProductName());
                            citem.setProductNo(item.getProductNo());
                            citem.setBrand(item.getBrand());
                            citem.setSupplier(item.getSupplier());
                            citem.setCategory(item.getCategory());
                            citem.setSubCategory(item.getSubCategory());
                            // The copy passed for removal carries quantity 0.00 with the line's
                            // product and measurement fields.
                            citem.setQty(0.00);
                            citem.setSupplierPrice(item.getSupplierPrice());
                            citem.setPrice(item.getPrice());
                            citem.setMeasurementID(item.getMeasurementID());
                            citem.setMeasurement(item.getMeasurement());
                            citem.setImageURL(item.getImageURL());
                            citem.setDescription(item.getDescription());
                            citem.setSpecifications(item.getSpecifications());
                            GlobalResources.RemoveCartItem(activity, context, citem);
                        }
                    })
                    .setNegativeButton("No", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

        } else if (pData.get(position).getType() == GridProduct.CART_BUTTON) { //Cart Button
            // The grand total shown is the row's own total amount due; this row also carries the
            // store ID, name and type that checkout needs.
            final CartButton cartButton = (CartButton) pData.get(position);
            Double amountDue = cartButton.getTotalAmountDue();
            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
            CartButtonViewHolder vHolder = (CartButtonViewHolder) holder;
            vHolder.txtGrandTotal.setText("Php " + formatter.format(amountDue));

            // Continue shopping only clears the search text and reopens the group screen, so
            // CURRENT_CATEGORY keeps whatever value it already had.
            vHolder.btnContinueShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalResources.CURRENT_SEARCHTEXT ="";
                    Fragment fragment = new ProductByGroupFragment();
                    FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            vHolder.btnCheckOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GlobalResources.getSessionBoolean(context, GlobalResources.MEMBER_IS_LOGGEDIN)) {
                        Fragment fragment = new SignInFragment();
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        // With a cart count above 0, the cart's store ID, name and type become the
                        // current store before CheckOutFragment opens; a count of 0 or less shows
                        // an empty-cart dialog instead and does not change the globals.
                        if(cartButton.getTotalCartCount() > 0) {
                            GlobalResources.CURRENT_MARKET_STORE_ID = cartButton.getMarketStoreID().toString();
                            GlobalResources.CURRENT_MARKET_STORE = cartButton.getMarketStore();
                            GlobalResources.CURRENT_MARKET_TYPE = cartButton.getMarketType();
                            Fragment fragment = new CheckOutFragment();
                            FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                        else {
                            new AlertDialog.Builder(context).setMessage("Sorry. Your cart is empty.")
                            .setNegativeButton("Ok", null).create().show();
                        }
                    }
                }
            });
        } else if (pData.get(position).getType() == GridProduct.ORDER_LIST) { //Order List
            // An order summary row: number, date, status and total. Tapping the card hands the
            // whole row to ViewOrder, which opens the detail screen without a request.
            final OrderList item = (OrderList) pData.get(position);
            OrderListViewHolder vHolder = (OrderListViewHolder) holder;
            vHolder.txtOrderNo.setText("Order No. " + item.getSalesNo());
            vHolder.txtOrderDateTime.setText("Order Date/Time : " + item.getOrderDateTime());
            vHolder.txtStatus.setText("Status : " + item.getStatus());
            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
            vHolder.txtSubTotal.setText("Php " + formatter.format(item.getTotal()));
            vHolder.gridOrderCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewOrder(item);
                }
            });
        } else if (pData.get(position).getType() == GridProduct.ORDER_ITEM_TYPE) { //Order Items
            // Order lines show the stored price only; no corporate price is chosen here as it is
            // for cart lines. 2 at 50.00 shows "Php 100.00".
            final OrderItem item = (OrderItem) pData.get(position);
            OrderItemViewHolder vHolder = (OrderItemViewHolder) holder;
            vHolder.txtProductName.setText(item.getProductName());
            vHolder.txtProductNo.setText("Product No. : " + item.getProductNo());
            vHolder.txtBrand.setText("Brand : " + item.getBrand());
            vHolder.txtSupplier.setText("by " + item.getSupplier());

            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
            vHolder.txtPrice.setText(formatter.format(item.getQty()) + " x Php " + formatter.format(item.getPrice()) + " per " + item.getMeasurement());
            vHolder.txtSubTotal.setText("Php " + formatter.format(item.getQty() * item.getPrice()) );
            Glide.with(context).load(item.getImageURL()).apply(option).into(vHolder.imgProduct);
        } else if (pData.get(position).getType() == GridProduct.ORDER_DETAILS) { //Order Details
            // The shipping and billing lines are joined in the order address, city, province, zip
            // code and country, with ", " after address and city and single spaces after the rest.
            final OrderDetail item = (OrderDetail) pData.get(position);
            OrderDetailsViewHolder vHolder = (OrderDetailsViewHolder) holder;
            vHolder.txtOrderNo.setText("Order No. " + item.getSalesNo());
            vHolder.txtOrderDatetime.setText("Order Date/Time : " + item.getOrderDateTime());
            vHolder.txtStatus.setText("Status : " + item.getStatus());
            vHolder.txtPONo.setText("PO No. " + item.getPONo());
            vHolder.txtCustomerName.setText("Customer Name : " + item.getCustomerName());
            vHolder.txtTelNo.setText("Tel. No. : " + item.getCustomerTelNo());
            vHolder.txtMobileNo.setText("Mobile No. : " + item.getCustomerMobileNo());
            vHolder.txtEmailAddress.setText("Email Address : " + item.getCustomerEmailAddress());
            vHolder.txtShippingAddress.setText("Shipping Address : " + item.getShipAddress() + ", " +  item.getShipCity() + ", " +
                                                item.getShipStateProvince() + " " + item.getShipZipCode() + " " + item.getShipCountry());
            vHolder.txtBillingAddress.setText("Billing Address : " + item.getBillAddress() + ", " + item.getBillCity() + ", " +
                                                item.getBillStateProvince() + " " + item.getBillZipCode() + " " + item.getBillCountry());
            vHolder.txtOtherInstructions.setText("Other Instructions : " + item.getOtherInstructions());
        } else if (pData.get(position).getType() == GridProduct.ORDER_DETAILS_FOOTER) { //Order Details Footer
            // The footer shows three stored amounts side by side: amount due, shipping charges and
            // total, none computed here.
            final OrderDetailFooter footer = (OrderDetailFooter) pData.get(position);
            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
            OrderDetailsFooterViewHolder vHolder = (OrderDetailsFooterViewHolder) holder;
            vHolder.txtTotalAmountDue.setText("Php " + formatter.format(footer.getTotalAmountDue()));
            vHolder.txtTotalDelivery.setText("Php " + formatter.format(footer.getShippingCharges()));
            vHolder.txtGrandTotal.setText("Php " + formatter.format(footer.getTotal()));

            // Ok opens the order list screen on top of the back stack rather than popping back to
            // it.
            vHolder.btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new MyOrderFragment();
                    FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        } else if(pData.get(position).getType() == GridProduct.NO_RECORD_FOUND) {
            // The no-record row shows whatever message its header text holds.
            final NoRecordfound item = (NoRecordfound) pData.get(position);
            NoMatchesFoundViewHolder vHolder = (NoMatchesFoundViewHolder) holder;
            vHolder.txtNoRecordFound.setText(item.getHeaderText());
        } else if(pData.get(position).getType() == GridProduct.FOOTER_TYPE) {
            final GroupFooterViewHolder vHolder = (GroupFooterViewHolder) holder;
            // The click reads pData at the position captured at bind time, not the footer object,
            // so the list must be rebound after rows are inserted or removed, or the click can
            // take another row's header text.
            final Integer intPosition = position;
            final GridProductFooter footer = (GridProductFooter) pData.get(position);
            //Set text color based on category
            if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_MEAT))
                vHolder.txtGroupFooter.setTextColor(ContextCompat.getColor(context,R.color.colorMeatSection));
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_SEAFOODS))
                vHolder.txtGroupFooter.setTextColor(ContextCompat.getColor(context,R.color.colorSeafoodsSection));
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES))
                vHolder.txtGroupFooter.setTextColor(ContextCompat.getColor(context,R.color.colorFruitsVegSpiceSection));
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_HALAL))
                vHolder.txtGroupFooter.setTextColor(ContextCompat.getColor(context,R.color.colorHalalSection));
            else if(pData.get(position).getHeaderText().equals(GlobalResources.CATEGORY_OTHERS))
                vHolder.txtGroupFooter.setTextColor(ContextCompat.getColor(context,R.color.colorOthers));

            vHolder.txtGroupFooter.setText(footer.getFooterText());
            vHolder.txtGroupFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the header tap, the footer does not turn the name into a brand for
                    // the LPG store; it always sets the category directly.
                    GlobalResources.CURRENT_CATEGORY = pData.get(intPosition).getHeaderText();
                    GlobalResources.CURRENT_SEARCHTEXT = "";
                    Fragment fragment = new ProductByGroupFragment();
                    FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        } else if(pData.get(position).getType() == GridProduct.MARKET_STORE) {
            // A market store card shows image, name and description; tapping the image or the name
            // runs the same store switch.
            final GridMarketStore marketStore = (GridMarketStore) pData.get(position);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(marketStore.getImageURL()).apply(option);
            MarketStoreViewHolder vHolder = (MarketStoreViewHolder) holder;
            requestBuilder.into(vHolder.imgMarket);
            vHolder.txtMarket.setText(marketStore.getMarketStore());
            vHolder.txtMarketDescription.setText(marketStore.getMarketStoreDescription());
            vHolder.imgMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wet market and grocery stores reset category, brand and search text,
                    // then start Home with FLAG_ACTIVITY_NEW_TASK and finish this activity, so the
                    // whole screen is rebuilt for the chosen store. The LPG store first asks for a
                    // delivery area, and a store name matching none of the three does nothing.
                    if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_WET_MARKET_STORE)) {
                        GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                        GlobalResources.CURRENT_CATEGORY = "";
                        GlobalResources.CURRENT_BRAND = "";
                        GlobalResources.CURRENT_SEARCHTEXT = "";

                        Intent intent = new Intent(context, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    }else if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_GROCERY_STORE)) {
                        GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                        GlobalResources.CURRENT_CATEGORY = "";
                        GlobalResources.CURRENT_BRAND = "";
                        GlobalResources.CURRENT_SEARCHTEXT = "";
                        Intent intent = new Intent(context, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    } else if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_LPG_DELIVERY)) {
                        SelectDeliveryArea(marketStore.getBarangayList());
                    }
                }
            });
            // Same handling as the image tap; the two blocks must be kept alike.
            vHolder.txtMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_WET_MARKET_STORE)) {
                        GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_WET_MARKET_STORE;
                        GlobalResources.CURRENT_CATEGORY = "";
                        GlobalResources.CURRENT_BRAND = "";
                        GlobalResources.CURRENT_SEARCHTEXT = "";

                        Intent intent = new Intent(context, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    }else if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_GROCERY_STORE)) {
                        GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_GROCERY_STORE;
                        GlobalResources.CURRENT_CATEGORY = "";
                        GlobalResources.CURRENT_BRAND = "";
                        GlobalResources.CURRENT_SEARCHTEXT = "";
                        Intent intent = new Intent(context, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    } else if (marketStore.getMarketStore().equals(GlobalResources.DAVAO_LPG_DELIVERY)) {
                        SelectDeliveryArea(marketStore.getBarangayList());
                    }
                }
            });
        } else if(pData.get(position).getType() == GridProduct.CART_HEADER) {
            // The cart header always uses the meat section colour, whatever its text.
            CartHeaderViewHolder vHolder = (CartHeaderViewHolder) holder;
            vHolder.txtCartHeader.setBackgroundResource(R.color.colorMeatSection);
            vHolder.txtCartHeader.setText(pData.get(position).getHeaderText());
        } else if(pData.get(position).getType() == GridProduct.MARKET_STORE_HEADER) {
            // The store header shows a title and a detail line, both from the row.
            GridMarketStoreHeader header = (GridMarketStoreHeader) pData.get(position);
            MarketStoreHeaderViewHolder vHolder = (MarketStoreHeaderViewHolder) holder;
            vHolder.txtHeader.setText(header.getHeaderText());
            vHolder.txtHeaderDetail.setText(header.getHeaderDetail());
        } else {
            // A product tile: name, brand, supplier, a measurement spinner, an image, an add
            // button and a card tap for details.
            final ProductViewHolder vHolder = (ProductViewHolder) holder;
            final GridProductItem item = (GridProductItem) pData.get(position);

            vHolder.txtProductName.setText(item.getProductName());
            vHolder.txtBrand.setText("Brand : " + item.getBrandAlias());
            vHolder.txtSupplier.setText("by " + item.getSupplierAlias());
            java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");

            // The default measurement is the first available slot in order 1 to 4, and it is
            // written to the row as its selected measurement on every bind, so rebinding a tile
            // resets an earlier spinner choice to that default. For example, with slot 1
            // unavailable and slots 2 and 3 available, the list has two entries and slot 2 is
            // selected.
            ArrayList measurementList = new ArrayList();
            String selectedPrice = "";

            if(item.getStatus().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = item.getCorporatePrice();
                else
                    price = item.getPrice();

                measurementList.add("Php " + formatter.format(price) + " / " + item.getMeasurement());
                selectedPrice = "Php " + formatter.format(price) + " / " + item.getMeasurement();
                item.setSelectedMeasurementID(item.getMeasurementID());
            }

            if(item.getStatus2().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = item.getCorporatePrice2();
                else
                    price = item.getPrice2();

                measurementList.add("Php " + formatter.format(price) + " / " + item.getMeasurement2());
                // An empty selectedPrice means no earlier slot was available, so this slot becomes
                // the default.
                if(selectedPrice.equals(""))
                {
                    selectedPrice = "Php " + formatter.format(price) + " / " + item.getMeasurement2();
                    item.setSelectedMeasurementID(item.getMeasurementID2());
                }
            }

            if(item.getStatus3().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = item.getCorporatePrice3();
                else
                    price = item.getPrice3();

                measurementList.add("Php " + formatter.format(price) + " / " + item.getMeasurement3());
                if(selectedPrice.equals(""))
                {
                    selectedPrice = "Php " + formatter.format(price) + " / " + item.getMeasurement3();
                    item.setSelectedMeasurementID(item.getMeasurementID3());
                }
            }

            if(item.getStatus4().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = item.getCorporatePrice4();
                else
                    price = item.getPrice4();

                measurementList.add("Php " + formatter.format(price) + " / " + item.getMeasurement4());
                if(selectedPrice.equals(""))
                {
                    selectedPrice = "Php " + formatter.format(price) + " / " + item.getMeasurement4();
                    item.setSelectedMeasurementID(item.getMeasurementID4());
                }
            }

            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_measurment_layout, measurementList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vHolder.spnrMeasurement.setAdapter(adapter);
            // The default label is found by string in the adapter, so it must be built the same
            // way as the list entries.
            int spinnerPosition = adapter.getPosition(selectedPrice);
            vHolder.spnrMeasurement.setSelection(spinnerPosition);
            // A spinner choice maps its label back to a slot and stores that slot's ID on the row,
            // which the add button and the card tap read.
            vHolder.spnrMeasurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedPrice = vHolder.spnrMeasurement.getSelectedItem().toString();
                    if(item.getStatus().equals("Available"))
                    {
                        Double price = 0.00;
                        if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = item.getCorporatePrice();
                        else
                            price = item.getPrice();
                        if(selectedPrice.equals("Php " + formatter.format(price) + " / " + item.getMeasurement()))
                            item.setSelectedMeasurementID(item.getMeasurementID());
                    }
                    if(item.getStatus2().equals("Available"))
                    {
                        Double price = 0.00;
                        if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = item.getCorporatePrice2();
                        else
                            price = item.getPrice2();
                        if(selectedPrice.equals("Php " + formatter.format(price) + " / " + item.getMeasurement2()))
                            item.setSelectedMeasurementID(item.getMeasurementID2());
                    }
                    if(item.getStatus3().equals("Available"))
                    {
                        Double price = 0.00;
                        if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = item.getCorporatePrice3();
                        else
                            price = item.getPrice3();
                        if(selectedPrice.equals("Php " + formatter.format(price) + " / " + item.getMeasurement3()))
                            item.setSelectedMeasurementID(item.getMeasurementID3());
                    }
                    if(item.getStatus4().equals("Available"))
                    {
                        Double price = 0.00;
                        if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                            price = item.getCorporatePrice4();
                        else
                            price = item.getPrice4();
                        if(selectedPrice.equals("Php " + formatter.format(price) + " / " + item.getMeasurement4()))
                            item.setSelectedMeasurementID(item.getMeasurementID4());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //Image
            Glide.with(context).load(item.getImageURL()).apply(option).into(vHolder.imgProduct);
            // This button does not open details: it builds a cart item with quantity 1.00 from the
            // tile's selected measurement and opens the AddToCart dialog. Details open from the
            // card tap.
            vHolder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartItem cItem = new CartItem("");
                    cItem.setSupplierProductID(item.getSupplierProductID());
                    cItem.setSupplierID(item.getSupplierID());
                    cItem.setProductID(item.getProductID());
                    cItem.setProductName(item.getProductName());
                    cItem.setProductNo(item.getProductNo());
                    cItem.setBrand(item.getBrand());
                    cItem.setBrandAlias(item.getBrandAlias());
                    cItem.setSupplier(item.getSupplier());
                    cItem.setSupplierAliasName(item.getSupplierAlias());
                    cItem.setCategory(item.getCategory());
                    cItem.setSubCategory(item.getSubCategory());
                    cItem.setQty(1.00);

                    if(item.getSelectedMeasurementID().equals(item.getMeasurementID())) {
                        cItem.setMeasurementID(item.getSelectedMeasurementID());
                        cItem.setMeasurement(item.getMeasurement());
                        cItem.setSupplierPrice(item.getSupplierPrice());
                        cItem.setPrice(item.getPrice());
                        cItem.setCorporatePrice(item.getCorporatePrice());
                        cItem.setRemarks(item.getInstruction());
                    } else if(item.getSelectedMeasurementID().equals(item.getMeasurementID2())){
                        cItem.setMeasurementID(item.getSelectedMeasurementID());
                        cItem.setMeasurement(item.getMeasurement2());
                        cItem.setSupplierPrice(item.getSupplierPrice2());
                        cItem.setPrice(item.getPrice2());
                        cItem.setCorporatePrice(item.getCorporatePrice2());
                        cItem.setRemarks(item.getInstruction2());
                    } else if(item.getSelectedMeasurementID().equals(item.getMeasurementID3())){
                        cItem.setMeasurementID(item.getSelectedMeasurementID());
                        cItem.setMeasurement(item.getMeasurement3());
                        cItem.setSupplierPrice(item.getSupplierPrice3());
                        cItem.setPrice(item.getPrice3());
                        cItem.setCorporatePrice(item.getCorporatePrice3());
                        cItem.setRemarks(item.getInstruction3());
                    } else if(item.getSelectedMeasurementID().equals(item.getMeasurementID4())){
                        cItem.setMeasurementID(item.getSelectedMeasurementID());
                        cItem.setMeasurement(item.getMeasurement4());
                        cItem.setSupplierPrice(item.getSupplierPrice4());
                        cItem.setPrice(item.getPrice4());
                        cItem.setCorporatePrice(item.getCorporatePrice4());
                        cItem.setRemarks(item.getInstruction4());
                    }
                    cItem.setImageURL(item.getImageURL());
                    cItem.setDescription(item.getDescription());
                    cItem.setSpecifications(item.getSpecifications());
                    // Remarks are set to empty after the slot copy, so the dialog's instructions
                    // box starts from empty text; its spinner listener refills it from the
                    // product's slot instruction when a selection is reported.
                    cItem.setRemarks("");
                    AddToCart(cItem, item);
                }
            });

            // The card tap passes the tile row itself, with its selected measurement, quantities
            // and instructions, to ViewDetails with IsCart false.
            vHolder.gridCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewDetails(false, item);
                }
            });
        }
    }

    /**
     * One view per row of pData, including headers, footers and buttons.
     */
    @Override
    public int getItemCount() {
        return pData.size();
    }

    /**
     * Runs on the Timer's own background thread, so the page change is posted to the UI thread
     * through the activity; the pager is only touched there.
     */
    private class SliderTask extends TimerTask {

        private final ViewPager viewPager;

        public SliderTask(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pages advance 0 to 1 to 2 to 3 to 4 and back to 0; a pager showing any other
                    // index stays where it is.
                    if (viewPager.getCurrentItem() == 0)
                        viewPager.setCurrentItem(1);
                    else if (viewPager.getCurrentItem() == 1)
                        viewPager.setCurrentItem(2);
                    else if (viewPager.getCurrentItem() == 2)
                        viewPager.setCurrentItem(3);
                    else if (viewPager.getCurrentItem() == 3)
                        viewPager.setCurrentItem(4);
                    else if (viewPager.getCurrentItem() == 4)
                        viewPager.setCurrentItem(0);
                }
            });
        }
    }

    /**
     * Shows a dialog with a city spinner holding a single entry and a barangay spinner built from
     * BarangayList. Proceed is refused until a barangay with a coverage ID is chosen; then the LPG
     * store becomes current with the LPG category and Home restarts.
     */
    private void SelectDeliveryArea(ArrayList<Barangay> BarangayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.alert_delivery_location, null);
        final Spinner spnrCity = mView.findViewById(R.id.spnrCity);
        final Spinner spnrBarangay = mView.findViewById(R.id.spnrBarangay);
        Button btnProceed = mView.findViewById(R.id.btnProceed);
        Button btnCancel = mView.findViewById(R.id.btnCancel);

        ArrayList cityList = new ArrayList();
        cityList.add("Davao City");

        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_measurment_layout, cityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCity.setAdapter(adapter);
        // The city is preselected from CURRENT_DELIVERY_CITY; a value not in the list finds no
        // entry.
        int spinnerPosition = adapter.getPosition(GlobalResources.CURRENT_DELIVERY_CITY);
        spnrCity.setSelection(spinnerPosition);

        ArrayList barangayListString = new ArrayList();
        // The blank first entry stands for no choice. Labels are "barangay, district", and the
        // selection listener rebuilds the same string to find the coverage ID, so both places must
        // format alike.
        barangayListString.add("");
        for(int i = 0; i < BarangayList.size(); i++) {
            barangayListString.add(BarangayList.get(i).getBarangay() + ", " + BarangayList.get(i).getDistrict());
        }
        ArrayAdapter barangayListAdapter = new ArrayAdapter(activity, R.layout.spinner_measurment_layout, barangayListString);
        barangayListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrBarangay.setAdapter(barangayListAdapter);
        // The delivery barangay is reset each time the dialog opens, so Proceed is refused until a
        // choice is made in this dialog; the empty name preselects the blank first entry.
        GlobalResources.CURRENT_DELIVERY_BARANGAY_ID = "0";
        GlobalResources.CURRENT_DELIVERY_BARANGAY = "";
        spinnerPosition = barangayListAdapter.getPosition(GlobalResources.CURRENT_DELIVERY_BARANGAY);
        spnrBarangay.setSelection(spinnerPosition);

        builder.setView(mView);
        final AlertDialog dialog = builder.create();

        spnrCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any city selection sets the same fixed city ID, since the list holds one city,
                // and stores the shown city name.
                GlobalResources.CURRENT_DELIVERY_CITY_ID = "445";
                GlobalResources.CURRENT_DELIVERY_CITY = spnrCity.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spnrBarangay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

               // Choosing the blank entry matches no barangay, so the ID keeps its earlier value;
               // right after the dialog opens that is "0". If two barangays had the same label,
               // the last one in the list would set the ID.
               GlobalResources.CURRENT_DELIVERY_BARANGAY = spnrBarangay.getSelectedItem().toString();
                //Look up the coverage ID of the selected barangay
                for(int i = 0; i < BarangayList.size(); i++) {
                    if((BarangayList.get(i).getBarangay() + ", " + BarangayList.get(i).getDistrict()).equals(GlobalResources.CURRENT_DELIVERY_BARANGAY))
                        GlobalResources.CURRENT_DELIVERY_BARANGAY_ID = BarangayList.get(i).getCoverageID().toString();
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both "" and "0" count as no barangay chosen, and the toast asks for one.
                if(GlobalResources.CURRENT_DELIVERY_BARANGAY_ID.equals("") || GlobalResources.CURRENT_DELIVERY_BARANGAY_ID.equals("0"))
                    Toast.makeText(context, "Please select barangay.", Toast.LENGTH_LONG).show();
                else {
                    GlobalResources.CURRENT_MARKET_STORE = GlobalResources.DAVAO_LPG_DELIVERY;
                    GlobalResources.CURRENT_CATEGORY = GlobalResources.CATEGORY_LPG;
                    GlobalResources.CURRENT_BRAND = "";
                    GlobalResources.CURRENT_SEARCHTEXT = "";

                    // Home starts as a new task and this activity finishes, so the LPG store opens
                    // on a rebuilt screen; the dialog is dismissed last.
                    Intent intent = new Intent(context, Home.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    activity.finish();
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the barangay reset done on opening stays in
                // place.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Holds the pager and its container; the container's height is set at bind time from the span
     * count.
     */
    public static class SliderViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        RelativeLayout viewPagerHomeContainer;

        public SliderViewHolder(View itemView) {
            super(itemView);

            viewPager = itemView.findViewById(R.id.viewPagerHome);
            viewPagerHomeContainer = itemView.findViewById(R.id.viewPagerHomeContainer);
        }
    }

    /**
     * The header text view doubles as a click target, and its text is read back as the category
     * when tapped.
     */
    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtGroupHeader;
        TextView txtShowMore;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);

            txtGroupHeader = itemView.findViewById(R.id.txtGroupHeader);
            txtShowMore = itemView.findViewById(R.id.txtShowMore);
        }
    }

    /**
     * The footer text view is both label and click target for its group.
     */
    public static class GroupFooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtGroupFooter;

        public GroupFooterViewHolder(View itemView) {
            super(itemView);

            txtGroupFooter = itemView.findViewById(R.id.txtGroupFooter);
        }
    }

    /**
     * Views of a product tile, found once by ID when the holder is created and reused on each
     * bind.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtProductName;
        TextView txtBrand;
        TextView txtSupplier;
        Spinner spnrMeasurement;
        Button btnViewDetails;
        CardView gridCardView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            spnrMeasurement = itemView.findViewById(R.id.spnrMeasurement);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            gridCardView = itemView.findViewById(R.id.gridProductCardView);

        }
    }

    /**
     * Views of the product detail row, including the quantity box and the minus, plus and add
     * buttons that all read and write that box.
     */
    public static class ProductDetailViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtProductName;
        TextView txtProductNo;
        TextView txtBrand;
        TextView txtSupplier;
        EditText etxtQty;
        Spinner spnrMeasurement;
        TextView txtDescription;
        TextView txtSpecifications;
        Button btnAddToBayong;
        Button btnMinus;
        Button btnAdd;

        public ProductDetailViewHolder(View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductNo = itemView.findViewById(R.id.txtProductNo);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            etxtQty = itemView.findViewById(R.id.etxtQty);
            spnrMeasurement = itemView.findViewById(R.id.spnrMeasurement);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtSpecifications = itemView.findViewById(R.id.txtSpecifications);
            btnAddToBayong = itemView.findViewById(R.id.btnAddToBayong);
            btnMinus = itemView.findViewById(R.id.btnMinus);
            btnAdd = itemView.findViewById(R.id.btnAdd);

        }

    }

    /**
     * Single text view that shows the row's message.
     */
    public static class NoMatchesFoundViewHolder extends RecyclerView.ViewHolder {

        TextView txtNoRecordFound;

        public NoMatchesFoundViewHolder(View itemView) {
            super(itemView);
            txtNoRecordFound = itemView.findViewById(R.id.txtNoRecordFound);
        }

    }

    /**
     * Views of a cart line; the card and the delete image are the two click targets.
     */
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtProductName;
        TextView txtProductNo;
        TextView txtBrand;
        TextView txtSupplier;
        TextView txtPrice;
        TextView txtSubTotal;
        ImageView imgDelete;
        CardView gridCartView;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductNo = itemView.findViewById(R.id.txtProductNo);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtSubTotal = itemView.findViewById(R.id.txtSubTotal);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            gridCartView = itemView.findViewById(R.id.gridCartCardView);
        }

    }

    /**
     * Grand total and the two cart actions, continue shopping and checkout.
     */
    public static class CartButtonViewHolder extends RecyclerView.ViewHolder {

        TextView txtGrandTotal;
        Button btnContinueShopping;
        Button btnCheckOut;

        public CartButtonViewHolder(View itemView) {
            super(itemView);
            txtGrandTotal = itemView.findViewById(R.id.txtGrandTotal);
            btnContinueShopping = itemView.findViewById(R.id.btnContinueShopping);
            btnCheckOut = itemView.findViewById(R.id.btnCheckOut);
        }

    }

    /**
     * Three amount fields and the Ok button that returns to the order list screen.
     */
    public static class OrderDetailsFooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtTotalAmountDue;
        TextView txtTotalDelivery;
        TextView txtGrandTotal;
        Button btnOk;

        public OrderDetailsFooterViewHolder (View itemView) {
            super(itemView);
            txtTotalAmountDue = itemView.findViewById(R.id.txtTotalAmountDue);
            txtTotalDelivery = itemView.findViewById(R.id.txtTotalDelivery);
            txtGrandTotal = itemView.findViewById(R.id.txtGrandTotal);
            btnOk = itemView.findViewById(R.id.btnOk);
        }

    }

    /**
     * Text views for the order header, customer contact and addresses.
     */
    public static class OrderDetailsViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderNo;
        TextView txtOrderDatetime;
        TextView txtStatus;
        TextView txtPONo;
        TextView txtCustomerName;
        TextView txtTelNo;
        TextView txtMobileNo;
        TextView txtEmailAddress;
        TextView txtShippingAddress;
        TextView txtBillingAddress;
        TextView txtOtherInstructions;

        public OrderDetailsViewHolder (View itemView) {
            super(itemView);
            txtOrderNo = itemView.findViewById(R.id.txtOrderNo);
            txtOrderDatetime = itemView.findViewById(R.id.txtOrderDatetime);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtPONo = itemView.findViewById(R.id.txtPONo);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtTelNo = itemView.findViewById(R.id.txtTelNo);
            txtMobileNo = itemView.findViewById(R.id.txtMobileNo);
            txtEmailAddress = itemView.findViewById(R.id.txtEmailAddress);
            txtShippingAddress = itemView.findViewById(R.id.txtShippingAddress);
            txtBillingAddress = itemView.findViewById(R.id.txtBillingAddress);
            txtOtherInstructions = itemView.findViewById(R.id.txtOtherInstructions);
        }

    }

    /**
     * Views of one order line; the card view is looked up but not given a listener in binding.
     */
    public static class OrderItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtProductName;
        TextView txtProductNo;
        TextView txtBrand;
        TextView txtSupplier;
        TextView txtPrice;
        TextView txtSubTotal;
        CardView gridOrderItemCardView;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductNo = itemView.findViewById(R.id.txtProductNo);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtSubTotal = itemView.findViewById(R.id.txtSubTotal);
            gridOrderItemCardView = itemView.findViewById(R.id.gridOrderItemCardView);
        }

    }

    /**
     * Order summary fields and the card that opens the order details.
     */
    public static class OrderListViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderNo;
        TextView txtOrderDateTime;
        TextView txtStatus;
        TextView txtSubTotal;
        CardView gridOrderCardView;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            txtOrderNo = itemView.findViewById(R.id.txtOrderNo);
            txtOrderDateTime = itemView.findViewById(R.id.txtOrderDateTime);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtSubTotal = itemView.findViewById(R.id.txtSubTotal);
            gridOrderCardView = itemView.findViewById(R.id.gridOrderCardView);
        }

    }

    /**
     * Single text view for the cart header.
     */
    public static class CartHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtCartHeader;

        public CartHeaderViewHolder(View itemView) {
            super(itemView);

            txtCartHeader = itemView.findViewById(R.id.txtCartHeader);
        }
    }

    /**
     * Image, name and description of a store card; image and name both take taps.
     */
    public static class MarketStoreViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMarket;
        TextView txtMarket;
        TextView txtMarketDescription;

        public MarketStoreViewHolder(View itemView) {
            super(itemView);

            imgMarket = itemView.findViewById(R.id.imgMarket);
            txtMarket = itemView.findViewById(R.id.txtMarket);
            txtMarketDescription = itemView.findViewById(R.id.txtMarketDescription);

        }
    }

    /**
     * Title and detail line of the store header.
     */
    public static class MarketStoreHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeader;
        TextView txtHeaderDetail;

        public MarketStoreHeaderViewHolder(View itemView) {
            super(itemView);

            txtHeader = itemView.findViewById(R.id.txtHeader);
            txtHeaderDetail = itemView.findViewById(R.id.txtHeaderDetail);
        }
    }

    /**
     * Signed-out users go to SignInFragment; otherwise a dialog lets the user change measurement
     * and instructions before the item is handed to GlobalResources.AddToCart. The spinner lists
     * each available slot's label and is preselected at the label rebuilt from cItem's price for
     * the member type and its measurement.
     */
    private void AddToCart(CartItem cItem, final GridProductItem pItem) {
        java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
        if (!GlobalResources.getSessionBoolean(context, GlobalResources.MEMBER_IS_LOGGEDIN)) {
            Fragment fragment = new SignInFragment();
            FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View mView = LayoutInflater.from(context).inflate(R.layout.dialog_instructions, null);
            final Spinner spnrPMeasurement = mView.findViewById(R.id.spnrMeasurement);
            final EditText etxtInstructions = mView.findViewById(R.id.etxtInstructions);
            Button btnProceed = mView.findViewById(R.id.btnProceed);
            Button btnCancel = mView.findViewById(R.id.btnCancel);

            ArrayList measurementList = new ArrayList();
            // Each measurementN stays empty when its slot is unavailable; an empty string never
            // equals a label, so the listeners below can never match that slot.
            String measurement1 = "";
            if(pItem.getStatus().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice();
                else
                    price = pItem.getPrice();
                measurement1 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement();
                measurementList.add(measurement1);
            }

            String measurement2 = "";
            if(pItem.getStatus2().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice2();
                else
                    price = pItem.getPrice2();
                measurement2 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement2();
                measurementList.add(measurement2);
            }

            String measurement3 = "";
            if(pItem.getStatus3().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice3();
                else
                    price = pItem.getPrice3();
                measurement3 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement3();
                measurementList.add(measurement3);
            }

            String measurement4 = "";
            if(pItem.getStatus4().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice4();
                else
                    price = pItem.getPrice4();
                measurement4 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement4();
                measurementList.add(measurement4);
            }

            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_measurment_layout, measurementList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnrPMeasurement.setAdapter(adapter);
            // The preselected label is rebuilt from the cart item, so it shows the measurement
            // chosen on the tile. A corporate member with a corporate price of 95 and measurement
            // "pack" gets "Php 95.00 / pack".
            String selectedPrice = GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE) ?
                                        "Php " + formatter.format(cItem.getCorporatePrice()) + " / " + cItem.getMeasurement() :
                                        "Php " + formatter.format(cItem.getPrice()) + " / " + cItem.getMeasurement();
            int spinnerPosition = adapter.getPosition(selectedPrice);
            spnrPMeasurement.setSelection(spinnerPosition);

            etxtInstructions.setText(cItem.getRemarks());
            builder.setView(mView);
            final AlertDialog dialog = builder.create();
            // Final copies are needed because the anonymous listeners can only capture effectively
            // final locals, and each measurementN is reassigned above.
            final String strMeasurement1 = measurement1;
            final String strMeasurement2 = measurement2;
            final String strMeasurement3 = measurement3;
            final String strMeasurement4 = measurement4;

            // Changing measurement replaces the instructions text with the product's own
            // instruction for that slot, discarding anything typed before the change.
            spnrPMeasurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String measurement = spnrPMeasurement.getSelectedItem().toString();
                    if (measurement.equals(strMeasurement1))
                        etxtInstructions.setText(pItem.getInstruction());
                    if (measurement.equals(strMeasurement2))
                        etxtInstructions.setText(pItem.getInstruction2());
                    if (measurement.equals(strMeasurement3))
                        etxtInstructions.setText(pItem.getInstruction3());
                    if (measurement.equals(strMeasurement4))
                        etxtInstructions.setText(pItem.getInstruction4());
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Proceed maps the chosen label back to its slot's measurement ID and stores the typed
            // instructions. Only the ID changes, so the measurement name and prices on cItem stay
            // those copied when it was built.
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String measurement = spnrPMeasurement.getSelectedItem().toString();
                    if (measurement.equals(strMeasurement1))
                        cItem.setMeasurementID(pItem.getMeasurementID());
                    if (measurement.equals(strMeasurement2))
                        cItem.setMeasurementID(pItem.getMeasurementID2());
                    if (measurement.equals(strMeasurement3))
                        cItem.setMeasurementID(pItem.getMeasurementID3());
                    if (measurement.equals(strMeasurement4))
                        cItem.setMeasurementID(pItem.getMeasurementID4());
                    String Instructions = etxtInstructions.getText().toString();
                    cItem.setRemarks(Instructions);
                    GlobalResources.AddToCart(activity, context, cItem);
                    // The toast is shown right after the hand-off, without waiting on any result
                    // from it.
                    Toast.makeText(context, "Added to bayong successfully.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Same dialog as AddToCart, built from a ProductDetail; Proceed hands the item to
     * GlobalResources.UpdateCart and shows no toast here.
     */
    private void UpdateCart(CartItem cItem, final ProductDetail pItem) {
        java.text.NumberFormat formatter = new java.text.DecimalFormat("#,##0.00");
        if (!GlobalResources.getSessionBoolean(context, GlobalResources.MEMBER_IS_LOGGEDIN)) {
            Fragment fragment = new SignInFragment();
            FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View mView = LayoutInflater.from(context).inflate(R.layout.dialog_instructions, null);
            final Spinner spnrPMeasurement = mView.findViewById(R.id.spnrMeasurement);
            final EditText etxtInstructions = mView.findViewById(R.id.etxtInstructions);
            Button btnProceed = mView.findViewById(R.id.btnProceed);
            Button btnCancel = mView.findViewById(R.id.btnCancel);

            ArrayList measurementList = new ArrayList();
            String measurement1 = "";
            if(pItem.getStatus().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice();
                else
                    price = pItem.getPrice();
                measurement1 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement();
                measurementList.add(measurement1);
            }

            String measurement2 = "";
            if(pItem.getStatus2().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice2();
                else
                    price = pItem.getPrice2();
                measurement2 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement2();
                measurementList.add(measurement2);
            }

            String measurement3 = "";
            if(pItem.getStatus3().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice3();
                else
                    price = pItem.getPrice3();
                measurement3 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement3();
                measurementList.add(measurement3);
            }

            String measurement4 = "";
            if(pItem.getStatus4().equals("Available"))
            {
                Double price = 0.00;
                if(GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE))
                    price = pItem.getCorporatePrice4();
                else
                    price = pItem.getPrice4();
                measurement4 = "Php " + formatter.format(price) + " / " + pItem.getMeasurement4();
                measurementList.add(measurement4);
            }

            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_measurment_layout, measurementList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnrPMeasurement.setAdapter(adapter);
            String selectedPrice = GlobalResources.getSessionString(context, GlobalResources.MEMBER_TYPE).equals(GlobalResources.MEMBER_TYPE_CORPORATE) ?
                    "Php " + formatter.format(cItem.getCorporatePrice()) + " / " + cItem.getMeasurement() :
                    "Php " + formatter.format(cItem.getPrice()) + " / " + cItem.getMeasurement();
            int spinnerPosition = adapter.getPosition(selectedPrice);
            spnrPMeasurement.setSelection(spinnerPosition);

            // The instructions box starts from the cart item's remarks, the slot instruction
            // copied in the detail view, and is replaced when the spinner reports a selection.
            etxtInstructions.setText(cItem.getRemarks());
            builder.setView(mView);
            final AlertDialog dialog = builder.create();
            final String strMeasurement1 = measurement1;
            final String strMeasurement2 = measurement2;
            final String strMeasurement3 = measurement3;
            final String strMeasurement4 = measurement4;

            spnrPMeasurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String measurement = spnrPMeasurement.getSelectedItem().toString();
                    if (measurement.equals(strMeasurement1))
                        etxtInstructions.setText(pItem.getInstruction());
                    if (measurement.equals(strMeasurement2))
                        etxtInstructions.setText(pItem.getInstruction2());
                    if (measurement.equals(strMeasurement3))
                        etxtInstructions.setText(pItem.getInstruction3());
                    if (measurement.equals(strMeasurement4))
                        etxtInstructions.setText(pItem.getInstruction4());
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String measurement = spnrPMeasurement.getSelectedItem().toString();
                    if (measurement.equals(strMeasurement1))
                        cItem.setMeasurementID(pItem.getMeasurementID());
                    if (measurement.equals(strMeasurement2))
                        cItem.setMeasurementID(pItem.getMeasurementID2());
                    if (measurement.equals(strMeasurement3))
                        cItem.setMeasurementID(pItem.getMeasurementID3());
                    if (measurement.equals(strMeasurement4))
                        cItem.setMeasurementID(pItem.getMeasurementID4());
                    String Instructions = etxtInstructions.getText().toString();
                    cItem.setRemarks(Instructions);
                    // The item goes out with the chosen measurement ID and typed remarks; its
                    // quantity is the one parsed from the detail view's box.
                    GlobalResources.UpdateCart(activity, context, cItem);
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Asks the server for the product and the member's cart list, then packs the reply into a
     * 47-slot string array passed to ProductDetailFragment under "ProductData". Each value is
     * known on the receiving side only by its index, so slots must not move or change meaning.
     */
    private void ViewDetails(final Boolean IsCart, final GridProductItem pitem) {
        Response.Listener<String> responseListenerInventory = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON, or lacks any key read here, lands in a catch block
                    // that prints the trace and shows the request error; no screen change happens
                    // then.
                    JSONObject jsonResponse = new JSONObject(response);
                    try {
                        Bundle bundle = new Bundle();
                        // The image path is built from SITE_BASE_URL and the product ID, used
                        // twice, rather than read from the reply.
                        final String strProductImageURL = GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonResponse.getString("ProductID") + "/" +
                                jsonResponse.getString("ProductID") + "-1-300x300.jpg";
                        // Slots 0 to 11 hold product text, 13 to 38 the supplier IDs and six
                        // values for each of the four measurement slots, 39 the selected
                        // measurement, 12 and 44 to 46 the four quantities, and 40 to 43 the four
                        // remarks.
                        String[] data = new String[47];
                        data[0] = jsonResponse.getString("ProductID");
                        data[1] =  strProductImageURL;
                        data[2] =  jsonResponse.getString("ProductName");
                        data[3] =  jsonResponse.getString("ProductCode");
                        data[4] =  jsonResponse.getString("Brand");
                        data[5] =  jsonResponse.getString("BrandAlias");
                        data[6] =  jsonResponse.getString("BusinessName");
                        data[7] =  jsonResponse.getString("SupplierAliasName");
                        data[8] =  jsonResponse.getString("CategoryGroup");
                        data[9] =  jsonResponse.getString("Category");
                        data[10] =  jsonResponse.getString("Description");
                        data[11] =  jsonResponse.getString("Specification");
                        //data[12] Quantity
                        data[13] =  jsonResponse.getString("SupplierID");
                        data[14] =  jsonResponse.getString("SupplierProductID");
                        data[15] =  jsonResponse.getString("MeasurementID");
                        data[16] =  jsonResponse.getString("MeasurementAbrv");
                        data[17] =  jsonResponse.getString("SupplierPrice");
                        data[18] =  jsonResponse.getString("SellingPrice");
                        data[19] =  jsonResponse.getString("CorporatePrice");
                        data[20] =  jsonResponse.getString("Status");
                        data[21] =  jsonResponse.getString("MeasurementID2");
                        data[22] =  jsonResponse.getString("MeasurementAbrv2");
                        data[23] =  jsonResponse.getString("SupplierPrice2");
                        data[24] =  jsonResponse.getString("SellingPrice2");
                        data[25] =  jsonResponse.getString("CorporatePrice2");
                        data[26] =  jsonResponse.getString("Status2");
                        data[27] =  jsonResponse.getString("MeasurementID3");
                        data[28] =  jsonResponse.getString("MeasurementAbrv3");
                        data[29] =  jsonResponse.getString("SupplierPrice3");
                        data[30] =  jsonResponse.getString("SellingPrice3");
                        data[31] =  jsonResponse.getString("CorporatePrice3");
                        data[32] =  jsonResponse.getString("Status3");
                        data[33] =  jsonResponse.getString("MeasurementID4");
                        data[34] =  jsonResponse.getString("MeasurementAbrv4");
                        data[35] =  jsonResponse.getString("SupplierPrice4");
                        data[36] =  jsonResponse.getString("SellingPrice4");
                        data[37] =  jsonResponse.getString("CorporatePrice4");
                        data[38] =  jsonResponse.getString("Status4");
                        // Slot 39 starts as the row's selected measurement and may be replaced by
                        // a matching entry in the cart list below.
                        data[39] =  pitem.getSelectedMeasurementID().toString();
                        //data[40] Remarks
                        //data[41] Remarks2
                        //data[42] Remarks3
                        //data[43] Remarks4
                        //data[44] Qty2
                        //data[45] Qty3
                        //data[46] Qty4
                        if(IsCart) {
                            // From the cart, quantities start at "0.00" and remarks empty, to be
                            // filled from the server's cart list; from a tile they come from the
                            // row itself.
                            data[12] =  "0.00";
                            data[40] =  "";
                            data[41] =  "";
                            data[42] =  "";
                            data[43] =  "";
                            data[44] =  "0.00";
                            data[45] =  "0.00";
                            data[46] =  "0.00";
                        } else {
                            data[12] = pitem.getQty().toString();
                            data[40] =  pitem.getInstruction();
                            data[41] =  pitem.getInstruction2();
                            data[42] =  pitem.getInstruction3();
                            data[43] =  pitem.getInstruction4();
                            data[44] =  pitem.getQty2().toString();
                            data[45] =  pitem.getQty3().toString();
                            data[46] =  pitem.getQty4().toString();
                        }

                        // Each cart entry for this supplier product overwrites slot 39 with its
                        // measurement, so with several entries the last one decides the selection.
                        // For example, entries for the second then third measurement leave slot 39
                        // at the third's ID, and with IsCart set, slots 44 and 45 get their
                        // quantities.
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("MyBayongList"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // IDs are compared as strings, the row's supplier product ID
                                // turned to text against the reply's value.
                                if(item.getString("SupplierProductID").equals(pitem.getSupplierProductID().toString())) {
                                    data[39] =  item.getString("MeasurementID");
                                    // Quantity and remarks are taken from the cart only when the
                                    // view was opened from the cart; from a tile, the row's values
                                    // are kept.
                                    if (jsonResponse.getString("MeasurementID").equals(item.getString("MeasurementID")) && IsCart) {
                                        data[12] = item.getString("Qty");
                                        data[40] = item.getString("Remarks");
                                    }
                                    if (jsonResponse.getString("MeasurementID2").equals(item.getString("MeasurementID")) && IsCart) {
                                        data[44] = item.getString("Qty");
                                        data[41] = item.getString("Remarks");
                                    }
                                    if (jsonResponse.getString("MeasurementID3").equals(item.getString("MeasurementID")) && IsCart) {
                                        data[45] = item.getString("Qty");
                                        data[42] = item.getString("Remarks");
                                    }
                                    if (jsonResponse.getString("MeasurementID4").equals(item.getString("MeasurementID")) && IsCart) {
                                        data[46] = item.getString("Qty");
                                        data[43] = item.getString("Remarks");
                                    }
                                }
                            }
                        }
                        // The array travels as the fragment's arguments, and the transaction
                        // replaces the container and goes on the back stack like the other
                        // screens.
                        bundle.putStringArray("ProductData", data);
                        Fragment fragment = new ProductDetailFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalResources.ShowRequestError(context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalResources.ShowRequestError(context);
                }
            }
        };

        // The request carries the member ID from the session and the supplier product ID; the
        // listener above handles only the success reply.
        CartItemDetailRequest cRequest = new CartItemDetailRequest(context, GlobalResources.getSessionString(context, GlobalResources.MEMBER_ID),
                pitem.getSupplierProductID().toString(), responseListenerInventory);
        // The timeout comes from GlobalResources.REQUEST_TIMEOUT, with Volley's default retry
        // count and backoff multiplier.
        cRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request goes on the app's one shared queue.
        RequestQueue queue = GlobalResources.getRequestQueue(context);
        queue.add(cRequest);
    }

    /**
     * Copies the order row into a 32-slot string array under "OrderData" for OrderDetailsFragment;
     * no request is made. Numeric fields become text with toString, and the paid flag becomes "1"
     * or "0".
     */
    private void ViewOrder(OrderList orderList) {
        Bundle bundle = new Bundle();
        String[] data = new String[32];
        data[0] = orderList.getSalesID().toString();
        data[1] = orderList.getSalesNo();
        data[2] = orderList.getSalesDateTime();
        data[3] = orderList.getOrderDateTime();
        data[4] = orderList.getCustomerID().toString();
        data[5] = orderList.getCustomerNo();
        data[6] = orderList.getCustomerName();
        data[7] = orderList.getCustomerEmailAddress();
        data[8] = orderList.getCustomerTelNo();
        data[9] = orderList.getCustomerMobileNo();
        data[10] = orderList.getShipAddress();
        data[11] = orderList.getShipCity();
        data[12] = orderList.getShipZipCode();
        data[13] = orderList.getShipStateProvince();
        data[14] = orderList.getShipCountry();
        data[15] = orderList.getShipOtherDetails();
        data[16] = orderList.getBillAddress();
        data[17] = orderList.getBillCity();
        data[18] = orderList.getBillZipCode();
        data[19] = orderList.getBillStateProvince();
        data[20] = orderList.getBillCountry();
        data[21] = orderList.getBillOtherDetails();
        data[22] = orderList.getShippingCharges().toString();
        data[23] = orderList.getTotalAmountDue().toString();
        data[24] = orderList.getTotal().toString();
        data[25] = orderList.getRemarks();
        data[26] = orderList.getStatus();
        // The paid flag is stored as "1" for paid and "0" otherwise, since the array holds only
        // strings.
        data[27] = orderList.isPaid() ? "1" : "0";
        data[28] = orderList.getPreparedByID().toString();
        data[29] = orderList.getPreparedBy();
        data[30] = orderList.getPONo();
        data[31] = orderList.getOtherInstructions();

        bundle.putStringArray("OrderData", data);
        Fragment fragment = new OrderDetailsFragment();
        fragment.setArguments(bundle);
        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
