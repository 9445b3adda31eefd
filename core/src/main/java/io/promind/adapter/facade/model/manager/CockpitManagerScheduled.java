package io.promind.adapter.facade.model.manager;

/**
 * An event a worker's manager runs on a schedule (cron), and optionally at its start.
 */
public class CockpitManagerScheduled implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean runAtStartup;
	private String cron;
	private CockpitListenerEvent event;

	public Boolean getRunAtStartup() {
		return runAtStartup;
	}

	public void setRunAtStartup(Boolean runAtStartup) {
		this.runAtStartup = runAtStartup;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public CockpitListenerEvent getEvent() {
		return event;
	}

	public void setEvent(CockpitListenerEvent event) {
		this.event = event;
	}

}
