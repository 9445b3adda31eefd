package com.welvoza.server.core.service.logger;

import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.model.help.Help;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The application log as expressions and parts write to it ($log).
 */
@Service("log_PublicService")
public class LOG_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger("cockpit.log");

	@Override
	public Help getHelp() {
		return null;
	}

	/** Writes the message to the application log at INFO. */
	public void info(String message) {
		LOGGER.info(message);
	}
}
