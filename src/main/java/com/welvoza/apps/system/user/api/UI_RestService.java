/*
 * Serves navigation data for a client UI under /rest/ui: GET navigation returns one navigation
 * tree, and GET all returns that tree together with a footer tree in a single map. Both endpoints
 * delegate building the trees to UI_Service and wrap the result in a CockpitRestResponse sent with
 * status 200.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.apps.system.user.service.UI_Service;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.api.client.util.Maps;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.ui.NavigationTree;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping(path = "/rest/ui")
public class UI_RestService implements IContextHelp {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private UI_Service ui_Service;
	
	/**
	 * No context help exists for this controller, so getHelp always returns null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}
	
	@RequestMapping(value = "/navigation", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<NavigationTree>> getNavigationTreeForUser() {
		boolean ignoreSession = true;
		
		if(!ignoreSession && !userContext.isSession(false)) {
			CockpitRestResponse<NavigationTree> response = new CockpitRestResponse<>();
			response.setMessage("Session required");
			return new ResponseEntity<CockpitRestResponse<NavigationTree>>(response, HttpStatus.FORBIDDEN);
		}
		
		NavigationTree tree = ui_Service.getNavigationTreeForUser();
		
		// The single-argument constructor takes the tree as the response result.
		CockpitRestResponse<NavigationTree> navigationResult = new CockpitRestResponse<NavigationTree>(tree);
		return new ResponseEntity<CockpitRestResponse<NavigationTree>>(navigationResult, HttpStatus.OK);
	}

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<Map<String, NavigationTree>>> getNavigationFooter() {
		boolean ignoreSession = true;
		
		if(!ignoreSession && !userContext.isSession(false)) {
			CockpitRestResponse<Map<String, NavigationTree>> response = new CockpitRestResponse<>();
			response.setMessage("Session required");
			return new ResponseEntity<CockpitRestResponse<Map<String, NavigationTree>>>(response, HttpStatus.FORBIDDEN);
		}
		
		// This is the same service call that /navigation makes, so a client can fetch both trees
		// with one request instead of two.
		NavigationTree navigation = ui_Service.getNavigationTreeForUser();
		NavigationTree footer = ui_Service.getNavigationTreeFooter();
		
		// The keys "navigation" and "footer" are what clients read from the result, so renaming
		// either breaks them.
		Map<String, NavigationTree> resultMap = Maps.newHashMap();
		resultMap.put("navigation", navigation);
		resultMap.put("footer", footer);
		
		CockpitRestResponse<Map<String, NavigationTree>> navigationResult = new CockpitRestResponse<Map<String, NavigationTree>>(resultMap);
		return new ResponseEntity<CockpitRestResponse<Map<String, NavigationTree>>>(navigationResult, HttpStatus.OK);
	}

}
