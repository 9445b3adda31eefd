package com.welvoza.server.core.domain.module_1_1.system.system_index;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_index.ISYSTEM_Index;

import javax.persistence.Entity;

/**
 * One row per stored object, so that an id can be resolved to its class and name.
 */
@Entity
public class SYSTEM_Index extends BASE_Object implements ISYSTEM_Index {

	private static final long serialVersionUID = 1L;

	private String forId;

	private String objclass;

	private String objclassshortname;

	public SYSTEM_Index() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SYSTEM_Index(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getForId() {
		return forId;
	}

	@Override
	public void setForId(String forId) {
		this.forId = forId;
	}

	@Override
	public String getObjclass() {
		return objclass;
	}

	@Override
	public void setObjclass(String objclass) {
		this.objclass = objclass;
	}

	@Override
	public String getObjclassshortname() {
		return objclassshortname;
	}

	@Override
	public void setObjclassshortname(String objclassshortname) {
		this.objclassshortname = objclassshortname;
	}
}
