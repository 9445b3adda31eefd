package com.welvoza.server.core.facade;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumeratorValue;

/**
 * Hands out the next number of a named numerator (e.g. "Shop Order") for an object, formatted by
 * the output format (e.g. ${number3digits}); the sub-identifier keeps a separate counter per value.
 */
public interface INUMERATOR_PublicService {

	String getNextNumber(IBASE_Object forInstance, String numeratorName, String outputFormat, String numeratorForClass);

	String getNextNumber(IBASE_Object forInstance, String numeratorName, String outputFormat, String numeratorForClass, String subIdentifier);

	/** The next number (value and formatted text) of the named numerator, counted in the client domain of the signed-in user's assignment. */
	CockpitNumeratorValue getNext(String numeratorName, String outputFormat, String numeratorForClass, String subIdentifier);

	/** The next number (value and formatted text) of the named numerator for the object. */
	CockpitNumeratorValue getNext(IBASE_Object forInstance, String numeratorName, String outputFormat, String numeratorForClass, String subIdentifier);
}
