package com.welvoza.stubs.worker;

import com.google.gson.Gson;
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
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for a remote worker process (a host outside the server): it registers with the server's
 * worker app (POST rest/workerapp/worker/register, signed in with HTTP Basic) as a worker with one
 * capability (of kind COMMAND unless given as TYPE:id), connects to the server's websocket (websocket/worker?token=…) with the
 * token it received, and answers each "remoteOperation" message: it starts the run
 * (GET rest/workerapp/remoteop/{id}/{worker}/start), lists the files of its folder whose names
 * contain the run's parameter c365_search (all files without it), and reports them as the run's
 * result (POST …/success, body {"dataMap":{"itemType":"file","data":[{"result":[{id, objname, size}…]}]}}),
 * or reports a failure (POST …/failure) when the folder cannot be read. A remote-adapter request (a worker
 * registered for ADAPTER:&lt;context&gt;) asking the about of the tool is answered
 * (POST rest/dataqueue/remoteadapter/result/{requestId}) with the tool as content provider: the folder's
 * name as title and the number of its files as version.
 *
 * Start (from the built jar, see README): java -cp target/cockpit-server-1.0.0-SNAPSHOT.jar -Dloader.main=com.welvoza.stubs.worker.WORKER_StandInWorker org.springframework.boot.loader.PropertiesLauncher serverUrl user password workerId hostname capability folder
 */
public class WORKER_StandInWorker {

	private final HttpClient client = HttpClient.newHttpClient();
	private final String serverUrl;
	private final String authorization;
	private final String workerId;
	private final String hostname;
	private final String capability;
	private final Path folder;
	private final List<String> receivedMessages = new CopyOnWriteArrayList<>();
	private WebSocket webSocket;

	/**
	 * @param serverUrl the server's address, ending with '/' (e.g. http://localhost:8080/)
	 */
	public WORKER_StandInWorker(String serverUrl, String username, String password, String workerId, String hostname, String capability, Path folder) {
		this.serverUrl = serverUrl;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.workerId = workerId;
		this.hostname = hostname;
		this.capability = capability;
		this.folder = folder;
	}

