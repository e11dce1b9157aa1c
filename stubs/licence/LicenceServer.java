// Stand-in for the registration server that RegisterActivity asks
// (http://register.example/register/...). It is not rebuilt: it refuses every code, answering
// HTTP 200 with the header "rc: F". It listens on this machine's loopback, and a run points the
// app's URL at it through the JVM's http.proxyHost and http.proxyPort settings.
package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenceServer {

	private final HttpServer server;

	/** starts on a free loopback port */
	public LicenceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("rc", "F");
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
