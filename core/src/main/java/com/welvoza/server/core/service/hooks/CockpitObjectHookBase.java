package com.welvoza.server.core.service.hooks;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.model.DiffList;

/**
 * Does nothing on every hook point, so a hook overrides only the points it needs. The update with
 * the stored instance hands on to the plain update.
 */
public abstract class CockpitObjectHookBase implements ICockpitObjectHook {

	@Override
	public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
	}

	@Override
	public void onDuplicate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
	}

	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
	}

	@Override
	public void onUpdate(IBASE_Object targetObject, IBASE_Object baseInstance, DiffList diffList) {
		onUpdate(targetObject, diffList);
	}

	@Override
	public void onSecurityUpdate(IBASE_Object targetObject) {
	}

	/**
	 * Passes the access of the object on to the objects kept with it: each inherits from it and takes
	 * its access list and access definition.
	 */
	protected void propagateSecurity(IBASE_Object sourceObject, java.util.List<? extends IBASE_Object> targetObjects) {
		if (sourceObject == null || targetObjects == null) {
			return;
		}
		for (IBASE_Object targetObject : targetObjects) {
			if (targetObject != null) {
				targetObject.setSecinheritfrom(sourceObject.getId());
				targetObject.setSecacl(sourceObject.getSecacl());
				targetObject.setSecaccessdef(sourceObject.getSecaccessdef());
			}
		}
	}

	/** Logs the changes the update made to the object (attribute by attribute) at debug level. */
	protected void logDiff(IBASE_Object targetObject, DiffList diffList) {
		org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(getClass());
		if (diffList == null || diffList.isEmpty() || !logger.isDebugEnabled()) {
			return;
		}
		for (io.promind.utils.model.Diff diff : diffList) {
			logger.debug("{} ({}): {} {}", targetObject != null ? targetObject.getObjname() : null, targetObject != null ? targetObject.getId() : null, diff.getAttribute(),
					diff.getDiffAsString());
		}
	}

	/** Logs one change the hook made to the object (the attribute and what was done) at debug level. */
	protected void logDiff(IBASE_Object targetObject, Object oldValue, String attribute, String message) {
		org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(getClass());
		if (logger.isDebugEnabled()) {
			logger.debug("{} ({}): {} {} (was {})", targetObject != null ? targetObject.getObjname() : null, targetObject != null ? targetObject.getId() : null, attribute, message,
					oldValue);
		}
	}
}
