/*
 * Persistent record of one counter: its name, the class and sub-identifier it counts for, an
 * allowed range, the last value handed out both raw and formatted, and the output format. The
 * entity holds state only; nothing here increments, range-checks or formats, so code that issues a
 * number must update lastassignedvalue and lastassignedvalueformatted together and save them.
 */
package com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.numerator.numerator_numerator.INUMERATOR_Numerator;

import javax.persistence.Entity;

/**
 * A numerator: the counter of one class (and sub-identifier) of a client domain, its last number
 * handed out and the output format its numbers are written in.
 */
@Entity
public class NUMERATOR_Numerator extends BASE_Object implements INUMERATOR_Numerator {

	private static final long serialVersionUID = 1L;

	private String numeratorName;

	private String forclass;

	private String subidentifier;

	/**
	 * The bounds are boxed Integers, so either may be null, meaning no bound is stored; a caller
	 * that unboxes them must handle null first.
	 */
	private Integer minvalue;

	private Integer maxvalue;

	/**
	 * The raw last number; it is null on a newly constructed instance, since no initializer sets
	 * it.
	 */
	private Integer lastassignedvalue;

	/**
	 * Kept beside the raw value rather than recomputed from outputformat, so the two can disagree
	 * if only one of them is set.
	 */
	private String lastassignedvalueformatted;

	private String outputformat;

	/**
	 * No-argument constructor the persistence provider needs to instantiate the entity.
	 */
	public NUMERATOR_Numerator() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public NUMERATOR_Numerator(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getNumeratorName() {
		return numeratorName;
	}

	@Override
	public void setNumeratorName(String numeratorName) {
		this.numeratorName = numeratorName;
	}

	@Override
	public String getForclass() {
		return forclass;
	}

	@Override
	public void setForclass(String forclass) {
		this.forclass = forclass;
	}

	@Override
	public String getSubidentifier() {
		return subidentifier;
	}

	@Override
	public void setSubidentifier(String subidentifier) {
		this.subidentifier = subidentifier;
	}

	@Override
	public Integer getMinvalue() {
		return minvalue;
	}

	@Override
	public void setMinvalue(Integer minvalue) {
		this.minvalue = minvalue;
	}

	@Override
	public Integer getMaxvalue() {
		return maxvalue;
	}

	@Override
	public void setMaxvalue(Integer maxvalue) {
		this.maxvalue = maxvalue;
	}

	@Override
	public Integer getLastassignedvalue() {
		return lastassignedvalue;
	}

	@Override
	public void setLastassignedvalue(Integer lastassignedvalue) {
		this.lastassignedvalue = lastassignedvalue;
	}

	@Override
	public String getLastassignedvalueformatted() {
		return lastassignedvalueformatted;
	}

	@Override
	public void setLastassignedvalueformatted(String lastassignedvalueformatted) {
		this.lastassignedvalueformatted = lastassignedvalueformatted;
	}

	@Override
	public String getOutputformat() {
		return outputformat;
	}

	@Override
	public void setOutputformat(String outputformat) {
		this.outputformat = outputformat;
	}
}
