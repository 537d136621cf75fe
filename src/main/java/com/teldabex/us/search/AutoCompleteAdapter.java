/*
 * Shows auto-complete search hits as rows of a RecyclerView, each with a thumbnail, product name
 * and brand, and opens the product screen when a row is tapped. SearchFragment builds it with the
 * first non-empty hit list and later swaps in new lists through replaceData, then calls
 * notifyDataSetChanged itself. Each bound row takes its data from the hit's _source and sends taps
 * to NavigationUtil with the source id.
 */
package com.teldabex.us.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.widget.ResolveImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every bind and count; a null list is reported as zero rows by getItemCount.
     */
    private List<ElasticProduct> autoCompleteList;
    private ImageLoader imageLoader;

    public AutoCompleteAdapter(List<ElasticProduct> autoCompleteList) {
        this.autoCompleteList = autoCompleteList;
        // The loader is fetched from NetworkClient once per adapter and shared by all rows.
        imageLoader = NetworkClient.getImageLoader();
    }

    /**
     * Only swaps the reference; the caller must then call notifyDataSetChanged, or RecyclerView
     * keeps laying out rows from the old list size.
     */
    public void replaceData(List<ElasticProduct> list) {
        this.autoCompleteList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_autocomplete, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ElasticProduct product = autoCompleteList.get(position);
        ViewHolder viewHolder = ((ViewHolder) holder);
        // A hit without a _source shows an empty row with no image, text or click action.
        if(product.getSource() != null) {

            imageLoader.displayImage(product.getSource().getImgUrl(), ((ViewHolder) holder).normal_image_iv);

            if (!TextUtils.isEmpty(product.getSource().getName())) {
                viewHolder.title.setText(product.getSource().getName());
                viewHolder.title.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the title's space in the row, while an empty brand below uses
                // GONE and collapses.
                viewHolder.title.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(product.getSource().getBrands())) {
                viewHolder.brand_tv.setText(product.getSource().getBrands());
                viewHolder.brand_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.brand_tv.setVisibility(View.GONE);
            }
            // A fresh listener is set on each bind, so a recycled row never opens the product it
            // showed before; the id passed is the _source id, not the hit's _id.
            viewHolder.list_item.setOnClickListener(new ItemClickListener(product.getSource().getId()));
        } else {
            // A recycled holder may still carry a running image load or the previous row's image,
            // text and listener, so each is cleared here.
            imageLoader.cancelDisplayTask(viewHolder.normal_image_iv);
            viewHolder.normal_image_iv.setImageDrawable(null);
            viewHolder.title.setVisibility(View.INVISIBLE);
            viewHolder.brand_tv.setVisibility(View.GONE);
            viewHolder.list_item.setOnClickListener(null);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private int productId;

        public ItemClickListener(int productId) {
            super();
            this.productId = productId;
        }

        @Override
        public void onClick(View v) {
            NavigationUtil.goProduct(v.getContext(), productId);
        }
    }

    @Override
    public int getItemCount() {
        return autoCompleteList != null ? autoCompleteList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout list_item;

        public TextView title;
        public ResolveImageView normal_image_iv;
        public TextView brand_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every later bind.
            list_item = (RelativeLayout) itemView.findViewById(R.id.list_item);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            normal_image_iv = (ResolveImageView) itemView.findViewById(R.id.normal_image_iv);
            brand_tv = (TextView) itemView.findViewById(R.id.brand_tv);
        }
    }

}
