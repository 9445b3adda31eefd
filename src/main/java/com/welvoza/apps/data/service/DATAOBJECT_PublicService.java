/*
 * Creates and stores a new data object from a type key, a title, a description, an optional
 * assignee reference and a map of extra details, then returns it in adapter form. Work runs inside
 * the class-wide transaction: resolve the type and the assignee, fill a defaults-initialised
 * object, apply the details, save and flush, and convert. The returned adapter object carries the
 * stored id as its cockpit id.
 */
package com.welvoza.apps.data.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.data.data_object.DATA_Object;
import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.data.data_object.DATA_ObjectRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_objecttype.DATA_ObjectTypeRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.help.Help;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dataobject_PublicService")
@Transactional
public class DATAOBJECT_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;

    @Autowired
	private ClassManager classManager;

    @Autowired
    private DATA_ObjectRepository dATA_ObjectRepository;
    @Autowired
    private DATA_ObjectTypeRepository dATA_ObjectTypeRepository;
	
	@Override
    public Help getHelp() {
		// No help text is provided for this service.
		return null;
	}
	

	/**
	 * The type key may be an external key or an object reference, since both are accepted by the
	 * repository lookup.
	 */
	public IBASEObject createDataObject(String dataObjectType, String title, String description, Object assignedToAssignmentDetails, Object objectDetails) {
		
		// get object type
		DATA_ObjectType objectType = dATA_ObjectTypeRepository.getByExternalKeyOrObjectRef(dataObjectType);
		
		// get assigned object
		ORGANIZATION_Assignment assignedToAssignment = null;
		// The assignee is optional. A reference that does not resolve, or that resolves to
		// something other than an assignment, leaves the object unassigned without raising an
		// error.
		if(assignedToAssignmentDetails != null) {
			IBASE_Object assignedToAssignmentObject = classManager.getObject(assignedToAssignmentDetails);
			if(assignedToAssignmentObject != null && (assignedToAssignmentObject instanceof IORGANIZATION_Assignment)) {
				assignedToAssignment = (ORGANIZATION_Assignment)assignedToAssignmentObject;
			}
		}
		
		// build object
		DATA_Object dataObject = dATA_ObjectRepository.getNewWithDefaults();
		// Title and description are written only to the German-language fields.
		dataObject.setObjectType(objectType);
		dataObject.setAssignedToAssignment(assignedToAssignment);
		dataObject.setSubjectMLString_de(title);
		dataObject.setDescriptionMLString_de(description);
		
		// update additional details
		updateFromMap(dataObject, objectDetails);
		
		// store
		dATA_ObjectRepository.save(dataObject);
		// Flushing pushes the insert to the database now rather than at commit, so the stored id
		// is in place before conversion.
		dATA_ObjectRepository.flush();
		
		// convert
		IBASEObject convertedObject = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(dataObject);
		// The stored id is set on the adapter object, letting callers refer to the new record.
		convertedObject.setCockpitId(dataObject.getId());
		return convertedObject;
	}

}
