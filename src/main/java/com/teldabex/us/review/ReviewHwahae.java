/*
 * Gson model of one review record. Each field is read from the JSON key in its annotation and
 * exposed through a read-only getter. getDate turns the CreatedAt text into a Date at month
 * precision.
 */
package com.teldabex.us.review;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReviewHwahae extends BaseModel {
	@SerializedName("CreatedAt")
	private String createdAt;

	/**
	 * Keeps only the first seven characters of createdAt, the yyyy-MM prefix, and parses them as
	 * GMT. The result is midnight GMT on the first day of that month. A prefix that does not parse
	 * yields the current time instead, so callers cannot tell a failed parse from a real date. A
	 * createdAt shorter than seven characters makes substring throw before parsing.
	 */
	public Date getDate() {
		// Parse the date
		String shortenCreatedAt = createdAt.substring(0, 7);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		// GMT keeps the month start fixed no matter what the device time zone is.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date date;
		try {
			date = df.parse(shortenCreatedAt);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}

	/**
	 * A key missing from the JSON leaves the field at its Java default: null, 0 or false.
	 */
	@SerializedName("AdditionalComments")
	private String additionalComments;
	@SerializedName("AdditionalComments_en")
	private String additionalComments_en;
	@SerializedName("Atopy")
	private boolean atopy;
	@SerializedName("BirthYear")
	private int birthYear;
	@SerializedName("CommentCount")
	private int commentCount;
	@SerializedName("Cons")
	private String cons;
	@SerializedName("Cons_en")
	private String cons_en;
	@SerializedName("Gender")
	private String gender;
	@SerializedName("Id")
	private int id;
	@SerializedName("LikeCount")
	private int likeCount;
	@SerializedName("ProductId")
	private int productId;
	@SerializedName("Pros")
	private String pros;
	@SerializedName("Pros_en")
	private String pros_en;
	@SerializedName("Rating")
	private int rating;
	@SerializedName("SensitiveSkin")
	private boolean sensitiveSkin;
	@SerializedName("SkinType_en")
	private String skinType_en;
	@SerializedName("SpecificSkinConcerns")
	private String specificSkinConcerns;
	@SerializedName("SpecificSkinConcerns_en")
	private String specificSkinConcerns_en;
	@SerializedName("TroubleSkin")
	private boolean troubleSkin;
	@SerializedName("UpdatedAt")
	private String updatedAt;
	@SerializedName("Username")
	private String username;
	@SerializedName("ViewCount")
	private int viewCount;


	public String getCreatedAt() {
		return createdAt;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}

	public int getId() {
		return id;
	}

	public int getProductId() {
		return productId;
	}

	public String getUsername() {
		return username;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public String getGender() {
		return gender;
	}

	public boolean isAtopy() {
		return atopy;
	}

	public boolean isTroubleSkin() {
		return troubleSkin;
	}

	public boolean isSensitiveSkin() {
		return sensitiveSkin;
	}

	public String getSpecificSkinConcerns() {
		return specificSkinConcerns;
	}

	public String getPros() {
		return pros;
	}

	public String getCons() {
		return cons;
	}

	public String getAdditionalComments() {
		return additionalComments;
	}

	public int getRating() {
		return rating;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public String getSkinType_en() {
		return skinType_en;
	}

	public String getSpecificSkinConcerns_en() {
		return specificSkinConcerns_en;
	}

	public String getPros_en() {
		return pros_en;
	}

	public String getCons_en() {
		return cons_en;
	}

	public String getAdditionalComments_en() {
		return additionalComments_en;
	}
}
