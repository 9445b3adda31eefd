/*
 * Integration tests that drive the BPMN 2.0 adapter bean against the repositories, one transaction
 * per test. Each test saves process descriptions through a helper and then hands them, or
 * hand-built XML, to the adapter. The adapter creates or reuses process models, reads BPMN XML
 * into activities, sequence flows, messages, roles, artefacts and services, copies per-activity
 * attributes from the c365 namespace, parses modeler XML and picks the modeler link. Most
 * documents start from a shared definitions header, and random UUID suffixes keep each test's
 * process ids, names and keys apart from the other data in the database.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;

import com.welvoza.adapter.bpmn20.service.DATAEXCHANGE_Bpmn20AdapterService;
import com.welvoza.server.core.ICockpitBpmnConverter;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlow;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.ServiceTask;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * The BPMN 2.0 adapter, through the bean that the process management and the data
 * exchange (as ICockpitBpmnConverter) call: the process model a description gets, a BPMN model
 * read into activities, flows, messages, roles, artefacts and services, the activity details of a
 * model, the parsing of modeler XML and the link to the modeler.
 */
@Transactional
class BpmnTest extends CockpitTestBase {

	/**
	 * Opening definitions tag that the tests append elements and a closing tag to. It binds the
	 * default BPMN model namespace and the camunda and c365 prefixes, so attributes such as
	 * camunda:formKey, camunda:modelerTemplate and c365:plannedDuration in the tests' XML can be
	 * read.
	 */
	private static final String DEFS = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
			+ " xmlns:camunda=\"http://camunda.org/schema/1.0/bpmn\" xmlns:c365=\"http://cockpit365Descriptor\""
			+ " id=\"defs\" targetNamespace=\"http://cockpit365\">";

	/**
	 * Concrete adapter service, used for the methods the tests call directly (initProcessModel,
	 * transformBpmn2Model, getModelInstanceFromXml, generateProcessXml, returnUrlToModeler).
	 */
	@Autowired
	private DATAEXCHANGE_Bpmn20AdapterService adapter;

	/**
	 * The bean named dataexchange_Bpmn20AdapterService, reached through the converter interface;
	 * activityDetailsComeFromTheModel calls it this way.
	 */
	@Autowired
	@Qualifier("dataexchange_Bpmn20AdapterService")
	private ICockpitBpmnConverter converter;

	@Autowired
	private PROCESS_ProcessDescriptionRepository descriptionRepository;

	@Autowired
	private PROCESS_ProcessModelRepository modelRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private FORMS_FormDefinitionRepository formRepository;

	@Autowired
	private SERVICE_ServiceRepository serviceRepository;

	/**
	 * Saves a new description with the repository defaults, the given process id, version 1 and
	 * the same name in the German and English subjects. It returns whatever save returns, and the
	 * tests pass that object on to the adapter.
	 */
	private PROCESS_ProcessDescription description(String processId, String name) {
		PROCESS_ProcessDescription description = descriptionRepository.getNewWithDefaults();
		description.setProcessid(processId);
		description.setProcessversion("1");
		description.setSubjectMLString_de(name);
		description.setSubjectMLString_en(name);
		return descriptionRepository.save(description);
	}

