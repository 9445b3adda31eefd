/*
 * Offers three lookups over the service-management model. Each starts from an empty list and
 * returns it unchanged when the input is null or of a type it does not handle. queryRelated builds
 * a query over a caller-named entity for rows whose affected-items collection contains the given
 * item, choosing that collection by the item's interface. getContainers gathers service
 * containers, reaching them from a business service through its relations to technical services.
 * accessRightsForService finds access rights by example for a technical or business service.
 */
package com.welvoza.apps.servicemgmt.service.service;

import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation.ISERVICE_ServiceRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accessright.DAM_AccessRightRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("servicemgmt_Service")
public class SERVICEMGMT_Service extends CockpitServiceBase {

	private static final long serialVersionUID = 1L;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private DAM_AccessRightRepository dAM_AccessRightRepository;

	public List<IBASE_ObjectML> queryRelated(String clazzName, IBASE_Object forItem) {
		List<IBASE_ObjectML> relatedList = Lists.newArrayList();
		if (forItem != null) {

			boolean runQuery = false;

			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("requestedFor", forItem);

			StringBuilder queryString = new StringBuilder();
			// clazzName is placed straight into the query text as the entity name. The base clause
			// skips rows whose objdeleted is set and limits rows to the current client domain.
			// Only requestedFor is put into queryParams.
			queryString.append(
					"SELECT rel FROM " + clazzName + " rel WHERE (rel.objdeleted IS NULL OR rel.objdeleted = :objdeleted) AND (rel.secclientdomain = :currentClientDomain)");
			// The checks run in this order and the first matching interface wins. An event and a
			// business service both match on affectedServices, a container on
			// affectedServiceInstances, and a node on affectedNodes.
			if (forItem instanceof ISERVICE_Node) {
				runQuery = true;
				queryString.append(" AND ((:requestedFor) IN elements(rel.affectedNodes))");
			} else if (forItem instanceof ISERVICE_Event) {
				runQuery = true;
				queryString.append(" AND ((:requestedFor) IN elements(rel.affectedServices))");
			} else if (forItem instanceof ISERVICE_Service) {
				runQuery = true;
				queryString.append(" AND ((:requestedFor) IN elements(rel.affectedServices))");
			} else if (forItem instanceof ISERVICE_Container) {
				runQuery = true;
				queryString.append(" AND ((:requestedFor) IN elements(rel.affectedServiceInstances))");
			}

			// Any other item type leaves runQuery false, so no query runs and the empty list is
			// returned.
			if (runQuery) {
				relatedList = base_QueryService.runQuery(queryString.toString(), queryParams);
			}
		}

		return relatedList;
	}

	public List<ISERVICE_Container> getContainers(ISERVICE_ServiceBase containersFor, int depth) {
		List<ISERVICE_Container> containers = Lists.newArrayList();

		if (containersFor != null) {
			// A business service has no containers of its own here; its containers are the union
			// of those of every technical service it relates to.
			if (containersFor instanceof ISERVICE_Service) {
				ISERVICE_Service service = (ISERVICE_Service) containersFor;
				// get technical services
				for (ISERVICE_ServiceRelation relation : service.getServiceRelations()) {
					if (relation.getToTechService() != null) {
						// get containers for technical service by recursive call
						List<ISERVICE_Container> techServiceContainers = getContainers(relation.getToTechService(), depth);
						if (techServiceContainers != null && !techServiceContainers.isEmpty()) {
							for (ISERVICE_Container techServiceContainer : techServiceContainers) {
								// The contains check keeps each container once while preserving
								// first-seen order. For example, two technical services that both
								// list container C contribute C a single time.
								if (!containers.contains(techServiceContainer)) {
									containers.add(techServiceContainer);
								}
							}
						}
					}
				}
			} else if (containersFor instanceof ISERVICE_TechService) {
				ISERVICE_TechService techService = (ISERVICE_TechService) containersFor;
				// get containers for technical service
				for (ISERVICE_Container techServiceContainer : techService.getServiceContainers()) {
					if (!containers.contains(techServiceContainer)) {
						containers.add(techServiceContainer);
					}
				}
			}
		}

		return containers;
	}

	public List<IDAM_AccessRight> accessRightsForService(IBASE_Object service) {
		List<IDAM_AccessRight> accessRightsList = Lists.newArrayList();

		DAM_AccessRight accessRightExample = null;
		if (service instanceof ISERVICE_TechService) {
			accessRightExample = new DAM_AccessRight(false);
			accessRightExample.setForTechService((ISERVICE_TechService) service);
		}
		// The two checks are independent, so an object implementing both interfaces ends up with
		// only the business-service criterion, because the later assignment replaces the first.
		if (service instanceof ISERVICE_Service) {
			accessRightExample = new DAM_AccessRight(false);
			accessRightExample.setForBusinessService((ISERVICE_Service) service);
		}

		if (accessRightExample != null) {
			List<DAM_AccessRight> accessRightsForService = dAM_AccessRightRepository.find(accessRightExample);
			// Copying element by element widens List<DAM_AccessRight> to List<IDAM_AccessRight>,
			// which Java generics do not allow by direct assignment.
			for (IDAM_AccessRight accessRight : accessRightsForService) {
				accessRightsList.add(accessRight);
			}
		}

		return accessRightsList;
	}

}
