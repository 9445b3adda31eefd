/*
 * Holds the state of one value as it passes through a transfer between two content provider
 * contexts. It carries the profile entry behind the transfer, the source and target sync fields
 * with their contexts, and the value read in several string forms. It also holds a raw custom
 * field value with its source record, a list of domain objects, a work item and three flags. Apart
 * from setValue, every method is a plain getter or setter for a field of the same name, so callers
 * decide which fields get filled and when they are read.
 */
package com.welvoza.apps.dataexchange.converter;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;

import java.util.List;

/**
 * Setters store the given reference as is and getters return that same reference, so a list or
 * domain object passed in stays shared with the caller and is not copied.
 */
public class DTX_DataTransferObject  {
    private DTX_TransferProfileEntry transferProfileEntry;
    /**
     * Plain form of the read value. setValue writes the same string here and into the _de, _en and
     * statusName variants. The owner, filed-against and planned-for names below change only
     * through their own setters.
     */
    private String stringValueRead;
    private String stringValueRead_de;
    private String stringValueRead_en;
    private String stringValueRead_statusName;
    private String ownedByName;
    private String filedAgainstName;
    private String plannedForName;
    private String parentIdentifier;
    /**
     * Typed as Object, so any value can be stored here and readers must cast it to the type they
     * expect. It is kept apart from customFieldValueSource, which holds the custom field value
     * record itself.
     */
    private Object customFieldValue;
    private BASE_CustomFieldValue customFieldValueSource;
    /**
     * The wildcard type lets a list of any IBASE_Object subtype be stored. Code holding the result
     * of getListValue can read elements only as IBASE_Object and can add nothing to the list
     * through that reference except null.
     */
    private List<? extends IBASE_Object> listValue;
    private ICCM_WorkItem ccm_WorkItemInstance;
    private DTX_ContentProviderContext syncFieldSourceContext;
    private DTX_SyncField syncFieldSource;
    private DTX_ContentProviderContext syncFieldTargetContext;
    private DTX_SyncField syncFieldTarget;
    /**
     * Starts true, so a transfer counts as permitted until some step calls
     * setOperationPermitted(false). The other two boolean flags start false.
     */
    private boolean operationPermitted = true;
    private boolean transferValueAssignmentEntryFound;
    /**
     * Stored as an unparsed string; nothing in this class evaluates it.
     */
    private String transferskipifcurrentvalueexprInValueAssignment;
    private boolean conversionPerformed;

    public String getStringValueRead() {
        return stringValueRead;
    }

    public void setStringValueRead(String stringValueRead) {
        this.stringValueRead = stringValueRead;
    }

    public String  getStringValueRead_de() {
        return stringValueRead_de;
    }

    public void setStringValueRead_de(String  stringValueRead_de) {
        this.stringValueRead_de = stringValueRead_de;
    }

    public String  getStringValueRead_en() {
        return stringValueRead_en;
    }

    public void setStringValueRead_en(String  stringValueRead_en) {
        this.stringValueRead_en = stringValueRead_en;
    }

    public String getStringValueRead_statusName() {
        return stringValueRead_statusName;
    }

    public void setStringValueRead_statusName(String stringValueRead_statusName) {
        this.stringValueRead_statusName = stringValueRead_statusName;
    }

    public String getFiledAgainstName() {
        return filedAgainstName;
    }

    public void setFiledAgainstName(String filedAgainstName) {
        this.filedAgainstName = filedAgainstName;
    }

    public String getPlannedForName() {
        return plannedForName;
    }

    public void setPlannedForName(String plannedForName) {
        this.plannedForName = plannedForName;
    }

    public Object getCustomFieldValue() {
        return customFieldValue;
    }

    public void setCustomFieldValue(Object customFieldValue) {
        this.customFieldValue = customFieldValue;
    }

    public BASE_CustomFieldValue getCustomFieldValueSource() {
        return customFieldValueSource;
    }

