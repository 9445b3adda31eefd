package com.welvoza.server.core.utils.logging;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Audience;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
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

	/** Logs an error meant for the user by its message code, with its details and the code's parameters. */
	public void addErrorForUser(IBASE_Object instance, String code, String details, String[] params) {
		log(Severity.ERROR, "{} ({}) {}{}", code, details, params != null ? java.util.Arrays.toString(params) : "[]", instance != null ? " object " + instance.getId() : "");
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

	/**
	 * Logs a measured value as the ten-argument form does, with the code, message, parameters, details and
	 * link of the event and the key of the object it refers to.
	 */
	public void addSensorValue(Map<SensorValueFor, String> sensorValueFor, Audience audience, Severity severity, boolean notify, String contextKey,
			String code, String message, String[] params, String details, String link, AUDITLOG_ObjectEvent objectEvent,
			AUDIT_ModificationEvent modificationEvent, IBASE_Object instance, String objectKey, String sensorKey, Object value) {
		addSensorValue(sensorValueFor, audience, severity, notify, contextKey, objectEvent, modificationEvent, instance, sensorKey, value);
		log(severity, "{} {} {} {}", code != null ? code : "", message, params != null ? java.util.Arrays.toString(params) : "", details != null ? details : "");
	}

	/**
	 * Starts the log of a run (e.g. an import of a query) in the context, for the object when given: the root
	 * entry the run's steps log beneath.
	 */
	public ILogEntry start(String contextKey, IBASE_Object instance, String operation, String action, String itemIdentifier,
			AUDIT_ModificationEvent modificationEvent) {
		LogEntry root = new LogEntry(LOGGER, LogLevel.DEBUG, Severity.INFO, operation,
				action + (itemIdentifier != null ? " " + itemIdentifier : "") + " " + modificationEvent);
		root.setContextKey(contextKey);
		root.setTimestamp(new java.util.Date());
		if (instance != null) {
			root.setCockpitId(instance.getId());
		}
		return root;
	}

	public ILogEntry start(String contextKey, IBASE_Object instance, String operation, String action, AUDIT_ModificationEvent modificationEvent) {
		return start(contextKey, instance, operation, action, null, modificationEvent);
	}

	/** Logs an information of the class's operation, for the service named. */
	public void addInfo(String operation, Class<?> forClass, String serviceName, String message) {
		log(Severity.INFO, "{} {} [{}]: {}", forClass != null ? forClass.getSimpleName() : "", operation, serviceName, message);
	}

	/** Logs a warning of the class's operation, for the service named. */
	public void addWarning(String operation, Class<?> forClass, String serviceName, String message) {
		log(Severity.WARN, "{} {} [{}]: {}", forClass != null ? forClass.getSimpleName() : "", operation, serviceName, message);
	}

	/** Logs a debug information of the class's operation, for the service named. */
	public void addDebugInfo(String operation, Class<?> forClass, String serviceName, String message) {
		LOGGER.debug("{} {} [{}]: {}", forClass != null ? forClass.getSimpleName() : "", operation, serviceName, message);
	}

	/** Logs an error of the class's operation, for the service named. */
	public void addErrorInfo(String operation, Class<?> forClass, String serviceName, String message) {
		log(Severity.ERROR, "{} {} [{}]: {}", forClass != null ? forClass.getSimpleName() : "", operation, serviceName, message);
	}

	/** Logs an error meant for the technical staff by its message code and the values that go with it. */
	public void addErrorForTech(String code, String... params) {
		log(Severity.ERROR, "{} {}", code, params != null ? java.util.Arrays.toString(params) : "[]");
	}

	/**
	 * Logs the outcome of a client's operation (e.g. create) in the context by the code given: the item on
	 * success, else the answer of the tool as an error. A missing answer is logged as an error.
	 */
	public void logResult(CockpitHttpResponse<?> response, ApplicationContext applicationContext, String code, String operation) {
		String context = applicationContext != null ? applicationContext.getDxcontextidentifier() : null;
		if (response == null) {
			log(Severity.ERROR, "{} {} in {}: no answer", code, operation, context);
		} else if (response.isSuccess()) {
			Object result = response.getResult();
			log(Severity.INFO, "{} {} in {}: {}", code, operation, context,
					result instanceof io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject
							? ((io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject) result).getItemIdentifier()
							: result);
		} else {
			log(Severity.ERROR, "{} {} in {} failed: {} {}", code, operation, context, response.getResponse(), response.getStatusText());
		}
	}

	/** Logs an information of the operation by its message code with the code's parameters, about the object when given. */
	public void addInfo(String operation, String code, IBASE_Object instance, String[] params) {
		log(Severity.INFO, "{} {} {}{}", operation != null ? operation : "", code, params != null ? java.util.Arrays.toString(params) : "[]", instance != null ? " object " + instance.getId() : "");
	}

	/** Logs an information of the operation by its message code with the code's parameters. */
	public void addInfo(String operation, String code, String[] params) {
		addInfo(operation, code, null, params);
	}

	/** Logs an error meant for the technical staff of the operation by its message code and values, about the object when given. */
	public void addErrorForTech(String operation, String code, IBASE_Object instance, String[] params) {
		log(Severity.ERROR, "{} {} {}{}", operation != null ? operation : "", code, params != null ? java.util.Arrays.toString(params) : "[]", instance != null ? " object " + instance.getId() : "");
	}
}
