package com.welvoza.apps.timetracking.service;

import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_travelexpensereport.TIMETRACKING_TravelExpenseReport;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.FileUtils;
import com.google.common.collect.Maps;
import com.lowagie.text.DocumentException;

import java.io.InputStream;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* Service "TIMETRACKING_TravelExpenseReportService".
*/
@Transactional
@Service("timetracking_TravelExpenseReportService")
public class TIMETRACKING_TravelExpenseReportService extends CockpitServiceBase{

	private static final long serialVersionUID = 1L;
	@Autowired
	private PDF_Writer pdf_Writer;

	/* downloads the travel expense report */
	public TIMETRACKING_TravelExpenseReportService downloadExpenseReport(TIMETRACKING_TravelExpenseReport timetracking_TravelExpenseReport){
		// Only DocumentException is caught and logged, and the final file path is cleared. The
		// service is returned so the caller can read the final file path set from the saved report.
		try {
			setFinalFilePath(createTravelExpenseReport(timetracking_TravelExpenseReport));
		} catch (DocumentException e) {
			setFinalFilePath(null);
			CockpitLogging.addException(e, this);
		}
		return this;
	}

	/* creates the travel expense report */
	public String createTravelExpenseReport(TIMETRACKING_TravelExpenseReport timetracking_TravelExpenseReport) throws DocumentException {
		pdf_Writer.init(getFinalFileName());
    	// The report is handed to the template under the key "data". Renaming the key changes what
    	// the template can reach.
    	Map<String, Object> contextParams = Maps.newHashMap();
    	contextParams.put("data", timetracking_TravelExpenseReport);
    	
    	// The template is read from the timetracking folder at the classpath root.
    	// getResourceAsStream returns null when the file is absent.
    	InputStream is = this.getClass().getResourceAsStream("/timetracking/template.creole");
    	String creoleText = FileUtils.getStreamToString(is);
    	
		pdf_Writer.addCreole(creoleText, contextParams);

        return pdf_Writer.save();
	}

}
