/*
 * Describes one transfer from a source field in a source context to a target field in a target
 * context, with two detail values, a transfer type, a sort key and the transfer profile entry. The
 * ForContext methods let a caller holding one context ask for its side of the entry. Each one
 * compares the given context's id with the target context first and then with the source context,
 * so if both share that id the target side wins. A context that matches neither side yields null
 * or an empty string.
 */
package com.welvoza.apps.dataexchange.dataflow.model;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;

import java.io.Serializable;

public class DTX_DataFlowFieldEntry implements Serializable{

    private static final long                     serialVersionUID         = 1L;

    private IDTX_TransferProfileEntry             transferProfileEntry;

    private IDTX_SyncField                        sourceField;

    private IDTX_ContentProviderContext           sourceContext;

    private IDTX_SyncField                        targetField;

    private IDTX_ContentProviderContext           targetContext;

    private String                                syncField1DetailValue;

    private DTX_TransferType                      transferType;

    private String                                syncField2DetailValue;

    private String                                sortKey;

    public IDTX_SyncField getSourceField() {
        return this.sourceField;
    }

    public void setSourceField(final IDTX_SyncField sourceField) {
        this.sourceField = sourceField;
    }

    public IDTX_ContentProviderContext getSourceContext() {
        return this.sourceContext;
    }

    public void setSourceContext(final IDTX_ContentProviderContext sourceContext) {
        this.sourceContext = sourceContext;
    }

    public IDTX_SyncField getTargetField() {
        return this.targetField;
    }

    public void setTargetField(final IDTX_SyncField targetField) {
        this.targetField = targetField;
    }

    public IDTX_ContentProviderContext getTargetContext() {
        return this.targetContext;
    }

    public void setTargetContext(final IDTX_ContentProviderContext targetContext) {
        this.targetContext = targetContext;
    }

    public String getSyncField1DetailValue() {
        return this.syncField1DetailValue;
    }

    public void setSyncField1DetailValue(final String pSyncField1DetailValue) {
        this.syncField1DetailValue = pSyncField1DetailValue;
    }

    public DTX_TransferType getTransferType() {
        return this.transferType;
    }

    public void setTransferType(final DTX_TransferType pTransferType) {
        this.transferType = pTransferType;
    }

    public String getSyncField2DetailValue() {
        return this.syncField2DetailValue;
    }

    public void setSyncField2DetailValue(final String pSyncField2DetailValue) {
        this.syncField2DetailValue = pSyncField2DetailValue;
    }

    /**
     * Compares ids with equals, so the given context must be non-null whenever either side's
     * context is set. Returns null when neither side matches, and callers must handle that.
     */
    public IDTX_SyncField getFieldForContext(final IDTX_ContentProviderContext context) {
        IDTX_SyncField field = null;
        if (getTargetContext() != null && getTargetContext().getId().equals(context.getId())) {
            field = getTargetField();
        } else if (getSourceContext() != null && getSourceContext().getId().equals(context.getId())) {
            field = getSourceField();
        }
        return field;
    }

    /**
     * The pairing crosses over: a match on the target context yields syncField1DetailValue and a
     * match on the source context yields syncField2DetailValue. With no match the result is the
     * empty string, but a matched side whose detail value was never set returns null.
     */
    public String getValueForContext(final IDTX_ContentProviderContext context) {
        String value = "";
        if (getTargetContext() != null && getTargetContext().getId().equals(context.getId())) {
            value = getSyncField1DetailValue();
        } else if (getSourceContext() != null && getSourceContext().getId().equals(context.getId())) {
            value = getSyncField2DetailValue();
        }
        return value;
    }

    /**
     * Returns a fixed HTML icon element, one for the target side and another for the source side.
     * An empty string means the context is on neither side.
     */
    public String getActionsForContext(final IDTX_ContentProviderContext context) {
        String value = "";

        if (getTargetContext() != null && getTargetContext().getId().equals(context.getId())) {
            value = "<i class=\"fa fa-pencil\"></i>";
        } else if (getSourceContext() != null && getSourceContext().getId().equals(context.getId())) {
            value = "<i class=\"fa fa-headphones\"></i>";
        }

        return value;
    }

    /**
     * Unlike the other lookups, this one ignores the entry's own contexts and checks the two
     * context ids stored on the profile of the transfer profile entry. A match on either id
     * returns the whole entry; otherwise it returns null, including when no profile entry is set.
     */
    public IDTX_TransferProfileEntry getTransferProfileEntryForContext(final IDTX_ContentProviderContext context) {
        IDTX_TransferProfileEntry profileEntry = null;

        if (getTransferProfileEntry() != null
                && (getTransferProfileEntry().getTransferProfile().getContext1Id().equals(context.getId())
                        || (getTransferProfileEntry().getTransferProfile().getContext2Id().equals(context.getId())))) {
            profileEntry = getTransferProfileEntry();
        }

        return profileEntry;
    }

    public IDTX_TransferProfileEntry getTransferProfileEntry() {
        return this.transferProfileEntry;
    }

    public void setTransferProfileEntry(final IDTX_TransferProfileEntry transferProfileEntry) {
        this.transferProfileEntry = transferProfileEntry;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(final String sortKey) {
        this.sortKey = sortKey;
    }

}
