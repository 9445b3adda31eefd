package com.welvoza.server.core.facade.domain.module_1_1.system.numerator.numerator_numerator;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A numerator: the counter of one class (and sub-identifier) of a client domain, its last number
 * handed out and the output format its numbers are written in.
 */
public interface INUMERATOR_Numerator extends IBASE_Object {

	String getNumeratorName();

	void setNumeratorName(String numeratorName);

	String getForclass();

	void setForclass(String forclass);

	String getSubidentifier();

	void setSubidentifier(String subidentifier);

	Integer getMinvalue();

	void setMinvalue(Integer minvalue);

	Integer getMaxvalue();

	void setMaxvalue(Integer maxvalue);

	Integer getLastassignedvalue();

	void setLastassignedvalue(Integer lastassignedvalue);

	String getLastassignedvalueformatted();

	void setLastassignedvalueformatted(String lastassignedvalueformatted);

	String getOutputformat();

	void setOutputformat(String outputformat);
}
