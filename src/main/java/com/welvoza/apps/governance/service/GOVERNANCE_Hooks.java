package com.welvoza.apps.governance.service;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.repository.module_1_1.task.task_checklistentry.TASK_ChecklistEntryRepository;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Derives item identifiers and fills defaults when governance objects are updated. Each branch
 * acts only on fields that are still blank or null, so a repeated update keeps values already set.
 */
@Component
@Transactional
public class GOVERNANCE_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {
    private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_Hooks.class);

    @Autowired
    private HookUtils hookUtils;

    @Autowired
    private TASK_ChecklistEntryRepository tASK_ChecklistEntryRepository;

    public int getSortOrder() {
        return 10;
    }

    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
        if (targetObject != null) {
            if (targetObject instanceof IGOVERNANCE_Finding) {
                IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding) targetObject;
                String numeratorName = "Finding";
                String format = "F-${year}-${number4digits}";
                // Findings are numbered F-<year>-NNNN from the "Finding" numerator.
                hookUtils.updateItemIdentifier(finding, numeratorName, format);

                // init default checklistItem
                if (finding != null
                    && !finding.getResultingMeasures().isEmpty()
                    && finding.getChecklistItems().isEmpty())
                {
                    TASK_ChecklistEntry checklistEntry = tASK_ChecklistEntryRepository.getNewWithDefaults();
                    checklistEntry.setSubjectMLString_de(finding.getSubjectMLString_de());
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotBlank(finding.getJustification_de())) {
                        StringUtils.addToSB(sb, "<strong>Begründung</strong><br/>");
                        // The description is HTML, so line breaks become <br/>. The blank line
                        // separates the justification from the recommendation.
                        StringUtils.addToSB(sb, (finding.getJustification_de().replace("\n", "<br/>") + "<br/><br/>"));
                    }
                    if (StringUtils.isNotBlank(finding.getRecommendation_de())) {
                        StringUtils.addToSB(sb, "<strong>Umsetzungsempfehlung</strong><br/>");
                        StringUtils.addToSB(sb, (finding.getRecommendation_de().replace("\n", "<br/>")));
                    }
                    checklistEntry.setDescriptionMLString_de(sb.toString());
                    checklistEntry.setObjectInstance(finding.getId());
                    checklistEntry.setCurrentstategroup(STATE_statusgroup.OPEN);
                    tASK_ChecklistEntryRepository.save(checklistEntry);
                    finding.addChecklistItems(checklistEntry);
                    logDiff(targetObject, null, "checklistItems", "Added default check list entry");
                }

                // update objectInstance from the source responses if not given
                String objectInstanceId = finding.getObjectInstance();
                if (StringUtils.isBlank(objectInstanceId)) {
                    if (StringUtils.isBlank(objectInstanceId)
                            && !finding.getFindingSourceResponses().isEmpty())
                    {
                        // A response's own object instance, or else that of its forResponse, ends the
                        // search. The value left after the loop is written back, even if it is still blank.
                        Iterator<IPOLL_ResponseEntry> ipollIterator = finding.getFindingSourceResponses().iterator();
                        while (ipollIterator.hasNext()) {
                            IPOLL_ResponseEntry pollResponse = ipollIterator.next();
                            objectInstanceId = pollResponse.getObjectInstance();
                            if (StringUtils.isNotBlank(objectInstanceId)) {
                                break;
                            }
                            if (StringUtils.isBlank(objectInstanceId) && pollResponse.getForResponse() != null) {
                                objectInstanceId = pollResponse.getForResponse().getObjectInstance();
                                if (StringUtils.isNotBlank(objectInstanceId)) {
                                    LOGGER.info("Set objectInstance for finding to {} as found in response {}", objectInstanceId,
                                            pollResponse.getForResponse());
                                    break;
                                }
                            }
                        }
                    }
                    finding.setObjectInstance(objectInstanceId);
                }
            } else if (targetObject instanceof GOVERNANCE_Barrier) {
                GOVERNANCE_Barrier barrier = (GOVERNANCE_Barrier) targetObject;
                String numeratorName = "";
                String prefix = "";
                if (barrier.getBarControlType() != null) {
                    // Each control type has its own numerator, so O-0001, P-0001 and T-0001 can
                    // all exist. Without a control type, no identifier is set.
                    numeratorName = "GOVERNANCE_Barrier_" + barrier.getBarControlType();
                    switch (barrier.getBarControlType()) {
                    case ORGANIZATIONAL:
                        prefix = "O";
                        break;
                    case PHYSICAL:
                        prefix = "P";
                        break;
                    case TECHNICAL:
                        prefix = "T";
                        break;
                    }

                    String format = prefix + "-${number4digits}";
                    hookUtils.updateItemIdentifier((IBASE_ObjectMLWithWorkflow) targetObject, numeratorName, format);
                }
            } else if (targetObject instanceof GOVERNANCE_BarrierReact) {
                String prefix = "R";
                String numeratorName = "GOVERNANCE_BarrierReact";
                String format = prefix + "-${number4digits}";
                hookUtils.updateItemIdentifier((IBASE_ObjectMLWithWorkflow) targetObject, numeratorName, format);
            } else if (targetObject instanceof IGOVERNANCE_AuditPlanDefinition) {
                String format = "F-${year}-${number4digits}";
                hookUtils.updateItemIdentifier((IBASE_ObjectMLWithWorkflow) targetObject, "IGOVERNANCE_AuditPlanDefinition",
                                               format);
            } else if (targetObject instanceof IGOVERNANCE_AuditPlan) {
                IGOVERNANCE_AuditPlan instance = (IGOVERNANCE_AuditPlan) targetObject;

                // build prefix for potential identifier
                final String formatPrefix = "APRG" + "-";

                // set number if not given
                if (StringUtils.isBlank(instance.getItemIdentifier())) {
                    String format = "${year}" + "-${number4digits}";
                    hookUtils.updateItemIdentifier(instance, "IGOVERNANCE_AuditPlan", formatPrefix + format);
                }

                // set audittype in all entries if not yet given
                IGOVERNANCE_AuditType auditType = instance.getPlanType();
                // Entries that already have an audit type keep it. Only entries with a null type
                // get the plan type.
                if (auditType != null) {
                    for (IGOVERNANCE_AuditPlanEntry planEntry : instance.getPlanEntries()) {
                        if (planEntry.getAuditType() == null) {
                            planEntry.setAuditType(auditType);
                        }
                    }
                }

            } else if (targetObject instanceof IGOVERNANCE_AuditPlanEntry) {
                IGOVERNANCE_AuditPlanEntry instance = (IGOVERNANCE_AuditPlanEntry) targetObject;
                String currentYear = DateUtils.getYear(DateUtils.now());

                // build prefix for potential identifier
                String formatPrefix = "AUDIT" + "-";
                IGOVERNANCE_AuditType auditType = instance.getAuditType();
                if (auditType == null
                        && instance.getAuditDefinition() != null)
                {
                    auditType = instance.getAuditDefinition().getAuditType();
                }
                if (auditType != null) {
                    if (StringUtils.isNotBlank(auditType.getItemIdentifierPrefix())) {
                        formatPrefix = auditType.getItemIdentifierPrefix() + "-";
                    } else {
                        String auditTypeName = StringUtils.toUpperCase(auditType.getSubjectMLString());
                        String auditTypeNamePrefix = StringUtils.removeButKeepLettersAndNumbers(auditTypeName);
                        auditTypeNamePrefix = StringUtils.left(auditTypeNamePrefix, 5);
                        formatPrefix = auditTypeNamePrefix + "-";
                    }
                }

                // set number if not given
                if (StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isBlank(instance.getItemIdentifier())) {
                    Date forDate = DateUtils.getFirstNotEmpty(new Date[] { instance.getStartdateis(), instance.getStartdateplan(),
                            instance.getObjlastmodified(), instance.getObjcreation(), DateUtils.now() });
                    currentYear = DateUtils.getYear(forDate);
                    String format = currentYear + "-${number4digits}";
                    hookUtils.updateCurrentnumber(instance,
                                                  "IGOVERNANCE_AuditPlanEntry " + currentYear, formatPrefix + format,
                                                  instance.getAuditTypeId() + "_" + currentYear);
                            instance.setItemIdentifier(instance.getCurrentnumber());
                } else if (StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isNotBlank(instance.getItemIdentifier())) {
                    instance.setCurrentnumber(instance.getItemIdentifier());
                }

                if (instance != null && instance.getAuditSchedules() != null) {
                    for (IGOVERNANCE_Audit audit : instance.getAuditSchedules()) {
                        // The entry is passed along so that its audits can inherit the audit
                        // definition and type.
                        updateAudit(audit, instance);
                    }
                }

            } else if (targetObject instanceof IGOVERNANCE_Audit) {
                IGOVERNANCE_Audit instance = (IGOVERNANCE_Audit) targetObject;
                updateAudit(instance, null);
            }
        }
    }

    /**
     * Shared numbering for audits. It is called directly for an audit, or once per scheduled audit
     * of a plan entry, which then passes that entry.
     */
    private void updateAudit(IGOVERNANCE_Audit instance, IGOVERNANCE_AuditPlanEntry planEntry) {
        if (instance != null) {
            String currentYear = DateUtils.getYear(DateUtils.now());

            // set audit definition and type from the plan entry if not given
            if (instance.getAuditDefinition() == null && planEntry != null) {
                instance.setAuditDefinition(planEntry.getAuditDefinition());
                if (instance.getAuditType() == null && planEntry.getAuditDefinition() != null) {
                    instance.setAuditType(planEntry.getAuditDefinition().getAuditType());
                }
            }

            // build prefix for potential identifier
            String formatPrefix = "AUDIT" + "-";
            IGOVERNANCE_AuditType auditType = instance.getAuditType();
            if (auditType == null
                    && instance.getAuditDefinition() != null)
            {
                auditType = instance.getAuditDefinition().getAuditType();
            }
            // Prefix rule: an explicit type prefix wins. Otherwise the upper-cased type name,
            // reduced and cut to at most 5 characters, is used; "Internal Audit" gives "INTER-".
            // With no type at all the prefix stays "AUDIT-".
            if (auditType != null) {
                if (StringUtils.isNotBlank(auditType.getItemIdentifierPrefix())) {
                    formatPrefix = auditType.getItemIdentifierPrefix() + "-";
                } else {
                    String auditTypeName = StringUtils.toUpperCase(auditType.getSubjectMLString());
                    String auditTypeNamePrefix = StringUtils.removeButKeepLettersAndNumbers(auditTypeName);
                    auditTypeNamePrefix = StringUtils.left(auditTypeNamePrefix, 5);
                    formatPrefix = auditTypeNamePrefix + "-";
                }
            }

            // set start and end dates if not given but completed
            if (STATE_statusgroup.COMPLETED.equals(instance.getCurrentstategroup())) {
                if (instance.getStartdateis() == null && instance.getStartdateplan() != null) {
                    instance.setStartdateis(instance.getStartdateplan());
                }
                if (instance.getEnddateis() == null && instance.getEnddateplan() != null) {
                    instance.setEnddateis(instance.getEnddateplan());
                }
            }

            // if manual number is given we have to fix the itemidentifier like the number
            // if not fitting the correct type prefix
            if (StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isNotBlank(instance.getItemIdentifier())
                    && !StringUtils.startsWith(instance.getItemIdentifier(), formatPrefix))
            {
                instance.setItemIdentifier(null);
                instance.setCurrentnumber(null);
                LOGGER.info("Force update itemIdentifier and currentnumber for audit {}", instance.getObjname());
            }

            // set number if not given
            if (StringUtils.equals(instance.getCurrentnumber(), "reset")
                    || (StringUtils.isBlank(instance.getCurrentnumber())
                            && StringUtils.isBlank(instance.getItemIdentifier())))
            {
                if (StringUtils.equals(instance.getCurrentnumber(), "reset")) {
                    instance.setCurrentnumber(null);
                }

                // The number year comes from the first date present: actual start, planned start,
                // last modified, creation, then now. A later change to those dates does not
                // renumber.
                Date forDate = DateUtils.getFirstNotEmpty(new Date[] { instance.getStartdateis(), instance.getStartdateplan(),
                        instance.getObjlastmodified(), instance.getObjcreation(), DateUtils.now() });
                currentYear = DateUtils.getYear(forDate);

                String format = currentYear + "-${number4digits}";
                // The numerator name includes the year, so counting starts over per year. The last
                // argument is the audit type id joined with the year; a null id becomes the text
                // "null" through string concatenation.
                hookUtils.updateCurrentnumber(instance,
                                              "IGOVERNANCE_Audit " + currentYear, formatPrefix + format,
                                              instance.getAuditTypeId() + "_" + currentYear);
                instance.setItemIdentifier(instance.getCurrentnumber());
            } else if (StringUtils.isBlank(instance.getCurrentnumber()) && StringUtils.isNotBlank(instance.getItemIdentifier())) {
                instance.setCurrentnumber(instance.getItemIdentifier());
            }
        }
    }

    /**
     * The classes listed here receive these hook calls. onUpdate dispatches on the matching
     * interfaces.
     */
    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(GOVERNANCE_Finding.class);
        hookForClasses.add(GOVERNANCE_Audit.class);
        hookForClasses.add(GOVERNANCE_AuditPlan.class);
        hookForClasses.add(GOVERNANCE_AuditPlanEntry.class);
        hookForClasses.add(GOVERNANCE_Barrier.class);
        hookForClasses.add(GOVERNANCE_BarrierReact.class);

        return hookForClasses;
    }
}
