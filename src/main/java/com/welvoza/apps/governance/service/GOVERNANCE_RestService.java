package com.welvoza.apps.governance.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.apps.governanceapp.RSimulation;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Transactional
@RequestMapping(value = { "/rest" })
public class GOVERNANCE_RestService extends CockpitRestServerBase {
    private static final long serialVersionUID = 1L;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;
    @Autowired
    private CockpitSecurityService cockpitSecurityService;
    @Autowired
    private CockpitEventLogging cockpitEventLogging;
    @Autowired
    private GOVERNANCE_Service governance_Service;

    @Override
    public Help getHelp() {
        return new Help("GovernanceApp", "Governance App", "", "Governance App", "");
    }

    // The path key is only logged. Only the types parameter selects the simulation data.
    @RequestMapping(value = { "/governanceapp/simulation/{key}" }, method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<?>> getSimulation(@PathVariable String key,
            @RequestParam(required = false) String types)
    {
        String endpointIdentifier = "GOVERNANCEAPP.CALCULATION[GET]";
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, key, types);
        // The status stays FORBIDDEN unless the role check succeeds. A rejected caller gets an
        // empty result with 403.
        HttpStatus status = HttpStatus.FORBIDDEN;

        CockpitRestResponse<RSimulation> restResponse = new CockpitRestResponse<>();

        List<String> requiredRoles = Lists.newArrayList();
        requiredRoles.add("APP::1_1::GOVERNANCE");

        // Callers need the APP::1_1::GOVERNANCE role.
        CockpitHttpResponse<IBASEObject> authorizedResponse = cockpitSecurityService.isAuthorized(logEntry, requiredRoles);

        if (!authorizedResponse.isSuccess()) {
            // On denial, an error is recorded for the user and no simulation data is read.
            cockpitEventLogging.addErrorForUser(null, "SECURITY000001",
                    ResourcesUtil.getPropertyValue("App_DOMAINADMIN"));
        } else {

            // get simulation data for the given types
            CockpitRestResponse<RSimulation> simulationResponse =
                    governance_Service.getSimulationDataByExternalKey(types);
            restResponse.setResult(simulationResponse.getResult());

            // response
            status = HttpStatus.OK;
        }
        // The activity end is logged on both the allowed and the denied path.
        userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null, null, null);
        // A ResponseEntity cannot change its status after creation, so it is built here with the
        // final status.
        return new ResponseEntity<>(restResponse, status);
    }

}
