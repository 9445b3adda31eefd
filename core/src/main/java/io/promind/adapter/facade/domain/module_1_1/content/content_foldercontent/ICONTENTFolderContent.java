package io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * Something a folder holds, such as a document.
 */
public interface ICONTENTFolderContent extends IBASEObjectML {
}
