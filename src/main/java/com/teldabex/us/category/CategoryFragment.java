/*
 * Shows the products of one category in a grid, loading them through ProductProxy and receiving
 * them back in categoryLoaded, which accepts only notifications whose sender equals mCategoryId.
 * The loaded list stays whole in mProductList, and each redraw builds the shown list from it:
 * setList sorts a copy with the chosen comparator, filters that copy by brand and price range,
 * then hands it to the adapter. After each load, setFilterData recounts brands and price ranges
 * for the filter dialog. onActivityCreated must read the arguments before loading, because a
 * negative category id switches to a skin-type load.
 */
package com.teldabex.us.category;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.teldabex.us.R;
import com.teldabex.us.category.filter.SortListAdapter;
import com.teldabex.us.category.filter.SortTag;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.FilterDialogFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.MinimumProductRecyclerCategoryAdapter;
import com.teldabex.us.common.list.ScrollableGridLayoutManager;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.Brand;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CategoryFragment extends ContentFragment implements View.OnClickListener {
    /**
     * Read from the "categoryId" argument in init(). A negative value selects
     * loadCategoryBySkinType instead of loadCategoryProducts, both on the first load and in
     * refresh().
     */
    private int mCategoryId;//category id
    private int mCurrentPage = 1;//보고 있는 페이지
    private CategoryItem mCategoryItem;
    private String mName;//category name

    private RecyclerView mRecyclerView; // contents list
    private SwipeRefreshLayout mSwipeLayout;// swipe layout
    private ScrollableGridLayoutManager mLayoutManager;//layout manager
    private final String SAVED_LAYOUT_MANAGER = "saved_layout_manager";
    /**
     * Holds the layout manager state read back from the "listState" key that onSaveInstanceState
     * writes.
     */
    private Parcelable mListState = null;//saved layout manager state

    private MinimumProductRecyclerCategoryAdapter mListAdapter;

    private TextView mSortText, mFilterText, mFilterAppliedText, mSortAppliedText;
    private RelativeLayout mFilterLayout;

    /**
     * The list exactly as delivered. Sorting works on a copy, so clearing the sort can bring back
     * the loaded order.
     */
    private List<MinimumProduct> mProductList; // item list

    private boolean isBrand = false;

    /**
     * Sentinel for "nothing selected" in mSelectedSort and mSelectedPriceRange. For
     * mSelectedBrand, an empty string plays the same role.
     */
    private final int INVALID = -1;
    private int mSelectedSort = INVALID;
    private String mSelectedBrand = "";
    private int mSelectedPriceRange = INVALID;

    // filter에 전달하는 값
    private List<Brand> mBrandList = new ArrayList<>();// 필터에 사용할 Brand List
    /**
     * A TreeMap keyed by brand name, so mBrandList comes out in case-sensitive alphabetical order.
     */
    private Map<String, Brand> mBrandCountMap = new TreeMap<>();// 필터로 브랜드 개수를 뽑기 위한  map
    /**
     * Every range is prefilled with zero, so ranges with no products still appear in the filter.
     * TreeMap iteration in ascending key order lets setFilterData turn these counts into an
     * index-aligned list.
     */
    private Map<Integer, Integer> mPriceRangeMap = new TreeMap<Integer, Integer>() {{
        put(PRICE_RANGE_0_10, 0);
        put(PRICE_RANGE_10_25, 0);
        put(PRICE_RANGE_25_50, 0);
        put(PRICE_RANGE_50_100, 0);
        put(PRICE_RANGE_OVER_100, 0);
    }};// 필터로 price range 개수를 뽑기 위한 map
    /**
     * Position i holds the product count for price range id i, for example [1, 1, 0, 0, 1].
     */
    private List<Integer> mPriceRangeList = new ArrayList<>();// 필터에 사용할 price range List

    /**
     * The sort dialog from showSortDialog, kept so its item click listener can dismiss it.
     */
    private Dialog dialog;

    /**
     * These ids are keys in mPriceRangeMap and positions in mPriceRangeList. setFilterData calls
     * add(key, value) in key order, which works only while the ids run 0, 1, 2 and so on with no
     * gaps; a gap would throw IndexOutOfBoundsException.
     */
    public static final int PRICE_RANGE_0_10 = 0;
    public static final int PRICE_RANGE_10_25 = 1;
    public static final int PRICE_RANGE_25_50 = 2;
    public static final int PRICE_RANGE_50_100 = 3;
    public static final int PRICE_RANGE_OVER_100 = 4;

    /**
     * Must match the SortTag ids built in getSortTag and the cases in arrangeDataBySort.
     */
    public static final int RATING_AVERAGE_FROM_LOW = 0;
    public static final int RATING_AVERAGE_FROM_HIGH = 1;
    public static final int REVIEW_CNT_FROM_LOW = 2;
    public static final int REVIEW_CNT_FROM_HIGH = 3;

    @Override
    public void onResume() {
        super.onResume();
        // Sends one screen view per category, for example id 12 gives "category12".
        TrackerUtil.sendView("category" +getArguments().getInt("categoryId"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only once onCreateView has built the layout manager; onActivityCreated reads the
        // same "listState" key back.
        if (mLayoutManager != null)
            outState.putParcelable("listState", mLayoutManager.onSaveInstanceState());
    }

    /**
     * @param inflater inflater
     * @param container container
     *
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.category_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        // The layout manager takes its context from container, so container must be non-null here.
        // The column count comes from the spanCount resource.
        mLayoutManager = new ScrollableGridLayoutManager(container.getContext(), getResources().getInteger(R.integer.spanCount));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Header and footer rows span the whole row and each product takes one cell; with
                // a span count of 2, the footer takes 2. Before the first load, mListAdapter is
                // null and every position gets 1.
                return (mListAdapter != null && (mListAdapter.isPositionFooter(i) || mListAdapter.isPositionHeader(i))) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        v.findViewById(R.id.filter_btn).setOnClickListener(this);
        v.findViewById(R.id.sort_btn).setOnClickListener(this);

        mSortText = (TextView) v.findViewById(R.id.sort_text);
        mSortAppliedText = (TextView) v.findViewById(R.id.sort_applied_text);
        mFilterText = (TextView) v.findViewById(R.id.filter_text);
        mFilterAppliedText = (TextView) v.findViewById(R.id.filter_applied_text);
        mFilterLayout = (RelativeLayout) v.findViewById(R.id.layout_filter);

        return v;
    }

    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
            mListState = savedInstanceState.getParcelable("listState");
        // Must run before the id check: until init() reads the arguments, mCategoryId is 0, which
        // would take the initData path.
        init();
        initRefreshView();
        if (mCategoryId < 0) {
            loadDataBySkinType();
        } else {
            // initData first looks up the category config for the banner and reloads only when no
            // product list is already held. The skin-type path never sets mCategoryItem, so it
            // shows no banner.
            initData();
        }
    }

    private void init() {
        // Bundle.getInt returns 0 when the key is missing.
        mCategoryId = getArguments().getInt("categoryId");
        mName = getArguments().getString("name");
    }

    private void initRefreshView() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.box_pink));
    }
    /**
     * Drops the adapter so the next setList builds a new one, and empties the grid while loading.
     * Unlike onActivityCreated, refresh always reloads, even when mProductList is already held.
     */
    public void refresh() {
        if (mListAdapter != null) {
            mListAdapter = null;
        }
        mRecyclerView.setAdapter(null);

        if (mCategoryId < 0) {
            loadDataBySkinType();
        } else {
            loadData();
        }
    }

    private void initData() {
        mCategoryItem = getConfig().findCategoryItemById(mCategoryId);
        setDataView();
    }

    private void setDataView() {
        if (mProductList != null) {
            setList();
        } else {
            loadData();
        }
    }

    private void loadDataBySkinType() {
        // The spinner is cleared in categoryLoaded when the result notification arrives.
        showProgressBar();
        ProductProxy.get().loadCategoryBySkinType(mCategoryId);
    }

    private void loadData() {
        showProgressBar();
        ProductProxy.get().loadCategoryProducts(mCategoryId);
    }

    private void setList() {
        String thumbPath = null;
        if (mCategoryItem != null)
            thumbPath = mCategoryItem.getBannerUrl();

        // Visibility depends on the full loaded list, not the filtered one, so a filter that
        // matches nothing still leaves the sort and filter bar in view.
        if (mProductList != null && mProductList.size() > 0) {
            mFilterLayout.setVisibility(View.VISIBLE);
        } else {
            mFilterLayout.setVisibility(View.GONE);
        }

        // sort, filter
        List<MinimumProduct> sortedDataList = arrangeDataBySort(mSelectedSort);
        List<MinimumProduct> arrangeDataByFilterList = arrangeDataByFilter(sortedDataList, mSelectedBrand, mSelectedPriceRange);

        // The first call creates the adapter with the empty-list message. Later calls swap the
        // data and banner in the existing adapter.
        if (mListAdapter == null) {
            mListAdapter = new MinimumProductRecyclerCategoryAdapter(getContext(), getChildFragmentManager()
                    , null, getResources().getString(R.string.category_empty_list), thumbPath, arrangeDataByFilterList, null, null);
        } else {
            mListAdapter.replaceData(arrangeDataByFilterList);
            mListAdapter.replaceBanner(thumbPath);
            mListAdapter.notifyDataSetChanged();
        }

        // Re-attaching is needed after refresh() has set the adapter to null.
        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    public boolean canGoBack() {
        boolean goBack = false;
        // A back press during a pull-to-refresh only stops the spinner and returns false; the next
        // press goes to the parent's handling.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else {
            goBack = super.canGoBack();
        }
        return goBack;
    }

    @Listener("noti/category/loaded")
    public void categoryLoaded(INotification notification) {
        // Notifications can arrive after the fragment is detached; this guard skips all view work
        // then.
        if (isAdded()) {
            BoxLog.e("notification : " + notification.getBody());

            // The spinner and progress view are cleared for every notification, including those
            // for other categories, before the sender is checked.
            if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            hideProgressBar();

            // A List body is taken as the products and drawn; a VolleyError body shows a toast;
            // any other body is ignored. Sort and filter choices carry over to the new list.
            if (isCategoryIdSame(notification.getSender())) {
                if (notification.getBody() != null && notification.getBody() instanceof List) {
                    mProductList = (List<MinimumProduct>) notification.getBody();
                    setList();
                    // Runs after setList, so the counts are rebuilt after the grid is drawn. The
                    // filter dialog reads them only when it is opened.
                    setFilterData();
                } else if (notification.getBody() != null && notification.getBody() instanceof VolleyError) {
                    // TODO : error handling
                    Toast.makeText(getContext(), "unknown error", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void categoryItemLoaded(INotification notification) {
    }

    private boolean isCategoryIdSame(Object sender) {
        if (sender != null) {
            // The sender must be an Integer, or this cast throws ClassCastException. The
            // comparison below unboxes it, so values are compared, not object identities.
            Integer senderCategoryId = (Integer) sender;
            if (senderCategoryId == mCategoryId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn:
                showFilterDialog();
                break;
            case R.id.sort_btn:
                showSortDialog();
                break;
        }
    }

    /**
     * mProductList의 데이터에서 필요한 정보를 뽑아내 필터의 리스트에 정보를 저장
     */
    private void setFilterData() {
        // Starts the counts from zero on each load. Example: brands A, B, A with prices 500, 2500
        // and 12000 give {A:2, B:1} and a range list of [1, 1, 0, 0, 1].
        mBrandCountMap.clear();
        mPriceRangeList.clear();
        for (Integer range : mPriceRangeMap.keySet()) {
            mPriceRangeMap.put(range, 0);
        }
        // Expects mProductList to be non-null; categoryLoaded assigns it just before calling here.
        int productSize = mProductList.size();
        for (int i = 0; i < productSize; i++) {
            // brand
            String brandString = mProductList.get(i).getBrand();
            // Products with a null or empty brand are left out of the brand counts.
            if (!TextUtils.isEmpty(brandString)) {
                if (mBrandCountMap.containsKey(brandString)) {
                    // The existing Brand object is updated in place, so the Brand entries in
                    // mBrandList carry the new count.
                    mBrandCountMap.get(brandString).setCount(mBrandCountMap.get(brandString).getCount() + 1);
                } else {
                    mBrandCountMap.put(brandString, new Brand(brandString, 1));
                }
            }
            mBrandList = new ArrayList<>(mBrandCountMap.values());

            // price range
            putPriceRangeId(mProductList.get(i).getAmazonPrice());
        }
        for (Map.Entry<Integer, Integer> entry : mPriceRangeMap.entrySet()) {
            // Keys arrive in ascending order from 0, so each add(index, value) appends at the end.
            mPriceRangeList.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The ranges are checked in order with inclusive bounds, so a price on a boundary is counted
     * in the lower range only: 2500 adds one to PRICE_RANGE_10_25. Negative prices are
     * counted nowhere.
     */
    private void putPriceRangeId(int price) {
        if (price >= 0 && price <= 1000) {
            addValueToPriceRangeMap(PRICE_RANGE_0_10);
        } else if (price >= 1000 && price <= 2500) {
            addValueToPriceRangeMap(PRICE_RANGE_10_25);
        } else if (price >= 2500 && price <= 5000) {
            addValueToPriceRangeMap(PRICE_RANGE_25_50);
        } else if (price >= 5000 && price <= 10000) {
            addValueToPriceRangeMap(PRICE_RANGE_50_100);
        } else if (price >= 10000) {
            addValueToPriceRangeMap(PRICE_RANGE_OVER_100);
        }
    }

    /**
     * Prices are in hundredths of a dollar, matching the labels in getPriceRangeString: 1000 is
     * "$10". The else-if chain gives a boundary price to the lower range, so 2500 maps to
     * PRICE_RANGE_10_25. A negative price returns INVALID and never matches a selected range.
     */
    private int getPriceRangeIndex(int price) {
        int selectedPriceRangeIndex = INVALID;
        if (price >= 0 && price <= 1000) {
            selectedPriceRangeIndex = PRICE_RANGE_0_10;
        } else if (price >= 1000 && price <= 2500) {
            selectedPriceRangeIndex = PRICE_RANGE_10_25;
        } else if (price >= 2500 && price <= 5000) {
            selectedPriceRangeIndex = PRICE_RANGE_25_50;
        } else if (price >= 5000 && price <= 10000) {
            selectedPriceRangeIndex = PRICE_RANGE_50_100;
        } else if (price >= 10000) {
            selectedPriceRangeIndex = PRICE_RANGE_OVER_100;
        }
        return selectedPriceRangeIndex;
    }

    private void addValueToPriceRangeMap(int priceRangeIndex) {
        // The else branch runs only for ids outside the prefilled keys. putPriceRangeId passes
        // only 0 to 4, so it always increments an existing count.
        if (mPriceRangeMap.containsKey(priceRangeIndex)) {
            mPriceRangeMap.put(priceRangeIndex, mPriceRangeMap.get(priceRangeIndex) + 1);
        } else {
            mPriceRangeMap.put(priceRangeIndex, 1);
        }
    }

    /**
     * filter dialog
     */
    private void showFilterDialog() {
        // The dialog gets the current selection and the latest counts. Apply stores the chosen
        // brand and range, updates the label and redraws. arrangeDataByFilter treats an empty
        // brand and INVALID as no filter.
        FilterDialogFragment.build("")
                .setTitle("Filter Option")
                .setPositiveButtonListener("Apply", new FilterDialogFragment.OnClickButtonListener() {
                    @Override
                    public void onButtonClick(String brand, int priceRangeIndex) {
                        mSelectedBrand = brand;
                        mSelectedPriceRange = priceRangeIndex;

                        setFilterBoxView(mSelectedBrand, mSelectedPriceRange);
                        setList();
                    }
                })
                .setData(mSelectedBrand, mSelectedPriceRange, mPriceRangeList, mBrandList)
                .show(getChildFragmentManager());
    }

    /**
     * sort dialog
     */
    private void showSortDialog() {
        BoxLog.w("showSortDialog");
        // The dialog reuses the view_shipping_option_list layout, with its title replaced by the
        // sort title.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_shipping_option_list, null);
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.category_sort_option));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is assigned by builder.show() below, so it is set by the time any item
                // can be clicked.
                dialog.dismiss();

                SortTag sortTag = (SortTag) parent.getAdapter().getItem(position);
                // Tapping the sort that is already selected clears it back to INVALID, which restores
                // the loaded order.
                if (mSelectedSort == sortTag.getId()) {
                    mSelectedSort = INVALID;
                } else {
                    mSelectedSort = sortTag.getId();
                }
                // With INVALID, setSortBoxView hides the label and ignores the name.
                setSortBoxView(mSelectedSort, sortTag.getName());
                setList();
            }
        });
        // getSortTag marks the currently applied sort, so the adapter can show which one is
        // selected.
        SortListAdapter adapter = new SortListAdapter(getContext(), getSortTag(mSelectedSort));
        lv.setAdapter(adapter);
        builder.setView(view);

        dialog = builder.show();
    }

    private void setSortBoxView(int selectedIndex, String selectedFilterText) {
        if (selectedIndex == INVALID) { // init
            mSortAppliedText.setVisibility(View.GONE);
        } else {
            mSortAppliedText.setVisibility(View.VISIBLE);
            mSortAppliedText.setText(selectedFilterText);
        }
    }

    private void setFilterBoxView(String selectedBrand, int selectedPriceRange) {
        boolean isBrandSelectedInvalid = TextUtils.isEmpty(selectedBrand);
        boolean isPriceRangeInvalid = selectedPriceRange == INVALID;
        // Either part alone is shown by itself; both are joined with ", ", for example "A, $10 -
        // $25".
        if (isBrandSelectedInvalid && isPriceRangeInvalid) {
            // case 1. nothing is selected->init
            mFilterAppliedText.setVisibility(View.GONE);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // case 2. brand && price range is displayed.
            if (!isBrandSelectedInvalid && !isPriceRangeInvalid) {
                stringBuilder.append(selectedBrand);
                stringBuilder.append(", ");
                stringBuilder.append(getPriceRangeString(selectedPriceRange));
                // case 3. brand is displayed
            } else if (!isBrandSelectedInvalid){
                stringBuilder.append(selectedBrand);
                // case 4. price range is displayed
            } else if (!isPriceRangeInvalid){
                stringBuilder.append(getPriceRangeString(selectedPriceRange));
            }
            mFilterAppliedText.setVisibility(View.VISIBLE);
            mFilterAppliedText.setText(stringBuilder);
        }
    }

    private String getPriceRangeString(int selectedPriceRange) {
        // Returned for any id outside 0 to 4.
        String priceRangeString = "applied";
        switch (selectedPriceRange) {
            case PRICE_RANGE_0_10:
                priceRangeString = "$0 - $10";
                break;
            case PRICE_RANGE_10_25:
                priceRangeString = "$10 - $25";
                break;
            case PRICE_RANGE_25_50:
                priceRangeString = "$25 - $50";
                break;
            case PRICE_RANGE_50_100:
                priceRangeString = "$50 - $100";
                break;
            case PRICE_RANGE_OVER_100:
                priceRangeString = "$100 +";
                break;
        }
        return priceRangeString;
    }

    /**
     * With no filter, the input list itself is returned, and a null input returns null. Example
     * with brand "A" and range 1: A priced 2000 is kept, A priced 3000 is dropped because it falls
     * in range 2, and B priced 2000 is dropped.
     */
    private List<MinimumProduct> arrangeDataByFilter(List<MinimumProduct> productList, String selectedBrand, int selectedPriceRange) {
        List<MinimumProduct> arrangedProductList = new ArrayList<>();

        boolean isBrandSelected = !TextUtils.isEmpty(selectedBrand);
        boolean isPriceRangeSelected = selectedPriceRange != INVALID;
        if (productList == null || (!isBrandSelected && !isPriceRangeSelected)) { // check both filter not selected
            arrangedProductList = productList;
        } else {
            for (MinimumProduct product : productList) {
                if (isBrandSelected && isPriceRangeSelected) { // 둘다 있는 경우
                    // equals is exact and case-sensitive, and a product with a null brand never
                    // matches.
                    if (selectedBrand.equals(product.getBrand()) && selectedPriceRange == getPriceRangeIndex(product.getAmazonPrice())) {
                        arrangedProductList.add(product);
                    }
                } else { // 둘중 하나만 있는 경우
                    if (isBrandSelected) {
                        if (selectedBrand.equals(product.getBrand())) {
                            arrangedProductList.add(product);
                        }
                    } else {
                        if (selectedPriceRange == getPriceRangeIndex(product.getAmazonPrice())) {
                            arrangedProductList.add(product);
                        }
                    }
                }
            }
        }

        return arrangedProductList;
    }

    /**
     * An unknown sort id, including INVALID, leaves the loaded order. Collections.sort is stable,
     * so products with equal ratings, or equal review counts, keep their loaded order.
     */
    private List<MinimumProduct> arrangeDataBySort(int selectedSort) {
        List<MinimumProduct> arrangedProductList = new ArrayList<>();

        if (mProductList != null) {
            // The sort runs on this copy, so mProductList keeps its loaded order. A null
            // mProductList yields an empty list.
            arrangedProductList.addAll(mProductList);

            switch (selectedSort) {
                case RATING_AVERAGE_FROM_LOW:
                    Collections.sort(arrangedProductList, new RatingLowToHighComparator());
                    break;
                case RATING_AVERAGE_FROM_HIGH:
                    Collections.sort(arrangedProductList, new RatingHighToLowComparator());
                    break;
                case REVIEW_CNT_FROM_LOW:
                    Collections.sort(arrangedProductList, new ReviewCountLowToHighComparator());
                    break;
                case REVIEW_CNT_FROM_HIGH:
                    Collections.sort(arrangedProductList, new ReviewCountHighToLowComparator());
                    break;
            }
        }

        return arrangedProductList;
    }

    private List<SortTag> getSortTag(int selected) {
        List<SortTag> sortTagList = new ArrayList<>();

        sortTagList.add(new SortTag(RATING_AVERAGE_FROM_LOW, "Rating : low to high", selected == RATING_AVERAGE_FROM_LOW));
        sortTagList.add(new SortTag(RATING_AVERAGE_FROM_HIGH, "Rating : high to row", selected == RATING_AVERAGE_FROM_HIGH));
        sortTagList.add(new SortTag(REVIEW_CNT_FROM_LOW, "Review Count : low to high", selected == REVIEW_CNT_FROM_LOW));
        sortTagList.add(new SortTag(REVIEW_CNT_FROM_HIGH, "Review Count : high to low", selected == REVIEW_CNT_FROM_HIGH));

        return sortTagList;
    }

    /**
     * Ascending by rating. With ratings 4 and 3 it returns 1, so the product rated 3 comes first.
     */
    public class RatingLowToHighComparator implements Comparator<MinimumProduct> {

        @Override
        public int compare(MinimumProduct minimumProduct1, MinimumProduct minimumProduct2) {
            if (minimumProduct1.getRating() > minimumProduct2.getRating()) {
                return 1;
            }
            if (minimumProduct1.getRating() < minimumProduct2.getRating()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * The reverse of RatingLowToHighComparator, so higher ratings come first.
     */
    public class RatingHighToLowComparator implements Comparator<MinimumProduct> {

        @Override
        public int compare(MinimumProduct minimumProduct1, MinimumProduct minimumProduct2) {
            if (minimumProduct1.getRating() > minimumProduct2.getRating()) {
                return -1;
            }
            if (minimumProduct1.getRating() < minimumProduct2.getRating()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Ascending by review count; equal counts return 0.
     */
    public class ReviewCountLowToHighComparator implements Comparator<MinimumProduct> {

        @Override
        public int compare(MinimumProduct minimumProduct1, MinimumProduct minimumProduct2) {
            if (minimumProduct1.getReviewCount() > minimumProduct2.getReviewCount()) {
                return 1;
            }
            if (minimumProduct1.getReviewCount() < minimumProduct2.getReviewCount()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Descending by review count, so the most-reviewed product comes first.
     */
    public class ReviewCountHighToLowComparator implements Comparator<MinimumProduct> {

        @Override
        public int compare(MinimumProduct minimumProduct1, MinimumProduct minimumProduct2) {
            if (minimumProduct1.getReviewCount() > minimumProduct2.getReviewCount()) {
                return -1;
            }
            if (minimumProduct1.getReviewCount() < minimumProduct2.getReviewCount()) {
                return 1;
            }
            return 0;
        }
    }

    protected void showProgressBar() {
        // Hiding first dismisses and drops any earlier view, so the check below passes and each
        // call creates a fresh ProgressView, with at most one held. A failure while showing is
        // printed and swallowed, so the load still goes ahead.
        hideProgressBar();
        BoxLog.i(CategoryFragment.class.getSimpleName(), "showProgressBar");
        if (!isShowingProgress()) {
            try {
                progressView = new ProgressView(getContext());
                progressView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowingProgress() {
        return progressView != null && progressView.isShowing();
    }

    protected void hideProgressBar() {

        // Dismisses only a view that is showing, but always clears the reference.
        if (isShowingProgress()) {
            progressView.dismiss();
        }
        progressView = null;
    }
}
