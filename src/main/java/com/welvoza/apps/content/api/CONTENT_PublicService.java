/*
 * Gives scripted callers helpers for content: rendering stored documents and blocks as HTML,
 * building image and content URLs, bundling text files into JSON, and producing downloadable file
 * streams. On the HTML path, getRefFileAsString first turns a reference of several possible shapes
 * into a content object through the document repository. getContentAsHtml then reads that object's
 * stored file or, if it has none, walks its blocks through processBlock. On the download path,
 * getGeneratedContents picks an action for each id from the object's type and hands it to
 * getGeneratedContent, which calls the content service. Apart from injected collaborators, the
 * class holds no state between calls.
 */
package com.welvoza.apps.content.api;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.apps.content.service.CONTENT_Service;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_block.ICONTENT_Block;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.help.help_post.IHELP_Post;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.contentapp.FileContent;
import io.promind.adapter.facade.model.apps.contentapp.MultiFileContent;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.FileUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("content_PublicService")
@Transactional
public class CONTENT_PublicService extends CockpitPublicServiceBase implements ICONTENT_PublicService {
	    private static final long serialVersionUID = 1L;
	    private static final Logger LOGGER = LoggerFactory.getLogger(CONTENT_PublicService.class);

	 	@Autowired private ClassManager				 classManager;
	 	@Autowired private UserContextUtil			 userContext;
	 	@Autowired private CONTENT_Service 	        content_Service;
	 	@Autowired private DOMAIN_PublicService 	 domain_PublicService;	 	
	 	@Autowired private CONTENT_DocumentRepository 	cONTENT_DocumentRepository;    	
	 	@Autowired private StringHandling			 stringHandling;	 	
		// =======================================================================
		// Public Methods
	 	// =======================================================================		
	 	
	 	public Help getHelp() {
	 		return null;
		}
	 	
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getTitle(String instanceId) {
			// The base class title is used first; the document repository is only queried when it
			// comes back blank.
			String title = super.getTitle(instanceId);
			
			if(StringUtils.isBlank(title)) {
				CONTENT_Document instance = cONTENT_DocumentRepository.getById(instanceId);
				title = getTitleText(instance);
			}

			return title;
		}
	 	
	 	public ObjectRef getContentImageUrl(IBASE_Object refObject) {
	 		return getContentImageUrl(refObject,"primaryImage");
	 	}
	 	
	 	public ObjectRef getContentImageUrl(IBASE_Object refObject, String attrName) {
	 		return getContentImageUrl(refObject,attrName,false);
	 	}
	 	
	 	/**
	 	 * Returns an empty ObjectRef rather than null when the object is not an
	 	 * IBASE_ObjectMLWithImage or the attribute, read through its getter by name, is not an
	 	 * image. The ref carries the owning object's id, but the URI uses the image's id, e.g.
	 	 * "/contentapp/<imageId>" when fullUrl is false.
	 	 */
	 	public ObjectRef getContentImageUrl(IBASE_Object refObject, String attrName, boolean fullUrl) {
	   		ObjectRef colImage = new ObjectRef();
			if(refObject!=null && refObject instanceof IBASE_ObjectMLWithImage) {
				Object attachmentObject = ClassUtils.invokeGetterMethod(refObject, attrName);
				
				if(attachmentObject!=null && attachmentObject instanceof ICONTENT_Image) {
					colImage = new ObjectRef(refObject.getId());
					colImage.setObjname(refObject.getObjname());
					String baseUrl = "";
					if(fullUrl) {
						// With fullUrl the web base URL plus "cockpit/service/rest" is prefixed,
						// so the URI becomes absolute.
						baseUrl = userContext.getServerBaseurlWeb(true)+"cockpit/service/rest";
					}
					colImage.setUri(baseUrl+"/contentapp/"+((ICONTENT_Image)attachmentObject).getId());
				}
			}
	 		return colImage;
	 	}
	 	
	 	public String getContentUrl(String entity, String id, String attrName) {
	 		// The object is loaded only to test whether the current user can reach it; its data is
	 		// not used beyond the success flag.
	 		CockpitHttpResponse<IBASEObject> byIdWithResponse = domain_PublicService.byIdWithResponse(entity, id, "", null);
	 		String contentUrl = "/accessdenied";
	 		if(byIdWithResponse.isSuccess()) {
	 			// Example: entity "x", id "7", attrName "file" gives
	 			// "/cockpit/app/rest/contentapp/x/7/file".
	 			contentUrl = "/cockpit/app/rest/contentapp/"+entity+"/"+id+"/"+attrName;
	 		}
	 		return contentUrl;
	 	}
	 	
