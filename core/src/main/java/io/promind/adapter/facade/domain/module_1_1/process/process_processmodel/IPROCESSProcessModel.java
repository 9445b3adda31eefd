package io.promind.adapter.facade.domain.module_1_1.process.process_processmodel;

import io.promind.adapter.facade.domain.module_1_1.process.process_processmodeltype.PROCESSPROCESSmodeltype;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A process model (BPMN 2.0 XML) as a client sends or receives it.
 */
public interface IPROCESSProcessModel extends IBASEObjectML {

	String getBpmn_xml();

	void setBpmn_xml(String bpmn_xml);

	String getProcessid();

	void setProcessid(String processid);

	PROCESSPROCESSmodeltype getModeltype();

	void setModeltype(PROCESSPROCESSmodeltype modeltype);
}
