package com.welvoza.stubs.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for the template store that CockpitDownloader fetches templates from (setting
 * cockpit.store.url, by default http://localhost:8092/), e.g. /store/activation/client_1_1/Vorlage.docx:
 * a plain server on this machine that answers GET with the file of that path below a local folder
 * (404 when it is missing); nothing else.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.store.STORE_StandInServer org.springframework.boot.loader.PropertiesLauncher [port] [folder]
 */
public class STORE_StandInServer {

	private final HttpServer server;
	private final Path root;

	public STORE_StandInServer(int port, Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			Path file = root.resolve(URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "")).normalize();
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
			} else if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, Files.size(file));
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file, out);
				}
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		Path folder = Paths.get(args.length > 1 ? args[1] : "store");
		new STORE_StandInServer(port, folder).start();
		System.out.println("Template store stand-in on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
	}
}
