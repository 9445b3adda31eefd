package com.welvoza.server.core;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitCompletionRequest;
import io.promind.adapter.facade.model.forms.CockpitFormSuggestion;

import java.util.List;

/**
 * A part's suggestions for what a user may enter next on an object's form.
 */
public interface ICockpitSuggestionsProvider {

	List<CockpitFormSuggestion> getSuggestions(IBASE_Object refInstance, CockpitSearch search, CockpitCompletionRequest request);
}
