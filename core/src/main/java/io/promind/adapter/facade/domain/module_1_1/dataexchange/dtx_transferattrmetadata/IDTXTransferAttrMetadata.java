package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * The metadata of one attribute of a transfer profile, as handed to an adapter on create and update.
 */
public interface IDTXTransferAttrMetadata extends IBASEObject {
}
