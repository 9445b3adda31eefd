package com.welvoza.apps.timetracking.service;

import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.lowagie.text.DocumentException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* Service "TIMETRACKING_TimeTrackingReportService".
*/
@Service("timetracking_TimeTrackingReportService")
public class TIMETRACKING_TimeTrackingReportService extends CockpitServiceBase{

	private static final long serialVersionUID = 1L;
	@Autowired
	private PDF_Writer pdf_Writer;

	public PDF_Writer getPdf_Writer() {
		return pdf_Writer;
	}

	public void setPdf_Writer(PDF_Writer pdf_Writer) {
		this.pdf_Writer = pdf_Writer;
	}

	/* downloads the a record */
	public TIMETRACKING_TimeTrackingReportService downloadRenderedRecord(CASE_BusinessCase passedInBusinessCase){
		// Failures while writing the PDF are logged rather than thrown. The service is returned
		// either way so the caller can read the final file path, which is cleared on failure.
		try {
			List<TIMETRACKING_Entry> timetracking_EntryList = new ArrayList<TIMETRACKING_Entry>();
			setFinalFilePath(createPdf(timetracking_EntryList));
		} catch (DocumentException e) {
			setFinalFilePath(null);
			CockpitLogging.addException(e, this);
		}
		return this;
	}

	/* creates the report */
	public String createPdf(List<TIMETRACKING_Entry> passedInEntries) throws DocumentException {
		String targetPdfFileName = "";

		// The file name must be set before init, because init receives it through
		// getFinalFileName(). The path returned by save becomes the final file path.
		setFinalFileName(targetPdfFileName + ".pdf");
		getPdf_Writer().init(getFinalFileName());

        return getPdf_Writer().save();
	}

}
