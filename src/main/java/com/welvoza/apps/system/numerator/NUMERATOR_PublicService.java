/*
 * Hands out the next number of a named counter. Each call fetches the cached numerator from
 * NUMERATOR_NumeratorService, then increments its last assigned value and formats it while holding
 * that numerator's monitor. Afterwards it stamps the update time and adds the numerator to the
 * cache's update queue, leaving storage of the new value to whatever drains that queue.
 * getNextNumber returns only the formatted string. getNext returns both the string and the
 * integer, and can take the instance from the current user context.
 */
package com.welvoza.apps.system.numerator;

import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.numerator.NumeratorCache;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;
import io.promind.adapter.facade.model.apps.numerator.CockpitNumeratorValue;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("numerator_PublicService")
public class NUMERATOR_PublicService extends CockpitPublicServiceBase
		implements INUMERATOR_PublicService {

	private static final long serialVersionUID = 1L;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private NUMERATOR_NumeratorService numerator_NumeratorService;

	@Autowired
	private NumeratorCache numeratorCache;

	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public String getNextNumber(IBASE_Object forInstance, String numeratorName,
			String outputFormat, String numeratorForClass) {
		// Passes a null sub-identifier, which ends up in the cache key as the text null.
		return getNextNumber(forInstance, numeratorName, outputFormat,
				numeratorForClass, null);
	}

	@Override
	public String getNextNumber(IBASE_Object forInstance, String numeratorName,
			String outputFormat, String numeratorForClass,
			String subIdentifier) {
		// get numerator... including caching
		CockpitNumerator numerator = numerator_NumeratorService.returnNumerator(forInstance, numeratorName, numeratorForClass, subIdentifier,
				outputFormat);
		String numeratorResponse;
		// Locking on the shared cached object makes increment and format one step per numerator.
		// Example: two concurrent calls on a numerator at 41 get 42 and 43, never the same value.
		synchronized (numerator) {
			int lastassignedvalue = numerator.getLastAssignedValue() + 1;
			numerator.setLastAssignedValue(lastassignedvalue);
			String numeratorOutputFormat = outputFormat;
			// A non-blank stored format takes precedence over the caller's format.
			if (numerator != null && StringUtils.isNotBlank(numerator.getOutputFormat())) {
				numeratorOutputFormat = numerator.getOutputFormat();
			}
			// Format using the numerator's output format
			numeratorResponse = numerator_NumeratorService.formatNumeratorOutput(numerator, numeratorOutputFormat);
		}
		numerator.setLastUpdated(DateUtils.now());
		// Queued after the lock is released. A numerator is added once per call, so a busy one may
		// sit in the queue many times.
		numeratorCache.getNumeratorUpdateQueue().add(numerator);
		return numeratorResponse;
	}

	
	@Override
	public CockpitNumeratorValue getNext(String numeratorName,
			String outputFormat, String numeratorForClass,
			String subIdentifier) {
		
		// The current assignment from the user context stands in as the instance that selects the
		// client domain.
		IBASE_Object forInstance = userContext.getCurrentAssignment();
		return getNext(forInstance, numeratorName, outputFormat, numeratorForClass, subIdentifier);
	}

	@Override
	public CockpitNumeratorValue getNext(IBASE_Object forInstance, String numeratorName,
			String outputFormat, String numeratorForClass,
			String subIdentifier) {

		CockpitNumeratorValue result = new CockpitNumeratorValue();

		// The caller's format gets the same "$\{" replacement the service applies to new records
		// before it is used here.
		String numeratorOutputFormat = StringUtils.replace(outputFormat,
				"$\\{", "${");
		CockpitNumerator numerator = numerator_NumeratorService
				.returnNumerator(forInstance, numeratorName, numeratorForClass,
						subIdentifier, numeratorOutputFormat);
		if (StringUtils.isNotBlank(numerator.getOutputFormat())) {
			numeratorOutputFormat = numerator.getOutputFormat();
		}
		String numeratorResponse;
		Integer numeratorValue;
		synchronized (numerator) {
			int lastassignedvalue = numerator.getLastAssignedValue() + 1;
			numerator.setLastAssignedValue(lastassignedvalue);
			// Format using the numerator's output format
			numeratorResponse = numerator_NumeratorService
					.formatNumeratorOutput(numerator, numeratorOutputFormat);
			// Read inside the lock, so the returned integer always matches the formatted string
			// even under concurrent calls.
			numeratorValue =  numerator.getLastAssignedValue();
		}
		numerator.setLastUpdated(DateUtils.now());
		
		result.setFormattedValue(numeratorResponse);
		result.setValue(numeratorValue);
		// The result is built before queueing, but the queued numerator is the shared cached
		// object, not a snapshot.
		numeratorCache.getNumeratorUpdateQueue().add(numerator);
		
		return result;
	}

}
