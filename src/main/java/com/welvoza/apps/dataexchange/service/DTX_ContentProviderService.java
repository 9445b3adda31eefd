/*
 * Serves two needs for content provider contexts: a named filter method that picks the contexts a
 * user may see, and an edit form built from a context's synced custom fields. invoke dispatches on
 * the filter method name and answers only "getContentProviderContextsForUser". Domain admins get
 * every context; other users get only contexts whose provider type is outside a fixed excluded
 * set. getContentProviderFieldsAsForm looks up a context by key and turns each mapped sync field
 * into a form field definition through convertCustomFieldToFormField. It then hands those
 * definitions, with the context's class metadata, to the forms service, which fills the form.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.ICockpitFilterMethod;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.FORMSFormFieldDefinitionImpl;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Not really a service :-)
 */
@Component(value = "dtx_ContentProviderService")
public class DTX_ContentProviderService implements ICockpitFilterMethod {

  @Autowired
  private UserContextUtil userContext;
  @Autowired
  private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;
  @Autowired
  private DTX_PublicService dtx_PublicService;
  @Autowired
  private BeanUtils beanUtils;
  @Autowired
  private CockpitFormsService cockpitFormsService;

  /*
   * (non-Javadoc)
   * @see com.welvoza.server.core.facade.ICockpitFilterMethod#invoke(java.lang.String, java.lang.Object[])
   */
  @Override
  public Object invoke(String filterMethod, Object... params) {

    // The name is compared case-insensitively, and any other name falls through to return null.
    if (StringUtils.equalsIgnoreCase(filterMethod, "getContentProviderContextsForUser")) {
      List<DTX_ContentProviderContext> result = Lists.newArrayList();
      for (DTX_ContentProviderContext contentProvider : dTX_ContentProviderContextRepository
          .find(AccessFor.FIND_INTERNAL)) {
        // Domain admins receive every context found, including contexts with no provider or no
        // provider type.
        if (userContext.isDomainAdmin()) {
          result.add(contentProvider);
        } else

          if (contentProvider.getDxcontentprovider() != null
              && contentProvider.getDxcontentprovider().getDxtype() != null) {
            // Contexts lacking a provider or a provider type never reach this point for
            // non-admins; for the rest, the switch drops the listed types and keeps all others.
            boolean allowType = true;

            // For example, a provider of type LDAP is excluded, while any type not named in these
            // cases reaches default and is kept.
            switch (contentProvider.getDxcontentprovider().getDxtype()) {
              case APPEXCHANGE:
              case C365LOCALDOMAIN:
              case C365REMOTEDOMAIN:
              case REMOTE:
              case PROCESSENGINE:
              case LDAP:
                allowType = false;
                break;
              default:
                allowType = true;
                break;
            }
            if (allowType)
              result.add(contentProvider);
          }
      }
      return result;
    }
    return null;
  }

  /**
   * The form is always created and returned; if no context matches the key, processFormFields is
   * never called and the form gets no fields from this method.
   */
  public CockpitForm getContentProviderFieldsAsForm(String contextKey) {
    CockpitForm form = new CockpitForm(CockpitFormType.EDIT, contextKey);

    IDTX_ContentProviderContext context = dtx_PublicService.getContextByKey(contextKey);
    if (context != null) {

      // The metadata comes from the context instance and is passed to processFormFields together
      // with the custom field definitions.
      ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForClass(context);

      List<IFORMSFormFieldDefinition> formCustomFields = Lists.newArrayList();
      // Mappings without a sync field are skipped, so the form can end up with fewer custom fields
      // than the mapping has entries.
      for (IDTX_SyncCustomFieldMapping syncField : context.getDxfieldmapping()) {
        if (syncField.getSyncField() != null)
          formCustomFields.add(convertCustomFieldToFormField(syncField.getSyncField()));
      }

      cockpitFormsService.processFormFields(null, null, form, instanceMetaData, formCustomFields,
          null);
    }
    return form;
  }

  /**
   * Builds an optional, editable text input for one sync field; its item identifier starts as the
   * sync field's id and changes only when the custom field has a field type and a non-blank
   * identifier.
   */
  private IFORMSFormFieldDefinition convertCustomFieldToFormField(IDTX_SyncField syncField) {
    IFORMSFormFieldDefinition formProperty = new FORMSFormFieldDefinitionImpl();

    formProperty.setItemIdentifier(syncField.getId());
    formProperty.setFieldControl("inputtext");
    formProperty.setIsRequired(false);
    formProperty.setIsReadonly(false);

    // Title, data type, external key and any replacement identifier are set only when both the
    // custom field and its field type are present.
    if (syncField.getCustomField() != null && syncField.getCustomField().getFieldType() != null) {
      formProperty.setFieldTitle(syncField.getCustomField().getSubjectMLString_de());
      // The type is mapped by enum constant name, so valueOf throws IllegalArgumentException if
      // BASECustomFieldType has no constant with the same name.
      formProperty.setFieldCustomFieldDataType(
          BASECustomFieldType.valueOf(syncField.getCustomField().getFieldType().name()));

      String externalKey =
          beanUtils.getObjectIdentifier(syncField.getCustomField(), false, "::");
      formProperty.setObjexternalkey(externalKey);

      // The provider record id is preferred; the custom field's external key is used only when
      // that id is blank.
      String itemIdentifier =
          syncField.getCustomField().getObjexternalcontentproviderrecordid();
      if (StringUtils.isBlank(itemIdentifier)) {
        itemIdentifier = syncField.getCustomField().getObjexternalkey();
      }

      // The identifier goes through three steps: removeSpecialCharacters, then removeButKeep with
      // a pattern that matches characters other than ASCII letters, digits and whitespace, then
      // lowering of its first character.
      if (StringUtils.isNotBlank(itemIdentifier)) {
        itemIdentifier = StringUtils.removeSpecialCharacters(itemIdentifier);
        itemIdentifier = StringUtils.removeButKeep(itemIdentifier, "[^a-zA-Z0-9\\s]");
        itemIdentifier = StringUtils.toFirstLowerCase(itemIdentifier);

        formProperty.setItemIdentifier(itemIdentifier);
      }


    }

    return formProperty;
  }

}
