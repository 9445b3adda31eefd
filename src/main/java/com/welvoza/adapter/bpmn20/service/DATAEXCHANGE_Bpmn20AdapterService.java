/*
 * Converts between stored process descriptions and BPMN 2.0 XML in both directions, using the
 * Camunda model API. To build XML, generateProcessXml either turns a line-based fast-entry text
 * into a process through convertCreoleToProcess and extractParams, or writes a fixed
 * one-participant skeleton, and then colours diagram shapes by text replacement; the
 * initProcessModel overloads store that XML on a process model found by process id or newly
 * created. To read XML, transformBpmn2Model parses it through getModelInstanceFromXml, links
 * roles, artefacts and services by name, walks flow nodes depth-first into activities and
 * messages, maps sequence flows between the activities found, and saves the description. The walk
 * records visited node ids in the processedElements field, and sequence flows are mapped only
 * after every node is done.
 */
package com.welvoza.adapter.bpmn20.service;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitBpmnConverter;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import com.welvoza.server.core.domain.module_1_1.process.process_message.PROCESS_Message;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlow;
import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_artefact.PROCESS_ArtefactRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_message.PROCESS_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlowRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplicationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.BpmnUtils;
import io.promind.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.builder.AbstractFlowNodeBuilder;
import org.camunda.bpm.model.bpmn.builder.ProcessBuilder;
import org.camunda.bpm.model.bpmn.builder.ServiceTaskBuilder;
import org.camunda.bpm.model.bpmn.builder.UserTaskBuilder;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.CallActivity;
import org.camunda.bpm.model.bpmn.instance.DataObjectReference;
import org.camunda.bpm.model.bpmn.instance.DataStoreReference;
import org.camunda.bpm.model.bpmn.instance.Documentation;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.ReceiveTask;
import org.camunda.bpm.model.bpmn.instance.SendTask;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.xml.ModelValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dataexchange_Bpmn20AdapterService")
@Transactional

public class DATAEXCHANGE_Bpmn20AdapterService implements ICockpitBpmnConverter, Serializable {

    /** Logger */
    private final static Logger                                        LOGGER               = LoggerFactory.getLogger(DATAEXCHANGE_Bpmn20AdapterService.class);

    /** Serialization */
    private final static long                                           serialVersionUID     = 1L;

    /** Namespaces for Camunda and cockpit365 specific Elements */
    private final static String                                         camundaNs            = "http://camunda.org/schema/1.0/bpmn";
    /**
     * Namespace of the custom attributes read from flow nodes: plannedDuration, processCompletion
     * and svgshape. camundaNs above is read only for the modelerTemplate attribute of call
     * activities.
     */
    private final static String                                         c365ns               = "http://cockpit365Descriptor";

    /**
     * @see PROCESS_ProcessDescriptionRepository
     */
    @Autowired
    private PROCESS_ProcessDescriptionRepository            pROCESS_ProcessDescriptionRepository;

    /**
     * @see PROCESS_MessageRepository
     */
    @Autowired
    private PROCESS_MessageRepository                                 pROCESS_MessageRepository;

    /**
     * @see PROCESS_ActivityRepository
     */
    @Autowired
    private PROCESS_ActivityRepository                                 pROCESS_ActivityRepository;

    /**
     * @see PROCESS_SequenceFlowRepository
     */
    @Autowired
    private PROCESS_SequenceFlowRepository                                 pROCESS_SequenceFlowRepository;

    /**
     * @see PROCESS_RoleRepository
     */
    @Autowired
    private PROCESS_RoleRepository                             pROCESS_RoleRepository;

    /**
     * @see PROCESS_ProcessModelRepository
     */
    @Autowired
    private PROCESS_ProcessModelRepository                             pROCESS_ProcessModelRepository;

   

    /**
     * @see PROCESS_ArtefactRepository
     */
    @Autowired
    private PROCESS_ArtefactRepository                             pROCESS_ArtefactRepository;

    /**
     * @see FORMS_FormDefinitionRepository
     */
    @Autowired
    private FORMS_FormDefinitionRepository                             fORMS_FormDefinitionRepository;

   

    /**
     * @see SERVICE_ServiceRepository
     */
    @Autowired
    private SERVICE_ServiceRepository                             sERVICE_ServiceRepository;

    /**
     * @see SERVICE_TechServiceRepository
     */
    @Autowired
    private SERVICE_TechServiceRepository                             sERVICE_TechServiceRepository;

    /**
     * @see SERVICE_ServiceApplicationRepository
     */
    @Autowired
    private SERVICE_ServiceApplicationRepository                             sERVICE_ServiceApplicationRepository;
    
    

    /**
     * @see CockpitEventLogging
     */
    @Autowired
    private CockpitEventLogging                                         cockpitEventLogging;
    
    /**
     * Consulted only by transformBpmn2Model, and only when the caller passes no template list; the
     * result of invoking getelementtemplates with no argument is cast to a list of element
     * templates.
     */
    @Autowired @Qualifier("process_PublicService")
    private ICockpitPublicService process_PublicService;
    
    /**
     * Supplies the task element templates that convertCreoleToProcess searches for a default
     * user-task template whose task listeners are copied onto each fast-entry user task.
     */
    @Autowired @Qualifier("task_TaskETService")
    private ICockpitProcessElementTemplate task_TaskService;
    
    /**
     * Runs the named query that loads the activities already stored for a description, so
     * processElement can update them instead of creating new ones.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * Initializes the Model of a Process
     * 
     * @param processFastEntryInstance
     * @return
     */
    public PROCESS_ProcessModel initProcessModel(PROCESS_ProcessFastEntry processFastEntryInstance) {
        // The description argument is null, so generateProcessXml takes its fast-entry branch and
        // builds the process from the entry's flow text, named by its German subject or, when that
        // is blank, the English one.
        final String processModelBpmnXml = generateProcessXml(null, processFastEntryInstance.getProcessflow(), processFastEntryInstance.getProcessid(),
                                                              processFastEntryInstance.getSubjectMLString_de(), processFastEntryInstance.getSubjectMLString_en());
        // check if a referenced processmodel still exists, otherwise
        // initialize it
        final PROCESS_ProcessModel processModelExample = new PROCESS_ProcessModel(false);
        processModelExample.setProcessid(processFastEntryInstance.getProcessid());
        // The model is matched on process id alone; when one exists its XML is overwritten with
        // the newly generated text, so the flow text of the fast entry replaces whatever diagram
        // that model held.
        PROCESS_ProcessModel processModelInstance = pROCESS_ProcessModelRepository.findFirstOrNone(processModelExample, AccessFor.FIND_INTERNAL);
        if (processModelInstance == null) {
            processModelInstance = pROCESS_ProcessModelRepository.getNewWithDefaults();
        }
        processModelInstance.setBpmn_xml(processModelBpmnXml);
        // save receives the process id as its third argument both for a found model and for one
        // created with defaults.
        pROCESS_ProcessModelRepository.save(processModelInstance, null, processFastEntryInstance.getProcessid());
        return processModelInstance;
    }
    
