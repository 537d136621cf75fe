/*
 * Shows one level of a category tree as an expandable list whose groups are the subcategories of a
 * chosen category and whose children are their subcategories. onActivityCreated reads the
 * arguments, then builds the data, then attaches the adapter, so these steps depend on
 * onCreateView having found the list view. A negative or absent category id builds a fixed root
 * menu in code; any other id is looked up in the app config. Tapping a group that has an empty
 * child list, or tapping a child, opens that category through NavigationUtil; a group with
 * children expands instead.
 */
package com.teldabex.us.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.data.config.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class DepthBrowseFragment extends ContentFragment {
    public static final String FRAGMENT_TAG_ID = "Browse_depth";
    /**
     * Stays null until setData runs, for example when the config lookup fails; getGroupCount then
     * reports zero groups and the list shows empty.
     */
    private List<CategoryItem> mListGroup = null;
    /**
     * Entry i is the child list of mListGroup entry i, so both lists must be filled together in
     * setData.
     */
    private List<List<CategoryItem>> mListChild = null;
    private CategoryItem mCategoryItem;
    /**
     * Holds -1 when the "categoryId" argument is absent, which selects the hard-coded root menu in
     * initData.
     */
    private int id;
    private String name;
    private ExpandableListView mExpandableListView;
    private BrandExpandableListAdapter mExpandableListAdapter;
    /**
     * When true, setListView opens the first group as soon as the adapter is attached.
     */
    boolean expand = false;

    public DepthBrowseFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_depth_browse, container, false);
        mExpandableListView = (ExpandableListView) v.findViewById(R.id.menu_list);

        // Decides per group whether a tap navigates away or falls through to the list's own expand
        // and collapse handling.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                BoxLog.e("OnGroupClick parent cnt : "+parent.getCount());

                // Returning false lets ExpandableListView toggle the group, which is what happens
                // for groups that have children or a null child list.
                boolean retVal = false;

                CategoryItem data = (CategoryItem) parent.getExpandableListAdapter().getGroup(groupPosition);

                // Groups without children navigate directly instead of expanding
                if (data != null && data.getSubCategories() != null) {
                    if (data.getSubCategories().size() == 0) {
                        BoxLog.d(data.getName());
                        // -11 is the id initData gives the hard-coded "By Benefit" entry, which
                        // opens the benefit screen with a fixed bundle rather than a category
                        // page.
                        if (data.getId() == -11) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", "Benefit");
                            bundle.putString("fragment_title", "Benefits");
                            NavigationUtil.goBenefit(v.getContext(), bundle);
                        } else {
                            NavigationUtil.goCategory(v.getContext(), data.getId(), data.getName());
                        }
                        // Consuming the click stops the list from trying to expand a group that
                        // has nothing to show.
                        retVal = true;
                    }
                }

                return retVal;
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData needs the id read by init, and setListView needs the data
        // and the view created in onCreateView.
        init();
        initData();
        setListView();
    }

    private class BrandExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Built when the adapter is created in setListView, after onActivityCreated, so the
         * fragment already has a context.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        public BrandExpandableListAdapter() {

        }

        @Override
        public int getGroupCount() {
            return mListGroup != null ? mListGroup.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses mListChild, which setData keeps aligned with mListGroup index for index.
            return mListChild.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads through the group's own subcategory list; it gives the same items as
            // mListChild because setData builds that list from these same calls.
            return mListGroup.get(groupPosition).getSubCategories().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mListGroup.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mListGroup.get(groupPosition).getSubCategories().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids come from the category ids, so the hard-coded negative ids and the config
            // ids are what the list uses to keep expanded state.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            BoxLog.w("getGroupViewCalled");
            final View v;
            CategoryItem data = (CategoryItem) getGroup(groupPosition);
            GroupViewHolder viewHolder;

            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = convertView;

            // A null convertView means a new row: inflate it and cache its views in a holder kept
            // as the tag; recycled rows reuse that holder and skip the lookups.
            if (v == null) {

                viewHolder = new GroupViewHolder();

                convertView = mInflater.inflate(R.layout.listrow_category_group, parent, false);

                viewHolder.group_row = (RelativeLayout) convertView
                        .findViewById(R.id.group_row);

                viewHolder.arrow_image = (ImageView) convertView
                        .findViewById(R.id.arrow_image);

                viewHolder.group_text = (TextView) convertView
                        .findViewById(R.id.group_text);

                viewHolder.group_underline = convertView
                        .findViewById(R.id.group_underline);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            if (TextUtils.isEmpty(data.getName())) {
                viewHolder.group_text.setVisibility(View.GONE);
            } else {
                viewHolder.group_text.setVisibility(View.VISIBLE);
                viewHolder.group_text.setText(data.getName());
            }

            // Background and chevron are set on every bind, so a recycled row always shows the
            // same look.
            viewHolder.group_row.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.selector_main_tab_item));
            viewHolder.arrow_image.setImageResource(R.drawable.ic_chevron_right_black_18dp);


            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final View v;
            CategoryItem leftData = (CategoryItem) getChild(groupPosition, childPosition);
            ChildViewHolder viewHolder;

            v = convertView;

            if (v == null) {

                viewHolder = new ChildViewHolder();

                convertView = mInflater.inflate(R.layout.listrow_category_child, parent, false);

                viewHolder.child_left_text = (TextView) convertView
                        .findViewById(R.id.child_left_text);

                viewHolder.child_left_layout = (RelativeLayout) convertView
                        .findViewById(R.id.child_left_layout);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            if (TextUtils.isEmpty(leftData.getName())) {
                viewHolder.child_left_text.setVisibility(View.GONE);
            } else {
                viewHolder.child_left_text.setText(leftData.getName());
                viewHolder.child_left_text.setVisibility(View.VISIBLE);
                // A new listener is bound on each bind, so a recycled row opens the category of
                // the item it now shows.
                viewHolder.child_left_layout.setOnClickListener(new OnItemClickListener(leftData));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class OnItemClickListener implements View.OnClickListener {
            private CategoryItem data;

            private OnItemClickListener(CategoryItem data) {
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                // Children always open a category page by id and name; only groups have the
                // benefit special case.
                NavigationUtil.goCategory(v.getContext(), data.getId(), data.getName());
            }
        }

        class GroupViewHolder {

            public ImageView arrow_image;

            public RelativeLayout group_row;

            public TextView group_text;

            public View group_underline;

        }

        class ChildViewHolder {

            public TextView child_left_text;

            public RelativeLayout child_left_layout;

            public View child_underline;

        }

    }

    private void init() {
        name = getArguments().getString("name");
        // A missing id falls back to -1, so initData builds the root menu.
        id = getArguments().getInt("categoryId", -1);
        expand = getArguments().getBoolean("expand");
    }

    private void initData() {
        // A negative id means the root browse menu, built from hard-coded entries
        if (id < 0) {
            mCategoryItem = new CategoryItem();
            addHardCodeSubList(mCategoryItem, "By Skin Type", -10);
            addHardCodeSubList(mCategoryItem, "By Benefit", -11);
            addHardCodeSubList(mCategoryItem, "Popular", 1268);

            // Only the "By Skin Type" group (-10) gets four children (-20 to -23); the others get
            // empty lists, so a tap on them navigates instead of expanding.
            addHardCodeChildeList(mCategoryItem.getSubCategories());

            setData();
        } else {
            // If no category matches the id, the lists stay null and the screen stays empty.
            mCategoryItem = getConfig().findCategoryItemById(id);
            if (mCategoryItem != null) {
                setData();
            }
        }
    }

    private void addHardCodeSubList(CategoryItem parentItem, String name, int id) {
        CategoryItem subItem = new CategoryItem();
        subItem.setName(name);
        subItem.setId(id);

        // The parent's list is created on the first add, so the first call for the root item or a
        // group sets it and later calls append to it.
        List<CategoryItem> subCategoies = parentItem.getSubCategories();

        if (subCategoies == null) {
            List<CategoryItem> subList = new ArrayList<>();
            subList.add(subItem);
            parentItem.setSubCategories(subList);
        } else {
            subCategoies.add(subItem);
        }
    }

    private void addHardCodeChildeList(List<CategoryItem> groupCategory) {
        for (CategoryItem groupItem : groupCategory) {
            if (groupItem.getId() == -10) {
                addHardCodeSubList(groupItem, "Oily", -20);
                addHardCodeSubList(groupItem, "Dry", -21);
                addHardCodeSubList(groupItem, "Normal", -22);
                addHardCodeSubList(groupItem, "Combination", -23);
            } else {
                // An empty list rather than null is needed, since the group click handler only
                // navigates when the child list is non-null and has size zero.
                groupItem.setSubCategories(new ArrayList<CategoryItem>());
            }
        }
    }

    private void setData() {
        mListGroup = new ArrayList<CategoryItem>();
        // Each direct subcategory of the chosen item becomes one group, in the same order.
        for (CategoryItem item : mCategoryItem.getSubCategories()) {
            mListGroup.add(item);
        }

        mListChild = new ArrayList<List<CategoryItem>>();
        for (CategoryItem group : mListGroup) {
            mListChild.add(group.getSubCategories());
        }

    }

    private void setListView() {
        if (mExpandableListAdapter == null) {
            mExpandableListAdapter = new BrandExpandableListAdapter();
        } else {
            mExpandableListAdapter.notifyDataSetChanged();
        }

        // The adapter is set again even when it already exists, so the view always shows this
        // adapter after notifyDataSetChanged.
        mExpandableListView.setAdapter(mExpandableListAdapter);
        if (expand && mListGroup != null && mExpandableListView != null) {
            // Only group 0 opens, and only when data was built; with a null group list the flag
            // has no effect.
            mExpandableListView.expandGroup(0);
        }
    }

    /**
     * Opens each group in turn, and does nothing until both the data and the list view exist.
     */
    private void expandGroup() {
        if (mListGroup != null && mExpandableListView != null) {
            for (int i = 0; i < mListGroup.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }
}
