package io.promind.communication.http;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.IMapResult;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

/**
 * A small HTTP client for one host (scheme, host, port): GET of a path, answered with the body as text.
 */
public class CockpitHttpClient {

	private final String host;
	private final int port;
	private final String scheme;
	private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	public CockpitHttpClient(String host, int port, String scheme) {
		this.host = host;
		this.port = port;
		this.scheme = scheme;
	}

	/** GETs path (with its query) from the host; a status of 2xx is a success with the body as result. */
	public CockpitHttpResponse<String> get(String path, String accept, Map<String, String> headers, IMapResult<Object> mapResult) {
		try {
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(scheme + "://" + host + ":" + port + path))
					.timeout(Duration.ofSeconds(30)).GET();
			if (accept != null) {
				builder.header("Accept", accept);
			}
			if (headers != null) {
				headers.forEach(builder::header);
			}
			HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() / 100 == 2) {
				return new CockpitHttpResponse<String>(response.body());
			}
			return failed("HTTP " + response.statusCode());
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return failed(e.getMessage());
		}
	}

	private static CockpitHttpResponse<String> failed(String message) {
		CockpitHttpResponse<String> failed = new CockpitHttpResponse<String>();
		failed.setResponse(message);
		return failed;
	}
}
