/*
 * JPA entity for a data object type. It holds the entry type used by default, the custom field
 * definitions for entries, and the report templates offered. All three links are lazy and none is
 * cascaded, so the referenced rows must be stored on their own. Lists are created only by the
 * initDefaults constructor; otherwise they stay null.
 */
package com.welvoza.server.core.domain.module_1_1.data.data_objecttype;

import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_objecttype.IDATA_ObjectType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The type of a data object: the type its list entries get by default, the custom fields of the
 * entries and the reports its objects offer.
 */
@Entity
public class DATA_ObjectType extends BASE_Object implements IDATA_ObjectType {

	private static final long serialVersionUID = 1L;

	/**
	 * Many object types may share one default entry type. It is read only on first access and may
	 * be null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DATA_Type defaultListEntryType;

	/**
	 * Stored in a named join table. Without a cascade, every definition in the list must already
	 * exist before the type is saved.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "DATA_ObjectType_customFieldDefinitions")
	private List<BASE_CustomField> customFieldDefinitions;

	/**
	 * Stored in a separate join table from DATA_Type's reports, so the same template can be linked
	 * from both kinds of type independently.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "DATA_ObjectType_reports")
	private List<REPORTS_ReportTemplate> reports;

	public DATA_ObjectType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DATA_ObjectType(boolean initDefaults) {
		super(initDefaults);
		// defaultListEntryType stays null in both constructors; only the two lists get empty
		// defaults.
		if (initDefaults) {
			this.customFieldDefinitions = new ArrayList<>();
			this.reports = new ArrayList<>();
		}
	}

	@Override
	public DATA_Type getDefaultListEntryType() {
		return defaultListEntryType;
	}

	@Override
	public void setDefaultListEntryType(DATA_Type defaultListEntryType) {
		this.defaultListEntryType = defaultListEntryType;
	}

	@Override
	public List<BASE_CustomField> getCustomFieldDefinitions() {
		return customFieldDefinitions;
	}

	@Override
	public void setCustomFieldDefinitions(List<BASE_CustomField> customFieldDefinitions) {
		this.customFieldDefinitions = customFieldDefinitions;
	}

	@Override
	public List<REPORTS_ReportTemplate> getReports() {
		return reports;
	}

	@Override
	public void setReports(List<REPORTS_ReportTemplate> reports) {
		this.reports = reports;
	}
}
