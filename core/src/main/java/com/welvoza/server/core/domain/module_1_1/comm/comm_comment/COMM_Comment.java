package com.welvoza.server.core.domain.module_1_1.comm.comm_comment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment.ICOMM_Comment;

import javax.persistence.Entity;

/**
 * A comment, kept with the object (objectInstance: its id) it belongs to.
 */
@Entity
public class COMM_Comment extends BASE_Object implements ICOMM_Comment {

	private static final long serialVersionUID = 1L;

	private String objectInstance;

	public COMM_Comment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_Comment(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	/** The business case the comment was written on. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase businesscase;

	public com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	public void setBusinesscase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase businesscase) {
		this.businesscase = (com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase) businesscase;
	}
}
