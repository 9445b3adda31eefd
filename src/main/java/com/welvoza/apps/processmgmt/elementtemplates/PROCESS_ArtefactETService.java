/*
 * Builds the list of element templates the process designer offers for BPMN data object
 * references, with one entry per object read from the artefact, touchpoint and touchpoint action
 * repositories. Each entry carries two identifiers, a display name and a single read-only property
 * whose binding copies the object's name into the diagram element. The inherited appendSVG adds
 * the icon after the property is set up.
 */
package com.welvoza.apps.processmgmt.elementtemplates;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_1_1.crm.crm_touchpoint.CRM_TouchpointRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_touchpointaction.CRM_TouchpointActionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_artefact.PROCESS_ArtefactRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Offers every process artefact, touchpoint and touchpoint action as a template for BPMN data
 * object references.
 */
@Service("process_ArtefactETService")
@Transactional
public class PROCESS_ArtefactETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate {

    /**
     * Supplies the identifier stored as the template id, which is kept apart from the raw object
     * id.
     */
    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private PROCESS_ArtefactRepository pROCESS_ArtefactRepository;

    @Autowired
    private CRM_TouchpointRepository cRM_TouchpointRepository;

    @Autowired
    private CRM_TouchpointActionRepository cRM_TouchpointActionRepository;

    /**
     * Every call reads all three repositories again and builds new entries, so nothing is kept
     * between calls; empty repositories give an empty list.
     */
    @Override
    public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup) {

        List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();

        // Typed as IBASE_Object so that the three kinds of object can share one loop.
        List<IBASE_Object> templateObjects = Lists.newArrayList();

        // Entries appear in this order: artefacts, then touchpoints, then touchpoint actions.
        templateObjects.addAll(pROCESS_ArtefactRepository.find());
        templateObjects.addAll(cRM_TouchpointRepository.find());
        templateObjects.addAll(cRM_TouchpointActionRepository.find());

        for (IBASE_Object feature : templateObjects) {
            ProcessDesignerElementTemplate entry = new ProcessDesignerElementTemplate();
            // The template id comes from the bean identifier, while the cockpit id keeps the
            // object's own id for lookups back into the data.
            entry.setId(beanUtils.getObjectIdentifier(feature));
            entry.setCockpitId(feature.getId());

            // The object name is followed by the resource label of its class, e.g. "Invoice (" +
            // label for "PROCESS_Artefact" + ")".
            entry.setName(feature.getObjname() + " (" + ResourcesUtil.getPropertyValue(feature.getClass().getSimpleName()) + ")");

            // Restricts the template to data object references, so it is not offered for other
            // BPMN elements.
            entry.addAppliesTo("bpmn:DataObjectReference");

            // A read-only name property bound to the BPMN "name" attribute, so the diagram shows
            // the object's name.
            ProcessDesignerElementTemplateProperty prop = entry.addProperties();
            // Not editable, so the designer cannot change a name that comes from the stored
            // object.
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setType("String");

            prop.setValue(feature.getObjname());
            ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
            // A binding of type "property" writes the value to the element attribute given by the
            // name below.
            propBinding.setType("property");
            propBinding.setName("name");

            // The level group is used only for the icon.
            this.appendSVG(levelGroup, prop, entry, feature);

            processDesignEntries.add(entry);

        }

        return processDesignEntries;
    }


}
