package com.welvoza.apps.dataexchange.converter;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.content.CONTENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.google.common.collect.Lists;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.ICOMMEMail;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.role.role_base.IROLEBase;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {
	
	// ------------------------------------------
	// tools
	// ------------------------------------------
	@Autowired
	private BeanUtils beanUtils;	

	/**
	 * convertCOMMInstance: converts a single communication instance into the target instance
	 */
	private IBASE_Object convertCOMMInstance(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object targetInput, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		IBASE_Object targetInstance = targetInput;
		// The generic conversion does not skip nulls here, so a null source field also clears the
		// matching target field.
		if(targetInstance != null && targetInstance instanceof ICOMM_BaseObject && source != null) {
			targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, false);
		}
		// Email handling assumes the source is an ICOMMEMail whenever the target is an
		// ICOMM_EMail; any other source type makes the cast throw ClassCastException. syncFields
		// must be non-null for the loop below.
		if(targetInstance != null && targetInstance instanceof ICOMM_EMail && source != null) {
			ICOMM_EMail targetEmailInstance = (ICOMM_EMail)targetInstance;
			ICOMMEMail sourceEmailInstance = (ICOMMEMail)source;

			// email specific attributes
			for (IDTX_SyncField dtx_SyncField : syncFields) {
				// Only custom fields and attachments get email-specific copying; other field types
				// are skipped in this loop.
				switch (dtx_SyncField.getFieldType()) {
					case CUSTOMFIELDTYPE:
						if(dtx_SyncField.getCustomField() != null) {
							// Record ids are matched case-insensitively, so "mailTo" selects
							// MAILTO. The id must be non-null. Unknown ids copy nothing.
							switch(dtx_SyncField.getCustomField().getObjexternalcontentproviderrecordid().toUpperCase()) {
								case "MAILTO":
									targetEmailInstance.setMailto(sourceEmailInstance.getMailto());
									break;
								case "MAILFROM":
									targetEmailInstance.setMailfrom(sourceEmailInstance.getMailfrom());
									break;
								case "PLAINPART":
									targetEmailInstance.setBodyplaintext(sourceEmailInstance.getBodyplaintext());
									break;
								case "HTMLPART":
									targetEmailInstance.setBodyhtmltext(sourceEmailInstance.getBodyhtmltext());
									break;
							}
						}
						break;
					case ATTACHMENTS:
						// Existing target attachments are always discarded first, even when the
						// source has none. A second ATTACHMENTS sync field rebuilds the list
						// rather than appending duplicates.
						targetEmailInstance.setAttachments(Lists.newArrayList());
						if(sourceEmailInstance.getAttachments() != null && !sourceEmailInstance.getAttachments().isEmpty()) {
							for(ICONTENTBaseObject sourceAttachment : sourceEmailInstance.getAttachments()) {
								if(sourceAttachment != null) {
									// Each attachment is converted with a null target. Null source
									// entries and null conversion results are left out.
									final CONTENT_Document attachment = (CONTENT_Document)CONTENT_AdapterConverter.convertFromAdapter(sourceAttachment, null, false);
									if(attachment != null) {
										targetEmailInstance.addAttachments(attachment);
									}
								}
							}
						}
						break;
				}
			}
		}

		return targetInstance;
	}




	// ---------------------------------
	// role
	// ---------------------------------
	/**
	 * convertRole: converts a single role instance into the target instance
	 */
	private IROLE_Base convertRole(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IROLE_Base targetInput, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		IBASE_Object targetInstance = targetInput;
		// If the target is not a role, or the source is null or not an IROLEBase, targetInput is
		// returned unchanged.
		if(targetInstance != null && targetInstance instanceof IROLE_Base && source != null && source instanceof IROLEBase) {
			// Unlike the communication path, nulls are ignored, so null source fields keep the
			// role's current values.
			targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, true);
			IROLEBase sourceRole = (IROLEBase)source;
			// prepare instance
			targetInstance = convertPrepareInstance(action, operationComment, source, targetInstance, contentProviderContextInstance, syncFields);
			// convert contact
			if(sourceRole.getMaincontact() != null) {
			    // maincontact
			    ICRM_Person person = convertPerson(action, operationComment, sourceRole.getMaincontact(), null, contentProviderContextInstance,syncFields);
			    // The context is set before persisting so the stored person carries it. The person
			    // is persisted before it is linked to the role.
			    person.setObjexternalcontentprovidercontext(contentProviderContextInstance);
			    beanUtils.persist((ICockpitPersistable)person);
			    ((IROLE_Base)targetInstance).setMaincontact(person);
			}
		}
		return (IROLE_Base)targetInstance;
	}

    /**
     * convertPerson: converts a single person instance into the target instance
     */
    private ICRM_Person convertPerson(final AUDITLOG_action action, final String operationComment, final IBASEObject source, ICRM_Person target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
        ICRM_Person targetInstance = (ICRM_Person)CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, false);
        return targetInstance;
    }



	// ---------------------------------
	// control
	// ---------------------------------

	/**
	 * convertFullInstance: converts a single object instance into the target instance
	 */
	private IBASE_Object convertFullInstance(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		// The last argument false copies nulls; convertFullInstanceIgnoreNulls passes true to keep
		// target values where the source is null.
		return CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, false);
	}

	/**
	 * convertFullInstanceIgnoreNulls: converts a single object instance into the target instance, ignoring null values
	 */
	private IBASE_Object convertFullInstanceIgnoreNulls(final AUDITLOG_action action, final String operationComment, final IBASEObject source, IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, final List<? extends IDTX_SyncField> syncFields) {
		return CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, target, true);
	}
}
