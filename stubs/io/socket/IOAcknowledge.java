// Stand-in for the socket.io client's acknowledge type, for the push channel of the server stand-in; not part of the app.
package io.socket;

public interface IOAcknowledge {
	void ack(Object... args);
}
