package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_digitalmessageasync;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A message received through a channel (mail, chat …): when it came, its title, who sent it (as
 * assignment or as contributor of the outside system) and the channel.
 */
public interface ICOMM_DigitalMessageAsync extends IBASE_Object {

	Date getMessageReceiveDate();

	String getMessaggeTitleDetail();

	IORGANIZATION_Assignment getMessageSentFromByRole();

	IDTX_Contributor getMessageSentFromBy();

	IBASE_Object getInChannel();
}
