/*
 * Shows the full details of one product as a single RecyclerView row. onCreateViewHolder inflates
 * the details layout into a holder that looks up its views once. onBindViewHolder then fills the
 * text fields from the Product passed to the constructor and loads its image with Glide. Each bind
 * writes the same product, since the list has exactly one item and the position is ignored.
 */
package com.belrolix.www.belrolix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.model.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProductDetailsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Product pData;

    RequestOptions option;

    public ProductDetailsViewAdapter(Context context, Product pData) {
        this.context = context;
        this.pData = pData;

        // Glide options for the product image: center crop, with the loading shape as placeholder
        // and also on load failure.
        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, and every holder is built from product_details, which keeps the
        // casts in onBindViewHolder valid.
        View view = LayoutInflater.from(context).inflate(R.layout.product_details, viewGroup, false);
        return new ProductDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            // The image request is prepared here but only started after all the text fields are
            // set.
            RequestBuilder<Drawable> thumbNailRequest = Glide.with(context).load(pData.getImageURL()).apply(option);

            ((ProductDetailViewHolder) holder).txtProductName.setText(pData.getProductName());
            ((ProductDetailViewHolder) holder).txtProductNo.setText(pData.getProductNo());
            ((ProductDetailViewHolder) holder).txtBrand.setText(pData.getBrand());
            ((ProductDetailViewHolder) holder).txtSupplier.setText("by " + pData.getSupplier());
            // Always two decimals with grouped thousands. A price of 1234.5 shows as "Php 1,234.50
            // / " followed by the measurement, and 0.5 shows as "0.50".
            NumberFormat formatter = new DecimalFormat("#,##0.00");
            ((ProductDetailViewHolder) holder).txtPrice.setText("Php " + formatter.format(pData.getPrice()) + " / " + pData.getMeasurement());
            ((ProductDetailViewHolder) holder).txtDescription.setText(pData.getDescription());
            ((ProductDetailViewHolder) holder).txtSpecifications.setText(pData.getSpecifications());

            // Starts the load into the holder's image view; the placeholder stays until it
            // completes or fails.
            thumbNailRequest.into(((ProductDetailViewHolder) holder).imgProduct);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type; with only one layout it never varies.
        return R.layout.product_details;
    }

    /**
     * Holds the detail views, found once per inflated row so that binding doesn't search the
     * layout again.
     */
    public static class ProductDetailViewHolder extends RecyclerView.ViewHolder{
        ImageView imgProduct;
        TextView txtProductName;
        TextView txtProductNo;
        TextView txtBrand;
        TextView txtSupplier;
        TextView txtPrice;
        TextView txtDescription;
        TextView txtSpecifications;

        Button btnAddToBayong;

        public ProductDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductNo = itemView.findViewById(R.id.txtProductNo);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtSpecifications = itemView.findViewById(R.id.txtSpecifications);

            btnAddToBayong = itemView.findViewById(R.id.btnAddToBayong);

        }
    }
}
