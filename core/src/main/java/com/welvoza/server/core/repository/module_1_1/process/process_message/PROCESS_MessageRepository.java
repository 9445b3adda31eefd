package com.welvoza.server.core.repository.module_1_1.process.process_message;

import com.welvoza.server.core.domain.module_1_1.process.process_message.PROCESS_Message;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_Message objects.
 */
public interface PROCESS_MessageRepository extends Repository<PROCESS_Message, String> {
}
