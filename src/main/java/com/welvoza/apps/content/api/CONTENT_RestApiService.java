/*
 * Serves the content app over REST under /rest/contentapp. It handles downloads of stored content
 * by id or through an owning object's attribute, downloads of content generated by a named method
 * or fetched remotely, deletion of referenced content, and multipart uploads. Most handlers check
 * access by loading the owning object through DOMAIN_PublicService, then hand storage and
 * retrieval to CONTENT_Service and wrap its CONTENT_DocumentWithStream in a byte-array
 * ResponseEntity. Downloads by content id, including attachment downloads by file name, go through
 * returnContent, which sets the content type and cache headers and decides access from the
 * metadata type. Upload overloads funnel into one handler that enforces role-based size limits and
 * file-type validation before calling handleUpload.
 */
package com.welvoza.apps.content.api;

import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.apps.content.service.CONTENT_Service;
import com.welvoza.apps.content.utils.NativeFileValidationService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_post.CONTENT_PostRepository;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.ImageValidatorUtil;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.support.DefaultMultipartHttpServletRequest;

@RestController
@RequestMapping("/rest/contentapp")
public class CONTENT_RestApiService extends CockpitRestServerBase implements IContextHelp {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(CONTENT_RestApiService.class);

    /**
     * Supplies the current user's role checks (anonymous, regular, domain admin) and the client
     * domain used to look up per-object image files.
     */
    @Autowired
    private UserContextUtil userContext;
    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;
    /**
     * Used to load the owning object before a download or upload; a failed lookup is treated as no
     * access or not found.
     */
    @Autowired
    private DOMAIN_PublicService domain_PublicService;
    @Autowired
    private CONTENT_Service content_Service;
    /**
     * Used only by the attachment branch of the file-name download, which searches a post first
     * and then a page with the same id.
     */
    @Autowired
	private CONTENT_PostRepository cONTENT_PostRepository;
	@Autowired
	private CMS_PageRepository cMS_PageRepository;

	/**
	 * Builds the help description for the endpoints. The entity, propertyName and idOrReference
	 * parameter objects are created once and added to several endpoints, so a change to one of
	 * them shows up in each endpoint that reuses it.
	 */
	public Help getHelp() {
		Help help = HelpUtils.getHelp("content", "CONTENBACKBONE");
		
		HelpContent content = help.addEndpointHelp("/contentapp/{entity}/{idOrReference}/{propertyName}/upload", HelpMethodContentTypes.POST, HelpContentContentType.MULTIPART, "Anhang hochladen", "Lädt einen Anhnag hoch, auch bevor das Objekt bereits existiert. Der Anhang wird beim Attribut proeprtyName zugeordnet", "Upload content for object even if it does not exist yet", "Upload binary content to an object and store it under the attribute propertyName");
		HelpParameter entityParam = content.addParameter(getDefaultParameter("entity", true));
		HelpParameter propertyNameParam = content.addParameter(getDefaultParameter("propertyName", true));
		HelpParameter idOrReferneceParam = content.addParameter(getDefaultParameter("idOrReference", true));

		// The direct-upload endpoint is registered without parameters; its contextKey and
		// contextId request parameters are not described here.
		content = help.addEndpointHelp("/contentapp/upload", HelpMethodContentTypes.POST, HelpContentContentType.MULTIPART, "Anhang direkt hochladen", "Lädt einen Anhnag hoch, auch bevor das Objekt bereits existiert.", "Upload content for object even if it does not exist yet", "Upload binary content to an object and return the object reference");

		content = help.addEndpointHelp("/contentapp/{id}", HelpMethodContentTypes.GET, HelpContentContentType.IMAGE, "Anhang eines CONTENT_Document herunterladen", "Lädt einen Anhnag herunter", "Download content for CONTENT_Document object", "Download binary content under the attribute propertyName");
		content.addParameter(getDefaultParameter("id", true));
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "params", false, null, "Paramter", "Durch Angabe des Parameters kann eine Vorverarbeitung erfolgen. zB durch 100x100 wird ein Bild in dieser Größe zurückgegeben", "Preprocess Params", "By requesting the content with the optional params parameter, the service preprocesses the response. e.g. by passing in 100x100 the returned image will be returned with this size.");

