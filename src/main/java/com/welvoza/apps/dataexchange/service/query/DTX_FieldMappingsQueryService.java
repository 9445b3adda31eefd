/*
 * Answers the "fieldmappings" query by listing the fields on both sides of a transfer profile as
 * result rows, and offers help text pointing to that query in the query tool. runQuery loads the
 * object named by the search's entity and object id. When that object is a transfer profile with
 * both contexts set, runQuery fills one group: for each side an expression row, then the sync
 * field rows built by processFields. processFields also adds one filter group per side to the
 * shared resultWithGroups, so each call changes both the group and the overall result. Every row
 * carries the custom fields "fieldFor" (from or to) and "transfertype", which mark the side and
 * direction it belongs to.
 */
package com.welvoza.apps.dataexchange.service.query;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import io.promind.adapter.facade.utils.UserContextClientType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFilterGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.ICockpitResultFilterGroup;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dtx_FieldMappingsQueryService")
public class DTX_FieldMappingsQueryService implements ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by Spring; runQuery uses it to load the transfer profile by entity and id.
     */
    @Autowired
    private ClassManager classManager;

    @Override
    public Help getHelp() {

        // The snippet id "fieldmappings" matches the query name runQuery answers to, and the
        // snippet is tied to the expression "$dtx.fieldmappings".
        Help help = new Help("dtx");
        HelpContent content = new HelpContent(HelpContentType.QUERY, "Anwesenheitsübersicht", "Attendence Overview");
        content.createSnnippet(SnippetType.QUERYTOOL, "fieldmappings", "Feldmappings", "Field mappings", "$dtx.fieldmappings");
        help.addContent(content);
        return help;
    }

    @Override
    public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
        // Returns false for every query name, search, client type and authentication state.
        return false;
    }



    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        // The result is empty when the query name is not "fieldmappings" or the search has no
        // object id; otherwise it holds exactly one group.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        if(StringUtils.equals(queryName, "fieldmappings")) {
            CockpitResultGroup group = new CockpitResultGroup();
            group.setTitle("fieldmappings");
            CockpitRestDefault entry = null;
            // The group is added once an id is present, even if the object is missing, is not a
            // transfer profile or lacks a context; in those cases it holds no rows.
            if(StringUtils.isNotBlank(search.getObjidAsString())) {

                IBASE_Object objResponse = classManager.getObjectById(search.getEntity(), search.getObjidAsString(), false);
                if(objResponse != null && objResponse instanceof IDTX_TransferProfile) {

                    IDTX_TransferProfile transferProfile = (IDTX_TransferProfile) objResponse;
                    IDTX_ContentProviderContext context1 = transferProfile.getContext1();
                    IDTX_ContentProviderContext context2 = transferProfile.getContext2();
                    // Both contexts are required: the group pairs the from side (context1) with
                    // the to side (context2).
                    if(context1!=null && context2!=null) {

                        // Rows are added in this order: the from-side expression row, the
                        // from-side fields, the to-side expression row, then the to-side fields.
                        Map<String,Object> customFields = Maps.newHashMap();
                        customFields.put("fieldFor", "from");
                        customFields.put("transfertype", "F2_TAKES_EXPR");
                        String mlTitle = "Expression > > >";
                        entry = new CockpitRestDefault();
                        entry.setTitle(mlTitle);
                        // Copies fieldFor and transfertype onto the row; a HashMap gives these
                        // pairs no fixed order.
                        for(Entry<String,Object> customField : customFields.entrySet()) {
                            entry.addCustomField(customField.getKey(), customField.getValue());
                        }
                        // The expression row lists the ids of all item types of context1 under
                        // itemTypesfrom, which is the key that the from-side filter group
                        // identifier "customFields.itemTypesfrom" points at.
                        List<String> itemTypeIds = Lists.newArrayList();
                        for(ICCM_ItemType itemType : context1.getDxtypes()) {
                            itemTypeIds.add(itemType.getId());
                        }
                        entry.addCustomField("itemTypesfrom", itemTypeIds);
                        group.addData(entry);

                        // processFields copies these two pairs onto every field row it adds for
                        // context1, and filters those rows by the profile's first context item
                        // type.
                        customFields = Maps.newHashMap();
                        customFields.put("fieldFor", "from");
                        customFields.put("transfertype", "F2_TAKES_F1");
                        processFields(resultWithGroups, group, context1, transferProfile.getContextItemType1(), customFields);

                        customFields = Maps.newHashMap();
                        customFields.put("fieldFor", "to");
                        customFields.put("transfertype", "F1_TAKES_EXPR");
                        mlTitle = "< < < Expression";
                        entry = new CockpitRestDefault();
                        entry.setTitle(mlTitle);
                        for(Entry<String,Object> customField : customFields.entrySet()) {
                            entry.addCustomField(customField.getKey(), customField.getValue());
                        }
                        // Same as the from side, but it uses context2's item types under
                        // itemTypesto.
                        itemTypeIds = Lists.newArrayList();
                        for(ICCM_ItemType itemType : context2.getDxtypes()) {
                            itemTypeIds.add(itemType.getId());
                        }
                        entry.addCustomField("itemTypesto", itemTypeIds);
                        group.addData(entry);

                        // The to-side field rows get fieldFor "to" and transfertype F1_TAKES_F2,
                        // and they are filtered by the profile's second context item type.
                        customFields = Maps.newHashMap();
                        customFields.put("fieldFor", "to");
                        customFields.put("transfertype", "F1_TAKES_F2");
                        processFields(resultWithGroups, group, context2, transferProfile.getContextItemType2(), customFields);

                    }

                }
                groupList.add(group);
            }

        }

        return groupList;
    }

    /**
     * Does nothing when context is null. Otherwise it adds one filter group, with a child for each
     * item type of the context, to resultWithGroups. It then adds a row to group for each sync
     * field in the context's default pull field group. When that field group is null, only the
     * filter group is added.
     */
    private void processFields(CockpitSearchResultWithGroups resultWithGroups, CockpitResultGroup group, IDTX_ContentProviderContext context, ICCM_ItemType contextItemType, Map<String,Object> customFields) {
        if(context != null) {

            // custom field id -> ids of the item types that define it
            Map<String,List<String>> customFieldsForItemTypes = Maps.newHashMap();
            // Points at the list last used in the loop below. After the loop it is non-null only
            // if some item type defined at least one custom field, and the else branch further
            // down depends on that.
            List<String> itemTypeIds = null;

            ICockpitResultFilterGroup filterGroup = new CockpitResultFilterGroup();
            filterGroup.setTitle("Filter in " + customFields.get("fieldFor"));
            // Evaluates to customFields.itemTypesfrom or customFields.itemTypesto, which matches
            // the item-type list key each row carries for the same side.
            filterGroup.setItemIdentifier("customFields.itemTypes" + customFields.get("fieldFor"));
            for(ICCM_ItemType itemType : context.getDxtypes()) {
                CockpitResultGroup childGroup = new CockpitResultGroup();
                childGroup.setTitle(itemType.getSubjectMLString());
                childGroup.setItemIdentifier(itemType.getId());
                filterGroup.addChild(childGroup);

                // Builds the map from custom field to item types. Example: field cf1 defined in
                // item types A and B gives cf1 -> [A, B]. A type that lists a field twice adds its
                // id twice.
                for(IBASE_CustomField customField: itemType.getCustomFieldDefinitions()) {
                    if(!customFieldsForItemTypes.containsKey(customField.getId())) {
                        itemTypeIds = Lists.newArrayList();
                        customFieldsForItemTypes.put(customField.getId(), itemTypeIds);
                    }
                    itemTypeIds = customFieldsForItemTypes.get(customField.getId());
                    itemTypeIds.add(itemType.getId());
                }
            }
            // The filter group is added even when the context has no item types, in which case it
            // has no children.
            resultWithGroups.addFilterGroup(filterGroup);

            if(context.getDxdefaultfieldgrouppull()!=null) {
                for(IDTX_SyncField syncField : context.getDxdefaultfieldgrouppull().getDxfields()) {

                    CockpitRestDefault entry = new CockpitRestDefault();
                    entry.setCockpitId(syncField.getId());
                    // The title starts as the German subject and falls back to the trimmed
                    // objname. A linked custom field then overrides it with its subject or, when
                    // that is blank, with its external record id.
                    entry.setTitle(syncField.getSubjectMLString_de());
                    if(StringUtils.isBlank(entry.getTitle())) {
                        entry.setTitle(StringUtils.trim(syncField.getObjname()));
                    }
                    if(syncField.getCustomField()!=null) {
                        if(StringUtils.isNotBlank(syncField.getCustomField().getSubjectMLString())) {
                            entry.setTitle(syncField.getCustomField().getSubjectMLString());
                        } else {
                            entry.setTitle(syncField.getCustomField().getObjexternalcontentproviderrecordid());
                        }
                        if(syncField.getCustomField().getFieldType()!=null) {
                            // mlTitle is the localized label found under
                            // base_CustomFieldType_<enum name> and may be null. customFieldId is
                            // added only when a field type is set.
                            String mlTitle = ResourcesUtil.getPropertyValueOrNull("base_CustomFieldType_" + syncField.getCustomField().getFieldType().name());
                            entry.addCustomField("fieldType", syncField.getCustomField().getFieldType().name(), mlTitle, null, null, null);
                            entry.addCustomField("customFieldId", syncField.getCustomField().getId());
                        }
                        // The lookup uses syncField.getCustomFieldId rather than the linked
                        // field's getId. A row whose id is defined by no item type gets no
                        // item-type list.
                        if(customFieldsForItemTypes.containsKey(syncField.getCustomFieldId())) {
                            entry.addCustomField("itemTypes" + customFields.get("fieldFor"), customFieldsForItemTypes.get(syncField.getCustomFieldId()));
                        }
                    } else {
                        // A sync field without a custom field gets every item type id of the
                        // context, but only when the mapping loop above ran at least once.
                        if(itemTypeIds!=null) {
                            List<String> contextItemTypeIds = Lists.newArrayList();
                            for(ICCM_ItemType itemType : context.getDxtypes()) {
                                contextItemTypeIds.add(itemType.getId());
                            }
                            entry.addCustomField("itemTypes" + customFields.get("fieldFor"), contextItemTypeIds);
                        }
                    }
                    // The side markers are copied after the field-specific pairs.
                    for(Entry<String,Object> customField : customFields.entrySet()) {
                        entry.addCustomField(customField.getKey(), customField.getValue());
                    }

                    // Without a context item type every row is kept. With one, a row is kept only
                    // when its custom field id is defined by that item type, so rows without a
                    // custom field are dropped. Example: with item type A, the mapping cf1 -> [A,
                    // B] keeps the cf1 row, and cf2 -> [B] drops it.
                    if(contextItemType==null) {
                        group.addData(entry);
                    } else {
                        List<String> customFieldsInTypes = customFieldsForItemTypes.get(syncField.getCustomFieldId());
                        if( customFieldsInTypes != null && syncField != null && syncField.getCustomFieldId() != null && customFieldsInTypes.contains(contextItemType.getId())) {
                            group.addData(entry);
                        }
                    }

                }

            }
        }
    }


}
