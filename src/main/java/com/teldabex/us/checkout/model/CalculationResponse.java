/*
 * Holds the order summary the server returns for a checkout calculation: amounts, reward points,
 * shipping and payment choices, status and the ordered items. Gson fills each field from the JSON
 * key named in its SerializedName annotation, and the class exposes the fields read-only through
 * getters. A key missing from the JSON leaves its field at the Java default of 0, false or null.
 */
package com.teldabex.us.checkout.model;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.mypage.order.OrderDetail;

import java.util.List;

public class CalculationResponse extends BaseModel {
	/**
	 * Every amount is a plain int taken as sent, and no unit conversion happens in this class.
	 */
	@SerializedName("GrandTotal")
	private int grandTotal;
	@SerializedName("TrackingNumber")
	private String trackingNumber;
	@SerializedName("Carrier")
	private String carrier;
	@SerializedName("Currency")
	private String currency;
	/**
	 * The line items reuse the item type nested in OrderDetail, not a checkout-specific type.
	 */
	@SerializedName("OrderItems")
	private List<OrderDetail.OrderItem> orderItems;
	@SerializedName("UserId")
	private int userId;
	@SerializedName("ConfirmationID")
	private String confirmationID;
	@SerializedName("ShippingAddressID")
	private int shippingAddressID;
	@SerializedName("ShippingAmount")
	private int shippingAmount;
	@SerializedName("IsMultiShipping")
	private boolean isMultiShipping;
	@SerializedName("PaymentError")
	private String paymentError;
	/**
	 * The capitalised field name does not matter for parsing, because the JSON key comes from the
	 * annotation. Renaming the field would not change what Gson reads.
	 */
	@SerializedName("AppliedRules")
	private List<AppliedRule> AppliedRules;
	@SerializedName("TaxAmount")
	private int taxAmount;
	@SerializedName("Subtotal")
	private int subtotal;
	@SerializedName("ShippingOptionID")
	private int shippingOptionID;
	@SerializedName("RewardpointSpent")
	private int rewardpointSpent;
	@SerializedName("PaymentMethod")
	private String paymentMethod;
	@SerializedName("DiscountAmount")
	private int discountAmount;
	@SerializedName("RewardpointEarned")
	private int rewardpointEarned;
	@SerializedName("Status")
	private String status;
	@SerializedName("Paid")
	private boolean paid;
	@SerializedName("Id")
	private int id;

	/**
	 * A rule reported as applied to the order, identified by a numeric ID and a code. It is an
	 * inner, non-static class, so each instance is tied to an enclosing response.
	 */
	public class AppliedRule extends BaseModel{
		@SerializedName("ID")
		private int id;
		@SerializedName("Code")
		private String code;
		
		public int getId() {
			return id;
		}

		public String getCode() {
			return code;
		}
	}
	
	public int getId() {
		return id;
	}
	
	public String getConfirmationID() {
		return confirmationID;
	}
	public String getStatus() {
		return status;
	}
	public int getUserId() {
		return userId;
	}
	public int getSubtotal() {
		return subtotal;
	}
	public int getDiscountAmount() {
		return discountAmount;
	}
	public int getRewardpointSpent() {
		return rewardpointSpent;
	}

	public int getRewardpointEarned() {
		return rewardpointEarned;
	}
	
	public int getShippingOptionID() {
		return shippingOptionID;
	}
	public int getShippingAmount() {
		return shippingAmount;
	}
	public boolean isMultiShipping() {
		return isMultiShipping;
	}
	public int getTaxAmount() {
		return taxAmount;
	}
	public int getGrandTotal() {
		return grandTotal;
	}
	public String getCurrency() {
		return currency;
	}
	public int getShippingAddressID() {
		return shippingAddressID;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public List<OrderDetail.OrderItem> getOrderItems() {
		return orderItems;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public boolean isPaid() {
		return paid;
	}

	public String getPaymentError() {
		return paymentError;
	}
}
