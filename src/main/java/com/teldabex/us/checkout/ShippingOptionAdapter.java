/*
 * Binds shipping options to list rows that show a title, a price label and a circle marking the
 * selected option. A row view is inflated only when no recycled view is offered, and its child
 * views are cached in a ViewHolder stored as the view's tag. Selection is read from each option's
 * own flag, so it is kept in the model objects and not in the adapter.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.checkout.model.ShippingOption;
import com.teldabex.us.common.Price;

import java.util.List;

public class ShippingOptionAdapter extends ArrayAdapter {
	
	private LayoutInflater mInflater = null;
	private List<ShippingOption> shippingOptionArrayList;
	private Context mContext;
	/**
	 * When true, every option flagged as able to be free is labelled FREE, whatever its charge.
	 */
	private boolean isFreeShipping;
	
	public ShippingOptionAdapter(Context context, List<ShippingOption> shippingOptionArrayList, boolean isFreeShipping) {
		super(context, 0, shippingOptionArrayList);
		mContext = context;
		this.shippingOptionArrayList = shippingOptionArrayList;
		this.isFreeShipping = isFreeShipping;
		
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		final ShippingOption data = shippingOptionArrayList.get(position);
		ViewHolder viewHolder;
		
		// A recycled row already carries its ViewHolder tag. The code below resets the title,
		// price and background each time, so nothing from the row's previous position remains.
		if (v == null) {
			v = mInflater.inflate(R.layout.listrow_item_shipping_option, null);

			viewHolder = new ViewHolder();
			viewHolder.option_price = (TextView) v.findViewById(R.id.option_price);
			viewHolder.option_title = (TextView) v.findViewById(R.id.option_title);
			viewHolder.option_selected = (ImageView) v.findViewById(R.id.option_selected);

			v.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) v.getTag();
		}
		
		viewHolder.option_title.setText(data.getTitle());
		
		// Example: with this flag on, an option with canBeFree true and a charge of 500 shows
		// FREE. With the flag off, it shows 500 formatted by Price. A charge of 0 or below shows
		// FREE either way.
		if(isFreeShipping && data.isCanBeFree()){
			viewHolder.option_price.setText("FREE");
		}
		else if(data.getShippingCharge() > 0){
			viewHolder.option_price.setText(Price.getMoney(data.getShippingCharge()));
		}
		else{
			viewHolder.option_price.setText("FREE");
		}
		
		if(data.isSelected()){
			viewHolder.option_selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_circle_background_pink));
		}
		else{
			viewHolder.option_selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_circle_background_gray));
		}
		
		return v;
	}
	
	public class ViewHolder {
		TextView option_price;
		TextView option_title;
		ImageView option_selected;
	}

}
