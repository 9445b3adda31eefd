package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A context (project, folder, mailbox …) as a client reports it from its tool.
 */
public interface IDTXContentProviderContext extends IBASEObjectML {

	String getDxcontextidentifier();

	void setDxcontextidentifier(String dxcontextidentifier);
}
