package io.promind.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * File helpers of the adapters: paths with forward slashes, whole files as text, folder copies.
 */
public final class FileUtils {

	private static final String UTF8_BOM = "\uFEFF";

	private FileUtils() {
	}

	/**
	 * Writes the path with forward slashes and without doubled ones: "a\\b//c" gives "a/b/c".
	 */
	public static String cleanupPath(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	public static String readFileToString(File file, Charset charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/**
	 * The text without a leading UTF-8 byte order mark.
	 */
	public static String removeUTF8BOM(String text) {
		if (text != null && text.startsWith(UTF8_BOM)) {
			return text.substring(1);
		}
		return text;
	}

	/**
	 * Copies the folder with all it holds into the target folder, replacing files that are there.
	 */
	public static void copyDirectory(File srcDir, File destDir) throws IOException {
		Path source = srcDir.toPath();
		Path target = destDir.toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(copy);
				} else {
					Files.createDirectories(copy.getParent());
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Opens the file for reading. */
	public static java.io.InputStream openInputStream(File file) throws IOException {
		return org.apache.commons.io.FileUtils.openInputStream(file);
	}

	/** Reads the stream to its end as text (UTF-8) and closes it; null for no stream (e.g. a resource that is not there). */
	public static String getStreamToString(java.io.InputStream in) {
		if (in == null) {
			return null;
		}
		try (java.io.InputStream stream = in) {
			return org.apache.commons.io.IOUtils.toString(stream, java.nio.charset.StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Makes the folder (and its parents) when missing. */
	public static void createDirectories(String path) {
		com.welvoza.server.core.utils.FileUtils.createDirectories(path);
	}

	/** Copies the file, replacing the target when it exists. */
	public static void copyFile(File srcFile, File destFile) throws IOException {
		Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Writes the text (UTF-8) to the file, making its folder when missing and replacing what was there. */
	public static void dumpStringToFile(String content, String pathAndFileName) {
		com.welvoza.server.core.utils.FileUtils.dumpStringToFile(content, pathAndFileName);
	}

	/**
	 * The marker a text of several files puts at the start (start) or end of the file of this name,
	 * on a line of its own: ##FILE-START## name and ##FILE-END## name.
	 */
	public static String addFileDescriptor(String fileName, boolean start) {
		return (start ? "##FILE-START## " : "\n##FILE-END## ") + fileName + "\n";
	}

	/** Deletes the folder with everything in it (nothing for a folder that does not exist). */
	public static void deleteDirectory(File directory) throws IOException {
		org.apache.commons.io.FileUtils.deleteDirectory(directory);
	}
}
