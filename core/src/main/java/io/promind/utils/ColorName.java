package io.promind.utils;

/**
 * A colour with its name, for naming a colour by the nearest one of a list.
 */
public class ColorName {

	private final String name;
	private final int r;
	private final int g;
	private final int b;

	public ColorName(String name, int r, int g, int b) {
		this.name = name;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	/** The squared distance of the colour to this one in RGB. */
	public int computeMSE(int pixR, int pixG, int pixB) {
		return ((pixR - r) * (pixR - r) + (pixG - g) * (pixG - g) + (pixB - b) * (pixB - b)) / 3;
	}

	public String getName() {
		return name;
	}
}
