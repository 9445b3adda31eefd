package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * What a client tells about the outside tool it connects to (its about data): the application's title and
 * version.
 */
public interface IDTXContentProvider extends IBASEObjectML {

	String getDxappinfotitle();

	void setDxappinfotitle(String dxappinfotitle);

	String getDxappinfoversion();

	void setDxappinfoversion(String dxappinfoversion);
}
