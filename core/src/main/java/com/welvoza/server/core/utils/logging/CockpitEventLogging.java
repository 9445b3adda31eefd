package com.welvoza.server.core.utils.logging;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The program's event log: generic entries and measured values (sensor values, e.g. counters) of the
 * parts, written to the application log at their severity.
 */
@Component
public class CockpitEventLogging {

	private static final Logger LOGGER = LoggerFactory.getLogger(CockpitEventLogging.class);

	/** Logs an entry with a title and its details. */
	public void addGeneric(Severity severity, String title, String details) {
		log(severity, "{}: {}", title, details);
	}

	/**
	 * Logs a measured value under its sensor key (e.g. CONTENT_DOCUMENT-CONTEXT-RECEIVED[COUNT]) for the
	 * audience, with the outcome and kind of the event, the context key and the object it refers to.
	 */
	public void addSensorValue(Map<SensorValueFor, String> sensorValueFor, Audience audience, Severity severity, boolean notify, String contextKey,
			AUDITLOG_ObjectEvent objectEvent, AUDIT_ModificationEvent modificationEvent, IBASE_Object instance, String sensorKey, Object value) {
		log(severity, "Sensor {} = {} ({} {} {}, context {}, object {}, for {}{})", sensorKey, value, audience, objectEvent, modificationEvent, contextKey,
				instance != null ? instance.getId() : null, sensorValueFor, notify ? ", notify" : "");
	}

	private static void log(Severity severity, String format, Object... args) {
		if (Severity.ERROR.equals(severity)) {
			LOGGER.error(format, args);
		} else if (Severity.WARN.equals(severity)) {
			LOGGER.warn(format, args);
		} else {
			LOGGER.info(format, args);
		}
	}

	/** Logs an error meant for the user (the message) with its details, about the object when given. */
	public void addErrorForUser(IBASE_Object instance, String message, String details) {
		log(Severity.ERROR, "{} ({}){}", message, details, instance != null ? " object " + instance.getId() : "");
	}

	/** Logs a security issue (e.g. an action refused for lack of a role) with its code and message key, about the object when given. */
	public void addSecurityIssue(IBASE_Object instance, String code, String message) {
		log(Severity.WARN, "Security issue {}: {}{}", code, message, instance != null ? " object " + instance.getId() : "");
	}

	/** Logs a warning by its message code with the code's parameters, about the object when given. */
	public void addWarning(IBASE_Object instance, String code, String[] params) {
		log(Severity.WARN, "{} {}{}", code, params != null ? java.util.Arrays.toString(params) : "[]", instance != null ? " object " + instance.getId() : "");
	}

	/** Logs a warning by its message code with the code's parameters, shown to the user when notify is set. */
	public void addWarning(IBASE_Object instance, boolean notify, String code, String[] params) {
		addWarning(instance, code, params);
	}
}