    /**
     * Generates the Default XML for this BPMN2 file (version)
     * 
     * @return Default Bpmn2Xml
     */
    public String generateProcessXml(IPROCESS_ProcessDescription processDescription, String processModelFastEntryStringInput, String processIdInput,
                                     String processNameDE, String processNameEN) {
        // Stays empty when the builder result fails validation, so callers then get an empty
        // string rather than null.
        String bpmn2xml = "";
        ProcessBuilder builder = null;

        // The id becomes the XML id of the process element, so it is cleaned first and spaces are
        // stripped; for example Order Intake ends as OrderIntake unless removeInvalidChars has
        // already changed it.
        processIdInput = StringUtils.removeInvalidChars(processIdInput);
        processIdInput = StringUtils.replace(processIdInput, " ", "");

        // With a description the builder carries only the id and German name: no history time to
        // live, colour namespaces or fast-entry content. Its output is either replaced by the
        // skeleton below, when the description has no model yet, or stored as a bare process
        // without a start event.
        if (processDescription != null) {
         // Initialize Builder

            builder = Bpmn.createExecutableProcess(processIdInput).name(processNameDE);
        } else {
            if (StringUtils.isNotBlank(processIdInput)) {
                builder = Bpmn.createExecutableProcess(processIdInput).name(processNameDE);
            } else {
                // Without a usable id the process is created without an explicit id.
                builder = Bpmn.createProcess();
            }
            // A history time to live of 5 is set on each builder-made process that has no
            // description.
            builder.camundaHistoryTimeToLive(5);
        
            // Register the namespaces used for the element colors
            builder.getElement().getParentElement().getDomElement().registerNamespace("color", "http://www.omg.org/spec/BPMN/non-normative/color/1.0");
            // Both prefixes are declared on the definitions element, the parent of the process,
            // because the colour pass after serialisation inserts attributes with exactly these
            // prefixes into the diagram shapes.
            builder.getElement().getParentElement().getDomElement().registerNamespace("bioc", "http://bpmn.io/schema/bpmn/biocolor/1.0");
       
            // The German name is preferred; the English one is used only when the German name is
            // blank.
            if (StringUtils.isNotBlank(processNameDE)) {
              builder.name(processNameDE);
            } else if (StringUtils.isNotBlank(processNameEN)) {
              builder.name(processNameEN);
            }
            
            // A fast entry without text yet is converted like an empty one.
            convertCreoleToProcess(builder, processNameDE, StringUtils.defaultString(processModelFastEntryStringInput));
        }

        // builder is assigned on every branch above, so this check only guards serialisation;
        // done() and convertToString may throw ModelValidationException, which is handled below.
        if (builder != null) {
          try {
            // Write as string
            bpmn2xml = Bpmn.convertToString(builder.done());
            
            // The skeleton is used only when the description has no model yet, the path
            // initProcessModel takes for a new model. It yields one participant in a collaboration
            // that refers to the process, a named start event, and diagram shapes for both at
            // fixed positions.
            if ( processDescription!=null && processDescription.getProcessmodel()==null) {
              // get the generated id and create default format XML
              bpmn2xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
                  "<definitions xmlns:bpmndi=\"http://www.omg.org/spec/BPMN/20100524/DI\" xmlns:camunda=\"http://camunda.org/schema/1.0/bpmn\" xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:dc=\"http://www.omg.org/spec/DD/20100524/DC\" id=\"definitions_5d652112-7b0c-4181-aa24-da6c0a503518\" targetNamespace=\"http://www.omg.org/spec/BPMN/20100524/MODEL\">\n" + 
                  "  <collaboration id=\"COLLABORATIONID\">\n" + 
                  "    <participant id=\"PARTICIPANTID\" name=\"PROCESSNAME\" processRef=\"PROCESSID\">\n" + 
                  "      <documentation></documentation>\n" +
                  "      <extensionElements />\n" + 
                  "    </participant>\n" + 
                  "  </collaboration>\n" + 
                  "  <process id=\"PROCESSID\" name=\"PROCESSNAME\" isExecutable=\"true\">\n" + 
                  "    <startEvent id=\"STARTEVENTID\" name=\"STARTEVENTNAME\" />\n" + 
                  "  </process>\n" + 
                  "  <bpmndi:BPMNDiagram id=\"BPMNDiagram_RANDOMID1\">\n" + 
                  "    <bpmndi:BPMNPlane id=\"BPMNPlane_RANDOMID2\" bpmnElement=\"COLLABORATIONID\">\n" + 
                  "      <bpmndi:BPMNShape id=\"PARTICIPANTID_di\" bpmnElement=\"PARTICIPANTID\" isHorizontal=\"true\">\n" + 
                  "        <dc:Bounds x=\"140\" y=\"70\" width=\"600\" height=\"250\" />\n" + 
                  "      </bpmndi:BPMNShape>\n" + 
                  "      <bpmndi:BPMNShape id=\"STARTEVENTID_di\" bpmnElement=\"STARTEVENTID\">\n" + 
                  "        <dc:Bounds x=\"212\" y=\"172\" width=\"36\" height=\"36\" />\n" + 
                  "        <bpmndi:BPMNLabel>\n" + 
                  "          <dc:Bounds x=\"211\" y=\"215\" width=\"38\" height=\"14\" />\n" + 
                  "        </bpmndi:BPMNLabel>\n" + 
                  "      </bpmndi:BPMNShape>\n" + 
                  "    </bpmndi:BPMNPlane>\n" + 
                  "  </bpmndi:BPMNDiagram>\n" + 
                  "</definitions>";
              
              // Placeholders are replaced one by one, and no placeholder name contains another, so
              // replacing PROCESSID first does not touch PROCESSNAME, and STARTEVENTID leaves
              // STARTEVENTNAME intact. Every occurrence of a placeholder, including the one inside
              // PARTICIPANTID_di, receives the same value.
              bpmn2xml = StringUtils.replace(bpmn2xml, "PROCESSID", processDescription.getProcessid());
              // Names go into double-quoted attributes, so they are escaped; for example a subject
              // Order & "Billing" is written as Order &amp; &quot;Billing&quot;.
              bpmn2xml = StringUtils.replace(bpmn2xml, "PROCESSNAME", escapeXmlAttribute(processDescription.getSubjectMLString()));
              // Each createRandomShapeId call draws a new value, so participant, collaboration,
              // start event and both diagram elements get independent ids; for example
              // Participant_0 plus 0q7b2xk gives Participant_00q7b2xk.
              bpmn2xml = StringUtils.replace(bpmn2xml, "PARTICIPANTID", "Participant_0" + createRandomShapeId());
              bpmn2xml = StringUtils.replace(bpmn2xml, "COLLABORATIONID", "Collaboration_0" + createRandomShapeId());
              bpmn2xml = StringUtils.replace(bpmn2xml, "STARTEVENTID", "Event_0" + createRandomShapeId());
              // The start event is named after the process subject with " Start" appended, for
              // example Order Intake Start.
              bpmn2xml = StringUtils.replace(bpmn2xml, "STARTEVENTNAME", escapeXmlAttribute(processDescription.getSubjectMLString() + " Start"));
              bpmn2xml = StringUtils.replace(bpmn2xml, "RANDOMID1", createRandomShapeId());
              bpmn2xml = StringUtils.replace(bpmn2xml, "RANDOMID2", createRandomShapeId());
            }

            
            // Colour values are keyed by BPMN element type name; each value is written both as a
            // background-color and as a fill url reference on matching diagram shapes.
            Map<String,String> colorMap = Maps.newHashMap();
            colorMap.put("StartEvent", "c2d450");
            colorMap.put("EndEvent", "ee6f3d");
            colorMap.put("ExclusiveGateway", "f1ae31");
            colorMap.put("InclusiveGateway", "f1ae31");
            colorMap.put("Task", "fffe9b");
            colorMap.put("ManualTask", "fffe9b");
            colorMap.put("UserTask", "fffe9b");
            colorMap.put("ServiceTask", "fffe9b");
            // Each type is tried twice, with its first letter lowered and as given, matching
            // shapes whose referenced element id starts with the type name and an underscore. The
            // bpmnElement=" prefix in the search text keeps Task from matching inside userTask_ or
            // ServiceTask_ ids. Ids without such a prefix, such as the Event_0 start event of the
            // skeleton, stay uncoloured.
            for (Map.Entry<String, String> colorMapEntry: colorMap.entrySet()) {
                // Each replace call rewrites every match in a single pass, and the inserted text
                // keeps the matched bpmnElement form. The search forms of different keys cannot
                // match the same id start, so a shape is coloured at most once, whatever order the
                // HashMap yields.
                bpmn2xml = StringUtils.replace(bpmn2xml, 
                        "bpmnElement=\"" + StringUtils.toFirstLowerCase(colorMapEntry.getKey()) + "_", 
                        "bioc:fill=\"url(#" + colorMapEntry.getValue() +")\" " +
                                "color:background-color=\"#" + colorMapEntry.getValue() + "\" bpmnElement=\"" + StringUtils.toFirstLowerCase(colorMapEntry.getKey()) + "_");
                bpmn2xml = StringUtils.replace(bpmn2xml, 
                        "bpmnElement=\"" + colorMapEntry.getKey() + "_", 
                        "bioc:fill=\"url(#" + colorMapEntry.getValue() +")\" " +
                                "color:background-color=\"#" + colorMapEntry.getValue() + "\" bpmnElement=\"" + colorMapEntry.getKey() + "_");
            }
          } catch (ModelValidationException e) {
            // The validation failure is reported under message code PROCESS0000007 with no
            // arguments, and the method returns the empty string set at the start.
            CockpitLogging.addError("PROCESS0000007", new String[]{});
          }
        }
        return bpmn2xml;
    }
    
