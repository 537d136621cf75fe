/*
 * Gson model for one product option: name, SKU, long description, ingredients, price, special
 * price, cost, active flag and availability. No accessors are defined, so the fields are set only
 * through Gson's reflection.
 */
package com.teldabex.us.product;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Option extends BaseModel {

	@SerializedName("Id")
	private int id;

	@SerializedName("Option_name")
	private String optionName;

	@SerializedName("Sku_option")
	private String skuOption;

	@SerializedName("Long_description")
	private String longDescription;

	@SerializedName("Ingredients")
	private String ingredients;

	@SerializedName("Price")
	private int price;

	@SerializedName("Special_price")
	private int specialPrice;

	@SerializedName("Cogs")
	private int cogs;

	@SerializedName("Is_active")
	private boolean isActive;

	@SerializedName("Availability")
	private String availability;

}
