package com.welvoza.adapter.filesystem;

import com.welvoza.adapter.filebasedclients.FileClientBased;
import com.welvoza.adapter.filesystem.model.SearchFolder;

import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Capability;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The sync client of FILESYSTEM content providers (bean fileSystemClient): each item is a folder in the
 * context's folder under the client domain's data folder, holding a properties (or JSON) file named like
 * the folder. A search lists the item folders whose name contains the query text; create and update
 * write the item's folder.
 */
@Component("fileSystemClient")
public class FileSystemClient extends FileClientBased<CCMWorkItemImpl> implements ICockpitPublicAdapter {

	private static final long serialVersionUID = 1L;

	@Override
	public String getClientIdentifier() {
		return "FILESYSTEM";
	}

	@Override
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		IDTXContentProvider about = new DTXContentProviderImpl();
		about.setDxappinfotitle("File system " + getContentFolder(applicationContext));
		about.setSubjectMLString_de(about.getDxappinfotitle());
		about.setDxappinfoversion(System.getProperty("os.name"));
		return new CockpitHttpResponse<IDTXContentProvider>(Status.SUCCESS, about);
	}

	/**
	 * The item folders (sorted by name) whose name contains the query text, ignoring case; a blank text or
	 * "*" finds all. At most maxResults items (-1: all); the total counts all that match.
	 */
	@Override
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy,
			String includeFields, int maxResults) {
		ILogEntry logEntry = init(applicationContext, "search", "queryString", queryString);
		String text = processSearchText(logEntry, applicationContext, queryString);
		List<IBASEObject> items = new ArrayList<>();
		int total = 0;
		for (SearchFolder searchFolder : getSearchFolders(applicationContext)) {
			File[] folders = new File(searchFolder.getFolderLocation()).listFiles(File::isDirectory);
			if (folders == null) {
				continue;
			}
			Arrays.sort(folders);
			for (File folder : folders) {
				if (!StringUtils.containsIgnoreCase(folder.getName(), text)) {
					continue;
				}
				CCMWorkItemImpl item = getById(applicationContext, searchFolder, folder.getName(), true);
				if (item == null) {
					continue;
				}
				total++;
				if (maxResults < 0 || items.size() < maxResults) {
					items.add(item);
				}
			}
		}
		ResponseSearch<List<IBASEObject>> result = new ResponseSearch<List<IBASEObject>>(Status.SUCCESS, items);
		result.setSearchString(queryString);
		result.setTotalResults(total);
		return result;
	}

	/**
	 * Creates the item as the base does and writes its folder, then reads it back.
	 */
	@Override
	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntry) {
		CockpitHttpResponse<IBASEObject> created = super.create(applicationContext, workitemtype, instance, transferProfileEntry);
		if (!created.isSuccess() || created.getResult() == null || StringUtils.isBlank(created.getResult().getItemIdentifier())) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "No item identifier for the new folder");
		}
		return update(applicationContext, created.getResult().getItemIdentifier(), created.getResult(), null, transferProfileEntry);
	}

	@Override
	public boolean hasCapability(IBASEObject instance, Capability capability) {
		return Capability.SEARCH.equals(capability) || Capability.CREATE.equals(capability) || Capability.UPDATE.equals(capability);
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.ITEMIDENTIFIER, DTXSyncFieldType.SUMMARY, DTXSyncFieldType.DESCRIPTION,
				DTXSyncFieldType.CURRENTSTATUS, DTXSyncFieldType.CUSTOMFIELDTYPE));
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPush() {
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.SUMMARY, DTXSyncFieldType.CURRENTSTATUS, DTXSyncFieldType.CUSTOMFIELDTYPE));
	}
}
