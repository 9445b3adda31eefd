package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.utils.user.UserContextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Files of a client domain: each entity class has its folder below the client domain's data folder
 * (named as the entity's endpoint, e.g. module_1_1-reports-reports_simplereport).
 */
public class FileUtils {

	/** The folder of an entity class and sub path in the current client domain, ending with a separator. */
	public static String getPathInClientDomain(UserContextUtil userContext, Class<?> entityClass, String subPath) {
		Path path = Paths.get(userContext.getClientDomainDataPath(), CockpitAdapterConverter.getAdapterEndpointName(entityClass));
		if (subPath != null && !subPath.isEmpty()) {
			path = path.resolve(subPath);
		}
		return path.normalize() + File.separator;
	}

	/** Makes the folder (and its parents) when missing. */
	public static void createDirectories(String path) {
		try {
			Files.createDirectories(Paths.get(path));
		} catch (IOException e) {
			throw new UncheckedIOException("Creating " + path + " failed", e);
		}
	}

	/**
	 * The file of this name in the current client domain's folder. When it is missing and
	 * copyFromResources is set, the file of that name on the class path is copied there first.
	 */
	public String getPathAndFileToFile(UserContextUtil userContext, String fileName, boolean copyFromResources) {
		Path target = Paths.get(userContext.getClientDomainDataPath(), fileName);
		if (copyFromResources && !Files.exists(target)) {
			try (InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(fileName)) {
				if (in != null) {
					Files.createDirectories(target.getParent());
					Files.copy(in, target);
				}
			} catch (IOException e) {
				throw new UncheckedIOException("Copying " + fileName + " failed", e);
			}
		}
		return target.toString();
	}

	/** Writes the text (UTF-8) to the file, making its folder when missing and replacing what was there. */
	public static void dumpStringToFile(String content, String pathAndFileName) {
		try {
			Path target = Paths.get(pathAndFileName);
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			Files.write(target, (content != null ? content : "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + pathAndFileName + " failed", e);
		}
	}

	/** The whole content of the file in the given character set. */
	public static String readFileToString(File file, java.nio.charset.Charset charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/** The whole content of the file in the named character set (e.g. "UTF-8"). */
	public static String readFileToString(File file, String charsetName) throws IOException {
		return readFileToString(file, java.nio.charset.Charset.forName(charsetName));
	}

	/** Writes the text into the file in the named character set, making its folders when missing. */
	public static void writeStringToFile(File file, String content, String charsetName) throws IOException {
		if (file.getParentFile() != null) {
			Files.createDirectories(file.getParentFile().toPath());
		}
		Files.write(file.toPath(), (content != null ? content : "").getBytes(java.nio.charset.Charset.forName(charsetName)));
	}

	private static final String[] IMAGE_EXTENSIONS = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".svg", ".webp", ".ico" };

	/**
	 * The absolute path of the file in the folder of the entity class and sub path (made when
	 * missing) in the current client domain.
	 */
	public static String getPathAndFileInClientDomain(UserContextUtil userContext, Class<?> entityClass, String subPath, String fileName) {
		String folder = getPathInClientDomain(userContext, entityClass, subPath);
		createDirectories(folder);
		return folder + fileName;
	}

	/** The file in the folder of the entity class and sub path of the current client domain, opened; null when it is missing. */
	public static InputStream getFileInClientDomain(UserContextUtil userContext, Class<?> entityClass, String subPath, String fileName) {
		Path file = Paths.get(getPathInClientDomain(userContext, entityClass, subPath), fileName);
		try {
			return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the stream to the file, making its folder when missing and replacing what was there. */
	public static void copyInputStreamToFile(InputStream in, File destination) throws IOException {
		org.apache.commons.io.FileUtils.copyInputStreamToFile(in, destination);
	}

	/** The whole file as text (UTF-8); null when it cannot be read. */
	public static String getFileToString(String pathAndFileName) {
		try {
			return pathAndFileName != null ? new String(Files.readAllBytes(Paths.get(pathAndFileName)), java.nio.charset.StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether the file name ends with one of the extensions (".pdf", …), ignoring case. */
	public static boolean isFileExtension(String fileName, String[] extensions) {
		if (fileName == null) {
			return false;
		}
		String lower = fileName.toLowerCase();
		for (String extension : extensions) {
			if (lower.endsWith(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the file name is that of an image (png, jpg, gif, svg, …). */
	public static boolean isImageFileExtension(String fileName) {
		return isFileExtension(fileName, IMAGE_EXTENSIONS);
	}

	/** The content type of the file by its name; application/octet-stream when unknown. */
	public static org.apache.http.entity.ContentType getContentType(String fileName) {
		String mimeType = fileName != null ? java.net.URLConnection.guessContentTypeFromName(fileName) : null;
		if (mimeType == null && isFileExtension(fileName, new String[] { ".svg" })) {
			mimeType = "image/svg+xml";
		}
		return mimeType != null ? org.apache.http.entity.ContentType.create(mimeType) : org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM;
	}

	/** The current client domain's folder, where getPathAndFileToFile looks for its files (ending with a separator). */
	public static String getPathToFile(UserContextUtil userContext) {
		return userContext.getClientDomainDataPath();
	}

	/** The stream's content as UTF-8 text, the stream closed; null for a missing stream or one that can't be read. */
	public static String getStreamToString(InputStream is) {
		if (is == null) {
			return null;
		}
		try (InputStream in = is) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
