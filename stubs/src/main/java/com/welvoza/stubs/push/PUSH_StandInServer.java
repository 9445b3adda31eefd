package com.welvoza.stubs.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the mobile push service that NOTIFICATION_PushService sends notifications to (setting
 * cockpit.push.url, by default http://localhost:8093/push/send): a plain server on this machine that
 * takes a POST of a JSON message (to: the assignment's id, body, data), keeps the messages it received
 * (readable with getReceived) and prints them. 400 for a message without receiver or text, 201 with the
 * message and its new id otherwise; nothing else is answered.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.push.PUSH_StandInServer org.springframework.boot.loader.PropertiesLauncher [port]
 */
public class PUSH_StandInServer {

	private final HttpServer server;
	private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());

	public PUSH_StandInServer(int port, String path) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(path, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The messages received so far (to, body, data, id), oldest first. */
	public List<JsonObject> getReceived() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			JsonObject message;
			try (InputStream in = exchange.getRequestBody()) {
				message = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (JsonParseException | IllegalStateException e) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			if (!message.has("to") || message.get("to").getAsString().isBlank() || !message.has("body")
					|| message.get("body").getAsString().isBlank()) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			message.addProperty("id", UUID.randomUUID().toString());
			received.add(message);
			System.out.println("PUSH " + message);
			byte[] answer = message.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(201, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		new PUSH_StandInServer(port, "/push/send").start();
		System.out.println("Push stand-in on http://localhost:" + port + "/push/send");
	}
}
