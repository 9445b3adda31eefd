package com.welvoza.server.core.domain.module_3_1.req.req_base;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The fields every object of requirements management shares: its workflow and its picture.
 */
@MappedSuperclass
public abstract class REQ_Base extends BASE_ObjectMLWithWorkflow implements IREQ_Base {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Document primaryImage;

	protected REQ_Base() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected REQ_Base(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTENT_Document getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Document primaryImage) {
		this.primaryImage = primaryImage;
	}
}
