package com.welvoza.server.core.repository.module_1_1.glossary.glossary_term;

import com.welvoza.server.core.domain.module_1_1.glossary.glossary_term.GLOSSARY_Term;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GLOSSARY_Term objects.
 */
public interface GLOSSARY_TermRepository extends Repository<GLOSSARY_Term, String> {
}
