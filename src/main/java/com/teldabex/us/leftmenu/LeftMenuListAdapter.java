/*
 * Backs a ListView for the left menu by merging the caller's categories with fixed entries parsed
 * from JSON string resources into one list, built once in the constructor. The final order is a
 * home entry, then either login entries or wishlist entries depending on session state at
 * construction, then the passed categories, then the common bottom entries. getView binds each
 * entry's name and shows a sub icon when the entry has subcategories, reusing rows through a
 * ViewHolder kept in the row's tag.
 */
package com.teldabex.us.leftmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.R;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.network.NetworkClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
	private ImageLoader mImageLoader;
	private ConfigManager mConfigManager;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<CategoryItem> mCategoryItem;
	private List<CategoryItem> mMenuItem;

	/**
	 * mContext, mCategoryItem and mMenuItem must be assigned before addItem runs, since it reads
	 * all three; menus must not be null, as ArrayList.addAll throws on a null collection.
	 */
	public LeftMenuListAdapter(Context context, List<CategoryItem> menus) {
		mContext = context;
		mCategoryItem = menus;
		mMenuItem = new ArrayList<CategoryItem>();
		addItem();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = NetworkClient.getImageLoader();
		mConfigManager = ConfigManager.get();
	}

	/**
	 * Later inserts use addAll(0, ...) and so land in front of earlier ones: with 3 categories, 2
	 * bottom, 1 login and 1 home entry, the list ends as home at 0, login at 1, categories at 2 to
	 * 4 and bottom at 5 and 6.
	 */
	private void addItem() {
		Gson gson = new Gson();
		mMenuItem.addAll(mCategoryItem);

		List<CategoryItem> item = gson.fromJson(mContext.getResources().getString(R.string.menu_common_bottom),
				new TypeToken<List<CategoryItem>>() {
				}.getType());
		mMenuItem.addAll(item);

		// Login state is read only here, so switching between login and wishlist entries needs a
		// new adapter.
		if (!SessionManager.get().isLogined()) {
			List<CategoryItem> loginItem = gson.fromJson(mContext.getResources()
					.getString(R.string.menu_login), new TypeToken<List<CategoryItem>>() {
			}.getType());
			mMenuItem.addAll(0, loginItem);
		} else {
			List<CategoryItem> wishList = gson.fromJson(mContext.getResources().getString(
					R.string.menu_wishlist), new TypeToken<List<CategoryItem>>() {
			}.getType());
			mMenuItem.addAll(0, wishList);
		}

		List<CategoryItem> homeItem = gson.fromJson(
				mContext.getResources().getString(R.string.menu_home),
				new TypeToken<List<CategoryItem>>() {
				}.getType());

		mMenuItem.addAll(0, homeItem);

		
	}


	@Override
	public int getCount() {
		return mMenuItem != null ? mMenuItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMenuItem != null ? mMenuItem.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView menu_icon;
		ImageView menu_sub;
		TextView menu_text;
		LinearLayout menu_row_layout;
		View bottom_line;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final CategoryItem data = mMenuItem.get(position);

		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listrow_left_menu, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.menu_icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			viewHolder.menu_sub = (ImageView) convertView.findViewById(R.id.menu_sub);
			viewHolder.menu_text = (TextView) convertView.findViewById(R.id.menu_text);
			viewHolder.menu_row_layout = (LinearLayout) convertView
					.findViewById(R.id.menu_row_layout);
			viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(data.getName())) {
			viewHolder.menu_text.setText(data.getName());
			viewHolder.menu_text.setVisibility(View.VISIBLE);
		} else {
			viewHolder.menu_text.setVisibility(View.GONE);
		}
		
		// Any non-null subcategory list, even an empty one, makes the sub icon visible.
		if (data.getSubCategories() != null){
		    viewHolder.menu_sub.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.menu_sub.setVisibility(View.GONE);
		}

		return convertView;
	}
}
