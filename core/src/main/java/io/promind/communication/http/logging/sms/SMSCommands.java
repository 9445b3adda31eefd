package io.promind.communication.http.logging.sms;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvoza.server.core.utils.AppContext;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends text messages through the SMS gateway's REST interface (Sinch's batches: a JSON POST of
 * from, to and body, signed in by the API key as bearer token) at the address of the setting
 * cockpit.sms.url.
 */
public class SMSCommands {

	private static final Logger LOGGER = LoggerFactory.getLogger(SMSCommands.class);

	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/** Sends the message; a success carries the gateway's answer, a refusal or failure is logged. */
	public static CockpitHttpResponse<String> sendSMSWitSinch(String apiKey, SMSMessage message) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
		String url = AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sms.url", "http://localhost:8092/xms/v1/batches");
		JsonObject batch = new JsonObject();
		batch.addProperty("from", message.getFrom());
		JsonArray to = new JsonArray();
		to.add(message.getTo());
		batch.add("to", to);
		batch.addProperty("body", message.getText());
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).header("Authorization", "Bearer " + apiKey)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(batch.toString(), StandardCharsets.UTF_8)).build();
		try {
			HttpResponse<String> answer = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (answer.statusCode() / 100 == 2) {
				response.setSuccess(answer.body(), "SMS sent to " + message.getTo());
			} else {
				LOGGER.warn("SMS to {} refused: {} {}", message.getTo(), answer.statusCode(), answer.body());
				response.setResult(answer.body(), Status.FAILURE_CANCELLED);
			}
		} catch (IOException e) {
			LOGGER.warn("SMS to {} failed: {}", message.getTo(), e.getMessage());
			response.setResult(null, Status.FAILURE_CANCELLED);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			response.setResult(null, Status.FAILURE_CANCELLED);
		}
		return response;
	}
}
