package io.promind.adapter.facade.model.forms;

import java.util.List;

/**
 * A bean that builds the form of objects of the classes it applies to, in place of their default
 * form. presubmit names the field whose change asks for the form again (blank on first load).
 */
public interface ICockpitCustomFormsProvider {

	List<Class<?>> getAppliesToClasses();

	CockpitForm process(Object dataInstance, String presubmit);
}
