package com.syledex.core.android.rpc;

/**
 * The credentials sent with a request.
 */
public class Authenticator {
	/**
	 * Both fields are public and start null.
	 */
	public String username;
	public String password;
}
