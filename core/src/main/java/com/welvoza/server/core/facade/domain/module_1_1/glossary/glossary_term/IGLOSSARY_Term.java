package com.welvoza.server.core.facade.domain.module_1_1.glossary.glossary_term;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A term of the glossary with its teaser and description.
 */
public interface IGLOSSARY_Term extends IBASE_Object {

	String getTeaserMLString();
}
