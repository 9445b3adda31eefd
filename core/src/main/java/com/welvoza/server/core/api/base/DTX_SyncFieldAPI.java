package com.welvoza.server.core.api.base;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The standard sync fields (summary, description, …): one sync field per type that is not bound to a
 * custom field, shared by the field groups of every context; made on first use.
 */
@Service("dtx_SyncFieldAPI")
@Transactional
public class DTX_SyncFieldAPI {

	@Autowired
	private DTX_SyncFieldRepository dTX_SyncFieldRepository;

	/** The standard sync field of this type (its external key is the type's name); made and stored when missing. */
	public DTX_SyncField getSyncField(DTX_SyncFieldType fieldType) {
		if (fieldType == null) {
			return null;
		}
		DTX_SyncField example = new DTX_SyncField(false);
		example.setFieldType(fieldType);
		example.setObjexternalkey(fieldType.name());
		DTX_SyncField syncField = dTX_SyncFieldRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
		if (syncField == null) {
			syncField = new DTX_SyncField(true);
			syncField.setFieldType(fieldType);
			syncField.setObjexternalkey(fieldType.name());
			syncField.setSubjectMLString_de(fieldType.name());
			syncField.setSubjectMLString_en(fieldType.name());
			syncField = dTX_SyncFieldRepository.save(syncField);
		}
		return syncField;
	}
}
