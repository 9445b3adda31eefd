package io.promind.adapter.facade.domain.module_1_1.dam.dam_identity;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An identity as a client sends or receives it.
 */
public interface IDAMIdentity extends IBASEObjectML {
}
