/*
 * Builds a downloadable ZIP of the configuration collected through a content provider context's
 * sync client. downloadConfig initialises the client via DTX_SyncService, has it collect the
 * configuration into a directory, and packs that directory into a timestamped ZIP beside it. It
 * then deletes the directory and records the ZIP's name and absolute path on this service, which
 * it returns.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.service.base.CockpitServiceBase;

import io.promind.adapter.facade.ICockpitSyncClient;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.DateUtils;
import io.promind.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.zeroturnaround.zip.ZipUtil;

@Service(value = "dtx_SupportService")
@Transactional
public class DTX_SupportService extends CockpitServiceBase {

	private static final long serialVersionUID = 1L;

	@Autowired
	private DTX_SyncService dtx_SyncService;

    /**
     * Get the full configuration from the content provider
     * as ZIP file.
     */
    public DTX_SupportService downloadConfig(DTX_ContentProviderContext context) {
    	
    	ICockpitSyncClient<IBASEObject, ?> syncClient = dtx_SyncService.init(context);

		/** create configuration **/
    	String collectionLocation = syncClient.collectConfiguration(dtx_SyncService.getApplicationContext(context));
		
		// The name is "config-" plus a twelve-digit yyyyMMddHHmm stamp, so two downloads in the
		// same minute get the same name.
		String targetZipFileName = "config-" + DateUtils.getDateTimeFormatted(DateUtils.now(), "yyyyMMddHHmm") + ".zip";
		String targetZipLocation = collectionLocation;
		// The ZIP goes into the parent of the collection directory: "/tmp/work/cfg" gives
		// "/tmp/work".
		targetZipLocation = StringUtils.substringBeforeLast(targetZipLocation, "/");
		
		File targetFile = new File(targetZipLocation, targetZipFileName); 
		// Packing has to come before the directory is deleted below.
		ZipUtil.pack(new File(collectionLocation), targetFile);
		
		targetZipLocation	= targetFile.getAbsolutePath();

		try {
			// A failed deletion is only printed; the ZIP is still reported.
			FileUtils.deleteDirectory(new File(collectionLocation));
		} catch (IOException e) {
			// ignore
			e.printStackTrace();
		}
		
        // Callers read the file's name and path from the returned service.
        setFinalFileName(targetZipFileName);
        setFinalFilePath(targetZipLocation);
        
    	return this;
    }

}
