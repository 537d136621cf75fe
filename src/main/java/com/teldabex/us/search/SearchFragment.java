/*
 * Shows one of five views at a time inside the search screen: the history list, a grid of results,
 * an auto-complete list, a not-found message or an input hint. searchAction asks SearchManager to
 * load and records in isAutoComplete which kind was requested last; replies arrive at the two
 * @Listener methods, each of which drops a reply whose kind does not match that flag. Full
 * searches also add the query to SearchManager's history, shown through SearchHistoryAdapter with
 * a delete-all footer. changeView and the show methods set the visibility of all five views
 * together.
 */
package com.teldabex.us.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.MinimumProductRecyclerCategoryAdapter;
import com.teldabex.us.common.list.ScrollableGridLayoutManager;
import com.teldabex.us.manager.SearchManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ProgressView;

import java.util.List;

public class SearchFragment extends ContentFragment implements View.OnClickListener {

    /**
     * Codes for changeView. AUTO_COMPLETE has no case there, so passing it leaves visibility
     * unchanged.
     */
    protected static final int DELETE_ONE_ITEM = 0;
    protected static final int DELETE_ALL_ITEM = 1;
    protected static final int SHOW_HISTORY = 2;
    protected static final int NOT_FOUND = 3;
    protected static final int INPUT_INFO = 4;
    protected static final int AUTO_COMPLETE = 5;

    private ListView mHistoryListview;
    private LinearLayout mResultLayout;

    private SearchHistoryAdapter mSearchHistoryAdapter;

    private RecyclerView mRecyclerView;
    private RecyclerView mAutoComplete;

    private MinimumProductRecyclerCategoryAdapter mListAdapter;
    private ScrollableGridLayoutManager mLayoutManager;
    private LinearLayoutManager mAutoCompleteLayoutManager;

    private AutoCompleteAdapter mAutoCompleteListAdapter;

    private SearchManager mSearchManager;

    /**
     * Set by SearchActivity; null until then, which the history click checks for.
     */
    private OnQuerySelected callback;

    /**
     * Kept for the not-found message, which repeats the last query sent to searchAction.
     */
    private String queryString;

    private boolean isVisible = true;

    /**
     * True while the latest searchAction was an auto-complete request; each listener handles its
     * reply only when this matches, so a late auto-complete reply cannot cover full results, or
     * the other way round.
     */
    private boolean isAutoComplete = false;

    /**
     * 클릭 콜백을 위해서 사용
     * @param callback
     */
    public void setQuerySelectedCallback(OnQuerySelected callback) {
        this.callback = callback;
    }

    public interface OnQuerySelected {
        void onQuerySelected(String query);
    }

    public static Fragment newInstance(Bundle bundle) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        TrackerUtil.sendView("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search, container, false);

        mHistoryListview = (ListView) v.findViewById(R.id.input_history);
        mResultLayout = (LinearLayout) v.findViewById(R.id.result_layout);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.search_recyclerview);
        mAutoComplete = (RecyclerView) v.findViewById(R.id.search_autocomplete_recyclerview);

