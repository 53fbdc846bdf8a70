/*
 * A checked exception, so every call path that can reach it must declare or catch it.
 */
package com.taltanor.wwwAPI.error;

/**
 * An error reply from the server (status other than 1) or a reply that could not be parsed; the
 * message is the server's msg code or the parse error.
 */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}
