package com.welvoza.server.core.repository.module_1_1.forms.forms_formfielddefinition;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FORMS_FormFieldDefinition objects.
 */
public interface FORMS_FormFieldDefinitionRepository extends Repository<FORMS_FormFieldDefinition, String> {
}
