package com.welvoza.server.core.domain.module_1_1.content.content_document;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;

import javax.persistence.Entity;

/**
 * A stored document.
 */
@Entity
public class CONTENT_Document extends BASE_Object implements ICONTENT_Document {

	private static final long serialVersionUID = 1L;

	public CONTENT_Document() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Document(boolean initDefaults) {
		super(initDefaults);
	}
}
