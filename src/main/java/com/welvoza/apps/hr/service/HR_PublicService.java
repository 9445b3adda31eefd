package com.welvoza.apps.hr.service;

import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.help.Help;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public Functionality for this module, which can be used by other modules
 * 
 * Only extent the service and access the data here, add the data for processing
 * to the base service for each instance
 *
 */
@Service("hr_PublicService")
@Transactional
public class HR_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;

    @Autowired
    private HR_Service hr_Service;
    
    /**
     * Returns null, so this module supplies no help content to callers.
     */
    @Override
    public Help getHelp() {
        return null;
    }
    
    /**
     * Delegates to HR_Service and returns the same instance it was given, possibly changed in
     * place.
     */
    public IBASEObject createJobDescription( IBASEObject instance ) {
        return hr_Service.createJobDescription( instance );
    }

}
