package com.welvoza.server.core.repository.module_1_1.process.process_processmodel;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.utils.Repository;

import io.promind.utils.StringUtils;

/**
 * Stores the PROCESS_ProcessModel objects.
 */
public interface PROCESS_ProcessModelRepository extends Repository<PROCESS_ProcessModel, String> {

	/**
	 * Saves the model as the record processId of the outside system of the context (none: the model
	 * is the program's own); a model without a process id takes this one.
	 */
	default PROCESS_ProcessModel save(PROCESS_ProcessModel processModel, IDTX_ContentProviderContext context, String processId) {
		if (context != null) {
			processModel.setObjexternalcontentprovidercontext((DTX_ContentProviderContext) context);
		}
		processModel.setObjexternalcontentproviderrecordid(processId);
		if (StringUtils.isBlank(processModel.getProcessid())) {
			processModel.setProcessid(processId);
		}
		return save(processModel);
	}
}
