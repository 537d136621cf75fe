/*
 * Gson model for one ingredient's benefit: ingredient id and name, whether it is beneficial, an
 * icon URL and the benefit text. Product.getBenefitMap keys these by benefit text.
 */
package com.teldabex.us.product;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Benefit extends BaseModel {
	@SerializedName("IngredientId")
	private int ingredientId;
	public int getIngredientId() { return ingredientId; }

	@SerializedName("Ingredient")
	private String ingredient;
	public String getIngredient() { return ingredient; }

	/**
	 * Gson matches JSON names case-sensitively, so this key must stay spelled exactly as
	 * "IsBeneFicial".
	 */
	@SerializedName("IsBeneFicial")
	private boolean isBeneFicial;
	public boolean isBeneFicial() { return isBeneFicial; }

	@SerializedName("BenefitIconURL")
	private String benefitIconURL;
	public String getBenefitIconURL() { return benefitIconURL; }

	@SerializedName("Benefit")
	private String benefit;
	public String getBenefit() { return benefit; }

}
