/*
 * Turns stored software features and service applications into element templates for the process
 * designer. Each software feature yields a template that applies to bpmn:DataObjectReference, and
 * each service application yields one that applies to bpmn:DataStoreReference. Every template
 * carries one non-editable String property labelled Name. That property is prefilled with the
 * object's name and bound to the element's name property, so placing the template names the
 * diagram element after the stored object.
 */
package com.welvoza.apps.servicemgmt.service.processengine;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplicationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("service_DataETService")
@Transactional
public class SERVICE_DataETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate {

	@Autowired
	private BeanUtils beanUtils;

	@Autowired
	private SERVICE_SoftwareFeatureRepository service_SoftwareFeatureRepository;

	@Autowired
	private SERVICE_ServiceApplicationRepository service_ServiceApplicationRepository;
	
	@Override
	public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup) {
		List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();
		
		// Keys are the BPMN element types a template applies to, and values are the objects
		// offered for that type; because this is a HashMap, the order in which the two groups
		// appear in the result is not fixed.
		Map<String, List<?>> provisionMap = Maps.newHashMap();
		provisionMap.put("bpmn:DataObjectReference", service_SoftwareFeatureRepository.find());
		provisionMap.put("bpmn:DataStoreReference", service_ServiceApplicationRepository.find());
		
		for(Map.Entry<String, List<?>> provisionEntries : provisionMap.entrySet()) {
			for(Object provisionEntryObject : provisionEntries.getValue()) {
				// The cast requires each repository entry to implement IBASE_Object; any other
				// entry throws ClassCastException and aborts the whole list.
				IBASE_Object provisionInstance = (IBASE_Object)provisionEntryObject;
				ProcessDesignerElementTemplate entry = new ProcessDesignerElementTemplate();
				// The template id comes from BeanUtils' object identifier, while cockpitId carries
				// the object's own id.
				entry.setId(beanUtils.getObjectIdentifier(provisionInstance));
				entry.setCockpitId(provisionInstance.getId());
				entry.setName(provisionInstance.getObjname());
				entry.addAppliesTo(provisionEntries.getKey());
				
				ProcessDesignerElementTemplateProperty prop = entry.addProperties();
				prop.setEditable(false); 
				prop.setLabel("Name");
				prop.setType("String");
				prop.setValue(provisionInstance.getObjname());
				
				// A binding of type property named name ties the property's value to the element
				// property called name.
				ProcessDesignerElementTemplateBinding propBinding = prop.addBinding(); 
				propBinding.setType("property"); 
				propBinding.setName("name");
				
	            processDesignEntries.add(entry);
			}
		}
		
		return processDesignEntries;
	}
}
