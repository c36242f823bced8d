/*
 * Binds a list of products to grid cells. Each cell shows the product's name, supplier and price
 * with its unit, plus an image loaded by Glide from the product's address. The adapter keeps the
 * list it was given, so the number of cells follows that list's current size.
 */
package com.belrolix.www.belrolix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrolix.www.belrolix.R;
import com.belrolix.www.belrolix.model.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProductViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Product> pData;

    RequestOptions option;

    public ProductViewAdapter(Context context, List<Product> pData) {
        this.context = context;
        // The list is stored by reference, not copied, so changes the caller makes reach this
        // adapter. The RecyclerView only learns of those changes when it is notified.
        this.pData = pData;

        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every holder is an ItemViewHolder built from grid_item, so the cast in onBindViewHolder
        // succeeds.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            ((ItemViewHolder) holder).txtProductName.setText(pData.get(i).getProductName());
            ((ItemViewHolder) holder).txtSupplier.setText("by " + pData.get(i).getSupplier());
            // For example, a price of 2500 with measurement "pack" shows as "Php 2,500.00 / pack".
            NumberFormat formatter = new DecimalFormat("#,##0.00");
            ((ItemViewHolder) holder).txtPrice.setText("Php " + formatter.format(pData.get(i).getPrice()) + " / " + pData.get(i).getMeasurement());

            // The image is requested on each bind, and the placeholder covers the cell until the
            // image loads or fails.
            Glide.with(context)
                    .load(pData.get(i).getImageURL())
                    .apply(option)
                    .into(((ItemViewHolder) holder).imgProduct);
    }

    @Override
    public int getItemCount() {
        // pData must be non-null; an empty list yields no cells.
        return pData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.grid_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView imgProduct;
        TextView txtProductName;
        TextView txtSupplier;
        TextView txtPrice;

        Button btnViewDetails;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            txtPrice = itemView.findViewById(R.id.txtPrice);

            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);

        }
    }
}
