/*
 * Search and lookup by id both go through readItems, which opens and parses the whole workbook on
 * every call; nothing is cached between calls. Each data row becomes an object from the creation
 * factory, filled by reflective String setters following the mapping's column numbers. Search is
 * the only capability claimed, so items are only ever read.
 */
package com.welvoza.adapter.excel;

import com.welvoza.adapter.filebasedclients.StructuredDataClientBase;
import com.welvoza.adapter.loader.LOADER_ObjectList;
import com.welvoza.adapter.query.ClientQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.loader_propertydefinition.LOADER_PropertyDefinition;

import io.promind.adapter.facade.AdapterLogger;
import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Capability;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Status;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Component;

/**
 * The sync client of EXCEL content providers (bean excelClient): reads the items of a sheet of the
 * workbook named by the context's file name parameter, in the context's folder, with Apache POI. The
 * query is the body of a JSON object ("sheetName":"…","targetClass":"…"); the first row holds the
 * headings, each further row is one item, and the field mapping says which column (C1 = first) fills
 * which property; the key column gives the item identifier.
 */
@Component("excelClient")
public class ExcelClient extends StructuredDataClientBase<CCMWorkItemImpl> implements ICockpitPublicAdapter {

	private static final long serialVersionUID = 1L;

	@Override
	public String getClientIdentifier() {
		return "EXCEL";
	}

	@Override
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		IDTXContentProvider about = new DTXContentProviderImpl();
		// File.getName reads only the path, so the title is built even when the workbook does not
		// exist.
		about.setDxappinfotitle("Excel " + getWorkbookFile(applicationContext).getName());
		about.setSubjectMLString_de(about.getDxappinfotitle());
		about.setDxappinfoversion("Apache POI");
		return new CockpitHttpResponse<IDTXContentProvider>(Status.SUCCESS, about);
	}

	/** The workbook: the file name parameter within the context's folder. */
	public File getWorkbookFile(ApplicationContext applicationContext) {
		return new File(FileUtils.cleanupPath(getContentFolder(applicationContext) + "/" + getAdapterPropertyAsString(applicationContext, attrPropFileName)));
	}

	@Override
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy,
			String includeFields, int maxResults) {
		ILogEntry logEntry = init(applicationContext, "search", "queryString", queryString);
		List<IBASEObject> items = new ArrayList<>();
		ResponseSearch<List<IBASEObject>> result;
		try {
			// The raw query text goes to readItems, which both parses it for the sheet and target
			// class and hands it to prepareObjectList for the field mapping.
			items = readItems(applicationContext, StringUtils.defaultString(queryString));
			// A negative maxResults returns everything; otherwise the list is cut to a copied
			// sublist. For example, 25 rows with maxResults 10 return the first 10, while
			// totalResults below stays 25.
			result = new ResponseSearch<List<IBASEObject>>(Status.SUCCESS, maxResults < 0 || items.size() <= maxResults ? items
					: new ArrayList<>(items.subList(0, maxResults)));
		} catch (IOException | RuntimeException e) {
			// When readItems throws, items is still the empty list from above, so the total
			// reported is 0.
			AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
			result = new ResponseSearch<List<IBASEObject>>(Status.FAILURE_CANCELLED, null);
			result.setResponse(e.getMessage());
		}
		result.setSearchString(queryString);
		result.setTotalResults(items.size());
		return result;
	}

	/**
	 * The row whose key column holds the item id, in the sheet of the context's default query (the first
	 * sheet when the id comes alone).
	 */
	@Override
	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh) {
		ILogEntry logEntry = init(applicationContext, "getById", "itemId", itemId);
		try {
			// Each lookup rereads the sheet chosen by an empty query and scans it in order. If
			// identifiers repeat, the first matching row wins.
			for (IBASEObject item : readItems(applicationContext, "")) {
				if (StringUtils.equals(item.getItemIdentifier(), itemId)) {
					return new CockpitHttpResponse<IBASEObject>(Status.SUCCESS, item);
				}
			}
		} catch (IOException | RuntimeException e) {
			AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		}
		// A scan that finds nothing is a cancelled response, not a null result.
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "No row " + itemId);
	}

	private List<IBASEObject> readItems(ApplicationContext applicationContext, String query) throws IOException {
		ClientQuery clientQuery = getClientQuery(query);
		LOADER_ObjectList objectList = prepareObjectList(applicationContext, query);
		List<IBASEObject> items = new ArrayList<>();
		// DataFormatter returns each cell's text as displayed, and an empty string for a missing
		// cell.
		DataFormatter formatter = new DataFormatter();
		try (InputStream input = new FileInputStream(getWorkbookFile(applicationContext)); Workbook workbook = WorkbookFactory.create(input)) {
			// A missing named sheet yields null, which is handled below. A workbook with no sheets
			// makes getSheetAt throw, and that is caught by the callers.
			Sheet sheet = clientQuery != null && StringUtils.isNotBlank(clientQuery.getSheetName()) ? workbook.getSheet(clientQuery.getSheetName())
					: workbook.getSheetAt(0);
			// This branch is reachable only when a sheet name was given, so clientQuery is not
			// null here.
			if (sheet == null) {
				throw new IOException("No sheet " + clientQuery.getSheetName());
			}
			for (Row row : sheet) {
				// The first existing row is skipped as headings, even if rows above it are empty.
				// Iterating the sheet yields only rows that exist.
				if (row.getRowNum() == sheet.getFirstRowNum()) {
					continue; // headings
				}
				IBASEObject item = (IBASEObject) getCreationFactory().getNewByClassname(clientQuery != null ? clientQuery.getTargetClass() : null);
				for (LOADER_PropertyDefinition property : objectList.getPropertyDefinition()) {
					// Column ids are 1-based; unmapped or non-positive ones are ignored.
					if (property.getPropertyColumnId() == null || property.getPropertyColumnId() < 1) {
						continue;
					}
					// A column id of 3 reads cell index 2, the third column.
					String value = formatter.formatCellValue(row.getCell(property.getPropertyColumnId() - 1));
					setProperty(item, property.getPropertyGetterSetter(), value);
					// If several properties are marked as key, the last one in the mapping sets
					// the identifier.
					if (Boolean.TRUE.equals(property.getKeyField())) {
						item.setItemIdentifierUser(value);
						item.setObjexternalcontentproviderrecordid(value);
					}
				}
				// Rows whose identifier is still blank after mapping are dropped.
				if (StringUtils.isNotBlank(item.getItemIdentifier())) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Uses the first public method named "set" plus the capitalised property that takes a single
	 * String, for example summary becomes setSummary(String). A property with no such setter is
	 * skipped silently. An invocation failure is rethrown unchecked, and the callers'
	 * RuntimeException handlers catch it.
	 */
	private static void setProperty(Object item, String property, String value) {
		String setterName = "set" + StringUtils.capitalize(property);
		for (Method method : item.getClass().getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class) {
				try {
					method.invoke(item, value);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot set " + property, e);
				}
				return;
			}
		}
	}

	@Override
	public boolean hasCapability(IBASEObject instance, Capability capability) {
		return Capability.SEARCH.equals(capability);
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		// A new mutable list is built on each call, so callers may change it.
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.ITEMIDENTIFIER, DTXSyncFieldType.SUMMARY, DTXSyncFieldType.DESCRIPTION,
				DTXSyncFieldType.TYPE, DTXSyncFieldType.FILEDAGAINST, DTXSyncFieldType.PLANNEDFOR, DTXSyncFieldType.CURRENTSTATUS));
	}
}
