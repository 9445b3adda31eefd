/*
 * Exercises a file-system client and a sheet client of work items, each created through the Spring
 * bean factory so their injected members are filled. The folder test builds an ApplicationContext
 * whose context path points at a fresh random folder under the client domain's data path. It runs
 * update, getById and create against that folder and deletes the whole adaptertest parent folder
 * in finally. The sheet test needs no files: it feeds field mappings and a JSON fragment to
 * prepareObjectList and checks the loader property definitions that come out.
 */
package com.welvoza.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvoza.adapter.filebasedclients.FileClientBased;
import com.welvoza.adapter.filebasedclients.StructuredDataClientBase;
import com.welvoza.adapter.loader.LOADER_ObjectList;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_propertydefinition.LOADER_PropertyDefinition;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTXSyncCustomFieldMappingImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.DTXSyncFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_requirement.CCMRequirementImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.utils.CustomFieldService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.util.FileSystemUtils;

/**
 * The file-system adapter base, run as a bean of the started program: items written to and read
 * from folders under the client domain's data folder, and the loader definition of sheet imports. The
 * program's own file-system and sheet clients come with data exchange.
 */
class AdapterTest extends CockpitTestBase {

	/** A file-system client of work items, as the data exchange's clients extend the base. */
	public static class FolderClient extends FileClientBased<CCMWorkItemImpl> {
		private static final long serialVersionUID = 1L;
	}

	/** A sheet client of work items. */
	public static class SheetClient extends StructuredDataClientBase<CCMWorkItemImpl> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * createBean is used instead of new so the client subclasses get their autowired members,
	 * which a plain constructor would leave unset.
	 */
	@Autowired
	private AutowireCapableBeanFactory beanFactory;

	/**
	 * Supplies the client domain data path under which the folder test creates its base folder.
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Builds a field mapping whose field name is the lower-cased enum name, e.g. CURRENTSTATUS
	 * gives currentstatus. fieldId and customField may be null where the mapping needs no column
	 * or custom field.
	 */
	private static IDTXSyncCustomFieldMapping mapping(DTXSyncFieldType type, String fieldId, IBASECustomField customField) {
		DTXSyncFieldImpl syncField = new DTXSyncFieldImpl();
		syncField.setFieldType(type);
		syncField.setCustomField(customField);
		IDTXSyncCustomFieldMapping mapping = new DTXSyncCustomFieldMappingImpl();
		mapping.setSyncField(syncField);
		mapping.setFieldId(fieldId);
		mapping.setFieldName(type.name().toLowerCase());
		return mapping;
	}

	/**
	 * Wraps a string as a custom field value keyed by its identifier, the shape setDxparams takes,
	 * e.g. PROPFILEPUSHSUFFIX with out.
	 */
	private static IBASECustomFieldValue param(String identifier, String value) {
		IBASECustomField field = new BASECustomFieldImpl();
		field.setItemIdentifier(identifier);
		IBASECustomFieldValue fieldValue = new BASECustomFieldValueImpl();
		fieldValue.setCustomField(field);
		fieldValue.setStringValue(value);
		return fieldValue;
	}