	@Test
	void aDescriptionGetsItsProcessModel() {
		// The process id must be unique, because a second description with the same process id
		// reuses the existing model, as checked further down.
		String processId = "ORDER-" + UUID.randomUUID();
		PROCESS_ProcessDescription description = description(processId, "Auftrag");

		// a description without model gets a new one holding the skeleton with random shape ids
		PROCESS_ProcessModel model = adapter.initProcessModel(description);
		// The adapter links the model into the description it was given, not only into its return
		// value.
		assertThat(description.getProcessmodel()).isSameAs(model);
		assertThat(model.getProcessid()).isEqualTo(processId);
		assertThat(model.getSubjectMLString_de()).isEqualTo("Auftrag");
		// The process takes its name from the description, the start event is named with the name
		// plus " Start", and the PARTICIPANTID and RANDOMID placeholders of the skeleton must all
		// have been replaced.
		assertThat(model.getBpmn_xml()).contains("<process id=\"" + processId + "\" name=\"Auftrag\"", "name=\"Auftrag Start\"", "Participant_0")
				.doesNotContain("PARTICIPANTID", "RANDOMID");
		BpmnModelInstance parsed = adapter.getModelInstanceFromXml(model.getBpmn_xml());
		// Parsing the generated XML back shows it is readable; the process holds exactly one flow
		// element.
		assertThat(parsed.<Process>getModelElementById(processId).getFlowElements()).hasSize(1);

		// linked already: nothing new
		assertThat(adapter.initProcessModel(description)).isNull();

		// a linked model without XML gets the plain process with id and name
		model.setBpmn_xml("");
		// The return value is not needed here: the linked model itself is filled with XML again.
		adapter.initProcessModel(description);
		// With no collaboration in the result, this is the plain process and not the skeleton with
		// a participant.
		assertThat(model.getBpmn_xml()).contains("id=\"" + processId + "\"", "name=\"Auftrag\"").doesNotContain("collaboration");

		// another description of the same process reuses the model and keeps its XML
		String xml = model.getBpmn_xml();
		PROCESS_ProcessDescription other = description(processId, "Bestellung");
		// The second description is matched to the model through the shared process id. Its name
		// replaces the model's subject while the XML stays unchanged.
		assertThat(adapter.initProcessModel(other)).isSameAs(model);
		assertThat(model.getBpmn_xml()).isEqualTo(xml);
		assertThat(model.getSubjectMLString_de()).isEqualTo("Bestellung");

		// a name with an ampersand and the gateways of a fast entry still give readable XML
		PROCESS_ProcessDescription research = description("RESEARCH-" + UUID.randomUUID(), "Forschung & Entwicklung");
		// The ampersand must end up escaped, or the XML would not parse. getModelInstanceFromXml
		// returns null for XML it cannot read, so isNotNull is the check that it parsed.
		assertThat(adapter.getModelInstanceFromXml(adapter.initProcessModel(research).getBpmn_xml())).isNotNull();
		// Fast-entry text with one element per line, each led by a marker character; the first and
		// last arguments are null here.
		assertThat(adapter.getModelInstanceFromXml(adapter.generateProcessXml(null, "( Start\nx Paid?\nc yes\no More?\n) Done", "PAY", "Zahlung", null))).isNotNull();
	}

