/*
 * Holds three lists of simulation records, each created empty along with the object and reachable
 * only through getters. Callers fill them by adding to the returned lists, not by replacing them.
 */
package io.promind.adapter.facade.model.apps.governanceapp;

import io.promind.adapter.facade.model.apps.governanceapp.details.RAddress;
import io.promind.adapter.facade.model.apps.governanceapp.details.REcoSystem;
import io.promind.adapter.facade.model.apps.governanceapp.details.RResp;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The simulation data of the governance app: addresses, eco systems and responsible persons.
 */
public class RSimulation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, never null, and has no setter, so the list object is the same for the whole
	 * life of the simulation.
	 */
	private List<RAddress> adrList = new ArrayList<>();
	private List<REcoSystem> ecoSysList = new ArrayList<>();
	private List<RResp> respList = new ArrayList<>();

	public List<RAddress> getAdrList() {
		return adrList;
	}

	public List<REcoSystem> getEcoSysList() {
		return ecoSysList;
	}

	public List<RResp> getRespList() {
		return respList;
	}
}
