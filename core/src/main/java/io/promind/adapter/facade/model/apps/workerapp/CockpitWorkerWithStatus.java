package io.promind.adapter.facade.model.apps.workerapp;

import io.promind.adapter.facade.domain.module_1_1.worker.worker_worker.IWORKERWorker;

/**
 * A stored worker with its current registration (none when offline) and the style it is shown in.
 */
public class CockpitWorkerWithStatus implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private IWORKERWorker worker;
	private CockpitWorkerRegistration registration;
	private String style;

	public IWORKERWorker getWorker() {
		return worker;
	}

	public void setWorker(IWORKERWorker worker) {
		this.worker = worker;
	}

	public CockpitWorkerRegistration getRegistration() {
		return registration;
	}

	public void setRegistration(CockpitWorkerRegistration registration) {
		this.registration = registration;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
