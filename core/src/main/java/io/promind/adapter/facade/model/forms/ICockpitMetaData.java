package io.promind.adapter.facade.model.forms;

import java.util.List;

/**
 * What is known about a class: the REST endpoint (entity name) it is reached by, its attributes and the
 * methods that can be invoked on its objects.
 */
public interface ICockpitMetaData {

	String getRestEndpoint();

	List<CockpitObjectAttribute> getAttributes();

	List<CockpitClassMethod> getClassMethods();

	/** The roles of which a user needs one to work with the class's objects; none that is known by default. */
	default List<String> getRequiredRoles() {
		return java.util.Collections.emptyList();
	}
}
