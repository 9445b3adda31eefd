package io.promind.adapter.facade.model.process;

import java.io.Serializable;
import java.util.List;

/**
 * A process model (BPMN 2.0 XML) with the notes the designer shows on its elements.
 */
public class CockpitProcessModelWithAnnotation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bpmn;

	private List<CockpitProcessAnnotation> annotations;

	public String getBpmn() {
		return bpmn;
	}

	public void setBpmn(String bpmn) {
		this.bpmn = bpmn;
	}

	public List<CockpitProcessAnnotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<CockpitProcessAnnotation> annotations) {
		this.annotations = annotations;
	}
}
