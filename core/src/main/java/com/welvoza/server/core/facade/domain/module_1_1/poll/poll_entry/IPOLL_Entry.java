package com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;

/**
 * A question of a questionnaire: its explanation, its definition (JSON entry data, e.g. the allowed values of a rating), the form that answers it, and the tags and software features it belongs to.
 */
public interface IPOLL_Entry extends IBASE_ObjectMLWithWorkflow {

	String getExplanation();

	void setExplanation(String explanation);

	String getEntryData();

	void setEntryData(String entryData);

	FORMS_FormDefinition getBaseForm();

	void setBaseForm(FORMS_FormDefinition baseForm);

	List<TAG_Tag> getEntryTags();

	void setEntryTags(List<TAG_Tag> entryTags);

	List<SERVICE_SoftwareFeature> getEntryFeatures();

	void setEntryFeatures(List<SERVICE_SoftwareFeature> entryFeatures);
}
