package com.teldabex.us.product;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

/**
 * Gson model of another store selling the product. Price is in cents; Url is the store's page.
 */
public class Seller extends BaseModel {

	@SerializedName("Name")
	private String name;
	public String getName() { return name; }

	@SerializedName("Price")
	private int price;
	public int getPrice() { return price; }

	@SerializedName("ImageURL")
	private String imageURL;
	public String getImageURL() { return imageURL; }

	@SerializedName("Url")
	private String url;
	public String getUrl() { return url; }

}
