/*
 * Keeps requirement entities consistent through object hooks. On create, it links a new use-case
 * step or alternative step to the parent it was created from. On update, it asks HookUtils to
 * refresh the item identifier from a fixed pattern. On a security change, it makes each functional
 * requirement of a specification inherit the specification's security. getObjectHookFor names the
 * five entity classes the hook is registered for, and the class is transactional, so each hook
 * method runs within a transaction.
 */
package com.welvoza.apps.req.service.hooks;

import com.welvoza.server.core.domain.module_3_1.req.req_functreq.REQ_FunctReq;
import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.domain.module_3_1.req.req_usecasestep.REQ_UseCaseStep;
import com.welvoza.server.core.domain.module_3_1.req.req_usecasestepalt.REQ_UseCaseStepAlt;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functreq.IREQ_FunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase.IREQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestep.IREQ_UseCaseStep;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestepalt.IREQ_UseCaseStepAlt;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class REQ_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {
	
	@Autowired private HookUtils hookUtils;

	@Override
	public int getSortOrder() {
		// Fixed ordering value reported to the hook framework, the same for every hooked type.
		return 10;
	}
	
	@Override
	public List<Class<?>> getObjectHookFor() {
		// A new list is built per call, holding specifications, functional requirements, use
		// cases, steps and alternative steps.
		List<Class<?>> hookForClasses = Lists.newArrayList();
		// TODO restrict for basic process elements?
		hookForClasses.add(REQ_ReqSpec.class);			
		hookForClasses.add(REQ_FunctReq.class);			
		
		hookForClasses.add(REQ_UseCase.class);			
		hookForClasses.add(REQ_UseCaseStep.class);			
		hookForClasses.add(REQ_UseCaseStepAlt.class);			
		
		return hookForClasses;
	}

	@Override
	public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
		// Only two parent/child pairs are linked: a step created from a use case gets that use
		// case, and an alternative step created from a step gets that step. Any other pair,
		// including a null source, is left untouched.
		if(sourceObject instanceof IREQ_UseCase && targetObject instanceof IREQ_UseCaseStep && sourceObject instanceof IREQ_UseCase) {
			((IREQ_UseCaseStep)targetObject).setForUseCase((IREQ_UseCase) sourceObject);
		} else if(sourceObject instanceof IREQ_UseCaseStep && targetObject instanceof IREQ_UseCaseStepAlt && sourceObject instanceof IREQ_UseCaseStep) {
			((IREQ_UseCaseStepAlt)targetObject).setForUseCaseStep((IREQ_UseCaseStep) sourceObject);
		} 
	}


	@Override
	public void onUpdate(IBASE_Object targetObject, IBASE_Object baseInstance, DiffList diffList) {
		// A null target skips the update; any non-null target must implement
		// IBASE_ObjectMLWithWorkflow, or the cast throws ClassCastException.
		if(targetObject != null)
		{
			// The same pattern and the functional-requirement label are passed for every hooked
			// class, not only for functional requirements.
			String format = "R-${year}-${number4digits}";
			hookUtils.updateItemIdentifierByState(
					(IBASE_ObjectMLWithWorkflow) targetObject,
					"Requirements Management - Functional Requirement",
					format);			
		}
	}
	
	
	
	@Override
	public void onSecurityUpdate(IBASE_Object targetObject) {
		// Only specifications propagate security; for other types this hook does nothing.
		if(targetObject instanceof IREQ_ReqSpec) {
			IREQ_ReqSpec reqSpec = (IREQ_ReqSpec) targetObject;
			String reqSpecId = reqSpec.getId();
			// Each child gets the specification id as its inheritance source, and its own ACL and
			// access definition are cleared, so neither field keeps a value of its own.
			for(IREQ_FunctReq functReq : reqSpec.getFunctionalReqs())
			{
				functReq.setSecinheritfrom(reqSpecId);
				functReq.setSecacl(null);
				functReq.setSecaccessdef(null);
			}
		}
	}

}
