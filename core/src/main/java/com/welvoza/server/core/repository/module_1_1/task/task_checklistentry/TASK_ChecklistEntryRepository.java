package com.welvoza.server.core.repository.module_1_1.task.task_checklistentry;

import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TASK_ChecklistEntry objects.
 */
public interface TASK_ChecklistEntryRepository extends Repository<TASK_ChecklistEntry, String> {
}
