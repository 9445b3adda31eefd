package com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass;

/**
 * Any object of a domain class, as reports and filters hand them on; every stored object is one.
 */
public interface ISYSTEM_ObjectClass {

	String getId();

	/** The changes of the object not yet handled (stored or sent on); clearing the list marks them handled. */
	java.util.List<io.promind.utils.model.Diff> getDiff();

}
