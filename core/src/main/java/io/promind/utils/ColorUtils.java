package io.promind.utils;

import java.awt.Color;
import java.util.List;

/**
 * Colour helpers: hex codes to colours, and colours to names.
 */
public class ColorUtils {

	/** The colour of a hex code as #rrggbb (or rrggbb); null for a blank or unreadable code. */
	public static Color hexToRGBColor(String hex) {
		if (StringUtils.isBlank(hex)) {
			return null;
		}
		String code = StringUtils.removeStart(hex.trim(), "#");
		try {
			return new Color(Integer.parseInt(code.substring(0, 2), 16), Integer.parseInt(code.substring(2, 4), 16),
					Integer.parseInt(code.substring(4, 6), 16));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The name of the colour of the list nearest to the colour; null without a colour or list. */
	public static String getColorNameFromColor(Color color, List<ColorName> colorList) {
		if (color == null || colorList == null) {
			return null;
		}
		ColorName closest = null;
		int minMSE = Integer.MAX_VALUE;
		for (ColorName colorName : colorList) {
			int mse = colorName.computeMSE(color.getRed(), color.getGreen(), color.getBlue());
			if (mse < minMSE) {
				minMSE = mse;
				closest = colorName;
			}
		}
		return closest != null ? closest.getName() : null;
	}
}
