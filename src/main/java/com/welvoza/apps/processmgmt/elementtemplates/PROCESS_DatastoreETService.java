/*
 * Builds process-designer element templates from repository records: each service and each tech
 * service becomes a template for "bpmn:DataStoreReference", and each data definition becomes one
 * for "bpmn:DataObjectReference". Every template gets one read-only "Name" property, bound to the
 * BPMN "name" attribute, whose value is the record's name and whose description holds an encoded
 * "View" link. The inherited appendSVG adds the rest, using the level group passed in. The result
 * lists services, then tech services, then data definitions, each group in repository order.
 */
package com.welvoza.apps.processmgmt.elementtemplates;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_1_1.process.process_datadefinition.PROCESS_DataDefinitionRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.service.base.model.TargetUrl;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("process_DatastoreETService")
@Transactional
public class PROCESS_DatastoreETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate
{

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private SERVICE_ServiceRepository sERVICE_ServiceRepository;

    @Autowired
    private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;

    @Autowired
    private PROCESS_DataDefinitionRepository pROCESS_DataDefinitionRepository;

    /**
     * Returns a new list on each call, which is empty rather than null when the repositories
     * return nothing; levelGroup is only passed on to appendSVG.
     */
    @Override
    public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup)
    {
        List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();
        ProcessDesignerElementTemplate entry;

        // Services and tech services go into one IBASE_Object list, so a single loop builds both
        // kinds with the same settings.
        List<IBASE_Object> dataReference = Lists.newArrayList();

        dataReference.addAll(sERVICE_ServiceRepository.find());
        dataReference.addAll(sERVICE_TechServiceRepository.find());

        for (IBASE_Object feature : dataReference)
        {
            entry = new ProcessDesignerElementTemplate();
            // The template id comes from beanUtils, while cockpitId keeps the record's own id.
            entry.setId(beanUtils.getObjectIdentifier(feature));
            entry.setCockpitId(feature.getId());
            entry.setName(feature.getObjname());
            entry.addAppliesTo("bpmn:DataStoreReference");

            List<TargetUrl> targetUrlList = Lists.newArrayList();
            // The link joins the adapter endpoint name for the record with its id, e.g. endpoint
            // "x" and id 42 give "apps/servicemanagement/x/42".
            targetUrlList.add(
                    new TargetUrl("View " + feature.getObjname(), "apps/servicemanagement/" + CockpitAdapterConverter.getAdapterEndpointName(feature) + "/" + feature.getId(), null));
            ProcessDesignerElementTemplateProperty prop = entry.addProperties();
            // Non-editable, so the designer shows the name but the user cannot change it there.
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setDescription(getEncodedUrls(targetUrlList));
            prop.setType("String");
            prop.setValue(feature.getObjname());

            // A "property" binding named "name" writes the value into the BPMN element's name
            // attribute.
            ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("name");

            // appendSVG is inherited; it receives the level group, the name property and the
            // entry.
            appendSVG(levelGroup, prop, entry, feature);

            processDesignEntries.add(entry);
        }

        // A new list is assigned rather than clearing the old one, so the second loop sees only
        // data definitions.
        dataReference = Lists.newArrayList();
        dataReference.addAll(pROCESS_DataDefinitionRepository.find());

        for (IBASE_Object feature : dataReference)
        {
            entry = new ProcessDesignerElementTemplate();
            entry.setId(beanUtils.getObjectIdentifier(feature));
            entry.setCockpitId(feature.getId());
            entry.setName(feature.getObjname());
            // Apart from this appliesTo value, data definitions are built exactly like services,
            // including the servicemanagement link.
            entry.addAppliesTo("bpmn:DataObjectReference");

            List<TargetUrl> targetUrlList = Lists.newArrayList();
            targetUrlList.add(
                    new TargetUrl("View " + feature.getObjname(), "apps/servicemanagement/" + CockpitAdapterConverter.getAdapterEndpointName(feature) + "/" + feature.getId(), null));
            ProcessDesignerElementTemplateProperty prop = entry.addProperties();
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setDescription(getEncodedUrls(targetUrlList));
            prop.setType("String");
            prop.setValue(feature.getObjname());

            ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("name");

            appendSVG(levelGroup, prop, entry, feature);

            processDesignEntries.add(entry);
        }

        return processDesignEntries;
    }

}
