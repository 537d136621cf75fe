/*
 * Checked exception that carries only a message string.
 */
package com.teldabex.us.network;

public class NetworkSessionException extends Exception {

	public NetworkSessionException(String message) {
		super(message);
	}
}
