/*
 * Exposes poll operations to form and expression callers. It reads and writes a single response
 * entry's values, identified by response id and question id, and lists a question's allowed values
 * from its entry definition. It also creates a poll from the entries carrying a tag. The
 * form-support methods parse the request body into a map and need both the "responseId" and
 * "questionId" keys. Lookups and updates go through POLL_Service, while newPollForTag works with
 * the tag and poll repositories and a named query directly.
 */
package com.welvoza.apps.poll.service;

import com.welvoza.server.core.converter.module_1_1.poll.POLL_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.forms.ICockpitFormDataSupport;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.poll.poll_poll.IPOLLPoll;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.utils.ClassUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("poll_PublicService")
public class POLL_PublicService extends CockpitPublicServiceBase implements ICockpitFormDataSupport {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(POLL_PublicService.class);

	@Autowired 
	private POLL_Service 				poll_Service;
	
	@Autowired 
	private TAG_TagRepository 			tAG_TagRepository;
	
	@Autowired 
	private POLL_PollRepository 		pOLL_PollRepository;
	
	@Autowired 
	private BASE_QueryService 			base_QueryService;

	
	public POLL_PublicService() {}
	
	
	public Help getHelp() {
		// No help content is provided, so callers always receive null.
		return null;
	}
	
	public Object getResponseValue(String responseId, String questionId, String attrId) {
		// An attrId starting with "instance." reads a property of the entry object itself through
		// its getter, using the text after the prefix; for example "instance.name" reads "name".
		// Any other attrId is looked up in the entry's response data map. An unknown entry, a null
		// map or a missing key yields null.
		IPOLL_ResponseEntry response = poll_Service.getResponse(responseId, questionId, false);
		Object responseValue = null;
		if (response != null) {
			if (StringUtils.startsWith(attrId, "instance.")) {
				String attrIdField = StringUtils.substringAfter(attrId, "instance.");
				responseValue = ClassUtils.invokeGetterMethod(response, attrIdField);
			}
			else {
				Map<String, Object> responseData = poll_Service.getResponseData(response);
				if (responseData != null && responseData.containsKey(attrId)) {
					responseValue = responseData.get(attrId);
				}
			}
		}
		return responseValue;
	}
	
	
	@Override
	public IBASE_Object getFormDataInstance(Object instance,  String requestBody) {
		IPOLL_ResponseEntry response = null;
		IBASE_Object result = null;
		Map<String, Object> variables = null;
		try {
			// Any exception is swallowed and yields null. This covers a malformed body, and also a
			// null value under either key, where toString throws.
			variables = CockpitRestUtils.processBodySingle(requestBody);
			if (variables.containsKey("responseId") && variables.containsKey("questionId")) {
				response = poll_Service.getResponse(variables.get("responseId").toString(), variables.get("questionId").toString(), true);
				// Only a non-null state group other than OPEN or INPROGRESS discards the entry. An
				// entry with no parent response, or a response with a null state, is returned
				// unchanged.
				if (response != null && response.getForResponse() != null && response.getForResponse().getCurrentstategroup() != null) {
					switch (response.getForResponse().getCurrentstategroup()) {
						case OPEN:
						case INPROGRESS:
							break;
						default:
							response = null;
							break;
					}
				}
				result = response;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	@Override
	public boolean isAccessAllowed(Object instance,  String requestBody) {
		Map<String, Object> variables = null;
		try {
			variables = CockpitRestUtils.processBodySingle(requestBody);
			// The decision is delegated to POLL_Service. A missing key or a parse failure denies
			// access instead of throwing.
			if (variables.containsKey("responseId") && variables.containsKey("questionId")) {
				return poll_Service.isAccessAllowed(variables.get("responseId").toString(), variables.get("questionId").toString(), true);
			}
			else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * The lookup and the update run in one transaction; an entry that cannot be found is silently
	 * ignored.
	 */
	@Transactional
	public void updateResponseValue(String responseId, String questionId, String attrId, Object value) {
		IPOLL_ResponseEntry response = poll_Service.getResponse(responseId, questionId, true);
		if (response != null) {
			poll_Service.updateResponseValue(response, attrId, value);
		}
	}
	
	
	/**
	 * Navigates entryDefinition[attrId]["allowedValues"], which is expected to be a list of maps
	 * with optional "key", "name" and "description". Non-map elements are skipped, and the result
	 * is empty rather than null when anything along the path is missing. For example, {"color":
	 * {"allowedValues": [{"key": "r", "name": "Red"}]}} with attrId "color" gives one value with
	 * key r, name Red and no description.
	 */
	public List<CockpitAttrValue> getResponseAllowedValuesList(String questionId, String attrId) {
		List<CockpitAttrValue> allowedEntries = Lists.newArrayList();
		Map<String, Object> entryDefinition = poll_Service.getEntryDefinition(questionId);
		if (entryDefinition != null && entryDefinition.containsKey(attrId)) {
			Object property = entryDefinition.get(attrId);
			if (property != null && property instanceof Map<?, ?>) {
				Map<String, Object> propertyDetails = (Map<String, Object>)property;
				if (propertyDetails != null && propertyDetails.containsKey("allowedValues")) {
					Object allowedValuesObject = propertyDetails.get("allowedValues");
					if (allowedValuesObject != null && allowedValuesObject instanceof List<?>) {
						List<Object> allesValuesList = (List<Object>)allowedValuesObject;
						for (Object allesValuesListEntry : allesValuesList) {
							CockpitAttrValue allowedValue = null;
							if (allesValuesListEntry != null && allesValuesListEntry instanceof Map<?,?>) {
								Map<String, Object> allowedValuesMap = (Map)allesValuesListEntry;
								allowedValue = new CockpitAttrValue();
								if (allowedValuesMap.containsKey("key"))
									allowedValue.setKey(allowedValuesMap.get("key").toString());
								if (allowedValuesMap.containsKey("name"))
									allowedValue.setName(allowedValuesMap.get("name").toString());
								if (allowedValuesMap.containsKey("description"))
									allowedValue.setDescription(allowedValuesMap.get("description").toString());
								allowedEntries.add(allowedValue);
							}
						}
					}
				}
			}
		}
		return allowedEntries;
	}
	
	/**
	 * Creates a new Poll and assigns POLL_Entries to it, based on a Tag for the entries (creates a Poll based on the tag)
	 * @param tagIdOrKey (mandatory): the Tag which will find the POLL_Entries
	 * @param titleDE (mandatory): the Title for the new POLL
	 * @param descriptionDE (optional): the Description for the new POLL
	 * @param additionalData (optional): may define optional metadata to be used on the new poll.
	 * @return CockpitHttpResponse
	 */
	public CockpitHttpResponse<IPOLLPoll> newPollForTag(Object tagIdOrKey, String titleDE, String descriptionDE, Object additionalData) {
		// Returned without a result when the tag argument is null, the tag is not found, or the
		// query finds no entries; no poll is saved in these cases.
		CockpitHttpResponse<IPOLLPoll> response = new CockpitHttpResponse<IPOLLPoll>();
		// Keyed by item identifier so that only the first entry per identifier is added. If the
		// query returns two entries with identifier Q1, only the first joins the poll. The stored
		// version value is recorded, but only the keys are consulted.
		Map<String, String> pollEntryIdentifiersMap = Maps.newHashMap();
		if (tagIdOrKey != null) {
			ITAG_Tag tag = tAG_TagRepository.getByExternalKeyOrObjectRef(tagIdOrKey.toString());
			if (tag != null) {
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("tag", tag);
				List<POLL_Entry> pollEntriesByTag = base_QueryService.runNamedQuery("poll_Entry.byTag", queryParams);
				if (pollEntriesByTag != null && !pollEntriesByTag.isEmpty()) {
					POLL_Poll poll = pOLL_PollRepository.getNewWithDefaults();
					for (POLL_Entry pollEntry : pollEntriesByTag) {
						String pollEntryIdentifier = pollEntry.getItemIdentifier();
						String pollEntryVersion = pollEntry.getObjexternalcontentproviderrecordid();
						if (!pollEntryIdentifiersMap.containsKey(pollEntryIdentifier)) {
							poll.addPollEntries(pollEntry);
							pollEntryIdentifiersMap.put(pollEntryIdentifier, pollEntryVersion);
						}
					}
					poll.setSubjectMLString_de(titleDE);
					poll.setDescriptionMLString_de(descriptionDE);
					// The optional metadata is applied through the inherited updateFromMap after
					// the title and description have been set.
					updateFromMap(poll, additionalData);
					pOLL_PollRepository.save(poll);
					// Flushing pushes the insert to the database now, so persistence errors
					// surface here rather than after the poll has been converted and returned.
					pOLL_PollRepository.flush();
					IPOLLPoll pollBase = POLL_AdapterConverter.convertToAdapter(poll, null);
					response.setResult(pollBase);
				}
			}  
		}
		return response;
	}

}
