/*
 * Keeps a point as latitude and longitude, together with the interactions linked to it.
 */
package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location;

import com.welvoza.server.core.domain.module_1_1.content.content_interaction.CONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A place on the map, with the interactions offered there.
 */
public interface IGEO_Location extends IBASE_Object {

	/**
	 * A Float keeps about seven significant digits, so a coordinate like 48.137154 may come back
	 * slightly rounded; the wrapper type also allows null.
	 */
	Float getLat();

	void setLat(Float lat);

	Float getLon();

	void setLon(Float lon);

	List<CONTENT_Interaction> getInteractions();

	void setInteractions(List<CONTENT_Interaction> interactions);
}
