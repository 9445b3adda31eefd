/*
 * Serves the asset module's searches, named queries, result conversion, image lookup and context
 * panels. search picks one repository from the type of the reference object, and it searches the
 * asset and handover repositories together only for full-text searches. runQuery dispatches on the
 * query name and can narrow assets to an aggregation-model node tree taken from the governance
 * service. It then either returns a tree grouped by one field or passes the flat list to the
 * shared query filter. convert and getContext turn single instances into result entries and groups
 * of related objects, all through the shared BASE_EntityConverter.
 */
package com.welvoza.apps.asset.service;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetedition.IASSET_AssetEdition;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetgroup.IASSET_AssetGroup;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandover.IASSET_AssetHandover;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandoverdetail.IASSET_AssetHandoverDetail;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitem.IASSET_AssetItem;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitemtype.IASSET_AssetItemType;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assettype.IASSET_AssetType;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_base.IASSET_Base;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.asset.asset_asset.ASSET_AssetRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assetgroup.ASSET_AssetGroupRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assethandover.ASSET_AssetHandoverRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetailRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assetitemtype.ASSET_AssetItemTypeRepository;
import com.welvoza.server.core.repository.module_1_1.asset.asset_assettype.ASSET_AssetTypeRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModelRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.ValidateUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ASSET_SearchResultProvider
    extends CockpitEntityConverterBase
    implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider
{
    private static final long 		serialVersionUID   				             = 1L;

    private static final Logger     LOGGER                    	                 = LoggerFactory.getLogger( ASSET_SearchResultProvider.class );

	@Autowired
    private GenericSearchService 			                   	                 genericSearchService;

    @Autowired
    private BASE_EntityConverter 			                	                 base_EntityConverter;

    @Autowired
    private CockpitRestDefaultUtils              	                             cockpitRestDefaultUtils;
    
    @Autowired
    private BASE_QueryService                                                    base_QueryService;

    @Autowired
    private IGOVERNANCE_PublicService                                            governance_PublicService;

    /**
     * One repository per entity type used below. Only the asset and handover repositories also
     * appear in the full-text list inside search.
     */
    @Autowired
    private RISK_AggregationModelRepository                 rISK_AggregationModelRepository;

    @Autowired
    private ASSET_AssetRepository              aSSET_AssetRepository;

    @Autowired
    private ASSET_AssetHandoverRepository                      aSSET_AssetHandoverRepository;

    @Autowired
    private ASSET_AssetGroupRepository                            aSSET_AssetGroupRepository;

    @Autowired
    private ASSET_AssetHandoverDetailRepository                    aSSET_AssetHandoverDetailRepository;

    @Autowired
    private ASSET_AssetTypeRepository                            aSSET_AssetTypeRepository;

    @Autowired
    private ASSET_AssetItemTypeRepository                aSSET_AssetItemTypeRepository;

	@Override
    public Help getHelp()
    { return null; }

