/*
 * Serves compliance reports over REST under /rest/complianceapp, each wrapped in a
 * CockpitRestResponse and returned with 200. Both GET endpoints check the caller through
 * UserContextUtil before anything else: the user report requires a domain admin, and the
 * permission report requires any one of the roles a SECURITY_PermissionClass demands.
 * COMPLIANCE_ReportService is called only after that check passes. Otherwise a bodiless 403 is
 * returned.
 */
package com.welvoza.apps.system.api;

import com.welvoza.apps.system.service.COMPLIANCE_ReportService;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_PermissionClass;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.communication.facade.data.CockpitRestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/complianceapp")
public class COMPLIANCE_RestService implements IContextHelp  {
	
	private static final long serialVersionUID = 1L;

	@Autowired
    private UserContextUtil userContext;
	
    @Autowired
    private COMPLIANCE_ReportService compliance_ReportService;

	@Override
	public Help getHelp() {
		// No context help is offered for this controller, so callers of getHelp receive null.
		return null;
	}
	

	/*
     * Get Userreport for compliance app
     */
    @RequestMapping(value = "/report/users", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitResult<CockpitRestDefault>>> getUserReport(HttpServletRequest request) {

    	
    	// Only a domain admin reaches the report service here; every other caller gets a bodiless
    	// 403.
    	if(userContext.isDomainAdmin()) {
	        CockpitResult<CockpitRestDefault> userReport = this.compliance_ReportService.getUserReport();
	        CockpitRestResponse<CockpitResult<CockpitRestDefault>> userReportResult = new CockpitRestResponse<>(userReport);
	        return new ResponseEntity(userReportResult, HttpStatus.OK);
    	}
    	else {
    		return new ResponseEntity(HttpStatus.FORBIDDEN);
    	}

    }

    /*
     * Get PermissionReport for compliance app
     */
    @RequestMapping(value = "/report/permissions", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitResult<CockpitRestDefault>>> getPermissionsReport(HttpServletRequest request) {

    	// A fresh permission class instance is built only to read its required roles; holding any
    	// single one of them is enough to receive the report.
    	SECURITY_PermissionClass permission = new SECURITY_PermissionClass();
    	
    	if(userContext.hasAnyRole(permission.getRequiredRoles())) {
	        CockpitResult<CockpitRestDefault> permissionsReport = this.compliance_ReportService.getPermissionsReport();
	        CockpitRestResponse<CockpitResult<CockpitRestDefault>> permissionsReportResult = new CockpitRestResponse<>(permissionsReport);
	        return new ResponseEntity(permissionsReportResult, HttpStatus.OK);
    	}
    	else {
    		return new ResponseEntity(HttpStatus.FORBIDDEN);
    	}

    }
    
    

}