    /**
     * Builds a seven-character lowercase id made of a 0, one letter and five letters or digits,
     * for example 0q7b2xk.
     */
    private String createRandomShapeId() {
         String randomId = "0" + RandomStringUtils.randomAlphabetic(1) + RandomStringUtils.randomAlphanumeric(5);
         return randomId.toLowerCase();
    }

    /**
     * Escapes the four characters that could end a double-quoted attribute or start markup; the
     * ampersand goes first so the entities added by later replacements are not escaped again. A
     * single quote is left unchanged, and null passes through as null.
     */
    private String escapeXmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * transforms the Process model with initlialized BpmnModel to objects in the db
     * 
     * @param processDescription
     * @param servicesList
     */
    public PROCESS_ProcessDescription transformBpmn2Model(PROCESS_ProcessDescription processDescription, List<ProcessDesignerElementTemplate> servicesList) {
        // For a description whose model already holds XML; the model must not be null, since its
        // XML is read directly. The object name and elapsed milliseconds are logged around the
        // call to the synchronized overload.
        final Stopwatch sw = Stopwatch.createStarted();
        LOGGER.info("Start transformation of {}", processDescription.getObjname());

        final String bpmnXml = processDescription.getProcessmodel().getBpmn_xml();

        PROCESS_ProcessDescription description = transformBpmn2Model(bpmnXml, processDescription, servicesList);
        
        LOGGER.info("Completed transformation of {} in {} ms", processDescription.getObjname(), sw.elapsed(TimeUnit.MILLISECONDS));
        return description;
    }

    /**
     * Returns null instead of throwing when parsing fails; the exception is first logged through
     * CockpitLogging.addException, and every caller in this class checks for null.
     */
    public BpmnModelInstance getModelInstanceFromXml(String bpmnXml) {
        // XML that declares the di namespace in exactly this form but lacks the dc prefix gets the
        // dc declaration inserted just before it, so dc Bounds elements can be parsed. If di is
        // declared in any other form, nothing is inserted.
        if (!StringUtils.contains(bpmnXml, "xmlns:dc")) {
            bpmnXml = StringUtils.replace(bpmnXml, "xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\"", "xmlns:dc=\"http://www.omg.org/spec/DD/20100524/DC\" xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\"");
        }

        BpmnModelInstance model = null;
       
            try {
                
                // cleanBpmn runs on the text before parsing, and the stream is built from UTF-8
                // bytes, matching the encoding that the generated XML header declares.
                String bpmnCleaned = BpmnUtils.cleanBpmn(bpmnXml);
                
                InputStream is = new ByteArrayInputStream(bpmnCleaned.getBytes("utf-8"));
                model = Bpmn.readModelFromStream(is);

            } catch (Exception e) {
                CockpitLogging.addException(e, null);
            }
        return model;
    }
    
