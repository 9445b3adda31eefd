/*
 * Provides, as a Spring service, the criteria assignments that belong to a questionnaire. It
 * builds an example assignment that carries only the given questionnaire and passes it to the
 * repository's find method. Input that is not a questionnaire gives an empty list and causes no
 * query.
 */
package com.welvoza.apps.governance.provider;

import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignmentRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("governance_Provider")
@Transactional
public class GOVERNANCE_Provider extends CockpitServiceBase
{
	private static final long serialVersionUID = 1L;

    @Autowired
    private GOVERNANCE_CriteriaAssignmentRepository gOVERNANCE_CriteriaAssignmentRepository;

	/**
	 * Returns a new empty list, never null, when the argument is null or is not a questionnaire,
	 * because instanceof is false for null.
	 */
	public List<GOVERNANCE_CriteriaAssignment> criteriaEntriesProvider( final IBASE_Object base_ObjectInstance )
	{
		List<GOVERNANCE_CriteriaAssignment> questions = Lists.newArrayList();
		if( base_ObjectInstance instanceof IGOVERNANCE_Questionaire )
		{
			GOVERNANCE_Questionaire questionaire = (GOVERNANCE_Questionaire)base_ObjectInstance;
			// The example sets only the questionnaire before it is passed to the repository's find
			// method.
			GOVERNANCE_CriteriaAssignment example = new GOVERNANCE_CriteriaAssignment(false);
			example.setQuestionaire(questionaire);
			// The result of find replaces the default empty list, so this path returns whatever
			// list the repository gives back.
			questions = gOVERNANCE_CriteriaAssignmentRepository.find(example);
		}
		return questions;
	}
}
