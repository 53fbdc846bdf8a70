package com.taltanor.wwwAPI.error;

/**
 * The login session is no longer valid.
 */
public class SessionExpiredException extends Exception {
}
