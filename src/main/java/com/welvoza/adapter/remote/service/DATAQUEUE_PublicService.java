/*
 * Turns a JSON payload of adapter records into a map of custom field values. The payload is parsed
 * and stored through RemoteAdapterUtils.dumpData under an adapter key and a context key. Each
 * record is then imported by id into that context, converted with the transfer profile, and its
 * custom fields are collected. Keys the caller leaves blank are taken from the transfer profile's
 * first context. Any exception is logged, and whatever the result map holds at that point is
 * returned.
 */
package com.welvoza.adapter.remote.service;

import com.welvoza.adapter.remote.utils.RemoteAdapterUtils;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.IDTX_PublicService;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitAdapterDataEntry;
import io.promind.communication.facade.data.CockpitAdapterDataMap;
import io.promind.communication.facade.data.CockpitGenericData;
import io.promind.logging.model.Severity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataqueue_PublicService")
public class DATAQUEUE_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DATAQUEUE_PublicService.class);

    @Autowired
    private IDTX_PublicService dtx_PublicService;

    @Autowired
    private IDTX_ClientConverter dtx_ClientConverter;

    @Autowired
    private BASE_CustomFieldRepository bASE_CustomFieldRepository;

    @Autowired
    private RemoteAdapterUtils remoteAdapterUtils;

    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    /**
     * {@inheritDoc}
     *
     * @see com.welvoza.server.core.service.expr.CockpitPublicServiceBase#getHelp()
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Passes null for both keys, so the adapter and context keys always come from the transfer
     * profile. If no profile resolves, nothing is dumped and an error event is logged.
     */
    public CockpitAdapterDataMap convertFromString(final String payload,
            final String transferProfileId) {
        return convertFromString(null,
                null,
                payload,
                transferProfileId);
    }

    /**
     * Returns a map with one entry per custom field value, keyed by the source instance's cockpit
     * id and the field definition's record id. The map is empty, never null, when nothing is
     * stored, imported or converted.
     */
    public CockpitAdapterDataMap convertFromString(final String adapterKey,
            final String contextKey,
            final String payload,
            final String transferProfileId) {
        // Created before the try so the caller still gets a map, possibly partly filled, when
        // parsing or importing throws.
        final CockpitAdapterDataMap resultDataMap = new CockpitAdapterDataMap();
        final Gson gson = GsonCockpit.createDefault();
        try {
            CockpitAdapterDataMap dataMap = null;
            // This is a plain substring test. Any payload containing the quoted text "dataMap",
            // such as {"dataMap":{...}}, is read as a CockpitGenericData wrapper and its inner map
            // is used. Any other payload is parsed as a bare CockpitAdapterDataMap.
            if (StringUtils.contains(payload,
                    "\"dataMap\"")) {
                final CockpitGenericData genericData = gson.fromJson(payload,
                        CockpitGenericData.class);
                if (genericData != null) {
                    dataMap = genericData.getDataMap();
                }
            } else {
                dataMap = gson.fromJson(payload,
                        CockpitAdapterDataMap.class);
            }

            // Record ids are gathered before the dump. An entry without "id" falls back to "" and,
            // like a blank id, is skipped.
            final List<String> importedIds = Lists.newArrayList();
            for (final CockpitAdapterDataEntry dataMapEntry : dataMap.getData()) {
                final String objexternalcontentproviderrecordid = dataMapEntry.getOrDefault("id",
                        "")
                        .toString();
                if (StringUtils.isNotBlank(objexternalcontentproviderrecordid)) {
                    importedIds.add(objexternalcontentproviderrecordid);
                }
            }

            String _adapterKey = adapterKey;
            String _contextKey = contextKey;
            // The profile is consulted only when either key is blank, and then both keys are
            // replaced. For example, adapterKey "JIRA" with a null contextKey takes both keys from
            // the profile, while two non-blank keys ignore it.
            if (StringUtils.isBlank(_adapterKey) || StringUtils.isBlank(_contextKey)) {
                if (StringUtils.isNotBlank(transferProfileId)) {
                    final IDTX_TransferProfile transferProfile = dtx_PublicService.getTransferProfile(transferProfileId);
                    if (transferProfile != null) {
                        // The adapter key is the external key of the context's content provider;
                        // the context key is the context's own external key.
                        _adapterKey = transferProfile.getContext1()
                                .getDxcontentprovider()
                                .getObjexternalkey();
                        _contextKey = transferProfile.getContext1()
                                .getObjexternalkey();
                    }
                }
            }

            if (StringUtils.isNotBlank(_adapterKey) && StringUtils.isNotBlank(_contextKey)) {

                // Imports run only when the dump reports success. A false result leaves the map
                // empty and logs nothing.
                final boolean dumped = remoteAdapterUtils.dumpData(_adapterKey,
                        _contextKey,
                        dataMap);

                if (dumped) {
                    final String itemType = dataMap.getItemType();

                    for (final String importedId : importedIds) {

                        // With item type "issue" and record id "42" the import id is "issue/42"; a
                        // blank item type uses "42" alone.
                        final String importId;
                        if (StringUtils.isNotBlank(itemType)) {
                            importId = itemType + "/" + importedId;
                        } else {
                            importId = importedId;
                        }
                        final IBASE_Object importedInstance = dtx_PublicService.importById(_contextKey,
                                importId);

                        if (importedInstance != null) {
                            final DTX_ClientConverted<IBASEObjectML> convertObjectById = dtx_ClientConverter
                                    .convertObjectById(
                                            transferProfileId,
                                            importedInstance);
                            // The conversion result, its converted instance and that instance's
                            // custom field list may each be null, and any of them skips the
                            // record.
                            if (convertObjectById != null && convertObjectById.getConvertedInstance() != null && convertObjectById
                                    .getConvertedInstance()
                                    .getCustomFields() != null) {
                                for (final IBASECustomFieldValue customField : convertObjectById
                                        .getConvertedInstance()
                                        .getCustomFields()) {

                                    // The definition is looked up by the field's cockpit id
                                    // without an ACL check. Values whose definition is not found
                                    // are dropped.
                                    final BASE_CustomField customFieldDef = bASE_CustomFieldRepository
                                            .getByIdSkipAclCheck(customField.getCustomField()
                                                    .getCockpitId());
                                    if (customFieldDef != null) {
                                        resultDataMap.addDataEntry(convertObjectById
                                                .getSourceInstance()
                                                .getCockpitId(),
                                                customFieldDef.getObjexternalcontentproviderrecordid(),
                                                customField.getCustomFieldValue());
                                    }

                                }
                            }

                        }
                    }
                }

            } else {
                // Reached when neither the caller nor the profile supplies both keys. The event
                // records the keys as they were resolved, and the result stays empty.
                cockpitEventLogging.addGeneric(Severity.ERROR,
                        "Conversion of response failed",
                        "adapterKey = " + _adapterKey + ", contextKey = " + _contextKey);
            }

        } catch (final Exception e) {
            // Catches everything, including parse failures and a null data map, so callers see a
            // partial or empty map rather than an exception.
            LOGGER.error("Error converting payload",
                    e);
        }
        return resultDataMap;

    }

}
