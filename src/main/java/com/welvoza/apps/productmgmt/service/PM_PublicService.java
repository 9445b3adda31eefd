/*
 * Builds a Sankey chart as JSON that links each product value to each of its features that is not
 * flagged deleted, and links each such feature to the test cases that cover it. Every link gets
 * the same weight of 10, and nodes are identified by their subject ML strings. The help lookup
 * returns null.
 */
package com.welvoza.apps.productmgmt.service;

import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productvalue.PM_ProductValue;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.repository.module_1_1.pm.pm_productvalue.PM_ProductValueRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.model.apps.dashboardapp.sankey.SankeyChart;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("pm_PublicService")
@Transactional
public class PM_PublicService extends CockpitPublicServiceBase implements IContextHelp {
    private static Logger        LOGGER           = LoggerFactory.getLogger(PM_PublicService.class);
	 
    private static final long    serialVersionUID = 1L;
    
    @Autowired
    private PM_ProductValueRepository pM_ProductValueRepository;
    
    @Override
    public Help getHelp() {
        return null;
    }
    
    /**
     * Loads every product value through the repository and walks value, then feature, then test
     * case, adding links as it goes. The instance argument plays no part in the result.
     */
    public String getFeatureCoverage(Object instance) {    	
    	SankeyChart sankeyChart = new SankeyChart();
    	List<PM_ProductValue> allProductValues = pM_ProductValueRepository.find();
    	for (PM_ProductValue productValue : allProductValues) {
    		for (PM_ProductFeature feature : productValue.getForFeatures()) {
    			// A null deleted flag counts as not deleted. For a deleted feature, both its value
    			// link and all of its test-case links are left out.
    			if (!Boolean.TRUE.equals(feature.getObjdeleted())) {
    				// A feature that belongs to two product values gets one link from each value.
    				// Its test-case links are also added once per value, so in that case each
    				// test-case link is added twice.
    				sankeyChart.addLink(productValue.getSubjectMLString(), feature.getSubjectMLString(), (double) 10);
	    			for (TESTING_TestCase testcase : feature.getCoveredByTestcases()) {
	    				sankeyChart.addLink(feature.getSubjectMLString(), testcase.getSubjectMLString(), (double) 10);
	    			}
    			}    				
	    	} 
    	}
    	
    	// Serialized through the base class, so callers receive a JSON string rather than the
    	// chart object.
    	return getAsJson(sankeyChart);
    }
}
