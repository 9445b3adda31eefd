package io.promind.adapter.facade.model;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.logging.ILogEntry;

import java.io.Serializable;
import java.util.List;

/**
 * What an adapter is called with: where the outside tool is (the context path), which data exchange context
 * asks, the mapping of synchronised fields to the tool's fields, the adapter's parameters and the log entry
 * the call logs beneath.
 */
public class ApplicationContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contextPath;
	private String dxcontextidentifier;
	private List<IDTXSyncCustomFieldMapping> dxfieldmapping;
	private List<IBASECustomFieldValue> dxparams;
	private transient ILogEntry rootLogEntry;

	public ApplicationContext() {
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getDxcontextidentifier() {
		return dxcontextidentifier;
	}

	public void setDxcontextidentifier(String dxcontextidentifier) {
		this.dxcontextidentifier = dxcontextidentifier;
	}

	public List<IDTXSyncCustomFieldMapping> getDxfieldmapping() {
		return dxfieldmapping;
	}

	public void setDxfieldmapping(List<IDTXSyncCustomFieldMapping> dxfieldmapping) {
		this.dxfieldmapping = dxfieldmapping;
	}

	public List<IBASECustomFieldValue> getDxparams() {
		return dxparams;
	}

	public void setDxparams(List<IBASECustomFieldValue> dxparams) {
		this.dxparams = dxparams;
	}

	public ILogEntry getRootLogEntry() {
		return rootLogEntry;
	}

	public void setRootLogEntry(ILogEntry rootLogEntry) {
		this.rootLogEntry = rootLogEntry;
	}
}