    public void setCustomFieldValueSource(BASE_CustomFieldValue customFieldValueSource) {
        this.customFieldValueSource = customFieldValueSource;
    }

    public ICCM_WorkItem getCcm_WorkItemInstance() {
        return ccm_WorkItemInstance;
    }

    public void setCcm_WorkItemInstance(ICCM_WorkItem ccm_WorkItemInstance) {
        this.ccm_WorkItemInstance = ccm_WorkItemInstance;
    }

    public DTX_SyncField getSyncFieldSource() {
        return syncFieldSource;
    }

    public void setSyncFieldSource(DTX_SyncField syncFieldSource) {
        this.syncFieldSource = syncFieldSource;
    }

    public DTX_SyncField getSyncFieldTarget() {
        return syncFieldTarget;
    }

    public void setSyncFieldTarget(DTX_SyncField syncFieldTarget) {
        this.syncFieldTarget = syncFieldTarget;
    }

    public boolean isConversionPerformed() {
        return conversionPerformed;
    }

    public void setConversionPerformed(boolean conversionPerformed) {
        this.conversionPerformed = conversionPerformed;
    }

    public boolean isTransferValueAssignmentEntryFound() {
        return transferValueAssignmentEntryFound;
    }

    public void setTransferValueAssignmentEntryFound(boolean transferValueAssignmentEntryFound) {
        this.transferValueAssignmentEntryFound = transferValueAssignmentEntryFound;
    }

    public boolean isOperationPermitted() {
        return operationPermitted;
    }

    public void setOperationPermitted(boolean operationPermitted) {
        this.operationPermitted = operationPermitted;
    }

    public List<? extends IBASE_Object> getListValue() {
        return listValue;
    }

    public void setListValue(List<? extends IBASE_Object> listValue) {
        this.listValue = listValue;
    }

    public DTX_ContentProviderContext getSyncFieldSourceContext() {
        return syncFieldSourceContext;
    }

    public void setSyncFieldSourceContext(DTX_ContentProviderContext syncFieldSourceContext) {
        this.syncFieldSourceContext = syncFieldSourceContext;
    }

    public DTX_ContentProviderContext getSyncFieldTargetContext() {
        return syncFieldTargetContext;
    }

    public void setSyncFieldTargetContext(DTX_ContentProviderContext syncFieldTargetContext) {
        this.syncFieldTargetContext = syncFieldTargetContext;
    }

    /**
     * Overwrites all four read-value strings with the same argument, null included, and leaves
     * every other field alone. For example, setValue("Done") makes getStringValueRead,
     * getStringValueRead_de, getStringValueRead_en and getStringValueRead_statusName all return
     * "Done", while getOwnedByName keeps its earlier value.
     */
    public void setValue(String targetValue){
        setStringValueRead(targetValue);
        setStringValueRead_de(targetValue);
        setStringValueRead_en(targetValue);
        setStringValueRead_statusName(targetValue);
    }

    public String getParentIdentifier() {
        return parentIdentifier;
    }

    public void setParentIdentifier(String parentIdentifier) {
        this.parentIdentifier = parentIdentifier;
    }

    public DTX_TransferProfileEntry getTransferProfileEntry() {
        return transferProfileEntry;
    }

    public void setTransferProfileEntry(DTX_TransferProfileEntry transferProfileEntry) {
        this.transferProfileEntry = transferProfileEntry;
    }

    public String getTransferskipifcurrentvalueexprInValueAssignment() {
        return transferskipifcurrentvalueexprInValueAssignment;
    }

    public void setTransferskipifcurrentvalueexprInValueAssignment(String transferskipifcurrentvalueexprInValueAssignment) {
        this.transferskipifcurrentvalueexprInValueAssignment = transferskipifcurrentvalueexprInValueAssignment;
    }

    public String getOwnedByName() {
        return ownedByName;
    }

    public void setOwnedByName(String ownedByName) {
        this.ownedByName = ownedByName;
    }
}
