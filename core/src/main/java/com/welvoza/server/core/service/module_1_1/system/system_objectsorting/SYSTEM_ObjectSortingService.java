package com.welvoza.server.core.service.module_1_1.system.system_objectsorting;

import com.welvoza.server.core.domain.module_1_1.system.system_objectsorting.SYSTEM_ObjectSorting;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.system.system_objectsorting.SYSTEM_ObjectSortingRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.stereotype.Service;

/**
 * The order of objects on the boards (e.g. of the task management), kept apart from the objects.
 */
@Service("system_ObjectSortingService")
public class SYSTEM_ObjectSortingService {

	@Autowired
	private SYSTEM_ObjectSortingRepository sYSTEM_ObjectSortingRepository;

	/**
	 * The place of the object on the board (context), in the column given (or in any column when
	 * contextDetail is null); null when it has none there.
	 */
	public SYSTEM_ObjectSorting getSortingForObject(IBASE_Object instance, String context, String contextDetail) {
		if (instance == null || !instance.isIdSet() || StringUtils.isBlank(context)) {
			return null;
		}
		SYSTEM_ObjectSorting example = new SYSTEM_ObjectSorting(false);
		example.setForObjectId(instance.getId());
		example.setContext(context);
		example.setContextDetail(contextDetail);
		return sYSTEM_ObjectSortingRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}

	/**
	 * Puts the object into the column (contextDetail) of the board (context): right after the
	 * predecessor, else right before the successor (objects given by id, placed on the same board),
	 * else at the top.
	 */
	@Transactional
	public SYSTEM_ObjectSorting updateSorting(IBASE_Object instance, String context, String contextDetail, String successorCockpitId, String predecessorCockpitId) {
		if (instance == null || !instance.isIdSet() || StringUtils.isBlank(context)) {
			return null;
		}
		SYSTEM_ObjectSorting sorting = getSortingForObject(instance, context, null);
		if (sorting == null) {
			sorting = sYSTEM_ObjectSortingRepository.getNewWithDefaults();
			sorting.setForObjectId(instance.getId());
			sorting.setContext(context);
		}
		sorting.setContextDetail(contextDetail);
		int sortOrder = 0;
		SYSTEM_ObjectSorting predecessor = getSortingForId(predecessorCockpitId, context);
		SYSTEM_ObjectSorting successor = getSortingForId(successorCockpitId, context);
		if (predecessor != null && predecessor.getSortOrder() != null) {
			sortOrder = predecessor.getSortOrder() + 1;
		} else if (successor != null && successor.getSortOrder() != null) {
			sortOrder = successor.getSortOrder() - 1;
		}
		sorting.setSortOrder(sortOrder);
		return sYSTEM_ObjectSortingRepository.save(sorting);
	}

	private SYSTEM_ObjectSorting getSortingForId(String objectId, String context) {
		if (StringUtils.isBlank(objectId)) {
			return null;
		}
		SYSTEM_ObjectSorting example = new SYSTEM_ObjectSorting(false);
		example.setForObjectId(objectId);
		example.setContext(context);
		return sYSTEM_ObjectSortingRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}
}
