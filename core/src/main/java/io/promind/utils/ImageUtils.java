package io.promind.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Resizes images with the JDK's image I/O.
 */
public class ImageUtils {

	/**
	 * Scales the image to cover the size given as params ("WIDTHxHEIGHT", e.g. 100x100), crops the
	 * middle to exactly that size, writes it to targetPath (in the format of the source's extension,
	 * else PNG) and returns its bytes. Params without a valid size give the original bytes.
	 */
	public static byte[] resizeAndCropImage(File source, String params, String targetPath) throws IOException {
		String[] size = params != null ? params.toLowerCase().split("x") : new String[0];
		BufferedImage image = ImageIO.read(source);
		if (image == null || size.length != 2 || !size[0].trim().matches("\\d+") || !size[1].trim().matches("\\d+")) {
			return Files.readAllBytes(source.toPath());
		}
		int width = Math.max(1, Integer.parseInt(size[0].trim()));
		int height = Math.max(1, Integer.parseInt(size[1].trim()));
		double scale = Math.max((double) width / image.getWidth(), (double) height / image.getHeight());
		int scaledWidth = (int) Math.ceil(image.getWidth() * scale);
		int scaledHeight = (int) Math.ceil(image.getHeight() * scale);
		String format = StringUtils.substringAfterLast(source.getName(), ".").toLowerCase();
		if (!format.matches("png|jpg|jpeg|gif|bmp")) {
			format = "png";
		}
		boolean alpha = format.equals("png") || format.equals("gif");
		BufferedImage target = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = target.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, (width - scaledWidth) / 2, (height - scaledHeight) / 2, scaledWidth, scaledHeight, null);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(target, format, out);
		byte[] bytes = out.toByteArray();
		Files.write(new File(targetPath).toPath(), bytes);
		return bytes;
	}
}
