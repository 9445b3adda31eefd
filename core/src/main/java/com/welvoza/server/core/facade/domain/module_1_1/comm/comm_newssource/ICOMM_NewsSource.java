package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newssource;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;

import java.util.List;

/**
 * A source of news entries, with its image and the reports offered on its entries.
 */
public interface ICOMM_NewsSource extends IBASE_ObjectMLWithImage {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	List<REPORTS_ReportTemplate> getSourceReports();

	void setSourceReports(List<REPORTS_ReportTemplate> sourceReports);
}
