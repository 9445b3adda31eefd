package com.welvoza.server.core.utils.context;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The content provider contexts of the client domain's own (local) data, e.g. the context the
 * custom fields of facts stored with KPI values are defined in.
 */
@Service
@Transactional
public class LocalContextService {

	@Autowired
	private DTX_ContentProviderRepository dTX_ContentProviderRepository;

	@Autowired
	private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;

	/**
	 * The context with this external key, made on first use together with its content provider (of
	 * the given type, same key) under the German and English name.
	 */
	public DTX_ContentProviderContext getContext(DTX_Type type, String key, String name_de, String name_en) {
		DTX_ContentProviderContext context = dTX_ContentProviderContextRepository.getByExternalKey(key, AccessFor.FIND_INTERNAL);
		if (context == null) {
			DTX_ContentProvider provider = dTX_ContentProviderRepository.getByExternalKey(key, AccessFor.FIND_INTERNAL);
			if (provider == null) {
				provider = dTX_ContentProviderRepository.getNewWithDefaults();
				provider.setObjexternalkey(key);
				provider.setSubjectMLString_de(name_de);
				provider.setSubjectMLString_en(name_en);
				provider.setDxtype(type);
				provider = dTX_ContentProviderRepository.save(provider);
			}
			context = dTX_ContentProviderContextRepository.getNewWithDefaults();
			context.setObjexternalkey(key);
			context.setSubjectMLString_de(name_de);
			context.setSubjectMLString_en(name_en);
			context.setDxcontentprovider(provider);
			context = dTX_ContentProviderContextRepository.save(context);
		}
		return context;
	}

	/** The context of the client domain's own data (type C365LOCALDOMAIN, key LOCALDOMAIN). */
	public DTX_ContentProviderContext getCurrentDomainContext() {
		return getContext(DTX_Type.C365LOCALDOMAIN, "LOCALDOMAIN", "Lokale Daten", "Local data");
	}
}
