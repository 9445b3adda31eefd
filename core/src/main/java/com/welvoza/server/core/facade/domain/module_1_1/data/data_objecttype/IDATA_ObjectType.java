package com.welvoza.server.core.facade.domain.module_1_1.data.data_objecttype;

import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.List;

/**
 * The type of a data object: the type its list entries get by default, the custom fields of the
 * entries and the reports its objects offer.
 */
public interface IDATA_ObjectType extends IBASE_ObjectML {

	DATA_Type getDefaultListEntryType();

	void setDefaultListEntryType(DATA_Type defaultListEntryType);

	List<BASE_CustomField> getCustomFieldDefinitions();

	void setCustomFieldDefinitions(List<BASE_CustomField> customFieldDefinitions);

	List<REPORTS_ReportTemplate> getReports();

	void setReports(List<REPORTS_ReportTemplate> reports);
}
