package com.syledex.core.android.rpc;

/**
 * The server answered with an error.
 */
public class RemoteServerException extends Exception {
	/**
	 * A fixed serial number keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public RemoteServerException(String message) {
		super(message);
	}
}
