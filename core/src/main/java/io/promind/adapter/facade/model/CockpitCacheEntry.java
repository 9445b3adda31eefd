package io.promind.adapter.facade.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A cached object with the time it was added, so a reader can tell whether it is older than its source.
 */
public class CockpitCacheEntry<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date added;

	private T object;

	public Date getAdded() {
		return added;
	}

	public void setAdded(Date added) {
		this.added = added;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
