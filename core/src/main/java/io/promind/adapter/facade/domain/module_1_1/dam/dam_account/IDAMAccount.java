package io.promind.adapter.facade.domain.module_1_1.dam.dam_account;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.Date;

/**
 * An account as a client receives it: its owner, its technical service and the date it is valid from.
 */
public interface IDAMAccount extends IBASEObjectML {

	ObjectRef getOwner();

	void setOwner(ObjectRef owner);

	ObjectRef getTechService();

	void setTechService(ObjectRef techService);

	Date getValidfrom();

	void setValidfrom(Date validfrom);
}
