package com.welvoza.server.core.hooks;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.model.DiffList;

import java.util.List;

/**
 * A hook the repositories run when an object of one of {@link #getObjectHookFor()} is saved: onCreate
 * for a new object, onUpdate with the changed attributes for a stored one. Lower sort orders run first.
 */
public interface ICockpitObjectHook {

	int getSortOrder();

	/** The classes or interfaces whose instances this hook is for. */
	List<Class<?>> getObjectHookFor();

	void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject);

	void onDuplicate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject);

	void onUpdate(IBASE_Object targetObject, DiffList diffList);

	void onUpdate(IBASE_Object targetObject, IBASE_Object baseInstance, DiffList diffList);

	void onSecurityUpdate(IBASE_Object targetObject);
}
