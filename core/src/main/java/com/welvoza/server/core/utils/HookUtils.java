package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * What the parts' object hooks share: numbering the objects they are saved with.
 */
@Component
public class HookUtils {

	@Autowired
	private ObjectProvider<INUMERATOR_PublicService> numerator_PublicService;

	/**
	 * Gives the object the next number of the named numerator in the format (e.g.
	 * R-${year}-${number4digits}) as its identifier, once it has a workflow state and as long as it
	 * has no identifier yet. The numerator counts per class of the object. Without a numerator
	 * service the identifier stays unset.
	 */
	public void updateItemIdentifierByState(IBASE_ObjectMLWithWorkflow instance, String numeratorName, String format) {
		if (instance == null || instance.getCurrentstategroup() == null || StringUtils.isNotBlank(instance.getItemIdentifier())) {
			return;
		}
		INUMERATOR_PublicService numerator = numerator_PublicService.getIfAvailable();
		if (numerator != null) {
			instance.setItemIdentifier(numerator.getNextNumber(instance, numeratorName, format, Hibernate.getClass(instance).getSimpleName()));
		}
	}

	/**
	 * Gives the object the next number of the named numerator in the format (e.g.
	 * A-${year}-${number3digits}) as its identifier as long as it has none, whatever its state. Without
	 * a numerator service the identifier stays unset.
	 */
	public void updateItemIdentifier(IBASE_ObjectMLWithWorkflow instance, String numeratorName, String format) {
		if (instance == null || StringUtils.isNotBlank(instance.getItemIdentifier())) {
			return;
		}
		INUMERATOR_PublicService numerator = numerator_PublicService.getIfAvailable();
		if (numerator != null) {
			instance.setItemIdentifier(numerator.getNextNumber(instance, numeratorName, format, Hibernate.getClass(instance).getSimpleName()));
		}
	}

	/**
	 * As above, for an object with multilingual texts given by that type (its identifier is kept on
	 * the object as well).
	 */
	public void updateItemIdentifier(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML instance, String numeratorName, String format) {
		if (instance == null || StringUtils.isNotBlank(instance.getItemIdentifier())) {
			return;
		}
		INUMERATOR_PublicService numerator = numerator_PublicService.getIfAvailable();
		if (numerator != null) {
			instance.setItemIdentifier(numerator.getNextNumber(instance, numeratorName, format, Hibernate.getClass(instance).getSimpleName()));
		}
	}

	/**
	 * Gives the object the next number of the named numerator in the format (e.g.
	 * AUDIT-2026-${number4digits}) as its current number as long as it has none; the numerator counts
	 * per class of the object and per sub-identifier (e.g. the type of the object and the year). For
	 * objects with a current number (currentnumber attribute) only; without a numerator service the
	 * number stays unset.
	 */
	public void updateCurrentnumber(IBASE_ObjectMLWithWorkflow instance, String numeratorName, String format, String subIdentifier) {
		if (instance == null) {
			return;
		}
		org.springframework.beans.BeanWrapper wrapper = org.springframework.beans.PropertyAccessorFactory.forBeanPropertyAccess(instance);
		if (!wrapper.isReadableProperty("currentnumber") || !wrapper.isWritableProperty("currentnumber")) {
			return;
		}
		Object current = wrapper.getPropertyValue("currentnumber");
		if (current != null && StringUtils.isNotBlank(current.toString())) {
			return;
		}
		INUMERATOR_PublicService numerator = numerator_PublicService.getIfAvailable();
		if (numerator != null) {
			wrapper.setPropertyValue("currentnumber", numerator.getNextNumber(instance, numeratorName, format, Hibernate.getClass(instance).getSimpleName(), subIdentifier));
		}
	}
}