		content = help.addEndpointHelp("/contentapp/{entity}/{idOrReference}/{propertyName}", HelpMethodContentTypes.GET, HelpContentContentType.IMAGE, "Anhang herunterladen", "Lädt einen Anhnag herunter", "Download content for object", "Download binary content under the attribute propertyName");
		content.addParameter(entityParam); 
		content.addParameter(propertyNameParam); 
		content.addParameter(idOrReferneceParam); 
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "fallback", false, null, "Alternatives Bild", "Ermöglicht es, ein alternatives Bild zu übergeben, falls keines gefunden wurde (zB: Fallback is Avatar)", "Fallback image", "Image that should be returned if no image was found (e.g. fallback is avabar)");
	
		content = help.addEndpointHelp("/contentapp/{entity}/{idOrReference}/invoke/{methodName}", HelpMethodContentTypes.GET, HelpContentContentType.IMAGE, "Generierten Inhalt herunterladen", "Lädt einen Anhnag herunter, der dynamisch generiert wird", "Download generated content for object", "Download binary content that is dynamically generated");
		content.addParameter(entityParam); 
		content.addParameter(idOrReferneceParam); 
		content.addParameter(getDefaultParameter("methodName", true)); 

		content = help.addEndpointHelp("/contentapp/{entity}/{idOrReference}/{propertyName}", HelpMethodContentTypes.DELETE, HelpContentContentType.IMAGE, "Anhang löschen", "Löscht einen Anhang", "Delete content for object", "Delete the content for the attribute propertyName");
		content.addParameter(entityParam); 
		content.addParameter(propertyNameParam); 
		content.addParameter(idOrReferneceParam); 
		return help;
	}


	/**
	 * Spring caching stores the returned ResponseEntity in the cache named images. On a cache hit,
	 * returnContent is not called, so the content type is not set on the servlet response either.
	 */
	@RequestMapping(value = "/{contentObjId}", method = RequestMethod.GET)
	@Cacheable(value = "images")
	public ResponseEntity<byte[]> downloadByContentObjId(HttpServletResponse response,
			@PathVariable String contentObjId,
			@RequestParam(required = false) String params,
			@RequestParam(required = false) String contextKey,
			@RequestParam(required = false) String contextId) {
		
		return returnContent(response,contentObjId,params,contextKey, contextId,false,false);
	}


	/**
	 * Same as downloadByContentObjId but asks CONTENT_Service for the preview and uses a separate
	 * cache, so previews and full content never share cache entries.
	 */
	@RequestMapping(value = "/{contentObjId}/preview", method = RequestMethod.GET)
	@Cacheable(value = "imagesPreview")
	public ResponseEntity<byte[]> downloadContentPreview(HttpServletResponse response,
			@PathVariable String contentObjId,
			@RequestParam(required = false) String params,
			@RequestParam(required = false) String contextKey, @RequestParam(required = false) String contextId) {	
		
		return returnContent(response,contentObjId,params,contextKey, contextId,true,false);
	}


	/**
	 * Resolves content by id through CONTENT_Service and decides between 200, 403 and 404. A null
	 * result gives 404; otherwise access is granted only for valid images, for documents requested
	 * by a non-anonymous user, or for content without metadata whose id contains help_post. Any
	 * other metadata type leaves allowAccess false and gives 403. skipAclCheck is passed straight
	 * to handleDownload; the attachment download sets it after its own object lookup.
	 */
	private ResponseEntity<byte[]> returnContent(HttpServletResponse response,String contentObjId,String params, String contextKey,String contextId,boolean returnPreview,boolean skipAclCheck) {
		// The default stays in place only when handleDownload returns null, giving 404 with no
		// body.
		ResponseEntity<byte[]> responseEntity = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.NOT_FOUND);

		CONTENT_DocumentWithStream content = content_Service.handleDownload(contentObjId, params, contextKey, contextId, returnPreview, skipAclCheck);

		boolean allowAccess = false;

		// determine the media type from the content or its metadata
		MediaType mediaType = null;
		// Holds only the primary type of the media type, so for a mime type of image/png the
		// servlet response receives just image.
		String mediaTypeContentType = null;
		if (content != null) {
			HttpHeaders headers = new HttpHeaders();

			// The content's own mime type takes precedence; the metadata mime type is used only
			// when the content's is blank. A value that MediaType.parseMediaType rejects is
			// swallowed, which leaves the response without a content type rather than failing the
			// request.
			if (StringUtils.isNotBlank(content.getMimeType())) {
				try {
					mediaType = MediaType.parseMediaType(content.getMimeType());
					headers.setContentType(mediaType);
					mediaTypeContentType = mediaType.getType();
					response.setContentType(mediaTypeContentType);
				} catch (Exception noMediaTypeError) { }
			} else if (content.getMetadata() != null && StringUtils.isNotBlank(content.getMetadata().getMimeType())) {
				try {
					mediaType = MediaType.parseMediaType(content.getMetadata().getMimeType());
					headers.setContentType(mediaType);
					mediaTypeContentType = mediaType.getType();
					response.setContentType(mediaTypeContentType);
				} catch (Exception noMediaTypeError) { }

			}

			/**
			 * SECURITY VALIDATION:
			 * Handle Content validation per type.
			 */
			if (content != null && content.getMetadata() != null) {
				// Images are cached for 366 days unless the image metadata sets cacheNoCache to
				// true, in which case no-cache is sent.
				if (content.getMetadata() instanceof ICONTENT_Image) {
					ICONTENT_Image img = ((ICONTENT_Image)content.getMetadata());
					String cacheControl = CacheControl.maxAge(366, TimeUnit.DAYS).getHeaderValue();
					if (Boolean.TRUE.equals(img.getCacheNoCache())) {
						cacheControl = CacheControl.noCache().getHeaderValue();
					}
					headers.setCacheControl(cacheControl);
					// Image bytes start out denied and are served only if ImageValidatorUtil
					// recognises them as an image. Metadata whose mime type contains svg in any
					// case is also let through, since the byte check is not relied on for it.
					allowAccess = false;
					
					// check for secure image validation
					if (ImageValidatorUtil.isImageFast(content.getContent()) || StringUtils.containsIgnoreCase(img.getMimeType(), "svg")) {
						allowAccess = true;
					}
				} else if (content.getMetadata() instanceof ICONTENT_Document) {
					// Documents are never cached. They are refused to anonymous users and served
					// to any other signed-in user, with no check here beyond what handleDownload
					// already applied.
					String cacheControl = CacheControl.noCache().getHeaderValue();
					headers.setCacheControl(cacheControl);
					if (userContext.isAnonymousUser()) {
						// anonymous access to documents is always denied
						allowAccess = false;
					} else {
						allowAccess = true;
					}
				}
			} else {
				// content without metadata is only allowed for help posts
				if (StringUtils.contains(contentObjId, "help_post")) {
					allowAccess = true;
				}
			}

			if (allowAccess) {
				responseEntity = new ResponseEntity<byte[]>(content.getContent(), headers, HttpStatus.OK);
			} else {
				// The 403 response still carries the computed content type and cache headers but
				// no body.
				responseEntity = new ResponseEntity<byte[]>(headers, HttpStatus.FORBIDDEN);
			}
		}  
		return responseEntity;
 	}

	/**
	 * Deletes the content referenced by the attribute of the given object
	 * @param entity
	 * @param id
	 * @param attribute
	 * @return
	 */
	@RequestMapping(value = "/{entity}/{id}/{attribute}", method = RequestMethod.DELETE)
	public ResponseEntity<CockpitRestResponse<Void>> delete(@PathVariable String entity,
			@PathVariable String id,
			@PathVariable String attribute) {

		// Removes all content referenced by the attribute; the response is always 200 with an
		// empty CockpitRestResponse, because failures are not reported back here.
		content_Service.deleteReferencedContent(entity, id, attribute);
		return new ResponseEntity<CockpitRestResponse<Void>>(new CockpitRestResponse<Void>(), HttpStatus.OK);
	}

	/**
	 * Deletes a single content referenced by the attribute of the given object
	 * @param entity
	 * @param id
	 * @param attribute
	 * @param contentId
	 * @return
	 */
	@RequestMapping(value = "/{entity}/{id}/{attribute}/{contentId}", method = RequestMethod.DELETE)
	public ResponseEntity<CockpitRestResponse<Void>> delete(@PathVariable String entity, @PathVariable String id,
			@PathVariable String attribute, @PathVariable String contentId) {

		// Same as the three-segment delete but limited to the one content id under the attribute.
		content_Service.deleteReferencedContent(entity, id, attribute, contentId);
		return new ResponseEntity<CockpitRestResponse<Void>>(new CockpitRestResponse<Void>(), HttpStatus.OK);
	}

	/**
	 * Returns the image stored for the attribute, or a fallback image
	 * @param entity
	 * @param id
	 * @param attribute
	 * @param fallback
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/{entity}/{id}/{attribute}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> download(@PathVariable String entity, @PathVariable String id, @PathVariable String attribute, 
			@RequestParam(required=false) String fallback, HttpServletResponse response) {
		// Passes a null file name, which sends the six-argument download into its
		// image-or-fallback branch.
		return download(entity,id,attribute,null,fallback, response);
	}

	@RequestMapping(value = "/{entity}/{idOrReferneceParam}/invoke/{methodName}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> downloadMethodResult(@PathVariable String entity, 
			@PathVariable String idOrReferneceParam, 
			@PathVariable String methodName, 
			@RequestParam(required=false) String payload,
			HttpServletResponse response) {
		// GET has no request body, so only the payload query parameter can supply method
		// arguments.
		String body = null;
		return downloadMethodResultWithBody(entity, idOrReferneceParam, methodName, payload, body, null, response);
	}

	/**
	 * Provides the result of the method as download
	 * @param entity
	 * @param idOrReferneceParam
	 * @param methodName
	 * @param payload
	 * @param body
	 * @param dataParams
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/{entity}/{idOrReferneceParam}/invoke/{methodName}", method = RequestMethod.POST)
	public ResponseEntity<byte[]> downloadMethodResultWithBody(@PathVariable String entity, 
			@PathVariable String idOrReferneceParam, 
			@PathVariable String methodName, 
			@RequestParam(required=false) String payload,
			@RequestBody(required = false) String body,
			Map<String, Object> dataParams,
			HttpServletResponse response) {
		// Method arguments come from the payload query parameter and then from the request body.
		// When both are valid JSON, the body's values replace those parsed from payload. Input
		// that is not JSON, or that processBodySingle cannot parse, is only logged and leaves
		// dataParams as it was.
		ResponseEntity<byte[]> downloadGenerated = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);

		if (StringUtils.isNotBlank(payload)) {
			if (!JsonUtils.isJson(payload, false)) {
				LOGGER.warn("Payload param is not JSON: {}",payload);
			} else {
				try {
					dataParams = CockpitRestUtils.processBodySingle(payload);
				} catch (Exception e) {
					LOGGER.warn("Payload param is not variables: {}",payload);
				}
			}
		}
		if (StringUtils.isNotBlank(body)) {
			if (!JsonUtils.isJson(body, false)) {
				LOGGER.warn("Payload body is not JSON: {}",body);
			} else {
				try {
					dataParams = CockpitRestUtils.processBodySingle(body);
				} catch (Exception e) {
					LOGGER.warn("Payload body is not variables: {}",body);
				}
			}
		}

		// CONTENT_Service runs the named method on the object identified by idOrReferneceParam and
		// returns the generated bytes with their file name and mime type.
		CONTENT_DocumentWithStream result = content_Service.downloadGenerated(entity, idOrReferneceParam, methodName, dataParams);

		if (result != null && result.getContent() != null) {
			String filename = result.getFilename();
			if (StringUtils.isBlank(filename)) {
				// Without a file name the download is named with twelve digits for day, month,
				// year, hour and minute.
				filename = DateUtils.getDateFormatted(DateUtils.now(), "ddMMyyyyHHmm");
			}

				HttpHeaders headers = new HttpHeaders();
				// Unlike in returnContent, a blank or malformed mime type is not caught here, so
				// MediaType.parseMediaType's exception leaves this method.
				MediaType mediaType = MediaType.parseMediaType(result.getMimeType());
				headers.setContentType(mediaType);
				response.setContentType(mediaType.getType());
				// Content-Disposition attachment tells the browser to save the bytes under the
				// file name instead of showing them inline.
				response.setHeader("Content-Disposition", "attachment; filename=" + filename);
				downloadGenerated = new ResponseEntity<byte[]>(result.getContent(), headers, HttpStatus.OK);

		} else {
			// A null result or a result without bytes is reported as 403 rather than 404.
			downloadGenerated = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);
		}

		return downloadGenerated;
	}


	@RequestMapping(value = "/{entity}/{id}/{attribute}/download", method = RequestMethod.GET)
	public ResponseEntity<byte[]> downloadRemote(@PathVariable String entity, @PathVariable String id, @PathVariable String attribute, 
			@RequestParam String dir, 
			HttpServletResponse response) {

		// Starts at 403 so that every path not reaching a successful download refuses access.
		ResponseEntity<byte[]> downloadGenerated = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);

		// The object is loaded only as an access check; its result is not used beyond isSuccess.
		CockpitHttpResponse<IBASEObject> byIdWithResponse = domain_PublicService.byIdWithResponse(entity, id, "", null);

		if (!byIdWithResponse.isSuccess()) {
			LOGGER.warn("User does not have access for {} @ {} :: {}", attribute, entity, id);
			downloadGenerated = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);
			return downloadGenerated;
		}

		// dir is required and is passed unchanged to handleRemoteDownload, which resolves the file
		// to return for this object.
		CONTENT_DocumentWithStream result = content_Service.handleRemoteDownload(entity, id, dir);


		if (result != null && result.getContent() != null) {
			String filename = result.getFilename();
			if (StringUtils.isBlank(filename)) {
				filename = DateUtils.getDateFormatted(DateUtils.now(), "ddMMyyyyHHmm");
			}

				// Same header handling as the generated download: an unparseable mime type is not
				// caught, and a blank file name becomes the twelve-digit timestamp.
				HttpHeaders headers = new HttpHeaders();
				MediaType mediaType = MediaType.parseMediaType(result.getMimeType());
				headers.setContentType(mediaType);
				response.setContentType(mediaType.getType());
				response.setHeader("Content-Disposition", "attachment; filename=" + filename);
				downloadGenerated = new ResponseEntity<byte[]>(result.getContent(), headers, HttpStatus.OK);

		} else {
			downloadGenerated = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);
		}

		return downloadGenerated;
	}

	/**
	 * Returns the file with the {fileName}, or the image stored for the attribute if no file name is given
	 * @param entity
	 * @param id
	 * @param attribute
	 * @param fileName
	 * @param fallback If specified the given fallback avatar is returned as default image
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/{entity}/{id}/{attribute}/{fileName}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> download(@PathVariable String entity, 
											@PathVariable String id, 
											@PathVariable String attribute, 
											@PathVariable String fileName, 
											@RequestParam(required=false) String fallback, 
											HttpServletResponse response) {

		// The object is loaded first, and both branches below depend on whether this lookup
		// succeeded.
		CockpitHttpResponse<IBASEObject> byIdWithResponse = domain_PublicService.byIdWithResponse(entity, id, "", null);

		// Remains 403 if neither branch produces content, for example when the object lookup fails
		// and a file name is given.
		ResponseEntity<byte[]> responseEntity = new ResponseEntity<byte[]>((byte[]) null, HttpStatus.FORBIDDEN);

		// With no file name, an image named after the object id is served from the client domain.
		// If it is missing or the object is not accessible, a bundled image is served from /images
		// on the classpath instead.
		if (StringUtils.isBlank(fileName)) {
			InputStream in = null;
	
			if (byIdWithResponse.isSuccess()) {
				// The stored image is always looked up as the id with .png appended, under the
				// object's class and the attribute; for id 42 that is 42.png.
				String fileNameOrId = id+".png";
				in = FileUtils.getFileInClientDomain(userContext, byIdWithResponse.getResult().getClass(), attribute, fileNameOrId);
			}
	
			try {
	
				if (in != null) {
					HttpHeaders headers = new HttpHeaders();
	
					ContentType contentType = FileUtils.getContentType(id + ".png");
					MediaType mediaType = MediaType.parseMediaType(contentType.getMimeType());
					headers.setContentType(mediaType);
					response.setContentType(mediaType.getType());
	
					byte[] media = IOUtils.toByteArray(in);
					responseEntity = new ResponseEntity<byte[]>(media, headers, HttpStatus.OK);
	
				} else {
					// The default fallback is a 10x10 transparent image, so a missing avatar
					// renders as nothing instead of an error.
					String fallbackFile = "/images/transparent-10x10.png";
					
					// A fallback name containing .. is ignored and the default is kept, which
					// keeps the lookup below /images.
					if (StringUtils.isNotBlank(fallback) && !StringUtils.contains(fallback, "..")) {
						// overwrite fallback according to param
						fallbackFile = "/images/"+fallback;
					} 
					
					// Only paths under /images/ are read from the classpath; if the named resource
					// does not exist, in stays null and the 403 default is returned.
					if (StringUtils.startsWith(fallbackFile, "/images/")) {
						in = getClass().getResourceAsStream(fallbackFile);
					}
	
					if (in != null) {
						HttpHeaders headers = new HttpHeaders();
	
						ContentType contentType = FileUtils.getContentType(fallbackFile);
						MediaType mediaType = MediaType.parseMediaType(contentType.getMimeType());
						headers.setContentType(mediaType);
						response.setContentType(mediaType.getType());
	
						byte[] media = IOUtils.toByteArray(in);
						responseEntity = new ResponseEntity<byte[]>(media, headers, HttpStatus.OK);
					}
				}
			} catch (IOException e) {
				// A read error is printed and the method returns whatever response was built
				// before the failure, normally the 403 default.
				e.printStackTrace();
			} finally {
				// Closes whichever stream was opened, the client-domain file or the classpath
				// resource, on every path through the try.
				IOUtils.closeQuietly(in);
			}
		} else if (byIdWithResponse.isSuccess()) {
			// The id is looked up as a post; only when no post exists is it tried as a CMS page. A
			// page is not searched if a post with the id exists but has no matching attachment.
			CONTENT_Post post = cONTENT_PostRepository.getById(id);
			if (post != null) {
				for (CONTENT_Document attachment : post.getAttachments()) {
					// The path segment is compared against the attachment's file name with every
					// dot replaced by an underscore, so report.v2.pdf is matched by report_v2_pdf.
					// The first match wins.
					if (StringUtils.equals(attachment.getFileName().replace(".", "_"), fileName)) {
						// The ACL check in handleDownload is skipped because access was already
						// checked by loading the owning object above.
						return returnContent(response, attachment.getId(), null, null, null, false, true);
					}
				}
			} else {
				// no post found, look for a page with this id
				CMS_Page page = cMS_PageRepository.getById(id);
				if (page != null) {
					for (CONTENT_Document attachment : page.getAttachments()) {
						if (StringUtils.equals(attachment.getFileName().replace(".", "_"), fileName)) {
							return returnContent(response, attachment.getId(), null, null, null, false, true);
						}
					}
				}
			}
		}	
		return responseEntity;
	}

	/**
	 * FILE UPLOAD TO CONTENTAPP
	 * Uploads a content that is not yet assigned to an existing object and
	 * returns the reference to the uploaded content.
	 * 
	 * @param request
	 * @param contextKey
	 * @param contextId
	 * @return
	 */
	@RequestMapping(value="/upload", method=RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<ObjectRef>> uploadWithoutObject(
												MultipartHttpServletRequest request, 
												@RequestParam(required=false) String contextKey,
												@RequestParam(required=false) String contextId) {

		// The activity is logged before delegation, so uploads through this endpoint are logged
		// twice, once here and once in the full upload handler.
		userEventLoggingQueue.logActivity("BASEREST00001_REST", new String[]{"POST", "uploadWithoutObject",""});
		// Uploads against a comment's attachments with a generated id of c365tmp- plus 20 random
		// alphanumerics. That prefix lets the handler skip the existence check for an object that
		// is not yet saved.
		return uploadForObject(request, "module_1_1-comm-comm_comment", "c365tmp-"+RandomStringUtils.randomAlphanumeric(20), "attachments", contextKey, contextId, null);
	}	
	
	/**
	 * FILE UPLOAD TO CONTENTAPP
	 * Uploads a content and stores it under the attribute propertyName of the object.
	 * 
	 * @param request
	 * @param entity
	 * @param idOrReference
	 * @param propertyName
	 * @param contextKey
	 * @param contextId
	 * @param dir
	 * @return
	 */
	@RequestMapping(value="/{entity}/{idOrReference}/{propertyName}/upload", method=RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<ObjectRef>> uploadForObject(
			MultipartHttpServletRequest request, 
			@PathVariable String entity, 
			@PathVariable String idOrReference, 
			@PathVariable String propertyName,
			@RequestParam(required=false) String contextKey,
			@RequestParam(required=false) String contextId,
			@RequestParam(required=false) String dir) {
		// Delegates with a null subformProp; the full handler's behaviour does not depend on that
		// segment.
		return uploadForObject(request, entity,idOrReference, propertyName, null, contextKey , contextId , dir);
	}		

	/**
	 * FILE UPLOAD TO CONTENTAPP
	 * Uploads a content and stores it under the attribute propertyName of the object.
	 * Objects whose idOrReference starts with "c365tmp-" do not need to exist yet.
	 * 
	 * @param request
	 * @param entity
	 * @param idOrReference
	 * @param propertyName
	 * @param subformProp
	 * @param contextKey
	 * @param contextId
	 * @param dir
	 * @return
	 */
	@SuppressWarnings({ "unused", "null" })
	@RequestMapping(value="/{entity}/{idOrReference}/{propertyName}/{subformProp}/upload", method=RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<ObjectRef>> uploadForObject(
			MultipartHttpServletRequest request, 
			@PathVariable String entity, 
			@PathVariable String idOrReference, 
			@PathVariable String propertyName,
			@PathVariable String subformProp,
			@RequestParam(required=false) String contextKey,
			@RequestParam(required=false) String contextId,
			@RequestParam(required=false) String dir) {
		
		CockpitRestResponse<ObjectRef> restResponse = new CockpitRestResponse<ObjectRef>();
		// Logs the entity, id and attribute of every upload attempt before any validation.
		userEventLoggingQueue.logActivity("BASEREST00001_REST", new String[]{"POST", "uploadForObject","?entity="+entity+"&id="+idOrReference+"&attr="+propertyName});
		
        MultipartFile multiPartFile = null;
        // The file must arrive as a multipart part named file in a
        // DefaultMultipartHttpServletRequest; any other request type or part name leads to 400.
        if (request != null && request instanceof DefaultMultipartHttpServletRequest) {
			DefaultMultipartHttpServletRequest defaultMultipartRequest = ((DefaultMultipartHttpServletRequest)request);
			multiPartFile = defaultMultipartRequest.getFile("file");
		}
        
		if (multiPartFile == null) {
			// error in upload
			restResponse.setMessage("No file part was found in the request (we expect a Multipart request)");
			return new ResponseEntity<CockpitRestResponse<ObjectRef>>(restResponse, HttpStatus.BAD_REQUEST);
		}
		
		Object instance = null;
		// The entity path segment must name a known adapter class; its instance is used only for
		// its class when calling handleUpload.
		instance = CockpitAdapterConverter.getAdapterInstanceForClassName(entity, true);
		if (instance == null) {
			restResponse.setMessage("Invalid entity: " + entity);
			return new ResponseEntity<CockpitRestResponse<ObjectRef>>(restResponse, HttpStatus.FORBIDDEN);
		}

		CockpitHttpResponse<IBASEObject> dataInstance = null;
		// Ids starting with c365tmp- are treated as not yet saved and skip the lookup. Any other
		// id must resolve to an object the user can access, or the upload stops with 404.
		if (!StringUtils.startsWith(idOrReference, "c365tmp-")) {
			dataInstance = domain_PublicService.byIdWithResponse(entity, idOrReference, null, null);
			if (!dataInstance.isSuccess()) {
				// object was not found
				return new ResponseEntity(HttpStatus.NOT_FOUND);
			}
		}
		
		try {
			InputStream inputStream = multiPartFile.getInputStream();
			String name = multiPartFile.getOriginalFilename();
			// Re-reads the original file name's characters as ISO-8859-1 bytes and decodes them as
			// UTF-8. This turns a UTF-8 name that was decoded as Latin-1, such as Ã¤ for the bytes
			// C3 A4, back into ä.
			name = new String(name.getBytes("ISO-8859-1"), "UTF-8");
			String contentType = multiPartFile.getContentType();
			long size = multiPartFile.getSize();
			// The default limit is 20 MiB (20 × 1024 × 1024 bytes). Users who are not regular
			// users get 5 MiB, and domain admins get 50 MiB plus advanced file types. The admin
			// check runs last, so it wins when both apply.
			long maxFileSizeBytes = 20971520L;
			boolean allowAdvancedTypes = false;
			
			// limit to 5MB for users that are not regular users
			if (!userContext.isRegularUser()) {
				maxFileSizeBytes = 5242880L;
			}
			
			// limit to 50MB for domain administrators
			if (userContext.isDomainAdmin()) {
				// admins are allowed to upload bigger files
				maxFileSizeBytes = 52428800L;
				allowAdvancedTypes = true;
			}
			
			// Check file size
			if (size > maxFileSizeBytes) {
				restResponse.addPostFormAction(CockpitFormActionHelper.notify("You are not allowed to upload this file as the file size exceeds the maximum allowed size.", "DANGER"));
				// The stream is closed on each early return; on the success path it is handed open
				// to handleUpload.
				IOUtils.closeQuietly(inputStream);
				return new ResponseEntity<CockpitRestResponse<ObjectRef>>(restResponse, HttpStatus.BAD_REQUEST);
			}
			
			// Validate file type with additional file content checks
			NativeFileValidationService fileValidation = new NativeFileValidationService();
			try { 
				// Checks the file's type, including its content, and rejects disallowed types with
				// InvalidFileTypeException. Its message is returned to the client as a DANGER
				// notification with status 400.
				fileValidation.processFileUpload(multiPartFile, allowAdvancedTypes);
			} catch (NativeFileValidationService.InvalidFileTypeException e) {
				restResponse.addPostFormAction(CockpitFormActionHelper.notify(e.getMessage(), "DANGER"));
				IOUtils.closeQuietly(inputStream);
				return new ResponseEntity<CockpitRestResponse<ObjectRef>>(restResponse, HttpStatus.BAD_REQUEST);
			}
			
			// get the metadata for the referenced entity
			ICockpitMetaData refClassMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
			// Stores the stream under propertyName of the object or the temporary id. The optional
			// search carries the cleaned dir for vFiles uploads.
			CockpitHttpResponse<ICONTENT_BaseObject> uploadedContentResponse = content_Service.handleUpload(
					instance.getClass(), 
					refClassMetaData, 
					idOrReference,
					propertyName, 
					inputStream, 
					name, 
					contentType, 
					size,
					contextKey,
					contextId,
					getAsSearch(propertyName, dir)
				);	
			
			ICONTENT_BaseObject uploadedContent = null;
			
			// get details about the upload
			if ((uploadedContentResponse.isSuccess() && uploadedContentResponse != null && uploadedContentResponse.getResult() != null) && uploadedContentResponse.getResult() instanceof ICONTENT_BaseObject) {
				uploadedContent = uploadedContentResponse.getResult();
			}

			// Success is taken from the service response. The ObjectRef's uri /contentapp/ plus
			// the id points at the GET download-by-id endpoint of this controller.
			if (uploadedContentResponse.isSuccess()) {
				restResponse.setSuccess(true);
				if (uploadedContent != null) {
					ObjectRef ref = new ObjectRef(uploadedContent.getId());
					ref.setObjname(uploadedContent.getFileName());
					ref.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(uploadedContent));
					ref.setUri("/contentapp/" + uploadedContent.getId());
					restResponse.setResult(ref);
				}
			}
		} catch (IOException e) {
			// An IOException is reported only in the message; the response below is still 200 with
			// success left unset.
			restResponse.setMessage(e.getMessage());
		}
		
		return new ResponseEntity<CockpitRestResponse<ObjectRef>>(restResponse, HttpStatus.OK);
	}


	/**
	 * Builds a search carrying the target directory only when uploading to the vFiles attribute
	 * with a non-blank dir; otherwise it returns null. After removeInvalidChars, every .. is
	 * removed, so a dir of x..y becomes xy.
	 */
	private CockpitSearch getAsSearch(String propertyName, String dir) {
		CockpitSearch searchDetails = null;
		if (StringUtils.equals(propertyName, "vFiles") && StringUtils.isNotBlank(dir)) {
			searchDetails = new CockpitSearch();
			String dirCleaned = StringUtils.removeInvalidChars(dir);
			dirCleaned = dirCleaned.replace("..", "");
			searchDetails.addParam("dir", dirCleaned);
		}
		return searchDetails;
	}
}
