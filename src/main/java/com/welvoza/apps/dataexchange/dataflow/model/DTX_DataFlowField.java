/*
 * Serializable holder tying one sync field to its data flow field entries. The setter keeps the
 * list it is given and the getter returns it as is, so the list is shared with whoever set it.
 */
package com.welvoza.apps.dataexchange.dataflow.model;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;

import java.io.Serializable;
import java.util.List;

public class DTX_DataFlowField implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private IDTX_SyncField syncField;
    
    private List<DTX_DataFlowFieldEntry> dataFlowEntries;
    
    public List<DTX_DataFlowFieldEntry> getDataFlowEntries() {
        return this.dataFlowEntries;
    }

    public void setDataFlowEntries(final List<DTX_DataFlowFieldEntry> dataFlowEntries) {
        this.dataFlowEntries = dataFlowEntries;
    }

    public IDTX_SyncField getSyncField() {
        return this.syncField;
    }

    public void setSyncField(final IDTX_SyncField syncField) {
        this.syncField = syncField;
    }

}
