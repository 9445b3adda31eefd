/*
 * Renders a business record (invoice-style document) as a PDF and returns the path of the saved
 * file. Callers use handleDownload, downloadRenderedRecord or createPdf. createPdf recalculates
 * the record, stores it and the German number formats in instance fields, then builds the page
 * from top to bottom: header box, subject and salutation, free text, positions table with totals,
 * payment details and closing. An optional time-record page follows. All helper methods read the
 * shared recordInstance and df*dec fields, so they depend on createPdf having set them first. The
 * shared PDF_Writer is initialised once per document and saved at the end.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.adapter.pdf.writer.PDF_Writer;
import com.welvoza.adapter.pdf.writer.renderer.DoubleUnderline;
import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, so one instance and its mutable per-document fields are shared by
 * every caller; handleDownload and createPdf are synchronized on that instance for this reason.
 */
@Service( "case_RecordRendererService" )
public class CASE_RecordRendererService extends CockpitServiceBase implements ICockpitDownload
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER         = LoggerFactory.getLogger( CASE_RecordRendererService.class );

    @Autowired
    private CASE_RecordService        case_RecordService;
    @Autowired
    private CASE_RecordRepository     cASE_RecordRepository;
    /**
     * Used only by the service-period page, to look up the time entries booked against each order
     * entry of the record.
     */
    @Autowired
    private TIMETRACKING_EntryRepository     tIMETRACKING_EntryRepository;          
    /**
     * Resolves the display name of the person (assignment) who owns a time entry on the
     * service-period page.
     */
    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    /**
     * Supplies the current client domain, which provides the sender line in the header and the
     * default organization used as the last currency source.
     */
    @Autowired
    private UserContextUtil userContext;
    
    // writer used to create the pdf file
    @Autowired
    private PDF_Writer pdf_Writer;

    /**
     * createPdf and every helper reach the writer through this getter, so a writer injected
     * through the setter is used for the whole document.
     */
    public PDF_Writer getPdf_Writer()
    {
        return pdf_Writer;
    }

    public void setPdf_Writer( PDF_Writer pdf_Writer )
    {
        this.pdf_Writer = pdf_Writer;
    }

    /**
     * Placed between a number and its unit or currency so the two never break apart across lines,
     * for example "1.234,50" and "EUR".
     */
    private String nonBreakingSpaceChar       = "\u00A0";

    /**
     * Number format with no fraction digits, created anew by each createPdf call; formatCurrency
     * relies on it and fails if createPdf has not run yet.
     */
    private DecimalFormat df0dec;
    /**
     * Number format with exactly one fraction digit, used for hours, discount percentages and
     * formatCurrency with decimals 1; 1.5 renders as "1,5".
     */
    private DecimalFormat df1dec;
    /**
     * Number format with exactly two fraction digits, used for every price in the positions table;
     * 1234.5 renders as "1.234,50".
     */
    private DecimalFormat df2dec;

    /**
     * Entry point for the generic download action. On success it returns a map with
     * "absolutefilelocation", the path returned by the writer's save, and "filename", the name
     * chosen in createPdf. A blank id, an unknown id or a DocumentException each yield the empty
     * response created up front, and the first two only log a warning.
     */
    @Override
    public synchronized CockpitHttpResponse<Map<String, String>> handleDownload( String entity, String objId, String actionName, Map<String, Object> contextParams )
    {

        CASE_Record                    passedInRecordInstance = null;

        // Created before any checks so that every failure path can return it without a payload.
        CockpitHttpResponse<Map<String, String>> response = new CockpitHttpResponse<Map<String, String>>();

        if ( StringUtils.isNotBlank( objId ) )
        {

            passedInRecordInstance = cASE_RecordRepository.getById( objId );

            if ( passedInRecordInstance != null )
            {
                String createPdf;
                try
                {
                    // Builds and saves the whole document; it also sets the final file name that
                    // is read two lines further down.
                    createPdf = createPdf( passedInRecordInstance );
                }
                catch ( DocumentException e )
                {
                    CockpitLogging.addException( e, this );
                    // Returns early so that no map with a missing file location is built after a
                    // failed render.
                    return response;
                }

                Map<String, String> resultMap = Maps.newHashMap();

                resultMap.put( "absolutefilelocation", createPdf );
                // Must be read after createPdf, because createPdf derives the name from the record
                // number and stores it through setFinalFileName.
                resultMap.put( "filename", getFinalFileName() );

                response = new CockpitHttpResponse<Map<String, String>>( resultMap );
            }
            else
            {
                LOGGER.warn( "No record found for id {}", objId );
            }

        }
        else
        {
            LOGGER.warn( "No id provided for record download" );
        }

        return response;

    }

    /**
     * Renders the record and stores the saved file path on this service through setFinalFilePath,
     * returning this so a caller can chain the path getter. On a DocumentException the exception
     * is logged and the earlier path value stays in place.
     */
    public CASE_RecordRendererService downloadRenderedRecord( CASE_Record passedInRecordInstance )
    {
        try
        {
            setFinalFilePath( createPdf( passedInRecordInstance ) );
        }
        catch ( DocumentException e )
        {
            CockpitLogging.addException( e, this );
        }

        return this;
    }


    /**
     * Renders the record into a new PDF and returns the location reported by the writer's save.
     * Sections are added in a fixed order because the iText document is written sequentially:
     * header, subject, salutation, text before the table, positions, text after, payment details,
     * closing, then the optional service-period page. Synchronized because recordInstance, the
     * formats and the writer are shared across calls.
     */
    public synchronized String createPdf( CASE_Record passedInRecordInstance ) throws DocumentException
    {

        // When the record service is present, the record is recalculated first, so the totals and
        // taxes printed below come from calculateRecord rather than the stored values.
        if ( case_RecordService != null )
        {
            recordInstance = case_RecordService.calculateRecord( passedInRecordInstance );
        }
        else
        {
            recordInstance = passedInRecordInstance;
        }

        // create decimal formats for scale 2, 1 and 0 and locale
        Locale       locale             = Locale.GERMANY;
        // The three formats are created on every call and always use German separators, a comma
        // for decimals and a dot for thousands, whatever the user's locale. Only the tax
        // percentage column uses the request locale.
        df2dec = (DecimalFormat) NumberFormat.getNumberInstance( locale );

        df2dec.setMaximumFractionDigits( 2 );
        df2dec.setMinimumFractionDigits( 2 );

        df1dec = (DecimalFormat) NumberFormat.getNumberInstance( locale );

        df1dec.setMaximumFractionDigits( 1 );
        df1dec.setMinimumFractionDigits( 1 );

        df0dec = (DecimalFormat) NumberFormat.getNumberInstance( locale );

        df0dec.setMaximumFractionDigits( 0 );
        df0dec.setMinimumFractionDigits( 0 );

        // Fallback name built from the current time for records without a number; a record
        // numbered "R-1001" gets "R-1001.pdf" instead.
        String documentName = new Date().toString() + ".pdf";

        if ( StringUtils.isNotBlank( recordInstance.getCurrentnumber() ) )
        {
            documentName = recordInstance.getCurrentnumber() + ".pdf";
        }

        setFinalFileName( documentName );

        // init must run before getDocument, since it opens the file under the chosen name and
        // creates the document that all later adds write into.
        getPdf_Writer().init( getFinalFileName() );
        Document document = getPdf_Writer().getDocument();

        // The header reads recordInstance, which therefore has to be assigned before this call.
        create_record_header( document );

        document.add( new Paragraph( StringUtils.encode( recordInstance.getSubjectMLString() ), getPdf_Writer().getFont( "font_bold" ) ) );

        // Salutation is set apart with 14 points of space above and 7 below; the subject has no
        // extra spacing.
        Paragraph paragraph = new Paragraph( StringUtils.encode( recordInstance.getSalutation() ), getPdf_Writer().getFont( "font" ) );

        paragraph.setSpacingBefore( 14 );
        paragraph.setSpacingAfter( 7 );
        document.add( paragraph );

        // The free texts are Creole markup rendered by the writer itself, and each is skipped only
        // when null, so an empty string still goes through addCreole.
        if ( recordInstance.getTextbeforetable() != null )
        {
            getPdf_Writer().addCreole( recordInstance.getTextbeforetable() );
        }

        // Positions table including the totals rows; it also picks the currency code and the
        // optional columns from the record's entries.
        document.add( createPositions() );

        if ( recordInstance.getTextaftertable() != null )
        {
            getPdf_Writer().addCreole( recordInstance.getTextaftertable() );
        }

        paragraph = new Paragraph( StringUtils.encode( recordInstance.getPaymentdetails() ), getPdf_Writer().getFont( "font" ) );
        paragraph.setSpacingBefore( 7 );
        paragraph.setSpacingAfter( 14 );
        document.add( paragraph );

        // The closing is printed only when it contains non-whitespace text, unlike the payment
        // details above, which are always added.
        if ( StringUtils.isNotBlank( recordInstance.getComplimentaryclose() ) )
        {
            paragraph = new Paragraph( StringUtils.encode( recordInstance.getComplimentaryclose() ), getPdf_Writer().getFont( "font" ) );
            paragraph.setSpacingBefore( 7 );
            paragraph.setSpacingAfter( 14 );
            document.add( paragraph );
        }

        boolean printBarcode = false;

        // add barcode if number exists
        if ( printBarcode && StringUtils.isNotEmpty( recordInstance.getCurrentnumber() ) )
        {
            Image img = getPdf_Writer().addBarcode39( recordInstance.getCurrentnumber() );
            if ( img != null )
            {

                float[]  tableWidths    = new float[] { img.getWidth() };
                PdfPTable documentBarcode = new PdfPTable( 1 );
                documentBarcode.setWidths( tableWidths );

                PdfPCell barcodeCell = new PdfPCell();
                barcodeCell.setBorder( Rectangle.NO_BORDER );
                barcodeCell.setHorizontalAlignment( Element.ALIGN_CENTER );

                barcodeCell.addElement( img );
                documentBarcode.addCell( barcodeCell );
                document.add( documentBarcode );
            }
        }


        // A second page listing booked time is added when at least one entry has both ends of a
        // service period set.
        if(addPeriodOfServicePage()) {
            createPeriodOfServicePage();        
        }

        // Closes and writes the document; the returned string becomes the file location reported
        // to the caller.
        return getPdf_Writer().save();

    }
    
    /**
     * Builds a new page with the time entries booked against the record's order entries, grouped
     * by order entry and then by owner, and ends it with a total in hours. Nothing is added when
     * no order entry has time entries. A DocumentException is logged and not rethrown, so the main
     * document is still saved.
     */
    private void createPeriodOfServicePage()
    {
    try {
        // Relative widths for the date, service and time columns, 8:40:10.
        List<Integer> colWidhts = new ArrayList<>();
        colWidhts.add(8);
        colWidhts.add(40);
        colWidhts.add(10);

        PdfPTable table = new PdfPTable(colWidhts.size());
        table.setSpacingBefore(15);
        table.setWidthPercentage(100);
        // The first row is repeated at the top of each page the table spills onto.
        table.setHeaderRows(1);

        try
        {
            // A failure to set widths is logged and the table keeps iText's equal column widths.
            table.setWidths(ArrayUtils.toPrimitive( colWidhts.toArray( new Integer[0])));
        }
        catch ( DocumentException e )
        {
            CockpitLogging.addException( e, "PeriodOfServicePage" );
        }
        
        // Only order entries that have at least one time entry are kept. The map is a HashMap, so
        // the order in which order entries are printed does not follow the record's entry order.
        Map<CASE_OrderEntry,List<TIMETRACKING_Entry>> timetrackingEntriesMap = Maps.newHashMap();

        TIMETRACKING_Entry timetracking_EntryExample = null;
        
        for(CASE_OrderEntry case_OrderEntry : recordInstance.getEntries()) {

            List<TIMETRACKING_Entry> timetracking_EntriesList = Lists.newArrayList();       
            
            // Query-by-example: a blank time entry whose only criterion is the order entry it was
            // booked against.
            timetracking_EntryExample = new TIMETRACKING_Entry(false);
            timetracking_EntryExample.setRecordentry(case_OrderEntry);
            
            timetracking_EntriesList.addAll(tIMETRACKING_EntryRepository.find((Identifiable) timetracking_EntryExample));  

            if(!timetracking_EntriesList.isEmpty()) {
                
                // Entries are ordered by the start of their work range before printing, so each
                // owner's rows appear in date order.
                ListUtils.sortByDate(timetracking_EntriesList, "workrangeRangeFrom", true);
                timetrackingEntriesMap.put(case_OrderEntry, timetracking_EntriesList);
            }
        }
        
        // The page break and title are added only here, so a record without booked time gets no
        // empty extra page.
        if(timetrackingEntriesMap.size()>0) {
            
            
            Document document = getPdf_Writer().getDocument();
            document.newPage();
            document.add( new Paragraph("Leistungsaufzeichnung", getPdf_Writer().getFont("font_bold")));
            
            // Becomes true when any printed entry is not chargeable; it controls the footnote
            // under the table.
            boolean notChargeable = false;
            
            Float totalChargeableTime = 0f;
            
            for(Map.Entry<CASE_OrderEntry,List<TIMETRACKING_Entry>> timetrackingEntriesData : timetrackingEntriesMap.entrySet()) {
                
                // With several order entries, each block starts with a full-width product-name row
                // and ends with a blank full-width row; with one entry neither row is written.
                if(timetrackingEntriesMap.size()>1) {
                    String cellValue = timetrackingEntriesData.getKey().getProductname();
                    getPdf_Writer().addDetailCell( table, cellValue, 3, Element.ALIGN_LEFT, "font_tableheading", getPdf_Writer().defaultBorderType );
                }
                
                // The column headings are repeated for every order-entry block; only the last one
                // gets the thin right border.
                PdfPCell cell = getPdf_Writer().addHeaderCell( table, "Datum" );
                cell = getPdf_Writer().addHeaderCell( table, "Leistung" );
                cell = getPdf_Writer().addHeaderCell( table, "Zeit" );
                cell.setBorderWidthRight( getPdf_Writer().borderWithThin );
                                
                // get a list of users
                List<IORGANIZATION_Assignment> assignments = Lists.newArrayList();
                // Collects each distinct owner assignment once, in the order first seen, using
                // equals for the duplicate check.
                for(TIMETRACKING_Entry timetracking_EntryInstance : timetrackingEntriesData.getValue()) {
                    
                    if(!assignments.contains(timetracking_EntryInstance.getSecownerassignment())) {                      
                        assignments.add(timetracking_EntryInstance.getSecownerassignment());
                    }                    
                }
                
                // For each owner, a full-width name row is followed by that owner's entries,
                // matched by comparing the assignment id with the entry's owner id.
                for(IORGANIZATION_Assignment assignment : assignments) {
                    
                    String cellValue = organization_PublicService.getAssignmentName(assignment);
                    
                    cell = getPdf_Writer().addDetailCell( table, cellValue, 3, Element.ALIGN_LEFT, "font", getPdf_Writer().defaultBorderType );
                                            
                    for(TIMETRACKING_Entry timetracking_EntryInstance : timetrackingEntriesData.getValue()) {
                        
                        if(StringUtils.equals(assignment.getId(), timetracking_EntryInstance.getSecownerassignmentId())) {
                            
                            // Two-digit year date such as "05.03.24".
                            cellValue = DateUtils.getDateFormatted( timetracking_EntryInstance.getWorkrangeRangeFrom(), "dd.MM.yy" );
                            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_LEFT, getPdf_Writer().defaultBorderType );
                            
                            // Service text is "activity subject: entry subject" when a project
                            // activity is linked, otherwise just the entry subject.
                            cellValue = "";
                            if(timetracking_EntryInstance.getProjectActivity() != null) {
                                cellValue = timetracking_EntryInstance.getProjectActivity().getSubjectMLString() + ": ";
                            }
                            cellValue = cellValue +  timetracking_EntryInstance.getSubjectMLString(); 

                            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_LEFT, "font", Rectangle.TOP );

                            // The description is appended to the same cell on a new line in the
                            // small font, so the cell returned by addDetailCell must be kept until
                            // here.
                            cellValue = timetracking_EntryInstance.getDescriptionMLString() != null ? "\n" + timetracking_EntryInstance.getDescriptionMLString() : "";
                            
                            Phrase cellContent = new Phrase( cellValue, getPdf_Writer().getFont( "font_small" ));                       
                            cell.getColumn().addText(cellContent); 
                            
                            // Non-chargeable time is still shown and still added to the total, but
                            // gets a " *" marker that points to the footnote; a value of 1.5 hours
                            // prints as "1,5 h *".
                            if(TIMETRACKING_Chargeability.NOTCHARGEABLE.equals(timetracking_EntryInstance.getChargeability())) {
                                notChargeable = true;
                                cell = getPdf_Writer().addDetailCell( table, df1dec.format( NumberUtils.convertMinutesToHours( timetracking_EntryInstance.getChargeabletime() ) )+ " h *", Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );
                            }else {
                                cell = getPdf_Writer().addDetailCell( table, df1dec.format( NumberUtils.convertMinutesToHours( timetracking_EntryInstance.getChargeabletime() ) )+ " h", Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );
                            }                     

                            cell.setBorderWidthRight( getPdf_Writer().borderWithThin );
                            // Running total across all order entries and owners, built from the
                            // same converted value printed in the row.
                            totalChargeableTime = (float) ( totalChargeableTime.floatValue() + NumberUtils.convertMinutesToHours( timetracking_EntryInstance.getChargeabletime() ) );

                        }
                    }                  
                }
                
                if(timetrackingEntriesMap.size()>1) {
                    String cellValue = "";
                    cell = getPdf_Writer().addDetailCell( table, cellValue, 3, Element.ALIGN_LEFT, "font_tableheading", getPdf_Writer().defaultBorderType );
                }
            }
            
            // The spacer spans one column (3 minus 2), so the label and total cells fill the
            // remaining two columns of the last row.
            PdfPCell spacerCell = new PdfPCell();
            spacerCell.setColspan( colWidhts.size() - 2 );
            spacerCell.setBorder( Rectangle.NO_BORDER );
            table.addCell( spacerCell );

            // Example: rows of 1.5 and 2.0 hours produce the total "3,5 h".
            String cellKey = "Gesamt";
            String cellValue = df1dec.format(totalChargeableTime) + " h";

            PdfPCell totalCell = getPdf_Writer().addCell( table, cellKey, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );         
            totalCell.setBorderWidthBottom(getPdf_Writer().borderWithThik);

            totalCell = getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
            totalCell.setBorderWidthBottom(getPdf_Writer().borderWithThik);

            // The table is added only after all rows exist; addCell on the table after this point
            // would not reach the page.
            document.add( table );
            
            // The footnote text is the localized label of the not-chargeable value, prefixed with
            // "*)".
            if(notChargeable) {
                String text = "*) " + ResourcesUtil.getPropertyValue( TIMETRACKING_Chargeability.NOTCHARGEABLE.getLabelKey() );
                Paragraph paragraph = new Paragraph( text, getPdf_Writer().getFont( "font_small" ));
                paragraph.setSpacingBefore( 7 );
                paragraph.setSpacingAfter( 14 );
                document.add( paragraph );
            }
            
          }
        } catch ( DocumentException e )
        {
            LOGGER.error("Error when creating createPeriodOfServicePage", e);
        } 
        
    }

    /**
     * Builds the top block as a borderless two-column table. The left column holds the sender line
     * and the recipient address, the right column a label/value box with the record type, number,
     * date, customer data, references and page. Each box row is written only when its value is
     * non-empty.
     */
    private void create_record_header( Document document ) throws DocumentException
    {
        PdfPTable invoiceHeader = new PdfPTable( 2 );
        invoiceHeader.setWidthPercentage( 100 );

        PdfPCell addressCell = new PdfPCell();
        addressCell.setBorder( Rectangle.NO_BORDER );

        PdfPCell summaryCell = new PdfPCell();
        summaryCell.setBorder( Rectangle.NO_BORDER );

        // The address column is locked to 250 points wide, independent of the page width.
        PdfPTable addressTable = new PdfPTable( 1 );
        addressTable.setTotalWidth( 250 );
        addressTable.setLockedWidth( true );
        addressTable.setHorizontalAlignment( Element.ALIGN_LEFT );

        // The single-line sender text of the current client domain is preferred; if it is empty,
        // the domain's object name is printed instead.
        String clientDomainSender =  userContext.getCurrentClientDomain().getSender_singleline(); 
        if(StringUtils.isEmpty(clientDomainSender)) {
            clientDomainSender =  userContext.getCurrentClientDomain().getObjname(); 
        }       
        
        PdfPCell addressTableCellTop = new PdfPCell( new Phrase( clientDomainSender, getPdf_Writer().getFont( "font_small" ) ) );
        addressTableCellTop.setBorder( Rectangle.NO_BORDER );
        addressTable.addCell( addressTableCellTop );

        PdfPCell cellAddressMain = new PdfPCell();
        cellAddressMain.setBorder( Rectangle.NO_BORDER );
        // A fixed height of 100 points keeps the address block the same size whatever the address
        // length, so the content below starts at the same position.
        cellAddressMain.setFixedHeight( 100 );

        String boxLabel = null;
        String boxValue = null;

        cellAddressMain.addElement( new Paragraph( StringUtils.encode( recordInstance.getAddress() ), getPdf_Writer().getFont( "font" ) ) );
        addressTable.addCell( cellAddressMain );

        // add to document header table
        addressCell.addElement( addressTable );

        // Two columns, label and value, filled in pairs by addDetailToBox.
        PdfPTable invoiceDetailsTable = new PdfPTable( 2 );

        // The record type is printed through a property key built from the enum constant name,
        // "case_RecordTypeEnum_" plus name().
        if(recordInstance.getRecordtype()!=null) {                     
            boxLabel      =  ResourcesUtil.getPropertyValue( "case_Record_recordtype" );            
            boxValue = ResourcesUtil.getPropertyValue( "case_RecordTypeEnum_" + recordInstance.getRecordtype().name());
            addDetailToBox( invoiceDetailsTable, boxLabel , boxValue );
        }
        
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_BusinessCase_Doc_recordno" );
        boxValue = recordInstance.getCurrentnumber();
        addDetailToBox( invoiceDetailsTable, boxLabel , boxValue );
        
        boxLabel = "Belegdatum";
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_Record_recorddate" );
        // The record date is formatted by DateUtils and passed through the same empty check as
        // every other row.
        addDetailToBox( invoiceDetailsTable, boxLabel , DateUtils.getFormattedDate( recordInstance.getRecorddate() ));
        
        if(recordInstance.getCustomer()!=null) {           
            boxLabel = "Kundennummer";           
            boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_customernumber" );
            addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getCustomer().getCurrentnumber() );
        }
        
        if(recordInstance.getMember()!=null) {           
            boxLabel = "Mitgliedsnummer";           
            boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_customernumber" );
            addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getMember().getCurrentnumber() );
        }

        
        boxLabel = "UID Nummer";
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_yourvatnumber" );
        
        // Only one VAT number is printed, taken in this order: the number on the record, then the
        // customer's, then the member's; blank values fall through to the next source.
        if(StringUtils.isNotBlank( recordInstance.getYourvatnumber() )) {
            addDetailToBox( invoiceDetailsTable, boxLabel, recordInstance.getYourvatnumber() );
        }else if((recordInstance.getCustomer()!=null) && (StringUtils.isNotBlank( recordInstance.getCustomer().getVatnr() ))) {
            addDetailToBox( invoiceDetailsTable, boxLabel, recordInstance.getCustomer().getVatnr() );
        }else if((recordInstance.getMember()!=null) && (StringUtils.isNotBlank( recordInstance.getMember().getVatnr() ))) {
            addDetailToBox( invoiceDetailsTable, boxLabel, recordInstance.getMember().getVatnr() );
        }        
        
        boxLabel = "Ihr Zeichen";
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_yourref" );
        addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getYourref() );
        
        boxLabel = "Unser Zeichen";
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_ourref" );
        addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getOurref() );
        
        boxLabel = "Lieferantennummer";           
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_suppliernumber" );
        addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getSuppliernumber() );
             
        boxLabel = "Bestellung Nr.";
        boxLabel      =  ResourcesUtil.getPropertyValue( "case_RecordBase_yourordernumber" );
        addDetailToBox( invoiceDetailsTable, boxLabel , recordInstance.getYourordernumber() );
        
        
        // The page value is always the constant "1", whatever page the header lands on.
        boxLabel = "Seite";
        boxLabel      =  ResourcesUtil.getPropertyValue( "general_page" );
        addDetailToBox( invoiceDetailsTable, boxLabel , "1" );

        // add to document header table
        summaryCell.addElement( invoiceDetailsTable );

        // Left cell first, then right, since a two-column PdfPTable fills its cells in order.
        invoiceHeader.addCell( addressCell );
        invoiceHeader.addCell( summaryCell );

        document.add( invoiceHeader );

    }

    /**
     * Adds one label/value row to the two-column box. An empty value (null or "") adds nothing, so
     * no label ever stands without a value and the column pairs stay aligned. Both cells are
     * non-wrapping, and the value is right-aligned.
     */
    private void addDetailToBox( PdfPTable invoiceDetailsTable, String key, String value, Font font )
    {
        if ( StringUtils.isNotEmpty( value ) )
        {
            PdfPCell invoiceDetailsCellLeft = new PdfPCell( new Phrase( key, font ) );
            invoiceDetailsCellLeft.setBorder( Rectangle.NO_BORDER );
            invoiceDetailsCellLeft.setNoWrap(true);
            invoiceDetailsTable.addCell( invoiceDetailsCellLeft );

            PdfPCell invoiceDetailsCellRight = new PdfPCell( new Phrase( value, font ) );
            invoiceDetailsCellRight.setBorder( Rectangle.NO_BORDER );
            invoiceDetailsCellRight.setHorizontalAlignment( Element.ALIGN_RIGHT );
            invoiceDetailsCellRight.setNoWrap(true);
            invoiceDetailsTable.addCell( invoiceDetailsCellRight );
        }

    }
    
    /**
     * Convenience overload that uses the writer's "font_detail" font for both cells.
     */
    private void addDetailToBox( PdfPTable invoiceDetailsTable, String key, String value )
    {
        addDetailToBox( invoiceDetailsTable, key, value, getPdf_Writer().getFont( "font_detail" ) );
    }

    /**
     * The record being rendered, assigned by createPdf and read by every helper; it is null until
     * the first createPdf call.
     */
    private CASE_Record recordInstance;
    
    /**
     * True when at least one entry has a per-unit reduction or a reduction percentage above zero,
     * which adds the discount column. The amount test uses intValue, so a reduction of 0.50
     * truncates to 0 and does not count on its own.
     */
    private boolean showDiscountCell( )
    {
        boolean showCell = false;
        for ( ICASE_Entry entryInstance : recordInstance.getEntries() ) {           
            if ( entryInstance.getReductionperunitnet() != null && entryInstance.getReductionperunitnet().intValue() > 0 ) {               
                showCell = true;
                break;
            } else if ( entryInstance.getReductionperunitnetperc() != null && entryInstance.getReductionperunitnetperc() > 0 ) {               
                showCell = true;
                break;
            }
        }
        return showCell;
    }
    
    /**
     * True when any entry has a non-empty product tag, which adds the article-number column.
     */
    private boolean showProducttagCell( )
    {
        boolean showCell = false;
        for ( ICASE_Entry entryInstance : recordInstance.getEntries() ) {           
            if ( StringUtils.isNotEmpty( entryInstance.getProducttag() ) ) {             
                showCell = true;
                break;
            }        
        }
        return showCell;
    }
    
    /**
     * True as soon as one entry has both the start and end of its service period set; a single
     * open end does not count.
     */
    private boolean addPeriodOfServicePage( )
    {
        boolean addPage = false;
        for ( ICASE_Entry entryInstance : recordInstance.getEntries() ) {           
            if( (entryInstance.getPeriodofserviceRangeFrom() != null) && (entryInstance.getPeriodofserviceRangeTo() != null)) {
                addPage = true;
                break;        
            }
        }       
        return addPage;
    }
    
    /**
     * True when some entry has a list price whose integer part is above zero and differs from the
     * integer part of its net or gross unit price. Example: list 120.00 against unit 99.00 gives
     * 120 vs 99, which is true; 120.40 against 120.90 gives 120 vs 120, which is false.
     */
    private boolean showListPriceCell( )
    {
        boolean showCell = false;
        int listPriceValue = 0;
        for ( ICASE_Entry entryInstance : recordInstance.getEntries() ) {           
            // intValue drops the fraction, so list prices below 1 count as 0 and are never
            // compared.
            listPriceValue = entryInstance.getListpricenet() != null ? entryInstance.getListpricenet().intValue() : 0;
            if( listPriceValue > 0) {
                                
                if( (entryInstance.getUnitpricenet() != null) && (entryInstance.getUnitpricenet().intValue() != listPriceValue)) {

                    showCell = true;
                    break;
                }
                if( (entryInstance.getUnitpricegross() != null) && (entryInstance.getUnitpricegross().intValue() != listPriceValue)) {

                    showCell = true;
                    break;
                }
            }
        }       
        return showCell;
    }

    /**
     * Builds the positions table: optional columns, currency lookup, headers, one row per entry
     * sorted by rank (with an optional group heading row), then the totals rows. Prices use df2dec
     * plus a currency suffix. Entries marked with nopriceprint get empty price, discount and total
     * cells.
     */
    private PdfPTable createPositions()
    {
        Locale  locale  = Locale.GERMANY;
        PdfPCell cell = null;
        
        boolean addArticleNumberCell = showProducttagCell();
        boolean addDiscountCell = showDiscountCell();
        
        // Columns in order: amount 9, unit 7, optional article number 15, description 40, unit
        // price 20, tax 10, optional discount 10, total 20. With both optional columns there are 8
        // columns, otherwise 6 or 7.
        List<Integer> colWidhts         = new ArrayList<>();
        colWidhts.add( 9 );
        colWidhts.add( 7 );
        
        if ( addArticleNumberCell ) {           
            colWidhts.add( 15 );
        }
        colWidhts.add( 40 );
        colWidhts.add( 20 );
        colWidhts.add( 10 );
        
        if ( addDiscountCell ) {           
            colWidhts.add( 10 );
        }
        colWidhts.add( 20 );

        // Currency code sources in order: the record's currency enum name, the record
        // organization's address currency, the client domain's default organization, and finally
        // "EUR".
        String currencyCode = null;
        if ( recordInstance.getRecordcurr() != null && recordInstance.getRecordcurr().getCurrency() != null ) {
            currencyCode = recordInstance.getRecordcurr().getCurrency().name();
        }
        CRM_Organization currencyFromOrganization = null;
        if ( StringUtils.isBlank( currencyCode ) && recordInstance.getOrganization() != null )
        {
            currencyFromOrganization = recordInstance.getOrganization();
            currencyCode = getCurrencyCodeFromOrganization( currencyFromOrganization );
        }
        
        CLIENT_Domain domain = userContext.getCurrentClientDomain();
        
        if ( StringUtils.isBlank( currencyCode ) && domain != null && domain.getDefaultOrganization() != null )
        {
            currencyFromOrganization = domain.getDefaultOrganization();
            currencyCode = getCurrencyCodeFromOrganization( currencyFromOrganization );
        }

        if ( StringUtils.isBlank( currencyCode ) )
        {
            currencyCode = "EUR";
        }

        PdfPTable table = new PdfPTable( colWidhts.size() );
        table.setWidthPercentage( 100 );
        // The header row is repeated when the table continues on the next page.
        table.setHeaderRows( 1 );
        
        try
        {
            // Convert List<Integer> to int[]
            table.setWidths(ArrayUtils.toPrimitive( colWidhts.toArray( new Integer[0])));
        }
        catch ( DocumentException e )
        {
            CockpitLogging.addException( e, "createPositions" );
        }
        
        // Header cells are appended in the same order as the optional columns were added above, so
        // an optional heading and its column stay in step.
        String boxLabel = ResourcesUtil.getPropertyValue( "case_Entry_amount" );
        cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_RIGHT, "font_tableheading", Rectangle.NO_BORDER );
        
        if ( addArticleNumberCell ) {
            boxLabel = ResourcesUtil.getPropertyValue( "case_BusinessCase_Doc_producttag_short" );           
            cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Rectangle.NO_BORDER );
        }
        
        boxLabel = ResourcesUtil.getPropertyValue( "case_Entry_subjectMLString" );
        cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Rectangle.NO_BORDER );
        
        boxLabel = ResourcesUtil.getPropertyValue( "case_BusinessCase_Doc_unitprice" );
        cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Element.ALIGN_RIGHT );
        
        boxLabel = ResourcesUtil.getPropertyValue( "case_RecordBase_tax1perc" );        
        cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Element.ALIGN_RIGHT );
        
        if ( addDiscountCell ) {
            boxLabel = ResourcesUtil.getPropertyValue( "case_BusinessCase_Doc_discount" );
            cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Element.ALIGN_RIGHT );
        }
        boxLabel = ResourcesUtil.getPropertyValue( "case_BusinessCase_Doc_total" );
        cell = getPdf_Writer().addHeaderCell( table, boxLabel, Element.ALIGN_LEFT, "font_tableheading", Element.ALIGN_RIGHT );     
        cell.setBorderWidthRight( getPdf_Writer().borderWithThin );

        // The group heading row spans this many columns, so it always covers the whole table.
        int numberOfColumns = colWidhts.size();
        Color backgroundColor = Color.WHITE;

        // Entries are sorted by their numeric "rank" before the rows are written, so the printed
        // order follows rank.
        List<CASE_OrderEntry> recordEntries = recordInstance.getEntries();
        ListUtils.sortByNumnber(recordEntries, "rank");
        for ( ICASE_Entry entryInstance : recordEntries )
        {
            // A group heading row is written before each entry that belongs to a group, including
            // consecutive entries of the same group.
            if ( entryInstance.getEntryGroup() != null ) {
                
                backgroundColor = Color.WHITE;
                cell = getPdf_Writer().addCell( table, entryInstance.getEntryGroup().getSubjectMLString(),
                        numberOfColumns, 1, 0, 0, backgroundColor, "font_tableheading" );
            }
            
            // The amount and unit share a visual cell: the amount has no right border and the unit
            // cell has no left border or left padding.
            String cellValue = NumberUtils.getFormattedNumber( entryInstance.getAmount(), "-", locale );
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );
            cell.setBorderWidthRight( 0 );
            cell.setNoWrap(true);

            cellValue = "";
            if ( entryInstance.getAmountUnt() != null )
            {
                // The singular unit symbol is used only when the amount equals exactly 1; 2.5 or a
                // null amount use the plural symbol.
                if ( entryInstance.getAmount() != null && entryInstance.getAmount().floatValue() == 1 )
                {
                    cellValue = cellValue + nonBreakingSpaceChar + entryInstance.getAmountUnt().getUnitSymbolSing();
                    
                } else {                
                    cellValue = cellValue + nonBreakingSpaceChar + entryInstance.getAmountUnt().getUnitSymbolPl();
                }
            }
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_LEFT, getPdf_Writer().defaultBorderType );
            cell.setBorderWidthLeft(0);
            cell.setPaddingLeft(0);
            cell.setNoWrap(true);
    
    
            if ( addArticleNumberCell ) {         
                cellValue = entryInstance.getProducttag();
                cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_LEFT, getPdf_Writer().defaultBorderType );
                cell.setNoWrap(true);
            }
    
            // The product name and the description (converted from HTML to Creole) have "&nbsp;"
            // and "&amp;" replaced with plain characters before printing.
            cellValue = StringUtils.replace( entryInstance.getProductname(), "&nbsp;", " " );
            cellValue = StringUtils.replace( cellValue, "&amp;", "&" );
    
            if ( StringUtils.isNotEmpty( entryInstance.getProductdescription() ) ) {            
                cellValue = cellValue + "\n"
                        + StringUtils.replace( StringUtils.convertHtmlToCreole( entryInstance.getProductdescription() ), "&nbsp;", " " );
                cellValue = StringUtils.replace( cellValue, "&amp;", "&" );
            }
            
            // The service period is appended after a blank line, using the localized label and
            // DateUtils' range text.
            if(entryInstance.getPeriodofserviceRangeFrom() !=null && entryInstance.getPeriodofserviceRangeTo() != null) {            
                cellValue = cellValue + "\n\n" + ResourcesUtil.getPropertyValue( "case_Entry_periodofservice" ) + ": " + DateUtils.getDateRangeString( entryInstance.getPeriodofserviceRangeFrom(), entryInstance.getPeriodofserviceRangeTo() );
            }
            
            Phrase cellContent = null;
            if(StringUtils.isNotEmpty(cellValue)) {
                cellContent = new Phrase( cellValue, getPdf_Writer().getFont( "font_small" ) );
            }
                        
            // The description cell receives the plain string built above.
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_LEFT, getPdf_Writer().defaultBorderType );
            
            cellValue = formatCurrency( entryInstance.getUnitpricenet(), 2, "", currencyCode );
            
            // printCell is false for entries flagged nopriceprint, which blanks the unit price
            // while the row still appears.
            if(!printCell( entryInstance )) {                
                cellValue = "";
            }
            
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );

            // The list price is shown below the unit price only when the column test passes and
            // this entry's list price rounds half-up to a whole number above 0; 0.40 rounds to 0
            // and is hidden, 0.50 rounds to 1 and is shown.
            if(printCell( entryInstance ) && showListPriceCell() && entryInstance.getListpricenet() != null  && entryInstance.getListpricenet().setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact() > 0) {

                // list price shown below the unit price with a strike-through line
                cellValue ="\n" + formatCurrency( entryInstance.getListpricenet(), 2, "", currencyCode );
                Chunk strikethrough = new Chunk(cellValue, getPdf_Writer().getFont( "font_small" ));
                // An underline 0.1 points thick, drawn 2 points above the baseline, runs through
                // the text and so acts as a strikethrough.
                strikethrough.setUnderline( .1f, 2 );
                cell.getColumn().addText(strikethrough);
            }

            // The tax percentage is formatted with pattern "P0" in the request locale, not the
            // fixed German locale used for prices.
            cellValue = NumberUtils.getFormatted( entryInstance.getTaxinperc(), "P0", LocaleContextHolder.getLocale() );
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );
                        
            if ( addDiscountCell ) {          
                
                // A discount of 10 renders as "10,0 %"; zero or a null percentage leaves the cell
                // empty.
                cellValue = ((entryInstance.getReductionperunitnetperc() != null && (entryInstance.getReductionperunitnetperc() > 0)) ? df1dec.format( entryInstance.getReductionperunitnetperc() ) + " %" : "");
                
                if(!printCell( entryInstance )) {                
                    cellValue = "";
                }
                
                cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_RIGHT, "font_small", Rectangle.TOP );
                cell.setNoWrap(true);
            }
            
            // The line total in the resolved currency, for example "1.234,50 EUR" joined by a
            // non-breaking space.
            cellValue = formatCurrency( entryInstance.getTotalpricenet(), 2, "", currencyCode );
            
            if(!printCell( entryInstance )) {                
                cellValue = "";
            }
            
            cell = getPdf_Writer().addDetailCell( table, cellValue, Element.ALIGN_RIGHT, getPdf_Writer().defaultBorderType );            
            cell.setBorderWidthRight( getPdf_Writer().borderWithThin );

        }

        // ---------------------
        // totals
        // ---------------------
        int colSpan = 2;
        // Each totals row is spacer plus label plus value and must fill every column. With 6
        // columns the spacer spans 3, the label 2 and the value 1.
        String cellKey,cellValue;
        
        // The same spacer cell object is added to each totals row.
        PdfPCell spacerCell = new PdfPCell();
        
        if(colWidhts.size()>5) {
            spacerCell.setColspan( colWidhts.size() - 3);        
        }else {
            colSpan = 1;
            spacerCell.setColspan( colWidhts.size() - 2);
        }      
        spacerCell.setBorder( Rectangle.NO_BORDER );

        // Totals rows appear only when their value exists; reductions and discounted gross are
        // also skipped when zero, and tax rows only when their percentage is above zero.
        if ( recordInstance.getTotalnet() != null ) {
            table.addCell( spacerCell );
            cellKey = ResourcesUtil.getPropertyValue( "case_Record_totalnet" );
            // The record's own currency text for a total takes precedence over the resolved code
            // inside formatCurrency.
            cellValue = formatCurrency( recordInstance.getTotalnet(), 2, recordInstance.getTotalnetCurrency(), currencyCode );
            getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
        }

        if ( recordInstance.getReductionsubtotalnet() != null && BigDecimal.ZERO.compareTo( recordInstance.getReductionsubtotalnet() ) != 0 ) {
            table.addCell( spacerCell );
            cellKey = recordInstance.getReductiontext();
            cellValue = formatCurrency( recordInstance.getReductionsubtotalnet(), 2, recordInstance.getReductionsubtotalnetCurrency(), currencyCode );
            getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
        }

        // Each tax row uses the record's tax label text, with up to three tax rates.
        if ( recordInstance.getTax1perc() != null && recordInstance.getTax1perc() > 0.0f ) {
            table.addCell( spacerCell );
            cellKey = recordInstance.getTax1text();
            cellValue = formatCurrency( recordInstance.getTax1(), 2, recordInstance.getTax1Currency(), currencyCode );
            getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
        }

        if ( recordInstance.getTax2perc() != null && recordInstance.getTax2perc() > 0.0f ) {
            table.addCell( spacerCell );
            cellKey = recordInstance.getTax2text();
            cellValue = formatCurrency( recordInstance.getTax2(), 2, recordInstance.getTax2Currency(), currencyCode );
            getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
        }

        if ( recordInstance.getTax3perc() != null && recordInstance.getTax3perc() > 0.0f ) {
            table.addCell( spacerCell );
            cellKey = recordInstance.getTax3text();
            cellValue = formatCurrency( recordInstance.getTax3(), 2, recordInstance.getTax3Currency(), currencyCode );
            getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT, Color.WHITE, "font" );
        }

        // The gross total is emphasised with a thin top and thick bottom border and the writer's
        // DoubleUnderline renderer on both cells.
        if ( recordInstance.getTotalgross() != null ) {
            table.addCell( spacerCell );
            cellKey = ResourcesUtil.getPropertyValue( "case_Record_totalgross" );
            cellValue = formatCurrency( recordInstance.getTotalgross(), 2, recordInstance.getTotalgrossCurrency(), currencyCode );
            cell = getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT,new DoubleUnderline(), Color.WHITE, "font" );
            cell.setBorderWidthTop(getPdf_Writer().borderWithThin);
            cell.setBorderWidthBottom(getPdf_Writer().borderWithThik);
            cell = getPdf_Writer().addCell( table, cellValue, 1, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_RIGHT,new DoubleUnderline(),Color.WHITE, "font" );
            cell.setBorderWidthTop(getPdf_Writer().borderWithThin);
            cell.setBorderWidthBottom(getPdf_Writer().borderWithThik);
        }

        if ( recordInstance.getTotalgrossdiscounted() != null && BigDecimal.ZERO.compareTo( recordInstance.getTotalgrossdiscounted() ) != 0 ) {
            table.addCell( spacerCell );
            cellKey = ResourcesUtil.getPropertyValue( "case_RecordBase_totalgrossdiscounted" );
            cellValue = formatCurrency( recordInstance.getTotalgrossdiscounted(), 2, recordInstance.getTotalgrossdiscountedCurrency(), currencyCode );
            cell = getPdf_Writer().addCell( table, cellKey, colSpan, getPdf_Writer().defaultBorderType, 18, Element.ALIGN_LEFT, Color.WHITE, "font" );
            cell.setBorderWidthTop(getPdf_Writer().borderWithThin);
            cell.setBorderWidthBottom(getPdf_Writer().borderWithThik);
            cell = getPdf_Writer().addCell( table, cellValue, 1, PdfPCell.NO_BORDER, 18, Element.ALIGN_RIGHT, new DoubleUnderline(), Color.WHITE, "font" );
            cell.setBorderWidthTop(getPdf_Writer().borderWithThin);
            cell.setBorderWidthBottom(getPdf_Writer().borderWithThik);
        }

        return table;
    }
    
    /**
     * Returns the currency code of the country of the organization's primary address. If that is
     * blank, it takes the first address in the organization's address list whose country currency
     * code is not blank. A null organization or no usable address yields null.
     */
    private String getCurrencyCodeFromOrganization ( ICRM_Organization forOrganization ) {
   
        String currencyCode = null;
        
        if ( forOrganization != null )
        {
            // The null chain is checked step by step, because any of address, country or default
            // currency may be missing.
            ICRM_Address forAddress = forOrganization.getPrimaryaddress();
            if ( forAddress != null && forAddress.getCountry() != null && forAddress.getCountry().getDefaultcurrency() != null )
            {
                currencyCode = forOrganization.getPrimaryaddress().getCountry().getDefaultcurrency().getCurrcode();
            }
            
            if ( StringUtils.isBlank( currencyCode ) )
            {                
                // Addresses without a country or currency are skipped, and a blank code keeps the
                // loop going.
                for ( ICRM_Address forAddressEntry : forOrganization.getOrganizationAddressList() )
                {
                    
                    if ( forAddressEntry.getCountry() != null && forAddressEntry.getCountry().getDefaultcurrency() != null ) {
                        currencyCode = forAddressEntry.getCountry().getDefaultcurrency().getCurrcode();
                        if ( StringUtils.isNotBlank( currencyCode ) ) {
                            break;
                        }
                    }
                }   
            }
        }           
        return currencyCode;
    }
    
    /**
     * False only when nopriceprint is set to true; null counts as "print prices".
     */
    private boolean printCell( ICASE_Entry entryInstance ) {
        
        boolean printCell = true;
        if(entryInstance.getNopriceprint()!=null && entryInstance.getNopriceprint()) {
            printCell = false;
        }
        return printCell;  
    }

    /**
     * Converts through BigDecimal.valueOf, which uses the double's shortest decimal text, so 0.1
     * becomes exactly 0.1 before formatting.
     */
    public String formatCurrency( double doubleValue, int decimals, String currency, String defaultCurrency )
    {
        BigDecimal value = BigDecimal.valueOf( doubleValue );
        return formatCurrency( value, decimals, currency, defaultCurrency );
    }

    /**
     * Formats a value with 0, 1 or 2 fraction digits in German notation and appends the currency
     * after a non-breaking space. The explicit currency wins over the default when non-empty.
     * Example: 1234.5, 2, "", "EUR" gives "1.234,50 EUR". A null value gives "", and the df*dec
     * fields must already have been set by createPdf.
     */
    public String formatCurrency( BigDecimal value, int decimals, String currency, String defaultCurrency )
    
    {
        StringBuilder sb = new StringBuilder();

        if ( value != null )
        {
            // Only decimals 0, 1 and 2 select a format; any other count appends no number.
            if ( decimals == 0 )
            {
                sb.append( df0dec.format( value ) );
            }
            else if ( decimals == 1 )
            {
                sb.append( df1dec.format( value ) );
            }
            else if ( decimals == 2 )
            {
                sb.append( df2dec.format( value ) );
            }

            // The explicit currency only needs to be non-empty, while the default must be
            // non-blank, so a whitespace-only default is dropped.
            if ( StringUtils.isNotEmpty( currency ) ) {
                sb.append( nonBreakingSpaceChar );
                sb.append( currency );
            } else if ( StringUtils.isNotBlank( defaultCurrency ) ) {
                sb.append( nonBreakingSpaceChar );
                sb.append( defaultCurrency );            
            }
        }
        return sb.toString();
    }

}
