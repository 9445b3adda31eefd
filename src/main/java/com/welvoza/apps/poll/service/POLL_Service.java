/*
 * Manages polls: it builds a poll from the entries tagged with a given tag, opens a response to
 * that poll for a target object, and reads and writes the per-question answers (response entries)
 * that link a response to a poll entry. Each answer's data is kept as a JSON string;
 * getResponseData parses it into a map, and updateResponseValue either merges one attribute into
 * that map or sets a property on the entry directly, then saves. getResponse finds the single
 * answer for a response/entry pair, or creates it, so callers normally call it before
 * updateResponseValue. Records are loaded through the injected repositories, the named-query
 * service and the class manager, which resolves object reference strings.
 */
package com.welvoza.apps.poll.service;

import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.repository.module_1_1.poll.poll_entry.POLL_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_responseentry.POLL_ResponseEntryRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the Spring bean poll_Service; every collaborator is field-injected, so the service
 * only works when created by the container.
 */
@Service("poll_Service")
public class POLL_Service extends CockpitPublicServiceBase implements IPOLL_Service {

    // -----------------------------------------------------------------------------------------------------------------
    // FIELDS
    // -----------------------------------------------------------------------------------------------------------------
    private static final long       serialVersionUID            = 1L;
    /**
     * Used only to warn when a response/entry pair has more than one stored answer.
     */
    private static final Logger     LOGGER                      = LoggerFactory.getLogger(POLL_Service.class);

    /**
     * Supplies the current assignment that updateResponseValue records as the resolver of an
     * answer.
     */
    @Autowired
    private UserContextUtil         userContext;

    /**
     * Resolves a reference string to a domain object; used as the fallback tag lookup and to find
     * the target of a new response.
     */
    @Autowired
    private ClassManager            classManager;

    @Autowired
    private POLL_EntryRepository pOLL_EntryRepository;

    @Autowired
    private POLL_ResponseRepository pOLL_ResponseRepository;

    @Autowired
    private POLL_ResponseEntryRepository pOLL_ResponseEntryRepository;

    @Autowired
    private POLL_PollRepository         pOLL_PollRepository;

    @Autowired
    private TAG_TagRepository            tAG_TagRepository;

    @Autowired
    private BASE_QueryService            base_QueryService;


