/*
 * Binds a list of search-history entries to list rows, each showing the query, its date as
 * month.day and a delete button. The adapter keeps a reference to the caller's list rather than a
 * copy, so the caller changes that list and refreshes the adapter. Row views are recycled through
 * a ViewHolder stored as the view tag. A delete tap is not handled here: it is passed back through
 * the callback with the row's position.
 */
package com.teldabex.us.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * <pre>
     * List of searching history
     * </pre>
     */
    private List<SearchHistory> mHistoryList;

    /**
     * <pre>
     * Context
     * </pre>
     */
    private Context mContext;

    /**
     * <pre>
     * Inflater
     * </pre>
     */
    private LayoutInflater mInflater = null;

    /**
     * <pre>
     * Callback
     * </pre>
     */
    private onInterfaceCallback mCallback;

    /**
     * <pre>
     * Constructor
     * </pre>
     *
     * @param context Context
     * @param historyList List of searching history
     * @param callback Callback
     */
    public SearchHistoryAdapter(Context context, List<SearchHistory> historyList,
            onInterfaceCallback callback) {
        this.mContext = context;
        this.mHistoryList = historyList;
        this.mCallback = callback;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList == null ? null : mHistoryList.get(position);
    }

    /**
     * Returns the query of the entry at the position, or null when that entry itself is null.
     */
    public String getItemString(int position) {
        return mHistoryList.get(position) != null ? mHistoryList.get(position).getQuery() : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag, so the binding below must set every field again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listrow_search_history, parent, false);

            holder.searchWord = (TextView) convertView.findViewById(R.id.search_word);
            holder.dateOfSearch = (TextView) convertView.findViewById(R.id.date_of_search);
            holder.deleteBtn = (ImageView) convertView.findViewById(R.id.delete_history_btn);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.searchWord.setText(mHistoryList.get(position).getQuery());
        // The pattern M.d gives month and day without padding, so 5 March becomes 3.5.
        holder.dateOfSearch.setText(formatDate(mHistoryList.get(position).getDate(), "M.d"));

        // A fresh listener is set on each bind so that a recycled row reports its current
        // position, not the one it was created for.
        holder.deleteBtn.setOnClickListener(new OnDeleteClickListener(position));
        return convertView;
    }

    /**
     * <pre>
     * Date format
     * </pre>
     *
     * @param date Date
     * @param formatStr format string
     * @return String
     */
    private String formatDate(Date date, String formatStr) {
        // Any exception is caught and dropped, so a date or pattern that cannot be formatted
        // yields null and the TextView shows no text.
        String result = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(formatStr);
            result = df.format(date);
        }
        catch (Exception e) {
        }

        return result;
    }

    /**
     * <pre>
     * Delete item listener
     * </pre>
     *
     */
    class OnDeleteClickListener implements View.OnClickListener {
        int position;

        /**
         * <pre>
         * Constructor
         * </pre>
         */
        public OnDeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mCallback.deleteWord(position);
        }

    }

    /**
     * <pre>
     * Search history Callback Interface
     * </pre>
     *
     */
    public interface onInterfaceCallback {
        public void deleteWord(int position);
    }

    private class ViewHolder {
        public TextView searchWord;
        public TextView dateOfSearch;
        public ImageView deleteBtn;
    }
}
