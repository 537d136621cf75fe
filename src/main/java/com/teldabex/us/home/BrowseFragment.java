/*
 * A browse tab that lists product categories in a RecyclerView. When the activity is created, init
 * takes the category list from the config manager and inserts a local "Discover" entry at the top,
 * and setListView then attaches the adapter. Each row shows the category name and a bundled
 * background chosen by category id. Tapping a row navigates deeper using that category's id and
 * name.
 */
package com.teldabex.us.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.teldabex.us.view.widget.FragmentTabHostView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragment extends ContentFragment implements FragmentTabHostView.TabContent {
    private static final String TAG = BrowseFragment.class.getSimpleName();

    public static final String FRAGMENT_TAG_ID = "browse";

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BrowseAdapter mAdapter;

    /**
     * Holds the list returned by getCategories, not a copy, so addHardCodeList inserts into that
     * same list unless it was null.
     */
    private List<CategoryItem> mItemList;
    private ImageLoader mImageLoader;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_browse, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.browse_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(container.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before setListView, because the adapter reads mItemList as soon as it is
        // attached.
        init();
        setListView();
    }

    private void init() {
        mItemList = getConfig().getCategories();
        mImageLoader = NetworkClient.getImageLoader();
        addHardCodeList();
    }

    /**
     * The Discover item goes in at index 0 with id -1; onBindViewHolder maps id -1 to the discover
     * background.
     */
    private void addHardCodeList() {
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }

        CategoryItem hardCodeItem = new CategoryItem();
        hardCodeItem.setName("Discover");
        hardCodeItem.setId(-1);
        mItemList.add(0, hardCodeItem);
    }

    /**
     * Replaces the parent's subcategories with two local items with ids -10 and -11, and drops any
     * existing children.
     */
    private void addHardCodeSubList(CategoryItem parentItem) {

        CategoryItem skinType = new CategoryItem();
        skinType.setName("SkinType");
        skinType.setId(-10); // TODO: hard code id

        CategoryItem benefits = new CategoryItem();
        benefits.setName("Benefits");
        benefits.setId(-11); // TODO: hard code id

        List<CategoryItem> subList = new ArrayList<>();
        subList.add(skinType);
        subList.add(benefits);

        parentItem.setSubCategories(subList);
    }

    /**
     * The first call creates the adapter and later calls only notify it of changes; in both cases
     * the adapter is attached again to the current RecyclerView.
     */
    private void setListView() {
        if (mAdapter == null) {
            mAdapter = new BrowseAdapter();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getStringResource() {
        return R.string.product;
    }

    @Override
    public int getContainerViewID() {
        return R.id.layout_browse_fragment;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_product_tab_image;
    }

    @Override
    public String getTagId() {
        return FRAGMENT_TAG_ID;
    }

    @Override
    public ContentFragment getShownFragment() {
        return this;
    }

    /**
     * Scroll events are not used by this tab, so the receiver is ignored.
     */
    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver receiver) {

    }

    /**
     * Reads mItemList directly, so changes to that list show only after notifyDataSetChanged.
     */
    private class BrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public BrowseAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listrow_browse_category, parent, false);

            ViewHolder.BrowseBannerViewHolder browseBannerViewHolder = new ViewHolder.BrowseBannerViewHolder(itemView);

            return browseBannerViewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // The position indexes mItemList directly, so row 0 is the inserted Discover item.
            final CategoryItem item = mItemList.get(position);
            ViewHolder.BrowseBannerViewHolder viewHolder = (ViewHolder.BrowseBannerViewHolder) holder;

            // Items with empty names hide the label instead of showing blank text.
            if (!TextUtils.isEmpty(item.getName())) {
                viewHolder.name.setText(item.getName());
                viewHolder.name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.name.setVisibility(View.GONE);
            }

            // Ids 111, 474, 1255 and the local -1 select bundled backgrounds. Any other id clears
            // the image view.
            if (item.getId() == 111) { // TODO: CONST ID
                viewHolder.background_image.setImageResource(R.drawable.products_skincare);
            } else if (item.getId() == 474) {
                viewHolder.background_image.setImageResource(R.drawable.products_makeup);
            } else if (item.getId() == 1255) {
                viewHolder.background_image.setImageResource(R.drawable.products_hairbody);
            } else if (item.getId() == -1) {
                viewHolder.background_image.setImageResource(R.drawable.products_discover);
            } else {
                // Row views are recycled, so without this clear a row with any other id would keep
                // the previous row's background.
                viewHolder.background_image.setImageDrawable(null);
            }


            // A new listener is made for each bind so that a recycled row opens the category it
            // currently shows.
            viewHolder.browse_itemview.setOnClickListener(new OnItemClickListener(item));
        }

        @Override
        public int getItemCount() {
            BoxLog.e("mItemList.size() : " + mItemList.size());
            // A null list yields zero rows.
            return mItemList == null ? 0 : mItemList.size();
        }

        private class OnItemClickListener implements View.OnClickListener {
            CategoryItem item;

            public OnItemClickListener(CategoryItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // For the Discover row this passes id -1 and the name "Discover".
                NavigationUtil.goDeeperCategory(v.getContext(), item.getId(), item.getName());
            }
        }
    }
}
