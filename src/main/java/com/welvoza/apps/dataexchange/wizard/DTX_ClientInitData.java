/*
 * Holds the state of the client-init wizard: the content provider, the context being configured,
 * lists and selections of item types, service providers and preview results, plus a connected
 * flag. The constructor fixes the provider. init must then be given a context, which it links to
 * that provider while resetting the wizard. The context getter writes the chosen service
 * provider's name and identifier into the context each time it is read, so the selection reaches
 * the context without a separate step.
 */
package com.welvoza.apps.dataexchange.wizard;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;

import java.io.Serializable;
import java.util.List;

public class DTX_ClientInitData implements Serializable {

	private static final long serialVersionUID = 1L;

    private DTX_ContentProvider dtx_ContentProvider;
    private DTX_ContentProvider dtx_ContentProviderOverride;
    private DTX_ContentProviderContext objexternalcontentprovidercontext;
    private IDTXContentProvider applicationAbout;
    private List<ICCMItemType> itemTypesList;
    private ICCMItemType itemTypeSelected;
    private List<IDTXContentProviderContext> serviceProviderList;
    private IDTXContentProviderContext serviceProviderSelected;

    private List<IBASEObject> previewResultList;
    private IBASEObject previewResultSelected;


    /**
     * Package-private and false at creation; init sets it back to false so each new context starts
     * disconnected.
     */
    boolean connected = false;

    public DTX_ClientInitData(DTX_ContentProvider dtx_ContentProvider) {
        setDtx_ContentProvider(dtx_ContentProvider);
    }

    /**
     * Resets the wizard for a new context: it marks the wizard disconnected, stores the context,
     * and points the context at the constructor's provider. It then replaces the about object and
     * empties the item type and service provider lists and selections. previewResultList and
     * previewResultSelected are left unchanged.
     */
    public void init(DTX_ContentProviderContext objexternalcontentprovidercontext) {
        setConnected(false);
        setObjexternalcontentprovidercontext(objexternalcontentprovidercontext);
        // Reads the field stored one line above, so a null context throws NullPointerException
        // here.
        this.objexternalcontentprovidercontext.setDxcontentprovider(dtx_ContentProvider);
        applicationAbout = new DTXContentProviderImpl();
        // Empty lists rather than null, so callers can iterate them before anything has been
        // loaded.
        itemTypesList = Lists.newArrayList();
        itemTypeSelected = null;
        serviceProviderList = Lists.newArrayList();
        serviceProviderSelected = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public DTX_ContentProvider getDtx_ContentProvider() {
        return dtx_ContentProvider;
    }

    public void setDtx_ContentProvider(DTX_ContentProvider dtx_ContentProvider) {
        this.dtx_ContentProvider = dtx_ContentProvider;
    }

    public DTX_ContentProvider getDtx_ContentProviderOverride() {
        return dtx_ContentProviderOverride;
    }

    public void setDtx_ContentProviderOverride(DTX_ContentProvider dtx_ContentProviderOverride) {
        this.dtx_ContentProviderOverride = dtx_ContentProviderOverride;
    }

    public List<IDTXContentProviderContext> getServiceProviderList() {
        return serviceProviderList;
    }

    public void setServiceProviderList(final List<IDTXContentProviderContext> serviceProviderList) {
        this.serviceProviderList = serviceProviderList;
    }

    public IDTXContentProviderContext getServiceProviderSelected() {
        return serviceProviderSelected;
    }

    public void setServiceProviderSelected(final IDTXContentProviderContext serviceProviderSelected) {
        this.serviceProviderSelected = serviceProviderSelected;
    }

    public List<ICCMItemType> getItemTypesList() {
        return itemTypesList;
    }

    public void setItemTypesList(final List<ICCMItemType> itemTypesList) {
        this.itemTypesList = itemTypesList;
    }

    public ICCMItemType getItemTypeSelected() {
        return itemTypeSelected;
    }

    public void setItemTypeSelected(final ICCMItemType itemTypeSelected) {
        this.itemTypeSelected = itemTypeSelected;
    }

    /**
     * With a selection, each call copies its subject string and item identifier onto the context
     * before returning it. With no selection, the context is returned as it is and keeps any name
     * and identifier written earlier. Before init it returns null, or throws if a service provider
     * was already selected.
     */
    public DTX_ContentProviderContext getObjexternalcontentprovidercontext() {
        if(serviceProviderSelected != null) {
            objexternalcontentprovidercontext.setDxcontextname(serviceProviderSelected.getSubjectMLString());
            objexternalcontentprovidercontext.setDxcontextidentifier(serviceProviderSelected.getItemIdentifier());
        }
        return objexternalcontentprovidercontext;
    }

    public void setObjexternalcontentprovidercontext(final DTX_ContentProviderContext  objexternalcontentprovidercontext) {
        this.objexternalcontentprovidercontext = objexternalcontentprovidercontext;
    }

    public IDTXContentProvider getApplicationAbout() {
        // A null field yields a separate new instance on each call that is not stored, so changes
        // made to it are not kept.
        if(applicationAbout == null) {
            return new DTXContentProviderImpl();
        }
        return applicationAbout;
    }

    public void setApplicationAbout(final IDTXContentProvider applicationAbout) {
        this.applicationAbout = applicationAbout;
    }

    /**
     * Null until the setter is called, since neither the constructor nor init assigns it.
     */
    public List<IBASEObject> getPreviewResultList() {
        return previewResultList;
    }

    public void setPreviewResultList(final List<IBASEObject> previewResultList) {
        this.previewResultList = previewResultList;
    }

    public IBASEObject getPreviewResultSelected() {
        return previewResultSelected;
    }

    public void setPreviewResultSelected(IBASEObject previewResultSelected) {
        this.previewResultSelected = previewResultSelected;
    }
}
