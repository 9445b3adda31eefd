/*
 * JPA entity for a data exchange context. It links to one content provider and holds default field
 * groups for push, pull and create, an identifier, name and version, deployment details, an admin
 * URL, a log level and five many-to-many lists. The named dashboard query returns contexts whose
 * provider type is not in the excludedContextTypes parameter and whose objdeleted flag is null or
 * false, so a null flag counts as not deleted. All lists are created at declaration, so both
 * constructors produce empty lists. Each add method skips null and duplicates found by equals.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;

import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A data exchange context: the outside system (content provider) an object was taken from, known by its external key.
 */
@Entity
@NamedQuery(name = "dtx_ContentProviderContext.dashboard", query = "SELECT c FROM DTX_ContentProviderContext c JOIN c.dxcontentprovider p"
		+ " WHERE p.dxtype NOT IN :excludedContextTypes AND (c.objdeleted IS NULL OR c.objdeleted = FALSE)")
public class DTX_ContentProviderContext extends BASE_Object implements IDTX_ContentProviderContext {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy. The dashboard query reaches the provider through an inner JOIN, so a context with no
	 * provider is never returned by it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProvider dxcontentprovider;

	public DTX_ContentProvider getDxcontentprovider() {
		return dxcontentprovider;
	}

	public void setDxcontentprovider(DTX_ContentProvider dxcontentprovider) {
		this.dxcontentprovider = dxcontentprovider;
	}

	public DTX_ContentProviderContext() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProviderContext(boolean initDefaults) {
		super(initDefaults);
	}


	/**
	 * Push, pull and create each have their own foreign key, so one field group can serve all
	 * three or each can differ.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncFieldGroup dxdefaultfieldgrouppush;

	public DTX_SyncFieldGroup getDxdefaultfieldgrouppush() {
		return dxdefaultfieldgrouppush;
	}

	public void setDxdefaultfieldgrouppush(DTX_SyncFieldGroup dxdefaultfieldgrouppush) {
		this.dxdefaultfieldgrouppush = dxdefaultfieldgrouppush;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncFieldGroup dxdefaultfieldgrouppull;

	public DTX_SyncFieldGroup getDxdefaultfieldgrouppull() {
		return dxdefaultfieldgrouppull;
	}

	public void setDxdefaultfieldgrouppull(DTX_SyncFieldGroup dxdefaultfieldgrouppull) {
		this.dxdefaultfieldgrouppull = dxdefaultfieldgrouppull;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncFieldGroup dxdefaultfieldgroupcreate;

	public DTX_SyncFieldGroup getDxdefaultfieldgroupcreate() {
		return dxdefaultfieldgroupcreate;
	}

	public void setDxdefaultfieldgroupcreate(DTX_SyncFieldGroup dxdefaultfieldgroupcreate) {
		this.dxdefaultfieldgroupcreate = dxdefaultfieldgroupcreate;
	}

	/**
	 * The identifier and the name are separate strings, and nothing here keeps them consistent
	 * with each other.
	 */
	private String dxcontextidentifier;

	public String getDxcontextidentifier() {
		return dxcontextidentifier;
	}

	public void setDxcontextidentifier(String dxcontextidentifier) {
		this.dxcontextidentifier = dxcontextidentifier;
	}

	private String dxcontextname;

	public String getDxcontextname() {
		return dxcontextname;
	}

	public void setDxcontextname(String dxcontextname) {
		this.dxcontextname = dxcontextname;
	}

	private String dxversion;

	public String getDxversion() {
		return dxversion;
	}

	public void setDxversion(String dxversion) {
		this.dxversion = dxversion;
	}

	private Date dxversiondate;

	public Date getDxversiondate() {
		return dxversiondate;
	}

	public void setDxversiondate(Date dxversiondate) {
		this.dxversiondate = dxversiondate;
	}

	/**
	 * Deployment time together with the assignment that deployed it (dxdeployedby). The two are
	 * set independently.
	 */
	private Date dxdeployed;

	public Date getDxdeployed() {
		return dxdeployed;
	}

