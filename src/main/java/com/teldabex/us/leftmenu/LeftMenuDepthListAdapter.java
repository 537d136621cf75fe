/*
 * Adapts a list of CategoryItem to rows of a nested side-menu level, each showing the category
 * name and a marker when the category has subcategories. Rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.teldabex.us.leftmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.data.config.CategoryItem;

import java.util.List;

public class LeftMenuDepthListAdapter extends BaseAdapter {

    private List<CategoryItem> mMenuItem;
    private Context mContext;
    private LayoutInflater mInflater;

    public LeftMenuDepthListAdapter(Context context, List<CategoryItem> menuItem) {
        mContext = context;
        mMenuItem = menuItem;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getItem returns null.
        return mMenuItem != null ? mMenuItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mMenuItem != null ? mMenuItem.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not category ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        CategoryItem data = mMenuItem.get(position);

        // A new row is inflated and its child views are cached in a ViewHolder on the tag; a
        // recycled row reuses its holder and skips the lookups.
        if (v == null) {
            v = mInflater.inflate(R.layout.listrow_left_depth_type, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.depth_layout = (RelativeLayout) v.findViewById(R.id.depth_layout);
            viewHolder.depth_text = (TextView) v.findViewById(R.id.depth_text);
            viewHolder.bottom_line = v.findViewById(R.id.bottom_line);
            viewHolder.depth_sub = (ImageView) v.findViewById(R.id.depth_sub);


            v.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.depth_text.setText(data.getName());

        // The marker is set in both branches because a recycled row keeps the previous row's
        // visibility.
        if (data.getSubCategories() != null && data.getSubCategories().size() > 0) {
            viewHolder.depth_sub.setVisibility(View.VISIBLE);
        } else {
            viewHolder.depth_sub.setVisibility(View.GONE);
        }


        return v;
    }

    /**
     * Holds a row's child views so getView looks them up only once per inflated row.
     */
    public class ViewHolder {
        RelativeLayout depth_layout;
        TextView depth_text;
        View bottom_line;
        ImageView depth_sub;

    }
}
