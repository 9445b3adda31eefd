/*
 * Holds one mapping line of a transfer profile: a field type and a custom field name or expression
 * for each side, the transfer direction between them, and the line's sort order. Every field but
 * fallbackmatchbytext is set only through the full constructor and read through getters;
 * fallbackmatchbytext alone has a setter.
 */
package io.promind.adapter.facade.snippets;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTXTransferType;

import java.io.Serializable;

/**
 * One entry of a transfer profile as a setup script names it: the fields of both sides (a custom
 * field's name or an expression), the direction and the sort order.
 */
public class FieldMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sortOrder;
	private DTXSyncFieldType fieldType1;
	private String field1CustomFieldOrExpr;
	private DTXTransferType direction;
	private DTXSyncFieldType fieldType2;
	private String field2CustomFieldOrExpr;
	private boolean fallbackmatchbytext;

	/**
	 * Leaves sortOrder 0, fallbackmatchbytext false and all references null; with no setters for
	 * them, they stay that way.
	 */
	public FieldMapping() {
	}

	public FieldMapping(int sortOrder, DTXSyncFieldType fieldType1, String field1CustomFieldOrExpr, DTXTransferType direction,
			DTXSyncFieldType fieldType2, String field2CustomFieldOrExpr) {
		// fallbackmatchbytext is not among the arguments, so it stays false until its setter is
		// called.
		this.sortOrder = sortOrder;
		this.fieldType1 = fieldType1;
		this.field1CustomFieldOrExpr = field1CustomFieldOrExpr;
		this.direction = direction;
		this.fieldType2 = fieldType2;
		this.field2CustomFieldOrExpr = field2CustomFieldOrExpr;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public DTXSyncFieldType getFieldType1() {
		return fieldType1;
	}

	public String getField1CustomFieldOrExpr() {
		return field1CustomFieldOrExpr;
	}

	public DTXTransferType getDirection() {
		return direction;
	}

	public DTXSyncFieldType getFieldType2() {
		return fieldType2;
	}

	public String getField2CustomFieldOrExpr() {
		return field2CustomFieldOrExpr;
	}

	public boolean isFallbackmatchbytext() {
		return fallbackmatchbytext;
	}

	public void setFallbackmatchbytext(boolean fallbackmatchbytext) {
		this.fallbackmatchbytext = fallbackmatchbytext;
	}
}