        mAutoComplete.setHasFixedSize(true);
        mAutoCompleteLayoutManager = new LinearLayoutManager(container.getContext());
        mAutoComplete.setLayoutManager(mAutoCompleteLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new ScrollableGridLayoutManager(container.getContext(), getResources().getInteger(R.integer.spanCount));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows fill a whole grid row and every product takes one cell;
                // with a span count of 2, a footer spans 2 and each product 1.
                if (mListAdapter.isPositionFooter(position) || mListAdapter.isPositionHeader(position)) {
                    return mLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the views built in onCreateView and an attached activity, so it runs here.
        init();
    }

    private void init() {
        mSearchManager = SearchManager.get();

        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        mHistoryListview.addFooterView(setFooterView());
        mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity(), mSearchManager.getSearchHistoryList(), new SearchHistoryAdapter.onInterfaceCallback() {
            @Override
            public void deleteWord(int position) {
                try {
                    // Deletion goes through SearchManager by the entry's text; after the adapter
                    // refresh, changeView switches to the hint only if that was the last entry.
                    mSearchManager.deleteSearchHistory(mSearchHistoryAdapter.getItemString(position));
                    mSearchHistoryAdapter.notifyDataSetChanged();
                    changeView(DELETE_ONE_ITEM);

                    TrackerUtil.sendEvent("delete_search_each");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mHistoryListview.setOnItemClickListener(historyItemListener);
        mHistoryListview.setAdapter(mSearchHistoryAdapter);

        // A null or empty history opens on the input hint, anything else on the history list.
        if (mSearchManager.getSearchHistoryList() != null && mSearchManager.getSearchHistoryList().size() != 0) {
            changeView(SHOW_HISTORY);
        } else {
            changeView(INPUT_INFO);
        }
    }

    @Listener("noti/search/auto/complete")
    public void autoCompleteListener(INotification notification) {
        // Replies are dropped once the fragment is detached or when a full search was requested
        // last; an empty list changes nothing, so the view keeps what it showed before.
        if (isAdded() && isAutoComplete) {
            List<ElasticProduct> autoCompleteList = (List<ElasticProduct>)notification.getBody();
            if(autoCompleteList != null && autoCompleteList.size() > 0) {
                mHistoryListview.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.GONE);
                mAutoComplete.setVisibility(View.VISIBLE);
                ((RelativeLayout) getView().findViewById(R.id.search_not_found_layout)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.input_info_tv)).setVisibility(View.GONE);

                // The adapter is created once and then fed new lists; setAdapter runs on every
                // reply so the list is attached on the first one too.
                if (mAutoCompleteListAdapter == null) {
                    mAutoCompleteListAdapter = new AutoCompleteAdapter(autoCompleteList);
                    mAutoCompleteListAdapter.setHasStableIds(true);
                } else {
                    mAutoCompleteListAdapter.replaceData(autoCompleteList);
                    mAutoCompleteListAdapter.notifyDataSetChanged();
                }
                mAutoComplete.setAdapter(mAutoCompleteListAdapter);
            }
        }
    }

    @Listener("noti/search/loaded")
    public void searchLoadedListener(INotification notification) {
        if (isAdded() && !isAutoComplete) {
            // The progress bar shown by a full search is hidden for both empty and non-empty
            // replies.
            hideProgressBar();

            List<MinimumProduct> searchItemList = (List<MinimumProduct>) notification.getBody();

            if (searchItemList != null && searchItemList.size() != 0) {
                mHistoryListview.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.VISIBLE);
                mAutoComplete.setVisibility(View.GONE);
                ((RelativeLayout) getView().findViewById(R.id.search_not_found_layout)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.input_info_tv)).setVisibility(View.GONE);

                // The title is the search_result text, then the count in box_pink with a trailing
                // space, then search_result_count; 24 results put "24 " in the middle.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(getResources().getString(R.string.search_result));
                sb.append(setColorFromString(String.valueOf(searchItemList.size())));
                sb.append(getResources().getString(R.string.search_result_count));

                ((TextView) getView().findViewById(R.id.title_tv)).setText(sb);

                if (mListAdapter == null) {
                    // Built once with only the result list; later replies swap the data and
                    // refresh.
                    mListAdapter = new MinimumProductRecyclerCategoryAdapter(getContext(), getChildFragmentManager(), null, null, null, searchItemList, null, null);
                    mListAdapter.setHasStableIds(true);
                } else {
                    mListAdapter.replaceData(searchItemList);
                    mListAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setAdapter(mListAdapter);

            } else {
                // The not-found text is search_not_found followed by the last query in box_pink.
                changeView(NOT_FOUND);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(getResources().getString(R.string.search_not_found));
                sb.append(setColorFromString(queryString));
                ((TextView) getView().findViewById(R.id.not_found_tv)).setText(sb);
            }
        }
    }

    private RelativeLayout setFooterView() {
        RelativeLayout footer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_history_footer, null);
        TextView delete_tv = (TextView) footer.findViewById(R.id.delete_all_tv);

        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.search_delete_history));
        // Colors the first six characters of the delete-all label box_pink; the label must have at
        // least six characters or setSpan throws.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.box_pink)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        delete_tv.setText(wordtoSpan);
        return footer;
    }

    private AdapterView.OnItemClickListener historyItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer sits after all entries, so its position equals the entry count: with
            // three entries, positions 0 to 2 are queries and position 3 is the delete-all footer.
            if (mSearchHistoryAdapter.getCount() == position) {
                mSearchManager.deleteAllSearchHistory();
                mSearchHistoryAdapter.notifyDataSetChanged();
                changeView(DELETE_ALL_ITEM);

                TrackerUtil.sendEvent("delete_search_all");
            } else {
                String query = mSearchHistoryAdapter.getItemString(position);
                // The callback runs before searchAction; writing into the box may start an
                // auto-complete load first, and the full search below then sets isAutoComplete
                // back to false, so its reply is the one shown.
                if (callback != null)
                    callback.onQuerySelected(query);
                searchAction(query);

                TrackerUtil.sendEvent("search_recent");
            }
        }
    };

    protected void changeView(int type) {
        switch (type) {
            case DELETE_ONE_ITEM:
                // After a single delete the view changes only when the list became empty;
                // otherwise the history list stays as it is.
                if (mSearchManager.getSearchHistoryList() != null && mSearchManager.getSearchHistoryList().size() == 0) {
                    showInputInfo();
                }
                break;
            case DELETE_ALL_ITEM:
                showInputInfo();
                break;
            case SHOW_HISTORY:
                // A null history list falls to the else branch and shows history; only an empty,
                // non-null list shows the hint.
                if (mSearchManager.getSearchHistoryList() != null && mSearchManager.getSearchHistoryList().size() == 0) {
                    showInputInfo();
                } else {
                    showHistory();
                }
                break;
            case NOT_FOUND:
                showNotFound();
                break;
            case INPUT_INFO:
                showInputInfo();
                break;
        }
    }

    /**
     * Each show method sets all five views, so exactly one is visible afterwards whatever was
     * shown before.
     */
    private void showHistory() {
        mHistoryListview.setVisibility(View.VISIBLE);
        ((RelativeLayout) getView().findViewById(R.id.search_not_found_layout)).setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.input_info_tv)).setVisibility(View.GONE);
        mAutoComplete.setVisibility(View.GONE);
    }

    private void showInputInfo() {
        mHistoryListview.setVisibility(View.GONE);
        ((RelativeLayout) getView().findViewById(R.id.search_not_found_layout)).setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.input_info_tv)).setVisibility(View.VISIBLE);
        mAutoComplete.setVisibility(View.GONE);
    }

    private void showNotFound() {
        mHistoryListview.setVisibility(View.GONE);
        ((RelativeLayout) getView().findViewById(R.id.search_not_found_layout)).setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.input_info_tv)).setVisibility(View.GONE);
        mAutoComplete.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Called by SearchActivity when the query box is tapped or cleared; refreshes the adapter,
     * then shows history or the hint.
     */
    public void notifySearchHistory() {
        mSearchHistoryAdapter.notifyDataSetChanged();
        changeView(SHOW_HISTORY);
    }

    public void searchAction(String query) {
        searchAction(query, false);
    }

    public void searchAction(String query, boolean autoComplete) {
        // Null, empty or whitespace-only queries only show a toast; the mode flag and queryString
        // stay unchanged.
        if (query == null || query.trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.search_input_message), Toast.LENGTH_SHORT).show();
        } else {
            isAutoComplete = autoComplete;

            // Only full searches show progress and enter history; auto-complete loads leave both
            // alone.
            if (!autoComplete) {
                showProgressBar();
                mSearchManager.addSearchHistory(query);
                mSearchHistoryAdapter.notifyDataSetChanged();
            }
            mSearchManager.loadSearch(query, autoComplete);
            queryString = query;
        }
    }

    private void showKeyboard() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void hideKeyboard() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private SpannableStringBuilder setColorFromString(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The trailing space separates the value from the text that follows and stays uncolored:
        // "24" becomes "24 " with the span over 0 to 2, and a null text becomes "null ".
        sb.append(text + " ");
        sb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.box_pink)), 0, sb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public void showProgressBar() {
        if (!isShowingProgress()) {
            // ProgressBar 보여지지 않고 있는 상태일 경우 (중복 노출하지 않기 위함)
            BoxLog.d(getFragmentName(), "showProgressBar");
            try {
                // A new ProgressView is built for each show; if building or showing it throws, the
                // trace is printed and the search goes on without a progress bar.
                progressView = new ProgressView(getContext());
                progressView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void hideProgressBar() {
        if (isShowingProgress()) {
            BoxLog.d(getFragmentName(), "hideProgressBar");
            progressView.dismiss();
        }

        // The reference is cleared on every call, so the next showProgressBar builds a new view.
        if (progressView != null) {
            progressView = null;
        }
    }
}
