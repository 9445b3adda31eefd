/*
 * Finds the counterpart of an object for a given content provider context. If the source object's
 * own provider context id equals the target context's id, the source object itself is returned.
 * Otherwise the method follows a DATAEXCHANGE::1_1::SUPERSEDES link up to a superordinated object
 * and checks that object's subordinated objects for one that belongs to the target context. The
 * lookup runs in a read-only transaction and returns null when nothing matches.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dataexchange_EntityService")
public class DATAEXCHANGE_EntityService {

    @Autowired
    private LINK_LinkService                    link_LinkService;

    @Transactional(readOnly=true)
    public IBASE_Object getInstanceForContentProvider (IBASE_Object base_ObjectSourceInstance,
                                                       DTX_ContentProviderContext dtx_ContentProviderTarget) {

        IBASE_Object base_ObjectTargetInstance = null;
        IBASE_Object base_ObjectTargetInstanceTmp = null;

        // A source that already belongs to the target context is returned as it is, and no link
        // query runs.
        if(this.isMatchingProvider(base_ObjectSourceInstance, dtx_ContentProviderTarget)) {
            base_ObjectTargetInstance = base_ObjectSourceInstance;
        } else {
            // Let Suborinated or Superordinated Instance check
            List<LINK_Link> link_LinkList = this.link_LinkService.getLinksForObject("DATAEXCHANGE::1_1::SUPERSEDES",
                                                                                    null,
                                                    base_ObjectSourceInstance,
                                                                                    LINK_LinkHierarchy.SUPERORDINATED_ONLY,
                                                                                    null, null);
            // Only the first superordinated link is followed, so an object with several
            // superordinated objects is matched only through the first one returned.
            if(link_LinkList.size() > 0) {
                // Found directly superordinated instance, check the subordinated instances of it
                String linkedObjid = this.link_LinkService.getLinkedObjectId(link_LinkList.get(0),
                                                                             base_ObjectSourceInstance);
                // The search now starts from the superordinated object's id, so the source
                // object's siblings under that parent become the candidates.
                link_LinkList = this.link_LinkService.getLinksForObject("DATAEXCHANGE::1_1::SUPERSEDES",
                                                                        null,
                                                        linkedObjid,
                                                    LINK_LinkHierarchy.SUBORDINATED_ONLY,
                                                                        null, null);

                for(LINK_Link subOrdinateInstanceLink : link_LinkList) {
                    base_ObjectTargetInstanceTmp = this.link_LinkService.getLinkedInstance(subOrdinateInstanceLink,
                                                                                       linkedObjid);
                    // The first candidate whose context matches is returned at once; a later
                    // candidate that also matches is never looked at.
                    if(this.isMatchingProvider(base_ObjectTargetInstanceTmp, dtx_ContentProviderTarget)) {
                        return base_ObjectTargetInstanceTmp;
                    }
                }

            }
        }
        // This is null when the source does not match and no sibling matched, or when there is no
        // superordinated link at all.
        return base_ObjectTargetInstance;
    }


    /**
     * Returns false when the object, the object's provider context or the target context is null.
     * Otherwise it compares the object's stored context id with the target's id using equals.
     */
    private boolean isMatchingProvider (IBASE_Object base_ObjectSourceInstance,
                                        DTX_ContentProviderContext dtx_ContentProviderContextTarget) {
        if (base_ObjectSourceInstance == null) {
            return false;
        }
        if (base_ObjectSourceInstance.getObjexternalcontentprovidercontext() == null
                || dtx_ContentProviderContextTarget == null) {
            return false;
        } else {
            if(base_ObjectSourceInstance.getObjexternalcontentprovidercontextId()
                    .equals(dtx_ContentProviderContextTarget.getId())) {
                return true;
            }
            return false;
        }
    }
}
