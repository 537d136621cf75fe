/*
 * Model for a product image's metadata, filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must use the same
 * order and types: id, productType, prodcutOptionId, originalFormat, originalMd5,
 * originalFilename, isActive; changing one without the other shifts every later read. Product
 * writes and reads lists of these through CREATOR.
 */
package com.teldabex.us.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Image extends BaseModel implements Parcelable {

	@SerializedName("Id")
	private int id;
	public int getId() { return id; }
	
	@SerializedName("ProductOptionId")
	private int prodcutOptionId;
	public int getProdcutOptionId() { return prodcutOptionId; }
	
	@SerializedName("ProductType")
	private String productType;
	public String getProductType() { return productType; }

	@SerializedName("OriginalFormat")
	private String originalFormat;
	public String getOriginalFormat() { return originalFormat; }
	
	@SerializedName("OriginalMd5")
	private String originalMd5;
	public String getOriginalMd5() { return originalMd5; }

	@SerializedName("OriginalFilename")
	private String originalFilename;
	public String getOriginalFilename() { return originalFilename; }
	
	@SerializedName("IsActive")
	private boolean isActive;
	public boolean isActive() { return isActive; }

    /**
     * No-arg constructor used by Gson and direct creation; the private Parcel constructor serves
     * only CREATOR.
     */
    public Image() {}
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(id);
		dest.writeString(productType);
		dest.writeInt(prodcutOptionId);
		dest.writeString(originalFormat);
		dest.writeString(originalMd5);
		dest.writeString(originalFilename);
		// Boolean stored as an int: true becomes 1, false 0.
		dest.writeInt(isActive?1:0);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild Images; Product passes it to readTypedList.
	 */
	public static final Parcelable.Creator<Image> CREATOR 
	= new Parcelable.Creator<Image>() {
	public Image createFromParcel(Parcel in) {
	    return new Image(in);
	}
	
	public Image[] newArray(int size) {
	    return new Image[size];
	}
	};
	
	private Image(Parcel in) {
		
		id = in.readInt();
		productType = in.readString();
		prodcutOptionId = in.readInt();
		originalFormat = in.readString();
		originalMd5 = in.readString();
		originalFilename = in.readString();
		// Any stored value other than 1 reads back as false.
		isActive = in.readInt() ==1 ?  true : false;
	}
}
