/*
 * Assembles the context help for the process management app. It starts from the shared base help
 * that HelpUtils returns for the "processapp"/"PROCESSMANAGEMENT" pair and appends two entries.
 * The first is a web client how-to whose scenario points to a Groovy listener snippet. The second
 * is a troubleshooting entry that is tied to the modeller and process start contexts and tagged
 * with engine error identifiers. Since the class is a Spring component implementing IContextHelp,
 * it is built as a bean, and getHelp builds a new Help on every call.
 */
package com.welvoza.apps.processmgmt;

import com.welvoza.server.core.utils.HelpUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentScenario;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PROCESS_Help implements IContextHelp {
    private static final long serialVersionUID = 1L;

    @Override
    public Help getHelp() {

        Help help =  HelpUtils.getHelp("processapp", "PROCESSMANAGEMENT");

        List<String> forRoles = Lists.newArrayList();
        forRoles.add( "APP::1_1::PROCESSMANAGEMENT" );

        // --> Prozessname ändern

        HelpContent content = new HelpContent(
                HelpContentType.WEBCLIENT,
                "Prozessname bei Ausführung ändern",
                "Set name of process instance when executing"
            );
        // Each text exists in a German and an English variant, and the German one is always passed
        // first, as in the constructor and in createScenario, addTag and the snippet calls below.
        content.setDescriptionMLString_de("Wenn Sie einen neuen Prozess ausführen, so erhält dieser automatisch einen Namen. Standardmäßig besteht der Name aus dem Namen des Prozesses (zB: Mitarbeiter tritt ein), dem Namen der Rolle die den Prozess gestartet hat und dem Datum.");
        content.setDescriptionMLString_en("A newly started process gets an instance namce automatically.");
        help.addContent(content);

        // The scenario belongs to the content entry it is created from, so its solution texts and
        // snippet appear under the entry about setting the instance name.
        HelpContentScenario scenario = content.createScenario("Prozessname nach dem Startereignis anpassen", "Set process name after start event");
        scenario.setSolution_de("* Öffnen Sie das Legacy Properties Panel des Start Events\n" +
                "* Wechseln Sie auf das Tab Listeners\n" +
                "* Erstellen Sie einen neuen Listener vom Event Type \"start\"\n" +
                "* Der Listener Type ist \"Script\"\n" +
                "* Das Script Format ist \"groovy\"\n" +
                "* Der Script Type ist \"Inline Script\"\n"
                + "\n"
                + "Dann fügen Sie das Script `<startScript>` ein.");
        scenario.setSolution_en("* Open the legacy properties panel of the Start Events\n" +
                "* Switch to the tab Listeners\n" +
                "* Create a new listener for Event Type \"start\"\n" +
                "* The listener type is \"Script\"\n" +
                "* The script format is \"groovy\"\n" +
                "* The script type is \"Inline Script\"\n"
                + "\n"
                + "Then paste the snippet `<startScript>`.");
        // The snippet name "startScript" must stay identical to the `<startScript>` placeholder in
        // both solution texts, or the instructions will point to a snippet that does not exist.
        // The script stores the value of ARTKO_WuBez as the process variable "instanceName".
        scenario.createSnnippet(SnippetType.GROOVYSCRIPT, "startScript", "Execution Listener Script", "Execution Listener Script",
                "execution.setVariable(\"instanceName\", ARTKO_WuBez)"
            );

        // --> Exclusive gateway

        content = new HelpContent(HelpContentType.HOWTORESOLVE,
                "Exclusive Gateway has outgoing sequence flow without condition which is not the default flow.",
                "Exclusive Gateway has outgoing sequence flow without condition which is not the default flow."
            );
        help.addContent(content);

        // These context keys decide where this entry applies: in the process modeller and when a
        // process is started, which are the two places this gateway error can appear.
        content.addContext("processmodeller");
        content.addContext("processstart");

        // These bilingual tags are the labels shown to users; the internal tags below are kept
        // apart from them.
        content.addTag("Prozessmodellierung", "Process Modelling");
        content.addTag("Prozessausführung", "Process Execution");
        content.addTag("Entscheidungen", "Gateways");

        // The internal tags hold the exception class name and the engine message code that this
        // entry explains, so the entry is keyed to that specific error rather than only to free
        // text.
        content.addTagInternal("org.camunda.bpm.engine.ParseException");
        content.addTagInternal("ENGINE-09005");

        return help;
    }

}
