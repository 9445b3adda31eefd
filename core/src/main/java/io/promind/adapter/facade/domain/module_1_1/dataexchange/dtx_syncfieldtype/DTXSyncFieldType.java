package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype;

/**
 * What a synchronised field stands for in the outside tool.
 */
public enum DTXSyncFieldType {
	ITEMIDENTIFIER, SUMMARY, DESCRIPTION, TYPE, FILEDAGAINST, PLANNEDFOR, CURRENTSTATUS, ITEMURL, CUSTOMFIELDTYPE, ATTACHMENTS, PARENT, OWNEDBY, COMMENTS, TAGS;
}
