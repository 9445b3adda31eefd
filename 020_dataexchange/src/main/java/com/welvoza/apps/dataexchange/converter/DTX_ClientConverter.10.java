package com.welvoza.apps.dataexchange.converter;

import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this under the bean name dtx_ClientConverter, and public calls made through the
 * Spring proxy run in a transaction.
 */
@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {
  
  @Autowired
  private BASE_CustomFieldsService base_CustomFieldsService;
  
  @Autowired
  private ExpressionEvaluationService expressionEvaluationService;
  
  private Cache<String, List<IDTXSyncField>> syncFieldCache;
  
  /**
   * The qualifier picks the bean named ccm_Service when more than one ICCM_Service exists.
   */
  @Autowired
  @Qualifier("ccm_Service")
  private ICCM_Service                       ccm_Service;
  
  /**
   * Log action.
   *
   * @param isDebugLevel the is debug level
   * @param operation the operation
   * @param syncFieldType the sync field type
   * @param contextName the context name
   * @param stringValue the string value
   */    
  // ------------------------------------------------------------------------------------------------
  // LOG
  // ------------------------------------------------------------------------------------------------  
  public void logTransferEntryAction(boolean isDebugLevel, String operation, DTX_SyncFieldType syncFieldType, String contextName, String stringValue) {
    // The text is built only when isDebugLevel is true.
    if(isDebugLevel) {
      StringBuilder logText = new StringBuilder();
      logText.append(operation + " = " + stringValue);
      // The bracketed context is added only when a sync field type is given; contextName alone is
      // dropped. Example: "update = 42 [type - ctx]".
      if(syncFieldType!=null) {
        logText.append(" [" + syncFieldType + " - " + contextName + "]");  
      }
    }
  }

  
  /**
   * Delegates to the seven-argument convert with null for the first, second and fifth arguments,
   * and true and false for the two flags.
   */
  public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML transferObject, DTX_SyncFieldGroup dtx_SyncFieldsAddOverride) {
    return convert(null, null, transferObject, dtx_SyncFieldsAddOverride, null, true, false);
  }


  // ------------------------------------------------------------------------------------------------
  // SERVICES
  // ------------------------------------------------------------------------------------------------    
  /**
   * Gets the ccm service.
   *
   * @return the ccm service
   */
  public ICCM_Service getCcm_Service() {
    return ccm_Service;
  }

  /**
   * Sets the ccm service.
   *
   * @param ccm_Service the new ccm service
   */
  public void setCcm_Service(ICCM_Service ccm_Service) {
    this.ccm_Service = ccm_Service;
  }  

  /**
   * Gets the custom field service.
   *
   * @return the custom field service
   */
  public BASE_CustomFieldsService getCustomFieldService() {
    return base_CustomFieldsService;
  }  
  
  /**
   * Sets the custom field service.
   *
   * @param base_CustomFieldsService the new custom field service
   */
  public void setCustomFieldService(BASE_CustomFieldsService base_CustomFieldsService) {
    this.base_CustomFieldsService = base_CustomFieldsService;
  }  
  
  /**
   * Gets the expression evaluation service.
   *
   * @return the expression evaluation service
   */
  public ExpressionEvaluationService getExpressionEvaluationService() {
    return expressionEvaluationService;
  }

  /**
   * Sets the expression evaluation service.
   *
   * @param expressionEvaluationService the new expression evaluation service
   */
  public void setExpressionEvaluationService(ExpressionEvaluationService expressionEvaluationService) {
    this.expressionEvaluationService = expressionEvaluationService;
  }  
  
  public Cache<String, List<IDTXSyncField>> getSyncFieldCache() {
    
    // The cache is built on first access, so code must read it through this getter rather than the
    // field. Entries expire 60 minutes after being written, and reads do not extend that time.
    if(syncFieldCache==null) {
      syncFieldCache = CacheBuilder.newBuilder().expireAfterWrite(60, TimeUnit.MINUTES).build();
    }
    
    return syncFieldCache;
  }

  /**
   * Passing null makes the next getSyncFieldCache call build a fresh, empty cache.
   */
  public void setSyncFieldCache(Cache<String, List<IDTXSyncField>> syncFieldCache) {
    this.syncFieldCache = syncFieldCache;
  }
  
}
