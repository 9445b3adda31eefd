package com.welvoza.server.core.facade.help;

import io.promind.adapter.facade.model.help.StepGuide;

import java.util.List;

/**
 * A step guide of a part: its id, the apps it belongs to, the pages of the client it starts on by
 * itself and its guides (for a context of the client).
 */
public interface ICockpitStepGuide {

	String getStepGuideId();

	List<String> getAvailableForApps();

	List<String> getLaunchPages();

	List<StepGuide> getStepGuides(String contextIdentifier);
}
