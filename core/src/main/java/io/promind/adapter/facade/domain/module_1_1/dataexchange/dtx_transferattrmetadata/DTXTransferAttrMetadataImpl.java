/*
 * Holds the transfer metadata of one attribute: its sync field type, a do-not-overwrite flag and a
 * skip expression, each with a plain getter and setter and no checks.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;

/**
 * The plain data of the metadata of one transferred attribute.
 */
public class DTXTransferAttrMetadataImpl extends BASEObjectImpl implements IDTXTransferAttrMetadata {

	private static final long serialVersionUID = 1L;

	private DTXSyncFieldType syncFieldType;

	public DTXSyncFieldType getSyncFieldType() {
		return syncFieldType;
	}

	public void setSyncFieldType(DTXSyncFieldType syncFieldType) {
		this.syncFieldType = syncFieldType;
	}

	/**
	 * A Boolean wrapper, so it has three states: null (never set), true and false. A caller that
	 * unboxes it to boolean while it is null gets a NullPointerException.
	 */
	private Boolean transferdonotoverrwrite;

	public Boolean getTransferdonotoverrwrite() {
		return transferdonotoverrwrite;
	}

	public void setTransferdonotoverrwrite(Boolean transferdonotoverrwrite) {
		this.transferdonotoverrwrite = transferdonotoverrwrite;
	}

	/**
	 * Stored as given; nothing here parses or checks the expression.
	 */
	private String transferskipifcurrentvalueexpr;

	public String getTransferskipifcurrentvalueexpr() {
		return transferskipifcurrentvalueexpr;
	}

	public void setTransferskipifcurrentvalueexpr(String transferskipifcurrentvalueexpr) {
		this.transferskipifcurrentvalueexpr = transferskipifcurrentvalueexpr;
	}
}
