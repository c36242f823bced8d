/*
 * Shows one fixed header image for a product category in a pager. The constructor maps the
 * category string to a drawable id and a web address, and instantiateItem inflates the slider page
 * and sets that drawable on it. The pager has a single page, created and removed through the same
 * view object.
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

public class ProductByGroupViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private String imgStrHeader = "";
    /**
     * Stays 0 when the category matches none of the five constants, since no branch then assigns
     * it.
     */
    private int imgIntHeader;

    RequestOptions option;

    /**
     * category must be non-null because trim() is called on it; surrounding spaces are ignored
     * when matching.
     */
    public ProductByGroupViewPagerAdapter(Context context, String category) {
        this.context = context;

        if(category.trim().equals(GlobalResources.CATEGORY_MEAT)){
            imgIntHeader = R.drawable.meat;
            imgStrHeader = GlobalResources.SITE_BASE_URL + "/public/img/meat.jpg";
        }else if (category.trim().equals(GlobalResources.CATEGORY_SEAFOODS)){
            imgIntHeader = R.drawable.seafoods;
            imgStrHeader = GlobalResources.SITE_BASE_URL + "/public/img/seafoods.jpg";
        }else if (category.trim().equals(GlobalResources.CATEGORY_FRUITS_VEGGIES_SPICES)){
            imgIntHeader = R.drawable.veggies;
            imgStrHeader = GlobalResources.SITE_BASE_URL + "/public/img/veggies.jpg";
        }else if (category.trim().equals(GlobalResources.CATEGORY_HALAL)){
            imgIntHeader = R.drawable.halal;
            imgStrHeader = GlobalResources.SITE_BASE_URL + "/public/img/halal.jpg";
        }else if (category.trim().equals(GlobalResources.CATEGORY_OTHERS)){
            imgIntHeader = R.drawable.others;
            imgStrHeader = GlobalResources.SITE_BASE_URL + "/public/img/others.jpg";
        }

        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public int getCount() {
        // There is a fixed single page, so position is 0 in every later call and is not used.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison pairs them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.home_slider, null);
        ImageView ivSliderImages = itemView.findViewById(R.id.imgSliderView);
        ivSliderImages.setImageResource(imgIntHeader);
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, which is handed back here as object.
        container.removeView((View)object);
    }
}
