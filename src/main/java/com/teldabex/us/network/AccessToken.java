/*
 * Wraps one jwt string, set in the constructor and never changed afterwards.
 */
package com.teldabex.us.network;

public class AccessToken {
	
	private String jwt;
	
	public AccessToken(String jwt) {
		this.jwt = jwt;
	}
	
	public String getJwt() {
		return this.jwt;
	}

}
