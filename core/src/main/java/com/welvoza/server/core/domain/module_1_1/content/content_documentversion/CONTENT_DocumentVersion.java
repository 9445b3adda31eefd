package com.welvoza.server.core.domain.module_1_1.content.content_documentversion;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_documentversion.ICONTENT_DocumentVersion;

import javax.persistence.Entity;

/**
 * A stored version of a document.
 */
@Entity
public class CONTENT_DocumentVersion extends BASE_Object implements ICONTENT_DocumentVersion {

	private static final long serialVersionUID = 1L;


	public CONTENT_DocumentVersion() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_DocumentVersion(boolean initDefaults) {
		super(initDefaults);
	}

}
