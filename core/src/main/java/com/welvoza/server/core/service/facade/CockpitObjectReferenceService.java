package com.welvoza.server.core.service.facade;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Makes the references a service lists (getReferences) from its objects.
 */
@Service
public class CockpitObjectReferenceService {

	/**
	 * One reference per object (its id, entity and title), in their order; the reason, when given,
	 * goes with each.
	 */
	public List<CockpitObjectReference> convert(List<? extends IBASE_Object> instances, String reason) {
		List<CockpitObjectReference> references = new ArrayList<>();
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (instance != null) {
					CockpitObjectReference reference = new CockpitObjectReference();
					reference.setCockpitId(instance.getId());
					reference.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
					reference.setTitle(instance.getSubjectMLString() != null ? instance.getSubjectMLString() : instance.getObjname());
					reference.setReason(reason);
					references.add(reference);
				}
			}
		}
		return references;
	}
}
