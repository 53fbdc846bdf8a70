// Stand-in for the socket.io client's error type, for the push channel of the server stand-in; not part of the app.
package io.socket;

public class SocketIOException extends Exception {
	public SocketIOException(String message, Exception cause) {
		super(message, cause);
	}
}
