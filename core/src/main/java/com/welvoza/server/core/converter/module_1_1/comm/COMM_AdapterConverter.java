package com.welvoza.server.core.converter.module_1_1.comm;

import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment.ICOMM_Comment;

import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.COMMCommentImpl;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;

/**
 * Turns comments into the data a client receives, and the comments a client sends into stored ones.
 */
public class COMM_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * The comment as a client receives it: id, texts, dates, record id and context code.
	 *
	 * @param target the data object to fill; a new one when null
	 */
	public static ICOMMComment convertToAdapter(ICOMM_Comment comment, ICOMMComment target, boolean withRelations) {
		if (comment == null) {
			return null;
		}
		ICOMMComment converted = target != null ? target : new COMMCommentImpl();
		ORGANIZATION_AdapterConverter.convertBase(comment, converted);
		converted.setObjexternalcontentproviderrecordid(comment.getObjexternalcontentproviderrecordid());
		converted.setObjexternalcontextcode(comment.getObjexternalcontextcode());
		return converted;
	}

	/**
	 * The comment a client sent, copied onto the stored comment (a new one when target is null):
	 * texts, record id, context code and the dates in the tool.
	 */
	public static ICOMM_Comment convertFromAdapter(ICOMMComment source, ICOMM_Comment target, boolean withRelations) {
		if (source == null) {
			return target;
		}
		ICOMM_Comment converted = target != null ? target : new COMM_Comment(true);
		converted.setSubjectMLString_de(source.getSubjectMLString_de());
		converted.setSubjectMLString_en(source.getSubjectMLString_en());
		converted.setDescriptionMLString_de(source.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(source.getDescriptionMLString_en());
		converted.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		converted.setObjexternalcontextcode(source.getObjexternalcontextcode());
		converted.setDxcreation(source.getObjcreation());
		converted.setDxlastmodified(source.getObjlastmodified());
		return converted;
	}
}
