package com.welvoza.server.core.domain.module_1_1.dataexchange.loader_propertydefinition;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.loader_propertydefinition.ILOADER_PropertyDefinition;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_classdefinition.LOADER_ClassDefinition;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import javax.persistence.Entity;

/**
 * A property a loader fills: the column it is read from, the property of the class definition it is written to and whether it is the key.
 */
@Entity
public class LOADER_PropertyDefinition extends BASE_Object implements ILOADER_PropertyDefinition {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private LOADER_ClassDefinition propertyClassDefinition;

	private String propertyName;

	private String propertyGetterSetter;

	private Boolean keyField;

	private Integer propertyColumnId;

	public LOADER_PropertyDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LOADER_PropertyDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	public LOADER_ClassDefinition getPropertyClassDefinition() {
		return propertyClassDefinition;
	}

	public void setPropertyClassDefinition(LOADER_ClassDefinition propertyClassDefinition) {
		this.propertyClassDefinition = propertyClassDefinition;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyGetterSetter() {
		return propertyGetterSetter;
	}

	public void setPropertyGetterSetter(String propertyGetterSetter) {
		this.propertyGetterSetter = propertyGetterSetter;
	}

	public Boolean getKeyField() {
		return keyField;
	}

	public void setKeyField(Boolean keyField) {
		this.keyField = keyField;
	}

	public Integer getPropertyColumnId() {
		return propertyColumnId;
	}

	public void setPropertyColumnId(Integer propertyColumnId) {
		this.propertyColumnId = propertyColumnId;
	}
}
