package com.welvoza.apps.ai.service.connector;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;

/**
 * The client of Google Gemini's generateContent API: the prompt goes as the user's content, the
 * text of the first candidate comes back. The caller names the endpoint as Google publishes it
 * (model and key included); its path and query are sent to the Gemini address of the setting
 * cockpit.ai.gemini.url (this machine by default).
 */
public class GeminiApiClient extends AiApiClientBase {

	/** The text of Gemini's answer to the prompt; fails with Gemini's message when it gives none. */
	public String sendPromptToGemini(String prompt, String endpoint) throws IOException, InterruptedException {
		JsonObject part = new JsonObject();
		part.addProperty("text", prompt);
		JsonArray parts = new JsonArray();
		parts.add(part);
		JsonObject content = new JsonObject();
		content.addProperty("role", "user");
		content.add("parts", parts);
		JsonArray contents = new JsonArray();
		contents.add(content);
		JsonObject request = new JsonObject();
		request.add("contents", contents);

		JsonObject answer = postJson(address(endpoint), null, request, "Gemini");

		if (answer.has("candidates") && answer.getAsJsonArray("candidates").size() > 0) {
			JsonObject candidate = answer.getAsJsonArray("candidates").get(0).getAsJsonObject();
			if (candidate.has("content") && candidate.getAsJsonObject("content").has("parts")) {
				StringBuilder text = new StringBuilder();
				for (JsonElement answerPart : candidate.getAsJsonObject("content").getAsJsonArray("parts")) {
					if (answerPart.getAsJsonObject().has("text")) {
						text.append(answerPart.getAsJsonObject().get("text").getAsString());
					}
				}
				return text.toString();
			}
		}
		String blockReason = answer.has("promptFeedback") && answer.getAsJsonObject("promptFeedback").has("blockReason")
				? " (" + answer.getAsJsonObject("promptFeedback").get("blockReason").getAsString() + ")"
				: "";
		throw new IOException("Gemini gave no answer" + blockReason);
	}

	/** The endpoint's path and query on the configured Gemini address. */
	private static String address(String endpoint) {
		String base = setting("cockpit.ai.gemini.url");
		if (StringUtils.isBlank(base)) {
			return endpoint;
		}
		URI uri = URI.create(endpoint);
		return StringUtils.removeEnd(base, "/") + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
	}
}
