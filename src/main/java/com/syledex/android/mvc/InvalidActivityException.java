/*
 * Unchecked exception whose four constructors pass the message and cause straight to
 * RuntimeException.
 */
package com.syledex.android.mvc;

public class InvalidActivityException extends RuntimeException {

	public InvalidActivityException() {
	}

	public InvalidActivityException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidActivityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidActivityException(Throwable throwable) {
		super(throwable);
	}
}
