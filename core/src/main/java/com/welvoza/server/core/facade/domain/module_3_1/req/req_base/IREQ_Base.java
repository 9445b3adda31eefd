package com.welvoza.server.core.facade.domain.module_3_1.req.req_base;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * What every object of requirements management has: a workflow and a picture.
 */
public interface IREQ_Base extends IBASE_ObjectMLWithWorkflow {

	CONTENT_Document getPrimaryImage();

	void setPrimaryImage(CONTENT_Document primaryImage);
}
