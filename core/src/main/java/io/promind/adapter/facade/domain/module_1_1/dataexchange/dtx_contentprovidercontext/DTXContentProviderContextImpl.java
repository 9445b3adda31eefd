/*
 * Holds a context reported by a client as a serializable bean whose only own value is a context
 * identifier string, kept beside the fields of the base object.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a data exchange context.
 */
public class DTXContentProviderContextImpl extends BASEObjectMLImpl implements IDTXContentProviderContext {

	private static final long serialVersionUID = 1L;

	private String dxcontextidentifier;

	public String getDxcontextidentifier() {
		return dxcontextidentifier;
	}

	public void setDxcontextidentifier(String dxcontextidentifier) {
		this.dxcontextidentifier = dxcontextidentifier;
	}
}
