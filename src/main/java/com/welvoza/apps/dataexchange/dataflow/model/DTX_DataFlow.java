/*
 * Serializable holder pairing a list of content provider contexts with a list of data flow field
 * entries. The setters keep the lists they are given and the getters return them as is, so the
 * lists are shared with whoever set them.
 */
package com.welvoza.apps.dataexchange.dataflow.model;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;

import java.io.Serializable;
import java.util.List;

public class DTX_DataFlow implements Serializable{

    private static final long serialVersionUID = 1L;

    private List<IDTX_ContentProviderContext> contexts;

    private List<DTX_DataFlowFieldEntry> values;

    public List<IDTX_ContentProviderContext> getContexts() {
        return this.contexts;
    }

    public void setContexts(final List<IDTX_ContentProviderContext> contexts) {
        this.contexts = contexts;
    }

    public List<DTX_DataFlowFieldEntry> getValues() {
        return this.values;
    }

    public void setValues(final List<DTX_DataFlowFieldEntry> values) {
        this.values = values;
    }

}
