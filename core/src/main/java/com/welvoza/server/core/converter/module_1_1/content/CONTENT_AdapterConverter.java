package com.welvoza.server.core.converter.module_1_1.content;

import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;

import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;

/**
 * Turns documents and folders into the data a client receives, and the ones a client sends into
 * stored ones.
 */
public class CONTENT_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * The document as a client receives it: id, texts, dates, record id and the file data.
	 *
	 * @param target the data object to fill; a new document when null
	 */
	public static ICONTENTBaseObject convertToAdapter(ICONTENT_BaseObject document, ICONTENTBaseObject target, boolean withRelations) {
		if (document == null) {
			return null;
		}
		ICONTENTBaseObject converted = target != null ? target : new CONTENTDocumentImpl();
		ORGANIZATION_AdapterConverter.convertBase(document, converted);
		converted.setObjexternalcontentproviderrecordid(document.getObjexternalcontentproviderrecordid());
		converted.setFileName(document.getFileName());
		converted.setRelFileLocation(document.getRelFileLocation());
		converted.setFileSize(document.getFileSize());
		converted.setMimeType(document.getMimeType());
		return converted;
	}

	/**
	 * The document a client sent, copied onto the stored one (a new document when target is null):
	 * texts, record id, dates in the tool and the file data.
	 */
	public static ICONTENT_BaseObject convertFromAdapter(ICONTENTBaseObject source, ICONTENT_BaseObject target, boolean withRelations) {
		if (source == null) {
			return target;
		}
		ICONTENT_BaseObject converted = target != null ? target : new CONTENT_Document(true);
		copyTexts(source, converted);
		converted.setFileName(source.getFileName());
		converted.setRelFileLocation(source.getRelFileLocation());
		converted.setFileSize(source.getFileSize());
		converted.setMimeType(source.getMimeType());
		return converted;
	}

	/** The folder a client sent, copied onto the stored folder: texts, record id and dates in the tool. */
	public static ICONTENT_Folder convertFromAdapter(ICONTENTFolder source, ICONTENT_Folder target, boolean withRelations) {
		if (source == null || target == null) {
			return target;
		}
		copyTexts(source, target);
		return target;
	}

	private static void copyTexts(io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML source,
			com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object target) {
		target.setSubjectMLString_de(source.getSubjectMLString_de());
		target.setSubjectMLString_en(source.getSubjectMLString_en());
		target.setDescriptionMLString_de(source.getDescriptionMLString_de());
		target.setDescriptionMLString_en(source.getDescriptionMLString_en());
		target.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		target.setDxcreation(source.getObjcreation());
		target.setDxlastmodified(source.getObjlastmodified());
	}
}
