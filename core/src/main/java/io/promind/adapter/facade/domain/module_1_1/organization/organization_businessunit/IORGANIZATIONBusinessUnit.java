package io.promind.adapter.facade.domain.module_1_1.organization.organization_businessunit;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A business unit as a client sends or receives it.
 */
public interface IORGANIZATIONBusinessUnit extends IBASEObjectML {
}
