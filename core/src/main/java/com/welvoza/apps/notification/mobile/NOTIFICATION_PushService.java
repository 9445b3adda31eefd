package com.welvoza.apps.notification.mobile;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends push notifications to the mobile devices of an assignment through the push service (setting
 * cockpit.push.url): a POST of JSON {to, body, data} with the assignment's id as receiver, signed in
 * by the key cockpit.push.key as bearer token when one is set. The push service knows the devices of
 * each assignment.
 */
@Service("notification_PushService")
public class NOTIFICATION_PushService {

	private static final Logger LOGGER = LoggerFactory.getLogger(NOTIFICATION_PushService.class);

	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	@Value("${cockpit.push.url:}")
	private String pushUrl;

	@Value("${cockpit.push.key:}")
	private String pushKey;

	/**
	 * Sends the text (and the payload, a JSON text or plain text handed on as data) to the
	 * assignment's devices; true when the push service took it. Without an address, receiver or text
	 * nothing is sent.
	 */
	public boolean sendMessage(String assignmentId, String messageText, String payload) {
		if (StringUtils.isAnyBlank(pushUrl, assignmentId, messageText)) {
			LOGGER.warn("Push notification not sent (push url, receiver or text missing)");
			return false;
		}
		JsonObject message = new JsonObject();
		message.addProperty("to", assignmentId);
		message.addProperty("body", messageText);
		if (payload != null) {
			message.addProperty("data", payload);
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(pushUrl)).timeout(Duration.ofSeconds(20))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(message.toString(), StandardCharsets.UTF_8));
		if (StringUtils.isNotBlank(pushKey)) {
			request.header("Authorization", "Bearer " + pushKey);
		}
		try {
			HttpResponse<String> response = httpClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() / 100 == 2) {
				return true;
			}
			LOGGER.warn("Push service answered {} for {}", response.statusCode(), assignmentId);
		} catch (IOException e) {
			LOGGER.warn("Push service not reached at {}: {}", pushUrl, e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}
}