	@Test
	void writesAnItemToItsFolderAndReadsItBackWithItsAttachments() throws Exception {
		FolderClient client = beanFactory.createBean(FolderClient.class);
		// A random UUID segment keeps runs from sharing a folder, but finally removes the parent
		// adaptertest folder with everything in it.
		String contextPath = "adaptertest/" + UUID.randomUUID();
		Path base = Paths.get(userContext.getClientDomainDataPath(), contextPath);
		Files.createDirectories(base);
		try {
			IBASECustomField priority = new BASECustomFieldImpl();
			priority.setItemIdentifier("priority");
			ApplicationContext context = new ApplicationContext();
			context.setContextPath(contextPath);
			// The mapping list is handed over as a mutable ArrayList. Its five mappings decide
			// which item fields go into the properties file, with the column Priority tied to the
			// priority custom field.
			context.setDxfieldmapping(new ArrayList<>(List.of(mapping(DTXSyncFieldType.SUMMARY, null, null),
					mapping(DTXSyncFieldType.CURRENTSTATUS, null, null), mapping(DTXSyncFieldType.CUSTOMFIELDTYPE, "Priority", priority),
					mapping(DTXSyncFieldType.ATTACHMENTS, null, null), mapping(DTXSyncFieldType.DESCRIPTION, null, null))));
			// The item sets no type, so the read-back item takes defect from this parameter, as
			// the getItemTypeName assertion shows.
			context.setDxparams(List.of(param("PROPFILEDEFAULTITEMTYPEIDENTIFIER", "defect")));

			CCMWorkItemImpl item = new CCMWorkItemImpl();
			item.setItemIdentifier("ITEM-7");
			item.setObjexternalcontentproviderrecordid("rec-7");
			item.setSubjectMLString_de("Pump leaks");
			item.setCurrentstatename("Open");
			// Stores high under the priority custom field, which the CUSTOMFIELDTYPE mapping
			// writes as Priority and reads back.
			CustomFieldService.setCustomField(item, priority, "high");

			// the folder <base>/ITEM-7 with the properties file ITEM-7 is written, then read back
			Files.createDirectories(base.resolve("ITEM-7"));
			// The file is placed in the item folder before the update. It must come back as the
			// only attachment, with a location relative to the data path:
			// contextPath/ITEM-7/spec.pdf.
			Files.write(base.resolve("ITEM-7/spec.pdf"), "pdf".getBytes(StandardCharsets.UTF_8));
			// update writes the properties file ITEM-7 inside folder ITEM-7 and returns the item
			// as read back from disk, so every assertion below checks the round trip.
			CCMWorkItemImpl read = (CCMWorkItemImpl) client.update(context, "ITEM-7", item, Collections.emptyMap(), null).getResult();
			assertTrue(Files.exists(base.resolve("ITEM-7/ITEM-7")));
			assertEquals("ITEM-7", read.getItemIdentifier());
			assertEquals("ITEM-7", read.getObjexternalcontentproviderrecordid());
			assertEquals("Pump leaks", read.getSubjectMLString_de());
			assertEquals("Open", read.getCurrentstatename());
			assertEquals("defect", read.getItemTypeName());
			assertEquals("high", CustomFieldService.getCustomFieldValue(read, priority));
			assertEquals(1, read.getGenericfoldercontent().size());
			ICONTENTDocument attachment = (ICONTENTDocument) read.getGenericfoldercontent().get(0);
			assertEquals("spec.pdf", attachment.getFileName());
			assertEquals(contextPath + "/ITEM-7/spec.pdf", attachment.getRelFileLocation());

			// a push suffix names the written file apart from the one read
			context.setDxparams(List.of(param("PROPFILEPUSHSUFFIX", "out")));
			// With the suffix out, the written file is ITEM-7.out. The attachment count stays at
			// 1, so the written file is not listed as folder content.
			read = (CCMWorkItemImpl) client.update(context, "ITEM-7", item, Collections.emptyMap(), null).getResult();
			assertTrue(Files.exists(base.resolve("ITEM-7/ITEM-7.out")));
			// the pushed file is no attachment
			assertEquals(1, read.getGenericfoldercontent().size());
			// a file that cannot be written fails the update instead of answering the item as it was
			Files.createDirectories(base.resolve("ITEM-7/ITEM-7.new"));
			// A directory already sits at ITEM-7.new, so writing a file under that name fails and
			// update reports isSuccess false.
			context.setDxparams(List.of(param("PROPFILEPUSHSUFFIX", "new")));
			assertFalse(client.update(context, "ITEM-7", item, Collections.emptyMap(), null).isSuccess());

			// a plain description text is taken as it is
			Files.createDirectories(base.resolve("P-1"));
			// A properties file with a plain Description value; getById must give back the text
			// unchanged as the German description.
			Files.write(base.resolve("P-1/P-1"), "Title=Valve\nDescription=Valve is loose\n".getBytes(StandardCharsets.UTF_8));
			assertEquals("Valve is loose", ((CCMWorkItemImpl) client.getById(context, "P-1").getResult()).getDescriptionMLString_de());

			// an identifier that leaves the base folder is refused and nothing is written
			CCMWorkItemImpl escaping = new CCMWorkItemImpl();
			escaping.setItemIdentifier("../escaped");
			// The identifier ../escaped resolves to a sibling of the base folder. update answers a
			// null result, and the next line checks that no escaped entry appeared in the parent.
			assertNull(client.update(context, "x", escaping, Collections.emptyMap(), null).getResult());
			assertFalse(new File(base.getParent().toFile(), "escaped").exists());

			// a JSON file named like the folder holds the whole item
			Files.createDirectories(base.resolve("J-1"));
			// A J-1.json file inside folder J-1 makes getById build the item from the JSON,
			// including the nested item type task.
			Files.write(base.resolve("J-1/J-1.json"),
					"{\"itemIdentifier\":\"J-1\",\"subjectMLString_en\":\"From JSON\",\"itemType\":{\"itemIdentifier\":\"task\"}}".getBytes(StandardCharsets.UTF_8));
			CCMWorkItemImpl json = (CCMWorkItemImpl) client.getById(context, "J-1").getResult();
			// The subject was given only as subjectMLString_en, yet getSubjectMLString returns it.
			assertEquals("From JSON", json.getSubjectMLString());
			assertEquals("task", json.getItemType().getItemIdentifier());

			// create copies subject and description, and takes the identifier from the subject
			IBASEObject created = client.create(context, "task", item, null).getResult();
			assertEquals("Pump leaks", created.getItemIdentifier());
			assertEquals("task", ((CCMWorkItemImpl) created).getItemTypeName());

			// The first link type is the lower-cased simple class name FolderClient followed by
			// _default.
			assertEquals("folderclient_default", client.getAllLinkTypes(context).getResult().get(0).getItemIdentifier());
		} finally {
			// Removes the adaptertest folder, which also covers this run's UUID folder and the
			// parent checked for the escaped entry.
			FileSystemUtils.deleteRecursively(base.getParent());
		}
	}

