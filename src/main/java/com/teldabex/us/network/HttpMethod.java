/*
 * Names five HTTP request methods.
 */
package com.teldabex.us.network;

public enum HttpMethod {
	GET, POST, PUT, DELETE, HEAD
}
