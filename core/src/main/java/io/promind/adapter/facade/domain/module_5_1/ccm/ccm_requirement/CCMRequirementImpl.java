package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_requirement;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.CCMBaseImpl;

/**
 * The plain data of a requirement.
 */
public class CCMRequirementImpl extends CCMBaseImpl implements ICCMRequirement {

	private static final long serialVersionUID = 1L;
}
