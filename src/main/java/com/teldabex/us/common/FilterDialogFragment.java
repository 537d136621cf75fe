/*
 * Shows a dialog with a two-group expandable list, brands and price ranges, where the user picks
 * at most one entry from each and confirms with a single button. Callers chain build, setData,
 * setTitle and setPositiveButtonListener, then show. setData must run before the view is created,
 * because mListGroup stays null until then and the list would show no groups. The inner adapter
 * reads the fragment's lists and selection fields directly, and each row's click listener toggles
 * those fields and refreshes the adapter. The positive button hands the chosen brand name and
 * price index to the listener, then dismisses.
 */
package com.teldabex.us.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.product.Brand;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Receives the selected brand name, empty when none is picked, and the price range index, -1
     * when none is picked.
     */
    public interface OnClickButtonListener {
        void onButtonClick(String brand,int priceRange);
    }

    public interface OnDismissListener {
        void onDismiss(FilterDialogFragment dialog);
    }

    /**
     * An empty string means "not set"; onCreateView then fills in a string resource.
     */
    private CharSequence negativeButtonName = "";
    private CharSequence positiveButtonName = "";
    private OnClickButtonListener negativieButtonListener;
    private OnClickButtonListener positiveButtonListener;
    /**
     * Set only in onClickPositiveButton, just before dismiss.
     */
    private boolean userActionEvent;

    private TextView mTitleTv;
    private TextView mMessageTv;
    private Button mPositiveBtn;
    private Context mContext;
    private CharSequence mMessage;
    private String mTitle;
    private List<Brand> mBrandList = new ArrayList<>();
    /**
     * Capacity 5 matches the five price labels in getChildView; setData replaces this list with
     * the caller's.
     */
    private List<Integer> mPriceRangeList = new ArrayList<>(5);
    /**
     * "" means no brand is selected. setListView uses this to decide whether to expand group 0,
     * and getChildView uses it to pick the pink or gray marker.
     */
    private String mSelectedBrand = "";
    /**
     * -1 means no price range is selected; otherwise it is a child position in group 1.
     */
    private int mSelectedPriceRange = -1;

    private ExpandableListView mExpandableListView;
    private FilterExpandableListAdapter mExpandableListAdapter;
    /**
     * Holds the brand list and the price list as the two group objects. getGroupCount reads only
     * its size, and it stays null until setData runs.
     */
    private List<Object> mListGroup = null;

    /**
     * The message is kept only in a field and read back through getMessage.
     */
    public static FilterDialogFragment build(CharSequence message){
        FilterDialogFragment dlg = new FilterDialogFragment();
        dlg.mMessage = message;
        return dlg;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window's own title bar, since the layout has its own
        // title_tv.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.gcm_popup_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_dialog, container);
        mTitleTv = (TextView)v.findViewById(R.id.title_tv);
        mExpandableListView = (ExpandableListView)v.findViewById(R.id.filter_list);
        mPositiveBtn = (Button)v.findViewById(R.id.positive_btn);

        // Defaults are resolved here rather than in the field initializers because getActivity is
        // only usable once the fragment is attached.
        if (negativeButtonName.equals("")) {
            negativeButtonName = getActivity().getString(R.string.payment_cancel);
        }

        if (positiveButtonName.equals("")) {
            positiveButtonName = getActivity().getString(R.string.confirm);
        }
        // A null title hides the view; a later setTitle shows or hides it again.
        if (mTitle == null) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(mTitle);
        }

        mPositiveBtn.setText(positiveButtonName);
        // Only the positive button is wired; its clicks reach onClick, which routes by view id.
        mPositiveBtn.setOnClickListener(this);
        setListView();

        return v;
    }

    /**
     * Builds the adapter once and reuses it if the view is created again. It then expands each
     * group that already has a selection. For example, setData("B1", 2, ...) opens both groups,
     * while setData("", -1, ...) leaves both closed.
     */
    private void setListView(){
        if(mExpandableListAdapter == null){
            mExpandableListAdapter =new FilterExpandableListAdapter();
        }else{
            mExpandableListAdapter.notifyDataSetChanged();
        }
        mExpandableListView.setAdapter(mExpandableListAdapter);
        if(!TextUtils.isEmpty(mSelectedBrand)) {
            mExpandableListView.expandGroup(0);
        }
        if(mSelectedPriceRange != -1){
            mExpandableListView.expandGroup(1);
        }
    }

    /**
     * Serves two fixed groups: position 0 is brands and position 1 is price ranges. Any other
     * position has no children.
     */
    private class FilterExpandableListAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;

        public FilterExpandableListAdapter(){
            // Constructed from onCreateView, so the fragment is attached and getContext has a
            // context for the inflater.
            mInflater = LayoutInflater.from(getContext());
        }

        class GroupViewHolder {
            public ImageView arrow_image;
            public TextView group_text;
        }

        class ChildViewHolder {
            public RelativeLayout item_layout;
            public ImageView filter_selected;
            public TextView filter_title;
        }

        @Override
        public int getGroupCount() {
            // setData always adds exactly two entries, so this is either 0 or 2.
            return mListGroup == null ? 0 : mListGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts brands and group 1 counts price ranges; any other position yields 0.
            int result = 0;
            if(groupPosition == 0){
              if(mBrandList != null){
                  result = mBrandList.size();
              }
            }else if(groupPosition == 1){
                if(mPriceRangeList != null){
                  // Logs on every call, which the list makes each time it lays out group 1.
                  BoxLog.e("priceRageListsize : "+mPriceRangeList.size());
                  result = mPriceRangeList.size();
                }
            }

            return result;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the whole brand or price list that backs the group.
            return mListGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns a Brand for group 0, an Integer for group 1 and null otherwise, so callers
            // must cast to match the group.
            Object result = null;
            if(groupPosition == 0){
                if(mBrandList != null){
                    result = mBrandList.get(childPosition);
                }
            }else if(groupPosition == 1){
                if(mPriceRangeList != null){
                    result = mPriceRangeList.get(childPosition);
                }
            }

            return result;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids restart at 0 in each group; BaseExpandableListAdapter combines them with
            // the group id when it builds a combined id.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View v = convertView;
            GroupViewHolder viewHolder;

            // View holder pattern. A fresh row is inflated and its lookups are cached in the tag,
            // while a recycled row reuses that cached holder.
            if (v == null) {
                viewHolder = new GroupViewHolder();
                v = mInflater.inflate(R.layout.listrow_item_filter_group, parent, false);
                viewHolder.arrow_image = (ImageView) v.findViewById(R.id.arrow_image);
                viewHolder.group_text = (TextView) v.findViewById(R.id.group_text);
                v.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) v.getTag();
            }

            // Group labels are fixed English text chosen by position, and arrow_image is left
            // untouched.
            if(groupPosition == 0){
                viewHolder.group_text.setVisibility(View.VISIBLE);
                viewHolder.group_text.setText("Brand");
            }else if(groupPosition == 1){
                viewHolder.group_text.setVisibility(View.VISIBLE);
                viewHolder.group_text.setText("Price");
            }

            return v;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            ChildViewHolder viewHolder;

            if (v == null) {
                viewHolder = new ChildViewHolder();
                v = mInflater.inflate(R.layout.listrow_item_filter_child, parent, false);
                viewHolder.filter_title = (TextView) v.findViewById(R.id.filter_title);
                viewHolder.filter_selected = (ImageView) v.findViewById(R.id.filter_selected);
                viewHolder.item_layout = (RelativeLayout)v.findViewById(R.id.item_layout);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder)v.getTag();
            }

            if(groupPosition == 0){
                Brand brand = ((Brand)getChild(groupPosition, childPosition));

                // A brand with an empty name gets no label and a gray marker. Clicking it always
                // clears the brand selection, because onClick stores its empty name either way.
                if(TextUtils.isEmpty(brand.getName())){
                    viewHolder.filter_title.setVisibility(View.GONE);
                    viewHolder.filter_selected.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_background_gray));
                }else {
                    viewHolder.filter_title.setText(brand.getName());
                    // The title is made visible again because a recycled row may have been hidden
                    // by an empty-named brand.
                    viewHolder.filter_title.setVisibility(View.VISIBLE);
                    // Selection is matched by name, so brands that share a name all show pink
                    // together.
                    if(brand.getName().equals(mSelectedBrand)) {
                        viewHolder.filter_selected.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_background_pink));
                    }else{
                        viewHolder.filter_selected.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_background_gray));
                    }
                }
            }else if(groupPosition == 1){
                // The Integer value is not used for the label. Text comes from the position, so
                // position 3 shows "$50 - $100", and positions 5 and up get an empty label.
                Integer child = (Integer)getChild(groupPosition,childPosition);
                if (childPosition == 0) {
                    viewHolder.filter_title.setText("$0 - $10");
                } else  if (1 == childPosition) {
                    viewHolder.filter_title.setText("$10 - $25");
                } else  if (2 == childPosition) {
                    viewHolder.filter_title.setText("$25 - $50");
                } else  if (3 == childPosition) {
                    viewHolder.filter_title.setText("$50 - $100");
                } else  if (4 == childPosition) {
                    viewHolder.filter_title.setText("$100 + ");
                } else {
                    viewHolder.filter_title.setText("");
                }
                // The price selection is matched by child position, not by the list's value.
                if(childPosition == mSelectedPriceRange){
                    viewHolder.filter_selected.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_background_pink));
                }else{
                    viewHolder.filter_selected.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_background_gray));
                }
            }
            // A new listener capturing the current positions is set on every bind, so a recycled
            // row always acts for the row it now shows.
            viewHolder.item_layout.setOnClickListener(new OnItemClickListener(groupPosition,childPosition));
            return v;
        }

        // 차일드뷰의 클릭을 가능토록한다.
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Toggles the fragment's selection for the row it was built for.
         */
        private class OnItemClickListener implements View.OnClickListener{

            private int selectedGroupPosition, selectedChildPosition;

            public OnItemClickListener(int groupPosition, int childPosition) {
                selectedGroupPosition = groupPosition;
                selectedChildPosition = childPosition;
            }

            @Override
            public void onClick(View v) {
                // Tapping the selected brand clears it; tapping another replaces it. For example,
                // with "B1" selected, a tap on "B1" gives "" and a tap on "B2" gives "B2".
                if(selectedGroupPosition == 0){
                    if(mBrandList.get(selectedChildPosition).getName().equals(mSelectedBrand)){
                        mSelectedBrand = "";
                    }else{
                        mSelectedBrand = mBrandList.get(selectedChildPosition).getName();
                    }

                }else if(selectedGroupPosition == 1){
                    // Same toggle for prices: with 2 selected, tapping 2 gives -1 and tapping 4
                    // gives 4.
                    if(mSelectedPriceRange == selectedChildPosition){
                        mSelectedPriceRange = -1;
                    }else {
                        mSelectedPriceRange = selectedChildPosition;
                    }
                }
                // Rebinds every visible row so only the new selection shows the pink marker.
                mExpandableListAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_btn:
                onClickPositiveButton();
                break;
            default:
                break;
        }
    }

    public OnClickButtonListener getNegativieButtonListener() {
        return negativieButtonListener;
    }

    /**
     * The listener runs before dismiss, so it sees the dialog still showing.
     */
    protected void onClickPositiveButton() {
        if (positiveButtonListener != null) {
            positiveButtonListener.onButtonClick(mSelectedBrand,mSelectedPriceRange);
        }

        userActionEvent = true;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
    }

    public FilterDialogFragment setNegativieButtonListener(OnClickButtonListener negativieButtonListener) {
        this.negativieButtonListener = negativieButtonListener;
        return this;
    }

    public FilterDialogFragment setNegativieButtonListener(CharSequence name, OnClickButtonListener negativieButtonListener) {
        this.negativeButtonName = name;
        this.negativieButtonListener = negativieButtonListener;
        return this;
    }

    public OnClickButtonListener getPositiveButtonListener() {
        return positiveButtonListener;
    }

    public FilterDialogFragment setPositiveButtonListener(OnClickButtonListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;
        return this;
    }

    /**
     * The name is applied only in onCreateView, so this must be called before the dialog's view is
     * created.
     */
    public FilterDialogFragment setPositiveButtonListener(CharSequence name, OnClickButtonListener positiveButtonListener) {
        this.positiveButtonName = name;
        this.positiveButtonListener = positiveButtonListener;
        return this;
    }

    /**
     * Before the view exists only the field is set, and onCreateView applies it later.
     */
    public FilterDialogFragment setTitle(String title) {
        mTitle = title;
        if (mTitleTv != null) {
            mTitleTv.setText(mTitle);
            mTitleTv.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * The raw lists are stored as given. Brand entries and Integer entries are required because
     * getChildView casts them. A null selectedBrand counts as no selection in setListView, since
     * TextUtils.isEmpty accepts null. Each call rebuilds mListGroup with two groups.
     */
    public FilterDialogFragment setData(String selectedBrand, int selectedPriceRange, List priceRangeList, List brandList) {
        mSelectedBrand = selectedBrand;
        mSelectedPriceRange = selectedPriceRange;
        mPriceRangeList = priceRangeList;
        mBrandList = brandList;

        mListGroup = new ArrayList<>(2);
        mListGroup.add(mBrandList);
        mListGroup.add(mPriceRangeList);
        return this;
    }

    public FilterDialogFragment setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public void show(FragmentManager manager) {
        // Shows the dialog with no fragment tag.
        show(manager, null);
    }

}
