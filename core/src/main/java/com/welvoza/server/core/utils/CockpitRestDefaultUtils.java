package com.welvoza.server.core.utils;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_interaction.ICONTENT_Interaction;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.NavigationTreeEntry;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * What the parts' providers share when they build results: the create forms of a query, the
 * filtered and paged query result, navigation entries and images.
 */
@Component
public class CockpitRestDefaultUtils {

	@Autowired
	@Lazy
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private GenericSearchService genericSearchService;

	@Autowired
	private ObjectProvider<ICONTENT_PublicService> content_PublicService;

	/** Offers the form with this key to create further instances from the result. */
	public void appendInstanceForms(CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String formKey) {
		if (resultWithGroups != null) {
			CockpitForm form = new CockpitForm();
			form.setFormName(formKey);
			resultWithGroups.addForm(form);
		}
	}

	/**
	 * One group of the objects that match the search's query text, paged and converted. Every caller
	 * passes the last flag as false; it changes nothing here.
	 */
	public List<CockpitResultGroup> runQueryFilter(List<IBASE_Object> queryResults, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean flag) {
		FilteredSearchResult filtered = genericSearchService.filter(search, queryResults, startIndex, pageSize);
		CockpitResultGroup group = new CockpitResultGroup();
		for (IBASE_Object instance : filtered.getFilteredResults()) {
			CockpitRestDefault entry = new CockpitRestDefault();
			if (base_EntityConverter.convert(entry, instance, search, resultWithGroups, resultFormat, resultsLayout)) {
				group.addData(entry);
			}
		}
		filtered.convertToResultGroup(group);
		List<CockpitResultGroup> groups = new ArrayList<>();
		groups.add(group);
		return groups;
	}

	/** The navigation entry of an interaction, titled by its name; null without one. */
	public NavigationTreeEntry convertNavigationElement(ICONTENT_Interaction interaction) {
		if (interaction == null || interaction.getObjname() == null) {
			return null;
		}
		return new NavigationTreeEntry(interaction.getObjname(), null);
	}

	/** Gives an entry that a converter filled the id and entity of its object when it lacks them. */
	public void postProcessResults(CockpitRestDefault entry, CockpitSearch search, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			IBASE_Object instance, Object context) {
		if (entry.getCockpitId() == null) {
			entry.setCockpitId(instance.getId());
		}
		if (entry.getEntity() == null) {
			entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		}
	}

	/** The image of the first of the objects that has one becomes the entry's primary image. */
	public void setPrimaryImageIfNotEmpty(CockpitRestDefault entry, IBASE_Object... candidates) {
		ICONTENT_PublicService contentService = content_PublicService.getIfAvailable();
		if (contentService == null || entry.getPrimaryImage() != null) {
			return;
		}
		for (IBASE_Object candidate : candidates) {
			ObjectRef image = candidate != null ? contentService.getContentImageUrl(candidate) : null;
			if (image != null) {
				entry.setPrimaryImage(image);
				return;
			}
		}
	}
}
