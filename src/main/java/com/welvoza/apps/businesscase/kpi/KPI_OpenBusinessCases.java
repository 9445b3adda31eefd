/*
 * Supplies a yellow dashboard KPI for the CRM app that counts business cases in progress, with a
 * resource-based name, a fast-entry link for creating a case and a sort position. getIntValue
 * first looks up the states in the in-progress status group, then asks the business case
 * repository for a count per state and adds the counts up. When no such state is found it returns
 * the count of all business cases instead.
 */
package com.welvoza.apps.businesscase.kpi;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.state.state_state.STATE_StateRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "kpi_OpenBusinessCases")
public class KPI_OpenBusinessCases extends DashboardWidgetKpiBase implements DashboardWidgetKpi {
	private static final long serialVersionUID = 1L;
	
	@Autowired private CASE_BusinessCaseRepository caseBusinessCaseRepository;
	@Autowired private STATE_StateRepository stateStateRepository;
	
	public int getSortOrder() {
		return 1;
	}

	@Override
	public String getObjexternalkey() {
		return "CASEBusinesscases";
	}

	@Override
	public Identifiable<String> getEntity() {
		return new CASE_BusinessCase();
	}

	@Override
	public String getName() {
		return ResourcesUtil.getPropertyValue("CaseKPIWidgets_unresolvedBC");
	}

	@Override
	public String getColor() {
		return "Yellow";
	}

	@Override
	public List<String> getAppList() {
		List<String> appList = Lists.newArrayList();
		appList.add("APP::1_1::CRM");
		return appList;
	}

	@Override
	public String getCreateNewTargetTitle() {
		return ResourcesUtil.getPropertyValue("kpiBusinesscase_openCaseFastEntry");
	}
	
	@Override
	public String getCreateNewTargetUrl() {
		return "/app/module_1_1/businesscasefastentry/case_businesscasefastentry/edit";
	}
	
	@Override
	public Integer getIntValue() {
		// The example state carries the in-progress status group as the criterion the state
		// repository matches against.
		STATE_State inProgressStateExample = new STATE_State(false);
		inProgressStateExample.setStategroup(STATE_statusgroup.INPROGRESS);
		List<STATE_State> inProgressStates = stateStateRepository.find(inProgressStateExample);
		
		int currentCount = 0;
		
		if(inProgressStates != null && !inProgressStates.isEmpty()){
			CASE_BusinessCase caseBusinessCaseExample = null;
			// A fresh example is built for each state because each count query matches one current
			// state; two in-progress states holding 3 and 4 cases give 7.
			for (STATE_State inProgressState : inProgressStates) {
				caseBusinessCaseExample = new CASE_BusinessCase(false);
				caseBusinessCaseExample.setCurrentstate(inProgressState);
				currentCount += caseBusinessCaseRepository.findCount(caseBusinessCaseExample);
			}
		}else{
			// With no in-progress states found, the fallback is the count over all business cases,
			// not zero.
			currentCount = caseBusinessCaseRepository.findCount();
		}
		
		return currentCount;
	}

}
