/*
 * Stores remote adapter configuration and data entries as pretty-printed JSON files in a
 * per-adapter, per-context folder under the client domain data path. It also reads them back and
 * searches them by file name and modification time. Every public method resolves that folder
 * through getRemoteAdapterFolder, which creates its config and data subfolders, and all reads and
 * writes go through readData or persist, which use depthBelow to keep the location inside the
 * expected subfolder. Before persist overwrites a file, it copies the old one into a
 * timestamp-named backup folder, and updateAdapterConfig can then ask the setup service to apply
 * the stored configuration.
 */
package com.welvoza.adapter.remote.utils;

import com.welvoza.apps.dataexchange.alm.IDTX_SetupPublicService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.KeyValuePair;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterConfig;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAdapterDataEntry;
import io.promind.communication.facade.data.CockpitAdapterDataMap;
import io.promind.logging.ILogEntry;
import io.promind.utils.DateUtils;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteAdapterUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteAdapterUtils.class);
	
	/**
	 * Supplies the client domain data path that every adapter folder sits under; when it is null
	 * no folder is resolved, so reads, writes and searches do nothing.
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Used only by updateAdapterConfig, to have the stored configuration applied for the context
	 * and adapter.
	 */
	@Autowired
	private IDTX_SetupPublicService dtx_SetupPublicService;

	
	/**
	 * updates the adapter configuration
	 * 
	 * @param adapterConfig
	 * @param updateContext
	 */
	public boolean updateAdapterConfig(CockpitAdapterConfig adapterConfig, boolean updateContext) {

		boolean performed = false;
		if (adapterConfig != null) {
			// The millisecond timestamp names the backup folder config/<timestamp>/, which
			// receives the previous config.json if one exists.
			String targetPathBackupSuffix = DateUtils.getDateTimeFormatted(DateUtils.now(), "yyyyMMddHHmmssSSS");

			// Writes config/config.json under the adapter folder; the result is false when either
			// key is blank, the folder is refused or writing fails.
			performed = persist(
					adapterConfig.getAdapterKey(),
					adapterConfig.getContextKey(),
					adapterConfig,
					"config",
					targetPathBackupSuffix,
					"config");

			// ensure the service is updated
			if (performed && updateContext) {
				CockpitHttpResponse<String> updateConfigurationResult =
						dtx_SetupPublicService.setupOrUpdateConfiguration(
								adapterConfig.getContextKey(), adapterConfig.getAdapterKey(), "REMOTE");
				// Replaces the persist result with the service outcome, so false here can also
				// mean the file was written but the service call did not succeed.
				if (updateConfigurationResult.isSuccess()) {
					performed = true;
				} else {
					performed = false;
				}
			}
		}

		return performed;
	}

	/**
	 * returns the adapter configuration
	 * 
	 * @param adapterKey
	 * @param contextKey
	 */
	public CockpitAdapterConfig getdAdapterConfig(String adapterKey, String contextKey) {
		CockpitAdapterConfig config = null;
		// Both keys must be non-blank; otherwise null is returned without touching the file
		// system, as it also is when the file is missing or cannot be parsed.
		if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(adapterKey)) {
			config = readData(
					adapterKey,
					contextKey,
					"config/config",
					CockpitAdapterConfig.class);
		}
		return config;
	}

	/**
	 * updates the data in storage
	 * 
	 * @param adapterKey
	 * @param contextKey
	 * @param dataMap
	 */
	public boolean dumpData(String adapterKey, String contextKey, CockpitAdapterDataMap dataMap) {

		boolean performed = false;
		if (dataMap != null && dataMap.getData() != null) {
			// All entries of one call share this timestamp, so their previous versions are backed
			// up together in data/<itemType>/<timestamp>/.
			String targetPathBackupSuffix = DateUtils.getDateTimeFormatted(DateUtils.now(), "yyyyMMddHHmmssSSS");

			for (CockpitAdapterDataEntry dataMapEntry : dataMap.getData()) {
				// The entry's id becomes the file name, e.g. id T-1 with item type task writes
				// data/task/T-1.json.
				String targetFileName = dataMapEntry.getOrDefault("id", "").toString();
				if (StringUtils.isNotBlank(targetFileName)) {

					// Each pass overwrites performed, so the returned value reflects only the last
					// entry that had an id.
					performed = persist(
							adapterKey,
							contextKey,
							dataMapEntry,
							"data/" + dataMap.getItemType(),
							targetPathBackupSuffix,
							targetFileName);

				} else {
					LOGGER.warn("No id passed in for data map entry for {} @\u00a0{}", contextKey, adapterKey);
				}
			}

		}

		return performed;
	}

	/**
	 * execute a search
	 * 
	 * @param logEntry
	 * @param adapterKey
	 * @param contextKey
	 * @param search
	 */
	public Map<String, List<String>> search(ILogEntry logEntry, String adapterKey, String contextKey, CockpitSearch search) {
		Map<String, List<String>> searchResultList = Maps.newHashMap();

		searchInDirectory(logEntry, adapterKey, contextKey, searchResultList, search);

		return searchResultList;
	}
	
	/**
	 * walks the data folder and collects matching file names per item type
	 * 
	 * @param logEntry
	 * @param adapterKey
	 * @param contextKey
	 * @param searchResult
	 * @param search
	 */
	private void searchInDirectory(ILogEntry logEntry, String adapterKey, String contextKey, final Map<String, List<String>> searchResult,
			CockpitSearch search) {

		String searchFolderSuffix = "";
		int maxDepth = 2;
		if (search != null) {
			String itemIdentifierSearch = search.getAnyValueForAsString("itemIdentifier");
			if (StringUtils.isNotBlank(itemIdentifierSearch)) {
				searchFolderSuffix = "/" + itemIdentifierSearch;
				maxDepth = 1;
			}		
		}

		String adapterFolder = getRemoteAdapterFolder(adapterKey, contextKey);
		if (adapterFolder == null) {
			return;
		}

		final String searchFolder = adapterFolder + "/data/" + searchFolderSuffix;
		// Rejects an itemIdentifier that normalizes to a place outside data, such as one
		// containing ..
		if (depthBelow(adapterFolder + "data", searchFolder) < 0) {
			LOGGER.warn("Search folder outside of data folder for {} @ {}", contextKey, adapterKey);
			return;
		}

		Path path = Paths.get(searchFolder);

		try {

			SimpleFileVisitor<Path> fileVisitor = new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					boolean fileMatches = false;
					// Starts true so that a search without an updated pair does not filter by
					// date.
					boolean updatedMatches = true;
					String fileNameFull = file.getFileName().toString();
					
					String fileName = null;
					String itemType = null;
					if (StringUtils.endsWith(fileNameFull,
							".json")) {
						// The result key is the name of the folder holding the file, its item type,
						// e.g. .../data/task/T-1.json gives task.
						itemType = file.getParent().getFileName().toString();
						fileName = StringUtils.substringBefore(
								fileNameFull, ".json");
						fileMatches = true;

						// With no search or no pairs every .json file matches; once pairs exist, a
						// file needs an id pair equal to its name or *, so pairs without any id
						// match nothing.
						if (search != null && search.getAny() != null) {
							
							fileMatches = false;
							// An id pair can only set a match, while an updated pair decides on its
							// own flag, so a file must match an id pair and be changed after the date.
							for (KeyValuePair keyValuePair : search.getAny()) {
								switch(keyValuePair.getKey()) {
									case "id" : {
										if (keyValuePair.getValue() != null && ("*".equals(keyValuePair.getValue()) ||
											(StringUtils.equals(fileName, 
												keyValuePair.getValue().toString())))) {
											fileMatches = true;	
										}
										break;
									}
								
									// Each updated pair overwrites the flag, so the last one given
									// decides; a null or blank value leaves the flag as it was.
									case "updated" : {
										if (keyValuePair.getValue() != null 
											&& StringUtils.isNotBlank(keyValuePair.getValue().toString())) {
											Date compareToDate = DateUtils.getDateFromString(keyValuePair.getValue().toString());
											Date lastModDate = new Date(attrs.lastModifiedTime().toMillis());
											// The file's last-modified time must be later than the
											// given date for the file to be kept.
											if (DateUtils.isAfterDate(lastModDate, compareToDate)) {
												updatedMatches = true;
											} else {
												updatedMatches = false;
											}
										}
										break;
									}
								}
								
								
							}

						}
					}

					if (fileMatches && updatedMatches) {
						// Files are grouped per item type; the first match for a type creates its
						// list, and later matches append to it.
						List<String> filesFound = Lists.newArrayList();
						if (!searchResult.containsKey(itemType)) {
							searchResult.put(itemType, filesFound);
						} else {
							filesFound = searchResult.get(itemType);
						}
						filesFound.add(fileName);
					}

					return FileVisitResult.CONTINUE;
				}
			};

			Files.walkFileTree(path, EnumSet.noneOf(FileVisitOption.class), maxDepth, fileVisitor);

		} catch (IOException e) {
			// A failure, such as a missing start folder, stops the walk; matches collected before
			// it stay in the result.
			e.printStackTrace();
		}

	}
	
	/**
	 * returns a data entry
	 * 
	 * @param adapterKey
	 * @param contextKey
	 * @param id
	 */
	public CockpitAdapterDataEntry getDataById(String adapterKey, String contextKey, String id) {
		CockpitAdapterDataEntry dataMapEntry = null;
		if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(adapterKey)) {
			// dumpData stores entries one folder down, so the id should name the type folder too,
			// e.g. task/T-1 reads data/task/T-1.json; readData refuses ids that resolve outside
			// data.
			dataMapEntry = readData(
					adapterKey,
					contextKey,
					"data/" + id,
					CockpitAdapterDataEntry.class);
		}
		return dataMapEntry;
	}
	
	/**
	 * returns the absolute folder for this remote adapter in current use context
	 * 
	 * @param adapterKey
	 * @param contextKey
	 */
	private String getRemoteAdapterFolder(String adapterKey, String contextKey) {
		
		String folder = null;
		// Stays null when there is no user context or either key is blank.
		if (userContext != null && StringUtils.isNotBlank(adapterKey) && StringUtils.isNotBlank(contextKey)) {
			String adapterRoot = userContext.getClientDomainDataPath() + "adapter/";
			folder = adapterRoot + adapterKey + "/" + contextKey + "/";	
			// Exactly two levels below adapter/ means each key is a single path segment; a key
			// with a slash or .. changes the depth (adapterKey a/b gives three), and the folder is
			// refused.
			if (depthBelow(adapterRoot, folder) != 2) {
				LOGGER.warn("Invalid adapter folder for {} @ {}", contextKey, adapterKey);
				return null;
			}
			// Runs on every resolution, so reads and searches also create these folders.
			FileUtils.createDirectories(folder);
			FileUtils.createDirectories(folder + "config");
			FileUtils.createDirectories(folder + "data");
		}
		return folder;
	}

	/**
	 * returns the number of path levels the location lies below the base folder, or -1 if it is not inside
	 * 
	 * @param baseFolder
	 * @param location
	 */
	private static int depthBelow(String baseFolder, String location) {
		try {
			// Making both paths absolute and normalized resolves . and .. before comparing; e.g.
			// base /d/adapter and location /d/adapter/a1/c1/ give 4 - 2 = 2.
			Path basePath = Paths.get(baseFolder).toAbsolutePath().normalize();
			Path locationPath = Paths.get(location).toAbsolutePath().normalize();
			// Path.startsWith compares whole name elements, so /d/adapterX does not count as
			// inside /d/adapter.
			if (!locationPath.startsWith(basePath)) {
				return -1;
			}
			return locationPath.getNameCount() - basePath.getNameCount();
		} catch (InvalidPathException e) {
			// A string that cannot be parsed as a path is treated as outside.
			return -1;
		}
	}
	
	/**
	 * will do the generalized persistency for this remote adapter
	 * 
	 * @param adapterKey
	 * @param contextKey
	 * @param data
	 * @param targetPath
	 * @param targetPathSuffixBackup
	 * @param targetFilename
	 */
	private boolean persist(
			String adapterKey, 
			String contextKey, 
			Object data, 
			String targetPath,
			String targetPathSuffixBackup,
			String targetFilename) {
		
		boolean performed = false;

		if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(adapterKey)) {
			try {

				String adapterFolder = getRemoteAdapterFolder(adapterKey, contextKey);
				if (adapterFolder == null) {
					return performed;
				}
				
				Gson gson = GsonCockpit.createDefaultPrettyPrint();
				String targetFolder = adapterFolder + targetPath;
				String configFileLocation = targetFolder + "/" + targetFilename + ".json";
				// The target folder must stay inside the folder targetPath starts with, such as
				// data for data/task, and the file must lie at least one level below the target
				// folder, so a targetFilename like ../x is refused.
				if (depthBelow(adapterFolder + StringUtils.substringBefore(targetPath, "/"), targetFolder) < 0
						|| depthBelow(targetFolder, configFileLocation) < 1) {
					LOGGER.warn("Target location outside of adapter folder for {} @ {}", contextKey, adapterKey);
					return performed;
				}
				File configFile = new File(configFileLocation);
				// The existing file is copied into the backup folder before it is overwritten,
				// keeping one earlier version per call's timestamp.
				if (configFile.exists()) {
					String backupPath = adapterFolder + targetPath + "/" + targetPathSuffixBackup + "/";
					FileUtils.createDirectories(backupPath);
					String configFileBakLocation = backupPath + targetFilename + ".json";
					File configFileBak = new File(configFileBakLocation);
					FileUtils.copyFile(configFile, configFileBak);
				}
				FileUtils.dumpStringToFile(gson.toJson(data), configFileLocation);
				LOGGER.info("Created {}", configFileLocation);
				performed = true;

			} catch (Exception e) {
				// Any failure while creating folders, copying or writing is logged, and false is
				// returned.
				LOGGER.error("Error when processing adapter config", e);
			}
		}

		return performed;
	}
	
	/**
	 * Reads adapterFolder/<target>.json and converts it into clazz; target must resolve at least
	 * one level inside the folder named by its first segment. Returns null when the folder is
	 * refused, the file is missing or conversion fails.
	 */
	private <E> E readData(
			String adapterKey, 
			String contextKey, 
			String target,
			Class<E> clazz) {
		
		E config = null; 
		
		String adapterFolder = getRemoteAdapterFolder(adapterKey, contextKey);
		if (adapterFolder == null) {
			return config;
		}
		String configFileLocation = adapterFolder + target + ".json";
		if (depthBelow(adapterFolder + StringUtils.substringBefore(target, "/"), configFileLocation) < 1) {
			LOGGER.warn("Requested location outside of adapter folder for {} @ {}", contextKey, adapterKey);
			return config;
		}
		File configFile = new File(configFileLocation);
		if (configFile.exists()) {
			try {

				// Read as UTF-8, matching the JSON written by persist through
				// FileUtils.dumpStringToFile.
				String json = FileUtils.readFileToString(configFile, Charset.forName("UTF-8"));
				Gson gson = GsonCockpit.createDefaultPrettyPrint();
				config =  gson.fromJson(json, clazz);
			} catch (Exception e) {
				LOGGER.error("Error when converting back adapter config", e);
			}
		}
		return config;
		
	}

}