	 	public MultiFileContent prepareMultiFileContent() {
	 		return new MultiFileContent();
	 	}
	 	
	 	/**
	 	 * Appends a new entry to the given container and returns that entry so the caller can
	 	 * still adjust it; the container must not be null.
	 	 */
	 	public FileContent addFileContent(MultiFileContent multiFileContent, String filename, String filecontent) {
	 		FileContent content = new FileContent();
	 		content.setFilename(filename);
	 		content.setContent(filecontent);
	 		multiFileContent.addFileContent(content);
	 		return content;
	 	}
	 	
	 	public String getMultiFileContentJson(MultiFileContent multiFileContent) {
			Gson gson = GsonCockpit.createDefaultPrettyPrint();
	 		// A null container yields an empty string instead of the JSON literal null.
	 		if(multiFileContent!=null) {
	 			return gson.toJson(multiFileContent);
	 		}
	 		return "";
	 	}

	 	public String getRefFileAsString(Object ref) {
	 		return getRefFileAsString(ref,false);
	 	}
	 	
	 	/**
	 	 * Accepts an ObjectRef, an id or JSON ref string, a list of refs, a content object, or a
	 	 * Gson tree map holding "cockpitId". Each shape is reduced to a content object, which is
	 	 * loaded with or without the ACL check depending on skipAclCheck.
	 	 */
	 	public String getRefFileAsString(Object ref, boolean skipAclCheck) {
	 		ICONTENT_BaseObject contentObject = null;
	 		if(ref!=null) {
	 			String refString = "";
		 		if(ref instanceof ObjectRef) {
		 			ObjectRef objRef = (ObjectRef)ref;
		 			if(skipAclCheck) contentObject = cONTENT_DocumentRepository.getByIdSkipAclCheck(objRef.getCockpitId());
		 			else contentObject = cONTENT_DocumentRepository.getById(objRef.getCockpitId());
		 		} else if(ref instanceof String) {
		 			refString = ref.toString();
			 		// A JSON string is treated as a serialized ObjectRef and reduced to its
			 		// cockpit id before lookup.
			 		if(JsonUtils.isJson(refString,false)) {
			 			refString = ObjectRefUtils.getCockpitIdFromObjectRefString(refString);
			 		}
		 			if(skipAclCheck) contentObject = cONTENT_DocumentRepository.getByIdSkipAclCheck(refString);
		 			else contentObject = cONTENT_DocumentRepository.getById(refString);
		 		} else if(ref instanceof List) {
                    List<Object> refObjList = (List<Object>)  ref;
                    // Every non-blank entry is loaded, but each load overwrites contentObject, so
                    // only the last resolvable entry is rendered.
                    for(Object refObjEntry : refObjList) {
                    	String refFromObjectObjId = ObjectRefUtils.getCockpitIdFromObjectRefString(refObjEntry);
                    	if(StringUtils.isNotBlank(refFromObjectObjId)) {
                    		if(skipAclCheck) contentObject = cONTENT_DocumentRepository.getByIdSkipAclCheck(refFromObjectObjId);
                    		else contentObject = cONTENT_DocumentRepository.getById(refFromObjectObjId);
                    	}
                    }
                } else if(ref instanceof ICONTENT_BaseObject) {
		 			// An object passed in directly is used as is, so no repository lookup or ACL
		 			// check applies to it.
		 			contentObject = (ICONTENT_BaseObject)ref;
		 		} else if(ref instanceof LinkedTreeMap) {
		 			// just invoke the getCockpitId from the treemap
		 			@SuppressWarnings("rawtypes")
		            LinkedTreeMap refTreeMap = (LinkedTreeMap)ref;
		 			if(refTreeMap!=null) {
		 				if(refTreeMap.containsKey("cockpitId")) {
		 					Object cockpitId = refTreeMap.get("cockpitId");
		 					if(cockpitId!=null) {
					 			if(skipAclCheck) contentObject = cONTENT_DocumentRepository.getByIdSkipAclCheck(cockpitId.toString());
					 			else contentObject = cONTENT_DocumentRepository.getById(cockpitId.toString());
		 					} else {
		 						LOGGER.warn("Could not find valid cockpitId in TreeMap {}",ref);
		 					}
		 				} else {
		 					LOGGER.warn("Could not find cockpitId in TreeMap {}",ref);
		 				}
		 			}
		 		} else {
		 			LOGGER.warn("Could not assign ref {} to object",ref);
		 		}
		 		// Even when nothing resolves, the call still proceeds and getContentAsHtml returns
		 		// an empty string for the null object.
		 		if(contentObject==null) {
		 			LOGGER.warn("Empty conetnt object for: ref = {}, refString = {}, contentObject = {}",ref.getClass().getSimpleName(),refString,contentObject);
		 		}
	 		}
	 		return getContentAsHtml(contentObject);
	 	}
	 	
