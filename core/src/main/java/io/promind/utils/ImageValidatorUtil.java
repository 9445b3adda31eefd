package io.promind.utils;

/**
 * Tells images from other content by their first bytes, without decoding them.
 */
public class ImageValidatorUtil {

	private static final byte[][] SIGNATURES = { { (byte) 0x89, 0x50, 0x4E, 0x47 }, // PNG
			{ (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }, // JPEG
			{ 0x47, 0x49, 0x46, 0x38 }, // GIF
			{ 0x42, 0x4D }, // BMP
			{ 0x00, 0x00, 0x01, 0x00 } // ICO
	};

	/** Whether the content starts like a PNG, JPEG, GIF, BMP, ICO or WebP image. */
	public static boolean isImageFast(byte[] content) {
		if (content == null) {
			return false;
		}
		for (byte[] signature : SIGNATURES) {
			if (startsWith(content, signature, 0)) {
				return true;
			}
		}
		// WebP: RIFF....WEBP
		return startsWith(content, new byte[] { 0x52, 0x49, 0x46, 0x46 }, 0) && startsWith(content, new byte[] { 0x57, 0x45, 0x42, 0x50 }, 8);
	}

	private static boolean startsWith(byte[] content, byte[] signature, int offset) {
		if (content.length < offset + signature.length) {
			return false;
		}
		for (int i = 0; i < signature.length; i++) {
			if (content[offset + i] != signature[i]) {
				return false;
			}
		}
		return true;
	}
}
