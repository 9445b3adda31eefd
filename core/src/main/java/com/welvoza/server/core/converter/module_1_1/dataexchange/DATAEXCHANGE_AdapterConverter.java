package com.welvoza.server.core.converter.module_1_1.dataexchange;

import com.welvoza.server.core.ICockpitAdapterConverter;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.DTXContributorImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.DTXTransferProfileImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * Turns the data exchange module's stored objects into the data a client receives, and a client's
 * data of a context into a stored context.
 */
public class DATAEXCHANGE_AdapterConverter implements ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IDTXContributor convertToAdapter(IDTX_Contributor contributor, IDTXContributor target) {
		if (contributor == null) {
			return null;
		}
		IDTXContributor converted = target != null ? target : new DTXContributorImpl();
		converted.setCockpitId(contributor.getId());
		converted.setObjname(contributor.getObjname());
		converted.setObjexternalcontextcode(contributor.getObjexternalcontentprovidercontext() != null ? contributor.getObjexternalcontentprovidercontext().getObjexternalkey() : null);
		converted.setObjexternalcontentproviderrecordid(contributor.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(contributor.getObjcreation());
		converted.setObjlastmodified(contributor.getObjlastmodified());
		converted.setUserId(contributor.getUserId());
		converted.setEmailAddress(contributor.getEmailAddress());
		converted.setDisplayName(contributor.getDisplayName());
		converted.setItemIdentifier(contributor.getItemIdentifier());
		return converted;
	}

	/**
	 * The profile with its key, names and record id, and its two contexts as references by cockpit id.
	 *
	 * @param target the data object to fill; a new one when null
	 * @param withRelated not used: the contexts always come as references
	 */
	public static IDTXTransferProfile convertToAdapter(IDTX_TransferProfile transferProfile, IDTXTransferProfile target, boolean withRelated) {
		if (transferProfile == null) {
			return null;
		}
		IDTXTransferProfile converted = target != null ? target : new DTXTransferProfileImpl();
		converted.setCockpitId(transferProfile.getId());
		converted.setObjexternalkey(transferProfile.getObjexternalkey());
		converted.setObjexternalcontentproviderrecordid(transferProfile.getObjexternalcontentproviderrecordid());
		converted.setObjexternalcontextcode(transferProfile.getObjexternalcontentprovidercontext() != null ? transferProfile.getObjexternalcontentprovidercontext().getObjexternalkey() : null);
		converted.setSubjectMLString_de(transferProfile.getSubjectMLString_de());
		converted.setSubjectMLString_en(transferProfile.getSubjectMLString_en());
		converted.setContext1Ref(transferProfile.getContext1() != null ? new ObjectRef(transferProfile.getContext1().getId()) : null);
		converted.setContext2Ref(transferProfile.getContext2() != null ? new ObjectRef(transferProfile.getContext2().getId()) : null);
		return converted;
	}

	/**
	 * A link with its plain values (by the names both have) and its cockpit id.
	 *
	 * @param target the data object to fill; the link's plain data type when null
	 * @param related not used
	 */
	public static IDTXLink convertToAdapter(IDTX_Link link, IDTXLink target, String related) {
		if (link == null) {
			return null;
		}
		if (target == null) {
			return (IDTXLink) CockpitAdapterConverter.convertToAdapterByProperties(link);
		}
		IDTXLink converted = (IDTXLink) CockpitAdapterConverter.convertToAdapterByProperties(link);
		if (converted != null) {
			org.springframework.beans.BeanUtils.copyProperties(converted, target);
		}
		target.setCockpitId(link.getId());
		return target;
	}

	/**
	 * A stored context (target, or a new one when null) from a tool's data of it: its names, its
	 * identifier in the tool and its record id. With ignoreNulls, empty values leave the target's as
	 * they are.
	 */
	public static IDTX_ContentProviderContext convertFromAdapter(IDTXContentProviderContext source, IDTX_ContentProviderContext target, boolean ignoreNulls) {
		if (source == null) {
			return target;
		}
		IDTX_ContentProviderContext converted = target != null ? target : new DTX_ContentProviderContext(true);
		CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, converted, ignoreNulls);
		if (source.getItemIdentifier() != null || !ignoreNulls) {
			converted.setDxcontextidentifier(source.getItemIdentifier());
		}
		return converted;
	}
}
