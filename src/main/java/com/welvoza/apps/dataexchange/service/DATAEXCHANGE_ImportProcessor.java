/*
 * Resolves content provider and provider context records for a DTX_Type, creating them on request.
 * It also finds or creates the DTX link that ties an object to a relationship, and imports lists
 * of objects received from an external content provider. Each import step finds or creates the
 * local record by its external record id, merges the incoming data into it, stamps the update
 * time, persists it and flushes. All methods share the injected repositories, the DATAEXCHANGE
 * factory and the persistence context. The class-level @Transactional makes every public method
 * join or start a transaction, and one method requires its own new transaction.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.logging.loggers.CockpitProgressLogger;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentconnprofile.DTX_ContentConnProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.event.module_1_1.auditlog.auditlog_customauditlog.AUDITLOG_CustomAuditLogEvent;
import com.welvoza.server.core.facade.domain.module_1_1.config.config_base.ICONFIG_Base;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.factory.module_1_1.dataexchange.DATAEXCHANGE_Factory;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_relationship.DTX_RelationshipRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.taskmanager.AsyncTaskManagerService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.logging.ILogEntry;
import io.promind.utils.DateUtils;
import io.promind.utils.model.Diff;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("dataexchange_ImportProcessor")
@Transactional
public class DATAEXCHANGE_ImportProcessor extends CockpitServiceBase {

	private static final long				serialVersionUID = 1L;

	/**
	 * Used here only for the final flush of the whole persistence context at the end of
	 * doImportCurrentTransaction.
	 */
	@PersistenceContext(unitName = "cockpit365-PU")
	private transient EntityManager 		entityManger;

	@Autowired
	private UserContextUtil 				userContext;

	@Autowired
	private ClassManager 					classManager;

    @Autowired
    private AsyncTaskManagerService         asyncTaskManagerService;

    @Autowired
    private transient ApplicationEventPublisher
                                            applicationEventPublisher;
    @Autowired
    private BASE_QueryService               base_QueryService;

    @Autowired
    private DTX_ContentProviderRepository
                                            dATAEXCHANGE_ContentProviderRepository;

    @Autowired
    private DTX_ContentProviderContextRepository
                                            dATAEXCHANGE_ContentProviderContextRepository;
    @Autowired
    private DTX_RelationshipRepository
                                            dTX_RelationshipRepository;

    @Autowired
    private DTX_TransferProfileRepository
                                            dTX_TransferProfileRepository;

    @Autowired
    private DATAEXCHANGE_Factory            module_1_1_DATAEXCHANGE_Factory;

    @Autowired
    private DTX_SyncService                 dtx_SyncService;

    @Autowired
    private BeanUtils                       beanUtils;


	/**
	 * A null config gives null without any lookup; otherwise the config's id becomes the context
	 * identifier.
	 */
	public DTX_ContentProviderContext getContentProviderContext(ICONFIG_Base dxConfig,
			DTX_Type dxtype,
			boolean createNew) {
		if(dxConfig == null) {
			return null;
		}
		return getContentProviderContext(dxConfig.getId(),
				dxtype,
				createNew);
	}

	/**
	 * Delegates with no connection profile, so a provider created on this path has no default
	 * connection profile.
	 */
	@Transactional
	public DTX_ContentProviderContext getContentProviderContext(String dxConfigIdentifier,
			DTX_Type dxtype,
			boolean createNew) {
		return getContentProviderContext(dxConfigIdentifier, dxtype, null, createNew);
	}

	/**
	 * Resolves the C365LOCALDOMAIN provider context for the current client domain and labels it
	 * from that domain's data.
	 */
	@Transactional
	public DTX_ContentProviderContext getContentProviderForClientDomain(boolean createNew) {
		String dxConfigIdentifier = this.userContext.getCurrentClientDomain().getObjfullreference();
		DTX_ContentProviderContext dtx_ContentProviderContextInstance =
				this.getContentProviderContext(dxConfigIdentifier,
						DTX_Type.C365LOCALDOMAIN,
						null,
						createNew);
		if(dtx_ContentProviderContextInstance == null) {
			return null;
		}
		// These setters change only the returned instance. The context identifier set here is the
		// domain prefix, not the full reference that was passed in for the lookup or the creation.
		dtx_ContentProviderContextInstance.setSubjectMLString_de(this.userContext.getCurrentClientDomain().getObjname());
		dtx_ContentProviderContextInstance.setObjexternalkey(this.userContext.getCurrentClientDomain().getDefaultclientdomainprefix());
		dtx_ContentProviderContextInstance.setDxcontextidentifier(this.userContext.getCurrentClientDomain().getDefaultclientdomainprefix());
		return dtx_ContentProviderContextInstance;
	}

	/**
	 * Finds the provider by its DTX_Type, creating it when none exists and createNew is true. It
	 * then finds that provider's context, creating it with the given identifier when none exists
	 * and createNew is true. Returns null when there is no provider, or when the provider has zero
	 * or several contexts and none can be picked.
	 */
	@Transactional
	public DTX_ContentProviderContext getContentProviderContext(String dxConfigIdentifier,
																DTX_Type dxtype,
																DTX_ContentConnProfile dtx_ContentConnectionProfile,
																boolean createNew) {

		DTX_ContentProviderContext 		contentProviderContext 	= null;
		DTX_ContentProvider 			contentProvider 		= null;
		int 							contentFindCount;

		// The provider is selected by dxtype alone, so every config identifier shares the one
		// provider of its type.
		DTX_ContentProvider contentProviderSelect = new DTX_ContentProvider(false);
		contentProviderSelect.setDxtype(dxtype);
		contentFindCount =
				this.dATAEXCHANGE_ContentProviderRepository.findCount(contentProviderSelect);
		if(contentFindCount == 0 && createNew) {
			contentProvider = this.module_1_1_DATAEXCHANGE_Factory.getNewDTX_ContentProvider();
			contentProvider.setDxtype(dxtype);
			if(dtx_ContentConnectionProfile != null) {
				contentProvider.setDxdefaultconnprofile(dtx_ContentConnectionProfile);
			}
			this.dATAEXCHANGE_ContentProviderRepository.save(contentProvider);
		}
		// The count is taken again after a possible save, so a newly created provider counts as 1
		// and is then loaded through findUnique.
		contentFindCount =
				this.dATAEXCHANGE_ContentProviderRepository.findCount(contentProviderSelect);
		if(contentFindCount == 1) {
			contentProvider =
					this.dATAEXCHANGE_ContentProviderRepository.findUnique(contentProviderSelect);
		}

		// With a count of zero (for example, createNew false and no provider of that type),
		// contentProvider stays null, an error is logged and the method returns null.
		if(contentFindCount == 0) {
			CockpitLogging.addError("CONTPROV0000001", dxConfigIdentifier, dxtype.name());
		} else if(contentFindCount > 1) {
			// Get First!
			contentProvider =
					this.dATAEXCHANGE_ContentProviderRepository.find(contentProviderSelect, AccessFor.FIND_INTERNAL).get(0);
			// With a count of, say, 3, the first row returned by find is used, and the warning
			// carries "3" and the id of the chosen provider.
			CockpitLogging.addWarning("CONTPROV0000002", dxConfigIdentifier, dxtype.name(),
					String.valueOf(contentFindCount), contentProvider.getId());
		}

		if(contentProvider != null) {
			// The context is selected by provider only. dxConfigIdentifier is not part of this
			// lookup, so any existing context of the provider is found whatever its identifier.
			DTX_ContentProviderContext contentProviderContextSelect = new DTX_ContentProviderContext(Boolean.FALSE);
			contentProviderContextSelect.setDxcontentprovider(contentProvider);

			int contextFindCount =
					this.dATAEXCHANGE_ContentProviderContextRepository.findCount(contentProviderContextSelect);

			if(contextFindCount == 0 && createNew) {
				// Create Context
				contentProviderContext =
						this.module_1_1_DATAEXCHANGE_Factory.getNewDTX_ContentProviderContext();
				contentProviderContext.setDxcontentprovider(contentProvider);
				contentProviderContext.setDxcontextidentifier(dxConfigIdentifier);
				this.dATAEXCHANGE_ContentProviderContextRepository.save(contentProviderContext);

				// The count is taken again so that the saved context is picked up by the
				// findUnique below.
				contextFindCount =
						this.dATAEXCHANGE_ContentProviderContextRepository.findCount(contentProviderContextSelect);

			}


			// When the provider has two or more contexts, no branch assigns one and the method
			// returns null.
			if(contextFindCount == 1) {
				contentProviderContext =
						this.dATAEXCHANGE_ContentProviderContextRepository.findUnique(contentProviderContextSelect);
			}
		}

		return contentProviderContext;
	}

    /**
     * Returns true when any non-null entry of the source list has the same id as any non-null
     * entry of the destination list; entries with a null id never match. Example: source [A, null]
     * and destination [B, A] give true, while a null list gives false.
     */
    public boolean isMatchingContext(List<DTX_ContentProviderContext> contextSource,
                                     List<DTX_ContentProviderContext> contextDestination) {

        boolean isMatchingContextFound = false;

        if(contextSource == null || contextDestination == null) {
            return isMatchingContextFound;
        }

        for(DTX_ContentProviderContext dtx_ContentProviderContextSource : contextSource) {

            if(dtx_ContentProviderContextSource == null || dtx_ContentProviderContextSource.getId() == null) {
                continue;
            }

            for(DTX_ContentProviderContext dtx_ContentProviderContextDestination : contextDestination) {

                if(dtx_ContentProviderContextDestination == null
                   || dtx_ContentProviderContextDestination.getId() == null) {
                    continue;
                }

                // The break leaves only the inner loop. The outer loop keeps running, but the flag
                // cannot go back to false.
                if(dtx_ContentProviderContextSource.getId().equals(dtx_ContentProviderContextDestination.getId())) {
                    isMatchingContextFound = true;
                    break;
                }
            }
        }

        return isMatchingContextFound;
    }


    /**
     * Query by example on the external key, delegated to findFirstOrNone with FIND_INTERNAL.
     */
    public DTX_Relationship getRelationshipByKey (String relationshipKey) {
        DTX_Relationship dtx_RelationshipExample = new DTX_Relationship(false);
        dtx_RelationshipExample.setObjexternalkey(relationshipKey);
        return this.dTX_RelationshipRepository.findFirstOrNone(dtx_RelationshipExample, AccessFor.FIND_INTERNAL);
    }



    /**
     * Same lookup by external key as getRelationshipByKey, but for transfer profiles.
     */
    public DTX_TransferProfile getTransferprofileBy(String transferProfileKey) {
        DTX_TransferProfile dtx_TransferProfileExample = new DTX_TransferProfile(false);
        dtx_TransferProfileExample.setObjexternalkey(transferProfileKey);
        return this.dTX_TransferProfileRepository.findFirstOrNone(dtx_TransferProfileExample, AccessFor.FIND_INTERNAL);
    }

    /**
     * Looks up the relationship by key and the object by id. It reuses an existing, non-deleted
     * link of that relationship whose contexts overlap the relationship's link type contexts;
     * otherwise it builds a new link from the object's side. The link is then handed to
     * DTX_SyncService.createLink. Returns null when the relationship key is unknown or the object
     * id resolves to nothing.
     */
    public IDTX_Link performLinkActionOnRelationshipRoot(final String instanceId,
                                                         final String relationshipKey,
                                                         final boolean firePostPersistEvents) {

        IDTX_Link createdLinkInstance = null;

        // Get Relationship
        DTX_Relationship relationshipInstance =
                this.getRelationshipByKey(relationshipKey);

        if(relationshipInstance != null) {

            // A null object leaves the list of existing links empty, so no link is reused or built
            // and the method returns null.
            IBASE_Object objInstance = this.classManager.getObjectById(instanceId, false);

            Map<String,Object> queryParams = Maps.newHashMap();
            List<DTX_Link> dtx_ExistingLinksForInstanceList = Lists.newArrayList();

            if(objInstance != null) {
                queryParams.put("objId", objInstance.getId());
                // The named query returns at most 100 links, so links past that limit are not
                // considered for reuse.
                dtx_ExistingLinksForInstanceList =
                        this.base_QueryService.runNamedQuery("dtx_Link.linksForObject",
                                                             queryParams,
                                                             100,
                                                             AccessFor.FIND_INTERNAL);
            }
            IDTX_Link linkInstance = null;

            if(!dtx_ExistingLinksForInstanceList.isEmpty()) {
                // Check Relationship
                for(DTX_Link dtx_ExistingLinksForInstance : dtx_ExistingLinksForInstanceList) {
                    // A null deleted flag counts as not deleted.
                    if(dtx_ExistingLinksForInstance.getObjdeleted() != null
                            && dtx_ExistingLinksForInstance.getObjdeleted()) {
                        continue;
                    }
                    // Links that have no relationship, or that belong to another relationship
                    // (compared by id), are skipped.
                    if(dtx_ExistingLinksForInstance.getRelationship() == null
                            || !dtx_ExistingLinksForInstance.getRelationship().getId().equals(relationshipInstance.getId())) {
                        continue;
                    }

                    List<DTX_ContentProviderContext> contextSource = Lists.newArrayList();
                    contextSource.add(dtx_ExistingLinksForInstance.getObj1context());
                    contextSource.add(dtx_ExistingLinksForInstance.getObj2context());

                    List<DTX_ContentProviderContext> contextDestination = Lists.newArrayList();
                    // Both link type contexts of the relationship are candidates, so a link
                    // matches when either of its two contexts equals either of these.
                    contextDestination.add(relationshipInstance.getLinktype1().getObjexternalcontentprovidercontext());
                    contextDestination.add(relationshipInstance.getLinktype2().getObjexternalcontentprovidercontext());

                    if(this.isMatchingContext(contextSource, contextDestination)) {
                        linkInstance = dtx_ExistingLinksForInstance;
                        break;
                    }
                }
            }

            // The new link fills only side 1, with the object's context, identifier, URL and id.
            // Side 2 is left to createLink.
            if(objInstance != null
                   && linkInstance == null) {
                // Create a new Link
                linkInstance = this.module_1_1_DATAEXCHANGE_Factory.getNewDTX_Link();
                linkInstance.setObj1context(objInstance.getObjexternalcontentprovidercontext());
                // The user item identifier wins when it is not blank; for example, "  " falls back
                // to getItemIdentifier().
                String itemIdentifier = StringUtils.isNotBlank(objInstance.getItemIdentifierUser()) ? objInstance.getItemIdentifierUser() : objInstance.getItemIdentifier();
                linkInstance.setObj1identifier(itemIdentifier);
                linkInstance.setObj1absoluteurl(objInstance.getItemUrl());
                linkInstance.setRelationship(relationshipInstance);
                linkInstance.setObj1object(objInstance.getId());
            }
            // At this point linkInstance is non-null exactly when the object was found, either as
            // a reused link or as a new one.
            if(linkInstance != null) {
                String transferProfileKey = null;
                // The transfer profile key is the external key of the relationship's link data
                // transfer profile, and stays null when the relationship has none.
                if(relationshipInstance != null
                        && relationshipInstance.getLinkdatatransferprofile() != null) {
                    transferProfileKey = relationshipInstance.getLinkdatatransferprofile().getObjexternalkey();
                }
                createdLinkInstance =
                        this.dtx_SyncService.createLink(linkInstance, relationshipInstance, transferProfileKey, firePostPersistEvents);
            }
        }

        return createdLinkInstance;
    }

    /**
     * With REQUIRES_NEW, a call made through the Spring proxy runs in its own transaction and
     * commits apart from the caller's. Null entries are skipped, as are unchanged entries unless
     * overrideFireEvents is set. Each remaining instance is found or created by its external
     * record id, merged, persisted, logged to the audit log and flushed.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void doImportNewTransaction(final List<IBASE_Object> instanceList,
                                      final IDTX_ContentProviderContext externalContentProvider,
                                      final boolean overrideFireEvents) {

        for(IBASE_Object instance : instanceList) {

            if(instance == null) {
                continue;
            }

            // Changed?
            List<Diff> diffList = instance.getDiff();
            // An instance with no recorded changes is skipped unless overrideFireEvents forces it
            // through.
            if(diffList.isEmpty()  && !overrideFireEvents) {
                continue;
            }

            // Extract ExternalRecordId
            String externalContentProviderInstanceId = instance.getObjexternalcontentproviderrecordid();

            // Find IntegrationInstance
            IBASE_Object baseObjectInstance = this.classManager.getRepositoryForInstnace(instance)
                    .findOrCreateByExternalKey(externalContentProvider, externalContentProviderInstanceId);

            // merge with remote data
            baseObjectInstance = beanUtils.mergeInstances(instance, baseObjectInstance);

            baseObjectInstance.setObjexternalcontentproviderlastupdate(DateUtils.now());

            // prepersist runs after the merge and the timestamp, so it sees the final field values
            // before persist.
            baseObjectInstance.prepersist();
            // persist
            beanUtils.persist(baseObjectInstance);

            // Notify about AuditLog Event
            ApplicationEvent logEvent = new AUDITLOG_CustomAuditLogEvent(baseObjectInstance);
            // After the audit event, the instance's diff list is cleared so that a second import
            // of the same object counts as unchanged. The repository is flushed after each object.
            this.applicationEventPublisher.publishEvent(logEvent);

            // Everything was saved => clear the diff changes.
            instance.getDiff().clear();

            // always flush after one persist
            beanUtils.getRepoForClass(baseObjectInstance)
                    .flush();
        }

    }


	/**
	 * Imports the list in the caller's transaction and returns the records that stand for the
	 * input. Unchanged instances are added as they are. Changed ones, or all of them when
	 * overrideFireEvents is set, are replaced by the merged and persisted local record. Instances
	 * with a blank record id, or with no repository or provider, are logged as errors and left
	 * out. Progress goes to the active task's logger when one exists.
	 */
	public List<IBASE_Object> doImportCurrentTransaction(final List<IBASE_Object> instanceList,
			final IDTX_ContentProviderContext externalContentProvider,
			final boolean overrideFireEvents,
			final boolean performAuditLog,
			final boolean firePostPersistEvents) {

	    // The logger is looked up by the current user context's active task id; when none is
	    // found, every progress call below is skipped.
	    CockpitProgressLogger logger =  this.asyncTaskManagerService.getLoggerById(this.userContext.getUserContextUtilExt().getActiveTaskId());
	    ILogEntry taskLogEntry = null;
	    // The task id is "Import " followed by the current time as day, month, year, hour, minute
	    // and second digits with no separators.
	    String taskId = "Import " + DateUtils.getDateFormatted(DateUtils.now(), "ddMMyyyyHHmmss");
	    // A task entry is opened only when there is a logger and the list is non-empty, so
	    // taskLogEntry may be null when logProcessedListItem runs.
	    if(logger != null && !instanceList.isEmpty()) {
	        taskLogEntry = logger.addTask(taskId, "Import items");
	    }

		List<IBASE_Object> importedList = Lists.newArrayList();
		for(IBASE_Object instance : instanceList) {

			if(instance == null) {
				continue;
			}

			// Changed?
			List<Diff> diffList = instance.getDiff();
			// An unchanged instance is returned in place of a persisted local record, and its diff
			// stays untouched.
			if(diffList.isEmpty()  && !overrideFireEvents) {
				importedList.add(instance);
				continue;
			}

			// Extract ExternalRecordId
			String externalContentProviderInstanceId = instance.getObjexternalcontentproviderrecordid();
			// A blank record id means there is no external key to find or create the local record,
			// so the instance is logged and left out of the result.
			if(StringUtils.isNotBlank(externalContentProviderInstanceId)) {


			    Repository<?, String> repositoryForInstnace = this.classManager.getRepositoryForInstnace(instance);
			    // A missing repository or a null provider is logged and the instance is skipped,
			    // while the loop goes on with the next instance.
			    if(repositoryForInstnace == null || externalContentProvider == null) {
			        CockpitLogging.addError("BASE0000004", "No repository for instance "+instance.getObjname()+" or externalContentProvider is empty");
			    } else {

    				// Find IntegrationInstance
    				IBASE_Object baseObjectInstance = (IBASE_Object) repositoryForInstnace
    						.findOrCreateByExternalKey(externalContentProvider, externalContentProviderInstanceId);

    				// merge with remote data
    				baseObjectInstance = beanUtils.mergeInstances(instance, baseObjectInstance);

    				// The last-update stamp is set on the merged local record, not on the incoming
    				// instance.
    				baseObjectInstance.setObjexternalcontentproviderlastupdate(DateUtils.now());

    				baseObjectInstance.prepersist();
    				// persist
    				beanUtils.persist(baseObjectInstance, firePostPersistEvents);
    				// The record is added before the flush, so it stays in the result even if the
    				// flush below fails.
    				importedList.add(baseObjectInstance);

    				// The total given is the full input size, including null and skipped entries,
    				// so the count reported as processed can stay below it.
    				if(logger != null) {
    				    logger.logProcessedListItem(taskId, "Import from "+externalContentProvider.getSubjectMLString(), instanceList.size(), taskLogEntry);
    				}

    				// Everything was saved => clear the diff changes.
    				instance.getDiff().clear();

    				// always flush after one persist
		                    try {
		                    	// Flushing after each object ties a PersistenceException to this
		                    	// object. The exception is caught, logged with the object name,
		                    	// and the loop continues.
		                    	beanUtils.getRepoForClass(baseObjectInstance)
    				    .flush();
		                    } catch(PersistenceException pe) {
		                        String objName = instance.getObjname();
		                        CockpitLogging.addError("BASE0000004", "Object: " + objName);
	                    }
			    }

			} else {
			    CockpitLogging.addError("BASE0000004","No externalContentProviderInstanceId for " + instance.getObjname());
			}
		}

		// The final flush covers the whole persistence context and is not caught, so a failure
		// here reaches the caller.
		entityManger.flush();

		return importedList;
	}

}