    /**
     * Reads detailed configuration parameters from the internal Modeler data and updates the PROCESS_Activity 
     * 
     * @param bpmnXml
     * @param processActivity
     * @return
     */
    public IPROCESS_Activity getActivityDetailsFromModel(String bpmnXml, IPROCESS_Activity processActivity) {
        // Refreshes the two custom attributes of an existing activity from the model; the node is
        // found by the activity's activityid, which processElement sets to the BPMN node id.
        BpmnModelInstance model = getModelInstanceFromXml(bpmnXml);
        
        if (model!=null && processActivity!=null) {
            FlowNode flowNode = (FlowNode)model.getModelElementById(processActivity.getActivityid());
            
            // plannedDuration is copied as whatever text the DOM returns for the attribute, with
            // no parsing.
            String plannedDuration = flowNode.getDomElement().getAttribute(c365ns, "plannedDuration");
            processActivity.setPlannedDuration(plannedDuration);
            
            String processCompletionString = flowNode.getDomElement().getAttribute(c365ns, "processCompletion");
            // A completion that does not parse as a Float, such as 75%, is logged at info level
            // and the activity keeps its previous value; 0.75 is stored as 0.75.
            if (StringUtils.isNotBlank(processCompletionString)) {
                try {
                    Float processCompletion = Float.valueOf(processCompletionString);
                    processActivity.setProcessCompletion(processCompletion);
                } catch (Exception e) {
                    LOGGER.info("Process Completion could not be converted", e);
                }
            }
            
        }
        
        // The same object is returned, changed in place; with no model or no activity it comes
        // back unchanged.
        return processActivity;
    }

    /**
     * Core conversion. activityList collects the activities built or updated in this call and is
     * what sequence flows are matched against. When the XML does not parse, nothing is queried or
     * saved and the description is returned as given.
     */
    public synchronized PROCESS_ProcessDescription transformBpmn2Model(String bpmnXmlInput, PROCESS_ProcessDescription processDescription, List<ProcessDesignerElementTemplate> servicesList) {
        List<PROCESS_Activity> activityList  = Lists.newArrayList();
        List<PROCESS_SequenceFlow> sequenceFlowList  = Lists.newArrayList();
        BpmnModelInstance model = getModelInstanceFromXml(bpmnXmlInput);

        if ( servicesList==null ) {
            // Without a list from the caller the templates are fetched once here and reused for
            // roles, call activities and services.
            servicesList = (List<ProcessDesignerElementTemplate>) process_PublicService.invoke("getelementtemplates", null);
        }
        
        if (model != null) {

            // Reset on every call. The list lives in a field of this bean rather than in the call,
            // so the calls on this instance run one at a time.
            processedElements  = Lists.newArrayList();
            // The named query takes a list of description ids; a one-element list holding this
            // description's id limits it to this description's stored activities, which
            // processElement then matches by external key.
            final List<String> process_ProcessDescriptionIdList = Lists.newArrayList();
            process_ProcessDescriptionIdList.add(processDescription.getId());
            final Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("process_ProcessDescriptionIdList", process_ProcessDescriptionIdList);
            final List<PROCESS_Activity> activities = base_QueryService.runNamedQuery("process_activity.inProcessList", queryParams);

            Stopwatch sw = StopWatchUtils.start();
            // PROCESS ROLES
            processRoles(bpmnXmlInput, servicesList, processDescription);
            
            // Roles are linked first from the raw XML text, then a single pass over all base
            // elements dispatches by type. Flow nodes start a depth-first walk, so a node already
            // reached through a predecessor is skipped when the loop gets to it.
            Collection<BaseElement> modelElementsList = model.getModelElementsByType(BaseElement.class);
            for (Object modelElement : modelElementsList) {
                if (modelElement instanceof FlowNode) { 
                    processElement(activities, (FlowNode)modelElement, null, servicesList, 
                            activityList, processDescription);
                } else if (modelElement instanceof DataObjectReference) {
                    processArtifact((DataObjectReference)modelElement, servicesList, processDescription);
                } else if (modelElement instanceof DataStoreReference) {
                    processService((DataStoreReference)modelElement, servicesList, processDescription);
                }
            }
            StopWatchUtils.check(sw, LOGGER, "2.2", 200L, "Processing nodes took too long");


            
            // Sequence flows need a second pass because they are matched against activityList,
            // which is complete only after every flow node has been processed.
            for (Object modelElement : modelElementsList) {
                if (modelElement instanceof SequenceFlow) { 
                    processSequenceFlow((SequenceFlow)modelElement, 
                            sequenceFlowList, processDescription, activityList);
                } 
            }
            StopWatchUtils.check(sw, LOGGER, "2.5", 200L, "Processing sequences took too long");

            // The description is saved once, after all roles, artefacts, services, activities and
            // flows have been linked to it.
            pROCESS_ProcessDescriptionRepository.save(processDescription);
        }

       
        return processDescription;
    }

    /**
     * Lets processElement skip a node reached a second time through several incoming flows or a
     * loop in the graph.
     */
    private List<String> processedElements = Lists.newArrayList();
    
