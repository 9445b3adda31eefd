package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype;

/**
 * What a synchronised field stands for in an outside tool (a sync field's type).
 */
public enum DTX_SyncFieldType {
	ITEMIDENTIFIER, SUMMARY, DESCRIPTION, TYPE, FILEDAGAINST, PLANNEDFOR, CURRENTSTATUS, ITEMURL, CUSTOMFIELDTYPE, ATTACHMENTS, PARENT, OWNEDBY, COMMENTS, TAGS
}