    // -----------------------------------------------------------------------------------------------------------------
    // HELP
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public Help getHelp() {
        return null;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // UTILITIES
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public List<IPOLL_ResponseEntry> responseDetails(IBASE_Object instance) {
        // Always returns a list, never null; an instance that is null or is not a response gives
        // an empty list.
        List<IPOLL_ResponseEntry> entries = Lists.newArrayList();
        if (instance != null && instance instanceof IPOLL_Response) {
            IPOLL_Response response = (IPOLL_Response)instance;
            // Query-by-example: only forResponse is set, so every answer belonging to the response
            // matches, whatever its entry.
            POLL_ResponseEntry example = new POLL_ResponseEntry(false);
            example.setForResponse(response);
            List<POLL_ResponseEntry> responseEntries = pOLL_ResponseEntryRepository.find(example, AccessFor.FIND_INTERNAL);
            for(POLL_ResponseEntry responseEntry : responseEntries) {
                entries.add(responseEntry);
            }
        }
        return entries;
    }

    @Override
    public boolean isAccessAllowed(String responseId, String entryId, boolean createIfEmpty) {
        // Both records are looked up by id; access is granted exactly when both exist.
        IPOLL_Response response     = pOLL_ResponseRepository.getById(responseId);
        IPOLL_Entry entry           = pOLL_EntryRepository.getById(entryId);

        if (response != null &&
            entry != null) {
            return true;
        }
        return false;
    }

    @Override
    public IPOLL_ResponseEntry getResponse(String responseId, String entryId, boolean createIfEmpty) {
        IPOLL_ResponseEntry responseEntry = null;
        IPOLL_Response response     = pOLL_ResponseRepository.getById(responseId);
        IPOLL_Entry entry           = pOLL_EntryRepository.getById(entryId);

        if (response != null &&
            entry != null) {
            // The example sets both entry and response, so at most the answers for this one
            // question in this one response match.
            POLL_ResponseEntry example = new POLL_ResponseEntry(false);
            example.setForEntry(entry);
            example.setForResponse(response);
            List<POLL_ResponseEntry> entries = pOLL_ResponseEntryRepository.find(example, AccessFor.FIND_INTERNAL);
            if (entries.isEmpty()) {
                // With no stored answer and createIfEmpty false, the method returns null, as it
                // does when either id is unknown.
                if (createIfEmpty) {
                    responseEntry = pOLL_ResponseEntryRepository.getNewWithDefaults();
                    responseEntry.setForEntry(entry);
                    responseEntry.setForResponse(response);
                    // The new answer is saved without events before it is returned, so a second
                    // call for the same pair finds it instead of creating another.
                    pOLL_ResponseEntryRepository.saveAndNoEvents((POLL_ResponseEntry) responseEntry);
                }
            } else if (entries.size() == 1) {
                responseEntry = entries.get(0);
            } else if (entries.size() > 1) {
                // Duplicates are tolerated rather than rejected: the first result from find is
                // used and a warning is logged.
                responseEntry = entries.get(0);
                LOGGER.warn("Found {} response entries for response {} and question {}. We return the first one.", entries.size(), responseId, entryId);
            }
        }
        return responseEntry;
    }

    @Override
    public Map<String, Object> getResponseData(IPOLL_ResponseEntry response) {
        // The default is a mutable HashMap, which updateResponseValue writes into; null input,
        // data that is not JSON or a parse failure all return this empty map.
        Map<String, Object> responseData = Maps.newHashMap();
        if (response != null &&
            JsonUtils.isJson(response.getResponseData())) {
            try {
                responseData = CockpitRestUtils.processBodySingle(response.getResponseData());
            } catch(Exception e) {
                // unparsable data yields an empty map
            }
        }
        return responseData;
    }

    @Override
    @Transactional
    public void updateResponseValue(IPOLL_ResponseEntry response, String attrId, Object value) {
        String responseJson = null;
        // An attrId of the form "instance.<field>" targets a property of the answer entity itself;
        // any other attrId becomes a key in its JSON data.
        if (StringUtils.startsWith(attrId, "instance.")) {
            String attrIdField = StringUtils.substringAfter(attrId, "instance.");
            // currentstategroup takes an enum, so value.toString() must be the exact name of a
            // STATE_statusgroup constant; valueOf throws on any other text, and a null value fails
            // at toString.
            if (StringUtils.equals(attrIdField, "currentstategroup")) {
                ClassUtils.invokeSetterMethod(response, attrIdField, STATE_statusgroup.valueOf(value.toString()), STATE_statusgroup.class, true);
            } else {
                ClassUtils.invokeSetterMethod(response, attrIdField, value);
            }
        } else {
            // The current data is read, changed and written back whole. Example: data {"q1":"a"}
            // with attrId "q2" and value "b" becomes {"q1":"a","q2":"b"}. Data that was not valid
            // JSON is replaced by a map holding only the new key.
            Map<String, Object> responseData = this.getResponseData(response);
            responseData.put(attrId, value);

            Gson gson = GsonCockpit.createDefaultPrettyPrint();
            responseJson = gson.toJson(responseData);
            response.setResponseData(responseJson);
        }
        // The answer takes the object instance of its parent response, so it stays tied to the
        // same target object.
        if (response.getForResponse() != null) {
            response.setObjectInstance(response.getForResponse().getObjectInstance());
        }
        // Every update, of either kind, stamps the current assignment and the current time as
        // resolver and resolution date.
        response.setResolvedBy(this.userContext.getCurrentAssignment());
        response.setResolutionDate(DateUtils.now());
        pOLL_ResponseEntryRepository.saveAndNoEvents((POLL_ResponseEntry) response);
    }

    @Override
    public Map<String, Object> getEntryDefinition(String entryId) {
        Map<String, Object> entryDefinition = Maps.newHashMap();
        IPOLL_Entry entry           = pOLL_EntryRepository.getById(entryId);

        // Same parsing rules as getResponseData, applied to the entry's definition: an unknown id
        // or data that is not JSON gives an empty map.
        if (entry != null &&
            entry != null &&
            JsonUtils.isJson(entry.getEntryData())) {
            try {
                entryDefinition = CockpitRestUtils.processBodySingle(entry.getEntryData());
            } catch(Exception e) {
                // unparsable data yields an empty map
            }
        }
        return entryDefinition;
    }

    @Override
    public IPOLL_Poll newPollForTag(Object tagIdOrKey, String titleDE, String descriptionDE, Object additionalData) {
        POLL_Poll poll = null;

        // A null tag argument, an unresolved tag or a tag with no entries all make the method
        // return null without saving anything.
        if (tagIdOrKey != null) {
            ITAG_Tag tag = null;

            if (tagIdOrKey.toString() != null) {
                String requestStr = tagIdOrKey.toString();
                // A typed reference has its prefix removed before the external-key lookup.
                // Example: "module_1_1-tag-tag_tag^abc" is looked up as "abc".
                if (requestStr.startsWith("module_1_1-tag-tag_tag^")) {
                    requestStr = StringUtils.substringAfter(requestStr, "^");
                }


                tag = tAG_TagRepository.getByExternalKeyOrObjectRef(requestStr);
            }

            if (tag == null &&
                tagIdOrKey.toString() != null) {
                // The fallback passes the original, unstripped string to the class manager and
                // accepts the result only if it is a tag.
                IBASE_Object tagObject = classManager.getObject(tagIdOrKey.toString());
                if (tagObject != null &&
                    tagObject instanceof ITAG_Tag) {
                    tag = (ITAG_Tag)tagObject;
                }
            }

            if (tag != null) {
                Map<String, String> pollEntryIdentifiersMap = Maps.newHashMap();

                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("tag", tag);
                // Runs the named query poll_Entry.byTag with the resolved tag as its only
                // parameter.
                List<POLL_Entry> pollEntriesByTag = base_QueryService.runNamedQuery("poll_Entry.byTag", queryParams);
                if (pollEntriesByTag != null &&
                    !pollEntriesByTag.isEmpty()) {
                    // The poll is created only once entries exist, so a tag without entries never
                    // leaves an empty poll behind.
                    poll = pOLL_PollRepository.getNewWithDefaults();

                    for(POLL_Entry pollEntry : pollEntriesByTag) {
                        String pollEntryIdentifier = pollEntry.getItemIdentifier();
                        // The version is the record id with "<identifier>_" removed. Example:
                        // identifier "Q7" and record id "Q7_3" give version "3".
                        String pollEntryVersion = pollEntry.getObjexternalcontentproviderrecordid().replace(pollEntryIdentifier + "_", "");
                        // Entries are keyed by item identifier, so only the first entry seen for
                        // each identifier joins the poll; which version that is depends on the
                        // order the named query returns.
                        if (!pollEntryIdentifiersMap.containsKey(pollEntryIdentifier)) {
                            poll.addPollEntries(pollEntry);
                            pollEntryIdentifiersMap.put(pollEntryIdentifier, pollEntryVersion);
                        }

                    }

                    poll.setSubjectMLString_de(titleDE);
                    poll.setDescriptionMLString_de(descriptionDE);
                    // Extra attributes from additionalData are applied after the German title and
                    // description, so they can overwrite them.
                    this.updateFromMap(poll, additionalData);
                    pOLL_PollRepository.save(poll);
                    // The flush writes the poll at once, so later steps in the same transaction,
                    // such as requestResponse, see it in the database.
                    pOLL_PollRepository.flush();
                }
            }

        }
        return poll;
    }

    @Override
    public IPOLL_Response requestResponse(IPOLL_Poll poll, Object forInstance, String titleDE, String descriptionDE, Object additionalData) {
        // A response is always created and saved, even when forInstance cannot be resolved; only
        // the object instance is left unset then.
        POLL_Response response = pOLL_ResponseRepository.getNewWithDefaults();
        response.setForPoll(poll);

        if (forInstance != null) {
            IBASE_Object forInstanceObj = classManager.getObject(forInstance.toString());
            if (forInstanceObj != null) {
                // Only the target's id is stored, not the object itself.
                response.setObjectInstance(forInstanceObj.getId());
            }
        }
        response.setSubjectMLString_de(titleDE);
        response.setDescriptionMLString_de(descriptionDE);

        // As with polls, additionalData is applied last and can override the title and description
        // set just above.
        this.updateFromMap(response, additionalData);
        pOLL_ResponseRepository.save(response);
        pOLL_ResponseRepository.flush();

        return response;
    }


}