	@Test
	void aBpmnModelIsReadIntoTheDescription() {
		// One key for the form, role, service, message and descriptions, so that lookups by key or
		// name find only this test's records.
		String key = UUID.randomUUID().toString();
		// The form is found later through its external key, which the user task names in
		// camunda:formKey.
		FORMS_FormDefinition form = formRepository.getNewWithDefaults();
		form.setObjexternalkey("FORM-" + key);
		formRepository.save(form);
		// The role is matched through the participant's element template, whose name equals this
		// subject.
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("Clerk-" + key);
		roleRepository.save(role);
		// The data store reference DS1 carries this name, so it resolves to this service. DS2
		// matches nothing and turns up as a service application instead.
		SERVICE_Service erp = serviceRepository.getNewWithDefaults();
		erp.setSubjectMLString_de("ERP-" + key);
		serviceRepository.save(erp);
		// Its process id equals the calledElement of the call activity Sub, which links the two.
		PROCESS_ProcessDescription shipping = description("SHIP-" + key, "Versand");

		String xml = DEFS + "<message id=\"Msg_Paid\" name=\"Paid-" + key + "\"/>"
				+ "<collaboration id=\"Collab\"><participant id=\"Part\" name=\"Clerk\" processRef=\"Order\" camunda:modelerTemplate=\"role-" + key + "\"/></collaboration>"
				+ "<process id=\"Order\" isExecutable=\"true\">"
				+ "<startEvent id=\"Start\" name=\"Order received\"/>"
				+ "<userTask id=\"Check\" name=\"Check order\" camunda:formKey=\"FORM-" + key + "\"><documentation>Check the lines</documentation></userTask>"
				+ "<serviceTask id=\"Book\" name=\"Book\" camunda:class=\"x.Book\" c365:plannedDuration=\"P2D\" c365:processCompletion=\"0.5\"/>"
				+ "<receiveTask id=\"Wait\" name=\"Wait for payment\" messageRef=\"Msg_Paid\"/>"
				+ "<exclusiveGateway id=\"Gw\" name=\"Paid?\"/>"
				+ "<inclusiveGateway id=\"Inc\"/>"
				+ "<callActivity id=\"Sub\" name=\"Ship\" calledElement=\"SHIP-" + key + "\"/>"
				+ "<callActivity id=\"Designer\" c365:svgshape=\"box\" camunda:modelerTemplate=\"tpl-" + key + "\"/>"
				+ "<endEvent id=\"End\" name=\"Done\"/>"
				+ "<dataObject id=\"DO\"/><dataObjectReference id=\"DOR\" name=\"Invoice-" + key + "\" dataObjectRef=\"DO\"/>"
				+ "<dataStoreReference id=\"DS1\" name=\"ERP-" + key + "\"/><dataStoreReference id=\"DS2\" name=\"Archive-" + key + "\"/>"
				+ "<sequenceFlow id=\"F1\" name=\"go\" sourceRef=\"Start\" targetRef=\"Check\"/>"
				+ "<sequenceFlow id=\"F2\" sourceRef=\"Check\" targetRef=\"Book\"/>"
				+ "<sequenceFlow id=\"F3\" sourceRef=\"Book\" targetRef=\"Wait\"/>"
				+ "<sequenceFlow id=\"F4\" sourceRef=\"Wait\" targetRef=\"Gw\"/>"
				+ "<sequenceFlow id=\"F5\" sourceRef=\"Gw\" targetRef=\"End\"/>"
				+ "<sequenceFlow id=\"F6\" sourceRef=\"Gw\" targetRef=\"Inc\"/>"
				+ "<sequenceFlow id=\"F7\" sourceRef=\"Inc\" targetRef=\"Sub\"/>"
				+ "<sequenceFlow id=\"F8\" sourceRef=\"Sub\" targetRef=\"End\"/>"
				+ "</process></definitions>";
		// The model is saved and linked first, because this overload of transformBpmn2Model reads
		// the XML from the description's model. The later three-argument call passes the XML
		// itself.
		PROCESS_ProcessDescription description = description("ORDER-" + key, "Auftrag");
		PROCESS_ProcessModel model = modelRepository.getNewWithDefaults();
		model.setBpmn_xml(xml);
		description.setProcessmodel(modelRepository.save(model));

		// The participant refers to this template by id through camunda:modelerTemplate; the
		// template's name leads to the saved role.
		ProcessDesignerElementTemplate roleTemplate = new ProcessDesignerElementTemplate();
		roleTemplate.setId("role-" + key);
		roleTemplate.setName("Clerk-" + key);
		roleTemplate.addAppliesTo("bpmn:Participant");
		// The call activity Designer refers to this template, and Designer is not among the
		// activities expected below.
		ProcessDesignerElementTemplate designerTemplate = new ProcessDesignerElementTemplate();
		designerTemplate.setId("tpl-" + key);
		designerTemplate.setCockpitId("some-object");
		List<ProcessDesignerElementTemplate> templates = List.of(roleTemplate, designerTemplate);

		adapter.transformBpmn2Model(description, templates);

		// toMap throws on a repeated key, so building the map also checks that each activity id
		// occurs only once.
		Map<String, PROCESS_Activity> activities = description.getProcessactivities().stream()
				.collect(Collectors.toMap(PROCESS_Activity::getActivityid, Function.identity()));
		// Inc and Designer are missing from the expected keys, so the reading leaves them out;
		// data objects and data stores are not activities either.
		assertThat(activities).containsOnlyKeys("Start", "Check", "Book", "Wait", "Gw", "Sub", "End");
		assertThat(activities.get("Start").getActivitytype()).isEqualTo(PROCESS_activitytype.EVENT_START);
		assertThat(activities.get("Check").getActivitytype()).isEqualTo(PROCESS_activitytype.TASK_USERTASK);
		// The form is resolved by the camunda:formKey value through the form's external key.
		assertThat(activities.get("Check").getBaseForm()).isSameAs(form);
		assertThat(activities.get("Check").getDescriptionMLString_de()).isEqualTo("Check the lines");
		assertThat(activities.get("Book").getPlannedDuration()).isEqualTo("P2D");
		// The c365 attribute text "0.5" arrives as the float 0.5.
		assertThat(activities.get("Book").getProcessCompletion()).isEqualTo(0.5f);
		// The receive task's messageRef Msg_Paid is resolved to a message record that carries the
		// message's name.
		assertThat(activities.get("Wait").getMessagereference().getSubjectMLString_de()).isEqualTo("Paid-" + key);
		assertThat(activities.get("Gw").getActivitytype()).isEqualTo(PROCESS_activitytype.GATEWAY);
		// The call activity points to the description whose process id equals its calledElement.
		assertThat(activities.get("Sub").getActivityprocessreference()).isSameAs(shipping);
		// Activities take the description's process id, not the BPMN process id Order.
		assertThat(activities.get("End").getProcessid()).isEqualTo("ORDER-" + key);

		// flows between two activities (not those through the inclusive gateway)
		assertThat(description.getProcesssequenceflows()).extracting(f -> f.getSourceNode().getActivityid() + ">" + f.getTargetNode().getActivityid())
				.containsExactlyInAnyOrder("Start>Check", "Check>Book", "Book>Wait", "Wait>Gw", "Gw>End", "Sub>End");
		// The flow's name is stored in the German subject; get() fails the test if no flow carries
		// "go".
		PROCESS_SequenceFlow go = description.getProcesssequenceflows().stream().filter(f -> "go".equals(f.getSubjectMLString_de())).findFirst().get();
		assertThat(go.getSourceNode()).isSameAs(activities.get("Start"));

		// The role reached through the participant's template is the saved record itself.
		assertThat(description.getProcessroles()).containsExactly(role);
		// The data object reference becomes one artefact named after the reference.
		assertThat(description.getProcessartefacts()).extracting(a -> a.getSubjectMLString_de()).containsExactly("Invoice-" + key);
		// The data store whose name matches the saved service becomes a business service, and only
		// that one.
		assertThat(description.getProcessbusinessservices()).containsExactly(erp);
		// The data store without a matching service becomes a service application with the store's
		// name.
		assertThat(description.getProcessserviceapplications()).extracting(a -> a.getSubjectMLString_de()).containsExactly("Archive-" + key);

		// read again: the activities, flows and messages of the description are updated in place, not made anew
		String paid = activities.get("Wait").getMessagereference().getId();
		// This overload takes the XML as an argument instead of reading it from the linked model.
		adapter.transformBpmn2Model(xml, description, templates);
		// The ids after the second reading are the same set as before, so no activity was replaced
		// by a new record.
		assertThat(description.getProcessactivities().stream().map(PROCESS_Activity::getId).distinct())
				.containsExactlyInAnyOrderElementsOf(activities.values().stream().map(PROCESS_Activity::getId).collect(Collectors.toList()));
		// Six distinct ids, the same count as after the first reading, so no flow was duplicated.
		assertThat(description.getProcesssequenceflows().stream().map(PROCESS_SequenceFlow::getId).distinct()).hasSize(6);
		// The map still holds the first reading's objects; an unchanged message id shows the
		// message was updated in place.
		assertThat(activities.get("Wait").getMessagereference().getId()).isEqualTo(paid);

		// XML that cannot be read leaves the description as it is
		PROCESS_ProcessDescription broken = description("BROKEN-" + key, "Kaputt");
		// Truncated XML that cannot be parsed; the description must keep no activities rather than
		// fail the test with an exception.
		adapter.transformBpmn2Model("<definitions", broken, templates);
		assertThat(broken.getProcessactivities()).isEmpty();
	}

