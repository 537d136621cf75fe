/*
 * Loads one campaign through ProductProxy and renders it once a "noti/campaign/loaded"
 * notification brings a Campaign whose id matches the campaignId argument. campaignLoaded keeps
 * only blocks whose type appears in BLOCK_TYPES, stores them in mBlocks and sets a new
 * CampaignAdapter on the RecyclerView. The adapter turns each block type into a view type through
 * the two parallel arrays, then binds a header, video/SKU, banner/SKU, category carousel or
 * banner/text row. Taps reach NavigationUtil through BlockClickListener or the product listener
 * set in showProduct. When the fragment already holds a campaign, onActivityCreated rebinds it
 * without loading again.
 */
package com.teldabex.us.campaign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.home.MainProductAdapter;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Campaign screen (NavigationUtil.goCampagin: campaignId, name, fragment_title): the campaign's header, then one
 * row per block of a known BlockType; a block's tap opens its product, category or video.
 */
public class CampaignFragment extends ContentFragment {

    /**
     * BLOCK_TYPES and VIEW_TYPES are parallel: a block type's index here picks the view type at
     * the same index, so both must keep the same length and order. For example, "CATEGORY" is
     * index 2, which gives CAMPAIGN_CATEGORY. This list also filters blocks in campaignLoaded.
     */
    private static final List<String> BLOCK_TYPES = Arrays.asList("CAMPAIGN_BANNER", "VIDEO_SKU", "CATEGORY",
            "SKU_VIDEO", "BANNER_SKU", "BANNER_BANNER");
    private static final int[] VIEW_TYPES = {ViewHolder.CAMPAIGN_BANNER, ViewHolder.CAMPAIGN_VIDEO_SKU,
            ViewHolder.CAMPAIGN_CATEGORY, ViewHolder.CAMPAIGN_SKU_VIDEO, ViewHolder.CAMPAIGN_BANNER_SKU,
            ViewHolder.CAMPAIGN_BANNER_BANNER};

