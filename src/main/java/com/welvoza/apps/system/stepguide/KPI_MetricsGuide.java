package com.welvoza.apps.system.stepguide;

import com.welvoza.server.core.facade.help.ICockpitStepGuide;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.StepGuide;
import io.promind.adapter.facade.model.help.StepGuideStep;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so component scanning can pick it up as an ICockpitStepGuide.
 */
@Component
public class KPI_MetricsGuide implements ICockpitStepGuide, IContextHelp {

    @Override
    public String getStepGuideId() {
        // The id is the simple class name, so renaming the class changes the id, and a same-named
        // class in another package would produce the same id.
        return this.getClass().getSimpleName();
    }

    /**
     * Specify the module the context help/step guide is relevant for
     * @return List&lt;String&gt; of module/apps where this step guide shall be shown/visible
     */
    @Override
    public List<String> getAvailableForApps() {
        // A fresh list is built on each call, so a caller that modifies it does not affect later
        // calls.
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::KPIMANAGEMENT");
        return appList;
    }

    /**
     * Specifies the pages on which the step guide will be shown
     * @return List&lt;String&gt; of pages where the step guide will automatically pop up
     */
    @Override
    public List<String> getLaunchPages(){
        List<String> pagesList = Lists.newArrayList();
        pagesList.add("/dashboard");
        return pagesList;
    }

    /**
     * Configure your step guide by defined i18n language strings for subject, description and page url
     * @param contextIdentifier context identifier for the context help
     */
    @Override
    public List<StepGuide> getStepGuides(String contextIdentifier) {
        // contextIdentifier is not read, so every context gets the same single guide.
        List<StepGuide> stepGuide = Lists.newArrayList();
        StepGuide wizardStepGuide = new StepGuide();
        wizardStepGuide.setSubjectMLString_de("Metriken am Dashboard anzeigen");
        wizardStepGuide.setSubjectMLString_en("Show metrics on dashboard");
        wizardStepGuide.setDescriptionMLString_de("Das Dashboard zeigt alle relevanten Metriken, die in Ihrer Balanced Scorecard enthalten sind.");
        wizardStepGuide.setDescriptionMLString_en("The dashboard shows all metrics that are contained in your Balanced Scorecard");

        StepGuideStep step1 = new StepGuideStep(1);
        step1.setSubjectMLString_de("Balanced Scorecard verwalten");
        step1.setDescriptionMLString_de("Die Balanced Scorecard beinhaltet alle relevanten Kennzahlen");
        step1.setSubjectMLString_en("Manage your Balanced Scorecard");
        step1.setDescriptionMLString_en("The Balanced Scorecard contains all your metrics");
        step1.setStepPageUrl("/module_1_1/bsc/bsc");
        wizardStepGuide.addStep(step1);

        stepGuide.add(wizardStepGuide);
        return stepGuide;
    }

    @Override
    public Help getHelp() {
        // This class supplies only step guides, so callers receive null instead of a Help object.
        return null;
    }
}
