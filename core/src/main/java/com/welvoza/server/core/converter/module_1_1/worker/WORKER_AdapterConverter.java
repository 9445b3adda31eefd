/*
 * Copies worker-module domain objects (job runs, jobs, workers) field by field into adapter data
 * objects, filling the passed target or a new implementation. Enum fields cross between the two
 * models by constant name through valueOf. On a run, the worker and executor links become object
 * references rather than nested objects. Nested jobs are converted only on request. A run includes
 * its job when withRelations is set or when related names executeJob, and a worker includes its
 * jobs only when related names jobs. isRelated reads the related string as a comma-separated list
 * of attribute names.
 */
package com.welvoza.server.core.converter.module_1_1.worker;

import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_jobexecution.IWORKER_JobExecution;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTXDataSyncStatus;
import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.IWORKERJob;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.WORKERJobImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.WORKERJobExecutionImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_worker.IWORKERWorker;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_worker.WORKERWorkerImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the worker module's stored objects (workers, jobs, job runs) into the data a client or a
 * worker receives. Referenced objects are converted only when named in related (e.g. "executeJob",
 * "jobs") or, with withRelations, all of them.
 */
public class WORKER_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * Passes no related list, so only withRelations decides whether the job is nested.
	 */
	public static IWORKERJobExecution convertToAdapter(IWORKER_JobExecution execution, IWORKERJobExecution target, boolean withRelations) {
		return convertToAdapter(execution, target, null, withRelations);
	}

	public static IWORKERJobExecution convertToAdapter(IWORKER_JobExecution execution, IWORKERJobExecution target, String related, boolean withRelations) {
		if (execution == null) {
			return null;
		}
		// Writing into the caller's target lets one object be filled in place. Fields not set
		// below keep whatever the target already held.
		IWORKERJobExecution converted = target != null ? target : new WORKERJobExecutionImpl();
		converted.setCockpitId(execution.getId());
		converted.setObjcreation(execution.getObjcreation());
		converted.setObjlastmodified(execution.getObjlastmodified());
		converted.setJobParams(execution.getJobParams());
		// valueOf by name needs both enums to share constant names. A state group name that the
		// adapter enum lacks throws IllegalArgumentException.
		converted.setCurrentstategroup(execution.getCurrentstategroup() != null ? STATEstatusgroup.valueOf(execution.getCurrentstategroup().name()) : null);
		converted.setResultState(execution.getResultState() != null ? DTXDataSyncStatus.valueOf(execution.getResultState().name()) : null);
		converted.setRetryAfter(execution.getRetryAfter());
		converted.setRetryCount(execution.getRetryCount());
		converted.setResponse(execution.getResponse());
		converted.setExceptionReference(execution.getExceptionReference());
		// Worker and executor go out as references built by ObjectRefUtils, not as converted
		// objects, so they are set whatever related says.
		converted.setExecuteOnWorkerRef(ObjectRefUtils.newRef(execution.getExecuteOnWorker(), true));
		converted.setExecuteByRef(ObjectRefUtils.newRef(execution.getExecuteBy(), true));
		if (withRelations || isRelated(related, "executeJob")) {
			// The job converter takes no relation arguments, so nesting stops at the job. A null
			// job gives null.
			converted.setExecuteJob(convertToAdapter(execution.getExecuteJob(), null));
		}
		return converted;
	}

	/**
	 * Copies only id, external key, subject, job type and the worker job key. Creation and
	 * modification times are not carried for a job.
	 */
	public static IWORKERJob convertToAdapter(IWORKER_Job job, IWORKERJob target) {
		if (job == null) {
			return null;
		}
		IWORKERJob converted = target != null ? target : new WORKERJobImpl();
		converted.setCockpitId(job.getId());
		converted.setObjexternalkey(job.getObjexternalkey());
		converted.setSubject(job.getSubjectMLString());
		// Same name-based enum mapping as for the state group. A job type name missing on the
		// adapter side throws IllegalArgumentException.
		converted.setJobType(job.getJobType() != null ? WorkerJobType.valueOf(job.getJobType().name()) : null);
		converted.setJobKeyWorker(job.getJobKeyWorker());
		return converted;
	}

	public static IWORKERWorker convertToAdapter(IWORKER_Worker worker, IWORKERWorker target) {
		return convertToAdapter(worker, target, null);
	}

	/**
	 * Unlike the run converter there is no withRelations switch, so jobs are included only when
	 * related lists "jobs".
	 */
	public static IWORKERWorker convertToAdapter(IWORKER_Worker worker, IWORKERWorker target, String related) {
		if (worker == null) {
			return null;
		}
		IWORKERWorker converted = target != null ? target : new WORKERWorkerImpl();
		converted.setCockpitId(worker.getId());
		converted.setObjcreation(worker.getObjcreation());
		converted.setObjlastmodified(worker.getObjlastmodified());
		converted.setObjexternalkey(worker.getObjexternalkey());
		converted.setSubject(worker.getSubjectMLString());
		// A null jobs collection leaves the target's jobs untouched rather than setting an empty
		// list.
		if (isRelated(related, "jobs") && worker.getJobs() != null) {
			List<IWORKERJob> jobs = new ArrayList<>();
			// Each job gets a fresh adapter object. A null entry in the source list is added as
			// null.
			for (IWORKER_Job job : worker.getJobs()) {
				jobs.add(convertToAdapter(job, null));
			}
			converted.setJobs(jobs);
		}
		return converted;
	}

	/** Whether the comma separated list of related attributes names the attribute. */
	private static boolean isRelated(String related, String attribute) {
		// Splitting on commas with the surrounding whitespace dropped means "executeJob , jobs"
		// matches both names. Matching is exact and case-sensitive, and a null list matches
		// nothing.
		return related != null && Arrays.asList(related.split("\\s*,\\s*")).contains(attribute);
	}
}
