/*
 * Model for one saved search query with a use count and the time it was last used.
 */
package com.teldabex.us.search;

import com.teldabex.us.base.BaseModel;

import java.util.Date;

public class SearchHistory extends BaseModel {

	private String query;
	private long timestamp;
	private int count;

	public SearchHistory() {}

	public SearchHistory(String query) {
		this.query = query;
		this.timestamp =  new Date().getTime();
		count = 1;
	}

	public String getQuery() {
		return query;
	}

	public Date getDate() {
		return new Date(timestamp);
	}

	public int getCount() {
		return count;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Marks a repeat search: bumps the count and moves the timestamp to now.
	 */
	public void increaseCount() {
		count++;
		this.timestamp = new Date().getTime();
	}
}
