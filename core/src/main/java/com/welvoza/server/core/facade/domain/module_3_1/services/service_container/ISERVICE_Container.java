package com.welvoza.server.core.facade.domain.module_3_1.services.service_container;

import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A container of a service landscape with its connections to nodes.
 */
public interface ISERVICE_Container extends IBASE_Object {

	List<SERVICE_ContainerRelation> getContainerRelations();

	void setContainerRelations(List<SERVICE_ContainerRelation> containerRelations);

	/** The scorecards the container's metrics are calculated for. */
	List<BSC_Scorecard> getContainerScorecards();

	void setContainerScorecards(List<BSC_Scorecard> containerScorecards);
}
