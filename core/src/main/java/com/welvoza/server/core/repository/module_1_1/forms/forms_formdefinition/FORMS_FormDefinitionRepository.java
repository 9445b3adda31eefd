package com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FORMS_FormDefinition objects.
 */
public interface FORMS_FormDefinitionRepository extends Repository<FORMS_FormDefinition, String> {
}
