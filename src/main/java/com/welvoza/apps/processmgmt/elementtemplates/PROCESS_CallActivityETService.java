/*
 * Builds process-designer element templates for BPMN call activities, one for each process
 * description fetched from the repository. Each template carries the description's object
 * identifier and raw id, and a display name taken from the multilingual subject when the object
 * supports it. Each also carries two read-only properties. A hidden "Name" property is bound to
 * the element's name, and a "Called Process" property holds the description's process id and is
 * bound to calledElement. The level-group argument only feeds the level-based lookup branch.
 */
package com.welvoza.apps.processmgmt.elementtemplates;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processlevel.PROCESS_ProcessLevelRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("process_CallActivityETService")
@Transactional
public class PROCESS_CallActivityETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate {

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private PROCESS_ProcessLevelRepository pROCESS_ProcessLevelRepository;

    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    @Autowired
    @Qualifier(value="bpmn_ProcessManagementService")
    private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

    /**
     * Returns an empty list when the repository yields no process descriptions.
     */
    @Override
    @SuppressWarnings("unused")
    public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup) {

        List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();
        // A null level group falls back to the technical group before the level branch can use it.
        if (levelGroup == null) levelGroup = PROCESS_LevelGroup.TECHNICAL;

        List<PROCESS_ProcessDescription> process_DescriptionsOnLevel = Lists.newArrayList();

        boolean useLevels = false;


        if (useLevels) {
            PROCESS_ProcessLevel process_ProcessLevelExample = new PROCESS_ProcessLevel(false);

            List<PROCESS_ProcessLevel> processLevels = Lists.newArrayList();

            if (PROCESS_LevelGroup.TECHNICAL.equals(levelGroup)) {
                process_ProcessLevelExample.setLevelGroup(levelGroup);
                processLevels = pROCESS_ProcessLevelRepository.find((Identifiable) process_ProcessLevelExample);
            } else if (PROCESS_LevelGroup.BUSINESS.equals(levelGroup)) {
                process_ProcessLevelExample.setLevelGroup(PROCESS_LevelGroup.BUSINESS);
                processLevels = pROCESS_ProcessLevelRepository.find((Identifiable) process_ProcessLevelExample);

                process_ProcessLevelExample.setLevelGroup(PROCESS_LevelGroup.TECHNICAL);
                processLevels.addAll(pROCESS_ProcessLevelRepository.find((Identifiable) process_ProcessLevelExample));
            } else {
                processLevels = pROCESS_ProcessLevelRepository.find((Identifiable) process_ProcessLevelExample);
            }

            for (PROCESS_ProcessLevel process_ProcessLevel : processLevels) {
                PROCESS_ProcessDescription descriptionsOnSameLevel = new PROCESS_ProcessDescription(false);
                descriptionsOnSameLevel.setProcesslevel(process_ProcessLevel);

                process_DescriptionsOnLevel.addAll(pROCESS_ProcessDescriptionRepository.find((Identifiable) descriptionsOnSameLevel));
            }

            if (process_DescriptionsOnLevel.isEmpty()) return processDesignEntries;

        } else {
            // No process level is set on this example object, unlike the per-level examples built
            // in the other branch.
            PROCESS_ProcessDescription descriptionsOnSameLevel = new PROCESS_ProcessDescription(false);
            process_DescriptionsOnLevel.addAll(pROCESS_ProcessDescriptionRepository.find((Identifiable) descriptionsOnSameLevel));
        }

        // The key of each entry becomes the appliesTo type of every template built from that
        // entry's list. There is one entry here, "bpmn:CallActivity".
        Map<String, List<?>> provisionMap = Maps.newHashMap();
        provisionMap.put("bpmn:CallActivity", process_DescriptionsOnLevel);


        for (Map.Entry<String, List<?>> provisionEntries : provisionMap.entrySet()) {
            for (Object provisionEntryObject : provisionEntries.getValue()) {
                // Every entry comes from the process-description list, which is what lets the
                // casts to IBASE_Object here and to IPROCESS_ProcessDescription further down
                // succeed.
                IBASE_Object feature = (IBASE_Object) provisionEntryObject;

                String featureName;

                // Multilingual objects show their subject text, and others fall back to their
                // object name.
                if (provisionEntryObject instanceof IBASE_ObjectML) {
                    featureName = ((IBASE_ObjectML) provisionEntryObject).getSubjectMLString();
                } else {
                    featureName = feature.valueOfObjname();
                }

                ProcessDesignerElementTemplate entry = new ProcessDesignerElementTemplate();
                // The template id comes from beanUtils' identifier for the object, and the cockpit
                // id keeps the object's raw id alongside it.
                entry.setId(beanUtils.getObjectIdentifier(feature));
                entry.setCockpitId(feature.getId());

                entry.setName(featureName);

                entry.addAppliesTo(provisionEntries.getKey());

                // Set General: Name
                ProcessDesignerElementTemplateProperty prop = entry.addProperties();
                // The name is hidden and not editable, and binding it to the "name" property gives
                // the designer element the description's name.
                prop.setEditable(false);
                prop.setLabel("Name");
                prop.setType("Hidden");
                prop.setValue(entry.getName());
                ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
                propBinding.setType("property");
                propBinding.setName("name");

                // Set Details: Called Element
                prop = entry.addProperties();
                prop.setEditable(false);
                prop.setLabel("Called Process");
                prop.setType("String");
                // Binding the process id to calledElement makes the call activity refer to that
                // process. Locking the field against edits keeps the reference tied to the chosen
                // description.
                prop.setValue(((IPROCESS_ProcessDescription) feature).getProcessid());
                propBinding = prop.addBinding();
                propBinding.setType("property");
                propBinding.setName("calledElement");

                // Add to total list
                processDesignEntries.add(entry);
            }
        }

        // Templates are returned in the order the repository returned the descriptions.
        return processDesignEntries;
    }

}
