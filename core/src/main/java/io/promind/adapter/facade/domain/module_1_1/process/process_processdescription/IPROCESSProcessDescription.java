package io.promind.adapter.facade.domain.module_1_1.process.process_processdescription;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

/**
 * A process description as a client sends or receives it.
 */
public interface IPROCESSProcessDescription extends IBASEObjectML {

	String getProcessid();

	void setProcessid(String processid);

	String getProcessversion();

	void setProcessversion(String processversion);

	/** The BPMN model of the process, by reference. */
	ObjectRef getProcessmodelRef();

	void setProcessmodelRef(ObjectRef processmodelRef);

	/** The activities and sequence flows of the model, by reference. */
	List<ObjectRef> getProcessactivitiesRef();

	List<ObjectRef> getProcesssequenceflowsRef();
}
