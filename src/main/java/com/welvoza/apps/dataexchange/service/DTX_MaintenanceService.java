/*
 * Rewrites the provider record id of stored custom field values so that each ends with its custom
 * field's record id. upgradeCustomFieldValues loads all values at once. For each value it keeps
 * the part of the id before the first underscore and appends an underscore and the field's id.
 * Only values that pass the checks are changed and saved.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "dtx_MaintenanceService")
@Transactional
public class DTX_MaintenanceService implements Serializable {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(DTX_MaintenanceService.class);

  @Autowired
  private BASE_CustomFieldValueRepository bASE_CustomFieldValueRepository;

  public void upgradeCustomFieldValues() {

    // Every value is held in memory at once, and each rewritten value is saved inside the single
    // transaction of this call.
    List<BASE_CustomFieldValue> customFieldValues = bASE_CustomFieldValueRepository.find();

    LOGGER.info("Found {} custom field values", customFieldValues.size());

    for (BASE_CustomFieldValue customFieldValue : customFieldValues) {
      if (customFieldValue.getCustomField() != null) {
        String customFieldIdentifier =
            customFieldValue.getCustomField().getObjexternalcontentproviderrecordid();
        String customFieldValueItemIdentifier =
            customFieldValue.getObjexternalcontentproviderrecordid();

        // A value is skipped when its field has no id, its own id is blank, its id has no
        // underscore, its id starts with "http", or its id already contains the field id; the last
        // check keeps the rewrite from being applied twice.
        if (customFieldIdentifier != null
            && StringUtils.isNotBlank(customFieldValueItemIdentifier)
            && StringUtils.contains(customFieldValueItemIdentifier, "_")
            && !StringUtils.startsWith(customFieldValueItemIdentifier, "http")
            && !StringUtils.contains(customFieldValueItemIdentifier, customFieldIdentifier)) {

          // For example, value id "abc_old" with field id "f1" becomes "abc_f1"; because
          // substringBefore cuts at the first underscore, "a_b_c" keeps only "a".
          customFieldValueItemIdentifier =
              StringUtils.substringBefore(customFieldValueItemIdentifier, "_");

          customFieldValue.setObjexternalcontentproviderrecordid(
              customFieldValueItemIdentifier + "_" + customFieldIdentifier);

          bASE_CustomFieldValueRepository.save(customFieldValue);
        }
      }
    }

  }


}
