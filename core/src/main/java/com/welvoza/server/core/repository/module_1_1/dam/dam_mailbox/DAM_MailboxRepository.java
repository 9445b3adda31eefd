package com.welvoza.server.core.repository.module_1_1.dam.dam_mailbox;

import com.welvoza.server.core.domain.module_1_1.dam.dam_mailbox.DAM_Mailbox;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_Mailbox objects.
 */
public interface DAM_MailboxRepository extends Repository<DAM_Mailbox, String> {
}
