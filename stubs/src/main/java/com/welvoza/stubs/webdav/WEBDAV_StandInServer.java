package com.welvoza.stubs.webdav;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the WebDAV server (ownCloud) that WEBDAV_Service talks to (setting cockpit.webdav.url,
 * by default http://localhost:8091/webdav/): a plain server on this machine that keeps the files in a
 * local folder. It answers MKCOL (make a folder; 405 when it exists), PUT (write a file), GET (read a
 * file; 404 when it is missing) and PROPFIND (a folder and the names of its entries, as a 207 multistatus;
 * 404 when it is missing) below its context path; nothing else.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.webdav.WEBDAV_StandInServer org.springframework.boot.loader.PropertiesLauncher [port] [folder]
 */
public class WEBDAV_StandInServer {

	private final HttpServer server;
	private final Path root;

	public WEBDAV_StandInServer(int port, String contextPath, Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		Files.createDirectories(this.root);
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String context = contextPath.endsWith("/") ? contextPath : contextPath + "/";
		server.createContext(context, exchange -> handle(exchange, context));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The folder the files are kept in. */
	public Path getRoot() {
		return root;
	}

	private void handle(HttpExchange exchange, String context) throws IOException {
		try (exchange) {
			String relative = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(context.length()), StandardCharsets.UTF_8);
			Path target = root.resolve(relative).normalize();
			if (!target.startsWith(root)) {
				exchange.sendResponseHeaders(403, -1);
				return;
			}
			switch (exchange.getRequestMethod()) {
			case "MKCOL":
				if (Files.exists(target)) {
					exchange.sendResponseHeaders(405, -1);
				} else if (!Files.isDirectory(target.getParent())) {
					exchange.sendResponseHeaders(409, -1);
				} else {
					Files.createDirectory(target);
					exchange.sendResponseHeaders(201, -1);
				}
				break;
			case "PUT":
				if (!Files.isDirectory(target.getParent())) {
					exchange.sendResponseHeaders(409, -1);
					break;
				}
				boolean existed = Files.exists(target);
				try (InputStream in = exchange.getRequestBody()) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
				exchange.sendResponseHeaders(existed ? 204 : 201, -1);
				break;
			case "GET":
				if (!Files.isRegularFile(target)) {
					exchange.sendResponseHeaders(404, -1);
					break;
				}
				byte[] content = Files.readAllBytes(target);
				exchange.sendResponseHeaders(200, content.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(content);
				}
				break;
			case "PROPFIND":
				if (!Files.exists(target)) {
					exchange.sendResponseHeaders(404, -1);
					break;
				}
				String self = exchange.getRequestURI().getRawPath();
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
				appendResponse(xml, self, Files.isDirectory(target));
				// A missing Depth header, or Depth infinity, lists only the direct entries here,
				// whereas WebDAV treats a missing Depth as infinity and either lists the whole
				// tree or refuses with 403.
				if (Files.isDirectory(target) && !"0".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
					String folder = self.endsWith("/") ? self : self + "/";
					try (java.util.stream.Stream<Path> entries = Files.list(target)) {
						for (Path entry : (Iterable<Path>) entries.sorted()::iterator) {
							boolean directory = Files.isDirectory(entry);
							String name = java.net.URLEncoder.encode(entry.getFileName().toString(), StandardCharsets.UTF_8).replace("+", "%20");
							appendResponse(xml, folder + name + (directory ? "/" : ""), directory);
						}
					}
				}
				xml.append("</D:multistatus>\n");
				byte[] listing = xml.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
				exchange.sendResponseHeaders(207, listing.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(listing);
				}
				break;
			default:
				// DELETE, COPY and MOVE also get 405 here, though a WebDAV server supports them.
				exchange.sendResponseHeaders(405, -1);
			}
		}
	}

	private static void appendResponse(StringBuilder xml, String href, boolean collection) {
		// Only resourcetype is returned, whatever properties the PROPFIND body asks for, since the
		// request body is never read.
		xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop><D:resourcetype>")
				.append(collection ? "<D:collection/>" : "").append("</D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Path folder = Paths.get(args.length > 1 ? args[1] : "data/webdav");
		new WEBDAV_StandInServer(port, "/webdav/", folder).start();
		System.out.println("WebDAV stand-in serving " + folder.toAbsolutePath() + " at http://localhost:" + port + "/webdav/");
	}
}
