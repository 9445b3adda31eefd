package com.welvoza.apps.dataexchange.converter;

import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.comm.COMM_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.content.CONTENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASEObjectMLWithWorkflow;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.StringUtils;
import io.promind.utils.model.Diff;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter
extends CockpitServiceBase
implements IDTX_ClientConverter
{
	
	@Autowired private ClassManager classManager;

	@Autowired private DTX_TransferProfileRepository dTX_TransferProfileRepository;
	
	@Autowired private CONTENT_DocumentRepository cONTENT_DocumentRepository;
	
	@Autowired private COMM_CommentRepository cOMM_CommentRepository;
	
	@Autowired private CCM_WorkItemRepository cCM_WorkItemRepository;

	@Autowired
	@Qualifier("ccm_Service")
	private ICCM_Service ccm_Service;
	
	// -------------------------------------------------------------------------------
	// CONVERT SYSTEM CCMINSTANCE
	
	private IBASE_Object convertCCMInstance(
			AUDITLOG_action action, String operationComment, 
			IBASEObject source, 
			IBASE_Object targetInstance,
			IDTX_ContentProviderContext contentProviderContextInstance, 
			List<? extends IDTX_SyncField> syncFields
	) {
		
		// Returns the target unchanged when there is no source or the target is not a CCM object,
		// so callers always get their own instance back.
		if(targetInstance==null || !(targetInstance instanceof ICCM_Base) || source==null)
			return targetInstance;
		
		if(syncFields!=null && !syncFields.isEmpty()) {
		
			// After the guard above this is always non-null; the ternary never yields null here.
			ICCM_Base targetInstanceCCM = targetInstance instanceof ICCM_Base ? (ICCM_Base)targetInstance : null;
			
			for(IDTX_SyncField dtx_SyncField : syncFields) {
				DTX_SyncFieldType syncFieldType = dtx_SyncField.getFieldType();
				// A sync field without a type is handled as a custom field.
				if(syncFieldType==null)
					syncFieldType=DTX_SyncFieldType.CUSTOMFIELDTYPE;
				switch(syncFieldType) {
				case CUSTOMFIELDTYPE : {
					// collects the diffs of this custom field; the list is not used further
					if(dtx_SyncField.getCustomField()!=null && StringUtils.isNotBlank(dtx_SyncField.getCustomField().getObjexternalkey())) {
						String custFieldExternalKey = dtx_SyncField.getCustomField().getObjexternalkey();
						List<Diff> addToDiffList = Lists.newArrayList();
						for(Diff diff : targetInstance.getDiff()) {
							if(StringUtils.equalsIgnoreCase(custFieldExternalKey, diff.getAttrExternalKey())) {
								addToDiffList.add(diff);
							}
						}
					}
				} break;
				case ATTACHMENTS : {
					if(targetInstanceCCM instanceof ICCM_Base && source instanceof ICCMBase) {
						// The attachment list is replaced, not merged: the target ends with only
						// the source attachments that convert to non-null, and an empty or null
						// source list clears it.
						targetInstanceCCM.setAttachments(Lists.newArrayList());
						if(((ICCMBase)source).getAttachments()!=null && !((ICCMBase)source).getAttachments().isEmpty()) {
							for(ICONTENTBaseObject sourceAttachment : ((ICCMBase)source).getAttachments()) {
								CONTENT_Document attachment = cONTENT_DocumentRepository.findOrCreateByExternalKey(contentProviderContextInstance, sourceAttachment.getObjexternalcontentproviderrecordid());
								attachment = (CONTENT_Document) CONTENT_AdapterConverter.convertFromAdapter(
										sourceAttachment, 
										attachment, 
										false);
								if(attachment!=null) {
									targetInstanceCCM.addAttachments(attachment);
									// A change is recorded only for attachments newly created by
									// this sync; updates to attachments that already exist do not
									// mark "attachments" as changed.
									if(AUDIT_ModificationEvent.CREATED.equals(
											attachment.getObjexternalcontentproviderlastsyncaction()
											))
										classManager.addValueChanged(targetInstanceCCM, source, "attachments",true);
								}
							}
						}
					}
				} break;
				case COMMENTS : {
					if(targetInstanceCCM instanceof ICCM_WorkItem && source instanceof ICCMWorkItem) {
						((ICCM_WorkItem)targetInstanceCCM).setComments(Lists.newArrayList());
						if(((ICCMWorkItem)source).getComments()!=null && !((ICCMWorkItem)source).getComments().isEmpty()) {
							COMM_Comment comment = null;
							for(ICOMMComment sourceComment : ((ICCMWorkItem)source).getComments()) {
								comment = cOMM_CommentRepository.findOrCreateByExternalKey(contentProviderContextInstance, sourceComment.getObjexternalcontentproviderrecordid());
					
								// Blank context codes on a comment take the parent source's code.
								// This writes into the source comment before conversion so the
								// converter sees it.
								if(StringUtils.isBlank(sourceComment.getObjexternalcontextcode())) {
									sourceComment.setObjexternalcontextcode(source.getObjexternalcontextcode());
								}
								comment = (COMM_Comment) COMM_AdapterConverter.convertFromAdapter(
										sourceComment ,  
										comment, 
										false);
								if(comment!=null) {
									((ICCM_WorkItem)targetInstanceCCM).addComments(comment);
									if(AUDIT_ModificationEvent.CREATED.equals(comment.getObjexternalcontentproviderlastsyncaction()))
										classManager.addValueChanged(targetInstanceCCM, source, "comments",true);
									// Each comment is saved here one by one, unlike attachments,
									// which are only attached to the target.
									cOMM_CommentRepository.save(comment);
								}
							}
						}
					}
				} break;
				case TYPE : {
					if(ccm_Service!=null && targetInstanceCCM!=null ) {
						CCM_ItemType ccm_ItemTypeInstance = null;
						// The lookup by reference comes first. The name lookup is a fallback,
						// keyed by the lowercased name and also given the name as written.
						if(((ICCMBase)source).getItemType()!=null) {
							ccm_ItemTypeInstance = (CCM_ItemType) ccm_Service.getItemType(contentProviderContextInstance, null, ((ICCMBase)source).getItemType());
						}
						if(ccm_ItemTypeInstance==null && StringUtils.isNotBlank(((ICCMBase)source).getItemTypeName())) {
							ccm_ItemTypeInstance = (CCM_ItemType) ccm_Service.getItemTypeByName(
									contentProviderContextInstance, 
									((ICCMBase)source).getItemTypeName().toLowerCase(),
									((ICCMBase)source).getItemTypeName());
						}
						if(ccm_ItemTypeInstance!=null) {
							// The change is recorded before the item type and name on the target
							// are overwritten.
							classManager.addValueChanged(targetInstance, source,"itemTypeName",true);
							
							targetInstanceCCM.setItemType(ccm_ItemTypeInstance);
							targetInstanceCCM.setItemTypeName(((ICCMBase)source).getItemTypeName());
							// A blank source type name falls back to the resolved item type's
							// subject, so the name is never left blank once a type is found.
							if(StringUtils.isBlank(targetInstanceCCM.getItemTypeName()) && ccm_ItemTypeInstance!=null) {
								targetInstanceCCM.setItemTypeName(ccm_ItemTypeInstance.getSubjectMLString());
							}
						}
					}
				} break;
				case CURRENTSTATUS : {
					if(ccm_Service!=null && targetInstanceCCM!=null &&
							targetInstanceCCM instanceof IBASE_ObjectMLWithWorkflow 
							&& source instanceof IBASEObjectMLWithWorkflow ) {
						ISTATEState workflowState = ((IBASEObjectMLWithWorkflow)source).getCurrentstate();
						STATE_State state_State = null;
						String workflowStateName = ((IBASEObjectMLWithWorkflow)source).getCurrentstatename();
						
						if(workflowState!=null) {
							state_State = (STATE_State) ccm_Service.getWorkflowState(contentProviderContextInstance, null, workflowState);
						}
						if(state_State==null && StringUtils.isNotBlank(workflowStateName)) {
							state_State = (STATE_State) ccm_Service.getWorkflowStateByName(
									contentProviderContextInstance, 
									workflowStateName.toLowerCase(),
									workflowStateName);
						}
						// Status is recorded and overwritten even when no state resolved, which
						// leaves the target's current state null with the source's name kept.
						classManager.addValueChanged(targetInstance, source,"currentstatename",true);
						((IBASE_ObjectMLWithWorkflow)targetInstanceCCM).setCurrentstatename(((IBASEObjectMLWithWorkflow)source).getCurrentstatename());
						((IBASE_ObjectMLWithWorkflow)targetInstanceCCM).setCurrentstate(state_State);
					}
				} break;
				case PLANNEDFOR : {
					if(ccm_Service!=null && targetInstanceCCM!=null && 
							targetInstanceCCM instanceof ICCM_WorkItem 
					 	&& source instanceof ICCMWorkItem) {
						ICCMTimeline plannedFor = ((ICCMWorkItem)source).getPlannedFor();
						CCM_Timeline ccm_Timeline = null;
						String plannedForName = ((ICCMWorkItem)source).getPlannedForName();
						
						if(plannedFor!=null) {
							ccm_Timeline = (CCM_Timeline) ccm_Service.getTimeline(contentProviderContextInstance, null, plannedFor);
						}
						if(ccm_Timeline==null && StringUtils.isNotBlank(((ICCMWorkItem)source).getPlannedForName())) {
							ccm_Timeline = (CCM_Timeline) ccm_Service.getTimelineByName(
									contentProviderContextInstance, 
									plannedForName.toLowerCase(),
									plannedForName);
						}
						// As with status, an unresolved timeline still overwrites the target,
						// setting planned-for to null.
						classManager.addValueChanged(targetInstance, source,"plannedFor",true);						
						((ICCM_WorkItem)targetInstanceCCM).setPlannedFor(ccm_Timeline);
						((ICCM_WorkItem)targetInstanceCCM).setPlannedForName(((ICCMWorkItem)source).getPlannedForName());
					}
				} break;
				case FILEDAGAINST : {
					if(ccm_Service!=null && targetInstanceCCM!=null && 
							targetInstanceCCM instanceof ICCM_WorkItem 
					 	&& source instanceof ICCMWorkItem) {
						ICCM_Category ccm_Category = null;
						ICCMTeamArea teamArea=((ICCMWorkItem)source).getTeamArea();
						ICCMCategory category = ((ICCMWorkItem)source).getFiledAgainst();
						
						if(category!=null) {
							// The filed-against change is recorded whenever the source has a
							// category, even if the lookup returns null.
							ccm_Category = ccm_Service.getFiledAgainst(contentProviderContextInstance, null, category);
							classManager.addValueChanged(targetInstance, source,"filedAgainst",true);
							
							((ICCM_WorkItem)targetInstanceCCM).setFiledAgainst(ccm_Category);
							
						}
						
						if(teamArea!=null) {
							ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamArea(
									contentProviderContextInstance, 
									null,
									teamArea);
							((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);
							classManager.addValueChanged(targetInstance, source,"teamArea",true);
						}
						
						// With neither team area nor category, only a non-blank team area name is
						// copied and the team area reference is left as it was.
						if(teamArea==null && category ==null) {
							if(StringUtils.isNotBlank(((ICCMWorkItem)source).getTeamAreaName()))							
								((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(((ICCMWorkItem)source).getTeamAreaName());
						} else {
							String teamAreaName = ((ICCMWorkItem)source).getTeamAreaName();
							// A source team area or a blank team area name sends us to the
							// category-based fallback; otherwise the team area is looked up by its
							// name.
							if(teamArea!=null || StringUtils.isBlank(teamAreaName)) {
								// use category as fallback
								if(category!=null) {
									// The fallback searches for a team area whose name equals the
									// category's subject.
									ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamAreaByName(
											contentProviderContextInstance, 
											null,
											category.getSubjectMLString());
									if(ccm_TeamAreaInstance!=null) {
										((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);	
										((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(
												((ICCMWorkItem)source).getTeamAreaName());
										// Moves on to the next sync field so the name set just
										// above is not overwritten by the category subject below.
										continue;
									}
									// With no team area matching the category, the category's
									// subject becomes the team area name.
									if(ccm_Category!=null) {
										((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(ccm_Category.getSubjectMLString());
									}
								}
							} else {
								ICCM_TeamArea ccm_TeamAreaInstance = ccm_Service.getTeamAreaByName(
										contentProviderContextInstance, 
										teamAreaName.toLowerCase(),
										teamAreaName);
								((ICCM_WorkItem)targetInstanceCCM).setTeamArea(ccm_TeamAreaInstance);
								
								((ICCM_WorkItem)targetInstanceCCM).setTeamAreaName(((ICCMWorkItem)source).getTeamAreaName());
							}
						}
					}
				} break;					
				case PARENT : {
					
					// The literal string "null" in any case counts as no parent and clears the
					// identifier.
					if(StringUtils.isNotBlank(source.getParentIdentifier()) && !StringUtils.equalsIgnoreCase( source.getParentIdentifier(), "null")) {
						targetInstanceCCM.setParentIdentifier(source.getParentIdentifier());
					} else {
						targetInstanceCCM.setParentIdentifier(null);
					}
				} break;
				default :
					break;
				}
			}
		}
		
		// Parent Identifier
		
		if(StringUtils.isNotBlank(targetInstance.getParentIdentifier()) && targetInstance instanceof ICCM_WorkItem ) {
			// we must check, if any workitem points to this newly created as parent.
			// if this is the case, we need to attach this as parent.
			CCM_WorkItem workItemExample = new CCM_WorkItem(false);
			workItemExample.setObjexternalcontentprovidercontext(
					targetInstance.getObjexternalcontentprovidercontext());
			// Children are first matched on the internal item identifier. Only when none match is
			// the user-facing identifier tried.
			workItemExample.setParentIdentifier(targetInstance.getItemIdentifier());
			List<CCM_WorkItem> workitemsWithCurrentObjectAsParent = cCM_WorkItemRepository.find(workItemExample, AccessFor.FIND_INTERNAL);
			if(workitemsWithCurrentObjectAsParent.isEmpty()) {
				workItemExample = new CCM_WorkItem(false);
				workItemExample.setObjexternalcontentprovidercontext(
						targetInstance.getObjexternalcontentprovidercontext());
				workItemExample.setParentIdentifier(targetInstance.getItemIdentifierUser());
				workitemsWithCurrentObjectAsParent = cCM_WorkItemRepository.find(workItemExample, AccessFor.FIND_INTERNAL);
			}
			for(CCM_WorkItem workitemWithCurrentAsParent : workitemsWithCurrentObjectAsParent) {
				// Only children with no parent linked yet are attached and saved; an existing
				// parent link is never replaced.
				if(workitemWithCurrentAsParent.getParent()==null) {
					workitemWithCurrentAsParent.setParent((ICCM_WorkItem) targetInstance);
					cCM_WorkItemRepository.save(workitemWithCurrentAsParent);
				}
			}
		}	
		
		
		return targetInstance;
	}
		
	// -------------------------------------------------------------------------------
	// CONVERT ID

	@Override
	public DTX_ClientConverted<IBASEObjectML> convertObjectById(
			String transferProfileId, 
			IBASE_Object source) {
		
		// The id is tried as an internal id first, then as an external key, so either form may be
		// passed.
		IDTX_TransferProfile transferProfile = dTX_TransferProfileRepository.getById(transferProfileId);
		if(transferProfile==null)
			transferProfile = dTX_TransferProfileRepository.getByExternalKey(transferProfileId);
		
		// Returns null for a missing source, an unknown profile, or a source that is not
		// multilingual.
		if(source==null || transferProfile==null || !(source instanceof IBASE_ObjectML))
			return null;
		
		// Every call converts into a new empty target instead of changing the stored object.
		IBASE_ObjectML targetInstance = new BASE_ObjectML(false);
		DTX_ClientConverted<IBASEObjectML> conversionResult =  convert(
				null, 
				(IBASE_ObjectML)source,
				targetInstance,
				null,
				transferProfile,
				true,
				true
				);
		
		// Transforming back to facade
		IBASEObjectML sourceInstance = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(
				source, 
				false
			);
		
		// Removing custom fields before processing them again
		sourceInstance.setCustomFieldsRef(null);
		// The source's custom fields are rebuilt here after being cleared above, so the returned
		// source instance holds only what this step puts back.
		processCustomFields((IBASE_ObjectML)source, sourceInstance, false);
		conversionResult.setSourceInstance(sourceInstance);
		
		return conversionResult;
	}
	
	@Override
	public DTX_ClientConverted<IBASEObjectML> convertById(
			String transferProfileId, 
			String forObjid) {
		
		// An unknown id gives a null source, which makes the result null.
		IBASE_Object source = classManager.getObjectById(forObjid,false);
		
		return convertObjectById(transferProfileId,source);
	}
	
}
