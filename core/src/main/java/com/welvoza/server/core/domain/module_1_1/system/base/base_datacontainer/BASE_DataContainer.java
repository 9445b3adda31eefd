package com.welvoza.server.core.domain.module_1_1.system.base.base_datacontainer;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;

/**
 * A set of data kept for an object (forObjId): the data set as JSON and the source it came from.
 */
@Entity
@NamedQuery(name = "base.dataContainersForObjects", query = "SELECT c FROM BASE_DataContainer c WHERE c.forObjId IN :forObjIds AND (c.objdeleted IS NULL OR c.objdeleted = :objdeleted) AND (c.secclientdomain IS NULL OR c.secclientdomain = :currentClientDomain) ORDER BY c.objcreation")
public class BASE_DataContainer extends BASE_Object implements IBASE_DataContainer {

	private static final long serialVersionUID = 1L;

	private String forObjId;

	private String dataSourceId;

	@Lob
	private String dataset;

	/** The source the data was dumped from (e.g. a process id) and its detail (e.g. a step). */
	private String dataSourceKey;

	private String dataSourceDetail;

	public BASE_DataContainer() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_DataContainer(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getForObjId() {
		return forObjId;
	}

	@Override
	public void setForObjId(String forObjId) {
		this.forObjId = forObjId;
	}

	@Override
	public String getDataSourceId() {
		return dataSourceId;
	}

	@Override
	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	@Override
	public String getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getDataSourceKey() {
		return dataSourceKey;
	}

	public void setDataSourceKey(String dataSourceKey) {
		this.dataSourceKey = dataSourceKey;
	}

	public String getDataSourceDetail() {
		return dataSourceDetail;
	}

	public void setDataSourceDetail(String dataSourceDetail) {
		this.dataSourceDetail = dataSourceDetail;
	}
}
