package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A set of data kept for an object (forObjId): the data set as JSON and the source it came from.
 */
public interface IBASE_DataContainer extends IBASE_Object {

	String getForObjId();

	void setForObjId(String forObjId);

	String getDataSourceId();

	void setDataSourceId(String dataSourceId);

	String getDataset();

	void setDataset(String dataset);
}
