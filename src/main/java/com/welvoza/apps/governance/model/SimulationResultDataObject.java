/*
 * Holds the lists of object references that make up a simulation result, one list per named
 * section, plus an execution-mode detail string. getAllChapters turns the sections into
 * SimulationResultChapter objects with fixed sort orders, using each field name as both identifier
 * and title. Each list stays null until its setter is called. The chapters share the stored lists
 * instead of copying them.
 */
package com.welvoza.apps.governance.model;

import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

public class SimulationResultDataObject {

	/**
	 * Plain string with a getter and setter; it takes no part in getAllChapters.
	 */
	private String executionMode_detail;

	/**
	 * Read by getAllChapters as chapter output at order 110.
	 */
	private List<ObjectRef> output;
	/**
	 * The mat lists become chapters 110 to 116 in declaration order, from matJob to matCrit.
	 */
	private List<ObjectRef> matJob;
	private List<ObjectRef> matIntro;
	private List<ObjectRef> matCorp;
	private List<ObjectRef> matTop;
	private List<ObjectRef> matDom;
	private List<ObjectRef> matSub;
	private List<ObjectRef> matCrit;

	/**
	 * These three lists and the isoSoa lists below fill orders 120 to 125.
	 */
	private List<ObjectRef> isoJob;
	private List<ObjectRef> isoIntro;
	private List<ObjectRef> isoComp;

	private List<ObjectRef> isoSoaJob;
	private List<ObjectRef> isoSoaIntro;

	private List<ObjectRef> isoSoaControl;

	/**
	 * The nis lists take orders 130 to 132.
	 */
	private List<ObjectRef> nisJob;
	private List<ObjectRef> nisIntro;
	private List<ObjectRef> nisComp;

	/**
	 * The comp lists take orders 210 to 216, and compGlo alone takes 218.
	 */
	private List<ObjectRef> compJob;
	private List<ObjectRef> compSum;
	private List<ObjectRef> compTopB;
	private List<ObjectRef> compRisk;
	private List<ObjectRef> compMeas;
	private List<ObjectRef> compTopN;
	private List<ObjectRef> compCause;
	private List<ObjectRef> compGlo;

	///////////////////////////////////////////////
	// GETTER AND SETTER
	///////////////////////////////////////////////
	public List<SimulationResultChapter> getAllChapters() {

		// Builds a new list on every call with 25 chapters in the fixed order below. A null field
		// still yields a chapter, whose contents are then null, so callers must check contents
		// before iterating. Orders rise by one within a group and jump between groups, so sorting
		// by order keeps each group together.
		List<SimulationResultChapter> allChapters = Lists.newArrayList();

		// output shares order 110 with matJob; in the returned list it comes first because it is
		// added first.
		allChapters.add(new SimulationResultChapter(110, "output",  "output", this.output));
		
		allChapters.add(new SimulationResultChapter(110, "matJob",  "matJob", this.matJob));
		allChapters.add(new SimulationResultChapter(111, "matIntro",  "matIntro", this.matIntro));
		allChapters.add(new SimulationResultChapter(112, "matCorp",  "matCorp", this.matCorp));
		allChapters.add(new SimulationResultChapter(113, "matTop",  "matTop", this.matTop));
		allChapters.add(new SimulationResultChapter(114, "matDom",  "matDom", this.matDom));
		allChapters.add(new SimulationResultChapter(115, "matSub",  "matSub", this.matSub));
		allChapters.add(new SimulationResultChapter(116, "matCrit",  "matCrit", this.matCrit));
		
		allChapters.add(new SimulationResultChapter(120, "isoJob",  "isoJob", this.isoJob));
		allChapters.add(new SimulationResultChapter(121, "isoIntro",  "isoIntro", this.isoIntro));
		allChapters.add(new SimulationResultChapter(122, "isoComp",  "isoComp", this.isoComp));
		
		allChapters.add(new SimulationResultChapter(123, "isoSoaJob",  "isoSoaJob", this.isoSoaJob));
		allChapters.add(new SimulationResultChapter(124, "isoSoaIntro",  "isoSoaIntro", this.isoSoaIntro));
		allChapters.add(new SimulationResultChapter(125, "isoSoaControl",  "isoSoaControl", this.isoSoaControl));
		
		allChapters.add(new SimulationResultChapter(130, "nisJob",  "nisJob", this.nisJob));
		allChapters.add(new SimulationResultChapter(131, "nisIntro",  "nisIntro", this.nisIntro));
		allChapters.add(new SimulationResultChapter(132, "nisComp",  "nisComp", this.nisComp));
		
		allChapters.add(new SimulationResultChapter(210, "compJob",  "compJob", this.compJob));
		allChapters.add(new SimulationResultChapter(211, "compSum",  "compSum", this.compSum));
		allChapters.add(new SimulationResultChapter(212, "compTopB",  "compTopB", this.compTopB));
		allChapters.add(new SimulationResultChapter(213, "compRisk",  "compRisk", this.compRisk));
		allChapters.add(new SimulationResultChapter(214, "compMeas",  "compMeas", this.compMeas));
		allChapters.add(new SimulationResultChapter(215, "compTopN",  "compTopN", this.compTopN));
		allChapters.add(new SimulationResultChapter(216, "compCause",  "compCause", this.compCause));
		// 218 is the highest order used, so sorting by order keeps compGlo last.
		allChapters.add(new SimulationResultChapter(218, "compGlo",  "compGlo", this.compGlo));
		
		return allChapters;
	}

