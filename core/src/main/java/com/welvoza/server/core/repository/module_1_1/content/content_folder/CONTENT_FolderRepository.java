package com.welvoza.server.core.repository.module_1_1.content.content_folder;

import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Folder objects.
 */
public interface CONTENT_FolderRepository extends Repository<CONTENT_Folder, String> {
}
