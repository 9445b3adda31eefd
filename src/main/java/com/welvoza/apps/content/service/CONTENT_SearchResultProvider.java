/*
 * Serves content entities to the search and result screens. It finds documents, folders, posts,
 * images, blocks and related objects, and turns each one into a CockpitRestDefault entry with
 * fields and form actions. runQuery maps a query name to repository or named-query lookups; the
 * name may first be rewritten from a tag suffix or a "tag:" query text. It then pages the
 * collected objects through genericSearchService and converts that page with base_EntityConverter
 * into one result group. search picks a repository from the reference object's type, getContext
 * lists a folder's direct subfolders, and convert fills type-specific fields and then adds
 * download, preview and cropper actions for content base objects. The class keeps no per-request
 * state in fields, but runQuery and getContext can change the query string of the caller's
 * CockpitSearch.
 */
package com.welvoza.apps.content.service;

import com.welvoza.apps.content.api.CONTENT_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.auditing.auditing_revisionprofile.AUDITING_RevisionProfile;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_folder.CONTENT_Folder;
import com.welvoza.server.core.domain.module_1_1.content.content_foldercontent.CONTENT_FolderContent;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.versions.versions_branch.VERSIONS_Branch;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_block.ICONTENT_Block;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_documentversion.ICONTENT_DocumentVersion;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_foldercontent.ICONTENT_FolderContent;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interactivemedia.ICONTENT_InteractiveMedia;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_license.ICONTENT_License;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_post.ICONTENT_Post;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_poststyle.ICONTENT_PostStyle;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitContentDocumentBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.auditing.auditing_revisionprofile.AUDITING_RevisionProfileRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_block.CONTENT_BlockRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_documentversion.CONTENT_DocumentVersionRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_folder.CONTENT_FolderRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_interactivemedia.CONTENT_InteractiveMediaRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_license.CONTENT_LicenseRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_post.CONTENT_PostRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.repository.module_1_1.versions.versions_branch.VERSIONS_BranchRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.InteractiveMediaAction;
import io.promind.adapter.facade.model.ui.NavigationTreeEntry;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so renaming the class does not change the name the bean
 * is registered under.
 */
