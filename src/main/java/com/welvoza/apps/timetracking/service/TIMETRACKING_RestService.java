/*
 * Serves the time-tracking app's REST endpoints under /rest/timetrackingapp: clocking status,
 * tasks offered for clock-in, and clock in and out. Each endpoint delegates to
 * TIMETRACKING_PublicService. Status is looked up for the current user's assignment from
 * UserContextUtil. A successful clock-in or clock-out answers with a freshly computed status from
 * status(), so the client receives the updated clocking state. A failure answers with 403 and the
 * service's response text as the message.
 */
package com.welvoza.apps.timetracking.service;

import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKINGEntry;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.timetracking.CockpitTimetrackingStatus;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/timetrackingapp")
public class TIMETRACKING_RestService extends CockpitRestServerBase {

	private static final long serialVersionUID = 1L;
	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private TIMETRACKING_PublicService timetracking_PublicService;

	public TIMETRACKING_RestService() {
		super();
	}

	@Override
	public Help getHelp() {
		return null;
	}

	@RequestMapping(value = "/status", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> status(HttpServletRequest request) {
		// Starts as 403 with no body; only a non-null clocking status turns it into 200 with the
		// status wrapped in a response.
		ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> response =
				new ResponseEntity<>(HttpStatus.FORBIDDEN);
		CockpitTimetrackingStatus clockingStatus = timetracking_PublicService.getClockingStatus(userContext.getCurrentAssignment());
		if (clockingStatus != null) {
			CockpitRestResponse<CockpitTimetrackingStatus> status = new CockpitRestResponse<CockpitTimetrackingStatus>(clockingStatus);
			response = new ResponseEntity<>(status, HttpStatus.OK);
		}
		return response;
	}

	/**
	 * The GET variant reuses the POST handler with a null body, so getQueryString receives null.
	 */
	@RequestMapping(value = "/clock/in/tasks", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<CockpitRestDefault>>> getClockinTasks(HttpServletRequest request) {
		return getClockinTasks(request, null);
	}

	@RequestMapping(value = "/clock/in/tasks", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitRestDefault>>> getClockinTasks(HttpServletRequest request, @RequestBody(required = false) String searchBody) {
		CockpitRestResponse<List<CockpitRestDefault>> response = new CockpitRestResponse<List<CockpitRestDefault>>();
		CockpitSearch queryObject = getQueryString(searchBody, response);
		CockpitRestResponse<List<CockpitRestDefault>> tasksResponse = timetracking_PublicService.getTasksForClockIn(queryObject);
		// A service failure of any kind maps to 404 with no body; the service's own response
		// object is discarded.
		if (tasksResponse.isSuccess()) {
			return new ResponseEntity<>(tasksResponse, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NOT_FOUND);
	}

	@RequestMapping(value = "/clock/in", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> clockIn(HttpServletRequest request) {
		ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> response =
				new ResponseEntity<>(HttpStatus.FORBIDDEN);
		CockpitHttpResponse<ITIMETRACKINGEntry> clockIn = timetracking_PublicService.clockIn();
		if (clockIn.isSuccess()) {
			// Success is answered through status(), so if no clocking status can be read right
			// after a successful clock-in, the caller still receives 403.
			response = status(request);
		} else {
			CockpitRestResponse<CockpitTimetrackingStatus> result = new CockpitRestResponse<>();
			// The failure message comes from the service's CockpitHttpResponse and is carried in a
			// response that has no result.
			result.setMessage(clockIn.getResponse());
			response = new ResponseEntity<>(result, HttpStatus.FORBIDDEN);
		}
		return response;
	}

	@RequestMapping(value = "/clock/out", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> clockOut(HttpServletRequest request) {
		ResponseEntity<CockpitRestResponse<CockpitTimetrackingStatus>> response =
				new ResponseEntity<>(HttpStatus.FORBIDDEN);
		CockpitHttpResponse<ITIMETRACKINGEntry> clockOut = timetracking_PublicService.clockOut();
		if (clockOut.isSuccess()) {
			// As with clock-in, a successful clock-out whose follow-up status lookup returns null
			// still ends in 403.
			response = status(request);
		} else {
			CockpitRestResponse<CockpitTimetrackingStatus> result = new CockpitRestResponse<>();
			result.setMessage(clockOut.getResponse());
			response = new ResponseEntity<>(result, HttpStatus.FORBIDDEN);
		}
		return response;
	}
}
