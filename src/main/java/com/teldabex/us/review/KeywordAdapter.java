/*
 * RecyclerView adapter that shows review keywords as chips with a frequency count and highlights
 * the chip whose id equals the selected id. Which count is shown depends on two region flags,
 * Korea and US, read from each keyword's detail. All chips share one click listener, which reads
 * the keyword id from the view tag set during binding and passes it to the
 * SelectedKeywordChangeListener. changeSelected replaces the list, selected id and flags but does
 * not notify the RecyclerView, so the caller must refresh it afterwards for the chips to redraw.
 */
package com.teldabex.us.review;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.view.ViewHolder;

import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ReviewKeyword> mKeywordList;
    /**
     * Compared with each keyword's id during binding; an id matching no keyword leaves every chip
     * unhighlighted.
     */
    private int mSelectedId;
    private SelectedKeywordChangeListener mSelectedKeywordChangeListener;
    boolean isKoreaReviewSelected = false;
    boolean isUSReviewSelected = false;

    public KeywordAdapter(Context context, List<ReviewKeyword> keywordList, int selectedId, SelectedKeywordChangeListener selectedKeywordChangeListener, boolean isKoreaReviewSelected, boolean isUSReviewSelected) {
        mContext = context;
        mKeywordList = keywordList;
        mSelectedId = selectedId;
        mSelectedKeywordChangeListener = selectedKeywordChangeListener;
        this.isKoreaReviewSelected = isKoreaReviewSelected;
        this.isUSReviewSelected = isUSReviewSelected;
    }

    /**
     * Only swaps state; chips already on screen keep their old look until the adapter is notified.
     */
    public void changeSelected(List<ReviewKeyword> keywordList, int selectedId, boolean isKoreaReviewSelected, boolean isUSReviewSelected) {
        this.mKeywordList = keywordList;
        mSelectedId = selectedId;
        this.isKoreaReviewSelected = isKoreaReviewSelected;
        this.isUSReviewSelected = isUSReviewSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_keyword_item, parent, false);
        ViewHolder.KeywordViewHolder vh = new ViewHolder.KeywordViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ReviewKeyword keyword = mKeywordList.get(position);
        ViewHolder.KeywordViewHolder keywordViewHolder = (ViewHolder.KeywordViewHolder) holder;
        // One listener serves every row, so the tag set next is the only way a click knows which
        // keyword was tapped.
        keywordViewHolder.itemView.setOnClickListener(onClickListener);
        // The id is boxed to an Integer here, and onClick casts it back.
        keywordViewHolder.itemView.setTag(keyword.getReviewKeywordId());
        keywordViewHolder.keyword_text.setText(keyword.getReviewKeyword());
        // With both regions selected, the combined count is shown; otherwise the count for that
        // one region. If neither is selected, the count text is cleared.
        if(isUSReviewSelected && isKoreaReviewSelected){
            keywordViewHolder.keyword_count.setText(String.valueOf(keyword.getReviewKeywordDetail().getAll().getFrequency()));
        }else if(isUSReviewSelected){
            keywordViewHolder.keyword_count.setText(String.valueOf(keyword.getReviewKeywordDetail().getUs().getFrequency()));
        }else if(isKoreaReviewSelected){
            keywordViewHolder.keyword_count.setText(String.valueOf(keyword.getReviewKeywordDetail().getKr().getFrequency()));
        }else{
            keywordViewHolder.keyword_count.setText("");
        }

        // Background and both text colors are set in each branch because holders are reused;
        // skipping the else would leave a former selection's blue style on another keyword.
        if (keyword.getReviewKeywordId() == mSelectedId) {
            keywordViewHolder.itemView.setBackgroundResource(R.drawable.shape_corner_round_item_blue);
            keywordViewHolder.keyword_text.setTextColor(mContext.getResources().getColor(R.color.review_keyword_selected_text));
            keywordViewHolder.keyword_count.setTextColor(mContext.getResources().getColor(R.color.review_keyword_selected_text));
        } else {
            keywordViewHolder.itemView.setBackgroundResource(R.drawable.shape_corner_round_item);
            keywordViewHolder.keyword_text.setTextColor(mContext.getResources().getColor(R.color.abby_black));
            keywordViewHolder.keyword_count.setTextColor(mContext.getResources().getColor(R.color.box_black_20));
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero chips.
        return mKeywordList == null ? 0 : mKeywordList.size();
    }

    /**
     * Receives the id of the tapped keyword; the adapter does not change mSelectedId itself, so
     * the highlight moves only when changeSelected is called.
     */
    interface SelectedKeywordChangeListener {
        void keywordChanged(int id);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is logged on every tap, and with no listener set a tap does nothing else.
            BoxLog.e((Integer) v.getTag());
            if(mSelectedKeywordChangeListener != null){
                //v.tag 就是ReviewKeroword id
                mSelectedKeywordChangeListener.keywordChanged((Integer) v.getTag());
            }
        }

    };
}
