package com.welvoza.server.core.service.module_1_1.system.system_index;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.system_index.SYSTEM_Index;
import com.welvoza.server.core.repository.module_1_1.system.system_index.SYSTEM_IndexRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads the index of the stored objects (SYSTEM_Index: one entry per object, by the object's id).
 */
@Service("system_IndexService")
public class SYSTEM_IndexService {

	@Autowired
	private SYSTEM_IndexRepository sYSTEM_IndexRepository;

	/** The index entry of the object with this id; null when it has none. */
	public CockpitIndexUpdate getIndexObjectById(String objId) {
		if (objId == null) {
			return null;
		}
		SYSTEM_Index example = new SYSTEM_Index(false);
		example.setForId(objId);
		SYSTEM_Index index = sYSTEM_IndexRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
		return index != null ? new CockpitIndexUpdate(index.getId(), index.getForId(), index.getObjclass()) : null;
	}

	/**
	 * The path of the page that edits the object with this id (/module_1_1/<module>/<entity>/edit?objId=<id>);
	 * empty when the object has no index entry.
	 */
	public String getUrlToEditPageByObjId(String objId) {
		CockpitIndexUpdate index = getIndexObjectById(objId);
		if (index == null || index.getObjclass() == null) {
			return "";
		}
		try {
			String endpoint = CockpitAdapterConverter.getAdapterEndpointName(Class.forName(index.getObjclass()));
			return "/" + endpoint.replace('-', '/') + "/edit?objId=" + objId;
		} catch (ClassNotFoundException e) {
			return "";
		}
	}
}
