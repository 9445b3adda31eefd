/*
 * Handles change-set entries for CMS pages and page blocks. applies() claims requests for allowed
 * creation targets and any page or page-block object, and applyChangeSet() then updates the
 * target. applyChangeSet reads the entry's field values in two passes: first it resolves the page
 * and the block template, then it applies style, page membership and position. On create, it also
 * fills the block from its template or style. For every operation, a non-null target is then saved
 * and flushed, a content-updated event is fired, and the entity is converted into the single
 * result, with a reload-page action attached.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.event.module_1_1.cms.cms_contentupdatedevent.CMS_ContentUpdatedEventEvent;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblock.CMS_PageBlockRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyleRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.module_1_1.system.system_objectsorting.SYSTEM_ObjectSortingService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Change Set provider for CMS pages and page blocks.
 */

@Component
public class CMS_ChangeSetProvider implements ICockpitChangeSetProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(CMS_ChangeSetProvider.class);

    /**
     * Persists the changed entity and publishes the content-updated event after each applied
     * change.
     */
    @Autowired
    private BeanUtils beanUtils;
    @Autowired
    private ClassManager classManager;
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private CMS_PageRepository           cMS_PageRepository;
    @Autowired
    private CMS_PageBlockRepository      cMS_PageBlockRepository;
    @Autowired
    private CMS_PageBlockStyleRepository cMS_PageBlockStyleRepository;

    @Autowired
    private SYSTEM_ObjectSortingService system_ObjectSortingService;

    /**
     * True for any getAllowedCreationTargets entry whatever the object, otherwise only when the
     * object is a CMS page or page block; a null entry with a null object gives false.
     */
    @Override
    public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
        boolean applies = false;

        // requests for allowed creation targets are handled by this provider
        if (changeSetEntry != null
                && CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) {
            applies = true;
        }

        // does the provider apply to the reference object type?
        if (!applies) {
            if (refInstance != null)
                if (refInstance instanceof ICMS_Page)
                    applies = true;
                else if (refInstance instanceof ICMS_PageBlock)
                    applies = true;

        }

        return applies;
    }

    /**
     * With a null refInstance, the response comes back without a result; otherwise it holds
     * exactly one converted entity. processEntry must not be null, since its operation and data
     * are read directly.
     */
    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance,
            CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {

        CockpitRestResponse<List<CockpitRestDefaultBase>> response       = new CockpitRestResponse<>();
        List<CockpitRestDefaultBase>                      resultList     = Lists.newArrayList();
        CockpitFormAction                                 postFormAction = null;
        CockpitChangeSetOperation                         operation      = processEntry.getOperation();
        // Without an explicit operation, an object id in the entry means update and a blank one
        // means create.
        if (operation == null)
            if (StringUtils.isNotBlank(processEntry.getObjid()))
                operation = CockpitChangeSetOperation.update;
            else
                operation = CockpitChangeSetOperation.create;
        String       predecessorCockpitId = null;
        CMS_Page         page = null;
        CMS_PageBlock    pageBlock = null;
        CMS_PageBlock    pageBlockTemplate = null;
        CMS_PageBlockStyle blockStyle = null;

        // Block-specific changes below (style, sort order, template copy) are applied through this
        // reference.
        if (refInstance != null && refInstance instanceof CMS_PageBlock)
            pageBlock = (CMS_PageBlock) refInstance;

        // The first pass resolves the page and template that later steps depend on, so they are
        // known whatever the order of fields in the entry. Field ids are matched
        // case-insensitively through toLowerCase.
        if (processEntry.getData() != null)
        for (CockpitChangeSetEntryData entryDataInit : processEntry.getData()) {
            if (StringUtils.isNotBlank(entryDataInit.getFieldId()) && (entryDataInit.getNewValue() != null)) {
                String fieldId = entryDataInit.getFieldId();

                switch (fieldId.toLowerCase()) {
                case "customfields.page":
                    if (refInstance instanceof ICMS_PageBlock && entryDataInit.getNewValue() != null) {
                        page = cMS_PageRepository.getById(entryDataInit.getNewValue().toString());
                    }
                    break;
                case "customfields.blocktemplate":
                    if (refInstance instanceof ICMS_PageBlock && entryDataInit.getNewValue() != null) {
                        pageBlockTemplate = cMS_PageBlockRepository.getById(entryDataInit.getNewValue().toString());
                        // A found template copies its block style onto the block at once. An
                        // explicit blockstyle field in the second pass overrides it, because that
                        // pass runs afterwards.
                        if (pageBlockTemplate != null) {
                            blockStyle = pageBlockTemplate.getBlockStyle();
                            pageBlock.setBlockStyle(blockStyle);
                        }
                    }
                }
            }
        }
        
        if (refInstance != null) {
            // Running sort value shared by predecessor placement and the create defaults; it stays
            // 0 unless a predecessor was found.
            int sortOrder = 0;
            switch (operation) {
            case create:
            case update:
                if (processEntry.getData() != null)
                    for (CockpitChangeSetEntryData entryData : processEntry.getData()) {

                        if (StringUtils.isNotBlank(entryData.getFieldId()) && (entryData.getNewValue() != null)) {
                            String fieldId = entryData.getFieldId();

                            switch (fieldId.toLowerCase()) {
                            case "customfields.blockstyle":
                                if (refInstance instanceof ICMS_PageBlock && entryData.getNewValue() != null) {
                                    // Block styles are looked up by external key, while pages and
                                    // templates are looked up by id; an unknown key leaves the
                                    // current style in place.
                                    blockStyle = cMS_PageBlockStyleRepository.getByExternalKey(entryData.getNewValue().toString());
                                    if (blockStyle != null) 
                                        pageBlock.setBlockStyle(blockStyle);
                                }
                                break;
                            case "customfields.page":
                                // Adds the block to the page resolved in the first pass only when
                                // it is not already there, so a repeated entry does not duplicate
                                // it.
                                if (refInstance instanceof ICMS_PageBlock && 
                                        entryData.getNewValue() != null &&
                                        page != null)
                                    if (!page.getBlocks().contains(refInstance))
                                        page.addBlocks((ICMS_PageBlock)refInstance);
                                break;
                            case "predecessorcockpitid":
                                predecessorCockpitId = entryData.getNewValue().toString();
                                
                                // Places the block right after the predecessor and renumbers the
                                // later blocks in steps of 10. Example: blocks A=10, B=20, C=30
                                // with predecessor A give the block 20, then B=30 and C=40. Blocks
                                // before the predecessor keep their values. This needs a UUID
                                // value and a resolved page; if the id is not on the page, no
                                // order changes.
                                if (ValidateUtils.isUUID(predecessorCockpitId)  && page != null){
                                    List<ICMS_PageBlock> blocksSorted = 
                                    ListUtils.sortByNumnber(page.getBlocks(), "sortOrder");
                                    ICMS_PageBlock      predecessorBlock = null;
                                    boolean blockFound = false;

                                    for (ICMS_PageBlock blockItem : blocksSorted) {
                                        // check if this block item equals the one we are looking for
                                        if (blockItem.getId().equals(predecessorCockpitId)) {
                                            // remember that
                                            predecessorBlock = blockItem;
                                            sortOrder = predecessorBlock.getSortOrder();
                                            blockFound = true;
                                            sortOrder += 10;
                                            // place the current block right after the predecessor
                                            pageBlock.setSortOrder(sortOrder);
                                        }
                                        
                                        // shift all blocks following the predecessor
                                        if ((blockFound) && (!blockItem.getId().equals(predecessorCockpitId)) && !blockItem.equals(pageBlock)) {
                                            sortOrder += 10;
                                            blockItem.setSortOrder(sortOrder);
                                        }
                                    }
                                    
                                }
                                break;
                            // Successor ids are accepted but change no order.
                            case "successorcockpitid":
                                System.out.println("ok");
                                
                                break;
                            }
                        }
                       
                    }
                switch (operation) {
                case create:
                    // Create fills defaults only when a style was resolved, from the template or
                    // from the blockstyle field; without one the block keeps the values it was
                    // sent with.
                    if (blockStyle != null) {
                        if (pageBlockTemplate != null) {
                            pageBlock.setSubjectMLString_de(pageBlockTemplate.getSubjectMLString_de());
                        } else {
                            pageBlock.setSubjectMLString_de(blockStyle.getSubjectMLString_de());
                        }
                        // Parameters start from the style's sample and are replaced by the
                        // template's own when those are not empty. English title, German subtitle,
                        // description and both images come from the template.
                        pageBlock.setBlockParams(blockStyle.getBlockParamsSample());
                        if (pageBlockTemplate != null) { 
                            pageBlock.setBlockParams(StringUtils.getFirstNotEmpty(pageBlockTemplate.getBlockParams(),blockStyle.getBlockParamsSample()));
                            pageBlock.setSubjectMLString_en(pageBlockTemplate.getSubjectMLString_en());
                            pageBlock.setSubtitleMLString_de(pageBlockTemplate.getSubtitleMLString_de());
                            pageBlock.setDescriptionMLString_de(pageBlockTemplate.getDescriptionMLString_de());
                            pageBlock.setPrimaryImage(pageBlockTemplate.getPrimaryImage());
                            pageBlock.setSecondaryImage(pageBlockTemplate.getSecondaryImage());
                            // A block without a position gets 10. A block placed after a
                            // predecessor already has a position and keeps it. This default
                            // applies only when a template was given.
                            if (pageBlock.getSortOrder() == null) {
                                if (sortOrder == 0)
                                    sortOrder = 10;
                                pageBlock.setSortOrder(sortOrder);
                            }
                        }
                    }
                    break;

                default:
                    break;
                }
                
                break;
            // Delete only detaches the block from the page named in the entry's page field; the
            // block entity is then saved like any other change.
            case delete:
                if (page != null && pageBlock != null)
                    if (page.getBlocks().contains(pageBlock))
                        page.getBlocks().remove(pageBlock);
                break;
            default:
                break;
            }

            // Action for refresh
            postFormAction = CockpitFormActionHelper.reloadPage();
            
            // persist the change and fire the content updated event
            beanUtils.saveAndFlush(refInstance);
            // Saving and flushing first means the change is written before event listeners run.
            beanUtils.fireEvent(new CMS_ContentUpdatedEventEvent(refInstance));
            
            CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(),
                    resultFormat, resultsLayout);
            // The entry's client id is copied onto the result so the caller can match it to the
            // entry it sent.
            result.setcId(processEntry.getcId());
            resultList.add(result);
            response.setResult(resultList);
            

            if (postFormAction != null)
                response.addPostFormAction(postFormAction);
        }

        return response;
    }

    /**
     * Offers no allowed changes: the response carries no result.
     */
    @Override
    public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance,
            CockpitDataChangeSetEntry processEntry,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        return new CockpitRestResponse<>();
    }

    /**
     * Returns null instead of a response, so this provider supplies no allowed values.
     */
    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance,
            CockpitDataChangeSetEntry changeSetEntry,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {

        return null;
    }

}
