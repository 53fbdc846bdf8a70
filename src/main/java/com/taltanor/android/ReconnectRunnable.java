package com.taltanor.android;

final class ReconnectRunnable implements Runnable {

	@Override
	public final void run() {
		TaltanorService.connect();
	}
}
