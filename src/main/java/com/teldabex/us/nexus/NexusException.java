/*
 * Unchecked exception that Nexus and HandlerPoster throw for invalid subscriber methods or for a
 * Handler message that could not be sent.
 */
package com.teldabex.us.nexus;

public class NexusException extends RuntimeException {

	private static final long serialVersionUID = 7061546325166691354L;

	public NexusException(String message) {
		super(message);
	}

	public NexusException(Throwable cause) {
		super(cause);
	}

	public NexusException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
