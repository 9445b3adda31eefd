/*
 * Exposes a data exchange context as property pairs: the content provider it belongs to, three
 * default sync field groups, identifier and name, version data, a deployment record, a log level
 * and five lists. Each list has a getter and a setter for the whole list plus an add method for
 * one entry. The getters return stored domain classes, yet the adders for field mappings and
 * parameters take facade types, so a caller holding only facades can still extend those two lists.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A data exchange context: the outside system (content provider) an object was taken from, known by its external key.
 */
public interface IDTX_ContentProviderContext extends IBASE_Object {

	/** The content provider the context belongs to. */
	DTX_ContentProvider getDxcontentprovider();

	void setDxcontentprovider(DTX_ContentProvider dxcontentprovider);

	/**
	 * Push, pull and create each have their own default field group, so the three may name
	 * different groups or the same one.
	 */
	DTX_SyncFieldGroup getDxdefaultfieldgrouppush();

	void setDxdefaultfieldgrouppush(DTX_SyncFieldGroup dxdefaultfieldgrouppush);

	DTX_SyncFieldGroup getDxdefaultfieldgrouppull();

	void setDxdefaultfieldgrouppull(DTX_SyncFieldGroup dxdefaultfieldgrouppull);

	DTX_SyncFieldGroup getDxdefaultfieldgroupcreate();

	void setDxdefaultfieldgroupcreate(DTX_SyncFieldGroup dxdefaultfieldgroupcreate);

	String getDxcontextidentifier();

	void setDxcontextidentifier(String dxcontextidentifier);

	String getDxcontextname();

	void setDxcontextname(String dxcontextname);

	String getDxversion();

	void setDxversion(String dxversion);

	Date getDxversiondate();

	void setDxversiondate(Date dxversiondate);

	/**
	 * Deployment is kept as a time here and as the assignment that did it just below; the two are
	 * separate values.
	 */
	Date getDxdeployed();

	void setDxdeployed(Date dxdeployed);

	ORGANIZATION_Assignment getDxdeployedby();

	void setDxdeployedby(ORGANIZATION_Assignment dxdeployedby);

	String getDxwebadminurl();

	void setDxwebadminurl(String dxwebadminurl);

	AUDITLOG_LogLevel getDxloglevel();

	void setDxloglevel(AUDITLOG_LogLevel dxloglevel);

	List<DTX_SyncCustomFieldMapping> getDxfieldmapping();

	void setDxfieldmapping(List<DTX_SyncCustomFieldMapping> dxfieldmapping);

	/**
	 * Takes the facade type although the getter yields stored mappings; the link type, item type
	 * and sensor adders below take stored types instead.
	 */
	void addDxfieldmapping(IDTX_SyncCustomFieldMapping entry);

	List<LINK_LinkType> getDxlinktypes();

	void setDxlinktypes(List<LINK_LinkType> dxlinktypes);

	void addDxlinktypes(LINK_LinkType entry);

	List<CCM_ItemType> getDxtypes();

	void setDxtypes(List<CCM_ItemType> dxtypes);

	void addDxtypes(CCM_ItemType entry);

	List<BASE_CustomFieldValue> getDxparams();

	void setDxparams(List<BASE_CustomFieldValue> dxparams);

	/**
	 * Like the field mapping adder, this one takes a facade, here IBASE_CustomFieldValue, for a
	 * list that is read back as stored BASE_CustomFieldValue.
	 */
	void addDxparams(IBASE_CustomFieldValue entry);

	List<AUDITLOG_Sensor> getDxsensors();

	void setDxsensors(List<AUDITLOG_Sensor> dxsensors);

	void addDxsensors(AUDITLOG_Sensor entry);
}
