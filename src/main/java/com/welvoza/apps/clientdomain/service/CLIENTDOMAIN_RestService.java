/*
 * Serves a REST endpoint under /rest/clientdomain that reads the stylesheet /css/default.css from
 * the classpath and returns its text wrapped in a CockpitRestResponse. It also exposes a getter
 * and setter for the injected user context.
 */
package com.welvoza.apps.clientdomain.service;

import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.io.InputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/clientdomain")
public class CLIENTDOMAIN_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {

    private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(CLIENTDOMAIN_RestService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    /**
     * Spring uses this no-argument constructor and injects the autowired fields afterward.
     */
    public CLIENTDOMAIN_RestService() {
    }

    @Override
    public Help getHelp() {
        // No context help is provided for this controller.
        return null;
    }
    
    /*
     * default css from the classpath
     */
    @RequestMapping(value = {"/cicd/css"}, method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<String>> getCssDesign() {
        // The leading slash resolves the path from the classpath root, not from this class's
        // package.
        InputStream cssStream = this.getClass().getResourceAsStream("/css/default.css");
        String css = FileUtils.getStreamToString(cssStream);
        CockpitRestResponse<String> cssResponse = new CockpitRestResponse<>(css);
        // The status is always 200 OK; the CSS text is the payload of the wrapped response.
        return new ResponseEntity(cssResponse, HttpStatus.OK);
    }

    /**
     * @return the userContext
     */
    public UserContextUtil getUserContext() {
        return userContext;
    }

    /**
     * @param userContext the userContext to set
     */
    public void setUserContext(UserContextUtil userContext) {
        this.userContext = userContext;
    }

}
