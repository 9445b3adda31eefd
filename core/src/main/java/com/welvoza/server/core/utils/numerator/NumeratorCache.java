package com.welvoza.server.core.utils.numerator;

import com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator.NUMERATOR_Numerator;
import com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator.NUMERATOR_NumeratorRepository;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

/**
 * The numerators in use, by client domain, class and sub-identifier: the cached numerator is the
 * one that is counted on. The numerators advanced are queued and their last numbers written to
 * their NUMERATOR_Numerator rows every few seconds (and when the program stops).
 */
@Component
public class NumeratorCache {

	private final Cache<String, CockpitNumerator> numeratorCache = CacheBuilder.newBuilder().build();

	private final Queue<CockpitNumerator> numeratorUpdateQueue = new ConcurrentLinkedQueue<>();

	@Autowired
	private NUMERATOR_NumeratorRepository numeratorRepository;

	@Autowired
	private PlatformTransactionManager transactionManager;

	public Cache<String, CockpitNumerator> getNumeratorCache() {
		return numeratorCache;
	}

	public Queue<CockpitNumerator> getNumeratorUpdateQueue() {
		return numeratorUpdateQueue;
	}

	/**
	 * Writes the last number of each queued numerator to its row (a numerator queued several times
	 * once); a row is never set back to a lower number. Answers how many rows were written.
	 */
	@Scheduled(fixedDelay = 5000)
	public synchronized int writeQueuedNumerators() {
		Map<String, CockpitNumerator> queued = new LinkedHashMap<>();
		CockpitNumerator numerator;
		while ((numerator = numeratorUpdateQueue.poll()) != null) {
			if (numerator.getCockpitId() != null) {
				queued.put(numerator.getCockpitId(), numerator);
			}
		}
		if (queued.isEmpty()) {
			return 0;
		}
		Integer written;
		try {
		written = new TransactionTemplate(transactionManager).execute(status -> {
			int count = 0;
			for (CockpitNumerator entry : queued.values()) {
				NUMERATOR_Numerator row = numeratorRepository.getByIdSkipAclCheck(entry.getCockpitId());
				if (row == null || entry.getLastAssignedValue() == null) {
					continue;
				}
				if (row.getLastassignedvalue() == null || row.getLastassignedvalue() < entry.getLastAssignedValue()) {
					row.setLastassignedvalue(entry.getLastAssignedValue());
					row.setLastassignedvalueformatted(entry.getLastAssignedValueFormatted());
					numeratorRepository.saveAndNoEvents(row);
					count++;
				}
			}
			return count;
		});
		} catch (RuntimeException e) {
			numeratorUpdateQueue.addAll(queued.values());
			throw e;
		}
		return written != null ? written : 0;
	}

	@PreDestroy
	public void writeOnStop() {
		writeQueuedNumerators();
	}
}
