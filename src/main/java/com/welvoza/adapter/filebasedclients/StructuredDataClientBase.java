/*
 * Turns a structured file import query into a loader object list. The query is parsed as JSON to
 * find the target class, and a factory maps that name to a work item or requirement
 * implementation. Each sync field mapping whose field type has a known property becomes a property
 * definition. That definition takes its column index from field ids such as "C3". Mappings with no
 * type or an unmapped type are skipped.
 */
package com.welvoza.adapter.filebasedclients;

import com.welvoza.adapter.loader.LOADER_ObjectList;
import com.welvoza.adapter.query.ClientQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_classdefinition.LOADER_ClassDefinition;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_propertydefinition.LOADER_PropertyDefinition;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_requirement.CCMRequirementImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.factory.IAdapterFactory;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.utils.StringUtils;

import java.util.List;

public abstract class StructuredDataClientBase<E extends IBASEObject> extends FileClientBased<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * All property definitions share one class definition, which is indexed "Data" to match the
	 * object list.
	 */
	public LOADER_ObjectList prepareObjectList(ApplicationContext applicationContext, String query) {

		/* 1. get target class and create class definition */
		String targetClassName = this.getClientQuery(query).getTargetClass();
		LOADER_ObjectList objectList = new LOADER_ObjectList();
		objectList.init("Data", "IMPORT");
		LOADER_ClassDefinition propertyOfClass = new LOADER_ClassDefinition();
		// A null target class name also yields the work item implementation.
		propertyOfClass.setInstanceClass(getCreationFactory().getNewByClassname(targetClassName).getClass());
		propertyOfClass.setInstanceIndex("Data");

		/* 2. get sync field mapping */
		List<IDTXSyncCustomFieldMapping> syncFieldMappingList = getSyncFieldMapping(applicationContext);

		/* 3. process mapping */
		for (IDTXSyncCustomFieldMapping syncFieldMapping : syncFieldMappingList) {
			String fieldId = syncFieldMapping.getFieldId();
			DTXSyncFieldType syncFieldType = null;
			if (syncFieldMapping.getSyncField() != null) {
				syncFieldType = syncFieldMapping.getSyncField().getFieldType();
			}

			// This returns an empty string for a null or unlisted type, so the blank check below
			// skips that mapping.
			String getterSetterName = this.getGetterForType(syncFieldType);
			if (StringUtils.isNoneBlank(getterSetterName)) {

				LOADER_PropertyDefinition propertyDefinition = new LOADER_PropertyDefinition();
				propertyDefinition.setPropertyClassDefinition(propertyOfClass);
				propertyDefinition.setPropertyName(syncFieldMapping.getFieldName());
				propertyDefinition.setPropertyGetterSetter(getterSetterName);
				// getSyncField() is non-null here because a non-blank name needs a non-null field
				// type.
				if (syncFieldMapping.getSyncField().getFieldType().equals(DTXSyncFieldType.ITEMIDENTIFIER)) {
					propertyDefinition.setKeyField(true);
				}
				// Field id "C3" gives column 3, and ids not of that form leave the column null.
				propertyDefinition.setPropertyColumnId(getColumnNumberFromFieldId(fieldId));
				objectList.addPropertyDefinition(propertyDefinition);
			}
		}

		return objectList;
	}

	/**
	 * Reads the number after a leading "C" or "c". For example, "C12" gives 12, "c7" gives 7, and
	 * "C", "Cx", "A1" or null give null.
	 */
	public Integer getColumnNumberFromFieldId(String fieldId) {
		Integer columnNumber = null;
		if (StringUtils.isNotEmpty(fieldId) && StringUtils.startsWithAny(fieldId, "C", "c")) {
			String columnString = StringUtils.substring(fieldId, 1);
			if (StringUtils.isNotEmpty(columnString)) {
				try {
					// Integer.valueOf also accepts a sign, so "C-2" gives -2.
					columnNumber = Integer.valueOf(columnString);
				} catch (NumberFormatException e) {
					// ignore
				} 
			}
		}
		return columnNumber;
	}

	/**
	 * Return the getter/setter property name for the Cockpit sync field type.
	 * 
	 * @param syncFieldType the type of the sync field.
	 * @return the property name, or an empty string if the type is not mapped
	 */
	public String getGetterForType(DTXSyncFieldType syncFieldType) {
		// The empty default makes every type not listed below read as unmapped.
		String getterSetterName = "";
		if (syncFieldType != null) {
			switch (syncFieldType) {
			case ITEMIDENTIFIER:
				getterSetterName = "itemIdentifier";
				break;
			case SUMMARY:
				getterSetterName = "subjectMLString_de";
				break;
			case DESCRIPTION:
				getterSetterName = "descriptionMLString_de";
				break;
			case TYPE:
				getterSetterName = "itemTypeName";
				break;
			case FILEDAGAINST:
				getterSetterName = "teamAreaName";
				break;
			case PLANNEDFOR:
				getterSetterName = "plannedForName";
				break;
			case CURRENTSTATUS:
				getterSetterName = "currentStateName";
				break;
			default:
				break;
			}
		}
		return getterSetterName;
	}

	public IAdapterFactory getCreationFactory() {
		return new IAdapterFactory() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getNewByClassname(String clazzName) {
				// A new factory is built on each call. The match is on the end of the name and
				// ignores case, so "MyWorkItem" and "workitem" both give a work item.
				if (clazzName == null || StringUtils.endsWithIgnoreCase(clazzName, "workitem")) {
					return new CCMWorkItemImpl();
				} else if (clazzName.toLowerCase().endsWith("requirement")) {
					return new CCMRequirementImpl();
				}
				// Any other class name gives null.
				return null;
			}
		};
	}
	
	
	/**
	 * Parses the query as the body of a JSON object.
	 */
	public ClientQuery getClientQuery(String query) {
		Gson gson = this.getGson();
		// The query holds only the members of the object, so the braces are added here: "a":1 is
		// parsed as {"a":1}.
		return gson.fromJson("{"+query+"}", ClientQuery.class);
	}
	
}
