/*
 * Answers GET /rest/scheduleapp/events/search with the schedule events between two dates, wrapped
 * in a CockpitRestResponse. Missing or blank bounds fall back to a window around today. The chosen
 * range is logged as a user activity, and the event lookup itself is left to
 * SCHEDULE_ScheduleController.
 */
package com.welvoza.apps.schedule.api;

import com.welvoza.apps.schedule.service.SCHEDULE_ScheduleController;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULEEventBase;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.LogLevel;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Schedule application API services.
 */
@RestController
@RequestMapping("/rest/scheduleapp")
public class SCHEDULE_RestService extends CockpitRestServerBase {

	/** Constant <code>serialVersionUID=1L</code> */
	private static final long serialVersionUID = 1L;

	/** Constant <code>LOGGER</code> */
	private static final Logger LOGGER = LoggerFactory.getLogger(SCHEDULE_RestService.class);

	@Autowired
	private SCHEDULE_ScheduleController schedule_ScheduleController;

	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	/** {@inheritDoc} */
	@Override
	public Help getHelp() {
		// No help content is offered for this service.
		return null;
	}

	@RequestMapping(value = "/events/search", method = RequestMethod.GET )
	public ResponseEntity<CockpitRestResponse<List<ISCHEDULEEventBase>>> getEvents(@RequestParam(required=false, value="start") String dateStart, @RequestParam(required=false, value="end")  String dateEnd) {
		CockpitRestResponse<List<ISCHEDULEEventBase>> restResponse = new CockpitRestResponse<List<ISCHEDULEEventBase>>();

		// The default window runs from 60 days before today to 60 days after. A non-blank start
		// replaces only the lower bound, so a request with a start and no end still ends 60 days
		// from today.
		Date start = DateUtils.addDaysFromToday(-60);
		if(io.promind.utils.StringUtils.isNotBlank(dateStart)) {
			// The accepted format is whatever DateUtils.getDateFromString parses.
			start = DateUtils.getDateFromString(dateStart);
		}
		Date end = DateUtils.addDaysFromToday(60);
		if(io.promind.utils.StringUtils.isNotBlank(dateEnd)) {
			end = DateUtils.getDateFromString(dateEnd);
		}

		// Logged after the defaults are applied, so the entry shows the range that is actually
		// searched.
		userEventLoggingQueue.logActivity( "SCHEDULELOG00001_EVENTS", LogLevel.TRACE,
				new String[] {
						DateUtils.getDateFormatted(start),
						DateUtils.getDateFormatted(end)
				}
		);

		// Filtering by range is delegated; this method only sets the result and always answers OK.
		List<ISCHEDULEEventBase> events = schedule_ScheduleController.getEvents(start, end);
		restResponse.setResult(events);
		return new ResponseEntity<CockpitRestResponse<List<ISCHEDULEEventBase>>>(restResponse, HttpStatus.OK);
	}

}
