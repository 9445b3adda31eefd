package com.welvoza.server.core.domain.module_3_1.services.service_container;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A container of a service landscape with its connections to nodes.
 */
@Entity
public class SERVICE_Container extends BASE_Object implements ISERVICE_Container {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	private List<SERVICE_ContainerRelation> containerRelations = new ArrayList<>();

	/** The scorecards the container's metrics are calculated for. */
	@ManyToMany
	@JoinTable(name = "SERVICE_Container_scorecards")
	private List<BSC_Scorecard> containerScorecards = new ArrayList<>();

	public SERVICE_Container() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Container(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<SERVICE_ContainerRelation> getContainerRelations() {
		return containerRelations;
	}

	@Override
	public void setContainerRelations(List<SERVICE_ContainerRelation> containerRelations) {
		this.containerRelations = containerRelations;
	}

	@Override
	public List<BSC_Scorecard> getContainerScorecards() {
		return containerScorecards;
	}

	@Override
	public void setContainerScorecards(List<BSC_Scorecard> containerScorecards) {
		this.containerScorecards = containerScorecards;
	}
}