	public String getExecutionMode_detail() {
		return executionMode_detail;
	}

	public void setExecutionMode_detail(String executionMode_detail) {
		this.executionMode_detail = executionMode_detail;
	}

	/**
	 * Returns the same list that chapter matJob wraps, so edits through either one show in both
	 * until setMatJob replaces the field.
	 */
	public List<ObjectRef> getMatJob() {
		return matJob;
	}

	/**
	 * Replacing the list here does not change chapters already built by getAllChapters, which keep
	 * the previous reference.
	 */
	public void setMatJob(List<ObjectRef> matJob) {
		this.matJob = matJob;
	}

	public List<ObjectRef> getMatIntro() {
		return matIntro;
	}

	public void setMatIntro(List<ObjectRef> matIntro) {
		this.matIntro = matIntro;
	}

	public List<ObjectRef> getMatCorp() {
		return matCorp;
	}

	public void setMatCorp(List<ObjectRef> matCorp) {
		this.matCorp = matCorp;
	}

	public List<ObjectRef> getMatTop() {
		return matTop;
	}

	public void setMatTop(List<ObjectRef> matTop) {
		this.matTop = matTop;
	}

	public List<ObjectRef> getMatDom() {
		return matDom;
	}

	public void setMatDom(List<ObjectRef> matDom) {
		this.matDom = matDom;
	}

	public List<ObjectRef> getMatSub() {
		return matSub;
	}

	public void setMatSub(List<ObjectRef> matSub) {
		this.matSub = matSub;
	}

	public List<ObjectRef> getMatCrit() {
		return matCrit;
	}

	public void setMatCrit(List<ObjectRef> matCrit) {
		this.matCrit = matCrit;
	}

	public List<ObjectRef> getIsoJob() {
		return isoJob;
	}

	/**
	 * The isoJob chapter at order 120 picks up this list on the next getAllChapters call.
	 */
	public void setIsoJob(List<ObjectRef> isoJob) {
		this.isoJob = isoJob;
	}

	public List<ObjectRef> getIsoIntro() {
		return isoIntro;
	}

	public void setIsoIntro(List<ObjectRef> isoIntro) {
		this.isoIntro = isoIntro;
	}

	public List<ObjectRef> getIsoComp() {
		return isoComp;
	}

	public void setIsoComp(List<ObjectRef> isoComp) {
		this.isoComp = isoComp;
	}

	public List<ObjectRef> getIsoSoaJob() {
		return isoSoaJob;
	}

	public void setIsoSoaJob(List<ObjectRef> isoSoaJob) {
		this.isoSoaJob = isoSoaJob;
	}

	public List<ObjectRef> getIsoSoaIntro() {
		return isoSoaIntro;
	}

	public void setIsoSoaIntro(List<ObjectRef> isoSoaIntro) {
		this.isoSoaIntro = isoSoaIntro;
	}

	public List<ObjectRef> getIsoSoaControl() {
		return isoSoaControl;
	}

	/**
	 * The isoSoaControl chapter at order 125 picks up this list on the next getAllChapters call.
	 */
	public void setIsoSoaControl(List<ObjectRef> isoSoaControl) {
		this.isoSoaControl = isoSoaControl;
	}

	public List<ObjectRef> getNisJob() {
		return nisJob;
	}

	public void setNisJob(List<ObjectRef> nisJob) {
		this.nisJob = nisJob;
	}

	public List<ObjectRef> getNisIntro() {
		return nisIntro;
	}

	public void setNisIntro(List<ObjectRef> nisIntro) {
		this.nisIntro = nisIntro;
	}

	public List<ObjectRef> getNisComp() {
		return nisComp;
	}

	/**
	 * The nisComp chapter at order 132, the last of the 130 group, reads this list.
	 */
	public void setNisComp(List<ObjectRef> nisComp) {
		this.nisComp = nisComp;
	}

	public List<ObjectRef> getCompJob() {
		return compJob;
	}

	/**
	 * The compJob chapter at order 210, the first of the comp group, reads this list.
	 */
	public void setCompJob(List<ObjectRef> compJob) {
		this.compJob = compJob;
	}

	public List<ObjectRef> getCompSum() {
		return compSum;
	}

	public void setCompSum(List<ObjectRef> compSum) {
		this.compSum = compSum;
	}

	public List<ObjectRef> getCompTopB() {
		return compTopB;
	}

	public void setCompTopB(List<ObjectRef> compTopB) {
		this.compTopB = compTopB;
	}

	public List<ObjectRef> getCompRisk() {
		return compRisk;
	}

	public void setCompRisk(List<ObjectRef> compRisk) {
		this.compRisk = compRisk;
	}

	public List<ObjectRef> getCompMeas() {
		return compMeas;
	}

	public void setCompMeas(List<ObjectRef> compMeas) {
		this.compMeas = compMeas;
	}

	public List<ObjectRef> getCompTopN() {
		return compTopN;
	}

	public void setCompTopN(List<ObjectRef> compTopN) {
		this.compTopN = compTopN;
	}

	public List<ObjectRef> getCompCause() {
		return compCause;
	}

	public void setCompCause(List<ObjectRef> compCause) {
		this.compCause = compCause;
	}

	public List<ObjectRef> getCompGlo() {
		return compGlo;
	}

	/**
	 * The compGlo chapter at order 218 reads this list; passing null gives that chapter null
	 * contents.
	 */
	public void setCompGlo(List<ObjectRef> compGlo) {
		this.compGlo = compGlo;
	}

}
