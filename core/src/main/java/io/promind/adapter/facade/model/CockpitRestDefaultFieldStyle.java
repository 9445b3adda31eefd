package io.promind.adapter.facade.model;

import java.io.Serializable;

/**
 * How the client shows a field of a result entry (e.g. a cell of a data table): background and text
 * colour.
 */
public class CockpitRestDefaultFieldStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String background;
	private String color;

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
