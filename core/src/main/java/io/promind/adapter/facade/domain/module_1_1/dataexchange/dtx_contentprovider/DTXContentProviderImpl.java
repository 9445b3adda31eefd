/*
 * Holds the about data a client reports for its tool as a serializable bean: the application title
 * and version strings, stored as given.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a content provider's about data.
 */
public class DTXContentProviderImpl extends BASEObjectMLImpl implements IDTXContentProvider {

	private static final long serialVersionUID = 1L;

	private String dxappinfotitle;
	/**
	 * The version is kept as free text, so no ordering or comparison of versions is done here.
	 */
	private String dxappinfoversion;

	public String getDxappinfotitle() {
		return dxappinfotitle;
	}

	public void setDxappinfotitle(String dxappinfotitle) {
		this.dxappinfotitle = dxappinfotitle;
	}

	public String getDxappinfoversion() {
		return dxappinfoversion;
	}

	public void setDxappinfoversion(String dxappinfoversion) {
		this.dxappinfoversion = dxappinfoversion;
	}
}
