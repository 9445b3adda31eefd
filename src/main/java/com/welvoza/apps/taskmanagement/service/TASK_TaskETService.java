/*
 * Gives the process designer one default element template that applies to BPMN user tasks. The
 * template has two editable dropdown properties, bound to camunda:candidateUsers and
 * camunda:candidateGroups. Their choices come from the candidate service's user and group lists,
 * and each choice shows the candidate's name and stores its external key.
 */
package com.welvoza.apps.taskmanagement.service;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateChoice;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  Task Element Template Service Implementation
 *
 */
@Service("task_TaskETService")
@Transactional
public class TASK_TaskETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate

{

	@Autowired
	private TASK_CandidatesService task_CandidateService;

	@Override
	public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup) {

		List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();
		// The entry, prop and choice variables are reused for both properties, so each block must
		// reassign prop through addProperties before configuring it.
		ProcessDesignerElementTemplate entry = null;
		ProcessDesignerElementTemplateProperty prop = null;
		ProcessDesignerElementTemplateChoice choice = null;

		entry = new ProcessDesignerElementTemplate();
		entry.setId("cockpit365.task_task.DefaultUserTask");
		entry.setName("Default User Task");
		entry.addAppliesTo("bpmn:UserTask");
		entry.setDefault(true);
		entry.setEntriesVisible(Boolean.TRUE);

		prop = entry.addProperties();
		prop.setEditable(true);
		prop.setLabel("For User");
		prop.setType("Dropdown");
		// Binding:
		ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
		propBinding.setType("property");
		// The binding writes the selected value, such as "user1@POS1", into the task's
		// camunda:candidateUsers property.
		propBinding.setName("camunda:candidateUsers");

		List<ObjectRef> candidates = task_CandidateService.getCandidatesUser();

		for (ObjectRef candidate : candidates) {
			choice = new ProcessDesignerElementTemplateChoice();
			choice.setName(candidate.getObjname());
			choice.setValue(candidate.getObjexternalkey());
			prop.addChoice(choice);
		}

		// When no candidates were added, the property falls back to type String instead of an
		// empty dropdown.
		if (prop.getChoices() == null || prop.getChoices().isEmpty()) {
			prop.setType("String");
		}

		prop = entry.addProperties();
		prop.setEditable(true);
		prop.setLabel("For Process Role Holder");
		prop.setType("Dropdown");
		// Binding:
		propBinding = prop.addBinding();
		propBinding.setType("property");
		propBinding.setName("camunda:candidateGroups");
		// Group choices contain two entries per process role, one keyed for the current company
		// and one for the process owner company.
		candidates = task_CandidateService.getCandidateGroups();
		for (ObjectRef candidate : candidates) {
			choice = new ProcessDesignerElementTemplateChoice();
			choice.setName(candidate.getObjname());
			choice.setValue(candidate.getObjexternalkey());
			prop.addChoice(choice);
		}

		if (prop.getChoices() == null || prop.getChoices().isEmpty()) {
			prop.setType("String");
		}

		// Only one entry is built, so the returned list always holds exactly one template.
		processDesignEntries.add(entry);



		return processDesignEntries;
	}

}
