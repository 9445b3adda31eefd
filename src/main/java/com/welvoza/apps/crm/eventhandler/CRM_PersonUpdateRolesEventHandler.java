package com.welvoza.apps.crm.eventhandler;

import com.welvoza.apps.crm.service.CRM_PersonService;
import com.welvoza.server.core.event.module_1_1.crm.crm_personupdateroles.CRM_PersonUpdateRolesEvent;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

/**
 * CRM_PersonUpdateRolesEventHandler is used to handle events of type CRM_PersonUpdateRolesEvent
 * <p> <b>bean id:</b> crm_PersonUpdateRolesEventHandler
 *
 */
@Controller(value="crm_PersonUpdateRolesEventHandler")
public class CRM_PersonUpdateRolesEventHandler implements ApplicationListener<CRM_PersonUpdateRolesEvent>, Serializable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Bean id "crm_PersonUpdateRolesEventHandler" is fixed in the annotation above.
	 */
	@Autowired
	private CRM_PersonService crm_PersonService;

	/**
	 * handle method to process the event {@link CRM_PersonUpdateRolesEvent}.
	 * @param event {@link CRM_PersonUpdateRolesEvent} to handle.
	 */
	@Override
	public void onApplicationEvent(CRM_PersonUpdateRolesEvent event) {
		
		// Only a person source triggers the role sync. Events with any other source are ignored
		// without error.
		if(event.getSource() instanceof ICRM_Person) {
			crm_PersonService.syncPersonDetailsToRole((ICRM_Person) event.getSource());
		}		
	}
	
}