    /**
     * Fills a new result object rather than resultFilters. For example, an IASSET_AssetType
     * reference searches only the asset type repository. A null reference fails every instanceof
     * test, so with fullTextSearch false the empty result is returned.
     */
    @Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString
                                               ,IBASE_Object refObject
                                               ,CockpitSearchResultWithGroups resultFilters
                                               ,CockpitResultFormat resultFormat
                                               ,CockpitResultsLayout resultsLayout
                                               ,int startIndex
                                               ,int pageSize
                                               ,boolean fullTextSearch )
	{
		CockpitSearchResultWithGroups result = 	new CockpitSearchResultWithGroups();

        Repository<?,?>               repo = null;
        // Holds only the asset and handover repositories. Groups, types, item types and handover
        // details are searched only when the reference object selects them.
        Repository<?,?>[]               repos = new Repository[] {
                                                                  aSSET_AssetRepository
                                                                , aSSET_AssetHandoverRepository

        };

        // The first matching interface wins. If an object implemented two of these interfaces, the
        // earlier branch would decide which repository is used.
        if      ( refObject instanceof IASSET_Asset ) 
            { repo = aSSET_AssetRepository; }
        else if ( refObject instanceof IASSET_AssetGroup ) 
            { repo = aSSET_AssetGroupRepository; }
        else if ( refObject instanceof IASSET_AssetHandover ) 
            { repo = aSSET_AssetHandoverRepository; }
        else if ( refObject instanceof IASSET_AssetHandoverDetail ) 
            { repo = aSSET_AssetHandoverDetailRepository; }
        else if ( refObject instanceof IASSET_AssetType ) 
            { repo = aSSET_AssetTypeRepository; }
        else if ( refObject instanceof IASSET_AssetItemType ) 
            { repo = aSSET_AssetItemTypeRepository; }
        

        // A repository chosen from the reference type takes precedence over the fullTextSearch
        // flag. That flag matters only when no type matched.
        if ( repo != null )
        { base_EntityConverter.addResultGroup( searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize); }
        else if ( fullTextSearch ) 
        { base_EntityConverter.addResultGroup( searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize); }

        return result;
	}

    /**
     * Dispatches on queryName, ignoring case. "assethandovers" is matched as a prefix, so longer
     * names that begin with it also reach that branch. An unknown name leaves queryResults as an
     * empty list, which still goes through the final filter.
     */
    @Override
    public List<CockpitResultGroup> runQuery ( String queryName
                                              ,CockpitSearch search
                                              ,CockpitSearchResultWithGroups resultWithGroups
                                              ,CockpitResultFormat resultFormat
                                              ,CockpitResultsLayout resultsLayout
                                              ,int startIndex
                                              ,int pageSize
                                              )
    {
        List<CockpitResultGroup>        groupList = Lists.newArrayList();
        // Stays false in this method and is passed as false to runQueryFilter.
        boolean                         removeEmptyStates = false;
        List<? extends IBASE_Object>    queryResults = Lists.newArrayList();
        List<? extends IBASE_Object>    instances = null;
        String                          aggrModelId = search.getAnyValueForAsString( "aggrModelId" );
        // The helper receives the query name and the "_agn_" marker as further sources besides the
        // search values.
        String                          forAggrId  = search.getAnyValueForAsStringOrAfterQuery( "forAggrNode", queryName, "_agn_" );

        List<IKPI_MetricAssignment>     aggrModelNodes = null;
        RISK_AggregationModel                                   aggrModel = null;


        // A valid node id takes precedence over a model id, so when both are set only the node's
        // subtree is used. If neither is a UUID, aggrModelNodes stays null.
        if ( ValidateUtils.isUUID( forAggrId ) ) 
        { 
            aggrModelNodes = Lists.newArrayList();
            IKPI_MetricAssignment current = governance_PublicService.getAggrNodeById( forAggrId );
            // This overload is given the empty list to fill. The model-based overload below
            // returns its list instead.
            governance_PublicService.getAggrModelMetricAssignmentsAsList( current, aggrModelNodes, false );
        }
        else if ( ValidateUtils.isUUID( aggrModelId ) ) 
        { 
            aggrModel =  rISK_AggregationModelRepository.getById( aggrModelId );
            aggrModelNodes = governance_PublicService.getAggrModelMetricAssignmentsAsList( aggrModel, false );
        }

        if ( StringUtils.equalsIgnoreCase ( queryName , "assets" ) ) 
        {
            Map<String,Object> payload = Maps.newHashMap();
            // The node id, which may be null, travels to the instance forms as "serviceAggrNode".
            payload.put("serviceAggrNode", forAggrId );

            List<ASSET_Asset> assetList = Lists.newArrayList();
            // When nodes are known, the named query restricts the assets to those nodes. Otherwise
            // every asset is loaded.
            if ( aggrModelNodes != null && !aggrModelNodes.isEmpty() ) 
            {
                Map<String,Object> queryParams = Maps.newHashMap();
                queryParams.put("aggrNodes", aggrModelNodes );
                assetList = base_QueryService.runNamedQuery( "asset.assetAssetsForAggrNodes", queryParams ); 
            }
            else
            {
                assetList = aSSET_AssetRepository.find();
            }

            // The node list may still be null here when no model or node was given.
            instances         = governance_PublicService.filterInstancesByAggrModel( assetList, aggrModelNodes );

            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-asset-asset_asset", null, payload, 90 );

            queryResults           = instances;
            // For the tree layout, the results are filtered and paged first, then grouped by
            // "assetType". The method returns at once, so the final runQueryFilter is skipped.
            if ( CockpitResultsLayout.TREELIST.equals( getLayout( resultsLayout, search ) ) ) 
            {
                FilteredSearchResult filteredResults = genericSearchService.filter( search, queryResults, startIndex, pageSize );
                return convertTreeGrouped( groupList, search, filteredResults.getFilteredResults(), "assetType", resultWithGroups, pageSize );
            }
        }
        else if ( StringUtils.startsWithIgnoreCase ( queryName , "assethandovers" ) ) 
        {
            String assetId = search.getAnyValueForAsStringOrAfterQuery( "forId", queryName );
            // When the id is a valid UUID but no asset is found, queryResults stays the empty
            // list. It does not fall back to all handovers.
            if ( search != null 
                    && ValidateUtils.isUUID( assetId ) )
            {
                ASSET_Asset asset = aSSET_AssetRepository.getById( assetId );
                if ( asset != null )
                {
                    Map<String,Object> queryParams = Maps.newHashMap();
                    queryParams.put( "asset", asset );
                    queryResults = base_QueryService.runNamedQuery( "asset.assethandoversForAsset", queryParams );
                }
            }
            else
            { queryResults = aSSET_AssetHandoverRepository.find(); }

            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-asset-asset_assethandover" );
            // Handover trees are grouped by "forIdentity" and, like asset trees, return before the
            // final filter.
            if ( CockpitResultsLayout.TREELIST.equals( getLayout( resultsLayout, search ) ) ) 
            {
                FilteredSearchResult filteredResults = genericSearchService.filter( search, queryResults, startIndex, pageSize );
                return convertTreeGrouped( groupList, search, filteredResults.getFilteredResults(), "forIdentity", resultWithGroups, pageSize );                    
            }

        }
        else if ( StringUtils.equalsIgnoreCase ( queryName , "assettypes" ) ) 
        {
            // Types, item types and groups are always listed in full, with no filter by
            // aggregation model.
            queryResults = aSSET_AssetTypeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-asset-asset_assettype" );
        }
        else if ( StringUtils.equalsIgnoreCase ( queryName , "assetitemtypes" ) ) 
        {
            queryResults = aSSET_AssetItemTypeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-asset-asset_assetitemtype" );
        }
        else if ( StringUtils.equalsIgnoreCase ( queryName , "assetgroups" ) ) 
        {
            queryResults = aSSET_AssetGroupRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-asset-asset_assetgroup" );
        }

        // Reached by every branch that did not return a tree. The flat results are filtered,
        // grouped and paged here.
        if ( groupList.isEmpty() ) 
        {  groupList = cockpitRestDefaultUtils.runQueryFilter( queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, removeEmptyStates ); }

        return groupList;
    }

    /**
     * Returns true only for the eight asset-related interfaces. Any other instance leaves the
     * entry untouched and returns false.
     */
    @Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) 
    {
        boolean converted = false;

        if ( instance instanceof IASSET_Asset ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 

            IASSET_Asset asset = (IASSET_Asset) instance ;
            // The asset is passed with its producer and its type as further image sources.
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(  searchResultEntry
                                                              , asset
                                                              , asset.getAssetProducer()
                                                              , asset.getAssetType()
                                                        );
        } 
        else if ( instance instanceof IASSET_AssetType ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 
        
        } 
        else if ( instance instanceof IASSET_AssetEdition ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat );
        }
        else if ( instance instanceof IASSET_AssetItem ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 
        
        } 
        else if ( instance instanceof IASSET_AssetItemType ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 
        } 
        else if ( instance instanceof IASSET_AssetGroup ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 
        } 
        else if ( instance instanceof IASSET_AssetHandover ) 
        {
            IASSET_AssetHandover handover = (IASSET_AssetHandover) instance;

            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 

            // Handover entries get an "assignee" action that opens in the sidebar for the
            // handover's forIdentity.
            CockpitActionUtils.addAction( searchResultEntry, "assignee"
                    , "task_Task_assignedToAssignment"
                    , handover.getForIdentity()
                    , USERXPActionTarget.sidebar
            );            
        } 
        else if ( instance instanceof IASSET_AssetHandoverDetail ) 
        {
            converted = true;
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, instance, search, resultsLayout, resultFormat ); 
        }

        if ( converted ) 
        {
            // Post-processing runs only after a type has matched, so unmatched instances are not
            // touched.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
	}

    /**
     * For asset-based objects, the image comes from the first non-empty one on the service
     * aggregation node. If none is found, or the object is not asset-based, the base class lookup
     * decides.
     */
    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance)
    {
        ObjectRef primaryImageRef = null;
        if ( instance != null 
             && instance instanceof IASSET_Base)
        {
            IASSET_Base assetBase = (IASSET_Base) instance;
            primaryImageRef = getFirstPrimaryImageNotEmpty(assetBase.getServiceAggrNode());
        }

        if ( primaryImageRef == null)
        { primaryImageRef = super.getPrimaryImageRef(instance); }

        return primaryImageRef;
    }

    /**
     * Adds groups of related objects to the resultWithGroups passed in and returns that same
     * object.
     */
    @Override
    public CockpitSearchResultWithGroups getContext( IBASE_Object refObject 
                                                   , CockpitSearch search
                                                   , CockpitSearchResultWithGroups resultWithGroups
                                                   , CockpitResultFormat resultFormat
                                                   , CockpitResultsLayout resultsLayout
                                                   )
    {
        // A blank query string is replaced with "%" before any group is built. The search object
        // is changed in place, so the caller sees the new value.
        if ( StringUtils.isBlank( search.getQueryString() ) ) 
        { search.setQueryString( "%"); }

        if ( refObject != null ) 
        {
            if      (refObject instanceof IASSET_Asset ) 
            {
                IASSET_Asset   asset = (IASSET_Asset) refObject;

                addContextGroup(  base_EntityConverter
                                , asset.getAssetDetail()
                                , "Details"
                                , "details"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );

                addContextGroup(  base_EntityConverter
                                , asset.getPhysicalLocation()
                                , "Standort"
                                , "physicallocation"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );

                // Service nodes are not reachable from the asset itself, so a named query finds
                // the nodes that reference this asset.
                Map<String,Object> queryParams = Maps.newHashMap();
                queryParams.put( "asset", asset );
                List<SERVICE_Node> serviceNodes = base_QueryService.runNamedQuery( "service.nodeAssets", queryParams, 200 );

                addContextGroup(  base_EntityConverter
                                , serviceNodes
                                , "Knoten"
                                , "nodes"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );

                // A new detail with only the asset set is passed to find as an example, and the
                // handover details that match it are returned.
                ASSET_AssetHandoverDetail example = new ASSET_AssetHandoverDetail( false );
                example.setAsset( asset );

                List<ASSET_AssetHandoverDetail> assetHandoverDetails = aSSET_AssetHandoverDetailRepository.find( example );

                addContextGroup(  base_EntityConverter
                                , assetHandoverDetails
                                , "Übergaben"
                                , "handovers"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );


            } 
            else if (refObject instanceof IASSET_AssetHandover ) 
            {
                // A handover shows only its detail lines.
                IASSET_AssetHandover handover = (IASSET_AssetHandover) refObject;

                addContextGroup(  base_EntityConverter
                                , handover.getHandoverDetails()
                                , "Details"
                                , "details"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );
            } 
            else if (refObject instanceof IASSET_AssetHandoverDetail ) 
            {
                // A detail shows the single asset it refers to.
                IASSET_AssetHandoverDetail handoverDetail = (IASSET_AssetHandoverDetail) refObject;

                addContextGroup(  base_EntityConverter
                                , handoverDetail.getAsset()
                                , "Asset"
                                , "asset"
                                , search
                                , resultWithGroups
                                , resultFormat
                                , resultsLayout
                    );
            }
        }

        // For a null reference or any other type, the groups are returned unchanged, apart from
        // the query string change above.
        return resultWithGroups;
    }

    /**
     * Lists the types this provider is registered for. Asset groups appear here as well as in
     * search and convert, but getContext does not handle them.
     */
    @Override
    public List<Class<?>> getAppliesToClasses()
    {
        List<Class<?>> classes = Lists.newArrayList(); 
        classes.add( IASSET_Asset.class );
        classes.add( IASSET_AssetGroup.class );
        classes.add( IASSET_AssetHandover.class );
        classes.add( IASSET_AssetHandoverDetail.class );
        classes.add( IASSET_AssetType.class );
        classes.add( IASSET_AssetEdition.class );
        classes.add( IASSET_AssetItem.class );
        classes.add( IASSET_AssetItemType.class );

        return classes;
    }
}
