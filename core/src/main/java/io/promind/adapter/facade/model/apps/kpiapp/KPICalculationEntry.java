package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.model.ObjectRef;
import java.io.Serializable;

/**
 * One entry of the data a metric value was calculated from, with the object it refers to.
 */
public class KPICalculationEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private ObjectRef refObject;

	public ObjectRef getRefObject() {
		return refObject;
	}

	public void setRefObject(ObjectRef refObject) {
		this.refObject = refObject;
	}
}
