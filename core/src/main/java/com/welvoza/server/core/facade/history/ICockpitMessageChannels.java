package com.welvoza.server.core.facade.history;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import io.promind.adapter.facade.model.CockpitSearch;

import java.util.List;

/**
 * A source of further message channels: the chat asks every such bean for the objects that match
 * the query string of the search, each offered as a channel.
 */
public interface ICockpitMessageChannels {

	List<IBASE_ObjectML> getChannels(CockpitSearch queryString);
}
