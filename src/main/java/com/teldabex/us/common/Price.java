/*
 * Formats integer cent amounts as US dollar strings and splits or trims those strings at the
 * decimal point. Every formatter divides by 100 first, so 123456 becomes "$1,234.56".
 */
package com.teldabex.us.common;

import java.text.DecimalFormat;

public class Price {
	
	private final static int CENTS_PER_DOLLAR = 100;
	private long price;
	
	public long getPrice() {
		return this.price;
	}
	/**
	 * The int argument is widened into the long field.
	 */
	public void setPrice(int price) {
		this.price = price;
	}
	
	public static String getMoney(double price) {
		// The quoted '$' is printed as a literal, and the pattern always keeps two decimals.
		DecimalFormat decimalFormat = new DecimalFormat("'$'###,###,##0.00");
		return decimalFormat.format(price/CENTS_PER_DOLLAR);
	}
	
	public static String getMoney(int price) {
		DecimalFormat decimalFormat = new DecimalFormat("'$'###,###,##0.00");
		return decimalFormat.format(price/(double)CENTS_PER_DOLLAR);
	}

	/**
	 * Drops the cents only when they are exactly "00": "$12.00" becomes "$12", "$12.50" is
	 * unchanged, and a string without a dot is returned as is.
	 */
	public static String trimZeroCent(String price) {
		String[] fn = price.split("\\.");
		if (fn != null && fn.length == 2 && "00".equals(fn[1])) {
			return fn[0];
		}
		return price;
	}

	public static String trimZeroCent(int price) {
		String priceString = getMoney(price);
		String[] fn = priceString.split("\\.");
		if (fn != null && fn.length == 2 && "00".equals(fn[1]))
			priceString = fn[0];
		return priceString;
	}
	
	/**
	 * A long argument resolves to getMoney(double) by widening, since long cannot narrow to int.
	 */
	public static String trimZeroCent(long price) {
		String priceString = getMoney(price);
		String[] fn = priceString.split("\\.");
		if (fn != null && fn.length == 2 && "00".equals(fn[1]))
			priceString = fn[0];
		return priceString;
	}
	
	public static String getDollars(double price) {
		// Keeps the text before the dot, so 1999 becomes "$19".
		return getMoney(price).split("\\.")[0];
	}
	
	public static String getDollars(String price) {
		return price.split("\\.")[0];
	}
	
	public static String getCents(double price) {
		String[] fn = getMoney(price).split("\\.");
		
		if(fn.length == 2)
			return "."+fn[1];
		else
			return "."+fn[0];
	}
	
	/**
	 * A string with no dot yields ".00", so "$5" gives ".00".
	 */
	public static String getCents(String price) {
		String[] fn = price.split("\\.");
		if(fn.length == 2)
			return "."+fn[1];
		else
			return ".00";
	}
	
	public static String getMoneyWithoutDollarSign(double price) {
		DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
		return decimalFormat.format(price/CENTS_PER_DOLLAR);
	}

}
