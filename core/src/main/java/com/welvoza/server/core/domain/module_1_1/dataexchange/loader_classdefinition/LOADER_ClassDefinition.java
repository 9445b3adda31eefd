package com.welvoza.server.core.domain.module_1_1.dataexchange.loader_classdefinition;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.loader_classdefinition.ILOADER_ClassDefinition;

import javax.persistence.Entity;

/**
 * The class that a loader makes its instances of, and the sheet (index) they are read from.
 */
@Entity
public class LOADER_ClassDefinition extends BASE_Object implements ILOADER_ClassDefinition {

	private static final long serialVersionUID = 1L;

	private String instanceClass;

	private String instanceIndex;

	public LOADER_ClassDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LOADER_ClassDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	/** The name of the class the loader makes instances of. */
	public String getInstanceClass() {
		return instanceClass;
	}

	public void setInstanceClass(Class<?> instanceClass) {
		this.instanceClass = instanceClass != null ? instanceClass.getName() : null;
	}

	public String getInstanceIndex() {
		return instanceIndex;
	}

	public void setInstanceIndex(String instanceIndex) {
		this.instanceIndex = instanceIndex;
	}
}
