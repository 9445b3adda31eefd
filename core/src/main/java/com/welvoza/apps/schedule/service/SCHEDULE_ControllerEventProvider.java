package com.welvoza.apps.schedule.service;

import java.io.Serializable;

/**
 * The schedule controller's record of one event provider bean: its name, class, color and whether
 * it is asked for events.
 */
public class SCHEDULE_ControllerEventProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String canonicalClassName;

	private String color;

	private boolean enabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCanonicalClassName() {
		return canonicalClassName;
	}

	public void setCanonicalClassName(String canonicalClassName) {
		this.canonicalClassName = canonicalClassName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
