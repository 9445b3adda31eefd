/*
 * Spring hook that is registered for CCM_ChangeSet objects and reacts to their updates, running in
 * a transaction. On each update it assigns the change set's item identifier and then requests
 * checklist item updates for the change set's delivery object and work package. It then copies the
 * change set's business case, work package and planned and actual dates into any follow-up task
 * where that field is still empty. Finally it logs the diff through the base class.
 */
package com.welvoza.apps.ccm.hooks;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.search.CockpitDataUpdateType;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class CCM_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook
{

	/**
	 * Injects the {@link ClassManager}
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Injects the {@link HookUtils}
	 */
	@Autowired
	private HookUtils hookUtils;

	@Override
	public int getSortOrder()
	{
		return 10;
	}

	@Override
	public List<Class<?>> getObjectHookFor()
	{
		List<Class<?>> hookForClasses = Lists.newArrayList();

		hookForClasses.add(CCM_ChangeSet.class);

		return hookForClasses;
	}

	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList)
	{
		if (targetObject != null)
		{
			// Casting here requires every non-null target to implement IBASE_ObjectMLWithWorkflow,
			// so a target of another type fails with a ClassCastException before any later step
			// runs.
			hookUtils.updateItemIdentifier((IBASE_ObjectMLWithWorkflow) targetObject, "Change Configuration Management - Change Set", "CS-${number4digits}");
		}
		// A null target casts to null without error, so the null check below is what skips the
		// data updates and the task loop.
		CCM_ChangeSet changeSet = (CCM_ChangeSet) targetObject;
		if (changeSet != null)
		{
			// Checklist item updates are requested for the delivery object first and then for the
			// work package.
			this.classManager.applyDataUpdates(CockpitDataUpdateType.checklistItemUpdate, changeSet.getDeliveryobject());
			this.classManager.applyDataUpdates(CockpitDataUpdateType.checklistItemUpdate, changeSet.getWorkpackage());
			// Follow-up tasks inherit unset values from the change set
			for (TASK_Task task : changeSet.getFollowuptasks())
			{
				// Only null fields are filled, so values already set on a task are kept. For
				// example, a task with work package W1 keeps W1 even when the change set names W2.
				if (task.getBusinesscase() == null)
				{
					task.setBusinesscase(changeSet.getBusinesscase());
				}
				if (task.getWorkpackage() == null)
				{
					task.setWorkpackage(changeSet.getWorkpackage());
				}
				if (task.getStartdateplan() == null)
				{
					task.setStartdateplan(changeSet.getStartdateplan());
				}
				if (task.getEnddateplan() == null)
				{
					task.setEnddateplan(changeSet.getEnddateplan());
				}
				if (task.getStartdateis() == null)
				{
					task.setStartdateis(changeSet.getStartdateis());
				}
				if (task.getEnddateis() == null)
				{
					task.setEnddateis(changeSet.getEnddateis());
				}
			}
		}
		// The diff is logged even when the target is null.
		logDiff(targetObject, diffList);
	}

}
