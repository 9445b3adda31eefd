package com.welvoza.server.core.domain.module_3_1.services.service_eventtype;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;

import javax.persistence.Entity;

/**
 * A type of event (e.g. of a risk event or an exposure).
 */
@NamedQueries({
		@NamedQuery(name = "service_EventType.byTag", query = "SELECT x FROM SERVICE_EventType x WHERE :tag MEMBER OF x.tags AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objname")
})
@Entity
public class SERVICE_EventType extends SERVICE_TypeBase implements ISERVICE_EventType {

	private static final long serialVersionUID = 1L;

	public SERVICE_EventType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_EventType(boolean initDefaults) {
		super(initDefaults);
	}
}
