/*
 * Exposes a POST endpoint that accepts a JSON body describing infrastructure in bulk, limited to
 * callers holding the domain-admin role. Each request is logged as a user activity and checked for
 * the role. The body is then dumped raw to a timestamped file under the client domain's data path
 * and parsed into a NodeResult, from which the response and HTTP status are chosen. The log entry
 * opened at the start is closed just before returning, on every path.
 */
package com.welvoza.apps.servicemgmt.service.service;

import com.welvoza.apps.organization.ORGANIZATION_RestService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.servicemanagementapp.NodeResult;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Transactional
@RequestMapping(value = "/rest")
public class SERVICEMGMT_RestService extends CockpitRestServerBase { 

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SERVICEMGMT_RestService.class);
	
	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private CockpitSecurityService cockpitSecurityService;
	@Autowired
	private CockpitEventLogging cockpitEventLogging;
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;
	
	@Override
	public Help getHelp() {
		return null;
	}

	@RequestMapping(value = "/servicemgmtapp/infrastructure/bulk", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<List<IBASEObject>>> createInfrastructure(@RequestBody String body) {
		String endpointIdentifier = "SERVICEMGMT.CREATEINFRASTRUCTURE[POST]";
        // The log entry opened here is also handed to the authorization check and is closed by
        // logActivityEnd at the end of the method.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO);
        
        // Status starts as FORBIDDEN and the body as null. They stay that way when authorization
        // fails, when the body is blank, or when parsing yields null, so all those cases answer
        // 403 with no body.
        HttpStatus status = HttpStatus.FORBIDDEN;
        CockpitRestResponse<List<IBASEObject>> restResponse = null;
        
        // check if requesting user is authorized
        List<String> requiredRoles = Lists.newArrayList();
        requiredRoles.add("APP::1_1::DOMAINADMIN");	
        
        CockpitHttpResponse<IBASEObject> authorizedResponse = cockpitSecurityService.isAuthorized(logEntry, requiredRoles);
        if (!authorizedResponse.isSuccess()) {
        	// A failed check adds a user-facing error with code SECURITY000001 and the text stored
        	// under the App_DOMAINADMIN resource key; no exception is thrown.
        	cockpitEventLogging.addErrorForUser(null, "SECURITY000001", ResourcesUtil.getPropertyValue("App_DOMAINADMIN"));
        } else {
        	
        	if(StringUtils.isNotBlank(body)) {
        		
        		try {
    	        	// The dump path has the form
    	        	// <dataPath>tmp/yyyy-MM-dd/createInfrastructure/HH-mm-ss-SSS.json, giving one
    	        	// file per request, named down to the millisecond.
    	        	FileUtils.dumpStringToFile(body, userContext.getClientDomainDataPath() + "tmp/" + 
            				DateUtils.getDateFormatted(DateUtils.now(), "yyyy-MM-dd") + "/createInfrastructure/" +
            				DateUtils.getDateFormatted(DateUtils.now(), "HH-mm-ss-SSS") + ".json");
    	        } catch (Exception e) {
    	        	// it's ok - just error writing dump
    	        	LOGGER.error("Error writing dump");
    	        }
	
		        try {	        	
		            // GsonCockpit's default instance maps the raw body onto NodeResult; malformed
		            // JSON throws and falls into the catch below.
		            NodeResult nodeResult = GsonCockpit.createDefault().fromJson(body, NodeResult.class);
		            if(nodeResult != null){

		            	List<IBASEObject> resultList = Lists.newArrayList();
			        	if (resultList != null && !resultList.isEmpty()) {
			        		restResponse = new CockpitRestResponse<>();
			        		restResponse.setSuccess(true);
			        		status = HttpStatus.OK;
			        	} else {
			        		restResponse = new CockpitRestResponse<>();
			        		restResponse.setSuccess(false);
			        		restResponse.setMessage("No assignments passed in");
			        		status = HttpStatus.NOT_FOUND;
			        	}
		            	
		            }
		        } catch (Exception e) {
		            // The full request body is logged with the exception; the response then
		            // carries NOT_FOUND with the still-null body.
		            LOGGER.error("Bulk failed: JSON = '{}'", body, e);
		            status = HttpStatus.NOT_FOUND;	
		        }
        	}
        }

        // restResponse may still be null here; it is passed as is to close the activity log entry.
        userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
        
        return new ResponseEntity<>(restResponse, status);
    }
}
