package com.welvoza.server.core.repository.module_1_1.forms.forms_customaction;

import com.welvoza.server.core.domain.module_1_1.forms.forms_customaction.FORMS_CustomAction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FORMS_CustomAction objects.
 */
public interface FORMS_CustomActionRepository extends Repository<FORMS_CustomAction, String> {
}
