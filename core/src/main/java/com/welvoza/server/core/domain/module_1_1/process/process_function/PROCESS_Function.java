/*
 * Records a business function as a JPA entity, with lazy links to one functional main group and
 * one functional group. It also links to data definitions through three separate join tables: data
 * read, data read and written, and data written. The three lists start empty and have no setters,
 * and each getter hands back the mapped list itself, so callers add or remove entries on it and
 * the change is stored with the entity. Nothing here checks that functionalGroup sits under
 * maingroup, or that a definition appears in only one of the three lists.
 */
package com.welvoza.server.core.domain.module_1_1.process.process_function;

import com.welvoza.server.core.domain.module_1_1.process.process_datadefinition.PROCESS_DataDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_functionalgroup.PROCESS_FunctionalGroup;
import com.welvoza.server.core.domain.module_1_1.process.process_functionalmaingroup.PROCESS_FunctionalMainGroup;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_function.IPROCESS_Function;

import javax.persistence.Entity;

/**
 * A business function that process roles carry out, in a functional group.
 */
@Entity
public class PROCESS_Function extends BASE_Object implements IPROCESS_Function {

	private static final long serialVersionUID = 1L;

	public PROCESS_Function() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Function(boolean initDefaults) {
		super(initDefaults);
	}

	/** The functional main group and the functional group the function belongs to. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_FunctionalMainGroup maingroup;

	/**
	 * Set on its own: setMaingroup and setFunctionalGroup do not update each other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_FunctionalGroup functionalGroup;

	/** The data the function reads, reads and writes, and writes. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Function_dataRead")
	private List<PROCESS_DataDefinition> dataRead = new ArrayList<>();

	/**
	 * Each list has its own join table, so the same definition can be linked in several lists at
	 * once.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Function_dataReadWrite")
	private List<PROCESS_DataDefinition> dataReadWrite = new ArrayList<>();

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Function_dataWrite")
	private List<PROCESS_DataDefinition> dataWrite = new ArrayList<>();

	@Override
	public PROCESS_FunctionalMainGroup getMaingroup() {
		return maingroup;
	}

	public void setMaingroup(PROCESS_FunctionalMainGroup maingroup) {
		this.maingroup = maingroup;
	}

	@Override
	public PROCESS_FunctionalGroup getFunctionalGroup() {
		return functionalGroup;
	}

	public void setFunctionalGroup(PROCESS_FunctionalGroup functionalGroup) {
		this.functionalGroup = functionalGroup;
	}

	/**
	 * Returns the field itself, not a copy, so changes to it are persisted.
	 */
	@Override
	public List<PROCESS_DataDefinition> getDataRead() {
		return dataRead;
	}

	@Override
	public List<PROCESS_DataDefinition> getDataReadWrite() {
		return dataReadWrite;
	}

	@Override
	public List<PROCESS_DataDefinition> getDataWrite() {
		return dataWrite;
	}
}
