package com.syledex.core.android.lang;

/**
 * A request to the server got no answer in time.
 */
public class RequestTimeoutException extends Exception {
	/**
	 * A fixed serial number keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public RequestTimeoutException(String message) {
		super(message);
	}
}
