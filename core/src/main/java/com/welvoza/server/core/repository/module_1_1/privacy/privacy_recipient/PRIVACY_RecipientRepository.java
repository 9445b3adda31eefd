package com.welvoza.server.core.repository.module_1_1.privacy.privacy_recipient;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_recipient.PRIVACY_Recipient;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_Recipient objects.
 */
public interface PRIVACY_RecipientRepository extends Repository<PRIVACY_Recipient, String> {
}
