/*
 * Fills in a schedule event when one is created. Registered for SCHEDULE_Event only, it makes the
 * current user's assignment the organizer. When the event is created from a service item, it also
 * copies that item's business case, work package, delivery object and milestone onto the event.
 */
package com.welvoza.apps.schedule.hooks;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Create hook for schedule events: sets the organizer and copies the
 * references of a source service item.
 * </p>
 */
@Component
@Transactional
public class SCHEDULE_CreateHook extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Autowired
	private UserContextUtil userContext;

	/** {@inheritDoc} */
	@Override
	public int getSortOrder() {
		// Position of this hook among the hooks of the same class; the ordering itself is applied
		// by the hook framework.
		return 10;
	}

	/** {@inheritDoc} */
	@Override
	public List<Class<?>> getObjectHookFor() {
		List<Class<?>> hookForClasses = Lists.newArrayList();
		// Only this class triggers the hook.
		hookForClasses.add(SCHEDULE_Event.class);
		return hookForClasses;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(IBASE_Object target, IBASEObject targetData, IBASE_Object source) {
		if ((target != null) && (target instanceof ISCHEDULE_Event)) {
			SCHEDULE_Event instance = (SCHEDULE_Event) target;

			// The organizer is set on every create and replaces any value already on the target.
			instance.setOrganizer(userContext.getCurrentAssignment());
			// Any other source type, or no source at all, leaves the four references as they are.
			if(source != null && source instanceof ISERVICE_ItemBase) {
				ISERVICE_ItemBase serviceInstance = (ISERVICE_ItemBase) source;
				instance.setBusinesscase(serviceInstance.getBusinesscase());
				instance.setWorkpackage(serviceInstance.getWorkpackage());
				instance.setDeliveryobject(serviceInstance.getDeliveryobject());
				instance.setMilestone(serviceInstance.getMilestone());

			}
		}
	}

}