	 	/**
	 	 * A stored file takes precedence. Blocks are only rendered when the object has no relative
	 	 * file location, and a missing file yields an empty string rather than a fallback to
	 	 * blocks.
	 	 */
	 	public String getContentAsHtml(Object contentObj) {
	 		// Define result
	 		String content = "";

	 		
	 		if(contentObj!=null) {
	 			// Try to read filelocation and load file (if exists)
	 			String fileLocation = null;
	 			if(contentObj instanceof ICONTENT_BaseObject) {
	 				fileLocation = ((ICONTENT_BaseObject)contentObj).getRelFileLocation();
	 			}
	 			if(StringUtils.isNotBlank(fileLocation)) {
	 				// The relative location is appended to the client data path without adding a
	 				// separator, so one of the two must supply it.
	 				String absoluteFileLocation = userContext.getClientDomainDataPath()+fileLocation;
	 				File contentFile = new File(absoluteFileLocation);
	 				if(contentFile.exists()) {
	 					try {
	 						InputStream is = FileUtils.openInputStream(contentFile);
	 						content = FileUtils.getStreamToString(is);
	 					} catch (Exception e) {
	 						LOGGER.error("Error when reading file: {}",e);
	 					} 
	 				} else {
	 					LOGGER.warn("file {} does not exist",absoluteFileLocation);
	 				}
	 			} else {
	 				// Try to extract content from blocks
	 				List<String> alreadyProcessed = Lists.newArrayList();
	 				StringBuilder contentBuilder = new StringBuilder();
	 				if(contentObj instanceof ICONTENT_Document) {
	 					ICONTENT_Document document = (ICONTENT_Document)contentObj;
	 					// The document subject is emitted as an h1 heading only when the document
	 					// has a block list at all.
	 					if(document.getDocumentBlocks()!=null) {
	 						if(StringUtils.isNotBlank(document.getSubjectMLString())) {
		 						StringUtils.addToSB(contentBuilder,"<h1>"+document.getSubjectMLString()+"</h1>");
		 					}
		 					List<? extends ICONTENT_Block> contentBlocks = document.getDocumentBlocks();
		 					// Top-level blocks are sorted in place by sortOrder, which reorders
		 					// the document's own list.
		 					ListUtils.sortByNumnber(contentBlocks,"sortOrder");
		 					for(ICONTENT_Block block : contentBlocks) {
		 						processBlock(block,contentBuilder,alreadyProcessed);
		 					}
	 					}
	 					content = contentBuilder.toString();
	 				} else if(contentObj instanceof ICONTENT_Block) {
	 					ICONTENT_Block block = (ICONTENT_Block)contentObj;
	 					processBlock(block,contentBuilder,alreadyProcessed);
	 					content = contentBuilder.toString();
	 				}
	 			}
	 			
	 		} else {
	 			LOGGER.warn("getContentAsHtml with empty contentObject");
	 		}
	 		
	 		return content;
	 	}