    /**
     * Collects role names from participant templates whose id occurs anywhere in the XML text; the
     * test is a plain substring search over the whole document. Each name is kept once, then every
     * role the repository finds for it is linked unless the description already contains it. For
     * example, a template with id RoleClerk and name Clerk adds the Clerk roles when RoleClerk
     * appears in the XML.
     */
    private void processRoles(String bpmnXmlInput, List<ProcessDesignerElementTemplate> servicesList,
            PROCESS_ProcessDescription processDescription) {
        List<String> processRoleNames  = Lists.newArrayList();
        // Process roles first
        for (ProcessDesignerElementTemplate template: servicesList) {
            if (template!=null && template.getAppliesTo()!=null && 
                    template.getAppliesTo().contains("bpmn:Participant") &&
                    bpmnXmlInput.contains(template.getId()) && !processRoleNames.contains(template.getName())) {
                processRoleNames.add(template.getName());
            }
        }
        
        for (String processRoleName: processRoleNames) {
            List<PROCESS_Role> roles = pROCESS_RoleRepository.find(processRoleName);
            if (roles!=null) {
                for (PROCESS_Role role: roles) {
                    if (!processDescription.getProcessroles().contains(role)) {
                        processDescription.addProcessroles(role);
                    }
                }
            }
        }
    }
    
    
    /**
     * Links a named data object to an artefact whose German subject equals the name, creating and
     * saving one when none exists. An existing artefact is added only if no artefact with the same
     * id is already on the description, so an artefact without an id never counts as already
     * linked. A data object without a name is ignored.
     */
    private void processArtifact(DataObjectReference dataObject, List<ProcessDesignerElementTemplate> servicesList,
            PROCESS_ProcessDescription processDescription) {
        if (dataObject != null) {
            String artefactName  = dataObject.getName();
            if (StringUtils.isNotBlank(artefactName)) {
                PROCESS_Artefact artefactExample = new PROCESS_Artefact(false);
                artefactExample.setSubjectMLString_de(artefactName);
                
                boolean found = false;
                PROCESS_Artefact processArtefact = pROCESS_ArtefactRepository.findFirstOrNone(artefactExample, AccessFor.FIND_INTERNAL);
                if (processArtefact!=null) {
                    for (PROCESS_Artefact existingArtefacts: processDescription.getProcessartefacts()) {
                        if ((processArtefact.getId()!=null && existingArtefacts.getId()!=null && existingArtefacts.getId().equals(processArtefact.getId()))) {
                            found=true;
                            break;
                        }
                    }
                }
                if ( processArtefact==null ) {
                    // create new artefact as none exists
                    processArtefact = pROCESS_ArtefactRepository.getNewWithDefaults();
                    processArtefact.setSubjectMLString_de(artefactName);
                    pROCESS_ArtefactRepository.save(processArtefact);
                }
                if ( !found && processArtefact!=null) {
                    processDescription.addProcessartefacts(processArtefact);
                }
            }
        }
    }
    /**
     * Resolves a named data store against three kinds in fixed order: business service, technical
     * service, then service application, each matched on German subject. The first kind with a
     * match ends the search, whether it was newly linked or already linked. Only an application is
     * ever created: a store named Billing with no match of any kind creates and links an
     * application named Billing.
     */
    private void processService(DataStoreReference dataObjectNode, List<ProcessDesignerElementTemplate> servicesList,
            PROCESS_ProcessDescription processDescription) {
        if (dataObjectNode != null) {
            String dataObjectName  = dataObjectNode.getName();
            if (StringUtils.isNotBlank(dataObjectName)) {
                boolean found = false;
                SERVICE_Service serviceExample = new SERVICE_Service(false);
                serviceExample.setSubjectMLString_de(dataObjectName);
                SERVICE_Service service = sERVICE_ServiceRepository.findFirstOrNone(serviceExample, AccessFor.FIND_INTERNAL);
                if (service!=null) {
                  for (SERVICE_Service existingService: processDescription.getProcessbusinessservices()) {
                      if ((service.getId()!=null && existingService.getId()!=null && existingService.getId().equals(service.getId()))) {
                          found=true;
                          break;
                      }
                  }
                  if ( !found && service!=null) {
                    processDescription.addProcessbusinessservices(service);
                    found=true;
                  }
                }
                 
                if (!found) {
                  SERVICE_TechService techServiceExample = new SERVICE_TechService(false);
                  techServiceExample.setSubjectMLString_de(dataObjectName);
                  SERVICE_TechService techSErvice = sERVICE_TechServiceRepository.findFirstOrNone(techServiceExample, AccessFor.FIND_INTERNAL);
                  if (techSErvice!=null) {
                      for (SERVICE_TechService existingTechService: processDescription.getProcesstechservices()) {
                          if ((techSErvice.getId()!=null && existingTechService.getId()!=null && existingTechService.getId().equals(techSErvice.getId()))) {
                              found=true;
                              break;
                          }
                      }
                      if ( !found && techSErvice!=null) {
                          processDescription.addProcesstechservices(techSErvice);
                          found=true;
                      }
                  }
                }
                if (!found) {
                SERVICE_ServiceApplication serviceApplicationExample = new SERVICE_ServiceApplication(false);
                serviceApplicationExample.setSubjectMLString_de(dataObjectName); 
                SERVICE_ServiceApplication serviceApplication = sERVICE_ServiceApplicationRepository.findFirstOrNone(serviceApplicationExample, AccessFor.FIND_INTERNAL);
                if (serviceApplication!=null) {
                    for (SERVICE_ServiceApplication existingServiceApplication: processDescription.getProcessserviceapplications()) {
                        if ((serviceApplication.getId()!=null && existingServiceApplication.getId()!=null && existingServiceApplication.getId().equals(serviceApplication.getId()))) {
                            found=true;
                            break;
                        }
                    }
                }
                // Reached only when neither service kind matched; a new application is saved
                // before it is linked.
                if ( serviceApplication==null ) {
                    // create new service application as none exists
                    serviceApplication = sERVICE_ServiceApplicationRepository.getNewWithDefaults();
                    serviceApplication.setSubjectMLString_de(dataObjectName);
                    sERVICE_ServiceApplicationRepository.save(serviceApplication);
                }
                if ( !found && serviceApplication!=null) {
                    processDescription.addProcessserviceapplications(serviceApplication);
                }
            }
            }
        }
    }

    /**
     * Maps one BPMN sequence flow to a stored flow keyed by flow id plus a process suffix; for
     * example Flow_1 in process ORDER version 2 gives Flow_1_ORDER_2, so the same BPMN id in
     * another process or version gets its own record.
     */
    private void processSequenceFlow(SequenceFlow currentNode, List<PROCESS_SequenceFlow> sequenceFlowList,
            PROCESS_ProcessDescription processDescription, List<PROCESS_Activity> activityList) {
        if (currentNode != null) {
            String processIdentifierSuffix = "_" + processDescription.getProcessid() + "_" + processDescription.getProcessversion();
            
         // process source and target transitions
            PROCESS_Activity source = null; 
            PROCESS_Activity target = null;
            for (PROCESS_Activity activity: activityList) {
                // Source and target are matched by BPMN node id, which is the activity id. With
                // several matches the last one wins, and a flow whose ends are not both found is not
                // stored.
                if (StringUtils.equals(activity.getActivityid(), currentNode.getSource().getId())) {
                    source = activity;
                }
                if (StringUtils.equals(activity.getActivityid(), currentNode.getTarget().getId())) {
                    target = activity;
                }
            }

            
            if (source != null && target != null) {
                // A flow found by that key is updated in place; only a newly created flow has the
                // key set as its external key.
                PROCESS_SequenceFlow currentFlow = pROCESS_SequenceFlowRepository.getByExternalKey(currentNode.getId() + processIdentifierSuffix);
                if (currentFlow == null) {
                    currentFlow = pROCESS_SequenceFlowRepository.getNew();
                    currentFlow.setObjexternalkey(currentNode.getId() + processIdentifierSuffix);

                }
                // The German and English subjects both take the single BPMN name.
                currentFlow.setSubjectMLString_de(currentNode.getName());
                currentFlow.setSubjectMLString_en(currentNode.getName());
                
                currentFlow.setProcessid(processDescription.getProcessid());
                currentFlow.setProcessversion(processDescription.getProcessversion());
                
                // Only the first documentation entry is used; any later entries are ignored.
                for (Documentation docu : currentNode.getDocumentations()) {
                    currentFlow.setDescriptionMLString_de(docu.getTextContent());
                    currentFlow.setDescriptionMLString_en(docu.getTextContent());
                    break;
                }
                
                // Set source and target elements
                currentFlow.setSourceNode(source);
                currentFlow.setTargetNode(target);

                pROCESS_SequenceFlowRepository.save(currentFlow);
                
            
                // Save as updated process only
                processDescription.addProcesssequenceflows(currentFlow);
            }
        }
    }
    
