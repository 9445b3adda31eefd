package com.welvoza.stubs.sms;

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
 * Stands in for the SMS gateway (Sinch's batches API) that SMSCommands sends text messages to (setting
 * cockpit.sms.url, by default http://localhost:8094/xms/v1/batches): a plain server on this machine that
 * takes a POST of a JSON batch (from, to, body) signed in by a bearer token, keeps the messages it
 * received (readable with getReceived) and prints them. 401 without a token, 400 for a batch without
 * receivers or text, 201 with the batch and its new id otherwise; nothing else is answered.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.sms.SMS_StandInServer org.springframework.boot.loader.PropertiesLauncher [port]
 */
public class SMS_StandInServer {

	private final HttpServer server;
	private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());

	public SMS_StandInServer(int port, String path) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(path, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The batches received so far (from, to, body, id), oldest first. */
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
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
				exchange.sendResponseHeaders(401, -1);
				return;
			}
			JsonObject batch;
			try (InputStream in = exchange.getRequestBody()) {
				batch = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (JsonParseException | IllegalStateException e) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			if (!batch.has("to") || !batch.get("to").isJsonArray() || batch.getAsJsonArray("to").size() == 0 || !batch.has("body")
					|| batch.get("body").getAsString().isBlank()) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			batch.addProperty("id", UUID.randomUUID().toString());
			received.add(batch);
			System.out.println("SMS " + batch);
			byte[] answer = batch.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(201, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8094;
		new SMS_StandInServer(port, "/xms/v1/batches").start();
		System.out.println("SMS stand-in on http://localhost:" + port + "/xms/v1/batches");
	}
}
