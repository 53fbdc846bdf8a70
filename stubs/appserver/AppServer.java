// Stand-in for the app's server, for tests and the start; not part of the app.
// It answers the app's API (mobile2.php), serves uploaded pictures and avatars, binds third-party
// services (cp.php) and runs the push channel (/push). The app keeps its host names: useAsProxy
// makes this JVM send plain HTTP through the server, which reads the absolute request URIs.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AppServer {
	private final Store store = new Store();
	private final PushHub hub = new PushHub();
	private final Api api = new Api(store, hub);
	private final HttpServer server;
	private final ExecutorService threads;
	private volatile boolean stopped;

	private AppServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		threads = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "app-server");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(threads);
		server.createContext("/", this::handle);
	}

	/** Starts a server with empty state on a free port of the loopback address. */
	public static AppServer start() {
		try {
			AppServer appServer = new AppServer();
			appServer.server.start();
			return appServer;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Points this JVM's plain HTTP (http.proxyHost/http.proxyPort) at the server. */
	public static void useAsProxy(AppServer appServer) {
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(appServer.getPort()));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		stopped = true;
		hub.stop();
		server.stop(0);
		threads.shutdownNow();
	}

	/** Makes a newer build known to the update check (f=update). */
	public void publishRelease(int build, String version, String changeLog) {
		synchronized (api) {
			store.releaseBuild = build;
			store.releaseVersion = version;
			store.releaseLog = changeLog;
			store.releaseTime = Store.now();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			if (request.path.endsWith("/mobile2.php")) {
				List<String> cookies = new ArrayList<String>();
				JSONObject reply = api.call(request, cookies);
				for (String cookie : cookies) {
					exchange.getResponseHeaders().add("Set-Cookie", cookie);
				}
				send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (request.path.equals("/push")) {
				String reply = hub.handle(request);
				send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8", (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8));
			} else if (request.path.equals("/cp.php")) {
				if (api.bind(request)) {
					exchange.getResponseHeaders().add("Location", "myapp://myapp?msg=" + request.get("op") + "_sync_success");
					send(exchange, 302, "text/plain", new byte[0]);
				} else {
					send(exchange, 403, "text/plain", new byte[0]);
				}
			} else {
				byte[] file;
				synchronized (api) {
					file = store.file(request.path);
				}
				send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
			}
		} catch (Exception e) {
			if (!stopped) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