	 	public List<CONTENT_DocumentWithStream> getGeneratedContents(Object idOrReferences) {
	 		// The same empty parameter map is passed for every generated item.
	 		Map<String, Object> dataParams = Maps.newHashMap();
	 		// Define result
	 		List<CONTENT_DocumentWithStream> contents = Lists.newArrayList();
	 		
            if(idOrReferences!=null) {
            	
            	// Prepare input container, need to be list
            	List<String> idOrReferencesList = Lists.newArrayList();
                if(idOrReferences!=null) {
                    if(idOrReferences instanceof String) {
                    	// A string input is split into lines, and each line is treated as one id.
                    	String[] splittedLines = StringUtils.splitLines(idOrReferences.toString());
                    	if(splittedLines!=null) {
                    		for(String splittedLine : splittedLines) {
                    			idOrReferencesList.add(splittedLine);
                    		}
                    	}
                    } else if(idOrReferences instanceof List) {
                    	// The list is taken as is; its entries may be maps rather than strings,
                    	// which is why the loop reads them as Object.
                    	idOrReferencesList = (List<String>) idOrReferences;
                    }
                }
                
                // Start Generation
            	if(!idOrReferencesList.isEmpty()) {
                    for(Object idOrReference : idOrReferencesList) {
                    	String idReferenceObjectId = null;
                    	if(idOrReference instanceof String) {
                    		idReferenceObjectId = (String)idOrReference;
                    	} else if(idOrReference instanceof Map) {
                    		Map<String, Object> idOrReferenceMap = (Map<String, Object>)idOrReference;
                    		if(idOrReferenceMap!=null && idOrReferenceMap.containsKey("cockpitId")) {
                    			idReferenceObjectId = idOrReferenceMap.get("cockpitId").toString();
                    		}
                    	}
                    	// try to load object via classmanager
                    	if(StringUtils.isNotBlank(idReferenceObjectId)) {
                    		String action = "";
                    		IBASE_Object objectById = classManager.getObjectById(idReferenceObjectId,true);
                    		if(objectById!=null) {
                    			// Case records are rendered to a document, while content objects
                    			// are downloaded directly. Any other type gets no action and is
                    			// only logged.
                    			if(objectById instanceof ICASE_Record) {
                    				action = "downloadRenderedRecord";
                    			} else if(objectById instanceof ICONTENT_BaseObject) {
                    				action = "download";
                    			}
                    			if(StringUtils.isNotBlank(action)) {
                    				// The adapter endpoint name of the loaded object becomes the
                    				// entity passed on to the generation call.
                    				String entity = CockpitAdapterConverter.getAdapterEndpointName(objectById);
    		                    	CONTENT_DocumentWithStream generatedContent = getGeneratedContent(entity,objectById.getId(),action,dataParams);
    		                    	contents.add(generatedContent);
                    			} else {
                    				LOGGER.warn("Could not determine action for {} (Class: {})",idOrReference,objectById.getClass().getSimpleName());
                    			}
                    		} else {
                    			LOGGER.warn("Could not get object for {}",idOrReference);
                    		}
                    	} 
                    }
            	}
            }
	 		
	 		return contents;
	 	}
	 	
	 	/**
	 	 * Splits one string into several files. A line of the form "<<name>>" starts a new file,
	 	 * and the lines after it become that file's content. Example:
	 	 * "<<a.txt>>\nhi\n<<b.html>>\n<p/>" yields a.txt with "hi\n" and b.html with "<p/>\n".
	 	 * Text before the first marker is dropped because no file is open yet.
	 	 */
	 	public List<CONTENT_DocumentWithStream> convertStringToFiles(Object input) {
	 		
	 		List<CONTENT_DocumentWithStream> contents = Lists.newArrayList();
	 		if(input!=null && input instanceof String) {
	 			String str = input.toString();
	 			// This sentinel marker ensures the last real file is flushed and the method
	 			// returns from inside the loop.
	 			str = str + "\n<<end_of_file>>";
	 			CONTENT_DocumentWithStream content = null;
	 			StringBuilder sb = new StringBuilder();
	 			for(String line : StringUtils.splitLines(str)) {
	 				if(StringUtils.startsWith(line, "<<") && StringUtils.endsWith(line, ">>")) {
	 					String filename = StringUtils.substringBetweenTrim(line, "<<", ">>");
	 					// switch to new file
	 					if(content!=null) {
	 						String fileContent = sb.toString();
	 						// Only content containing "#set" is run through the template
	 						// formatter, and that is done with an empty parameter map.
	 						if(StringUtils.containsAny(fileContent, "#set")) {
								Map<String, Object> params = Maps.newHashMap();
	 							fileContent = stringHandling.getFormated(fileContent, params);
	 						}
	 						// The bytes use the platform default charset.
	 						content.setContent(fileContent.getBytes());
	 						FileNameMap fileNameMap = URLConnection.getFileNameMap();
	 						// The MIME type is guessed from the filename extension and may be null
	 						// for unknown extensions.
	 						String mimeType = fileNameMap.getContentTypeFor(content.getFilename());
	 						content.setMimeType(mimeType);
	 						contents.add(content);
	 					}
	 					// A marker named end_of_file stops processing at once, so a line
	 					// "<<end_of_file>>" inside the input also ends it there and discards the
	 					// rest.
	 					if(StringUtils.equals(filename, "end_of_file")) {
	 						return contents;
	 					}
	 					content = new CONTENT_DocumentWithStream();
	 					content.setFilename(filename);
	 					sb = new StringBuilder();
	 				} else {
	 					sb.append(line+"\n");
	 				}
	 			}
	 		}
	 		
	 		// Reached only for input that is null or not a String, which therefore gives an empty
	 		// list.
	 		return contents;
	 	}
	 	
