package com.welvoza.apps.ai.service.connector;

import com.welvoza.server.core.utils.AppContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;

/**
 * What the AI connectors share: the settings of the AI services and a POST of a JSON request that
 * gives the JSON answer, or fails with the service's own error message.
 */
abstract class AiApiClientBase {

	private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/** The setting of this name; blank when it is not set. */
	protected static String setting(String name) {
		return AppContext.getApplicationContext().getEnvironment().getProperty(name, "");
	}

	/** Posts the request to the address (with a bearer token when one is given) and gives the JSON answer. */
	protected static JsonObject postJson(String url, String bearerToken, JsonObject request, String serviceName) throws IOException, InterruptedException {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(120)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(request.toString(), StandardCharsets.UTF_8));
		if (StringUtils.isNotBlank(bearerToken)) {
			builder.header("Authorization", "Bearer " + bearerToken);
		}
		HttpResponse<String> response = HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		JsonObject answer = parse(response.body());
		if (response.statusCode() / 100 != 2) {
			String message = null;
			if (answer != null && answer.has("error") && answer.get("error").isJsonObject() && answer.getAsJsonObject("error").has("message")) {
				message = answer.getAsJsonObject("error").get("message").getAsString();
			}
			throw new IOException(serviceName + " answered " + response.statusCode() + (message != null ? ": " + message : ""));
		}
		if (answer == null) {
			throw new IOException(serviceName + " gave no JSON answer");
		}
		return answer;
	}

	private static JsonObject parse(String body) {
		try {
			JsonElement element = StringUtils.isBlank(body) ? null : JsonParser.parseString(body);
			return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** The request of the chat completions API (OpenAI and the services that answer like it): the prompt as the user's one message. */
	protected static JsonObject chatCompletionsRequest(String prompt, String model) {
		JsonObject message = new JsonObject();
		message.addProperty("role", "user");
		message.addProperty("content", prompt);
		com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
		messages.add(message);
		JsonObject request = new JsonObject();
		if (model != null) {
			request.addProperty("model", model);
		}
		request.add("messages", messages);
		return request;
	}

	/** The text of the first choice of a chat completions answer. */
	protected static String chatCompletionsText(JsonObject answer, String serviceName) throws IOException {
		if (answer.has("choices") && answer.getAsJsonArray("choices").size() > 0) {
			JsonObject message = answer.getAsJsonArray("choices").get(0).getAsJsonObject().getAsJsonObject("message");
			if (message != null && message.has("content") && !message.get("content").isJsonNull()) {
				return message.get("content").getAsString();
			}
		}
		throw new IOException(serviceName + " gave no answer");
	}
}
