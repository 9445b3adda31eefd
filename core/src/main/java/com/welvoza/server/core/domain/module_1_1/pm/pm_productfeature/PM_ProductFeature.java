/*
 * Maps a product feature entity with two lazily fetched many-to-many lists: the features it
 * depends on, kept in a named self-join table, and the test cases that cover it. Both lists are
 * created only when the instance is built with defaults.
 */
package com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productfeature.IPM_ProductFeature;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A product feature: the features it requires and the test cases that cover it.
 */
@Entity
public class PM_ProductFeature extends BASE_Object implements IPM_ProductFeature {

	private static final long serialVersionUID = 1L;

	/**
	 * Self-referencing link; the mapping does not reject a feature that requires itself or a chain
	 * that loops back, so code that follows requirements transitively needs to track features
	 * already visited.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PM_ProductFeature_required")
	private List<PM_ProductFeature> requiredFeatures;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<TESTING_TestCase> coveredByTestcases;

	public PM_ProductFeature() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PM_ProductFeature(boolean initDefaults) {
		super(initDefaults);
		// With false or the no-argument constructor, both lists stay null until set or loaded, so
		// both getters may return null.
		if (initDefaults) {
			this.requiredFeatures = new ArrayList<>();
			this.coveredByTestcases = new ArrayList<>();
		}
	}

	@Override
	public List<PM_ProductFeature> getRequiredFeatures() {
		return requiredFeatures;
	}

	@Override
	public void setRequiredFeatures(List<PM_ProductFeature> requiredFeatures) {
		this.requiredFeatures = requiredFeatures;
	}

	@Override
	public List<TESTING_TestCase> getCoveredByTestcases() {
		return coveredByTestcases;
	}

	@Override
	public void setCoveredByTestcases(List<TESTING_TestCase> coveredByTestcases) {
		this.coveredByTestcases = coveredByTestcases;
	}
}
