/*
 * Binds a list of SortTag entries into rows that show each tag's name and a circle whose
 * background is pink when the tag reports itself selected and gray otherwise. getView reuses a
 * recycled row when the list passes one in, and takes its cached ViewHolder from the row's tag
 * instead of looking the views up again.
 */
package com.teldabex.us.category.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;

import java.util.List;

public class SortListAdapter extends ArrayAdapter
{
    private Context mContext;
    private int mSelectedFilter;
    private List<SortTag> sortTagList;
    private LayoutInflater mInflater;

    public SortListAdapter(Context context, List<SortTag> sortTagList){
        super(context, 0, sortTagList);
        this.mContext = context;
        this.sortTagList = sortTagList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        final ViewHolder viewHolder;

        // position indexes the same list handed to super, so the two must stay the same list for
        // positions to match.
        final SortTag data = sortTagList.get(position);

        if (v==null)
        {
            // Inflating with a null parent means the layout_ attributes on the row layout's root
            // are not applied from a parent.
            v = mInflater.inflate(R.layout.listrow_item_sort_option, null);
            viewHolder = new ViewHolder();
            viewHolder.sort_title = (TextView)v.findViewById(R.id.sort_title);
            viewHolder.sort_selected = (ImageView) v.findViewById(R.id.sort_selected);
            // The holder is stored on the row so later calls that get this row back as convertView
            // can skip findViewById.
            v.setTag(viewHolder);

        }
        else
            viewHolder = (ViewHolder) v.getTag();

        viewHolder.sort_title.setText(data.getName());

        // Selection comes from each tag, so callers change the tags and then refresh the adapter
        // to repaint the circles.
        if(data.isSelected()){
            viewHolder.sort_selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_circle_background_pink));
        }else{
            viewHolder.sort_selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_circle_background_gray));
        }

        return v;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    public class ViewHolder{

        TextView sort_title;
        ImageView sort_selected;
    }
}