 	public CONTENT_DocumentWithStream getGeneratedContent(String entity, String idOrReferneceParam, String methodName, Map<String,Object> dataParams) {
		 		
		 		CONTENT_DocumentWithStream result = null;
		 		// Only the rendered-record action goes through downloadGenerated with the entity
		 		// and parameters. Every other method name downloads by id alone, ignoring entity
		 		// and dataParams.
		 		if(StringUtils.equals(methodName,"downloadRenderedRecord")) {
		 			result = content_Service.downloadGenerated(entity,idOrReferneceParam,methodName,dataParams);
		 		} else {
		 			result = content_Service.handleDownload(idOrReferneceParam, null, null, null, false,true);            
		 		}
	
				if(result!=null && result.getContent()!=null) {
					String filename = result.getFilename();
					if(StringUtils.isBlank(filename)) {
						// A blank filename is replaced by the current time as day, month,
						// four-digit year, hour and minute with no separators and no extension.
						filename = DateUtils.getDateFormatted(DateUtils.now(), "ddMMyyyyHHmm");
						result.setFilename(filename);
					}
					
				}
		 		
		 		return result;
		 	}
	 	
		/**
		 * Flattens the block tree in pre-order into resultBlocks. depthMap records each block id's
		 * level, starting at currentDepth+1, so a caller passing 0 gets 1 for top-level blocks and
		 * 2 for their children. Each level's list is sorted in place by sortOrder. A block id that
		 * occurs twice keeps the depth of its later occurrence.
		 */
		public void getAllContentBlocks(List<? extends ICONTENT_Block> contentBlocks, List<ICONTENT_Block> resultBlocks, int currentDepth, Map<String,Integer> depthMap) {
			if(contentBlocks!=null) {
				int depth = currentDepth+1;
				ListUtils.sortByNumnber(contentBlocks,"sortOrder");
				for(ICONTENT_Block block : contentBlocks) {
					resultBlocks.add(block);
					depthMap.put(block.getId(), depth);
					if(block.getChildBlocks()!=null) {
						getAllContentBlocks(block.getChildBlocks(),resultBlocks,depth,depthMap);
					}
				}
			}
		}
		
		/**
		 * Renders one block in pre-order: an h3 subject, then its description, then its help
		 * posts, then its child blocks. Unlike the top level in getContentAsHtml, child blocks
		 * here are rendered in list order without sorting.
		 */
		public void processBlock(ICONTENT_Block block, StringBuilder contentBuilder, List<String> alreadyProcessed) {
			// Ids already in the list are skipped, which also stops a block tree that refers back
			// to itself from recursing forever.
			if(!alreadyProcessed.contains(block.getId())) {
				alreadyProcessed.add(block.getId());
				// process block
				if(StringUtils.isNotBlank(block.getSubjectMLString())) {
					StringUtils.addToSB(contentBuilder,"<h3>"+block.getSubjectMLString()+"</h3>");
				}
				StringUtils.addToSB(contentBuilder,block.getDescriptionMLString());
				// process posts
				if(block.getHelpPosts()!=null) {
					// Each post contributes an optional bold teaser and its description, each
					// prefixed with a line break.
					for(IHELP_Post post : block.getHelpPosts()) {
						if(StringUtils.isNotBlank(post.getTeaserMLString())) {
							StringUtils.addToSB(contentBuilder,"<strong>"+post.getTeaserMLString()+"</strong>");
						}
						StringUtils.addToSB(contentBuilder,"<br/>"+post.getDescriptionMLString());
						if(post.getIncludedPosts()!=null && !post.getIncludedPosts().isEmpty()) {
							// Included posts are expanded one level only. Their own included posts
							// are not followed, and their subject is written even when blank.
							for(IHELP_Post includedPost : post.getIncludedPosts()) {
								StringUtils.addToSB(contentBuilder,"<br/><h4>"+includedPost.getSubjectMLString()+"</h4>");
								StringUtils.addToSB(contentBuilder,"<br/>"+includedPost.getDescriptionMLString());
							}
						}
					}
				}
				
				// process childblocks (recursively)
				if(block.getChildBlocks()!=null) {
					for(ICONTENT_Block childBlock : block.getChildBlocks()) {
						processBlock(childBlock, contentBuilder, alreadyProcessed);
					}
				}
			}
		}
		
}
