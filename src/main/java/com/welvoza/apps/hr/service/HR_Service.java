/*
 * Spring service whose methods run in transactions and keep no state between calls. One returns an
 * empty application list, and the other fills in a job posting's German description with a fixed
 * string.
 */
package com.welvoza.apps.hr.service;

import com.welvoza.server.core.domain.module_1_1.hr.hr_jobapplication.HR_JobApplication;
import com.welvoza.server.core.domain.module_1_1.hr.hr_jobposting.HR_JobPosting;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.hr.hr_jobposting.IHRJobPosting;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Basic logical Functionality for this module.
 *
 */
@Service("hr_Service")
@Transactional
public class HR_Service {
    
    /**
     * The posting is never read, so each call returns a new, empty, mutable list.
     */
    public List<HR_JobApplication> hrApplicationsProvider( HR_JobPosting jobPosting ){
        return Lists.newArrayList();
    }
    
    /**
     * Only job postings are modified. Any other type, including null, is returned unchanged after
     * a console message.
     */
    public IBASEObject createJobDescription( IBASEObject instance ) {
        if( instance instanceof IHRJobPosting ) {
            IHRJobPosting job = (IHRJobPosting)instance;
            // The cast cannot fail after the instanceof check, and only the German description
            // field is written.
            job.setDescriptionMLString_de( "Test");
        } else if( instance instanceof IORGANIZATION_Assignment ) {
            System.out.println( "Assignment");
        } else {
            System.out.println("Something else");
        }
        // The same object comes back, so callers see any change made in place.
        return instance;
    }

}
