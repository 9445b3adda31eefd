/*
 * Search and display support for CCM work items and requirements. search picks the repository to
 * query from the type of the reference object, or uses both repositories for a full text search,
 * and lets BASE_EntityConverter build the result groups into a new result object. convert fills
 * one result entry for an ICCM_Base instance with the generic conversion plus a due date and four
 * sidebar actions. getAppliesToClasses names ICCM_Base, the same type convert checks for.
 */
package com.welvoza.apps.dataexchange.provider;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_requirement.ICCM_Requirement;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CCM_WorkItemSearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter {

    @Autowired
    private CCM_WorkItemRepository ccm_WorkItemRepository;

    @Autowired
    private CCM_RequirementRepository ccm_RequirementRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;


    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
                    CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // Groups are added to this new object, and it is what the method returns.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Repository<?, ?> repo = null;
        // The array is used only by the full text branch, where both repositories are searched
        // together.
        Repository<?, ?>[] repos = new Repository<?, ?>[] { ccm_WorkItemRepository, ccm_RequirementRepository };

        // restrict the search to the repository matching the reference object
        if (refObject instanceof ICCM_WorkItem) {
            // The work item test comes first, so an object implementing both interfaces is
            // searched as a work item.
            repo = ccm_WorkItemRepository;
        } else if (refObject instanceof ICCM_Requirement) {
            repo = ccm_RequirementRepository;
        }

        // A matching reference searches its single repository whether or not fullTextSearch is
        // set. For example, a requirement reference queries only the requirement repository.
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            // With a null or unrelated reference and fullTextSearch false, neither branch runs and
            // an empty result is returned.
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
                    CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        // Any other instance leaves the entry untouched, yet the method still returns true.
        if (instance instanceof ICCM_Base) {
            // The generic conversion runs first, and the due date and actions below are added on
            // top of its output.
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

            ICCM_Base ccmInstance = (ICCM_Base)instance;
            CockpitActionUtils.addDueDate(searchResultEntry, ccmInstance.getDueDate());
            // Each of the four calls passes a short identifier, a ccm_Base_ key, the related value
            // read from the instance, and the sidebar as the action target.
            CockpitActionUtils.addAction(searchResultEntry, "itemtype", "ccm_Base_itemType", ccmInstance.getItemType(), USERXPActionTarget.sidebar);
            CockpitActionUtils.addAction(searchResultEntry, "plannedfor", "ccm_Base_plannedFor", ccmInstance.getPlannedFor(), USERXPActionTarget.sidebar);
            CockpitActionUtils.addAction(searchResultEntry, "filedagainst", "ccm_Base_filedAgainst", ccmInstance.getFiledAgainst(), USERXPActionTarget.sidebar);
            CockpitActionUtils.addAction(searchResultEntry, "teamarea", "ccm_Base_teamArea", ccmInstance.getTeamArea(), USERXPActionTarget.sidebar);
        }
        // Returns true for every instance, including ones that were not converted above.
        return true;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        // One entry only, matching the ICCM_Base check in convert.
        classes.add(ICCM_Base.class);
        return classes;
    }

}
