/*
 * Persists a request for change as an entity built on SERVICE_ItemBase, and adds one lazily loaded
 * link to a SERVICE_ChangeType. Its named queries are the read paths. Four of them list changes
 * (filtered by state group, all, overdue, and assigned to given assignments), and a fifth looks
 * changes up by affected business or technical service.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_rfc;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_changetype.ISERVICE_ChangeType;
import com.welvoza.server.core.domain.module_3_1.services.service_changetype.SERVICE_ChangeType;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;

import com.welvoza.server.core.domain.module_3_1.services.service_itembase.SERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;

import javax.persistence.Entity;

/**
 * A request for change.
 */
@NamedQueries({
		// Every query keeps rows whose objdeleted is null or equals :objdeleted, so passing false
		// returns unflagged rows together with those flagged false. The lists sort newest-modified
		// first. The overdue list keeps dueDate before :checkForDate and sorts by earliest due
		// date. The last query uses LEFT JOINs so that a change with no technical services can
		// still match on a business service. DISTINCT makes a change that matches through several
		// joined rows appear once.
		@NamedQuery(name = "service.rfcs", query = "SELECT x FROM SERVICE_Rfc x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.rfcsall", query = "SELECT x FROM SERVICE_Rfc x WHERE (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.rfcsOverdue", query = "SELECT x FROM SERVICE_Rfc x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND x.dueDate < :checkForDate AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.dueDate"),
		@NamedQuery(name = "service.rfcsfilterbymy", query = "SELECT x FROM SERVICE_Rfc x WHERE x.assignedToAssignment IN (:myAssignments) AND x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.rfcForAffectedServices", query = "SELECT DISTINCT x FROM SERVICE_Rfc x LEFT JOIN x.affectedServices s LEFT JOIN x.affectedTechServices t WHERE (s = :service OR t = :techService) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted)")
})
@Entity
public class SERVICE_Rfc extends SERVICE_ItemBase implements ISERVICE_Rfc {

	private static final long serialVersionUID = 1L;


	public SERVICE_Rfc() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Rfc(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ChangeType changeType;

	@Override
	public SERVICE_ChangeType getChangeType() {
		return changeType;
	}

	@Override
	public void setChangeType(ISERVICE_ChangeType changeType) {
		// Casting lets null clear the link, while any implementation of the interface other than
		// SERVICE_ChangeType throws ClassCastException.
		this.changeType = (SERVICE_ChangeType) changeType;
	}
}
