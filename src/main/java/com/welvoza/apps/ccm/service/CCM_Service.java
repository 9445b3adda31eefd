/*
 * Maps entities from an external content provider (item types, versions, team areas, workflow
 * states and workflows, categories, timelines) onto stored records. Most lookups find or create a
 * record by provider context and external record id, copy names or fields onto it, save it without
 * events and flush. Several lookups keep maps in the bean instance from an external key or a name
 * to a stored id or object, so repeat calls within the bean's lifetime reload by id instead of
 * searching again. The convert overloads copy adapter-side objects onto domain objects in layers
 * (base multilingual fields, then CCM item fields, then type-specific fields), and the lookups
 * call them to fill records.
 */
package com.welvoza.apps.ccm.service;

import com.welvoza.apps.ccm.facade.ICCM_Converter;
import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_version.ICCM_Version;
import com.welvoza.server.core.factory.module_5_1.ccm.CCM_Factory;
import com.welvoza.server.core.repository.module_1_1.state.state_state.STATE_StateRepository;
import com.welvoza.server.core.repository.module_1_1.state.state_workflow.STATE_WorkflowRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_category.CCM_CategoryRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_itemtype.CCM_ItemTypeRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_teamarea.CCM_TeamAreaRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_timeline.CCM_TimelineRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_version.CCM_VersionRepository;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;
import io.promind.adapter.facade.domain.module_1_1.state.state_workflow.ISTATEWorkflow;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("ccm_Service")
@Transactional
public class CCM_Service implements ICCM_Service, ICCM_Converter, Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Spring injects these repositories; each lookup uses the repository for its own entity type
	 * to find or create, save and flush.
	 */
	@Autowired
	private CCM_VersionRepository cCM_VersionRepository;
	@Autowired
	private CCM_TimelineRepository cCM_TimelineRepository;
	@Autowired
	private CCM_TeamAreaRepository cCM_TeamAreaRepository;
	@Autowired
	private CCM_CategoryRepository cCM_CategoryRepository;
	@Autowired
	private CCM_ItemTypeRepository cCM_ItemTypeRepository;
	@Autowired
	private STATE_StateRepository sTATE_StateRepository;	
	@Autowired
	private STATE_WorkflowRepository sTATE_WorkflowRepository;

	/**
	 * Used by the work item converter to build nested objects; when it is not injected, that
	 * converter falls back to plain constructors.
	 */
	@Autowired
	private CCM_Factory			module_5_1_CCM_Factory;
	
	
	/* ***************************************************
	 * ITEM TYPES
	 *************************************************** */
	private Map<String, ICCM_ItemType> itemTypeCache = Maps.newHashMap();
	
	/**
	 * Resolves an item type in up to three steps: a match on context plus record id, then a match
	 * on context plus names, then find-or-create by external key. An empty record id, or one
	 * already present as a key in itemTypeCache, skips all three and returns the map entry for it,
	 * which is null when no entry exists.
	 */
	@Override
	public ICCM_ItemType getItemTypeByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String workItemTypeName) {
		
		ICCM_ItemType ccm_ItemTypeInstance = null;
		
		if(StringUtils.isNotEmpty(dtx_ContentProviderRecordId) && !this.itemTypeCache.containsKey(dtx_ContentProviderRecordId)) {
			
			// Probe object for the first query, which matches on the context and record id set on
			// it.
			CCM_ItemType ccm_ItemTypeExample = new CCM_ItemType(Boolean.FALSE);
			ccm_ItemTypeExample.setObjexternalcontentprovidercontext((DTX_ContentProviderContext)dtx_ContentProviderContextInstance);
			ccm_ItemTypeExample.setObjexternalcontentproviderrecordid(dtx_ContentProviderRecordId);
			ccm_ItemTypeInstance = this.cCM_ItemTypeRepository.findFirstOrNone(ccm_ItemTypeExample, AccessFor.FIND_INTERNAL);

			if(ccm_ItemTypeInstance == null) {
				// Fallback match by name. The record id set above is cleared, so the context and
				// both names form the second query.
				ccm_ItemTypeExample.setObjexternalcontentproviderrecordid(null);
				ccm_ItemTypeExample.setObjexternalcontentprovidercontext((DTX_ContentProviderContext)dtx_ContentProviderContextInstance);
				ccm_ItemTypeExample.setSubjectMLString_de(workItemTypeName);
				ccm_ItemTypeExample.setSubjectMLString_en(workItemTypeName);
				ccm_ItemTypeInstance = this.cCM_ItemTypeRepository.findFirstOrNone(ccm_ItemTypeExample, AccessFor.FIND_INTERNAL);	
			}
			
			// Creation needs a non-blank id and a context; a whitespace-only id passes the
			// isNotEmpty check above and so runs both queries, but this guard stops it from
			// creating a record. For example, an id of "  " with no match returns null.
			if(ccm_ItemTypeInstance == null && StringUtils.isNotBlank(dtx_ContentProviderRecordId) && dtx_ContentProviderContextInstance != null) {
				ccm_ItemTypeInstance = this.cCM_ItemTypeRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
				if(ccm_ItemTypeInstance != null) {
					ccm_ItemTypeInstance.setItemIdentifier(dtx_ContentProviderRecordId);
					// Stored names win over the input: existing German "Fehler" with input "Bug"
					// keeps "Fehler", while a blank English name becomes "Bug". The item
					// identifier is set to the record id either way.
					String itemTypeName = StringUtils.isNotBlank(ccm_ItemTypeInstance.getSubjectMLString_de()) ? ccm_ItemTypeInstance.getSubjectMLString_de() : workItemTypeName;
					ccm_ItemTypeInstance.setSubjectMLString_de(itemTypeName);
					itemTypeName = StringUtils.isNotBlank(ccm_ItemTypeInstance.getSubjectMLString_en()) ? ccm_ItemTypeInstance.getSubjectMLString_en() : workItemTypeName;
					ccm_ItemTypeInstance.setSubjectMLString_en(itemTypeName);
					this.cCM_ItemTypeRepository.saveAndNoEvents((CCM_ItemType) ccm_ItemTypeInstance);
					if(StringUtils.isNotEmpty(ccm_ItemTypeInstance.getId())) {
					}
					// Flushing pushes the saved changes out within the current transaction, so
					// later queries in the same transaction can find the row.
					this.cCM_ItemTypeRepository.flush();
				}
			}
		}else {
			// Reached when the record id is empty or already a key in the map.
			ccm_ItemTypeInstance = this.itemTypeCache.get(dtx_ContentProviderRecordId);
		}
		
		return ccm_ItemTypeInstance;
		
	}

	/* ***************************************************
	 * VERSIONS
	 *************************************************** */
	private Map<String, ICCM_Version> versionCache = Maps.newHashMap();
	
	/**
	 * Finds or creates a version by external key and overwrites every passed field on each
	 * uncached call. Both language subjects get versionName and both descriptions get
	 * versionDescription, so a second call with other values replaces the first.
	 */
	@Override
	public ICCM_Version getVersion(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String versionName, String versionDescription, Date releaseDate, boolean isReleased, boolean isArchived) {

		ICCM_Version ccm_VersionInstance = null;
		
		if(StringUtils.isNotEmpty(dtx_ContentProviderRecordId) && !this.versionCache.containsKey(dtx_ContentProviderRecordId)) {
			ccm_VersionInstance = this.cCM_VersionRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
			if(ccm_VersionInstance != null) {
				
				ccm_VersionInstance.setSubjectMLString_de(versionName);
				ccm_VersionInstance.setSubjectMLString_en(versionName);
				ccm_VersionInstance.setDescriptionMLString_de(versionDescription);
				ccm_VersionInstance.setDescriptionMLString_en(versionDescription);
				ccm_VersionInstance.setReleaseDate(releaseDate);
				ccm_VersionInstance.setReleased(isReleased);
				ccm_VersionInstance.setArchived(isArchived);
				
				this.cCM_VersionRepository.saveAndNoEvents((CCM_Version) ccm_VersionInstance);
				if(StringUtils.isNotEmpty(ccm_VersionInstance.getId())) {
				}
				this.cCM_VersionRepository.flush();
			}
		}else {
			// Reached when the record id is empty or already a key in the version map.
			ccm_VersionInstance = this.versionCache.get(dtx_ContentProviderRecordId);
		}
		
		return ccm_VersionInstance;
		
	}
	
	/* ***************************************************
	 * TEAM AREA
	 *************************************************** */
	private Map<String, String> teamAreaObjIdCache = Maps.newHashMap();
	
	/**
	 * Only searches, never creates: the query matches on context and German name, and the record
	 * id serves only as the map key. On a hit, the record is saved and its id is stored under that
	 * key.
	 */
	@Override
	public ICCM_TeamArea getTeam(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String teamAreaName) {

		ICCM_TeamArea ccm_TeamAreaInstance = null;
		
		if(StringUtils.isNotEmpty(dtx_ContentProviderRecordId) && !this.teamAreaObjIdCache.containsKey(dtx_ContentProviderRecordId)) {
			ICCM_TeamArea ccm_TeamAreaExample = new CCM_TeamArea(false);
			ccm_TeamAreaExample.setObjexternalcontentprovidercontext(dtx_ContentProviderContextInstance);
			ccm_TeamAreaExample.setSubjectMLString_de(teamAreaName);
			// findUniqueOrNone is used here, while the name-based lookups elsewhere use
			// findFirstOrNone.
			ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.findUniqueOrNone((CCM_TeamArea) ccm_TeamAreaExample, AccessFor.FIND_INTERNAL);
			if(ccm_TeamAreaInstance!= null) {				
				
				this.cCM_TeamAreaRepository.saveAndNoEvents((CCM_TeamArea) ccm_TeamAreaInstance);
				if(StringUtils.isNotEmpty(ccm_TeamAreaInstance.getId())) {
					// The map keeps only the id, so the cached path reads the record again through
					// getById in the caller's transaction instead of holding an entity object.
					this.teamAreaObjIdCache.put(dtx_ContentProviderRecordId, ccm_TeamAreaInstance.getId());
				}
				this.cCM_TeamAreaRepository.flush();
			}
		}else {
			// Reached when the record id is empty or already cached.
			ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.getById(this.teamAreaObjIdCache.get(dtx_ContentProviderRecordId));
		}
		
		return ccm_TeamAreaInstance;
		
	}
	
	/* ***************************************************
	 * WORKFLOW STATE
	 *************************************************** */	
	private Map<String, String> workflowStateObjIdCache = Maps.newHashMap();
	
	/**
	 * The key falls back to the source state's own external record id when the input is blank. For
	 * example, input "" with a source id "S-7" gives key "S-7".
	 */
	@Override
	public ISTATE_State getWorkflowState(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String workflowStateIdInput, ISTATEState workflowState) {

		ISTATE_State state_StateInstance = null;
		
		String workflowStateIdentifier = workflowStateIdInput;
		if(StringUtils.isBlank(workflowStateIdentifier) && workflowState != null) {
			workflowStateIdentifier = workflowState.getObjexternalcontentproviderrecordid();
		}
		
		if(StringUtils.isNotEmpty(workflowStateIdentifier) && !this.workflowStateObjIdCache.containsKey(workflowStateIdentifier)) {
			state_StateInstance = this.sTATE_StateRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, workflowStateIdentifier);
			if(state_StateInstance != null) {
				// Copies subjects, descriptions and the source's record id onto the stored state,
				// then derives objname.
				this.convert(state_StateInstance, workflowState);
				// only persist when the conversion changed something
				if(state_StateInstance.getDiff() != null && !state_StateInstance.getDiff().isEmpty()) {					
					this.sTATE_StateRepository.saveAndNoEvents((STATE_State) state_StateInstance);
					// The id is stored only when a changed state was saved. A state the conversion
					// left unchanged is not cached, so the next call for it repeats the
					// find-or-create.
					if(StringUtils.isNotEmpty(state_StateInstance.getId())) {
						this.workflowStateObjIdCache.put(workflowStateIdentifier, state_StateInstance.getId());
					}
					this.sTATE_StateRepository.flush();
				}
			}
		}else {
			// Reached when the key is empty or already cached.
			state_StateInstance = this.sTATE_StateRepository.getById(this.workflowStateObjIdCache.get(workflowStateIdentifier));
		}
		
		return state_StateInstance;
		
	}

	@Override
	public ISTATE_State getWorkflowStateByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String workflowStateName ) {
		// No map and no input checks: every call finds or creates by external key, overwrites only
		// the German subject, saves and flushes. The English subject is left as stored.
		STATE_State state_StateInstance = this.sTATE_StateRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
		if(state_StateInstance != null) {
			state_StateInstance.setSubjectMLString_de(workflowStateName);
			this.sTATE_StateRepository.saveAndNoEvents(state_StateInstance);
			this.sTATE_StateRepository.flush();
		}
		return state_StateInstance;
	}
	
	/* ***************************************************
	 * WORKFLOW 
	 *************************************************** */
	
	@Override
	public ISTATE_Workflow getWorkflow(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ISTATEWorkflow workflow){
		// Every call finds or creates by external key and runs the workflow converter. That
		// converter goes through the CCM base layer, so item identifier and URLs are copied along
		// with the multilingual fields.
		STATE_Workflow state_WorkflowInstance = this.sTATE_WorkflowRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
		if(state_WorkflowInstance != null) {
			this.convert(state_WorkflowInstance, workflow);	
			this.sTATE_WorkflowRepository.saveAndNoEvents(state_WorkflowInstance);
			this.sTATE_StateRepository.flush();
		}
		return state_WorkflowInstance;
	}
	
	@Override
	public ICCM_TeamArea getTeamArea(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ICCMTeamArea teamAreaInstance) {
		
		ICCM_TeamArea ccm_TeamAreaInstance = null;
		
		if(StringUtils.isNotEmpty(dtx_ContentProviderRecordId) && !this.teamAreaObjIdCache.containsKey(dtx_ContentProviderRecordId)) {
			// Finds or creates by external key and fills the record through the team area
			// converter, which copies base fields, item identifier and both URLs.
			ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
			if(ccm_TeamAreaInstance!= null) {
				
				this.convert(ccm_TeamAreaInstance, teamAreaInstance);
				// The converter copied the source's record id onto the target, which may differ
				// from the key or be null, so the lookup key is written back to keep the record
				// findable by it.
				ccm_TeamAreaInstance.setObjexternalcontentproviderrecordid(dtx_ContentProviderRecordId);
				
				this.cCM_TeamAreaRepository.saveAndNoEvents((CCM_TeamArea) ccm_TeamAreaInstance);
				if(StringUtils.isNotEmpty(ccm_TeamAreaInstance.getId())) {
					this.teamAreaObjIdCache.put(dtx_ContentProviderRecordId, ccm_TeamAreaInstance.getId());
				}
				this.cCM_TeamAreaRepository.flush();
			}
		}else {
			// Reached when the record id is empty or already cached.
			ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.getById(this.teamAreaObjIdCache.get(dtx_ContentProviderRecordId));
			// A cached id that no longer resolves is dropped, and the method calls itself once
			// more. With the key gone from the map, the second call takes the find-or-create
			// branch. For example, "T-1" maps to "abc", "abc" was deleted, getById returns null,
			// the entry is removed, and the retry creates a record and caches its new id.
			if(ccm_TeamAreaInstance == null && this.teamAreaObjIdCache.containsKey(dtx_ContentProviderRecordId)) {
				this.teamAreaObjIdCache.remove(dtx_ContentProviderRecordId);
				ccm_TeamAreaInstance = this.getTeamArea(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId, teamAreaInstance);
			}
		}
		
		return ccm_TeamAreaInstance;
		
	}	
	
	/**
	 * Keyed by team area name rather than by record id; entries hold the team area object itself.
	 */
	private Map<String, ICCM_TeamArea> teamAreaByNameCache = Maps.newHashMap();
	
	/**
	 * With a non-blank record id it finds or creates by external key and sets both language
	 * subjects to the name. With a blank id it only searches by German name, without the context
	 * and without creating a record. An empty name, or one already in the map, returns the map
	 * entry.
	 */
	@Override
	public ICCM_TeamArea getTeamAreaByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String teamAreaName) {

		ICCM_TeamArea ccm_TeamAreaInstance = null;
		
		if(StringUtils.isNotEmpty(teamAreaName) && !this.teamAreaByNameCache.containsKey(teamAreaName)) {
			
			if(StringUtils.isNotBlank(dtx_ContentProviderRecordId)) {
				ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderRecordId);
				if(ccm_TeamAreaInstance!= null) {
					ccm_TeamAreaInstance.setSubjectMLString_de(teamAreaName);
					ccm_TeamAreaInstance.setSubjectMLString_en(teamAreaName);
					this.cCM_TeamAreaRepository.saveAndNoEvents((CCM_TeamArea) ccm_TeamAreaInstance);
					if(StringUtils.isNotEmpty(ccm_TeamAreaInstance.getId())) {
					}
					this.cCM_TeamAreaRepository.flush();
				}
			}else {
				CCM_TeamArea ccm_TeamAreaExample = new CCM_TeamArea(false);				
				ccm_TeamAreaExample.setSubjectMLString_de(teamAreaName);
				ccm_TeamAreaInstance = this.cCM_TeamAreaRepository.findFirstOrNone(ccm_TeamAreaExample, AccessFor.FIND_INTERNAL);
				if(ccm_TeamAreaInstance != null && StringUtils.isNotEmpty(ccm_TeamAreaInstance.getId())){
				}
			}
		}else {
			ccm_TeamAreaInstance = this.teamAreaByNameCache.get(teamAreaName);
		}
		
		return ccm_TeamAreaInstance;
		
	}
	
	/* ***************************************************
	 * CATEGORY 
	 *************************************************** */		
	private Map<String, String> categoryObjIdCache = Maps.newHashMap();	
	
	@Override
	public ICCM_Category getFiledAgainst(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ICCMCategory ccmCategoryInstance) {

		// The key comes from the record id, or from the source category's own record id when the
		// id is blank. In that case the source must be non-null, and it must also be non-null on
		// any uncached path, because its names are read below.
		String categoryExternalKey = StringUtils.isNotBlank(dtx_ContentProviderRecordId) ? dtx_ContentProviderRecordId : ccmCategoryInstance.getObjexternalcontentproviderrecordid();
		ICCM_Category ccm_CategoryInstance = null;
		
		if(StringUtils.isNotEmpty(categoryExternalKey) && !this.categoryObjIdCache.containsKey(categoryExternalKey)) {
			
			// Only the two language subjects are copied from the source; descriptions and other
			// fields of the stored category stay as they are.
			ccm_CategoryInstance = this.cCM_CategoryRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, categoryExternalKey);
			if(ccm_CategoryInstance != null) {
				
				ccm_CategoryInstance.setSubjectMLString_de(ccmCategoryInstance.getSubjectMLString_de());
				ccm_CategoryInstance.setSubjectMLString_en(ccmCategoryInstance.getSubjectMLString_en());				
				
				this.cCM_CategoryRepository.saveAndNoEvents((CCM_Category) ccm_CategoryInstance);
				if(StringUtils.isNotEmpty(ccm_CategoryInstance.getId())) {
					this.categoryObjIdCache.put(categoryExternalKey, ccm_CategoryInstance.getId());
				}
				this.cCM_CategoryRepository.flush();
			}
		}else {
			// Reached when the key is empty or already cached.
			ccm_CategoryInstance = this.cCM_CategoryRepository.getById(this.categoryObjIdCache.get(categoryExternalKey));
		}
		
		return ccm_CategoryInstance;
	}

	@Override
	public ICCM_TeamArea getTeamByMember(String personCode) {
		return null;
	}
	
	/* ***************************************************
	 * TIMELINE
	 *************************************************** */
	private Map<String, String> timelineByNameObjIdCache = Maps.newHashMap();
	
	/**
	 * The map is keyed by timeline name, while find-or-create uses the record id. For example,
	 * "Sprint 5" with id "TL-9" finds or creates TL-9, names it "Sprint 5" in both languages and
	 * maps "Sprint 5" to its id. A later call with "Sprint 5" reloads that id whatever record id
	 * is passed.
	 */
	@Override
	public ICCM_Timeline getTimelineByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderContextRecordId, String timeLineName) {
		
		ICCM_Timeline ccm_TimeLineInstance = null;
		
		if(StringUtils.isNotEmpty(timeLineName) && !this.timelineByNameObjIdCache.containsKey(timeLineName)) {
			
			ccm_TimeLineInstance = this.cCM_TimelineRepository.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, dtx_ContentProviderContextRecordId);
			if(ccm_TimeLineInstance != null) {
				
				ccm_TimeLineInstance.setSubjectMLString_de(timeLineName);
				ccm_TimeLineInstance.setSubjectMLString_en(timeLineName);	
				
				this.cCM_TimelineRepository.saveAndNoEvents((CCM_Timeline) ccm_TimeLineInstance);
				if(StringUtils.isNotEmpty(ccm_TimeLineInstance.getId())) {
					this.timelineByNameObjIdCache.put(timeLineName, ccm_TimeLineInstance.getId());
				}
				this.cCM_TimelineRepository.flush();
			}
		}else {
			// Reached when the name is empty or already cached.
			ccm_TimeLineInstance = this.cCM_TimelineRepository.getById(this.timelineByNameObjIdCache.get(timeLineName));
			
		}
		
		return ccm_TimeLineInstance;
		
	}	
	
	private Map<String, String> timelineObjIdCache = Maps.newHashMap();	
	
	@Override
	public ICCM_Timeline getTimeline(IDTX_ContentProviderContext contentProviderContextInstance, String contentProviderRecordIdInput, ICCMTimeline timelineInstance){		
		
		// The key falls back to the source timeline's own record id when the input is blank and
		// the source carries one.
		String contentProviderRecordId = contentProviderRecordIdInput;
		if(timelineInstance != null && StringUtils.isBlank(contentProviderRecordId) && timelineInstance.getObjexternalcontentproviderrecordid()!=null) {
			contentProviderRecordId = timelineInstance.getObjexternalcontentproviderrecordid();
		}
				
		ICCM_Timeline ccmTimeLineInstance = null;
		
		if(StringUtils.isNotEmpty(contentProviderRecordId) && !this.timelineObjIdCache.containsKey(contentProviderRecordId)) {
			
			ccmTimeLineInstance = this.cCM_TimelineRepository.findOrCreateByExternalKey(contentProviderContextInstance, contentProviderRecordId);
			// Without a source timeline, the found or created record is returned without being
			// filled, saved or cached.
			if(timelineInstance != null) {
				ccmTimeLineInstance.setSubjectMLString_de(timelineInstance.getSubjectMLString_de());
				ccmTimeLineInstance.setSubjectMLString_en(timelineInstance.getSubjectMLString_en());
				// Copies subjects and the duration range but not the number, which only the cached
				// path below copies.
				ccmTimeLineInstance.setTimelinedurationRangeFrom(timelineInstance.getTimelinedurationRangeFrom());
				ccmTimeLineInstance.setTimelinedurationRangeTo(timelineInstance.getTimelinedurationRangeTo());
				
				this.cCM_TimelineRepository.saveAndNoEvents((CCM_Timeline) ccmTimeLineInstance);	
				if(StringUtils.isNotBlank(ccmTimeLineInstance.getId())) {
					this.timelineObjIdCache.put(contentProviderRecordId, ccmTimeLineInstance.getId());
				}
				this.cCM_TimelineRepository.flush();
			}
			
		}
		else if(StringUtils.isNotEmpty(contentProviderRecordId)) {
			// reload the cached timeline; recreate it when the cached id no longer resolves
			String timlineId = this.timelineObjIdCache.get(contentProviderRecordId);
			// On the cached path the record is reloaded with getByIdSkipAclCheck, unlike the other
			// cached lookups here, which use getById.
			ccmTimeLineInstance = this.cCM_TimelineRepository.getByIdSkipAclCheck(timlineId);
			if(ccmTimeLineInstance == null && this.timelineObjIdCache.containsKey(contentProviderRecordId)) {
				this.timelineObjIdCache.remove(contentProviderRecordId);
			}
			// When the cached id no longer resolves, a new record with defaults is saved and
			// flushed before its id goes into the map, so the map receives the id of the stored
			// record.
			if(ccmTimeLineInstance == null) {
				ccmTimeLineInstance = this.cCM_TimelineRepository.getNewWithDefaults();
				this.cCM_TimelineRepository.saveAndNoEvents((CCM_Timeline) ccmTimeLineInstance);	
				this.cCM_TimelineRepository.flush();				
				this.timelineObjIdCache.put(contentProviderRecordId, ccmTimeLineInstance.getId());				
			}
			// The source timeline must be non-null on this path; number and range are copied and
			// saved without a flush. An empty key skips both branches and returns null.
			ccmTimeLineInstance.setNumber(timelineInstance.getNumber());
			ccmTimeLineInstance.setTimelinedurationRangeFrom(timelineInstance.getTimelinedurationRangeFrom());
			ccmTimeLineInstance.setTimelinedurationRangeTo(timelineInstance.getTimelinedurationRangeTo());
			this.cCM_TimelineRepository.saveAndNoEvents((CCM_Timeline) ccmTimeLineInstance);	
		}
		
		return ccmTimeLineInstance;
		
	}	
	
	
	/* ***************************************************
	 * ITEM TYPE
	 *************************************************** */		
	
	@Override
	public ICCM_ItemType getItemType(IDTX_ContentProviderContext contentProviderContextInstance, String contentProviderRecordIdInput, ICCMItemType workitemType){

		// Returns null when no source item type is given or no non-blank key can be formed; this
		// lookup keeps no map, so each call goes to the repository.
		String contentProviderRecordId = contentProviderRecordIdInput;
		
		CCM_ItemType itemTypeInstance = null;
		
		if(workitemType != null) {

			if(StringUtils.isBlank(contentProviderRecordId) && workitemType.getObjexternalcontentproviderrecordid()!=null) {
				contentProviderRecordId = workitemType.getObjexternalcontentproviderrecordid();
			}
			
			if(StringUtils.isNotBlank(contentProviderRecordId)) {
				itemTypeInstance = this.cCM_ItemTypeRepository.findOrCreateByExternalKey(contentProviderContextInstance, contentProviderRecordId);
				// only freshly created item types are filled from the source
				if(itemTypeInstance != null && itemTypeInstance.getObjexternalcontentproviderlastsyncaction() != null && itemTypeInstance.getObjexternalcontentproviderlastsyncaction().equals(AUDIT_ModificationEvent.CREATED)) {
					// Copies base fields and the item identifier; an item type that already
					// existed is returned unchanged.
					this.convert(itemTypeInstance, workitemType);
					this.cCM_ItemTypeRepository.saveAndNoEvents(itemTypeInstance);
					this.cCM_TimelineRepository.flush();
				}
			}
		}
		
		return itemTypeInstance;
		
	}

	/* ***************************************************
	 * CONVERTERS
	 *************************************************** */	
	@Override
	public IBASE_ObjectML convert(IBASE_ObjectML target, IBASEObjectML source) {
		// Base layer shared by all other converters: copies both language subjects, both
		// descriptions and the external record id.
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setDescriptionMLString_de(source.getDescriptionMLString_de());
		target.setDescriptionMLString_en(source.getDescriptionMLString_en());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		// Runs after the copies, so it works on the updated fields.
		target.valueOfObjname();
		return target;
	}
	
	@Override
	public ICCM_Base convert(ICCM_Base target, ICCMBase source) {
		// Applies the base layer first, then the item fields.
		this.convert((IBASE_ObjectML) target, (IBASEObjectML) source);
		target.setItemIdentifier(source.getItemIdentifier());
		target.setItemUrl(source.getItemUrl());
		// An empty user URL falls back to the item URL. For example, itemUrl "u" with itemUrlUser
		// "" sets both to "u".
		if(StringUtils.isEmpty(source.getItemUrlUser())) {
			target.setItemUrlUser(source.getItemUrl());	
		}else {
			target.setItemUrlUser(source.getItemUrlUser());
		}
		// Called again here because the item fields changed after the base layer ran.
		target.valueOfObjname();
		return target;
	}
	
	@Override
	public CCM_WorkItem convertComplete(CCM_WorkItem target, ICCMWorkItem source) {
		// Runs the full work item conversion, then adds the item type and planned-for names.
		this.convert(target, source);
		target.setItemTypeName(source.getItemTypeName());
		target.setPlannedForName(source.getPlannedForName());
		
		target.valueOfObjname();
		return target;
	}
	
	@Override
	public CCM_WorkItem convert(CCM_WorkItem target, ICCMWorkItem source) {
		// Nested item type, planned-for timeline and category become new objects filled from the
		// source, not records looked up in repositories. A null source part leaves the target's
		// existing reference as it is.
		this.convert((ICCM_Base)target, (ICCMBase) source);	
		
		if(source.getItemType() != null) {
			// The factory is used when injected; otherwise the plain constructor builds the
			// object.
			CCM_ItemType ccm_ItemType = this.module_5_1_CCM_Factory != null ? this.module_5_1_CCM_Factory.getNewCCM_ItemType() : new CCM_ItemType();
			this.convert(ccm_ItemType, source.getItemType());
			target.setItemType(ccm_ItemType);
		}
		
		if(source.getPlannedFor() != null) {
			CCM_Timeline ccm_Timeline = this.module_5_1_CCM_Factory != null ? this.module_5_1_CCM_Factory.getNewCCM_Timeline() : new CCM_Timeline();
			this.convert(ccm_Timeline, source.getPlannedFor());
			target.setPlannedFor(ccm_Timeline);
		}
		
		if(source.getFiledAgainst() != null) {
			CCM_Category ccm_Category = this.module_5_1_CCM_Factory != null ? this.module_5_1_CCM_Factory.getNewCCM_Category() : new CCM_Category();
			this.convert(ccm_Category, source.getFiledAgainst());
			target.setFiledAgainst(ccm_Category);
		}
		
		target.valueOfObjname();
		return target;
	}
	
	@Override
	public CCM_ItemType convert(CCM_ItemType target, ICCMItemType source) {
		// Uses only the base layer plus the item identifier, so item types get no URLs.
		this.convert((IBASE_ObjectML) target, (IBASEObjectML) source);	
		target.setItemIdentifier(source.getItemIdentifier());
		return target;
	}
	
	@Override
	public CCM_TeamArea convert(CCM_TeamArea target, ICCMTeamArea source) {
		// Goes through the CCM base layer, so team areas also get item identifier and both URLs.
		this.convert((ICCM_Base) target, (ICCMBase)source);
		return target;
	}
	
	@Override
	public CCM_Category convert(CCM_Category target, ICCMCategory source) {
		// Categories get only the base multilingual fields and the record id.
		this.convert((IBASE_ObjectML) target, (IBASEObjectML)source);
		return target;
	}
	
	@Override
	public STATE_State convert(STATE_State target, ISTATEState source) {
		// States get only the base multilingual fields and the record id.
		this.convert((IBASE_ObjectML) target, (IBASEObjectML)source);
		return target;
	}
	
	@Override
	public STATE_Workflow convert(STATE_Workflow target, ISTATEWorkflow source) {
		// Workflows go through the CCM base layer, so item identifier and both URLs are copied as
		// well.
		this.convert((ICCM_Base) target, (ICCMBase)source);
		return target;
	}
	
}