@Service("content_SearchResultProvider")
public class CONTENT_SearchResultProvider extends CockpitContentDocumentBase
		implements ICockpitResultsQueryProvider, ICockpitContextProvider, ICockpitSearchResultProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Used only for warnings: a missing parent folder, a tag that does not resolve, and a block
	 * reached a second time while building a document tree.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(CONTENT_SearchResultProvider.class);

	/**
	 * Supplies the current client domain for author fields, the client type for the duplicate
	 * action and the prime-client check that gates the preview links in convert.
	 */
	@Autowired
	private UserContextUtil userContext;
	/**
	 * Resolves the object ids stored in generic folder content entries, both in runQuery and in
	 * getContext.
	 */
	@Autowired
	private ClassManager classManager;
	/**
	 * Provides both the list of date buckets for the kanban filter and the bucket of a single
	 * document's last-modified date, so both sides come from the same source.
	 */
	@Autowired
	private DateUtils dateUtils;
	/**
	 * Runs named queries by name with a parameter map. Every call in this class builds a fresh map
	 * first, so a parameter from one query never reaches the next.
	 */
	@Autowired
	private BASE_QueryService base_QueryService;
	@Autowired
	private BASE_SearchService base_SearchService;
	/**
	 * Turns a tag string from the request into a tag object. A null result makes each tag branch
	 * log a warning instead of querying.
	 */
	@Autowired
	private BASE_SearchUtils base_SearchUtils;
	/**
	 * Does the final filtering and paging of collected objects and the valid-date filtering of
	 * posts and images.
	 */
	@Autowired
	private GenericSearchService genericSearchService;
	/**
	 * Owns the generic conversion steps used here: repository result groups, custom search result
	 * fields, base conversion, result groups and access to the shared rest-default helpers.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * Only used for the free-text branch, where tags matching the query text pull in the folders
	 * that carry them.
	 */
	@Autowired
	private TAG_TagRepository tAG_TagRepository;
	@Autowired
	private CONTENT_FolderRepository cONTENT_FolderRepository;
	@Autowired
	private CONTENT_ImageRepository cONTENT_ImageRepository;
	@Autowired
	private CONTENT_PostRepository cONTENT_PostRepository;
	@Autowired
	private CONTENT_BlockRepository cONTENT_BlockRepository;	
	@Autowired
	private CONTENT_DocumentVersionRepository cONTENT_DocumentVersionRepository;
	@Autowired
	private CONTENT_LicenseRepository cONTENT_LicenseRepository;
	@Autowired
	private CONTENT_InteractiveMediaRepository cONTENT_InteractiveMediaRepository;
	@Autowired
	private VERSIONS_BranchRepository vERSIONS_BranchRepository;
	@Autowired
	private AUDITING_RevisionProfileRepository aUDITING_RevisionProfileRepository;
	@Autowired
	private CONTENT_DocumentRepository cONTENT_DocumentRepository;
	/**
	 * Flattens document blocks and renders blocks or whole documents to HTML for the
	 * related-content format.
	 */
	@Autowired
	private CONTENT_PublicService content_PublicService;	

	/**
	 * Consulted only for the edit-access check before offering the edit preview of interactive
	 * media.
	 */
	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	@Override
	public Help getHelp() {
		// Help is grouped under the "content" key with one query entry titled in German and
		// English.
		Help help = new Help("content");
		HelpContent content = new HelpContent(HelpContentType.QUERY, "Dokumente", "Documents");
		// The snippet's query expression ends in "children", the same name that runQuery handles
		// for folder listings.
		content.createSnnippet(SnippetType.QUERYTOOL, "folder", "Order", "Folder", "$content.children");
		help.addContent(content);
		return help;
	}

	/**
	 * Picks one repository from the runtime type of refObject. The first matching instanceof wins,
	 * so the order matters for types that implement several interfaces. With no match, full-text
	 * search covers documents, folders and posts. Otherwise the result stays empty. A new result
	 * object is always returned.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

		// The incoming resultWithGroups is not touched. All groups go into this fresh object,
		// which is what the caller gets back.
		final CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Repository<?, ?> repo = null;

		// Fallback set for full-text search only. It is used when the reference type matches none
		// of the branches below, so images, blocks and versions are not part of it.
		Repository<?, ?>[] repos = new Repository<?, ?>[] {cONTENT_DocumentRepository, cONTENT_FolderRepository, cONTENT_PostRepository };

		// A null refObject fails every instanceof test and therefore takes the full-text path when
		// fullTextSearch is set, or returns an empty result otherwise.
		if (refObject instanceof ICONTENT_Document) {
			repo = cONTENT_DocumentRepository;
		} else if (refObject instanceof ICONTENT_DocumentVersion) {
			repo = cONTENT_DocumentVersionRepository;
		} else if (refObject instanceof ICONTENT_Folder) {
			repo = cONTENT_FolderRepository;
		} else if (refObject instanceof ICONTENT_Post) {
			repo = cONTENT_PostRepository;
		} else if (refObject instanceof ICONTENT_Image) {
			repo = cONTENT_ImageRepository;
		}  else if (refObject instanceof ICONTENT_Block) {
			repo = cONTENT_BlockRepository; 
		}

		if (repo != null) {
			// Single-repository form: the one group is built from the repository matching the
			// reference type, with the caller's paging.
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout,
					startIndex, pageSize);
		} else if (fullTextSearch) {
			// Array form: the three fallback repositories are searched together with the same
			// paging values.
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout,
					startIndex, pageSize); 
		} 
		return result;
	}

	/**
	 * Dispatches on queryName, compared case-insensitively, and fills at most one result group.
	 * The name may be rewritten by the tag handling below before the dispatch.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		StopWatchUtils.start();

		// One group collects every converted entry of this call. It goes into groupList only at
		// the very end and only when it holds data.
		CockpitResultGroup group = new CockpitResultGroup();
		List<CockpitResultGroup> groupList = Lists.newArrayList();

		// parent may be any value. It is only ever used through toString, first as a folder
		// external key and then as a folder id.
		Object parent = null;
		String tag = null;
		if (search != null) {
			if (search.getAnyValueFor("parent") != null) {
				parent = search.getAnyValueFor("parent");
			}
			if (search.getAnyValueFor("tag") != null) {
				tag = search.getAnyValueForAsString("tag");
			}

			// Check query name for tag
			if (queryName.contains("_t_")) {
				// A tag in the query name wins over a "tag" parameter. For example
				// "documentsByTag_t_news" gives tag "news" and query name "documentsByTag". This
				// rewrite runs only when search is not null.
				tag = StringUtils.substringAfterTrim(queryName, "_t_");
				queryName = StringUtils.substringBefore(queryName, "_t_");
			}
		}

		// Reassigned to a fresh map before each named query below, so parameters of an earlier
		// query do not carry over.
		Map<String, Object> queryParams = Maps.newHashMap();
		// A "tag:" prefix in the query text switches images/documents to their ByTag variant, for
		// example "tag:logo" gives tag "logo". This happens only when no tag came from parameters
		// or the query name. The query text is then cleared so the later filter step does not
		// match the raw "tag:logo" text.
		if ((StringUtils.equalsIgnoreCase(queryName, "images")
				|| StringUtils.equalsIgnoreCase(queryName, "documents"))
				&& StringUtils.startsWithIgnoreCase(search.getQueryString(), "tag:") && (tag == null)) {
			// Example: query name "images" with query text "tag:logo" and no other tag becomes
			// "imagesByTag" with tag "logo".
			queryName = queryName + "ByTag";
			tag = StringUtils.substringAfterTrim(search.getQueryString(), "tag:");
			search.setQueryString(null);
		}

		// A request with neither a query name nor query text returns an empty list.
		if (StringUtils.isNotEmpty(queryName) || StringUtils.isNotBlank(search.getQueryString())) {
			// Raw entities from every branch land here unfiltered and may repeat. Paging and
			// conversion happen in one place after the dispatch.
			List<IBASE_Object> searchResult = Lists.newArrayList();
			List<CockpitRestDefault> searchResultConverted = Lists.newArrayList();

			// Free text with no query name matches folders and documents directly. It also matches
			// folders carrying any tag that matches the text, so a folder can be added more than
			// once.
			if (StringUtils.isEmpty(queryName) && StringUtils.isNotBlank(search.getQueryString())) {
				// Both repository lookups take the raw query text as given.
				List<CONTENT_Folder> childFolders = cONTENT_FolderRepository.find(search.getQueryString());
				List<CONTENT_Document> childDocuments = cONTENT_DocumentRepository.find(search.getQueryString());

				searchResult.addAll(childFolders);
				searchResult.addAll(childDocuments);

				List<TAG_Tag> tags = tAG_TagRepository.find(search.getQueryString());
				if (tags != null && !tags.isEmpty()) {
					for (TAG_Tag tagObject : tags) {
						queryParams = Maps.newHashMap();
						queryParams.put("tag", tagObject);
						List<CONTENT_Folder> foldersByTag = base_QueryService
								.runNamedQuery("content_Folder.folderByTag", queryParams);
						searchResult.addAll(foldersByTag);
					}
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "children")
					|| StringUtils.equalsIgnoreCase(queryName, "childrenWithContent")) {
				// "children" and "childrenWithContent" share this collection step. They differ
				// only later, where each listed folder of the second kind also gets its own
				// subfolders attached.
				CONTENT_Folder parentFolder = null;
				List<CONTENT_Folder> childFolders = null;

				// Without an explicit parent, the first folder carrying the tag becomes the
				// parent, and all tagged folders are added to the result.
				if (tag != null) {
					// If the tag does not resolve, no tagged folders are added and the parent can
					// only come from the "parent" parameter.
					ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
					if (tagObject != null) {
						queryParams = Maps.newHashMap();
						queryParams.put("tag", tagObject);
						childFolders = base_QueryService.runNamedQuery("content_Folder.folderByTag", queryParams);
						searchResult.addAll(childFolders);
						if (!childFolders.isEmpty()) {
							parentFolder = childFolders.get(0);
						}
					}
				}

				// An explicit parent replaces the folder found through the tag. It is looked up by
				// external key first, then by id.
				if (parent != null) {
					parentFolder = cONTENT_FolderRepository.getByExternalKey(parent.toString());
					if (parentFolder == null) {
						parentFolder = cONTENT_FolderRepository.getById(parent.toString());
					}
					// The parent folder itself is part of the result, placed after any tagged
					// folders and before its children.
					searchResult.add(parentFolder);
				}

				if (parentFolder != null) {
					queryParams = Maps.newHashMap();
					queryParams.put("parentFolder", parentFolder);
					// Subfolders of the chosen parent are appended in the order the named query
					// returns them.
					childFolders = base_QueryService.runNamedQuery("content_Folder.childrenOfFolder", queryParams);

					for (CONTENT_Folder childFolder : childFolders) {
						searchResult.add(childFolder);
					}

					if (childFolders != null && !childFolders.isEmpty()) {
						// Uses the same parentFolder parameter map as the subfolder query.
						// Documents of the parent are queried only when the parent has at least
						// one subfolder.
						List<CONTENT_Document> childDocuments = base_QueryService
								.runNamedQuery("content_Document.childrenOfFolder", queryParams);
						searchResult.addAll(childDocuments);
					}

					// Generic folder content entries hold object ids that are resolved through the
					// class manager. Entries with a blank id are skipped.
					if (parentFolder.getGenericfoldercontent() != null
							&& !parentFolder.getGenericfoldercontent().isEmpty()) {
						// Generic entries are appended after the folders and documents, in the
						// order of the parent's generic content list.
						IBASE_Object genericInstance;
						for (CONTENT_FolderContent genericFolderContent : parentFolder.getGenericfoldercontent()) {
							if (StringUtils.isNotBlank(genericFolderContent.getGenericInstance())) {
								genericInstance = classManager.getObjectById(genericFolderContent.getGenericInstance(), false);
								searchResult.add(genericInstance);
							}
						}
					}

				} else {
					// Reached when neither a tagged folder nor a parent folder was found. Whatever
					// was collected so far is still paged and converted below.
					LOGGER.warn("Parent is not set");
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "byTag")) {
				// Lists only folders carrying the tag; documents and posts with the same tag are
				// not part of this query.
				ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
				if (tagObject != null) {
					queryParams = Maps.newHashMap();
					queryParams.put("tag", tagObject);
					List<CONTENT_Folder> childFolders = base_QueryService.runNamedQuery("content_Folder.folderByTag",
							queryParams);
					searchResult.addAll(childFolders);
				} else {
					LOGGER.warn("Tag {} could not be found", tag);
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "postsByTag")) {
				ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
				if (tagObject != null) {
					queryParams = Maps.newHashMap();
					queryParams.put("tag", tagObject);
					// This is the only named query in the class that passes
					// AccessFor.FIND_INTERNAL.
					List<CONTENT_Post> posts = base_QueryService
							.runNamedQuery("content_Post.byTag", queryParams, AccessFor.FIND_INTERNAL);
					List<IBASE_Object> filteredPosts = Lists.newArrayList();
					// Any non-blank "returnAll" value returns every tagged post. Otherwise only
					// posts valid by date are kept. The query runs with internal find access.
					String returnAll = search.getParamValueForAsString("returnAll");
					if (StringUtils.isBlank(returnAll)) {
						// Keeps only the posts that pass the valid-date filter; the result is
						// already a base-object list, so no cast is needed in this branch.
						filteredPosts = genericSearchService.filterByValidDate(posts, true);
					} else {
						// The double cast reinterprets the post list as a base-object list without
						// copying it.
						filteredPosts = (List<IBASE_Object>) (Object) posts;
					}
					searchResult.addAll(filteredPosts);
				} else {
					LOGGER.warn("Tag {} could not be found", tag);
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "documentsByTag")) {
				// Reached from an explicit "documentsByTag" name, from a "_t_" suffix, or from the
				// "tag:" rewrite of "documents".
				ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
				if (tagObject != null) {
					queryParams = Maps.newHashMap();
					queryParams.put("tag", tagObject);
					List<CONTENT_Document> documents = base_QueryService.runNamedQuery("content_Document.byTag",
							queryParams);
					searchResult.addAll(documents);
				} else {
					LOGGER.warn("Tag {} could not be found", tag);
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "images")
					|| StringUtils.equalsIgnoreCase(queryName, "imagesByTag")) {

				// A blank tag means the plain image list. A tag that does not resolve gives an
				// empty list and a warning instead of falling back to all images.
				if (StringUtils.isNotBlank(tag)) {
					ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
					if (tagObject != null) {
						queryParams = Maps.newHashMap();
						queryParams.put("tag", tagObject);

						// Tagged images keep the order of the named query; nothing here sorts
						// them.
						List<CONTENT_Image> images = base_QueryService.runNamedQuery("content_Image.byTag",
								queryParams);
						// Tagged images are filtered by validity only when "filterByValid" is set.
						// The untagged branch always returns every image.
						boolean filterByValidity = search.getParamValueAsBoolean("filterByValid");
						if (filterByValidity) {
							List<IBASE_Object> filteredImages = genericSearchService.filterByValidDate(images, true);
							searchResult.addAll(filteredImages);
						} else {
							searchResult.addAll(images);
						}
					} else {
						LOGGER.warn("Tag {} could not be found", tag);
					}

				} else {
					// The untagged path loads every image without a validity filter; paging
					// applies only after collection.
					List<CONTENT_Image> images = cONTENT_ImageRepository.find();
					searchResult.addAll(images);
					// Instance forms for the image type are attached only on the untagged path,
					// not for tag searches.
					cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
							"module_1_1-content-content_image");
				}

				// add tag filter
				CockpitFormAction filterAction = CockpitFormActionUtils.createFilterAction();
				// The filter form's input uses the key "tag", the same key read from the search
				// parameters at the top of this method.
				filterAction.getForm()
						.addFormProperty(CockpitFormPropertyUtils.inputString("tag", "Tag Name / Schlüssel", false));
				// The filter action is added on both image paths, including when the tag could not
				// be resolved.
				resultWithGroups.addAction(filterAction);

			} else if (StringUtils.equalsIgnoreCase(queryName, "roots")) {
				queryParams = Maps.newHashMap();
				// The roots query takes no parameters but still receives an empty map.
				List<CONTENT_Folder> childFolders = base_QueryService.runNamedQuery("content_Folder.roots", queryParams);
				searchResult.addAll(childFolders);
			} else if (StringUtils.equalsIgnoreCase(queryName, "documentsByReview")) {
				// Every document is loaded. The kanban filter groups below are built only in
				// kanban layout, but the documents are returned in every layout.
				List<CONTENT_Document> allDocuments = cONTENT_DocumentRepository.find();
				searchResult.addAll(allDocuments);

				if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
					List<CockpitRestDefault> dateGroups = dateUtils.getDateGroups();
					String title = "Letzte Änderungen";
					// Each filter group pairs a customFields path with a sort field and a sort
					// direction. The last argument supplies the group values.
					resultWithGroups.addFilterGroup(title, "customFields.lastmodifiedgroup", "calendar",
							"objlastmodified", "desc", dateGroups);

					// All revision profiles become groups, including profiles no loaded document
					// uses, unlike the owner groups below.
					List<AUDITING_RevisionProfile> revisionProfile = aUDITING_RevisionProfileRepository.find();
					title = "Reviews";
					// convertListToGroup numbers these groups 10, 20, 30 and so on in repository
					// order.
					resultWithGroups.addFilterGroup(title, "customFields.revisionProfile", "calendar",
							"customFields.revisionProfile.name", "asc", convertListToGroup(revisionProfile));

					List<VERSIONS_Branch> allBranches = vERSIONS_BranchRepository.find();
					title = "Versionen";
					resultWithGroups.addFilterGroup(title, "customFields.branch", "calendar",
							"customFields.branch.name", "asc", convertListToGroup(allBranches));

					List<ORGANIZATION_Assignment> allOwners = Lists.newArrayList();
					// Owners are collected from the loaded documents, with duplicates removed by
					// equality and null owners skipped, so the filter lists only owners that
					// actually occur.
					for (CONTENT_Document document : allDocuments) {
						// Owner equality decides duplicates, so two distinct assignment objects
						// that compare equal appear as one group.
						if ((document.getSecownerassignment() != null)
								&& !allOwners.contains(document.getSecownerassignment())) {
							allOwners.add(document.getSecownerassignment());
						}
					}
					title = "Verantwortliche";
					resultWithGroups.addFilterGroup(title, "customFields.owner", "user", "customFields.owner.name",
							"asc", convertListToGroup(allOwners));
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "posts")) {
				// Posts are loaded in full; the instance forms for the post type are attached in
				// every layout.
				searchResult.addAll(cONTENT_PostRepository.find());
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
						"module_1_1-content-content_post");

				// In tree-list layout the posts are filtered, grouped by "tags" and returned at
				// once, skipping the common conversion below.
				if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
					// This is the only layout check here that goes through getLayout with the
					// search. The other checks read resultsLayout directly.
					FilteredSearchResult filteredResults = genericSearchService.filter(search, searchResult, startIndex,
							pageSize);
					// Returning here skips the upload-action step and the common group building,
					// so the tree grouping decides the whole answer.
					return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "tags",
							resultWithGroups, pageSize);
				}
			} else if (StringUtils.equalsIgnoreCase(queryName, "documents")) {
				// Reached only for the plain "documents" name. A tag search through "tag:" takes
				// the ByTag branch instead.
				searchResult.addAll(cONTENT_DocumentRepository.find());
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
						"module_1_1-content-content_document");
			} else if (StringUtils.equalsIgnoreCase(queryName, "interactiveMedias")) {
				searchResult.addAll(cONTENT_InteractiveMediaRepository.find());
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
						"module_1_1-content-content_interactivemedia");
			} else if (StringUtils.equalsIgnoreCase(queryName, "licenses")) {
				searchResult.addAll(cONTENT_LicenseRepository.find());
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
						"module_1_1-content-content_license");
			} else if (StringUtils.equalsIgnoreCase(queryName, "folders")) {
				searchResult.addAll(cONTENT_FolderRepository.find());
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
						"module_1_1-content-content_folder");
			} else if (StringUtils.startsWithIgnoreCase(queryName, "contentIndex")) {
				// The object id is read by a helper that accepts either a parameter or a value
				// tied to the query name; any name starting with "contentIndex" matches.
				String forObjId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
				// Only an id that passes the UUID check is looked up. Anything else leaves the
				// result empty and the method returns an empty list.
				if (ValidateUtils.isUUID(forObjId)) {
					ICONTENT_Document document = cONTENT_DocumentRepository.getById(forObjId);
					if (document != null) {
						searchResult.add(document);
					}
				}
			} 

			// The tag: rewrite above turns "images"/"documents" into
			// "imagesByTag"/"documentsByTag", so the upload action is offered only for the plain
			// names, never for a tag search.
			if (StringUtils.equalsAnyIgnoreCase(queryName, "images", "documents")) {
				// Built fresh on each call, so repeated queries add a new upload action each time
				// to the result object they are given.
				CockpitFormAction uploadAction = new CockpitFormAction();
				uploadAction.setType(USERXPActionType.upload);
				uploadAction.setTarget(USERXPActionTarget.main);
				uploadAction.setIcon("pi pi-upload");
				uploadAction.setName("Upload");
				uploadAction.setWeight(100);
				uploadAction.setUrl("/contentapp/module_1_1-content-content_image/create/primaryImage/upload");

				if (StringUtils.equalsIgnoreCase(queryName, "images")) {
					uploadAction.addOverrideParam("accept", "image/*");
				}
				uploadAction.addOverrideParam("maxFileSize", "1000000\"");
				resultWithGroups.addAction(uploadAction);
			}

			// Paging by startIndex and pageSize happens only here, after every candidate has been
			// collected, so the queries above load their full result sets.
			if (!searchResult.isEmpty()) {
				// Filtering and paging run once over the collected list. For example, with 45
				// collected objects, startIndex 20 and pageSize 20, only the page's objects are
				// converted below.
				FilteredSearchResult filteredResults = genericSearchService.filter(search, searchResult, startIndex,
						pageSize);
				List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();

				for (IBASE_Object filteredResultEntry : filteredResults.getFilteredResults()) {
					CockpitRestDefault resultEntry = new CockpitRestDefault();
					// The converter decides per object whether an entry is produced; a false
					// result leaves the entry out of the list.
					boolean converted = base_EntityConverter.convert(resultEntry, filteredResultEntry, search,
							resultWithGroups, resultFormat, resultsLayout);
					// Entries the converter rejects are dropped from the result. Folders also
					// carry their generic folder search result, converted, under "content".
					if (converted) {
						searchResultEntriesList.add(resultEntry);

						// Process child / parent entries now
						if (filteredResultEntry instanceof ICONTENT_Folder) {
							List<CockpitRestDefault> childSearchResultConverted = Lists.newArrayList();
							ICONTENT_Folder folderentry = (ICONTENT_Folder) filteredResultEntry;
							// Converts the folder's stored generic search result into entries
							// attached under "content" of the folder entry.
							base_SearchService.returnQueryResults(childSearchResultConverted,
									folderentry.getGenericFolderSearchResult(), resultFormat, resultsLayout);
							resultEntry.addCustomField("content", childSearchResultConverted);
						}
					}

					// Find folder in query -> Add children
					if (StringUtils.equalsIgnoreCase(queryName, "childrenWithContent")
							&& filteredResultEntry instanceof ICONTENT_Folder) {
						List<CockpitRestDefault> childSearchResultConverted = Lists.newArrayList();
						ICONTENT_Folder parentFolder = (ICONTENT_Folder) filteredResultEntry;
						// Runs one extra named query per listed folder, so a page of 20 folders
						// costs 20 more queries.
						queryParams = Maps.newHashMap();
						queryParams.put("parentFolder", parentFolder);
						List<CONTENT_Folder> childFolders = base_QueryService
								.runNamedQuery("content_Folder.childrenOfFolder", queryParams);

						for (CONTENT_Folder childFolder : childFolders) {
							CockpitRestDefault childFolderEntry = new CockpitRestDefault();
							// Each subfolder is converted with this class's conversion and marked
							// with depth 1, one level below the listed folder.
							convert(childFolderEntry, childFolder, search, resultWithGroups, resultFormat, resultsLayout);
							childFolderEntry.addCustomField("depth", 1);
							childSearchResultConverted.add(childFolderEntry);

							if (!childSearchResultConverted.isEmpty()) {
								// The same list is set again on each pass, so after the loop
								// "children" holds every subfolder of the listed folder.
								resultEntry.addCustomField("children", childSearchResultConverted);
							}
						}
					}
				}

				// Entries are added to the group in the order the filtered page returned them.
				for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
					// remove data for search result
					searchResultEntry.clear();
					// Kanban layout gets the default kanban card layout on every entry; other
					// layouts get no layout here.
					if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
						searchResultEntry.addLayout(Layout.defaultKanbanCard);
					}

					// The group takes its settings from the filtered result before each entry is
					// added.
					filteredResults.convertToResultGroup(group);
					group.addData(searchResultEntry);
				}
			}

			if (searchResultConverted != null && !searchResultConverted.isEmpty()) {
				for (CockpitRestDefault searchResultConvertedEntry : searchResultConverted) {
					group.addData(searchResultConvertedEntry);
				}
			}

			// The group is returned only when it holds data, so a query with no hits yields an
			// empty list rather than an empty group.
			if (group.getData() != null && !group.getData().isEmpty()) {
				// Holds at most one group, so callers never get more than one group from this
				// method.
				groupList.add(group);
			}

		}
		return groupList;
	}

	/**
	 * Builds one tree level per call and recurses into the blocks of each element. A node is
	 * attached to currentNode only when the element has blocks of its own. The block lists are
	 * sorted by sortOrder in place, two levels ahead, so the entity lists themselves are
	 * reordered.
	 */
	private void convertNode(ICONTENT_Document document, TreeNode currentNode, CockpitSearch search,
			List<String> idsProcessed) {
		TreeNode node = new TreeNode();
		// Nodes are labelled with the element's subject text, not its object name; the root node
		// built in convert uses the object name instead.
		node.setLabel(document.getSubjectMLString());
		node.setIcon("pi pi-fw pi-folder-open");
		node.setExpanded(true);

		// Each node carries its own prepared search keyed by the element id, so a client can use
		// the node data without extra lookups.
		CockpitSearch aggrModelSearch = new CockpitSearch();
		aggrModelSearch.setQueryName("$risk.aggregationModelDashboard");
		aggrModelSearch.addAny("forMetricAssignment", document.getId());

		// Node data holds the element id, its adapter endpoint name and the prepared search.
		Map<String, Object> data = Maps.newHashMap();
		data.put("cockpitId", document.getId());
		data.put("selfClass", CockpitAdapterConverter.getAdapterEndpointName(document));
		data.put("search", aggrModelSearch);
		node.setData(data);

		// The recursive call passes a block where a document is expected, so the blocks of a block
		// form the next level of the tree.
		List<? extends ICONTENT_Block> children = document.getDocumentBlocks();
		if (children != null && !children.isEmpty()) {
			// Sorting changes the order inside the entity's list itself, which later readers of
			// the same list will see.
			ListUtils.sortByNumnber(children, "sortOrder");

			currentNode.setLeaf(true);
			for (ICONTENT_Block child : children) {
				// Sorts one and two levels below the current element ahead of the recursion, so
				// the later calls find their lists already in order.
				if (!child.getChildBlocks().isEmpty()) {
					ListUtils.sortByNumnber(child.getChildBlocks(), "sortOrder");

					for (ICONTENT_Block childchildBlock : child.getChildBlocks()) {
						ListUtils.sortByNumnber(childchildBlock.getChildBlocks(), "sortOrder");
					}
				}

				if (child != null) {
					// A block id is recorded only after its subtree is done. A block reached again
					// through another parent is skipped with a warning, so it shows up only once
					// in the tree.
					if (!idsProcessed.contains(child.getId())) {
						// The same idsProcessed list is shared by the whole tree, so a block
						// already placed under one parent is skipped under any later parent.
						convertNode(child, node, search, idsProcessed);
						idsProcessed.add(child.getId());
					} else {
						LOGGER.warn("Process group model: Loop detected and stopped at element {} ({})", 
								child.getObjname(), child.getId());
					}
				}
			}

			// The node is attached after all its children are built, so the tree keeps the sorted
			// block order.
			currentNode.addChild(node);
		}
	}

	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {

		// The caller's search object is changed: a blank query string becomes "%".
		if (StringUtils.isBlank(search.getQueryString())) {
			// With "%" set, later steps that read the query string see a value that is not blank.
			search.setQueryString("%");
		}

		// Only folder references produce a context group, listing their direct subfolders under
		// "childfolders". Any other reference returns resultWithGroups unchanged.
		if (refObject != null && refObject instanceof ICONTENT_Folder) {
			// Only direct subfolders are queried; deeper levels are not walked here.
			ICONTENT_Folder parentFolder = (ICONTENT_Folder) refObject;

			// Collects subfolders and resolved generic content, but only the subfolder list is
			// passed on below.
			List<IBASE_Object> folderContent = Lists.newArrayList();
			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("parentFolder", parentFolder);
			List<CONTENT_Folder> childFolders = base_QueryService.runNamedQuery("content_Folder.childrenOfFolder",
					queryParams);

			// Generic folder content is resolved only when the folder has at least one subfolder.
			if (childFolders != null && !childFolders.isEmpty()) {
				for (CONTENT_Folder childFolder : childFolders) {
					folderContent.add(childFolder);
				}

				if (parentFolder.getGenericfoldercontent() != null
						&& !parentFolder.getGenericfoldercontent().isEmpty()) {
					IBASE_Object genericInstance;
					for (ICONTENT_FolderContent genericFolderContent : parentFolder.getGenericfoldercontent()) {
						if (StringUtils.isNotBlank(genericFolderContent.getGenericInstance())) {
							genericInstance = classManager.getObjectById(genericFolderContent.getGenericInstance(),
									false);
							folderContent.add(genericInstance);
						}
					}
				}
			}

			// The context group is titled "Unterordner" with the key "childfolders" and receives
			// the subfolder list as returned by the named query.
			addContextGroup(base_EntityConverter, childFolders, "Unterordner", "childfolders", search, resultWithGroups,
					resultFormat, resultsLayout);
		}
		// The caller's object is returned, with any context group added to it.
		return resultWithGroups;
	}

	/**
	 * Sort orders follow the list order in steps of ten: three entries get 10, 20 and 30.
	 */
	private <E extends IBASE_Object> List<CockpitRestDefault> convertListToGroup(List<? extends E> listForGroups) {
		// Despite the name, this list holds groups for revision profiles, branches and owners as
		// well as dates.
		List<CockpitRestDefault> dateGroups = Lists.newArrayList();
		int sortOrder = 10;
		for (IBASE_Object listEntry : listForGroups) {
			CockpitRestDefault dateGroup = new CockpitRestDefault();
			// Each group is keyed by the entity id and titled with its object name. There is no
			// deduplication here, so a caller wanting distinct groups must pass distinct entries,
			// as the owner loop does.
			dateGroup.setId(listEntry.getId());
			dateGroup.setSortOrder(sortOrder);
			dateGroup.setTitle(listEntry.getObjname());

			dateGroups.add(dateGroup);
			sortOrder += 10;
		}
		return dateGroups;
	}

	/**
	 * Posts always use their own primary image reference, even when it is null. Other types use
	 * the base lookup.
	 */
	@Override
	public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
		ObjectRef primaryImageRef = null;
		if ((instance != null) && instance instanceof ICONTENT_Post) {
			ICONTENT_Post post = (ICONTENT_Post) instance;
			primaryImageRef = post.getPrimaryImageRef();
		} else {
			// Non-post instances, and a null instance, go to the inherited lookup.
			primaryImageRef = super.getPrimaryImageRef(instance);
		}
		return primaryImageRef;
	}

	/**
	 * Type tests run in sequence and the first match wins. The base-object actions at the end
	 * apply to every content instance, whether converted or not. Post-processing runs only for
	 * converted entries.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = false;
		// The endpoint name is computed once and reused for the base-object preview and cropper
		// actions and for attachment links of posts.
		String entity = CockpitAdapterConverter.getAdapterEndpointName(instance);

		if (instance instanceof ICONTENT_Folder) {
			converted = true;
			// Custom fields come first; the primary image and actions are then added on top of
			// that base conversion.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, instance);

			ICONTENT_Folder folder = (ICONTENT_Folder) instance;

			// The folder preview is a download action opened in a modal and bound to the folder's
			// id.
			CockpitFormAction previewAction = new CockpitFormAction();
			previewAction.setType(USERXPActionType.download);
			previewAction.setTarget(USERXPActionTarget.modal);
			previewAction.setIcon("expand");
			previewAction.setName(ResourcesUtil.getLocalized("Vorschau", "Preview"));
			previewAction.setObjid(instance.getId());
			previewAction.setWeight(15);

			searchResultEntry.addFormAction(previewAction);

			// Open in OwnCloud
			if (StringUtils.isNotBlank(folder.getDtx_FolderName())
					&& StringUtils.isNotBlank(folder.getDtx_ownCloudCurrentFolder())) {
				// The file browser dashboard needs both a folder name and a current folder path;
				// if either is blank the action is left out.
				Map<String, Object> overrideParams = Maps.newHashMap();
				overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
				overrideParams.put("objObjId", folder.getId());
				// The sortOrder argument of this method is used only here, for the file browser
				// action.
				CockpitFormAction openFileBrowser = CockpitFormActionHelper.openDashboard("play", "Dateien",
						"filebrowser", "c365-filebrowser", sortOrder, overrideParams, resultFormat, resultsLayout);
				searchResultEntry.addFormAction(openFileBrowser);
			}

			// Tags
			CockpitActionUtils.performBaseConversionFor(searchResultEntry,
					cockpitRestDefaultUtils.filterTags(folder.getFolderTags()), "tags",
					"content_Folder_folderTags", "list", null);
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat,
					resultsLayout, instance, null);
		} else if (instance instanceof ICONTENT_Image) {
			// Images get the custom fields and the tags, file details and base-object actions.
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);

			ICONTENT_Image image = (ICONTENT_Image) instance;
			// The image title comes from the subject text, with the file name only as a fallback
			// when that is blank.
			searchResultEntry.setObjname(image.getSubjectMLString());

			// If still blank use image filename
			if (StringUtils.isBlank(searchResultEntry.getObjname())) {
				searchResultEntry.setObjname(image.getFileName());
			}

			searchResultEntry.setIcon("fa-image");
			// The image's own reference becomes its primary image, rather than a separately stored
			// image.
			ObjectRef primaryImageRef = ObjectRefUtils.newRef(image, true);
			searchResultEntry.setPrimaryImageRef(primaryImageRef);

			// Tags
			CockpitActionUtils.performBaseConversionFor(searchResultEntry,
					cockpitRestDefaultUtils.filterTags(image.getImageTags()), "tags",
					"content_Image_imageTags", "list", null);

			// File details
			searchResultEntry.addCustomFieldValueDirect("fileName", image.getFileName());
			// File name, extension, mime type and size are written directly as custom fields
			// without conversion.
			searchResultEntry.addCustomFieldValueDirect("fileExtension", image.getFileExtension());
			searchResultEntry.addCustomFieldValueDirect("mimeType", image.getMimeType());
			searchResultEntry.addCustomFieldValueDirect("fileSize", image.getFileSize());
		} else if (instance instanceof ICONTENT_Document) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, instance);

			ICONTENT_Document document = (ICONTENT_Document) instance;
			// The document title follows the same rule as images: subject text first, then the
			// file name when the subject is blank.
			searchResultEntry.setObjname(document.getSubjectMLString());
			if (StringUtils.isBlank(searchResultEntry.getObjname())) {
				searchResultEntry.setObjname(document.getFileName());
			}

			CockpitActionUtils.addActionValue(searchResultEntry, "lastmodified", "task_Task_objlastmodified", "calendar",
					null, document.getObjlastmodified());
			// The "lastmodifiedgroup" field feeds the kanban filter group
			// "customFields.lastmodifiedgroup" built for the documentsByReview query, so both keys
			// must stay in step.
			searchResultEntry.addCustomField("lastmodifiedgroup", dateUtils.getDateGroup(document.getObjlastmodified()));

			// Tags
			CockpitActionUtils.performBaseConversionFor(searchResultEntry,
					cockpitRestDefaultUtils.filterTags(document.getDocumentTags()), "tags",
					"content_Document_documentTags", "list", null);

			// Reports of the dynamic template
			List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
			// Report templates of the dynamic template are collected without duplicates. Form
			// actions are added only when at least one exists.
			if (document.getDocumentDynamicTemplate() != null) {
				// Report templates come from the dynamic template's contract type reports. A
				// template listed twice is kept once.
				for (IREPORTS_ReportTemplate auditTypeReport : document.getDocumentDynamicTemplate()
						.getContractTypeReports()) {
					if (!reports.contains(auditTypeReport)) {
						reports.add(auditTypeReport);
					}
				}
			}

			if (!reports.isEmpty()) {
				cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry,
						reports, instance, resultFormat, resultsLayout);
			}

			// Tree output is chosen when either the format or the layout of the search is
			// "TREELIST". The revision, branch, content and icon handling in the else branch is
			// then skipped.
			if (search != null && ("TREELIST".equals(search.getFormat()) || "TREELIST".equals(search.getLayout()))) {
				// Only the root's children are returned, so the document itself does not appear as
				// a node in "tree".
				List<TreeNode> treeNodes = Lists.newArrayList();
				TreeNode rootNode = new TreeNode();
				rootNode.setLabel(document.getObjname());
				rootNode.setIcon("pi pi-fw pi-folder-open");
				rootNode.setSelectable(false);
				rootNode.setExpanded(true);

				List<String> idsProcessed = Lists.newArrayList();
				// The root node only collects the tree. Only its children are returned under
				// "tree", so the document itself is not a visible node.
				convertNode(document, rootNode, search, idsProcessed);
				if (rootNode != null && rootNode.getChildren() != null) {
					for (TreeNode childNode : rootNode.getChildren()) {
						treeNodes.add(childNode);
					}
				}

				// In tree output the entry carries only this tree in addition to the common
				// fields, with no file-type icon.
				searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);
			} else {
				// "revisionProfile" and "branch" are the fields read by the documentsByReview
				// kanban filter groups ("customFields.revisionProfile", "customFields.branch");
				// renaming either one breaks that filtering.
				if (document.getRevisionProfile() != null) {
					// Only set when a revision profile exists, so documents without one fall
					// outside every profile group of the kanban filter.
					cockpitRestDefaultUtils.addGenericField(searchResultEntry, "revisionProfile",
							document.getRevisionProfile());
				}
				if (document.getDocumentVersion() != null) {
					cockpitRestDefaultUtils.addGenericField(searchResultEntry, "branch", document.getDocumentVersion());
				}
				// Only the related-content format renders document content; other formats skip to
				// the file-type icon.
				if (resultFormat != null) {
					switch (resultFormat) {
					case DEFAULTWITHRELATED:
						String contentHtml = "";

						List<ICONTENT_Block> contentBlocks = Lists.newArrayList();
						Map<String, Integer> depthMap = Maps.newHashMap();
						// Flattens the document's blocks into contentBlocks and records the depth
						// of each block in depthMap, keyed by block id.
						content_PublicService.getAllContentBlocks(document.getDocumentBlocks(), contentBlocks, -1,
								depthMap);

						if (!contentBlocks.isEmpty()) {
							List<CockpitRestDefault> toc = Lists.newArrayList();
							for (ICONTENT_Block block : contentBlocks) {
								CockpitRestDefault tocEntry = new CockpitRestDefault();
								// Each table-of-contents entry gets the base conversion of its
								// block, plus a depth field when the map holds one.
								base_EntityConverter.performBaseConversion(tocEntry, block, resultFormat);
								if (depthMap.containsKey(block.getId())) {
									tocEntry.addCustomField("depth", depthMap.get(block.getId()));
								}
								toc.add(tocEntry);
							}

							if (!toc.isEmpty()) {
							}
						}

						// Sorts the collected blocks by sortOrder in place, then renders only the
						// first block whose id matches the "block" parameter, together with that
						// block's attachments.
						if (search.isParamEquals("display", "block")) {
							// The block id must be non-blank and at least one block must exist, or
							// contentHtml stays empty.
							String blockId = search.getParamValueForAsString("block");
							if (StringUtils.isNotBlank(blockId) && !contentBlocks.isEmpty()) {
								List<String> alreadyProcessed = Lists.newArrayList();
								ListUtils.sortByNumnber(contentBlocks, "sortOrder");
								for (ICONTENT_Block block : contentBlocks) {
									if ((block != null) && block.isIdSet() && block.getId().equals(blockId)) {
										StringBuilder contentBuilder = new StringBuilder();
										// A fresh alreadyProcessed list per request means each
										// block render starts with no history.
										content_PublicService.processBlock(block, contentBuilder, alreadyProcessed);
										contentHtml = contentBuilder.toString();

										// Only the attachments of the matched block are attached
										// under "attachments".
										addAttachments(searchResultEntry, "attachments", block,
												base_EntityConverter);
										break;
									}
								}
							}
						}

						// Runs after the block branch, so display=full replaces any single-block
						// HTML. With no display parameter the description becomes an empty string.
						if (search.isParamEquals("display", "full")) {
							if (document.getDocumentBlocks() != null && !document.getDocumentBlocks().isEmpty()) {
								// Documents with blocks are rendered from the blocks; documents
								// without blocks fall back to their Creole content text.
								contentHtml = content_PublicService.getContentAsHtml(document);
							} else {
								String contentText = document.getContentText();
								if (StringUtils.isNotBlank(contentText)) {
									contentHtml = StringUtils.convertCreoleToHtml(contentText);
								}
							}
						}
						// The description is set on every related-content request, even when
						// empty, which replaces any description set by the earlier conversion.
						searchResultEntry.setDescription(contentHtml);
						addDocumentAuthor(searchResultEntry, "author", document, document.getAuthor(),
								base_EntityConverter, userContext.getCurrentClientDomain());
					// The related-content case falls into default, which only breaks, so no other
					// code runs after it.
					default:
						break;
					}
				}

				// Detect file format
				String fileExtension = document.getFileExtension();
				if (StringUtils.isBlank(fileExtension)) {
					// Example: no stored extension and file name "report.final.PDF" gives "PDF",
					// which is lowercased to "pdf" and picks the PDF icon. A name without a dot
					// gives an empty value, so no icon is set here.
					fileExtension = StringUtils.substringAfterLast(document.getFileName(), ".");
				}
				if (StringUtils.isNotBlank(fileExtension)) {
					// The extension is lowercased before matching, so "DOCX" and "docx" pick the
					// same icon.
					switch (fileExtension.toLowerCase()) {
					case "pdf":
						searchResultEntry.setIcon("fa-file-pdf");
						break;
					case "docx":
					case "doc":
						searchResultEntry.setIcon("fa-file-word");
						break;
					case "xlsx":
					case "xls":
						searchResultEntry.setIcon("fa-file-excel");
						break;
					case "txt":
					case "rtf":
						searchResultEntry.setIcon("fa-file-alt");
						break;
					case "md":
					case "java":
					case "js":
						searchResultEntry.setIcon("fa-file-code");
						break;
					case "png":
					case "jpg":
					case "bmp":
						searchResultEntry.setIcon("fa-image");
						break;
					// Extensions that are not listed, such as "zip", fall back to the generic file
					// icon.
					default:
						searchResultEntry.setIcon("fa-file");
						break;
					}
				}
			}

		} else if (instance instanceof ICONTENT_Block) {
			// Blocks get only a rendered HTML description. converted stays false, so this method
			// returns false for them and the post-processing at the end is skipped.
			ICONTENT_Block contentBlock = (ICONTENT_Block) instance;
			String contentHtml = content_PublicService.getContentAsHtml(contentBlock);
			searchResultEntry.setDescription(contentHtml);
		} else if (instance instanceof ICONTENT_Post) {
			converted = true;
			ICONTENT_Post post = (ICONTENT_Post) instance;
			
			// Custom fields come first; the format switch below then adds images, related posts,
			// attachments and teasers.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			String teaser = null;
			// The image candidates are passed in order of preference; the order differs between
			// the format cases below.
			switch (resultFormat) {
				case DEFAULTWITHRELATED:				
					if (post.getPostStyle() != null) {
						// With a post style, the style's images act as fallbacks after the post's
						// own images of the same kind.
						base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, 
								post.getPrimaryImage(), post.getPostStyle().getPrimaryImage(), 
								post.getTeaserPrimaryImage(), post.getPostStyle().getTeaserPrimaryImage());
					} else {
						base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, 
							post.getPrimaryImage(), post.getTeaserPrimaryImage());
					}
					
					// Tags used to find related posts
					List<? extends ITAG_Tag> relatedTags = Lists.newArrayList();
					if ((post.getTagsReferences() != null) && !post.getTagsReferences().isEmpty()) {
						// Tag references are preferred; the plain tag list is used only when no
						// references exist.
						relatedTags = post.getTagsReferences();
					} else if ((post.getTags() != null) && !post.getTags().isEmpty()) {
						relatedTags = post.getTags();
					}					
					
					if (!relatedTags.isEmpty()) {
						// The check uses "more than maxSize", so it trips once an eighth related
						// post has been collected.
						int maxSize = 7;
						List<String> relatedArticleIds = Lists.newArrayList();
						List<CONTENT_Post> relatedPostsList = Lists.newArrayList();
						for (ITAG_Tag tag : relatedTags) {
							Map<String, Object> queryParams = Maps.newHashMap();
							queryParams.put("tag", tag);
	
							// Related posts are always filtered by valid date, unlike the
							// postsByTag query, which can skip that filter.
							List<CONTENT_Post> relatedPosts = base_QueryService.runNamedQuery("content_Post.byTag",
									queryParams);
							List<IBASE_Object> relatedPostsLists = genericSearchService.filterByValidDate(relatedPosts,
									true);
							for (IBASE_Object relatedPostObj : relatedPostsLists) {
								// Only objects of the concrete post class are considered; other
								// types from the filter are ignored.
								if ((relatedPostObj != null) && relatedPostObj instanceof CONTENT_Post) {
									CONTENT_Post relatedPost = (CONTENT_Post) relatedPostObj;
	
									String postId = relatedPostObj.getId();
									// The post itself and posts already found under an earlier tag
									// are excluded, so a post sharing several tags is listed once.
									if (!postId.equals(post.getId()) && !relatedArticleIds.contains(postId)) {
										relatedPostsList.add(relatedPost);
										relatedArticleIds.add(postId);
									}
	
									// Stops reading the current tag's results once more than
									// maxSize posts have been collected.
									if (relatedPostsList.size() > maxSize) {
										break;
									}
								}
							}
						}
	
						// Add comment form
						Map<String, Object> overrideParams = Maps.newHashMap();
						overrideParams.put("objectInstance", instance.getId());
						// The comment form is offered only when the post has tags, because it sits
						// inside the related-posts block.
						searchResultEntry.addFormAction(CockpitFormActionHelper.openFormInModal("search",
								"Kommentar erstellen", "module_1_1-comm-comm_rating", 84, overrideParams));
	
						// Related posts are converted in list format and list layout under
						// "relatedContentPosts", independent of the format of the post itself.
						cockpitRestDefaultUtils.process(searchResultEntry, null,
								resultFilters, resultsLayout, CockpitResultFormat.LIST,
								CockpitResultsLayout.LIST, relatedPostsList, CONTENT_Post.class, "relatedContentPosts",
								"content_Post_relatedContentPosts", true);
					}

					// Attachments
					if ((post.getAttachments() != null) && !post.getAttachments().isEmpty()) {
						List<CockpitFormAction> attachmentActions = Lists.newArrayList();
						for (ICONTENT_Document attachment : post.getAttachments()) {

							// A file name decides between a direct download link and opening the
							// attachment as an object.
							if (attachment.getFileName() != null) {
								// Dots in the attachment file name become underscores in the URL
								// path, for example "spec.v2.pdf" becomes "spec_v2_pdf".
								// Attachments without a file name are opened as objects instead.
								String encodedFilename = attachment.getFileName().replace(".", "_");
								// The URL is built from the post id and the encoded file name.
								String endPoint = "/contentapp/module_1_1-content-content_post/" + post.getId()
										+ "/attachments/" + encodedFilename;
								CockpitFormAction formAction = new CockpitFormAction();
								formAction.setPostMethod(HelpMethodContentTypes.GET);
								formAction.setType(USERXPActionType.download);
								formAction.setName(attachment.getObjname());
								formAction.setIconOnly(false);
								formAction.setWeight(80);
								formAction.setObjid(attachment.getId());
								formAction.setEntity(CockpitAdapterConverter.getAdapterEndpointName(attachment));
								formAction.setUrl(endPoint);

								attachmentActions.add(formAction);
							} else {
								// The entity passed here is the endpoint name computed for the
								// post, combined with the attachment's id.
								CockpitFormAction formAction = CockpitFormActionHelper.openIn(entity,
										attachment.getId(), "play", attachment.getObjname(), attachment.getId(), 100,
										USERXPActionTarget.modal, USERXPActionType.openObject, false);
								attachmentActions.add(formAction);
							}
						}
						// Attachment actions are written only when at least one action was built.
						if (!attachmentActions.isEmpty()) {
							searchResultEntry.addCustomFieldValueDirect("attachments", attachmentActions);
						}						
					}

					// Video Url
					if ((post.getPrimaryVideo() != null) && StringUtils.isNotBlank(post.getPrimaryVideo().getVideoUrl())) {
						// Only a non-blank video URL produces the "primaryVideo" field, as an
						// external-URL reference.
						ObjectRef videoRef = new ObjectRef();
						videoRef.setExternalUrl(post.getPrimaryVideo().getVideoUrl());
						searchResultEntry.addCustomFieldValueDirect("primaryVideo", videoRef);
					}					

					// A non-blank teaser is used as it is. Otherwise, when a description syntax is
					// set, the original teaser text is converted from Creole to HTML.
					if (StringUtils.isNotBlank(post.getTeaserMLString())) {
						teaser = post.getTeaserMLString();
						searchResultEntry.addCustomField("teaser", null, post.getTeaserMLString(), 90);
					} else if ((post.getDescriptionMLStringSyntax() != null)
							&& StringUtils.isBlank(post.getTeaserMLString())) {
						teaser = StringUtils.convertCreoleToHtml(post.getTeaserMLStringOrig());
						searchResultEntry.addCustomField("teaser", null, teaser, 90);
					}
					break;
					
				// The list formats prefer the teaser image over the primary image, the reverse of
				// the other formats.
				case LIST:
				// List formats put the teaser text into the description instead of a teaser field.
				case LISTWITHINTENTS:
					if (post.getPostStyle() != null) {
						base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, 
								post.getTeaserPrimaryImage(), post.getPostStyle().getTeaserPrimaryImage(),
								post.getPrimaryImage(), post.getPostStyle().getPrimaryImage()
								);
					} else {
						base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, 
								post.getTeaserPrimaryImage(), post.getPrimaryImage()								
								);
					}
					
					if (StringUtils.isNotBlank(post.getTeaserMLString())) {
						searchResultEntry.setDescription(post.getTeaserMLString());
					}
					
					// The duplicate action's title is built from the localized post type name
					// inside the localized duplicate text.
					String titleDetail = ResourcesUtil.getPropertyValue("CONTENT_Post");
					String title = ResourcesUtil.getPropertyValue("actionText_duplicate", titleDetail);
					Map<String, Object> payload = Maps.newHashMap();
					// The payload carries the source id under "duplicateCockpitId" for the
					// duplicate form opened in the sidebar.
					payload.put("duplicateCockpitId", instance.getId());

					searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(userContext.getClientType(), 
							CockpitAdapterConverter.getAdapterEndpointName(instance), 
							"pi pi-clone", title , "duplicate", 22, payload, null));
					
					break;
				
				// Any other format prefers the primary image over the teaser image and never looks
				// at the post style.
				default:					
					base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, 
						post.getPrimaryImage(), post.getTeaserPrimaryImage());
					
					if (StringUtils.isNotBlank(post.getTeaserMLString())) {
						teaser = post.getTeaserMLString();
						searchResultEntry.addCustomField("teaser", null, post.getTeaserMLString(), 90);
					} else if ((post.getDescriptionMLStringSyntax() != null)
							&& StringUtils.isBlank(post.getTeaserMLString())) {
						teaser = StringUtils.convertCreoleToHtml(post.getTeaserMLStringOrig());
						searchResultEntry.addCustomField("teaser", null, teaser, 90);
					}
					break;
			}
			
			// Author data is written under "author" for every post format.
			addDocumentAuthor(searchResultEntry, "author", post, post.getAuthor(),
					base_EntityConverter, userContext.getCurrentClientDomain());	
			// The post date falls back to the last modification date when no post date is set.
			searchResultEntry.addCustomField("postDate",DateUtils.getFirstNotEmpty(post.getPostDate(), post.getObjlastmodified()));

			addDocumentAuthor(searchResultEntry, "author", post, post.getAuthor(),
					base_EntityConverter, userContext.getCurrentClientDomain());

			// Tags are filtered and written under "tags" for every post format.
			CockpitActionUtils.performBaseConversionFor(searchResultEntry,
					cockpitRestDefaultUtils.filterTags(post.getTags()), "tags", "task_Task_tags", "list", null);		
			
			if(userContext.isPrimeClient()) {
				// The preview route is built from the post id under "/page/ARTICLE/" and is shown
				// only to prime clients.
				searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("pi pi-search", "Artikel Vorschau", "poll", 84, "/page/ARTICLE/" + instance.getId()));
			}
			
		} else if(instance instanceof ICONTENT_PostStyle) {
			// Post styles get only the custom conversion and the common steps that follow.
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
		} else if (instance instanceof ICONTENT_InteractiveMedia) {
			converted = true;
			// Interactive media get custom fields, an optional edit preview and, in the related
			// format, navigation actions.
			ICONTENT_InteractiveMedia media = (ICONTENT_InteractiveMedia) instance;

			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			
			// The edit preview link is offered only to prime clients with edit access to the
			// instance.
			if(userContext.isPrimeClient() && cockpitSecurityService.isAccessAllowed(instance, AccessFor.EDIT)) {
				searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("pi pi-pen-to-square", "Vorschau im Edit Modus", "poll"
						, 84, "/apps/media/interactive/"+instance.getId()+"/edit"));
			}
			
			// Navigation actions are built only for the related format. Interactions without a
			// navigation element are skipped.
			if(CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				List<InteractiveMediaAction> actions = Lists.newArrayList();
				for(ICONTENT_Interaction interaction: media.getInteractions()) {
					// An interaction whose element converts to null gets no action.
					NavigationTreeEntry convertNavigationElement = cockpitRestDefaultUtils.convertNavigationElement(interaction);
					if(convertNavigationElement!=null) {
						InteractiveMediaAction action = new InteractiveMediaAction();
						// Each action is identified by the interaction's item identifier and
						// carries one navigate target.
						action.setId(interaction.getItemIdentifier());
						action.addNavigate(convertNavigationElement);
						actions.add(action);
					}
				}
				
				// The "navigate" field is written only when at least one interaction produced an
				// action.
				if(!actions.isEmpty()) {
					searchResultEntry.addCustomFieldValueDirect("navigate", actions);
				}				
			}
		} 
		
		if (instance instanceof ICONTENT_BaseObject) {
			// The download URL is built from the instance id alone, under "/contentapp/".
			String endPoint ="/contentapp/" + instance.getId();
		
			CockpitFormAction downloadAction = new CockpitFormAction();
			downloadAction.setType(USERXPActionType.download);
			downloadAction.setTarget(USERXPActionTarget.modal);
			downloadAction.setIcon("pi pi-download");
			downloadAction.setName(ResourcesUtil.getLocalized("Herunterladen", "Download"));
			downloadAction.setWeight(80);
			downloadAction.setUrl(endPoint);
			searchResultEntry.addFormAction(downloadAction);
			
			// The preview widget is opened in a modal with type "preview", the entity name and the
			// object id.
			CockpitFormAction previewDocument = new CockpitFormAction();
			previewDocument.setType(USERXPActionType.openWidget);
			previewDocument.setTarget(USERXPActionTarget.modal);
			previewDocument.setIcon("pi pi-eye");
			previewDocument.setName(ResourcesUtil.getLocalized("Vorschau", "Preview"));
			previewDocument.addOverrideParam("type", "preview");
			previewDocument.setEntity(entity);
			previewDocument.setObjid(instance.getId());
			previewDocument.setWeight(100);
			searchResultEntry.addFormAction(previewDocument);
			
			// Check if is image
			boolean showCropper = false;
			// The cropper is offered for images and for documents whose mime type contains
			// "image", such as "image/png".
			if (instance instanceof ICONTENT_Image) {
				// Images always get the cropper, whatever their mime type.
				showCropper = true;
			}  else if (instance instanceof ICONTENT_Document) {
				ICONTENT_Document document = (ICONTENT_Document) instance;
				// contains is a substring test, so a mime type such as "image/png" passes while a
				// null mime type does not.
				if (StringUtils.contains(document.getMimeType(), "image")) {
					showCropper = true;
				}
			} 
			
			if (showCropper) {
				// The cropper uses the same widget action as the preview, with "cropper" as its
				// type.
				CockpitFormAction cropper = new CockpitFormAction();
				cropper.setType(USERXPActionType.openWidget);
				cropper.setTarget(USERXPActionTarget.modal);
				cropper.setIcon("pi pi-star-half");
				cropper.setName("Cropper");
				cropper.addOverrideParam("type", "cropper");
				cropper.setEntity(entity);
				cropper.setObjid(instance.getId());
				cropper.setWeight(100);
				searchResultEntry.addFormAction(cropper);
			}
		}
		
		if (converted) {
			// Post-processing receives the instance and the same format and layout as the
			// conversion.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat,
					resultsLayout, instance, null);
		}
		// The caller uses this flag to decide whether the entry is kept.
		return converted;
	}

	/**
	 * The types this provider is registered for.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		// search picks a repository for six of these types; the list also names post styles,
		// interactive media and licenses.
		classes.add(ICONTENT_Post.class);
		classes.add(ICONTENT_PostStyle.class);		
		classes.add(ICONTENT_Block.class);
		classes.add(ICONTENT_Document.class);
		classes.add(ICONTENT_DocumentVersion.class);
		classes.add(ICONTENT_Folder.class);
		classes.add(ICONTENT_Image.class);
		classes.add(ICONTENT_InteractiveMedia.class);
		classes.add(ICONTENT_License.class);
		return classes;
	}

}
