package com.welvoza.adapter.webdav.client.service;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.communication.facade.CockpitHttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The client of the WebDAV server (e.g. ownCloud) that holds the files of objects (vFiles): each object
 * has its folder {entity}/{id}/ below the server's address (setting cockpit.webdav.url, with the
 * account cockpit.webdav.username / cockpit.webdav.password); the search parameter "dir" names a sub
 * folder (upload) or the file within the folder (download). Folders are made with MKCOL, files written
 * with PUT and read with GET.
 */
@Service("webdav_Service")
public class WEBDAV_Service {

	private static final Logger LOGGER = LoggerFactory.getLogger(WEBDAV_Service.class);

	@Value("${cockpit.webdav.url:http://localhost:8091/webdav/}")
	private String webdavUrl;

	@Value("${cockpit.webdav.username:}")
	private String username;

	@Value("${cockpit.webdav.password:}")
	private String password;

	@Autowired
	private UserContextUtil userContext;

	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/**
	 * Writes the local file to the object's folder (and the sub folder "dir" of the search) under the
	 * file name; the result names the file's address on the server.
	 */
	public CockpitHttpResponse<IBASEObject> uploadContent(File file, String absoluteFileLocation, String mimeType, String fileName, String restEndpoint,
			String idOrReference, CockpitSearch search) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		try {
			List<String> folders = new ArrayList<>();
			folders.add(restEndpoint);
			folders.add(idOrReference);
			folders.addAll(segments(dir(search)));
			String folderUrl = baseUrl();
			for (String folder : folders) {
				folderUrl += encode(folder) + "/";
				HttpResponse<Void> mkcol = httpClient.send(request(folderUrl).method("MKCOL", HttpRequest.BodyPublishers.noBody()).build(),
						HttpResponse.BodyHandlers.discarding());
				// 405: the folder exists already
				if (mkcol.statusCode() >= 300 && mkcol.statusCode() != 405) {
					response.setResponse("MKCOL " + folderUrl + " failed: " + mkcol.statusCode());
					return response;
				}
			}
			String fileUrl = folderUrl + encode(fileName);
			HttpRequest.Builder put = request(fileUrl).PUT(HttpRequest.BodyPublishers.ofFile(file.toPath()));
			if (StringUtils.isNotBlank(mimeType)) {
				put.header("Content-Type", mimeType);
			}
			HttpResponse<Void> result = httpClient.send(put.build(), HttpResponse.BodyHandlers.discarding());
			if (result.statusCode() >= 300) {
				response.setResponse("PUT " + fileUrl + " failed: " + result.statusCode());
				return response;
			}
			CONTENTDocumentImpl document = new CONTENTDocumentImpl();
			document.setFileName(fileName);
			document.setFileSize(file.length());
			document.setRelFileLocation(fileUrl);
			return new CockpitHttpResponse<>(document);
		} catch (IOException e) {
			LOGGER.warn("Upload of {} to the WebDAV server failed: {}", fileName, e.getMessage());
			response.setResponse(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			response.setResponse(e.getMessage());
		}
		return response;
	}

	/**
	 * Reads the file "dir" of the object's folder into the client domain's temp folder; the result's
	 * relFileLocation is that local file.
	 */
	public CockpitHttpResponse<IBASEObject> downloadContentFile(String entity, String objId, IBASE_Object instance, CockpitSearch search) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		List<String> path = segments(dir(search));
		if (instance == null || path.isEmpty()) {
			response.setResponse("No object or no file given");
			return response;
		}
		String fileUrl = baseUrl() + encode(entity) + "/" + encode(instance.getId()) + "/";
		for (String segment : path) {
			fileUrl += encode(segment) + "/";
		}
		fileUrl = fileUrl.substring(0, fileUrl.length() - 1);
		try {
			Path folder = Paths.get(userContext.getClientDomainDataPath(), "webdav", instance.getId());
			Files.createDirectories(folder);
			Path target = folder.resolve(path.get(path.size() - 1));
			HttpResponse<Path> result = httpClient.send(request(fileUrl).GET().build(), HttpResponse.BodyHandlers.ofFile(target));
			if (result.statusCode() >= 300) {
				Files.deleteIfExists(target);
				response.setResponse("GET " + fileUrl + " failed: " + result.statusCode());
				return response;
			}
			CONTENTDocumentImpl document = new CONTENTDocumentImpl();
			document.setCockpitId(instance.getId());
			document.setFileName(path.get(path.size() - 1));
			document.setFileSize(Files.size(target));
			document.setRelFileLocation(target.toString());
			return new CockpitHttpResponse<>(document);
		} catch (IOException e) {
			LOGGER.warn("Download of {} from the WebDAV server failed: {}", fileUrl, e.getMessage());
			response.setResponse(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			response.setResponse(e.getMessage());
		}
		return response;
	}

	private String baseUrl() {
		return webdavUrl.endsWith("/") ? webdavUrl : webdavUrl + "/";
	}

	private HttpRequest.Builder request(String url) {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60));
		if (StringUtils.isNotBlank(username)) {
			String credentials = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
			builder.header("Authorization", "Basic " + credentials);
		}
		return builder;
	}

	private static String dir(CockpitSearch search) {
		return search != null ? search.getParamValueForAsString("dir") : null;
	}

	/** The path's folder names; empty ones and "." / ".." are left out, so the path stays in the object's folder. */
	private static List<String> segments(String path) {
		List<String> segments = new ArrayList<>();
		if (path != null) {
			for (String segment : path.replace('\\', '/').split("/")) {
				if (StringUtils.isNotBlank(segment) && !segment.equals(".") && !segment.equals("..")) {
					segments.add(segment);
				}
			}
		}
		return segments;
	}

	private static String encode(String segment) {
		return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