	/** Registers the worker; the token of the registration, or null when the server refused it. */
	public String register(boolean force) throws IOException, InterruptedException {
		JsonObject registration = new JsonObject();
		registration.addProperty("registerAsWorkerId", workerId);
		registration.addProperty("registerFromServerHostname", hostname);
		JsonArray capabilities = new JsonArray();
		JsonObject capabilityEntry = new JsonObject();
		// "TYPE:id" (e.g. ADAPTER:SALES for the remote adapter of context SALES) or an id of kind COMMAND
		capabilityEntry.addProperty("type", capability.contains(":") ? capability.substring(0, capability.indexOf(':')) : "COMMAND");
		capabilityEntry.addProperty("id", capability.substring(capability.indexOf(':') + 1));
		capabilities.add(capabilityEntry);
		registration.add("capabilities", capabilities);
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(serverUrl + "rest/workerapp/worker/register" + (force ? "?force=true" : "")))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(registration.toString())));
		if (response.statusCode() != 200) {
			return null;
		}
		JsonElement token = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result").get("token");
		return token != null && !token.isJsonNull() ? token.getAsString() : null;
	}

	/** Opens the websocket with the token; the server's messages are answered from then on. */
	public void connect(String token) {
		String wsUrl = serverUrl.replaceFirst("^http", "ws") + "websocket/worker?token=" + URLEncoder.encode(token, StandardCharsets.UTF_8);
		webSocket = client.newWebSocketBuilder().buildAsync(URI.create(wsUrl), new WebSocket.Listener() {

			private final StringBuilder text = new StringBuilder();

			@Override
			public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
				text.append(data);
				if (last) {
					String message = text.toString();
					text.setLength(0);
					receivedMessages.add(message);
					CompletableFuture.runAsync(() -> handle(message));
				}
				socket.request(1);
				return null;
			}
		}).join();
	}

	/** Closes the websocket. */
	public void disconnect() {
		if (webSocket != null) {
			webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").join();
		}
	}

	/** The messages received from the server, as JSON text. */
	public List<String> getReceivedMessages() {
		return receivedMessages;
	}

	private void handle(String message) {
		JsonObject json = JsonParser.parseString(message).getAsJsonObject();
		if (json.has("remoteWorkerRequestDefinition")) {
			answerAdapterRequest(json.getAsJsonObject("remoteWorkerRequestDefinition"));
			return;
		}
		if (!json.has("messageId") || !"remoteOperation".equals(json.get("messageId").getAsString())) {
			return;
		}
		String remoteOpId = json.getAsJsonObject("params").get("remoteOpId").getAsString();
		try {
			HttpResponse<String> started = send(HttpRequest.newBuilder(URI.create(serverUrl + "rest/workerapp/remoteop/" + remoteOpId + "/" + workerId + "/start")).GET());
			JsonObject execution = JsonParser.parseString(started.body()).getAsJsonObject().getAsJsonObject("result");
			String search = "";
			if (execution != null && execution.has("jobParams") && !execution.get("jobParams").isJsonNull()) {
				JsonObject data = JsonParser.parseString(execution.get("jobParams").getAsString()).getAsJsonObject().getAsJsonObject("data");
				if (data != null && data.has("c365_search")) {
					search = data.get("c365_search").getAsString();
				}
			}
			String result;
			String action;
			try {
				result = listFiles(search);
				action = "success";
			} catch (IOException e) {
				result = e.toString();
				action = "failure?exceptionReference=" + URLEncoder.encode(e.getClass().getSimpleName(), StandardCharsets.UTF_8);
			}
			send(HttpRequest.newBuilder(URI.create(serverUrl + "rest/workerapp/remoteop/" + remoteOpId + "/" + workerId + "/" + action))
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(result)));
		} catch (IOException | RuntimeException e) {
			System.err.println("Remote operation " + remoteOpId + " failed: " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void answerAdapterRequest(JsonObject request) {
		if (!"about".equals(request.get("requestMethod").getAsString())) {
			return;
		}
		try {
			long files;
			try (java.util.stream.Stream<Path> list = Files.list(folder)) {
				files = list.count();
			}
			JsonObject about = new JsonObject();
			about.addProperty("objname", folder.getFileName().toString());
			about.addProperty("subjectMLString_de", folder.getFileName().toString());
			about.addProperty("dxappinfotitle", folder.getFileName().toString());
			about.addProperty("dxappinfoversion", files + " files");
			send(HttpRequest.newBuilder(URI.create(serverUrl + "rest/dataqueue/remoteadapter/result/" + request.get("requestId").getAsString()))
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(about.toString())));
		} catch (IOException | RuntimeException e) {
			System.err.println("Remote adapter request failed: " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private String listFiles(String search) throws IOException {
		List<JsonObject> rows = new ArrayList<>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(folder)) {
			for (Path file : files) {
				String name = file.getFileName().toString();
				if (search.isEmpty() || name.contains(search)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", name);
					row.addProperty("objname", name);
					row.addProperty("size", Files.size(file));
					rows.add(row);
				}
			}
		}
		JsonArray result = new JsonArray();
		rows.stream().sorted((a, b) -> a.get("id").getAsString().compareTo(b.get("id").getAsString())).forEach(result::add);
		JsonObject entry = new JsonObject();
		entry.add("result", result);
		JsonArray data = new JsonArray();
		data.add(entry);
		JsonObject dataMap = new JsonObject();
		dataMap.addProperty("itemType", "file");
		dataMap.add("data", data);
		JsonObject body = new JsonObject();
		body.add("dataMap", dataMap);
		return new Gson().toJson(body);
	}

	private HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
		return client.send(request.header("Authorization", authorization).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static void main(String[] args) throws Exception {
		WORKER_StandInWorker worker = new WORKER_StandInWorker(args[0], args[1], args[2], args[3], args[4], args[5], Paths.get(args[6]));
		String token = worker.register(true);
		if (token == null) {
			System.err.println("Registration refused");
			System.exit(1);
		}
		worker.connect(token);
		System.out.println("Worker " + args[3] + " connected");
		Thread.currentThread().join();
	}
}
