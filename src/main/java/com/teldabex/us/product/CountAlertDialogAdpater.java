/*
 * ArrayAdapter that shows each string of a list as one row of listrow_item_quantity, reusing row
 * views through a ViewHolder kept in the view's tag.
 */
package com.teldabex.us.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldabex.us.R;

import java.util.List;

public class CountAlertDialogAdpater extends ArrayAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mList;

	/**
	 * Resource 0 is passed to super because getView inflates its own layout; rows are read from
	 * mList, the same list given to super.
	 */
	public CountAlertDialogAdpater(Context context, List<String> objects) {
		super(context, 0, objects);

		mContext = context;
		mList = objects;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		String data = mList.get(position);

		// New rows create a ViewHolder and store it as the tag; recycled rows read it back, so
		// findViewById runs once per row view.
		if( v == null) {
			v = mInflater.inflate(R.layout.listrow_item_quantity, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) v.findViewById(R.id.title_tv);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		viewHolder.title.setText(data);
		return v;
	}
}
