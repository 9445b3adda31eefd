package io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An employment position of the organization as a client receives it.
 */
public interface IORGANIZATIONEmploymentPosition extends IBASEObjectML {
}
