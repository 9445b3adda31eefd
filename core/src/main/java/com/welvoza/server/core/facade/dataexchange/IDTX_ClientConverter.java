package com.welvoza.server.core.facade.dataexchange;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import java.util.List;

/**
 * The data exchange's converter between stored objects and the clients' objects.
 */
public interface IDTX_ClientConverter {

	/**
	 * Converts the stored object through the transfer profile (given by id or external key); the result
	 * holds the converted object and the source as the clients see it, or is null when nothing converts.
	 */
	DTX_ClientConverted<IBASEObjectML> convertObjectById(String transferProfileId, IBASE_Object source);

	/** As convertObjectById, for the object with this id (plain or "entity::id"). */
	DTX_ClientConverted<IBASEObjectML> convertById(String transferProfileId, String forObjid);

	/** The sync field mappings of a context as the clients see them. */
	List<IDTXSyncCustomFieldMapping> convertSyncFieldMapping(List<? extends IDTX_SyncCustomFieldMapping> dtx_SyncFieldMappingList, IDTX_ContentProviderContext dtx_ContentProviderContextInstance);

	/** The stored link type copied onto the clients' link type. */
	ILINKLinkType convertLinkType(ILINKLinkType target, LINK_LinkType source);

	/** The clients' link type copied onto the stored link type. */
	LINK_LinkType convertLinkType(LINK_LinkType target, ILINKLinkType source);

	/** The sync fields as the clients see them, for a transfer profile and context. */
	List<IDTXSyncField> convertSyncFields(List<? extends IDTX_SyncField> syncFieldListInput, IDTX_TransferProfile transferProfile, IDTX_ContentProviderContext contentProviderContext, boolean prepareDefaultFields);

	/** The stored link after a client created it. */
	IDTX_Link convert(IDTX_Link dtx_LinkInstance, IDTXLink createdLink);

	/** A new stored link from a link a client sent. */
	DTX_Link convert(IDTXLink remoteLink, String identifier);

	/** The custom field of a sync field mapping as the clients see it. */
	IBASECustomField convert(IDTX_SyncCustomFieldMapping dtx_SyncCustomFieldMapping);

	/** The stored custom field as the clients see it. */
	IBASECustomField convert(IBASE_CustomField customField);
}
