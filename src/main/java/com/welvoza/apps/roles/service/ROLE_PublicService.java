/*
 * Public-facing supplier lookups. One method walks from KPI aggregation nodes to ecosystems, then
 * to the services and tech services in those ecosystems, and to suppliers assigned directly to
 * each node. Every supplier it finds passes through a shared helper that drops nulls and
 * duplicates. A second method resolves a supplier name to an object reference.
 */
package com.welvoza.apps.roles.service;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.google.common.collect.Lists;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "role_PublicService")
@Transactional
public class ROLE_PublicService extends CockpitPublicServiceBase implements IContextHelp
{

    /** The Constant serialVersionUID */
    private static final long   serialVersionUID = 1L;
    /** The Constant LOGGER */
    private static final Logger LOGGER           = LoggerFactory.getLogger(ROLE_PublicService.class);

    @Autowired
    private ROLE_SupplierRepository rOLE_SupplierRepository;

    @Autowired
    private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;

    @Autowired
    private SERVICE_ServiceRepository sERVICE_ServiceRepository;

    @Autowired
    private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;

    public Help getHelp()
    {
        return null;
    }

    /**
     * Results keep discovery order: for each node, the ecosystem's supplier, then its relation
     * suppliers, then the suppliers of its services, service relations and tech services, and
     * finally suppliers assigned directly to the node. Example: ecosystem supplier S1 and
     * relations with S1 and S2 give [S1, S2]. A null node list throws on the loop.
     */
    public List<IROLE_Supplier> getSuppliersForMyAggrNodes(List<IKPI_MetricAssignment> myAggrNodes)
    {
        final List<IROLE_Supplier> suppliersList = Lists.newArrayList();

        for (final IKPI_MetricAssignment myAggrNode : myAggrNodes)
        {
            // suppliers given in the ecosystem and the system relations
            final GOVERNANCE_EcoSystem exampleEco = new GOVERNANCE_EcoSystem(false);
            // Each repository call is a query by example: only the fields set on the example
            // object restrict the search.
            exampleEco.setEcoSystemAggrNode(myAggrNode);
            final List<GOVERNANCE_EcoSystem> ecoSystems = gOVERNANCE_EcoSystemRepository.find(exampleEco);
            for (final GOVERNANCE_EcoSystem ecoSystem : ecoSystems)
            {
                addSupplier(ecoSystem.getSupplier(), suppliersList);
                for (final GOVERNANCE_EcoSystemRelation ecoSysRelation : ecoSystem.getEcoSystemRelations())
                {
                    addSupplier(ecoSysRelation.getSupplier(), suppliersList);
                }

                // suppliers given in the service and the servie relations
                final SERVICE_Service serviceExample = new SERVICE_Service(false);
                // Services and tech services are searched once for each ecosystem, so a node with
                // several ecosystems triggers several queries.
                serviceExample.setServiceEcoSystem(ecoSystem);
                final List<SERVICE_Service> servicesList = sERVICE_ServiceRepository.find(serviceExample);
                for (final SERVICE_Service service : servicesList)
                {
                    addSupplier(service.getServiceSupplier(), suppliersList);
                    for (final SERVICE_ServiceRelation serviceRelation : service.getServiceRelations())
                    {
                        addSupplier(serviceRelation.getSupplier(), suppliersList);
                    }
                }

                // suppliers given in techServices
                final SERVICE_TechService service_TechServiceExample = new SERVICE_TechService(false);
                service_TechServiceExample.setServiceEcoSystem(ecoSystem);
                final List<SERVICE_TechService> techServicsList = sERVICE_TechServiceRepository.find(service_TechServiceExample);
                for (final SERVICE_TechService techService : techServicsList)
                {
                    addSupplier(techService.getServiceSupplier(), suppliersList);
                }
            }
            final ROLE_Supplier example = new ROLE_Supplier(Boolean.FALSE);
            example.setRoleAggrNode(myAggrNode);
            // Suppliers linked straight to the node are added even when the node has no
            // ecosystems.
            final List<ROLE_Supplier> suppliersForNodes = rOLE_SupplierRepository.find(example);
            for (final ROLE_Supplier supplier : suppliersForNodes)
            {
                addSupplier(supplier, suppliersList);
            }

        }
        return suppliersList;
    }

    /**
     * Duplicates are found with List.contains, so equality follows the supplier's equals; each
     * insert scans the whole list.
     */
    private void addSupplier(IROLE_Supplier supplier, List<IROLE_Supplier> suppliersList)
    {
        if (supplier != null
            && !suppliersList.contains(supplier))
        {
            suppliersList.add(supplier);
        }
    }

    /**
     * Returns a reference to the first supplier whose name matches and that is visible for FIND
     * access. A blank or null name, or no match, returns null; a blank name returns null without
     * querying.
     */
    public ObjectRef getOrCreateSupplierRefByName(String supplierName)
    {
        ObjectRef       ref     = null;
        ROLE_Supplier example = new ROLE_Supplier();
        if (StringUtils.isNotBlank(supplierName))
        {
            example.setObjname(supplierName);
            final ROLE_Supplier supplier = this.rOLE_SupplierRepository.findFirstOrNone(example, AccessFor.FIND);
            if (supplier != null)
            {
                ref = ObjectRefUtils.newRef(supplier);
            }
        }
        return ref;

    }
}
