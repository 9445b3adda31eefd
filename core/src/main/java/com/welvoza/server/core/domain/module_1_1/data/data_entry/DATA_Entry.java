package com.welvoza.server.core.domain.module_1_1.data.data_entry;

import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_entry.IDATA_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * An entry in the list of a data object, typed by its data type; its values are custom fields.
 * Its access follows the data object named in secinheritfrom.
 */
@Entity
public class DATA_Entry extends BASE_Object implements IDATA_Entry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DATA_Type dataType;

	/** The values of its custom fields, when a caller has loaded them. */
	@Transient
	private List<IBASE_CustomFieldValue> customFields;

	public DATA_Entry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DATA_Entry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DATA_Type getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(DATA_Type dataType) {
		this.dataType = dataType;
	}

	@Override
	public List<IBASE_CustomFieldValue> getCustomFields() {
		return customFields;
	}

	@Override
	public void setCustomFields(List<IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}
}
