/*
 * Validates a data-exchange relationship before it is persisted. The listener passes each
 * relationship event source to validateTemplate. That method resolves the object named by
 * getLinktarget2createnew through ClassManager and logs coded errors when the object is not
 * flagged as a template or the relationship has no transfer profile. It then checks that the
 * object's external content provider context matches the one on link type 2.
 * validateRelationshipForContexts makes the same kind of comparison between link type 1 and a
 * supplied context, without logging. The boolean results go to direct callers; onApplicationEvent
 * discards them.
 */
package com.welvoza.apps.dataexchange.eventhandler;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.event.module_1_1.dataexchange.dtx_relationshipdatavalidator_prepersist.DTX_RelationshipDataValidator_PrepersistEvent;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("dtx_RelationshipDataValidatorService")
public class DTX_RelationshipDataValidatorService implements ApplicationListener<DTX_RelationshipDataValidator_PrepersistEvent> {

    @Autowired
    private ClassManager classManager;

    @Override
    public void onApplicationEvent(DTX_RelationshipDataValidator_PrepersistEvent event) {

        // Event sources of any other type are ignored.
        if(event.getSource() instanceof IDTX_Relationship) {
            validateTemplate((IDTX_Relationship)event.getSource());
        }
    }

    public boolean validateTemplate(IDTX_Relationship relationshipInstance) {

        boolean success = true;

        // When no create-new target id is set, nothing is checked and the method returns true.
        if(relationshipInstance != null && StringUtils.isNotBlank(relationshipInstance.getLinktarget2createnew())) {

            IBASE_Object templateInstance = classManager.getObjectById(relationshipInstance.getLinktarget2createnew(), false);

            // An id that resolves to no object skips both error checks and reaches
            // validateRelationshipForInstance with null, which then returns true.
            if(templateInstance != null) {
                // A null template flag counts the same as false.
                if(templateInstance.getObjtemplate() == null || !templateInstance.getObjtemplate()) {
                    CockpitLogging.addError("DTXV0000057", new String[]{templateInstance.getObjname()});
                }

                if(relationshipInstance.getLinkdatatransferprofile() == null) {
                    CockpitLogging.addError("DTXV0000064", new String[]{});
                }
            }

            if(success) {

                // Only link type 2's context is compared, and the second instance is passed as
                // null.
                success = validateRelationshipForInstance(relationshipInstance, templateInstance, null);
            }
        }

        return success;
    }

    public boolean validateRelationshipForContexts(IDTX_Relationship relationshipInstance, IDTX_ContentProviderContext context1, IDTX_ContentProviderContext context2) {

        boolean success = true;

        if(relationshipInstance != null) {

            final ILINK_LinkType linkTypeSource = relationshipInstance.getLinktype1();

            // A null context1 is treated as a match and yields true.
            if(context1 != null) {

                if(context1 != null && linkTypeSource != null && linkTypeSource.getObjexternalcontentprovidercontext() != null) {

                    // Fails without logging when link type 1's context id differs from context1's;
                    // a missing link type or link-type context also fails, in the else branch.
                    if(!linkTypeSource.getObjexternalcontentprovidercontext().getId().equals(context1.getId())) {
                        success = false;
                    }
                } else {

                    success = false;
                }
            }
        }

        return success;
    }

    public boolean validateRelationshipForInstance(IDTX_Relationship relationshipInstance, IBASE_Object instance1, IBASE_Object instance2) {

        boolean success = true;

        if(relationshipInstance != null) {

            final ILINK_LinkType linkTypeTarget = relationshipInstance.getLinktype2();

            // A null instance1 counts as valid, so a template id that resolved to nothing passes.
            if(instance1 != null) {
                if (instance1.getObjexternalcontentprovidercontext() != null && linkTypeTarget != null && linkTypeTarget.getObjexternalcontentprovidercontext() != null) {

                    if(!linkTypeTarget.getObjexternalcontentprovidercontext().getId().equals(instance1.getObjexternalcontentprovidercontext().getId())) {
                        success = false;

                        // Error arguments are the instance's context name first, then link type
                        // 2's context name.
                        CockpitLogging.addError("DTXV0000042", new String[]{instance1.getObjexternalcontentprovidercontext().getObjname(), linkTypeTarget.getObjexternalcontentprovidercontext().getObjname()});
                    }
                } else {

                    // Fails without a logged error when the instance or the link type lacks a
                    // context, or link type 2 is unset.
                    success = false;
                }
            }
        }

        return success;
    }
}
