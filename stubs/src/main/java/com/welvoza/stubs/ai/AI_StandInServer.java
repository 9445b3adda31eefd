package com.welvoza.stubs.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the AI services the AI app asks (settings cockpit.ai.*.url, by default
 * http://localhost:8095/): Google Gemini's generateContent API (POST
 * /v1beta/models/{model}:generateContent?key=…), OpenAI's chat completions API (POST
 * /v1/chat/completions) and the Copilot chat service in the same shape (POST
 * /copilot/chat/completions), the last two signed in by a bearer token. A plain server on this
 * machine without a model: it keeps the prompts it received (readable with getReceived) and answers
 * from the prompt itself. A prompt that asks for a form definition (it names formProperties) gets a
 * Markdown ```json block with a form of the fields the prompt lists to reuse ("- id:" with Name and
 * Type); any other prompt gets "Answer to: " and the prompt. Without a key: 400 (Gemini) or 401,
 * with the error object of the API.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.ai.AI_StandInServer org.springframework.boot.loader.PropertiesLauncher [port]
 */
public class AI_StandInServer {

	private static final Pattern REUSED_FIELD = Pattern.compile("(?m)^- (\\S+): \\n   Name: '(.*)'\\n   Type: '(.*)'$");

	private final HttpServer server;
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());

	public AI_StandInServer(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1beta/models/", this::gemini);
		server.createContext("/v1/chat/completions", this::chatCompletions);
		server.createContext("/copilot/chat/completions", this::chatCompletions);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The prompts received so far, oldest first. */
	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	private void gemini(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith(":generateContent")) {
				error(exchange, 404, "Not found");
				return;
			}
			String query = exchange.getRequestURI().getRawQuery();
			if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")) {
				error(exchange, 400, "API key not valid. Please pass a valid API key.");
				return;
			}
			JsonObject request = body(exchange);
			StringBuilder prompt = new StringBuilder();
			if (request != null && request.has("contents")) {
				for (JsonElement content : request.getAsJsonArray("contents")) {
					for (JsonElement part : content.getAsJsonObject().getAsJsonArray("parts")) {
						prompt.append(part.getAsJsonObject().get("text").getAsString());
					}
				}
			}
			if (prompt.length() == 0) {
				error(exchange, 400, "contents is not specified");
				return;
			}
			JsonObject part = new JsonObject();
			part.addProperty("text", answer(prompt.toString()));
			JsonArray parts = new JsonArray();
			parts.add(part);
			JsonObject content = new JsonObject();
			content.addProperty("role", "model");
			content.add("parts", parts);
			JsonObject candidate = new JsonObject();
			candidate.add("content", content);
			candidate.addProperty("finishReason", "STOP");
			JsonArray candidates = new JsonArray();
			candidates.add(candidate);
			JsonObject answer = new JsonObject();
			answer.add("candidates", candidates);
			send(exchange, 200, answer);
		}
	}

	private void chatCompletions(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!"POST".equals(exchange.getRequestMethod())) {
				error(exchange, 405, "Method not allowed");
				return;
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
				error(exchange, 401, "You didn't provide an API key.");
				return;
			}
			JsonObject request = body(exchange);
			String prompt = null;
			if (request != null && request.has("messages")) {
				for (JsonElement message : request.getAsJsonArray("messages")) {
					if ("user".equals(message.getAsJsonObject().get("role").getAsString())) {
						prompt = message.getAsJsonObject().get("content").getAsString();
					}
				}
			}
			if (prompt == null) {
				error(exchange, 400, "messages must hold a user message");
				return;
			}
			JsonObject message = new JsonObject();
			message.addProperty("role", "assistant");
			message.addProperty("content", answer(prompt));
			JsonObject choice = new JsonObject();
			choice.addProperty("index", 0);
			choice.add("message", message);
			choice.addProperty("finish_reason", "stop");
			JsonArray choices = new JsonArray();
			choices.add(choice);
			JsonObject answer = new JsonObject();
			answer.addProperty("object", "chat.completion");
			if (request.has("model")) {
				answer.add("model", request.get("model"));
			}
			answer.add("choices", choices);
			send(exchange, 200, answer);
		}
	}

	/** The answer computed from the prompt: a form of the reused fields, or the prompt echoed. */
	private String answer(String prompt) {
		received.add(prompt);
		if (!prompt.contains("formProperties")) {
			return "Answer to: " + prompt;
		}
		JsonArray properties = new JsonArray();
		Matcher field = REUSED_FIELD.matcher(prompt);
		while (field.find()) {
			JsonObject property = new JsonObject();
			property.addProperty("itemIdentifier", field.group(1));
			property.addProperty("name", field.group(2));
			property.addProperty("name_en", field.group(2));
			property.addProperty("controlName", field.group(3));
			properties.add(property);
		}
		JsonObject form = new JsonObject();
		form.addProperty("formKey", "");
		form.addProperty("formName", prompt.contains(". ") ? prompt.substring(0, prompt.indexOf(". ")) : "");
		form.addProperty("instanceVersion", 0);
		form.addProperty("allowInline", false);
		form.add("formProperties", properties);
		return "```json\n" + form + "\n```";
	}

	private static JsonObject body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("code", status);
		error.addProperty("message", message);
		JsonObject answer = new JsonObject();
		answer.add("error", error);
		send(exchange, status, answer);
	}

	private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		new AI_StandInServer(port).start();
		System.out.println("AI stand-in on http://localhost:" + port + "/");
	}
}