	@Test
	void activityDetailsComeFromTheModel() {
		// T1 carries both c365 attributes; T2 has no planned duration and a completion that is not
		// a number.
		String xml = DEFS + "<process id=\"P\"><userTask id=\"T1\" c365:plannedDuration=\"P3D\" c365:processCompletion=\"0.75\"/>"
				+ "<userTask id=\"T2\" c365:processCompletion=\"most\"/></process></definitions>";
		// The activity is found in the XML by its activity id.
		PROCESS_Activity activity = new PROCESS_Activity(true);
		activity.setActivityid("T1");
		// The returned activity carries the values from T1's attributes.
		IPROCESS_Activity detailed = converter.getActivityDetailsFromModel(xml, activity);
		assertThat(detailed.getPlannedDuration()).isEqualTo("P3D");
		assertThat(detailed.getProcessCompletion()).isEqualTo(0.75f);

		// a completion that is no number keeps the one before; XML that cannot be read changes nothing
		activity.setActivityid("T2");
		// The same object is reused, so the check below sees the completion left from T1.
		converter.getActivityDetailsFromModel(xml, activity);
		assertThat(activity.getProcessCompletion()).isEqualTo(0.75f);
		// T2 has no plannedDuration attribute, so the value from T1 is replaced by null rather
		// than kept.
		assertThat(activity.getPlannedDuration()).isNull();
		activity.setPlannedDuration("P1D");
		// XML that cannot be read must leave the duration set just before untouched.
		converter.getActivityDetailsFromModel("not xml", activity);
		assertThat(activity.getPlannedDuration()).isEqualTo("P1D");
	}

