package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A communication object (message, mail, comment): the object it is about (objectInstance: its id).
 */
public interface ICOMM_BaseObject extends IBASE_ObjectML {

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	/** Sets the content provider context given by its interface (a stored context). */
	default void setObjexternalcontentprovidercontext(IDTX_ContentProviderContext context) {
		setObjexternalcontentprovidercontext((DTX_ContentProviderContext) context);
	}
}
