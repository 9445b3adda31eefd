/*
 * Turns each use case returned by the repository into a read-only element template for the process
 * designer, applicable to BPMN data object references. Each template carries the BeanUtils
 * identifier, the object's own id and its name. It also carries one non-editable Name property
 * bound to the element's name property. The method builds the list fresh on each call and returns
 * it.
 */
package com.welvoza.apps.req.service.provider;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_3_1.req.req_usecase.REQ_UseCaseRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("req_DataETService")
@Transactional
public class REQ_DataETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate {

	@Autowired private BeanUtils beanUtils;
	@Autowired private REQ_UseCaseRepository rEQ_UseCaseRepository;
	
	@Override
	public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup) {
		List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();		
		
		// Maps a BPMN element type to the objects offered for it; with the single entry here,
		// every template applies to bpmn:DataObjectReference.
		Map<String, List<?>> provisionMap = Maps.newHashMap();
		provisionMap.put("bpmn:DataObjectReference", rEQ_UseCaseRepository.find());
				
		for(Map.Entry<String, List<?>> provisionEntries : provisionMap.entrySet()) {
			for(Object provisionEntryObject : provisionEntries.getValue()) {
				// Entries are cast to IBASE_Object to read their id and name; an empty repository
				// result gives an empty list.
				IBASE_Object provisionedObject = (IBASE_Object) provisionEntryObject;
				
				ProcessDesignerElementTemplate entry = new ProcessDesignerElementTemplate();
				entry.setId(beanUtils.getObjectIdentifier(provisionedObject));
				entry.setCockpitId(provisionedObject.getId());
				entry.setName(provisionedObject.getObjname());
				entry.addAppliesTo(provisionEntries.getKey());
				
				// TODO set a lookup property
				ProcessDesignerElementTemplateProperty prop = entry.addProperties();
				prop.setEditable(false);
				prop.setLabel("Name");
				prop.setType("String");
				prop.setValue(provisionedObject.getObjname());
				
				ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
				propBinding.setType("property");
				propBinding.setName("name");
				
				processDesignEntries.add(entry);
			}
		}
		
		// Templates appear in the order the repository returned their use cases.
		return processDesignEntries;
	}


}