	@Test
	void modelerXmlIsMadeReadable() {
		// the modeler's XML may leave out the dc namespace and hold empty data associations
		String xml = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpmndi=\"http://www.omg.org/spec/BPMN/20100524/DI\""
				+ " xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\" id=\"d\" targetNamespace=\"t\">"
				+ "<process id=\"P\"><serviceTask id=\"S\"><dataInputAssociation /></serviceTask></process>"
				+ "<bpmndi:BPMNDiagram id=\"D\"><bpmndi:BPMNPlane id=\"PL\" bpmnElement=\"P\"><bpmndi:BPMNShape id=\"S_di\" bpmnElement=\"S\">"
				+ "<dc:Bounds x=\"1\" y=\"2\" width=\"3\" height=\"4\"/></bpmndi:BPMNShape></bpmndi:BPMNPlane></bpmndi:BPMNDiagram></definitions>";
		// The dc prefix is used without being declared and the data input association is empty,
		// yet a model comes back.
		BpmnModelInstance model = adapter.getModelInstanceFromXml(xml);
		// The task has no name attribute, so null is expected; the lookup shows the element is
		// still reachable after the repair.
		assertThat(model.<ServiceTask>getModelElementById("S").getName()).isNull();
		// A definitions tag that is never closed gives null rather than an exception.
		assertThat(adapter.getModelInstanceFromXml("<definitions>")).isNull();
	}

	@Test
	void modelerDataAssociationsWithAnIdAreLeftOut() {
		// A data input association with an id, inside otherwise valid XML.
		BpmnModelInstance model = adapter.getModelInstanceFromXml(
				DEFS + "<process id=\"P\"><serviceTask id=\"S\" name=\"Send\"><dataInputAssociation id=\"A\"/></serviceTask></process></definitions>");
		// The task keeps its name after the association is left out.
		assertThat(model.<ServiceTask>getModelElementById("S").getName()).isEqualTo("Send");
	}

	@Test
	void onlyADescriptionWithAProcessModelOpensTheModeler() {
		// A fresh description has no model, so there is no link to the modeler.
		PROCESS_ProcessDescription description = description("MODELER-" + UUID.randomUUID(), "Modell");
		assertThat(adapter.returnUrlToModeler(description)).isNull();
		PROCESS_ProcessModel model = modelRepository.getNewWithDefaults();
		description.setProcessmodel(model);
		// A linked model that does not carry the process id still gives no link.
		assertThat(adapter.returnUrlToModeler(description)).isNull();
		model.setProcessid(description.getProcessid());
		// Once the model carries the description's process id, the modeler link is returned.
		assertThat(adapter.returnUrlToModeler(description)).isEqualTo("openProcessModel");
	}
}
