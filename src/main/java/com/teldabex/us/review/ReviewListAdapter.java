/*
 * Feeds a RecyclerView with a header that sums up review ratings, one row per review, and a last
 * footer row that turns into a no-results message when the review list is null or empty. The
 * constructor and setData store the reviews, keywords and display flags, then refreshList recounts
 * the total, average, per-star and per-country tallies that the header bind reads. Review rows
 * read mReviewList at position minus one and can highlight each occurrence of the selected keyword
 * and its aliases. Clicking a country count in the header calls back to open a side menu.
 */
package com.teldabex.us.review;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Review> mReviewList;
    private List<ReviewKeyword> mReviewKeywordList;
    private ImageLoader mImageLoader;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    /**
     * Per-star tallies for ratings 1 to 5, rebuilt by refreshList and emptied by
     * setReviewStarCountView as it draws the bars.
     */
    private Map<Integer, Integer> starMap;

    /**
     * When true, Korea reviews show their original text instead of the translated description.
     */
    private boolean viewOriginalKoreanReview;

    private float mAverage;
    private int mTotalReviewCnt;

    private int mProductId;
    /**
     * Id of the keyword to highlight in review text; NOT_SELECTED shows descriptions unstyled.
     */
    private int mKeywordId = ReviewKeyword.NOT_SELECTED;
    private String mName;

    private KeywordAdapter mKeywordAdapter;

    /**
     * Callback supplied by the owner; filterClickListener calls it when a country count is tapped.
     */
    interface OpenSideMenu {
        void openSideMenu();
    }

    private OpenSideMenu mOpenSideMenu;

    /**
     * The list passed in is kept as given, and refreshList computes the header values before the
     * first bind.
     */
    public ReviewListAdapter(Context context, List<Review> reviewList, int productId, String productName, List<ReviewKeyword> keywordList, boolean isKoreaReviewSelected, boolean isUSReviewSelected, boolean viewOriginalKoreanReview, KeywordAdapter.SelectedKeywordChangeListener mSelectedKeywordChangeListener, OpenSideMenu openSideMenu) {
        mContext = context;
        this.viewOriginalKoreanReview = viewOriginalKoreanReview;
        mReviewList = reviewList;
        mProductId = productId;
        mName = productName;
        mReviewKeywordList = keywordList;
        this.isKoreaReviewSelected = isKoreaReviewSelected;
        this.isUSReviewSelected = isUSReviewSelected;
        mOpenSideMenu = openSideMenu;

        init();
        refreshList();
    }

    private void init() {
        mImageLoader = NetworkClient.getImageLoader();
    }

    /**
     * A new zeroed TreeMap is built on each refresh so that counts never carry over from earlier
     * data, and its keys iterate in ascending order, so the bars are added 1 to 5.
     */
    private void refreshList() {
        starMap = new TreeMap<Integer, Integer>() {{
            put(1, 0);
            put(2, 0);
            put(3, 0);
            put(4, 0);
            put(5, 0);
        }};

        // The count is taken first because getReviewAverage divides by it and fills starMap and
        // the country counts as it goes.
        mTotalReviewCnt = getReviewCnt();
        mAverage = getReviewAverage(mTotalReviewCnt);
    }

    /**
     * keywordId ReviewKeyword.NOT_SELECTED clears highlighting. The previous lists are replaced, not merged.
     */
    public void setData(List<Review> reviewInfoList, int keywordId, List<ReviewKeyword> reviewKeywordList, boolean isKoreaReviewSelected, boolean isUSReviewSelected, boolean viewOriginalKoreanReview) {
        mReviewList = reviewInfoList;
        mReviewKeywordList = reviewKeywordList;
        this.isKoreaReviewSelected = isKoreaReviewSelected;
        this.isUSReviewSelected = isUSReviewSelected;
        mKeywordId = keywordId;
        this.viewOriginalKoreanReview = viewOriginalKoreanReview;

        refreshList();
        notifyDataSetChanged();
    }

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_REVIEW = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_NO_REVIEW_FILTER = 3;

    /**
     * Position 0 is the header and the last position is the footer; the footer becomes the
     * no-review view when the list is null or empty, so an empty list gives the items header and
     * no-review message.
     */
    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? VIEW_TYPE_HEADER
                : isPositionFooter(position) ? mReviewList == null || mReviewList.size() == 0 ? VIEW_TYPE_NO_REVIEW_FILTER : VIEW_TYPE_FOOTER
                : VIEW_TYPE_REVIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type not listed below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_header_layout, parent, false);
                ViewHolder.ReviewHeaderViewHolder reviewHeaderViewHolder = new ViewHolder.ReviewHeaderViewHolder(header);

                holder = reviewHeaderViewHolder;
                break;
            case VIEW_TYPE_REVIEW:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_review, parent, false);
                ViewHolder.ReviewViewHolder vh = new ViewHolder.ReviewViewHolder(v);
                holder = vh;
                break;
            case VIEW_TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                ViewHolder.NoneHeightViewHolder noneHeightViewHolder = new ViewHolder.NoneHeightViewHolder(footerView);
                holder = noneHeightViewHolder;
                break;
            case VIEW_TYPE_NO_REVIEW_FILTER:
                View emptyData = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_review, parent, false);
                ViewHolder.NoReviewFilterViewHolder noReviewFilterViewHolder = new ViewHolder.NoReviewFilterViewHolder(emptyData);
                holder = noReviewFilterViewHolder;
                // Set once here because the message does not depend on the bound data.
                noReviewFilterViewHolder.no_review_text_small.setText("None of review found corresponding the condition");
                break;
        }

        return holder;
    }

    /**
     * Country tallies written by getReviewAverage on each refresh and read when the header is
     * bound.
     */
    int koreaReviewCnt = 0;
    int usReviewCnt = 0;

    /**
     * Stored by the constructor and setData along with the other display flags.
     */
    boolean isKoreaReviewSelected = false;
    boolean isUSReviewSelected = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                ViewHolder.ReviewHeaderViewHolder reviewHeaderViewHolder = (ViewHolder.ReviewHeaderViewHolder) holder;

                // The header is filled on every bind, so a rebound header shows the current values.
                reviewHeaderViewHolder.number_rating.setText(String.format(mContext.getString(R.string.review_review_point_simple), mAverage));
                reviewHeaderViewHolder.star_rating.setRating(mAverage);

                reviewHeaderViewHolder.review_count.setText(String.format(mContext.getString(R.string.review_review_cnt_long), mTotalReviewCnt));

                if (mTotalReviewCnt > 0) {
                    reviewHeaderViewHolder.rating_graph_layout.setVisibility(View.VISIBLE);
                    setReviewStarCountView(reviewHeaderViewHolder.rating_graph_layout);
                } else {
                    reviewHeaderViewHolder.rating_graph_layout.setVisibility(View.GONE);
                }

                // A count row is shown only when its country has at least one review, and the
                // whole detail layout is hidden when both counts are zero.
                if (koreaReviewCnt != 0) {
                    reviewHeaderViewHolder.us_review_count.setVisibility(View.VISIBLE);
                    reviewHeaderViewHolder.us_review_count.setText(DataUtil.getTextWithFlagEmoji(String.format(mContext.getResources().getString(R.string.review_korea_cnt), koreaReviewCnt), "Korea", false));
                    reviewHeaderViewHolder.us_review_count.setOnClickListener(filterClickListener);
                } else reviewHeaderViewHolder.us_review_count.setVisibility(View.GONE);

                if (usReviewCnt != 0) {
                    reviewHeaderViewHolder.korea_review_count.setVisibility(View.VISIBLE);
                    reviewHeaderViewHolder.korea_review_count.setText(DataUtil.getTextWithFlagEmoji(String.format(mContext.getResources().getString(R.string.review_us_cnt), usReviewCnt), "US", false));
                    reviewHeaderViewHolder.korea_review_count.setOnClickListener(filterClickListener);
                } else reviewHeaderViewHolder.korea_review_count.setVisibility(View.GONE);
                if (usReviewCnt == 0 && koreaReviewCnt == 0)
                    reviewHeaderViewHolder.detail_review_info_layout.setVisibility(View.GONE);
                else
                    reviewHeaderViewHolder.detail_review_info_layout.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_REVIEW:
                // Subtracts one because position 0 holds the header.
                Review review = mReviewList.get(position-1);
                ViewHolder.ReviewViewHolder viewHolder = (ViewHolder.ReviewViewHolder) holder;
                // A negative rating hides the stars for this row.
                if (review.getRating() >= 0) {
                    viewHolder.star_rating.setRating(review.getRating());
                    viewHolder.star_rating.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.star_rating.setVisibility(View.GONE);
                }

                // The country string picks the date source: US reviews use the created date and
                // all others use the published date; date stays null when that field is empty.
                boolean isKoreaReview = "Korea".equals(review.getCountry());
                boolean isUSReview = "US".equals(review.getCountry());
                String date = null;
                if(isUSReview) {
                    if(!TextUtils.isEmpty(review.getCreatedAt()))
                        date = DataUtil.dateToString(review.getCreatedDate());
                } else {
                    if(!TextUtils.isEmpty(review.getPublishedAt()))
                        date = DataUtil.dateToString(review.getPublishedDate());
                }

                // Original text is used only for Korea reviews with the flag on; all other cases
                // fall through to the description, which is the only text that gets keyword
                // highlighting.
                if(viewOriginalKoreanReview && isKoreaReview) {
                    if(TextUtils.isEmpty(review.getDescriptionOriginal()))
                        viewHolder.review_text.setVisibility(View.GONE);
                    else {
                        viewHolder.review_text.setVisibility(View.VISIBLE);
                        viewHolder.review_text.setText(review.getDescriptionOriginal());
                    }
                } else {
                    if(TextUtils.isEmpty(review.getDescription()))
                        viewHolder.review_text.setVisibility(View.GONE);
                    else {
                        viewHolder.review_text.setVisibility(View.VISIBLE);
                        if (mKeywordId == ReviewKeyword.NOT_SELECTED) {
                            viewHolder.review_text.setText(review.getDescription());
                        } else {
                            viewHolder.review_text.setText(getKeywordString(review.getDescription(), mContext.getResources().getColor(R.color.review_keyword_selected_text)));
                        }
                    }
                }

                if(!TextUtils.isEmpty(review.getTitle())) {
                    viewHolder.review_title.setText(review.getTitle());
                    viewHolder.review_title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.review_title.setVisibility(View.GONE);
                }

                // Four cases: name and date in the formatted string, name alone, date alone, or
                // the line hidden; every visible case gets the country flag from DataUtil.
                if(!TextUtils.isEmpty(review.getFirstname()) && !TextUtils.isEmpty(date)) {
                    viewHolder.review_name_date_text.setText(DataUtil.getTextWithFlagEmoji(String.format(mContext.getString(R.string.review_wrote_by_date), review.getFirstname(), date), review.getCountry(), false));
                    viewHolder.review_name_date_text.setVisibility(View.VISIBLE);
                } else if(!TextUtils.isEmpty(review.getFirstname())) {
                    viewHolder.review_name_date_text.setVisibility(View.VISIBLE);
                    viewHolder.review_name_date_text.setText(DataUtil.getTextWithFlagEmoji(review.getFirstname(), review.getCountry(), false));
                } else if(!TextUtils.isEmpty(date)) {
                    viewHolder.review_name_date_text.setVisibility(View.VISIBLE);
                    viewHolder.review_name_date_text.setText(DataUtil.getTextWithFlagEmoji(date, review.getCountry(), false));
                } else {
                    viewHolder.review_name_date_text.setVisibility(View.GONE);
                }

                // This extra line is shown only for Korea reviews shown in translated form, the
                // reverse of the original-text case above.
                if(isKoreaReview && !viewOriginalKoreanReview) {
                    viewHolder.extra_information_text.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.extra_information_text.setVisibility(View.GONE);
                }

                // With no images the layout is hidden and the bind ends here, leaving any old
                // image views inside the hidden layout.
                if(review.getReviewImageList() != null && review.getReviewImageList().size() > 0) {
                    viewHolder.review_image_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.review_image_layout.setVisibility(View.GONE);
                    break;
                }

                // Holders are recycled, so images from the review this holder showed before must
                // be cleared or they would pile up.
                if(viewHolder.review_image_layout.getChildCount() > 0) {
                    viewHolder.review_image_layout.removeAllViews();
                }

                for(Review.ReviewImage reviewImage : review.getReviewImageList()) {
                    ImageView imageView = new ImageView(mContext);
                    // Each thumbnail is an 80 dp square with a 12 pixel right margin; the
                    // placeholder background shows until the ImageLoader fills the view.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DataUtil.dpToPx(mContext, 80), DataUtil.dpToPx(mContext, 80));
                    layoutParams.setMargins(0, 0, 12, 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.drawable.review_img_placeholder);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageLoader.displayImage(reviewImage.getImageURL(), imageView);
                    viewHolder.review_image_layout.addView(imageView);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two for the header and footer, so a null or empty list still yields those two
        // positions.
        return mReviewList != null ? mReviewList.size() + 2 : 2;
    }

    /**
     * Builds the styled text for the current keyword from mReviewKeywordList and the given color.
     */
    private Spannable getKeywordString(String original, int color) {
        // NOT_SELECTED means no keyword filter, so the text is returned unstyled.
        if(mKeywordId == ReviewKeyword.NOT_SELECTED)
            return new SpannableString(original);

        ArrayList<String> keywordList = new ArrayList<>();

        // Only the first keyword whose id matches is used; if none matches, the list stays empty
        // and the text comes back unstyled.
        for(ReviewKeyword reviewKeyword : mReviewKeywordList) {
            if(reviewKeyword.getReviewKeywordId() == mKeywordId) {
                // Aliases are split on commas without trimming, so with aliases "nice,good" and
                // keyword "great" the searched strings are "nice", "good" and "great", in that
                // order.
                keywordList.addAll(Arrays.asList(reviewKeyword.getAlias().split(",")));
                keywordList.add(reviewKeyword.getReviewKeyword());
                break;
            }
        }

        // Each pass adds spans on top of the ones from earlier keywords, because setFontColor
        // copies the spans of the text it receives.
        Spannable oringalSpannable = new SpannableString(original);
        for(String keyword : keywordList) {
            oringalSpannable = setFontColor(oringalSpannable, keyword, color);
        }

        return oringalSpannable;
    }

    /**
     * Returns a copy of original with a color span and a style span on each non-overlapping,
     * case-sensitive match of text.
     */
    private Spannable setFontColor(Spannable original, String text, int color) {
        Spannable raw = new SpannableString(original);
        // An empty search string is treated as no match; matching it would give length zero, so
        // the loop below would never move forward.
        int startPosition = TextUtils.isEmpty(text) ? -1 : TextUtils.indexOf(raw, text);

        while (startPosition >= 0)
        {
            raw.setSpan(new ForegroundColorSpan(color), startPosition, startPosition + text.length(),

                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            raw.setSpan(new StyleSpan(Typeface.SANS_SERIF.getStyle()), startPosition, startPosition + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The next search starts past the end of this match, so "great, really great" with
            // "great" styles 0 to 5 and then 14 to 19.
            startPosition = TextUtils.indexOf(raw, text, startPosition + text.length());
        }
        return raw;
    }

    /**
     * Header and footer positions are fixed, so the adapter's review rows are every position
     * between them.
     */
    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Adds one bar per entry of starMap to the header's rating layout and removes each entry once
     * it is drawn; the caller shows this only when mTotalReviewCnt is above zero, so the division
     * below never divides by zero.
     */
    private void setReviewStarCountView(ViewGroup layout) {
        // Returns early once the bars are present, so repeated header binding does not add a
        // second set.
        if(layout != null && layout.getChildCount() > 1) return;

        int starCount;
        float starCountPercentage;
        String starCountString;
        Iterator<Map.Entry<Integer, Integer>> it = starMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> pair = it.next();
            // Share of all reviews with this star value, for example 3 of 12 reviews gives 0.25.
            starCountPercentage = (float) (pair.getValue()) / mTotalReviewCnt;
            starCountString = String.format(mContext.getString(R.string.review_star_count), pair.getKey());
            setReviewStarRatingBar(layout, starCountString, pair.getValue(), starCountPercentage);
            // Removes the entry through the iterator, so starMap is empty after the loop and stays
            // so until the next refreshList.
            it.remove();
        }
    }

    /**
     * Inflates one bar row, fills its label and count, and splits its two parts by weight before
     * adding it to layout.
     */
    private void setReviewStarRatingBar(ViewGroup layout, String starCountString, int starCount, float starCountPercentage) {
        View starView = LayoutInflater.from(mContext).inflate(R.layout.view_rating_count_per_star, null);

        ((TextView) starView.findViewById(R.id.star_name)).setText(starCountString);
        ((TextView) starView.findViewById(R.id.star_count)).setText(String.valueOf(starCount));

        LinearLayout.LayoutParams yellowBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams grayBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The two weights always sum to 1; with a share of 0.25, yellow gets weight 0.75 and gray
        // 0.25.
        yellowBarParams.weight = 1 - starCountPercentage;
        grayBarParams.weight = starCountPercentage;
        (starView.findViewById(R.id.yellow)).setLayoutParams(yellowBarParams);
        (starView.findViewById(R.id.gray)).setLayoutParams(grayBarParams);
        layout.addView(starView);
    }

    /**
     * The total is the list size, or zero for a null list.
     */
    private int getReviewCnt() {
        int reviewCnt = 0;
        if (mReviewList != null) {
            reviewCnt += mReviewList.size();
        }
        return reviewCnt;
    }
	
    /**
     * Sums all ratings and divides by reviewCnt, for example ratings 5, 4 and 4 give 13 / 3 =
     * 4.33; on the same pass it fills starMap and the Korea and US counts.
     */
    private float getReviewAverage(int reviewCnt) {
        // The Korea and US counts are reset before an empty list returns.
        koreaReviewCnt = 0;
        usReviewCnt = 0;
        // Returning here avoids dividing by zero and leaves starMap all zero, so an empty list
        // shows a zero average and no bars.
        if (reviewCnt == 0) return 0;
        int total = 0;
        Integer previous;
        for (Review r : mReviewList) {
            total += r.getRating();
            // Only ratings that are keys 1..5 in starMap are counted in the bars; any other value
            // makes previous null and is skipped.
            previous = starMap.get(r.getRating());
            if (previous != null) starMap.put(r.getRating(), previous + 1);

            // Reviews from any other country are counted in the total but in neither country
            // count.
            if("Korea".equals(r.getCountry()))
                koreaReviewCnt++;
            else if("US".equals(r.getCountry()))
                usReviewCnt++;
        }
        // Cast to float before dividing so the average keeps its fraction instead of rounding
        // down.
        return (float) total / reviewCnt;
    }

    /**
     * Shared by both country count rows in the header; it does nothing when no callback was given.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOpenSideMenu != null) mOpenSideMenu.openSideMenu();
        }
    };
}
