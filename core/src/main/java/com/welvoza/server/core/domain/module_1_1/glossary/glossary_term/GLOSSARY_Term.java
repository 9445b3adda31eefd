package com.welvoza.server.core.domain.module_1_1.glossary.glossary_term;

import javax.persistence.Lob;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.glossary.glossary_term.IGLOSSARY_Term;

import javax.persistence.Entity;

/**
 * A term of the glossary with its teaser and description.
 */
@Entity
public class GLOSSARY_Term extends BASE_Object implements IGLOSSARY_Term {

	private static final long serialVersionUID = 1L;

	public GLOSSARY_Term() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GLOSSARY_Term(boolean initDefaults) {
		super(initDefaults);
	}

	/** The short text of the term, in German and English. */
	@Lob
	private String teaserMLString_de;

	@Lob
	private String teaserMLString_en;

	@Override
	public String getTeaserMLString() {
		return localized(teaserMLString_de, teaserMLString_en);
	}

	public void setTeaserMLString_de(String teaserMLString_de) {
		this.teaserMLString_de = teaserMLString_de;
	}

	public void setTeaserMLString_en(String teaserMLString_en) {
		this.teaserMLString_en = teaserMLString_en;
	}
}
