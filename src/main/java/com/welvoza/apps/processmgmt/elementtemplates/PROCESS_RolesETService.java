/*
 * Builds process-designer element templates from functional groups and roles. A functional group
 * template applies to "bpmn:CallActivity" only when the level group is MAP. It has a hidden name,
 * width and height properties fixed at 80, a link into the process modeller, and a dropdown whose
 * value is a background colour. A role template applies to participants, pools and lanes and
 * carries only a read-only name with a servicemanagement link. Functional groups come first in the
 * result, followed by roles.
 */
package com.welvoza.apps.processmgmt.elementtemplates;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalgroup.IPROCESS_FunctionalGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateBinding;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_1_1.process.process_functionalgroup.PROCESS_FunctionalGroupRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.service.base.CockpitBPMNElementTemplateBase;
import com.welvoza.server.core.service.base.model.TargetUrl;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("process_RolesETService")
@Transactional
public class PROCESS_RolesETService extends CockpitBPMNElementTemplateBase implements ICockpitProcessElementTemplate
{

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private PROCESS_RoleRepository pROCESS_RoleRepository;

    @Autowired
    private PROCESS_FunctionalGroupRepository pROCESS_FunctionalGroupRepository;

    @Override
    public List<ProcessDesignerElementTemplate> getElementTemplates(PROCESS_LevelGroup levelGroup)
    {

        // Width and height both use this value; it is a string because property values are set as
        // strings here.
        String defaultSize = "80";
        // Fallback colour, written as bare hex; the "#" is added where it is used.
        String bgGreen = "e1f2e1";

        List<ProcessDesignerElementTemplate> processDesignEntries = Lists.newArrayList();
        ProcessDesignerElementTemplate entry;

        List<IBASE_Object> orgList = Lists.newArrayList();
        orgList.addAll(pROCESS_FunctionalGroupRepository.find());

        for (IBASE_Object feature : orgList)
        {
            entry = new ProcessDesignerElementTemplate();
            entry.setId(beanUtils.getObjectIdentifier(feature));
            entry.setCockpitId(feature.getId());
            entry.setName(feature.getObjname());

            // For any other level group the template gets no appliesTo entry at all, yet it is
            // still added to the result.
            if (PROCESS_LevelGroup.MAP.equals(levelGroup))
            {
                entry.addAppliesTo("bpmn:CallActivity");
            }

            ProcessDesignerElementTemplateProperty prop;
            ProcessDesignerElementTemplateBinding propBinding;

            // This name property is hidden, but its binding still sets the element's name.
            prop = entry.addProperties();
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setType("Hidden");
            prop.setValue(feature.getObjname());

            propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("name");

            // appendSVG gets this first property, not the size or colour properties added after
            // it.
            appendSVG(levelGroup, prop, entry, feature);

            List<TargetUrl> targetUrlList = Lists.newArrayList();
            // Functional groups link to the process modeller by id alone, e.g. id 7 gives
            // "apps/process/process-modeller/7", not to a servicemanagement endpoint.
            targetUrlList.add(
                    new TargetUrl("View " + feature.getObjname(), "apps/process/process-modeller/" + feature.getId(), null));

            // Labelled "Name" and holding the link, but its value is the default size and it binds
            // to the shape width attribute.
            prop = entry.addProperties();
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setDescription(getEncodedUrls(targetUrlList));
            prop.setType("String");
            prop.setValue(defaultSize);

            propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("c365ns:shapeWidth");

            // The height property is hidden and uses the same size, so shapes start square.
            prop = entry.addProperties();
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setType("Hidden");
            prop.setValue(defaultSize);

            propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("c365ns:shapeHeight");

            // The label comes from the resource lookup; this dropdown has no binding, and editable
            // is never set on it.
            prop = entry.addProperties();
            prop.setLabel(ResourcesUtil.getPropertyValue("ORGANIZATION_BusinessUnit"));
            prop.setType("Dropdown");
            // The group's own colour is used only for an IPROCESS_FunctionalGroup with a non-blank
            // value; "ff0000" becomes "#ff0000", otherwise the value is "#e1f2e1".
            if (feature instanceof IPROCESS_FunctionalGroup && StringUtils.isNotBlank(((IPROCESS_FunctionalGroup) feature).getDefaultStyleBackgroundColor())) {
                prop.setValue("#" + ((IPROCESS_FunctionalGroup) feature).getDefaultStyleBackgroundColor());
            } else {
                prop.setValue("#"+bgGreen);
            }

            processDesignEntries.add(entry);

        }

        // A new list, so the second loop handles only roles.
        orgList = Lists.newArrayList();
        orgList.addAll(pROCESS_RoleRepository.find());

        for (IBASE_Object feature : orgList)
        {
            entry = new ProcessDesignerElementTemplate();
            entry.setId(beanUtils.getObjectIdentifier(feature));
            entry.setCockpitId(feature.getId());
            entry.setName(feature.getObjname());
            // Roles apply to these three BPMN kinds whatever the level group.
            entry.addAppliesTo("bpmn:Participant");
            entry.addAppliesTo("bpmn:Pool");
            entry.addAppliesTo("bpmn:Lane");

            List<TargetUrl> targetUrlList = Lists.newArrayList();
            targetUrlList.add(
                    new TargetUrl("View " + feature.getObjname(), "apps/servicemanagement/" + CockpitAdapterConverter.getAdapterEndpointName(feature) + "/" + feature.getId(), null));
            // Roles get no appendSVG call and no size properties, only this read-only name with
            // its link.
            ProcessDesignerElementTemplateProperty prop = entry.addProperties();
            prop.setEditable(false);
            prop.setLabel("Name");
            prop.setDescription(getEncodedUrls(targetUrlList));
            prop.setType("String");
            prop.setValue(feature.getObjname());

            ProcessDesignerElementTemplateBinding propBinding = prop.addBinding();
            propBinding.setType("property");
            propBinding.setName("name");

            processDesignEntries.add(entry);

        }

        return processDesignEntries;

    }

}