	public void setDxdeployed(Date dxdeployed) {
		this.dxdeployed = dxdeployed;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment dxdeployedby;

	public ORGANIZATION_Assignment getDxdeployedby() {
		return dxdeployedby;
	}

	public void setDxdeployedby(ORGANIZATION_Assignment dxdeployedby) {
		this.dxdeployedby = dxdeployedby;
	}

	private String dxwebadminurl;

	public String getDxwebadminurl() {
		return dxwebadminurl;
	}

	public void setDxwebadminurl(String dxwebadminurl) {
		this.dxwebadminurl = dxwebadminurl;
	}

	/**
	 * Stored by constant name, so renaming a log level constant breaks mapping of existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel dxloglevel;

	public AUDITLOG_LogLevel getDxloglevel() {
		return dxloglevel;
	}

	public void setDxloglevel(AUDITLOG_LogLevel dxloglevel) {
		this.dxloglevel = dxloglevel;
	}

	@ManyToMany
	private List<DTX_SyncCustomFieldMapping> dxfieldmapping = new ArrayList<>();

	public List<DTX_SyncCustomFieldMapping> getDxfieldmapping() {
		return dxfieldmapping;
	}

	public void setDxfieldmapping(List<DTX_SyncCustomFieldMapping> dxfieldmapping) {
		this.dxfieldmapping = dxfieldmapping;
	}

	/**
	 * The interface argument is cast to the concrete entity, so any other implementation throws
	 * ClassCastException. After setDxfieldmapping(null), this throws NullPointerException, because
	 * the list is not re-created here as it is in addFollowuptasks.
	 */
	public void addDxfieldmapping(IDTX_SyncCustomFieldMapping entry) {
		if (entry != null && !dxfieldmapping.contains(entry)) {
			dxfieldmapping.add((DTX_SyncCustomFieldMapping) entry);
		}
	}

	@ManyToMany
	private List<LINK_LinkType> dxlinktypes = new ArrayList<>();

	public List<LINK_LinkType> getDxlinktypes() {
		return dxlinktypes;
	}

	public void setDxlinktypes(List<LINK_LinkType> dxlinktypes) {
		this.dxlinktypes = dxlinktypes;
	}

	/**
	 * Same rule as the other add methods: null and duplicates are skipped, and the list must not
	 * have been set to null.
	 */
	public void addDxlinktypes(LINK_LinkType entry) {
		if (entry != null && !dxlinktypes.contains(entry)) {
			dxlinktypes.add(entry);
		}
	}

	@ManyToMany
	private List<CCM_ItemType> dxtypes = new ArrayList<>();

	public List<CCM_ItemType> getDxtypes() {
		return dxtypes;
	}

	public void setDxtypes(List<CCM_ItemType> dxtypes) {
		this.dxtypes = dxtypes;
	}

	/**
	 * Item types are matched by equals. Adding an item type that is already present leaves the
	 * list unchanged.
	 */
	public void addDxtypes(CCM_ItemType entry) {
		if (entry != null && !dxtypes.contains(entry)) {
			dxtypes.add(entry);
		}
	}

	/**
	 * Parameters of the context, held as custom field values linked through a many-to-many table.
	 */
	@ManyToMany
	private List<BASE_CustomFieldValue> dxparams = new ArrayList<>();

	public List<BASE_CustomFieldValue> getDxparams() {
		return dxparams;
	}

	public void setDxparams(List<BASE_CustomFieldValue> dxparams) {
		this.dxparams = dxparams;
	}

	/**
	 * Casts to BASE_CustomFieldValue, so only that implementation is accepted. Null is ignored and
	 * duplicates are not added.
	 */
	public void addDxparams(IBASE_CustomFieldValue entry) {
		if (entry != null && !dxparams.contains(entry)) {
			dxparams.add((BASE_CustomFieldValue) entry);
		}
	}

	@ManyToMany
	private List<AUDITLOG_Sensor> dxsensors = new ArrayList<>();

	public List<AUDITLOG_Sensor> getDxsensors() {
		return dxsensors;
	}

	public void setDxsensors(List<AUDITLOG_Sensor> dxsensors) {
		this.dxsensors = dxsensors;
	}

	/**
	 * Sensors follow the same rule: adding one sensor twice keeps a single entry, and null is
	 * ignored.
	 */
	public void addDxsensors(AUDITLOG_Sensor entry) {
		if (entry != null && !dxsensors.contains(entry)) {
			dxsensors.add(entry);
		}
	}
}
