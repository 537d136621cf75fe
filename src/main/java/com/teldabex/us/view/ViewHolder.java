/*
 * Groups many RecyclerView.ViewHolder subclasses as static nested classes, together with a set of
 * int constants and one factory method. Each holder's constructor receives a row view that
 * something else has already inflated. It looks up child views by resource id once and keeps them
 * in public fields, so binding code can reach them on every bind without searching again.
 * getNoneViewHolder is the only code here that inflates a layout. The holders share no state with
 * each other, and nothing in this file connects any constant to any holder class.
 */
package com.teldabex.us.view;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.view.widget.ResolveImageView;

/**
 * Acts only as a namespace: it has no instance fields and nothing here creates an instance of it.
 * All of its members are static, so callers use them as ViewHolder.X.
 */
public class ViewHolder {

    /**
     * These are plain ints. All values in this class are distinct, so any of them can be returned
     * as a RecyclerView view type in one adapter without two rows colliding. HEADER_TYPE is 0 even
     * though it is declared after DATA_TYPE at 1.
     */
    public static final int DATA_TYPE = 1;
    public static final int HEADER_TYPE = 0;
    public static final int FOOTER_TYPE = 2;
    public static final int NO_DATA = 3;
    public static final int NONE_SPECIFIED_DATA_TYPE = 4;
    /**
     * The campaign values span 10 to 15 but are not declared in numeric order. For example,
     * CAMPAIGN_BANNER is 10 even though it follows CAMPAIGN_VIDEO_SKU at 11, so read the values,
     * not the line order, when picking a free number.
     */
    public static final int CAMPAIGN_VIDEO_SKU = 11;
    public static final int CAMPAIGN_BANNER = 10;
    public static final int CAMPAIGN_BANNER_SKU = 14;
    public static final int CAMPAIGN_SKU_VIDEO = 13;
    public static final int CAMPAIGN_CATEGORY = 12;
    public static final int CAMPAIGN_BANNER_BANNER = 15;
    /**
     * The home values run without gaps from 20 to 27.
     */
    public static final int HOME_BANNER = 20;
    public static final int HOME_VIDEO_MODULE = 21;
    public static final int HOME_STRING_TITLE = 22;
    public static final int HOME_CATEGORY = 23;
    public static final int SINGLE_IMAGE = 24;
    public static final int HOME_PRODUCT_LIST = 25;
    public static final int HOME_HARDCODE_RANDOM_MODULE = 26;
    public static final int HOME_SUBBANNER = 27;

    /**
     * The video values run from 48 to 53. The numbers 5 to 9, 16 to 19 and 28 to 47 are not
     * assigned anywhere in this class, so a new constant can use one of them without matching an
     * existing value.
     */
    public static final int VIDEO_VIDEO_MODULE = 48;
    public static final int VIDEO_TITLE_MODULE = 49;
    public static final int VIDEO_TAG_MODULE = 50;
    public static final int VIDEO_INSTAGRAM_MODULE = 51;
    public static final int VIDEO_PRODUCT_LIST = 52;
    public static final int VIDEO_MINIMUM_PRODUCT_LIST = 53;