    /**
     * Copied from the arguments and compared with each loaded campaign's id.
     */
    private int mCampaignId;
    /**
     * Null until campaignLoaded accepts a notification; the adapter is only set after that, so its
     * binding never sees null here.
     */
    private Campaign mCampaign;
    /**
     * Holds only blocks with a known type, in server order; block i appears at list position i +
     * 1.
     */
    private final List<Campaign.Block> mBlocks = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ImageLoader mImageLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root view is the RecyclerView itself, so it is cast and returned directly.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_campaign, container, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return mRecyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCampaignId = getArguments().getInt("campaignId");
        mImageLoader = NetworkClient.getImageLoader();
        // The fields live as long as the fragment instance, so a recreated view can rebind from
        // the held campaign instead of loading again.
        if (mCampaign == null) {
            // The result arrives later through campaignLoaded, not as a return value.
            ProductProxy.get().loadCampaign(mCampaignId);
        } else {
            mRecyclerView.setAdapter(new CampaignAdapter());
        }
    }

    @Listener("noti/campaign/loaded")
    public void campaignLoaded(INotification notification) {
        // Skips the notification when the fragment is detached, when the body is not a Campaign,
        // or when it belongs to another campaign id.
        if (!isAdded() || !(notification.getBody() instanceof Campaign)
                || ((Campaign) notification.getBody()).getId() != mCampaignId) {
            return;
        }
        mCampaign = (Campaign) notification.getBody();
        // Cleared first so a repeated load replaces the blocks instead of appending duplicates.
        mBlocks.clear();
        // A campaign without a block list shows only the header row.
        if (mCampaign.getBlocks() != null) {
            for (Campaign.Block block : mCampaign.getBlocks()) {
                // Dropping unknown types guarantees that indexOf in getItemViewType never returns
                // -1.
                if (BLOCK_TYPES.contains(block.getBlockType())) {
                    mBlocks.add(block);
                }
            }
        }
        mRecyclerView.setAdapter(new CampaignAdapter());
    }

    /**
     * A null or empty path hides the view; any other path becomes a full banner URL through
     * DataUtil.
     */
    private void showImage(String relPath, ImageView view) {
        if (TextUtils.isEmpty(relPath)) {
            view.setVisibility(View.GONE);
        } else {
            mImageLoader.displayImage(DataUtil.getBannerImageUrl(relPath), view);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void showText(String text, TextView view) {
        view.setText(text);
        // The text is set even when it is empty, so a recycled view never keeps the previous row's
        // text.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the block's product into a SKU row; a block without one hides the row's product part.
     */
    private void showProduct(final MinimumProduct product, View item, ImageView image, TextView name, TextView brand,
                             RatingBar stars, TextView count, View ratingLayout, TextView dollars, TextView cents) {
        item.setVisibility(product == null ? View.GONE : View.VISIBLE);
        if (product == null) {
            return;
        }
        mImageLoader.displayImage(DataUtil.getProductImageUrl(product.getImgURL(), "sml/", product.getSource()), image);
        showText(product.getName(), name);
        showText(product.getBrand(), brand);
        // The stars and count are still filled when this layout is hidden, so a recycled row holds
        // no stale values.
        ratingLayout.setVisibility(product.getReviewCount() > 0 ? View.VISIBLE : View.GONE);
        stars.setRating(product.getRating());
        count.setText(String.format(getResources().getString(R.string.review_review_cnt_simple), product.getReviewCount()));
        // Price splits one price value into separate dollar and cent texts for the two views.
        dollars.setText(Price.getDollars(product.getPrice()));
        cents.setText(Price.getCents(product.getPrice()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the product's name, brand, rating and review count to
                // NavigationUtil.goProduct along with its id.
                Bundle bundle = new Bundle();
                bundle.putString("name", product.getName());
                bundle.putString("brand", product.getBrand());
                bundle.putFloat("grade", product.getRating());
                bundle.putInt("reviewCnt", product.getReviewCount());
                NavigationUtil.goProduct(v.getContext(), product.getId(), bundle);
            }
        });
    }

    /**
     * Opens what the block links: its product, else its category, else its video.
     */
    private class BlockClickListener implements View.OnClickListener {
        private final Campaign.Block block;

        BlockClickListener(Campaign.Block block) {
            this.block = block;
        }

        @Override
        public void onClick(View v) {
            // A product id above 0 takes priority, then a category id, then a video. For example,
            // productID 0 with categoryID 12 opens category 12 under the block's title. If none of
            // these applies, the tap does nothing. String.valueOf turns a null URL into the text
            // "null" instead of passing null.
            if (block.getProductID() > 0) {
                NavigationUtil.goProduct(v.getContext(), block.getProductID());
            } else if (block.getCategoryID() > 0) {
                NavigationUtil.goCategory(v.getContext(), block.getCategoryID(), block.getTitle());
            } else if (!TextUtils.isEmpty(DataUtil.getYoutubeId(String.valueOf(block.getVideoURL())))) {
                NavigationUtil.playVideo(v.getContext(), DataUtil.getYoutubeId(String.valueOf(block.getVideoURL())));
            }
        }
    }

    /**
     * Position 0 is the header; position i shows block i - 1.
     */
    private class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The extra slot is the header, so a campaign with no usable blocks still has one row.
            return mBlocks.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with mBlocks [SKU_VIDEO, CATEGORY], position 1 gives index 3
            // (CAMPAIGN_SKU_VIDEO) and position 2 gives CAMPAIGN_CATEGORY.
            return position == 0 ? ViewHolder.HEADER_TYPE
                    : VIEW_TYPES[BLOCK_TYPES.indexOf(mBlocks.get(position - 1).getBlockType())];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case ViewHolder.HEADER_TYPE:
                    return new ViewHolder.CampaignHeaderViewHolder(inflater.inflate(R.layout.listrow_campaign_header, parent, false));
                // VIDEO_SKU and SKU_VIDEO rows share one layout and one holder.
                case ViewHolder.CAMPAIGN_VIDEO_SKU:
                case ViewHolder.CAMPAIGN_SKU_VIDEO:
                    return new ViewHolder.CampaignVideoSkuViewHolder(inflater.inflate(R.layout.listrow_campaign_video_sku, parent, false));
                case ViewHolder.CAMPAIGN_BANNER_SKU:
                    return new ViewHolder.CampaignBannerSkuViewHolder(inflater.inflate(R.layout.listrow_campaign_banner_sku, parent, false));
                case ViewHolder.CAMPAIGN_CATEGORY:
                    ViewHolder.MainVerticalViewHolder category = new ViewHolder.MainVerticalViewHolder(
                            inflater.inflate(R.layout.main_listrow, parent, false));
                    // The category row's inner list scrolls sideways.
                    category.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    return category;
                // Covers CAMPAIGN_BANNER and CAMPAIGN_BANNER_BANNER.
                default:
                    return new ViewHolder.CampaignDataViewHolder(inflater.inflate(R.layout.listrow_campaign_data, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ViewHolder.CampaignHeaderViewHolder header = (ViewHolder.CampaignHeaderViewHolder) holder;
                showImage(mCampaign.getBannerRelPath(), header.banner);
                showText(mCampaign.getName(), header.name);
                showText(mCampaign.getDescription(), header.description);
                // The header video plays in a web view that loads the YouTube embed page. Without
                // an id, the view is hidden and nothing is loaded.
                String videoId = DataUtil.getYoutubeId(String.valueOf(mCampaign.getVideoURL()));
                header.webview_container.setVisibility(TextUtils.isEmpty(videoId) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(videoId)) {
                    header.webview_container.loadUrl("https://www.youtube.com/embed/" + videoId);
                }
                return;
            }
            // Offset by one for the header row.
            final Campaign.Block block = mBlocks.get(position - 1);
            // One listener serves every tappable part of this row that opens the block's link.
            BlockClickListener open = new BlockClickListener(block);
            if (holder instanceof ViewHolder.CampaignVideoSkuViewHolder) {
                ViewHolder.CampaignVideoSkuViewHolder h = (ViewHolder.CampaignVideoSkuViewHolder) holder;
                showText(block.getTitle(), h.video_title);
                // Final so the click listener below can use it; a hidden thumbnail receives no
                // taps.
                final String videoId = DataUtil.getYoutubeId(String.valueOf(block.getVideoURL()));
                h.video_thumbnail.setVisibility(TextUtils.isEmpty(videoId) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(videoId)) {
                    mImageLoader.displayImage("https://img.youtube.com/vi/" + videoId + "/0.jpg", h.video_thumbnail);
                }
                h.video_thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.playVideo(v.getContext(), videoId);
                    }
                });
                showProduct(block.getProductInfo(), h.product_item, h.video_product_image, h.video_product_name, h.video_brand,
                        h.star_rating, h.review_count, h.rating_layout, h.price_dollar_tv, h.price_cent_tv);
            } else if (holder instanceof ViewHolder.CampaignBannerSkuViewHolder) {
                ViewHolder.CampaignBannerSkuViewHolder h = (ViewHolder.CampaignBannerSkuViewHolder) holder;
                showImage(block.getBannerRelPath(), h.banner);
                // The banner opens the block's link, while the product part gets its own listener
                // from showProduct.
                h.banner.setOnClickListener(open);
                showProduct(block.getProductInfo(), h.product_item, h.product_image, h.product_name, h.brand,
                        h.star_rating, h.review_count, h.rating_layout, h.price_dollar_tv, h.price_cent_tv);
            } else if (holder instanceof ViewHolder.MainVerticalViewHolder) {
                ViewHolder.MainVerticalViewHolder h = (ViewHolder.MainVerticalViewHolder) holder;
                h.title.setText(block.getTitle());
                h.moreBtn.setOnClickListener(open);
                // A new carousel adapter is built from this block's category items on every bind.
                h.recyclerView.setAdapter(new MainProductAdapter(getChildFragmentManager(), block.getCategoryItems(), null, null));
            } else {
                // Every remaining row is a banner/text row, and the whole row opens the block's
                // link.
                ViewHolder.CampaignDataViewHolder h = (ViewHolder.CampaignDataViewHolder) holder;
                showImage(block.getBannerRelPath(), h.listrow_image);
                showText(block.getTitle(), h.listrow_title);
                showText(block.getDescription(), h.listrow_description);
                h.itemView.setOnClickListener(open);
            }
        }
    }
}