	@Test
	void preparesTheLoaderDefinitionOfASheetImport() {
		SheetClient client = beanFactory.createBean(SheetClient.class);
		ApplicationContext context = new ApplicationContext();
		// Field ids C1, c12 and Cx: the letter's case does not matter for the column, so C1 gives
		// 1 and c12 gives 12, while Cx gives no column.
		context.setDxfieldmapping(List.of(mapping(DTXSyncFieldType.ITEMIDENTIFIER, "C1", null), mapping(DTXSyncFieldType.SUMMARY, "c12", null),
				mapping(DTXSyncFieldType.CURRENTSTATUS, "Cx", null), mapping(DTXSyncFieldType.ITEMURL, "C4", null)));

		// The JSON fragment comes without outer braces and names the sheet Items and the target
		// class CCM_Requirement. The object list itself is named Data.
		LOADER_ObjectList objectList = client.prepareObjectList(context, "\"sheetName\":\"Items\",\"targetClass\":\"CCM_Requirement\"");
		assertEquals("Data", objectList.getName());
		List<LOADER_PropertyDefinition> properties = objectList.getPropertyDefinition();
		// a field type without a loader property (the url) is left out
		assertEquals(3, properties.size());
		// Properties follow the mapping order. The identifier property comes first, is the key
		// field, and has CCMRequirementImpl from targetClass as its instance class.
		assertEquals("itemIdentifier", properties.get(0).getPropertyGetterSetter());
		assertEquals(Integer.valueOf(1), properties.get(0).getPropertyColumnId());
		assertEquals(Boolean.TRUE, properties.get(0).getKeyField());
		assertEquals(CCMRequirementImpl.class.getName(), properties.get(0).getPropertyClassDefinition().getInstanceClass());
		assertEquals("subjectMLString_de", properties.get(1).getPropertyGetterSetter());
		assertEquals(Integer.valueOf(12), properties.get(1).getPropertyColumnId());
		// Properties other than the identifier leave the key flag null, not false.
		assertNull(properties.get(1).getKeyField());
		// a field id that names no column gives no column
		assertEquals("currentStateName", properties.get(2).getPropertyGetterSetter());
		assertNull(properties.get(2).getPropertyColumnId());
		// getClientQuery reads the same brace-less fragment form and exposes sheetName.
		assertEquals("Items", client.getClientQuery("\"sheetName\":\"Items\"").getSheetName());
	}
}
