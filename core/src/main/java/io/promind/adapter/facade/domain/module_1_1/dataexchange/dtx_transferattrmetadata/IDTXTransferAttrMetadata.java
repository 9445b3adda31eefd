package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;

/**
 * The metadata of one attribute of a transfer profile, as handed to an adapter on create and update.
 */
public interface IDTXTransferAttrMetadata extends IBASEObject {

	DTXSyncFieldType getSyncFieldType();

	void setSyncFieldType(DTXSyncFieldType syncFieldType);

	Boolean getTransferdonotoverrwrite();

	void setTransferdonotoverrwrite(Boolean transferdonotoverrwrite);

	String getTransferskipifcurrentvalueexpr();

	void setTransferskipifcurrentvalueexpr(String transferskipifcurrentvalueexpr);
}
