/*
 * Persists a news source as a JPA entity with two lazily loaded links, one image and a
 * many-to-many list of report templates, and exposes them through plain getters and setters for
 * the ICOMM_NewsSource facade. Unlike the entities that set up their lists at declaration, this
 * one leaves its list null and creates an empty ArrayList only in the initDefaults constructor.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_newssource;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newssource.ICOMM_NewsSource;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A source of news entries, with its image and the reports offered on its entries.
 */
@Entity
public class COMM_NewsSource extends BASE_Object implements ICOMM_NewsSource {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<REPORTS_ReportTemplate> sourceReports;

	public COMM_NewsSource() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_NewsSource(boolean initDefaults) {
		super(initDefaults);
		// Only the true branch creates the list, so after new COMM_NewsSource() or new
		// COMM_NewsSource(false) getSourceReports returns null until a list is set.
		if (initDefaults) {
			this.sourceReports = new ArrayList<>();
		}
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public List<REPORTS_ReportTemplate> getSourceReports() {
		return sourceReports;
	}

	@Override
	public void setSourceReports(List<REPORTS_ReportTemplate> sourceReports) {
		this.sourceReports = sourceReports;
	}
}
