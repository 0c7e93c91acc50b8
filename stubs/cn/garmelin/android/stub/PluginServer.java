/*
 * Stand-in for the ad network's plugin server, which can't be had here: serves one file (the
 * plugin jar that the build packs from stubs/) over HTTP on 127.0.0.1, on a free port.
 */
package cn.garmelin.android.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PluginServer {

	private final HttpServer server;
	private final String path;

	public PluginServer(final File file) throws IOException {
		path = "/" + file.getName();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}
