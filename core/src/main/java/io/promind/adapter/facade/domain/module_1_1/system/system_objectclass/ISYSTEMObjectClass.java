package io.promind.adapter.facade.domain.module_1_1.system.system_objectclass;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An adapter object that a conversion hands back as its result.
 */
public interface ISYSTEMObjectClass extends IBASEObjectML {

}
