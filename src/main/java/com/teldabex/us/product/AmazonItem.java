/*
 * Gson model for an Amazon listing, holding its list price as text and its ASIN, read-only after
 * parsing.
 */
package com.teldabex.us.product;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class AmazonItem extends BaseModel {

	@SerializedName("ListPrice")
	private String listPrice;	
	public String getListPrice() { return listPrice; }

	@SerializedName("ASIN")
	private String asin;
	public String getAsin() { return asin; }

}
