package io.promind.adapter.facade.domain.module_1_1.role.role_base;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.crm.crm_person.ICRMPerson;

/**
 * A role (person, organisation …) as a client sends or receives it.
 */
public interface IROLEBase extends IBASEObjectML {

	ICRMPerson getMaincontact();

	void setMaincontact(ICRMPerson maincontact);
}