    /**
     * Turns one flow node into an activity and then follows its outgoing flows recursively; each
     * node id is handled once per transformation.
     */
    private void processElement(List<PROCESS_Activity> activities, FlowNode flowNode, 
            FlowNode source, List<ProcessDesignerElementTemplate> servicesList,
            List<PROCESS_Activity> activityList, PROCESS_ProcessDescription processDescription) {
        String nodeId = flowNode.getId();
        if (!processedElements.contains(nodeId)) { 
            processedElements.add(nodeId);
            PROCESS_Activity processActivity = null;
            // The suffix stays empty when the description has no id, so stored activities are then
            // not searched and messages are keyed by the bare BPMN message id.
            String processIdentifierSuffix = "";
            if (processDescription != null && StringUtils.isNotBlank(processDescription.getId())) {
                processIdentifierSuffix = "_" + processDescription.getProcessid() + "_" + processDescription.getProcessversion();
                
                // Activities are reused by external key equal to the bare node id, the form in
                // which they are stored below; with several matches the last one wins.
                if (activities!=null && !activities.isEmpty()) {
                for (PROCESS_Activity activity: activities) {
                    if (StringUtils.equals(activity.getObjexternalkey(), nodeId)) {
                        processActivity = activity;
                    }
                }
                }

            }
            if (processActivity == null) {
                processActivity = pROCESS_ActivityRepository.getNew();
            }
    
            
            PROCESS_activitytype activityType = null;
            PROCESS_Message activityMessage = null;
            org.camunda.bpm.model.bpmn.instance.Message bpmnMessage = null;
            String formKey = null;
            String svgShape = null;
            String elementTemplateId = null;
            
            // The BPMN type name selects the activity type. A type not listed, such as a manual
            // task, an inclusive gateway or an intermediate event, clears processActivity so no
            // activity is stored, while the walk still continues through the node's outgoing
            // flows; convertCreoleToProcess writes the first two of these.
            switch (flowNode.getElementType().getTypeName()) {
                case "startEvent": {
                    activityType = PROCESS_activitytype.EVENT_START;
                    break;
                }
                case "endEvent": {
                    activityType = PROCESS_activitytype.EVENT_END;
                    break;
                }
                case "boundaryEvent": {
                    activityType = PROCESS_activitytype.EVENT_BOUNDRY;
                    break;
                }
                case "task": {
                    activityType = PROCESS_activitytype.TASK;
                    break;
                }
                case "eventBasedGateway": {
                    activityType = PROCESS_activitytype.GATEWAY_EVENTBASED;
                    break;
                }
                case "exclusiveGateway": {
                    activityType = PROCESS_activitytype.GATEWAY;
                    ExclusiveGateway exclusiveGateway = (ExclusiveGateway) flowNode;
                    exclusiveGateway.getDefault();
                    break;
                }
                case "parallelGateway": {
                    activityType = PROCESS_activitytype.GATEWAY_PARALLEL;
                    break;
                }
                case "businessRuleTask": {
                    activityType = PROCESS_activitytype.TASK_BUSINESSRULE;
                    break;
                }
                case "serviceTask": {
                    activityType = PROCESS_activitytype.TASK_SERVICE;
                    break;
                }
                case "userTask": {
                    activityType = PROCESS_activitytype.TASK_USERTASK;
                    UserTask userTask = (UserTask) flowNode;
                    formKey = userTask.getCamundaFormKey();
                    break;
                }
                // A call activity that carries both the svgshape attribute and a modelerTemplate
                // naming a template with a non-blank getCockpitId yields no activity. Otherwise,
                // when one of the two attributes is missing, it is stored as CALLACTIVITY and, if
                // it names a called element, linked to the description whose process id equals
                // that element, or to null when none is found.
                case "callActivity": {
                    
                    svgShape = flowNode.getDomElement().getAttribute(c365ns, "svgshape");
                    elementTemplateId = flowNode.getDomElement().getAttribute(camundaNs, "modelerTemplate");

                    if (StringUtils.isNotBlank(svgShape) && StringUtils.isNotBlank(elementTemplateId)) {

                        if (servicesList!=null) {
                            for (ProcessDesignerElementTemplate serviceTemplate: servicesList) {
                                if (StringUtils.equals(serviceTemplate.getId(), elementTemplateId)) {
                                    String objId = serviceTemplate.getCockpitId();
                                    if (StringUtils.isNotBlank(objId)) {
                                        // Element is linked to a cockpit object, so we do not create an Activity here
                                        processActivity = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // this is a processFlow Reference or normal Task Step
                        activityType = PROCESS_activitytype.CALLACTIVITY;
                        CallActivity callActivity = (CallActivity) flowNode;
                        String referencedProcessId = callActivity.getCalledElement();
                        if (StringUtils.isNotEmpty(referencedProcessId)) {
                            final PROCESS_ProcessDescription calledReferenceExample = new PROCESS_ProcessDescription();
                            calledReferenceExample.setProcessid(referencedProcessId);
                            PROCESS_ProcessDescription calledReference = pROCESS_ProcessDescriptionRepository.findFirstOrNone(calledReferenceExample, AccessFor.FIND_INTERNAL);
                            processActivity.setActivityprocessreference(calledReference);
                        }
                    }

                    break;
                }
                case "receiveTask": {
                    activityType = PROCESS_activitytype.TASK_RECEIVE;
                    ReceiveTask receiveTask = (ReceiveTask) flowNode;
                    // A receive or send task without a message reference leaves bpmnMessage null,
                    // so no message is looked up or created.
                    bpmnMessage = receiveTask.getMessage();

                    break;
                }
                case "sendTask": {
                    activityType = PROCESS_activitytype.TASK_SEND;
                    SendTask sendTask = (SendTask) flowNode;
                    bpmnMessage = sendTask.getMessage();
                    break;
                }
                default:
                    processActivity = null;
            }
            if (processActivity != null) {
        
                // An existing message is looked up by BPMN message id plus suffix. A new one takes
                // that key as its external key and the message name as identifiers and subjects.
                if (bpmnMessage!=null) {
                    // search for message
                    String messageId = bpmnMessage.getId() + processIdentifierSuffix;
                    activityMessage = pROCESS_MessageRepository.getByExternalKey(messageId);
                    if (activityMessage==null) {
                        activityMessage = pROCESS_MessageRepository.getNew();
                        activityMessage.setObjexternalkey(messageId);
                        activityMessage.setItemIdentifier(bpmnMessage.getName());
                        activityMessage.setItemIdentifierUser(bpmnMessage.getName());
                        activityMessage.setSubjectMLString_de(bpmnMessage.getName());
                        activityMessage.setSubjectMLString_en(bpmnMessage.getName());
                        pROCESS_MessageRepository.save(activityMessage);
                    }
                }
                // External key and activity id are both the bare node id without the suffix, which
                // lets getActivityDetailsFromModel and processSequenceFlow find the node by
                // activityid.
                processActivity.setProcessid(processDescription.getProcessid());
                processActivity.setProcessversion(processDescription.getProcessversion());
                processActivity.setActivitytype(activityType);
                processActivity.setObjexternalkey(nodeId);
                processActivity.setActivityid(nodeId);
                processActivity.setSubjectMLString_de(flowNode.getName());
                processActivity.setSubjectMLString_en(flowNode.getName());
            
                // The null is set as well, so an activity whose node has no message loses any
                // earlier message reference.
                processActivity.setMessagereference(activityMessage);

                // The form is looked up by external key equal to the form key; a blank key, or one
                // that matches no form, leaves the activity without a base form.
                if (StringUtils.isNotBlank(formKey)) {
                    FORMS_FormDefinition formDefinitionExample = new FORMS_FormDefinition(false);
                    formDefinitionExample.setObjexternalkey(formKey);
                    processActivity.setBaseForm(fORMS_FormDefinitionRepository.findFirstOrNone(formDefinitionExample, AccessFor.FIND_INTERNAL));
                } else {
                    processActivity.setBaseForm(null);
                }

                String plannedDuration = flowNode.getDomElement().getAttribute(c365ns, "plannedDuration");
                processActivity.setPlannedDuration(plannedDuration);
                
                // An unparsable completion such as 75% raises warning PROCESS0000017 with the
                // activity subject, the attribute name and the raw text, and the stored completion
                // is kept.
                String processCompletionString = flowNode.getDomElement().getAttribute(c365ns, "processCompletion");
                if (StringUtils.isNotBlank(processCompletionString)) {
                    try {
                        Float processCompletion = Float.valueOf(processCompletionString);
                        processActivity.setProcessCompletion(processCompletion);
                    } catch (Exception e) {
                        cockpitEventLogging.addWarning(null, "PROCESS0000017", new String[]{processActivity.getSubjectMLString(), "processCompletion", processCompletionString});
                    }
                }

                if (flowNode.getDocumentations() != null && !flowNode.getDocumentations().isEmpty()) {
                    for (Documentation docu : flowNode.getDocumentations()) {
                        processActivity.setDescriptionMLString_de(docu.getTextContent());
                        processActivity.setDescriptionMLString_en(docu.getTextContent());
                        break;
                    }
                }

                // Saving and linking happen only with a description, but the activity enters
                // activityList in every case, so sequence flows can still point to it.
                if (processDescription!=null) {
                    pROCESS_ActivityRepository.save(processActivity);
                    processDescription.addProcessactivities(processActivity);
                }

                activityList.add(processActivity);
            }

            // Depth-first recursion into each target; a ClassCastException from one branch is
            // logged at info level, and the remaining outgoing flows are still followed.
            Collection<SequenceFlow> outgoingSequencesList = flowNode.getOutgoing();
            for (SequenceFlow outgoing : outgoingSequencesList) {
                try {
                    processElement(activities, outgoing.getTarget(), flowNode, servicesList, activityList, processDescription);
                } catch (ClassCastException e) {
                  LOGGER.info("Processing outgoing sequence resulted in error", e);
                }
            }
        }
    }
    
    /**
     * Converts Test Process FlowDefinition to BPMN File
     */
    public void convertCreoleToProcess(ProcessBuilder builder, String processName, String creoleInput) {
        // Reads one element per line and chains it onto the previous builder. For example, the
        // lines ( Start, -u Approve, x Approved?, c yes, - Archive and ) Done build a start event,
        // a user task, an exclusive gateway, a conditional branch into a manual task and an end
        // event.
        if (builder!=null) {
            AbstractFlowNodeBuilder currentBuilder = null;
            List<ProcessDesignerElementTemplate> taskTemplates = task_TaskService.getElementTemplates(null);
            ProcessDesignerElementTemplate defaultTaskTemplate = null;
            // A default template is taken only when the service returns exactly one template and
            // that template is flagged as default; with several templates none is used.
            if (taskTemplates!=null && taskTemplates.size()==1) {
                for (ProcessDesignerElementTemplate template: taskTemplates) {
                    if (template.isDefault()) {
                        defaultTaskTemplate = template;
                        break;
                    }
                }
            }
            
            
            // CRLF, LF and CR line endings all split lines; empty text gives a single empty line,
            // which matches no element prefix.
            String[] lines = creoleInput.split("\\r\\n|\\n|\\r");
    
            // Records whether the current gateway already has a branch. Each x or o line resets
            // it, and from the second c line on the builder returns to the last gateway before the
            // next conditional flow is added.
            boolean existingCondition = false;
            for (String line : lines) {
                Map<String, String> params = extractParams(line);
                // Prefixes are tested in this order, so a line starting with c counts as a
                // condition only when no earlier prefix matched. A line with none of the prefixes
                // adds no element, but its id and name are still applied below.
                if (StringUtils.startsWith(line, "( ")) {
                    currentBuilder = builder.startEvent();
                } else if (StringUtils.startsWith(line, "- ")) {
                    // getEventBuilder supplies an implicit start event when the text does not
                    // begin with a ( line.
                    currentBuilder = getEventBuilder(currentBuilder, builder).manualTask();
                } else if (StringUtils.startsWith(line, "-u ")) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).userTask();
                    
                    if (defaultTaskTemplate!=null) {
                        UserTaskBuilder userTaskBuilder = (UserTaskBuilder) currentBuilder;
                        // Only properties bound as camunda:taskListener, compared
                        // case-insensitively, are copied, each as a delegate-expression listener
                        // for its event.
                        for (ProcessDesignerElementTemplateProperty property: defaultTaskTemplate.getProperties()) {
                            if (property.getBinding()!=null && StringUtils.equalsIgnoreCase(property.getBinding().getType(), "camunda:taskListener")) {
                                userTaskBuilder.camundaTaskListenerDelegateExpression(property.getBinding().getEvent(), property.getBinding().getDelegateExpression());

                            }
                        }
                    }
                } else if (StringUtils.startsWith(line, "-s ")) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).serviceTask();
                    ServiceTaskBuilder serviceTaskBuilder = (ServiceTaskBuilder) currentBuilder;
                            
                    // Every fast-entry service task gets the same fixed delegate expression and a
                    // message input parameter that holds the process name.
                    serviceTaskBuilder.camundaDelegateExpression("#{bpmn_DummyService}");
                    serviceTaskBuilder.camundaInputParameter("message", processName);
                } else if (StringUtils.startsWith(line, "-p ")) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).callActivity();
                } else if (StringUtils.startsWith(line, "x ")) {
                    existingCondition = false;
                    currentBuilder = getEventBuilder(currentBuilder, builder).exclusiveGateway();
                } else if (StringUtils.startsWith(line, "o ")) {
                    existingCondition = false;
                    currentBuilder = getEventBuilder(currentBuilder, builder).inclusiveGateway();
                } else if (StringUtils.startsWith(line, ")")) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).endEvent();
                } else if (StringUtils.startsWith(line, "c")) {
                    String conditionName = params.get("name");
                    // A c line without a condition parameter gets the expression #{true}. A
                    // condition value that contains a colon is dropped by extractParams, since
                    // only pairs that split into exactly two parts are kept.
                    String conditionExpr = params.containsKey("condition") ? params.get("condition") : "#{true}";
                    if (existingCondition) {
                        currentBuilder = getEventBuilder(currentBuilder, builder).moveToLastGateway();
                    }
                    currentBuilder = getEventBuilder(currentBuilder, builder).condition(conditionName, conditionExpr);
                    existingCondition = true;
                }
                // id and name parameters apply to the element just built; extractParams puts a
                // name entry on both of its branches, so this name call runs whenever a builder
                // exists.
                if (StringUtils.isNotEmpty(params.get("id"))) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).id(params.get("id"));
                }
                if (currentBuilder!=null && params!=null && params.containsKey("name")) {
                    currentBuilder = getEventBuilder(currentBuilder, builder).name(params.get("name"));
                }
            }
        } else {
          LOGGER.error("Process could not be converted - builder is null");
        }
    }
    
    /**
     * Returns the given builder, or a new start event on the process when there is none yet, so
     * the first element of a text without a ( line is connected to an implicit start.
     */
    private AbstractFlowNodeBuilder<?,?> getEventBuilder(AbstractFlowNodeBuilder<?,?> eventBuilder, ProcessBuilder builder) {
        AbstractFlowNodeBuilder<?,?> flowNodeBuilder=eventBuilder;
        if (flowNodeBuilder==null) {
            flowNodeBuilder = builder.startEvent();
        }
        return flowNodeBuilder;
    }
    
    /**
     * Extracts the params from a line in the format
     * <id:startEvent,height:20,width,30>
     * 
     * @param line
     * @return
     */
    public Map<String, String> extractParams(String line) {
        // id is preset to null so callers can read it without a containsKey check. Only the text
        // between the first < and the first > is parsed, as comma-separated key:value pairs; for
        // example -u <id:check,height:20>Check order gives id=check, height=20 and name=Check
        // order. A part without exactly one colon, such as a bare width, is dropped.
        Map<String, String> params = Maps.newHashMap();
        params.put("id", null);
        int firstChunkPos = StringUtils.indexOf(line, "<");
        int lastChunkPost = StringUtils.indexOf(line, ">");
        if (firstChunkPos>=0 && lastChunkPost>firstChunkPos) {
            String paramString = StringUtils.substring(line, firstChunkPos+1, lastChunkPost);
            if (!StringUtils.contains(line, ",")) { 
                paramString += ",";
            }
            String[] paramSections = StringUtils.split(paramString, ",");
            for (String paramSeciton: paramSections) {
                String[] paramSectionParts = StringUtils.split(paramSeciton, ":");
                if (paramSectionParts.length == 2) {
                    params.put(paramSectionParts[0], paramSectionParts[1]);
                }
            }
            // With brackets the name is everything after the first >, including any leading space;
            // without brackets it is everything after the first space, so x Approved? gives
            // Approved?.
            String name = StringUtils.substringAfter(line, ">");
            params.put("name", name);
        } else {
            String name = StringUtils.substringAfter(line, " ");
            params.put("name", name);
        }
        return params;
    }
    
    /**
     * Handles three cases. With no model, one is found by process id or created, then attached.
     * With a model whose XML is blank, builder XML is regenerated and saved; the skeleton is not
     * used because the model exists. With a model that has XML, the model is left unchanged. The
     * description is saved in every case, and the model is returned only in the first case, null
     * otherwise.
     */
    public PROCESS_ProcessModel initProcessModel(PROCESS_ProcessDescription processDescription) {
        // check if a referenced process model still exists, otherwise
        // initialize it
        PROCESS_ProcessModel processModelInstance = null;
        if (processDescription!=null) { 
            if (processDescription.getProcessmodel()==null) {
               processModelInstance = initProcessModel(processDescription, processDescription.getProcessid(), processDescription.getSubjectMLString_de(), processDescription.getSubjectMLString_en());
               processDescription.setProcessmodel(processModelInstance);
            } else if ( processDescription.getProcessmodel()!=null && 
                    StringUtils.isBlank(processDescription.getProcessmodel().getBpmn_xml()) ) {
                // No XMl available
                String processModelXML = generateProcessXml(processDescription, null, processDescription.getProcessid(), processDescription.getSubjectMLString_de(), processDescription.getSubjectMLString_en());
                processDescription.getProcessmodel().setBpmn_xml(processModelXML);
                pROCESS_ProcessModelRepository.save(processDescription.getProcessmodel(), null, processDescription.getProcessid());
            }
        }
        pROCESS_ProcessDescriptionRepository.save(processDescription);
        return processModelInstance;
    }
    
    /**
     * A model found by process id keeps its XML; XML is generated only for a new model, and for a
     * description without a model that XML is the skeleton from generateProcessXml. German and
     * English names are overwritten on found and new models alike before the save.
     */
    public PROCESS_ProcessModel initProcessModel(PROCESS_ProcessDescription processDescription, String processId, String processNameDE, String processNameEN) {
        // check if a referenced process model still exists, otherwise
        // initialize it
        final PROCESS_ProcessModel processModelExample = new PROCESS_ProcessModel(false);
        processModelExample.setProcessid(processId);
        PROCESS_ProcessModel processModelInstance = pROCESS_ProcessModelRepository.findFirstOrNone(processModelExample, AccessFor.FIND_INTERNAL);
        if (processModelInstance == null) {
            String processModelXML = generateProcessXml(processDescription, null, processId, processNameDE, processNameEN);
            processModelInstance = pROCESS_ProcessModelRepository.getNewWithDefaults();
            processModelInstance.setBpmn_xml(processModelXML);
            processModelInstance.setProcessid(processId);
        }
        processModelInstance.setSubjectMLString_de(processNameDE);
        processModelInstance.setSubjectMLString_en(processNameEN);
        pROCESS_ProcessModelRepository.save(processModelInstance, null, processId);
        return processModelInstance;
    }

    /**
     * Returns the fixed target openProcessModel only when the description has a model with a
     * non-blank process id. A missing model raises warning PROCESS0000001, and a null description
     * or a blank model id gives null with no warning.
     */
    public String returnUrlToModeler(PROCESS_ProcessDescription processDescriptionInstance) {
        String targetUrl = null;
        if ( processDescriptionInstance!=null ) {
            if (processDescriptionInstance.getProcessmodel()!=null) {
                if (StringUtils.isNotBlank(processDescriptionInstance.getProcessmodel().getProcessid())) {
                    targetUrl = "openProcessModel";
                }
            } else {
                CockpitLogging.addWarning("PROCESS0000001", new String[]{});
            }
        }
        return targetUrl;
    }

}
