/*
 * Builds a pager slideshow whose pictures are chosen once, in the constructor, from the global
 * market store, category and brand values. Each store and category (or brand) pair maps either to
 * a multi-slide default set or to a single header image. Each choice is stored as drawable ids,
 * matching web addresses and a count. The pager then asks getCount for the page total and calls
 * instantiateItem for each position, which inflates the slider layout and shows that slot's
 * drawable; destroyItem removes the same view again. The arrays and the count are written only in
 * the constructor and are only read after that.
 */
package com.belrolix.www.belrolix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.belrolix.www.belrolix.GlobalResources;
import com.belrolix.www.belrolix.R;

public class HomeViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Web addresses built from SITE_BASE_URL, kept slot by slot beside the drawable ids in
     * imgIntCollection.
     */
    private String[] imgStrCollection = new String[5];
    /**
     * Drawable ids shown by instantiateItem. Five slots is the largest set any branch fills, so a
     * position below imgCollectionCount never passes the array end.
     */
    private int[] imgIntCollection = new int[5];
    /**
     * Page count reported to the pager. It starts at 5 and stays there when the store or category
     * matches no branch; each matching branch overwrites it with the number of slots it filled.
     */
    private int imgCollectionCount = 5;

    RequestOptions option;

    /**
     * The image set is picked from the global values as they are at construction, so later changes
     * to them don't reach this adapter and a new adapter is needed for a different set. trim() is
     * called on each value read, so each must be non-null.
     */
    public HomeViewPagerAdapter(Context context) {
        this.context = context;

        // The store is tested first, then the category within it. A category that is empty after
        // trimming selects the five-slide set.
        if(GlobalResources.CURRENT_MARKET_STORE.trim().equals(GlobalResources.DAVAO_WET_MARKET_STORE)){
            if (GlobalResources.CURRENT_CATEGORY.trim().equals("")){
                imgIntCollection[0] = R.drawable.mobile_slider_1;
                imgIntCollection[1] = R.drawable.mobile_slider_2;
                imgIntCollection[2] = R.drawable.mobile_slider_3;
                imgIntCollection[3] = R.drawable.mobile_slider_4;
                imgIntCollection[4] = R.drawable.mobile_slider_5;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/mobile_slider_1.jpg";
                imgStrCollection[1] = GlobalResources.SITE_BASE_URL + "/public/img/mobile_slider_2.jpg";
                imgStrCollection[2] = GlobalResources.SITE_BASE_URL + "/public/img/mobile_slider_3.jpg";
                imgStrCollection[3] = GlobalResources.SITE_BASE_URL + "/public/img/mobile_slider_4.jpg";
                imgStrCollection[4] = GlobalResources.SITE_BASE_URL + "/public/img/mobile_slider_5.jpg";

                imgCollectionCount = 5;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_MEAT)){
                imgIntCollection[0] = R.drawable.meat;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/meat.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_SEAFOODS)){
                imgIntCollection[0] = R.drawable.seafoods;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/seafoods.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES)){
                imgIntCollection[0] = R.drawable.veggies;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/veggies.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_HALAL)){
                imgIntCollection[0] = R.drawable.halal;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/halal.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_OTHERS)){
                imgIntCollection[0] = R.drawable.others;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/others.jpg";

                imgCollectionCount = 1;
            }
        }else if(GlobalResources.CURRENT_MARKET_STORE.trim().equals(GlobalResources.DAVAO_GROCERY_STORE)){
            // With an empty category, the single-image values set first are overwritten just
            // below, so the final state is four slides in slots 0 to 3 with a count of 4.
            if (GlobalResources.CURRENT_CATEGORY.trim().equals("")){
                imgIntCollection[0] = R.drawable.grocery_slider_1;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_slider_1.jpg";

                imgCollectionCount = 1;

                imgIntCollection[0] = R.drawable.grocery_slider_1;
                imgIntCollection[1] = R.drawable.grocery_slider_2;
                imgIntCollection[2] = R.drawable.grocery_slider_3;
                imgIntCollection[3] = R.drawable.grocery_slider_4;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_slider_1.jpg";
                imgStrCollection[1] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_slider_2.jpg";
                imgStrCollection[2] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_slider_3.jpg";
                imgStrCollection[3] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_slider_4.jpg";

                imgCollectionCount = 4;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_FOOD_BEVERAGES_COOKING)){
                imgIntCollection[0] = R.drawable.foods_beverages_cooking;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/foods_beverages_cooking.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_PERSONAL_CARE_LAUNDRY)){
                imgIntCollection[0] = R.drawable.personal_care_and_laundry;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/personal_care_and_laundry.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_PET_CARE)){
                imgIntCollection[0] = R.drawable.pet_care;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/personal_care_and_laundry.jpg";

                imgCollectionCount = 1;
            }else if (GlobalResources.CURRENT_CATEGORY.trim().equals(GlobalResources.CATEGORY_GROCERY_OTHERS)){
                imgIntCollection[0] = R.drawable.grocery_others;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/grocery_others.jpg";

                imgCollectionCount = 1;
            }
        }else if(GlobalResources.CURRENT_MARKET_STORE.trim().equals(GlobalResources.DAVAO_LPG_DELIVERY)){
            // This store branches on CURRENT_BRAND instead of CURRENT_CATEGORY. An empty brand
            // gives three slides, and each listed brand gives one header image.
            if(GlobalResources.CURRENT_BRAND.trim().equals("")){
                imgIntCollection[0] = R.drawable.lpg_slider_1;
                imgIntCollection[1] = R.drawable.lpg_slider_2;
                imgIntCollection[2] = R.drawable.lpg_slider_3;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/lpg_slider_1.jpg";
                imgStrCollection[1] = GlobalResources.SITE_BASE_URL + "/public/img/lpg_slider_2.jpg";
                imgStrCollection[2] = GlobalResources.SITE_BASE_URL + "/public/img/lpg_slider_3.jpg";

                imgCollectionCount = 3;
            }else if(GlobalResources.CURRENT_BRAND.trim().equals(GlobalResources.BRAND_LPG_PETRONAS_PHOENIX)){
                imgIntCollection[0] = R.drawable.gas_petronas_header;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/gas_petronas_header.jpg";

                imgCollectionCount = 1;
            }else if(GlobalResources.CURRENT_BRAND.trim().equals(GlobalResources.BRAND_LPG_PETRON_GASUL)){
                imgIntCollection[0] = R.drawable.petron_gasul_header;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/petron_gasul_header.jpg";

                imgCollectionCount = 1;
            }else if(GlobalResources.CURRENT_BRAND.trim().equals(GlobalResources.BRAND_LPG_PRYCEGAS)){
                imgIntCollection[0] = R.drawable.pryce_gas_header;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/pryce_gas_header.jpg";

                imgCollectionCount = 1;
            }else if(GlobalResources.CURRENT_BRAND.trim().equals(GlobalResources.BRAND_LPG_SOLANE)){
                imgIntCollection[0] = R.drawable.solane_header;

                imgStrCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/solane_header.jpg";

                imgCollectionCount = 1;
            }
        }

        // Glide options: center crop, with loading_shape shown while an image loads and in place
        // of one that fails.
        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public int getCount() {
        // This is the count chosen in the constructor. For example, the meat category in the
        // wet-market store gives 1, so the pager only ever creates position 0.
        return imgCollectionCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on each call and kept in the field. The page is inflated
        // without a parent and then attached to the container below.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.home_slider, null);
        ImageView ivSliderImages = itemView.findViewById(R.id.imgSliderView);
        // position runs from 0 to getCount() minus 1, so only slots the constructor filled are
        // read.
        ivSliderImages.setImageResource(imgIntCollection[position]);
        // Under the PagerAdapter contract this method must add its page to the container itself;
        // destroyItem undoes this.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so casting it back and removing it
        // detaches exactly that page.
        container.removeView((View)object);
    }
}
