/*
 * Step guide component shown in the CLMEXCHANGE app and launched from /dashboard. It offers one
 * guide for connecting tools, made of two numbered steps, and the second step holds a sub-step for
 * editing the external query. The guide id is the class's simple name.
 */
package com.welvoza.apps.dataexchange.stepguide;

import com.welvoza.server.core.facade.help.ICockpitStepGuide;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.StepGuide;
import io.promind.adapter.facade.model.help.StepGuideStep;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DTX_GetStarted implements ICockpitStepGuide {

    @Override
    public String getStepGuideId() {
        // The id comes from the simple class name, so renaming the class changes the id callers
        // see.
        return this.getClass().getSimpleName();
    }

    @Override
    public List<String> getAvailableForApps() {
        List<String> appList = Lists.newArrayList();
        // Only this one app id is listed.
        appList.add("APP::1_1::CLMEXCHANGE");
            return appList;
    }

    @Override
    public List<String> getLaunchPages() {
        List<String> pagesList = Lists.newArrayList();
        pagesList.add("/dashboard");
        return pagesList;
    }

    @Override
    public List<StepGuide> getStepGuides(String contextIdentifier) {

        List<StepGuide> stepGuide = Lists.newArrayList();

        StepGuide wizardStepGuide = new StepGuide();
        wizardStepGuide.setSubjectMLString_de("Verbinden Sie Ihre Tools");
        wizardStepGuide.setSubjectMLString_en("Conenct your Tools");
        wizardStepGuide.setDescriptionMLString_de("Legen Sie los, in dem Sie Tools mit Cockpit365 verbinden.");
        wizardStepGuide.setDescriptionMLString_en("Get started with connecting your tools to Cockpit365");

        // Each step has a number, the page URL where it applies, and separately set German and
        // English subject and description texts.
        StepGuideStep step1 = new StepGuideStep(1);
        step1.setStepPageUrl("/module_1_1/dataexchange/dtx_contentprovidercontext/clientinit");
        step1.setSubjectMLString_de("Toolverbindung herstellen");
        step1.setDescriptionMLString_de(
                "Der Wizard führt Sie durch die Anbindung Ihrer Tools.");
        step1.setSubjectMLString_en("Connect Tool");
        step1.setDescriptionMLString_en("Tool connection wizard guides you through the tools");
        wizardStepGuide.addStep(step1);

        StepGuideStep step2 = new StepGuideStep(2);
        step2.setStepPageUrl("/module_1_1/dataexchange/dtx_contentproviderquery");
        step2.setSubjectMLString_de("Externe Abfrage anpassen");
        step2.setDescriptionMLString_de(
                "Bei der Toolverbindung wurde eine externe Abfrage angelegt. Diese legt fest, welche Daten aus dem Tool ins Cockpit365 übertragen werden sollen. Passen Sie diese an.");
        step2.setSubjectMLString_en("Adjust external query");
        step2.setDescriptionMLString_en("An external query was created from the wizard. It defines what data should be transferred to Cockpti365. All we need to do is adjust it.");
        wizardStepGuide.addStep(step2);

        // It carries number 1 and is attached to step2 through addSubStep, so it sits under step2
        // rather than among the guide's top-level steps.
        StepGuideStep step2_1 = new StepGuideStep(1);
        step2_1.setStepPageUrl("/module_1_1/dataexchange/dtx_contentproviderquery/edit");
        step2_1.setSubjectMLString_de("Externe Abfrage festlegen");
        step2_1.setDescriptionMLString_de(
                "Hier erfassen Sie die externe Abfrage in der Sprache des Tools. Klicken Sie hierzu auf 'Was kann ich hier machen' und Sie bekommen einige Beispiele angeboten.");
        step2_1.setSubjectMLString_en("Define external query");
        step2_1.setDescriptionMLString_en("In the Edit External Query screen you can modify the query. As you need to formulate the query in the target tools language you get some examples by clicking on 'What can I do here'.");
        step2.addSubStep(step2_1);

        stepGuide.add(wizardStepGuide);
        return stepGuide;
    }
}
