/*
 * Both overloads reach the same path, because the three-argument form passes a null parent to the
 * four-argument one. The transition is wrapped as one Diff inside a new DiffList and handed to the
 * injected activity log service. The parent only changes the related-object id on that Diff.
 */
package com.welvoza.apps.statustracking.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Writes a status change (of the attribute currentstategroup) to the activity log of the object; a
 * change of an object that belongs to a parent names the parent as its related object.
 */
@Service("state_StatusService")
public class STATE_StatusService implements ISTATE_StatusService {

	@Autowired
	private ICockpitActivitylogService activitylog_PublicService;

	@Override
	public void logStatusChange(IBASE_Object instance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo) {
		// A null parent means no related object is set on the entry.
		logStatusChange(instance, null, stateGroupFrom, stateGroupTo);
	}

	@Override
	public void logStatusChange(IBASE_Object instance, IBASE_Object parentInstance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo) {
		// A null object returns at once, before any diff is built or logged.
		if (instance == null) {
			return;
		}
		DiffList diffList = new DiffList();
		// The returned Diff is kept so the parent reference can be attached to this same entry
		// before logging.
		Diff diff = diffList.addDiff("currentstategroup", null, null, stateGroupFrom, stateGroupTo);
		if (parentInstance != null) {
			// The related id joins the parent's adapter endpoint name and its id with
			// ClassManager.REF_SEPARATOR, so the entry names the parent by type and id.
			diff.setRelatedObjectId(CockpitAdapterConverter.getAdapterEndpointName(parentInstance) + ClassManager.REF_SEPARATOR + parentInstance.getId());
		}
		// The log receives the whole list, not the single Diff; the parent reference travels
		// inside it.
		activitylog_PublicService.logEvent(instance, diffList);
	}
}
