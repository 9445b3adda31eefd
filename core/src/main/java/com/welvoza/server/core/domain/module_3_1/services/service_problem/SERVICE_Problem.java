/*
 * Persists a problem as a SERVICE_ItemBase subclass that adds a lazily loaded problem type
 * reference, with three named queries for listing problems.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_problem;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_problemtype.ISERVICE_ProblemType;
import com.welvoza.server.core.domain.module_3_1.services.service_problemtype.SERVICE_ProblemType;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_3_1.services.service_itembase.SERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_problem.ISERVICE_Problem;

import javax.persistence.Entity;

/**
 * A problem: the cause behind one or more incidents.
 */
@NamedQueries({
		// All three queries keep rows whose objdeleted is null or equals :objdeleted, and sort by
		// objlastmodified descending. service.problems also excludes rows whose currentstategroup
		// is in :excludeStateGroupsList, and service.problemsfilterbymy further keeps only rows
		// whose assignedToAssignment is one of :myAssignments. Callers must bind every parameter
		// the chosen query names.
		@NamedQuery(name = "service.problems", query = "SELECT x FROM SERVICE_Problem x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.problemsall", query = "SELECT x FROM SERVICE_Problem x WHERE (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.problemsfilterbymy", query = "SELECT x FROM SERVICE_Problem x WHERE x.assignedToAssignment IN (:myAssignments) AND x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC")
})
@Entity
public class SERVICE_Problem extends SERVICE_ItemBase implements ISERVICE_Problem {

	private static final long serialVersionUID = 1L;

	public SERVICE_Problem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Problem(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ProblemType problemType;

	@Override
	public SERVICE_ProblemType getProblemType() {
		return problemType;
	}

	@Override
	public void setProblemType(ISERVICE_ProblemType problemType) {
		// Because of the cast, only a SERVICE_ProblemType or null can be stored; any other
		// ISERVICE_ProblemType implementation throws ClassCastException.
		this.problemType = (SERVICE_ProblemType) problemType;
	}
}
