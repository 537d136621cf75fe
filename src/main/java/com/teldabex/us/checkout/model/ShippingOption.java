/*
 * Describes one shipping choice parsed by Gson from the server. It carries price bounds, a charge,
 * a sort key, and a flag saying whether an order with free shipping may zero the charge.
 */
package com.teldabex.us.checkout.model;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class ShippingOption extends BaseModel {
	
	@SerializedName("SortOrder")
	private int sortOrder;
	@SerializedName("CanBeFree")
	private boolean canBeFree;
	@SerializedName("Type")
	private String type;
	@SerializedName("ID")
	private int id;
	@SerializedName("Title")
	private String title;
	/**
	 * This field has no annotation. The client sets it through setSelected, and
	 * ShippingOptionAdapter reads it to draw the selected marker.
	 */
	private boolean isSelected;
	@SerializedName("MaxPrice")
	private int maxPrice;
	@SerializedName("MinPrice")
	private int minPrice;
	@SerializedName("ShippingCharge")
	private int shippingCharge;
	
	
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public int getShippingCharge() {
		return shippingCharge;
	}
	public int getMinPrice() {
		return minPrice;
	}
	public int getMaxPrice() {
		return maxPrice;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getType() {
		return type;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public boolean isCanBeFree() {
		return canBeFree;
	}
}
