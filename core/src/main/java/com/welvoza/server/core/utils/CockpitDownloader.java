package com.welvoza.server.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches files (templates, activation files) from the template store (setting cockpit.store.url)
 * into a local folder.
 */
public class CockpitDownloader {

	private static final Logger LOGGER = LoggerFactory.getLogger(CockpitDownloader.class);

	private CockpitDownloader() {
	}

	/**
	 * Downloads the file of this name below the store path (e.g. /store/activation/client_1_1/) into
	 * the target folder (made when missing). Returns the path of the stored file; null when the store
	 * does not have it or cannot be reached.
	 */
	public static String downloadToFolder(String storePath, String fileName, String targetFolder) {
		String storeUrl = AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.store.url", "http://localhost:8092/");
		String url = storeUrl.replaceAll("/+$", "") + "/" + storePath.replaceAll("^/+|/+$", "") + "/" + fileName;
		try {
			HttpResponse<InputStream> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()
					.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofInputStream());
			try (InputStream in = response.body()) {
				if (response.statusCode() != 200) {
					LOGGER.warn("The store has no {} ({})", url, response.statusCode());
					return null;
				}
				Path target = Paths.get(targetFolder, fileName);
				Files.createDirectories(target.getParent());
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				return target.toString();
			}
		} catch (IOException e) {
			LOGGER.warn("Downloading {} failed: {}", url, e.getMessage());
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