    /**
     * Inflates the listview_type_height_none layout and wraps it in the only NoneHeightViewHolder
     * created in this file. The caller must pass the RecyclerView (or other parent) that will host
     * the row, because its context is used for the inflater.
     */
    public static NoneHeightViewHolder getNoneViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent's type without adding the view to it. RecyclerView adds item views itself and
        // fails if a view already has a parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
        return new ViewHolder.NoneHeightViewHolder(v);
    }

    /**
     * Keeps only the container. Nothing here adds or removes its children, so binding code that
     * fills it must clear old children first, because RecyclerView reuses the holder for other
     * positions.
     */
    public static class VideoTagViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout video_tag_layout;

        /**
         * findViewById searches only v and its descendants, so the same id in other layouts does
         * not interfere. If the id is absent it returns null and the field stays null. If the view
         * has a different type, the cast throws ClassCastException while the holder is being
         * built.
         */
        public VideoTagViewHolder(View v) {
            super(v);
            video_tag_layout = (LinearLayout) v.findViewById(R.id.video_tag_layout);
        }
    }

    /**
     * Three views from a list row; the image is the project's ResolveImageView, so the layout must
     * declare that class or a subclass at listrow_image.
     */
    public static class CampaignDataViewHolder extends RecyclerView.ViewHolder {
        public TextView listrow_title;
        public TextView listrow_description;
        public ResolveImageView listrow_image;

        public CampaignDataViewHolder(View v) {
            super(v);
            listrow_title = (TextView) v.findViewById(R.id.listrow_title);
            listrow_description = (TextView) v.findViewById(R.id.listrow_description);
            listrow_image = (ResolveImageView) v.findViewById(R.id.listrow_image);
        }
    }

    /**
     * Looks up thirteen views. The last eight ids, from star_rating through product_item, are the
     * same ones CampaignBannerSkuViewHolder uses. The two holders differ in the top part: a title
     * and thumbnail here against a banner there, plus video_-prefixed ids for the product image,
     * name and brand.
     */
    public static class CampaignVideoSkuViewHolder extends RecyclerView.ViewHolder {
        public TextView video_title;
        public ResolveImageView video_product_image;
        public ResolveImageView video_thumbnail;
        public TextView video_product_name;
        public TextView video_brand;
        public RatingBar star_rating;
        public TextView review_count;
        public RelativeLayout rating_layout;
        /**
         * Four separate price views are kept. Nothing in this holder formats or splits an amount,
         * so binding code must set each view's text itself.
         */
        public TextView org_price_tv;
        public TextView price_dollar_tv;
        public TextView price_cent_tv;
        public TextView msrp_price_tv;
        public RelativeLayout product_item;

        public CampaignVideoSkuViewHolder(View v) {
            super(v);
            video_title = (TextView) v.findViewById(R.id.video_title);
            video_product_image = (ResolveImageView) v.findViewById(R.id.video_product_image);
            video_thumbnail = (ResolveImageView) v.findViewById(R.id.video_thumbnail);
            video_product_name = (TextView) v.findViewById(R.id.video_product_name);
            video_brand = (TextView) v.findViewById(R.id.video_brand);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            review_count = (TextView) v.findViewById(R.id.review_count);
            rating_layout = (RelativeLayout) v.findViewById(R.id.rating_layout);
            org_price_tv = (TextView) v.findViewById(R.id.org_price_tv);
            price_dollar_tv = (TextView) v.findViewById(R.id.price_dollar_tv);
            price_cent_tv = (TextView) v.findViewById(R.id.price_cent_tv);
            msrp_price_tv = (TextView) v.findViewById(R.id.msrp_price_tv);
            product_item = (RelativeLayout) v.findViewById(R.id.product_item);
        }
    }

    /**
     * webview_container is cast to WebContainerView from this package, so the layout must place
     * that exact class or a subclass at that id, or construction throws.
     */
    public static class CampaignHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView description;
        public WebContainerView webview_container;
        public ResolveImageView banner;

        public CampaignHeaderViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
            webview_container = (WebContainerView) v.findViewById(R.id.webview_container);
            banner = (ResolveImageView) v.findViewById(R.id.banner);
        }
    }

    /**
     * Uses the same rating and price ids as CampaignVideoSkuViewHolder, so a binder that fills one
     * of these holders can follow the same steps for the shared part of the other.
     */
    public static class CampaignBannerSkuViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView banner;
        public ResolveImageView product_image;
        public TextView product_name;
        public TextView brand;
        public RatingBar star_rating;
        public TextView review_count;
        public RelativeLayout rating_layout;
        public TextView org_price_tv;
        public TextView price_dollar_tv;
        public TextView price_cent_tv;
        public TextView msrp_price_tv;
        public RelativeLayout product_item;

        public CampaignBannerSkuViewHolder(View v) {
            super(v);
            banner = (ResolveImageView) v.findViewById(R.id.banner);
            product_image = (ResolveImageView) v.findViewById(R.id.product_image);
            product_name = (TextView) v.findViewById(R.id.product_name);
            brand = (TextView) v.findViewById(R.id.brand);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            review_count = (TextView) v.findViewById(R.id.review_count);
            rating_layout = (RelativeLayout) v.findViewById(R.id.rating_layout);
            org_price_tv = (TextView) v.findViewById(R.id.org_price_tv);
            price_dollar_tv = (TextView) v.findViewById(R.id.price_dollar_tv);
            price_cent_tv = (TextView) v.findViewById(R.id.price_cent_tv);
            msrp_price_tv = (TextView) v.findViewById(R.id.msrp_price_tv);
            product_item = (RelativeLayout) v.findViewById(R.id.product_item);
        }
    }

    /**
     * add_address_layout is kept as a plain View, so no cast happens and any widget type at
     * add_layout works. The field name does not match the id it reads.
     */
    public static class AddressAddViewHolder extends RecyclerView.ViewHolder {

        public View add_address_layout;
        public TextView title_add;

        public AddressAddViewHolder(View v) {
            super(v);
            add_address_layout = v.findViewById(R.id.add_layout);
            title_add  = (TextView) v.findViewById(R.id.title_add);
        }
    }

    /**
     * Several field names differ from their ids: image reads image_iv, cents reads price_cent_tv
     * and starRatingBar reads star_rating. item_layout is cast to LinearLayout, while
     * CategoryViewHolder casts the same id to RelativeLayout, so the two holders need different
     * layout files.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item_layout;
        public ResolveImageView image;
        public TextView title;
        public TextView brand;
        public TextView price;
        public TextView original_price;
        public TextView cents;
        public RatingBar starRatingBar;

        public ProductViewHolder(View v) {
            super(v);
            item_layout = (LinearLayout) v.findViewById(R.id.item_layout);
            image = (ResolveImageView) v.findViewById(R.id.image_iv);
            title = (TextView) v.findViewById(R.id.title_tv);
            brand = (TextView) v.findViewById(R.id.brand_tv);
            price = (TextView) v.findViewById(R.id.price_tv);
            original_price = (TextView) v.findViewById(R.id.original_price_tv);
            cents = (TextView) v.findViewById(R.id.price_cent_tv);
            starRatingBar = (RatingBar) v.findViewById(R.id.star_rating);
        }
    }

    /**
     * Six views for one review row; review_image_layout is a LinearLayout whose children are not
     * touched here, so a binder must clear them before adding new ones on each reuse.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView review_name_date_text;
        public RatingBar star_rating;
        public TextView review_text;
        public TextView review_title;
        public TextView extra_information_text;
        public LinearLayout review_image_layout;

        public ReviewViewHolder(View v) {
            super(v);
            review_name_date_text = (TextView) v.findViewById(R.id.review_name_date_text);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            review_text = (TextView) v.findViewById(R.id.review_text);
            review_title = (TextView) v.findViewById(R.id.review_title);
            extra_information_text = (TextView) v.findViewById(R.id.extra_information_text);
            review_image_layout = (LinearLayout) v.findViewById(R.id.review_image_layout);
        }
    }

    /**
     * Holds the summary block above a review list: a numeric rating, a RatingBar, counts, and two
     * LinearLayouts (rating_graph_layout, detail_review_info_layout) that this constructor only
     * finds and never fills.
     */
    public static class ReviewHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView number_rating;
        public RatingBar star_rating;
        public TextView review_count;
        public RelativeLayout review_write_layer;
        public LinearLayout rating_graph_layout;
        public TextView us_review_count;
        public TextView korea_review_count;
        public LinearLayout detail_review_info_layout;

        public ReviewHeaderViewHolder(View v) {

            super(v);
            number_rating = (TextView) v.findViewById(R.id.number_rating);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            review_count = (TextView) v.findViewById(R.id.review_count);
            review_write_layer = (RelativeLayout) v.findViewById(R.id.review_write_layer);
            rating_graph_layout = (LinearLayout) v.findViewById(R.id.rating_graph_layout);
            us_review_count = (TextView) v.findViewById(R.id.us_review_count);
            korea_review_count = (TextView) v.findViewById(R.id.korea_review_count);
            detail_review_info_layout = (LinearLayout) v.findViewById(R.id.detail_review_info_layout);
        }
    }

    /**
     * video_layout is a support-library CardView and video_play_button an ImageButton; the casts
     * require exactly those types (or subclasses) in the layout.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public ResolveImageView video_thumbnail;
        public CardView video_layout;
        public ImageButton video_play_button;
        public TextView title;

        public VideoViewHolder(View v) {
            super(v);
            video_thumbnail = (ResolveImageView) v.findViewById(R.id.video_thumbnail);
            video_layout = (CardView) v.findViewById(R.id.video_layout);
            video_play_button = (ImageButton) v.findViewById(R.id.video_play_button);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Holders are reused for other rows, so binding code must set the checkbox's checked state on
     * every bind. If it also attaches a change listener, it should clear the listener before
     * changing the state, or the previous row's listener will fire.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView filter_name;
        public CheckBox filter_checkbox;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filter_name = (TextView) itemView.findViewById(R.id.filter_name);
            filter_checkbox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
        }
    }

    /**
     * Declares both text fields in one line; each is still looked up separately, and either can
     * end up null if its id is missing from the layout.
     */
    public static class NoReviewFilterViewHolder extends RecyclerView.ViewHolder {
        public TextView no_review_text_big, no_review_text_small;

        public NoReviewFilterViewHolder(View itemView) {
            super(itemView);
            no_review_text_big = (TextView) itemView.findViewById(R.id.no_review_text_big);
            no_review_text_small = (TextView) itemView.findViewById(R.id.no_review_text_small);
        }
    }

    /**
     * Keeps a background image, its CardView wrapper and a name label for a browse tile.
     */
    public static class BrowseBannerViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView background_image;
        public CardView browse_itemview;
        public TextView name;

        public BrowseBannerViewHolder(View v) {
            super(v);
            background_image = (ResolveImageView) v.findViewById(R.id.background_image);
            browse_itemview = (CardView) v.findViewById(R.id.browse_itemview);
            name = (TextView) v.findViewById(R.id.name);

        }
    }

    /**
     * Has no fields and keeps only itemView, so its look comes entirely from the inflated layout.
     * Being its own class still lets callers tell it apart from other holders with instanceof.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Like DividerViewHolder, it only wraps itemView; any content is whatever the inflated layout
     * already holds.
     */
    public static class StaticViewHolder extends RecyclerView.ViewHolder {

        public StaticViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Two text views declared together; both lookups are scoped to itemView.
     */
    public static class KeywordViewHolder extends RecyclerView.ViewHolder {
        public TextView keyword_text, keyword_count;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            keyword_text = (TextView) itemView.findViewById(R.id.keyword_text);
            keyword_count = (TextView) itemView.findViewById(R.id.keyword_count);
        }
    }

    /**
     * delete_img is cast to the platform ImageView rather than ResolveImageView, and
     * wish_list_list is kept as an uncast View, so any widget type at that id works.
     */
    public static class WishListViewHolder extends RecyclerView.ViewHolder {

        public ResolveImageView image_iv;
        public TextView title_tv;
        public TextView brand_tv;
        public LinearLayout star_rating_layout;
        public TextView rating_count;
        public RatingBar star_rating;
        public ImageView delete_img;
        public View wish_list_list;

        public WishListViewHolder(View v) {
            super(v);

            image_iv = (ResolveImageView) v.findViewById(R.id.image_iv);
            title_tv = (TextView) v.findViewById(R.id.title_tv);
            brand_tv = (TextView) v.findViewById(R.id.brand_tv);
            star_rating_layout = (LinearLayout) v.findViewById(R.id.star_rating_layout);
            rating_count = (TextView) v.findViewById(R.id.rating_count);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            delete_img = (ImageView) v.findViewById(R.id.delete_img);
            wish_list_list = v.findViewById(R.id.wish_list_list);


        }

    }

    /**
     * Reads six of the same ids as WishListViewHolder (image_iv through star_rating) but has no
     * delete image. It keeps product_list as an uncast View where that holder keeps
     * wish_list_list.
     */
    public static class VideoModuleProductViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView image_iv;
        public TextView title_tv;
        public TextView brand_tv;
        public LinearLayout star_rating_layout;
        public TextView rating_count;
        public RatingBar star_rating;
        public View product_list;

        public VideoModuleProductViewHolder(View v) {
            super(v);
            image_iv = (ResolveImageView) v.findViewById(R.id.image_iv);
            title_tv = (TextView) v.findViewById(R.id.title_tv);
            brand_tv = (TextView) v.findViewById(R.id.brand_tv);
            star_rating_layout = (LinearLayout) v.findViewById(R.id.star_rating_layout);
            rating_count = (TextView) v.findViewById(R.id.rating_count);
            star_rating = (RatingBar) v.findViewById(R.id.star_rating);
            product_list = v.findViewById(R.id.product_list);
        }
    }

    /**
     * One image and one label; both are looked up once and reused across binds.
     */
    public static class BenefitViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView benefit_image;
        public TextView benefit_text;

        public BenefitViewHolder(View v) {
            super(v);
            benefit_image = (ResolveImageView) v.findViewById(R.id.benefit_image);
            benefit_text = (TextView) v.findViewById(R.id.benefit_text);
        }
    }

    /**
     * Keeps one ResolveImageView and one TextView, read from the generic ids image and text.
     */
    public static class HardCodeViewHolder extends RecyclerView.ViewHolder {

        public ResolveImageView image;
        public TextView text;

        public HardCodeViewHolder(View v) {
            super(v);
            image = (ResolveImageView) v.findViewById(R.id.image);
            text = (TextView) v.findViewById(R.id.text);
        }
    }

    /**
     * Nine views, several under names that differ from their ids: listprice reads original_price,
     * centPrice reads price_cent and item reads item_layout as a RelativeLayout. Each lookup is
     * independent, so their order does not matter.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView image;
        public TextView title;
        public TextView brand;
        public TextView listprice;
        public TextView price;
        public TextView centPrice;
        public RatingBar starRatingBar;
        public TextView ratingCnt;
        public RelativeLayout item;

        public CategoryViewHolder(View v) {
            super(v);
            item = (RelativeLayout) v.findViewById(R.id.item_layout);
            image = (ResolveImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            brand = (TextView) v.findViewById(R.id.brand);
            listprice = (TextView) v.findViewById(R.id.original_price);
            price = (TextView) v.findViewById(R.id.price);
            centPrice = (TextView) v.findViewById(R.id.price_cent);
            starRatingBar = (RatingBar) v.findViewById(R.id.star_rating);
            ratingCnt = (TextView) v.findViewById(R.id.rating_count);
        }
    }

    /**
     * image reads image_iv and starRatingBar reads star_rating, the same ids ProductViewHolder
     * uses. This layout must also hold a RelativeLayout at rating_layout and a TextView at
     * star_rating_cnt.
     */
    public static class VideoModuleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_layout;
        public ResolveImageView image;
        public TextView star_rating_cnt;
        public RatingBar starRatingBar;
        public RelativeLayout rating_layout;

        public VideoModuleViewHolder(View v) {
            super(v);
            item_layout = (LinearLayout) v.findViewById(R.id.item_layout);
            image = (ResolveImageView) v.findViewById(R.id.image_iv);
            star_rating_cnt = (TextView) v.findViewById(R.id.star_rating_cnt);
            starRatingBar = (RatingBar) v.findViewById(R.id.star_rating);
            rating_layout = (RelativeLayout) v.findViewById(R.id.rating_layout);
        }
    }

    /**
     * Three RelativeLayouts plus an image and three labels. card_image is a platform ImageView, so
     * a ResolveImageView is not required at that id.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout card_layout;
        public RelativeLayout content_layout;
        public RelativeLayout alpha_layout;
        public ImageView card_image;
        public TextView card_type;
        public TextView card_last_four;
        public TextView card_info_password;

        public CardViewHolder(View v) {
            super(v);
            card_layout = (RelativeLayout) v.findViewById(R.id.card_layout);
            content_layout = (RelativeLayout) v.findViewById(R.id.content_layout);
            alpha_layout = (RelativeLayout) v.findViewById(R.id.alpha_layout);
            card_image = (ImageView) v.findViewById(R.id.card_image);
            card_type = (TextView) v.findViewById(R.id.card_type);
            card_last_four = (TextView) v.findViewById(R.id.card_last_four);
            card_info_password = (TextView) v.findViewById(R.id.card_info_password);
        }
    }

    /**
     * shipping_button is cast to TextView, so a Button, which extends TextView, also satisfies the
     * cast in the layout.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView name;
        public TextView address;
        public TextView shipping_button;

        public AddressViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.container);
            name = (TextView) v.findViewById(R.id.name);
            address = (TextView) v.findViewById(R.id.address);
            shipping_button = (TextView) v.findViewById(R.id.shipping_button);
        }
    }

    /**
     * Twelve TextViews for an order summary. order_history_carrier and order_history_tracking
     * reuse ids from OrderHistoryListViewHolder, which is fine because each lookup is scoped to
     * its own row view.
     */
    public static class OrderFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView memepoint_used;
        public TextView memepoint_earned;
        public TextView coupon_used;
        public TextView shipping_handling;
        public TextView subtotal;
        public TextView discount;
        public TextView tax;
        public TextView order_total;
        public TextView shipping_address;
        public TextView payment_method;
        public TextView order_history_carrier;
        public TextView order_history_tracking;

        public OrderFooterViewHolder(View v) {
            super(v);
            memepoint_used = (TextView) v.findViewById(R.id.memepoint_used);
            memepoint_earned = (TextView) v.findViewById(R.id.memepoint_earned);
            coupon_used = (TextView) v.findViewById(R.id.coupon_used);
            shipping_handling = (TextView) v.findViewById(R.id.shipping_handling);
            subtotal = (TextView) v.findViewById(R.id.subtotal);
            discount = (TextView) v.findViewById(R.id.discount);
            tax = (TextView) v.findViewById(R.id.tax);
            order_total = (TextView) v.findViewById(R.id.order_total);
            shipping_address = (TextView) v.findViewById(R.id.shipping_address);
            payment_method = (TextView) v.findViewById(R.id.payment_method);
            order_history_carrier = (TextView) v.findViewById(R.id.order_history_carrier);
            order_history_tracking = (TextView) v.findViewById(R.id.order_history_tracking);
        }
    }

    /**
     * Wraps a title row and a nested RecyclerView. This constructor gives the inner list no
     * LayoutManager or adapter, and RecyclerView lays out no children until binding code sets
     * both.
     */
    public static class MainVerticalViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView moreBtn;
        public RelativeLayout title_layout;
        public RecyclerView recyclerView;

        public MainVerticalViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            moreBtn = (TextView) v.findViewById(R.id.more_btn);
            title_layout = (RelativeLayout) v.findViewById(R.id.title_layout);
            // The id is spelled horizontal_recylcerview and must match the resource as written. If
            // the lookup returns null, the very next line throws NullPointerException, so this
            // holder cannot be built from a layout lacking that id.
            recyclerView = (RecyclerView) v.findViewById(R.id.horizontal_recylcerview);
            // setHasFixedSize(true) tells the inner list that adapter changes do not alter its own
            // size, so it can skip a full layout request on item inserts and removals. A list
            // whose size should follow its content would need this removed.
            recyclerView.setHasFixedSize(true);
            // Keeps nested scrolling on, so scrolls inside the inner list can be passed to a
            // cooperating scrolling parent.
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * Seven views for one order row; listrow_item is the LinearLayout wrapper, and the other six
     * are TextViews.
     */
    public static class OrderHistoryListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout listrow_item;
        public TextView order_history_number;
        public TextView order_history_date;
        public TextView order_history_total;
        public TextView order_history_status;
        public TextView order_history_carrier;
        public TextView order_history_tracking;

        public OrderHistoryListViewHolder(View v) {
            super(v);
            listrow_item = (LinearLayout) v.findViewById(R.id.listrow_item);
            order_history_number = (TextView) v.findViewById(R.id.order_history_number);
            order_history_date = (TextView) v.findViewById(R.id.order_history_date);
            order_history_total = (TextView) v.findViewById(R.id.order_history_total);
            order_history_status = (TextView) v.findViewById(R.id.order_history_status);
            order_history_carrier = (TextView) v.findViewById(R.id.order_history_carrier);
            order_history_tracking = (TextView) v.findViewById(R.id.order_history_tracking);
        }
    }

    /**
     * Same title, more-button and inner list setup as MainVerticalViewHolder, plus a thumbnail, a
     * title and a RelativeLayout for a featured video. The inner list again gets no LayoutManager
     * or adapter here.
     */
    public static class MainVideoModuleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView moreBtn;
        public ResolveImageView video_thumbnail;
        public RelativeLayout item_layout;
        public TextView video_title_tv;
        public RecyclerView recyclerView;

        public MainVideoModuleViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            moreBtn = (TextView) v.findViewById(R.id.more_btn);
            video_thumbnail = (ResolveImageView) v.findViewById(R.id.video_thumbnail);
            item_layout = (RelativeLayout) v.findViewById(R.id.item_layout);
            video_title_tv = (TextView) v.findViewById(R.id.video_title_tv);
            // Same id spelling and null rule as in MainVerticalViewHolder: the calls below
            // dereference the result directly.
            recyclerView = (RecyclerView) v.findViewById(R.id.horizontal_recylcerview);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * refunded_item_list is only looked up, with no fixed-size or nested-scrolling settings and no
     * LayoutManager, so binding code must configure it before it shows any items.
     */
    public static class RefundHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView refund_date;
        public RecyclerView refunded_item_list;
        public TextView cash_refunded;
        public TextView memepoint_used_refunded;
        public TextView memepoint_earned_refunded;

        public RefundHistoryViewHolder(View v) {
            super(v);
            refund_date = (TextView) v.findViewById(R.id.refund_date);
            refunded_item_list = (RecyclerView) v.findViewById(R.id.refunded_item_list);
            cash_refunded = (TextView) v.findViewById(R.id.cash_refunded);
            memepoint_used_refunded = (TextView) v.findViewById(R.id.memepoint_used_refunded);
            memepoint_earned_refunded = (TextView) v.findViewById(R.id.memepoint_earned_refunded);
        }
    }

    /**
     * Four TextViews for one ordered item.
     */
    public static class OrderHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView price_tv;
        public TextView title_tv;
        public TextView quantity_tv;
        public TextView status_tv;

        public OrderHistoryViewHolder(View v) {
            super(v);
            price_tv = (TextView) v.findViewById(R.id.price_tv);
            title_tv = (TextView) v.findViewById(R.id.title_tv);
            quantity_tv = (TextView) v.findViewById(R.id.quantity_tv);
            status_tv = (TextView) v.findViewById(R.id.status_tv);
        }
    }

    /**
     * image reads image_iv and is cast to ResolveImageView, the same id and type ProductViewHolder
     * expects.
     */
    public static class CheckoutItemViewHolder extends RecyclerView.ViewHolder {
        public TextView info_tag;
        public TextView title;
        public TextView quantity;
        public TextView price;
        public ResolveImageView image;

        public CheckoutItemViewHolder(View v) {
            super(v);

            info_tag = (TextView) v.findViewById(R.id.info_tag);
            title = (TextView) v.findViewById(R.id.title);
            quantity = (TextView) v.findViewById(R.id.quantity);
            price = (TextView) v.findViewById(R.id.price);
            image = (ResolveImageView) v.findViewById(R.id.image_iv);
        }
    }

    /**
     * Reads price_tv and price_cent_tv, the same ids as CartViewHolder, so the two price parts are
     * again set separately by binding code.
     */
    public static class CartShippingViewHolder extends RecyclerView.ViewHolder {
        public TextView price;
        public TextView cents;
        public TextView shipping_disclaimer;

        public CartShippingViewHolder(View v) {
            super(v);

            price = (TextView) v.findViewById(R.id.price_tv);
            cents = (TextView) v.findViewById(R.id.price_cent_tv);
            shipping_disclaimer = (TextView) v.findViewById(R.id.shipping_disclaimer);
        }
    }

    /**
     * image reads image_iv as a platform ImageView, not ResolveImageView. quantity reads
     * quantity_input as a TextView, so an EditText, which extends TextView, fits the cast.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout quantity_layout;
        public TextView title;
        public ImageView image;
        public TextView price;
        public TextView cents;
        public TextView quantity;
        public TextView delete;
        public TextView status;
        public TextView info_tag;

        public CartViewHolder(View v) {
            super(v);

            quantity_layout = (RelativeLayout) v.findViewById(R.id.quantity_layout);
            title = (TextView) v.findViewById(R.id.title_tv);
            image = (ImageView) v.findViewById(R.id.image_iv);
            price = (TextView) v.findViewById(R.id.price_tv);
            cents = (TextView) v.findViewById(R.id.price_cent_tv);
            quantity = (TextView) v.findViewById(R.id.quantity_input);
            delete = (TextView) v.findViewById(R.id.delete_tv);
            status = (TextView) v.findViewById(R.id.product_status_tv);
            info_tag = (TextView) v.findViewById(R.id.info_tag);
        }
    }

    /**
     * Has no fields; the row's content comes from its layout alone.
     */
    public static class NoCartViewHolder extends RecyclerView.ViewHolder {

        public NoCartViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Has no fields, like NoCartViewHolder; it exists as a separate type for a different row.
     */
    public static class NoPaymentViewHolder extends RecyclerView.ViewHolder {

        public NoPaymentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only wraps the view; getNoneViewHolder above is the one place in this file that builds it.
     */
    public static class NoneHeightViewHolder extends RecyclerView.ViewHolder {

        public NoneHeightViewHolder(View v) {
            super(v);
        }
    }

    /**
     * A single TextView, read from the empty_view id.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView empty_view;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            empty_view = (TextView) itemView.findViewById(R.id.empty_view);
        }
    }

    /**
     * Keeps one ResolveImageView, read from img_header_pager_single.
     */
    public static class SingleBannerHeaderViewHolder extends RecyclerView.ViewHolder {

        public ResolveImageView img_header_pager_single;

        public SingleBannerHeaderViewHolder(View itemView) {
            super(itemView);
            img_header_pager_single = (ResolveImageView) itemView.findViewById(R.id.img_header_pager_single);

        }
    }

    /**
     * main_banner is cast to BannerHeaderView from this package, so the layout must declare that
     * class or a subclass at main_banner.
     */
    public static class BannerHeaderViewHolder extends RecyclerView.ViewHolder {
        public BannerHeaderView main_banner;
        public BannerHeaderViewHolder(View itemView) {
            super(itemView);
            main_banner = (BannerHeaderView) itemView.findViewById(R.id.main_banner);
        }
    }

    /**
     * Keeps one ResolveImageView, read from banner_image.
     */
    public static class SingleImageViewHolder extends RecyclerView.ViewHolder {
        public ResolveImageView banner_image;

        public SingleImageViewHolder(View itemView) {
            super(itemView);

            banner_image = (ResolveImageView) itemView.findViewById(R.id.banner_image);
        }
    }

    /**
     * header_title reads the id category_type, not one named after the field, so search the layout
     * for category_type when changing the title view.
     */
    public static class TitleHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView header_title;
        public TextView subtitle_tv;

        public TitleHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(R.id.category_type);
            subtitle_tv = (TextView) itemView.findViewById(R.id.subtitle_tv);
        }

    }

}
