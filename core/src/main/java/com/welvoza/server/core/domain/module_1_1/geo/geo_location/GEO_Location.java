/*
 * Persists a map point as a JPA entity: nullable latitude and longitude and a many-to-many list of
 * interactions, all held in fields that are set and read directly.
 */
package com.welvoza.server.core.domain.module_1_1.geo.geo_location;

import com.welvoza.server.core.domain.module_1_1.content.content_interaction.CONTENT_Interaction;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location.IGEO_Location;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * A place on the map, with the interactions offered there.
 */
@Entity
public class GEO_Location extends BASE_Object implements IGEO_Location {

	private static final long serialVersionUID = 1L;

	/**
	 * Float boxes allow null for an unknown position; values are stored without any range check.
	 */
	private Float lat;

	private Float lon;

	@ManyToMany
	private List<CONTENT_Interaction> interactions;

	public GEO_Location() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GEO_Location(boolean initDefaults) {
		super(initDefaults);
		// Only the defaulting constructor creates the list; after the no-arg constructor or
		// initDefaults false, getInteractions returns null until a list is set, so callers must
		// check for null.
		if (initDefaults) {
			this.interactions = new ArrayList<>();
		}
	}

	@Override
	public Float getLat() {
		return lat;
	}

	@Override
	public void setLat(Float lat) {
		this.lat = lat;
	}

	@Override
	public Float getLon() {
		return lon;
	}

	@Override
	public void setLon(Float lon) {
		this.lon = lon;
	}

	@Override
	public List<CONTENT_Interaction> getInteractions() {
		return interactions;
	}

	@Override
	public void setInteractions(List<CONTENT_Interaction> interactions) {
		this.interactions = interactions;
	}
}
