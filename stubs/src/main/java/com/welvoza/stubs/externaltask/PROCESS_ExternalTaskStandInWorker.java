package com.welvoza.stubs.externaltask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stands in for an external-task worker (an outside device, e.g. a VM running PowerShell scripts):
 * signed in with HTTP Basic, it fetches and locks the tasks of a topic
 * (GET rest/processapp/externaltasks?topic&workerId), "runs" each by echoing the variables it got,
 * and completes it (POST rest/processapp/externaltasks/task/{id}/complete?workerId, body
 * {"data":{"result":"done by <worker>", "<variable>":"<value>"…}}).
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.externaltask.PROCESS_ExternalTaskStandInWorker org.springframework.boot.loader.PropertiesLauncher serverUrl user password topic workerId [rounds]
 */
public class PROCESS_ExternalTaskStandInWorker {

	private final HttpClient client = HttpClient.newHttpClient();
	private final String serverUrl;
	private final String authorization;
	private final String workerId;

	/**
	 * @param serverUrl the server's address, ending with '/' (e.g. http://localhost:8080/)
	 */
	public PROCESS_ExternalTaskStandInWorker(String serverUrl, String username, String password, String workerId) {
		this.serverUrl = serverUrl;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.workerId = workerId;
	}

	/** Fetches the tasks of the topic once and completes each; the ids of the tasks completed. */
	public List<String> workOnce(String topic) throws IOException, InterruptedException {
		List<String> completed = new ArrayList<>();
		HttpRequest fetch = HttpRequest.newBuilder(URI.create(serverUrl + "rest/processapp/externaltasks?topic=" + encode(topic) + "&workerId=" + encode(workerId)))
				.header("Authorization", authorization).GET().build();
		HttpResponse<String> fetched = client.send(fetch, HttpResponse.BodyHandlers.ofString());
		if (fetched.statusCode() != 200) {
			throw new IOException("Fetching tasks of " + topic + " failed: HTTP " + fetched.statusCode());
		}
		JsonElement result = JsonParser.parseString(fetched.body()).getAsJsonObject().get("result");
		JsonArray tasks = result != null && result.isJsonArray() ? result.getAsJsonArray() : new JsonArray();
		for (JsonElement task : tasks) {
			String taskId = task.getAsJsonObject().get("cockpitId").getAsString();
			JsonObject data = new JsonObject();
			data.addProperty("result", "done by " + workerId);
			JsonElement fields = task.getAsJsonObject().get("customFields");
			if (fields != null && fields.isJsonArray()) {
				for (JsonElement field : fields.getAsJsonArray()) {
					JsonObject entry = field.getAsJsonObject();
					if (entry.has("itemIdentifier") && entry.has("stringValue")) {
						data.addProperty("echo_" + entry.get("itemIdentifier").getAsString(), entry.get("stringValue").getAsString());
					}
				}
			}
			JsonObject body = new JsonObject();
			body.add("data", data);
			HttpRequest complete = HttpRequest.newBuilder(URI.create(serverUrl + "rest/processapp/externaltasks/task/" + encode(taskId) + "/complete?workerId=" + encode(workerId)))
					.header("Authorization", authorization).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
			HttpResponse<String> answer = client.send(complete, HttpResponse.BodyHandlers.ofString());
			if (answer.statusCode() == 200) {
				completed.add(taskId);
			}
		}
		return completed;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** Works on the topic for the given number of rounds (default 60), one every 5 seconds. */
	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.err.println("usage: PROCESS_ExternalTaskStandInWorker serverUrl user password topic workerId [rounds]");
			System.exit(2);
		}
		PROCESS_ExternalTaskStandInWorker worker = new PROCESS_ExternalTaskStandInWorker(args[0], args[1], args[2], args[4]);
		int rounds = args.length > 5 ? Integer.parseInt(args[5]) : 60;
		for (int round = 0; round < rounds; round++) {
			for (String taskId : worker.workOnce(args[3])) {
				System.out.println("completed external task " + taskId);
			}
			Thread.sleep(5000L);
		}
	}
}
